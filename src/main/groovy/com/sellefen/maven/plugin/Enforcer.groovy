/*
 * Runs the enforce goal of maven-enforcer-plugin 1.0.1 through ProxyMojo's delegation helper. The
 * configuration comes from EnforcerConfiguration for the current project and is handed over
 * unchanged.
 */
package com.sellefen.maven.plugin

import org.apache.maven.plugin.MojoExecutionException
import org.apache.maven.plugin.MojoFailureException
import org.apache.maven.plugins.annotations.Mojo

/**
 * Call the enforce goal of the maven-enforcer-plugin
 * 
 * @goal enforce
 * 
 * <p>Register as <mark>qualify</mark>:enforce in you pom.xml</p>
 * <pre>
 * &lt;plugin&gt;
 *	&lt;groupId&gt;org.apache.maven.plugins&lt;/groupId&gt;
 *	&lt;artifactId&gt;maven-enforcer-plugin&lt;/artifactId&gt;
 *	&lt;version&gt;1.0.1&lt;/version&gt;
 *	&lt;executions&gt;
 *		&lt;execution&gt;
 *			&lt;goals&gt;
 *				&lt;goal&gt;enforce&lt;/goal&gt;
 *			&lt;/goals&gt;
 *		&lt;/execution&gt;
 *	&lt;/executions&gt;
 * &lt;/plugin&gt;
 * </pre>
 * 
 * 
 */
@Mojo(name = 'enforce')
class Enforcer extends ProxyMojo {
	/**
	 * The group, artifact, version and goal are hard-coded strings, so using another enforcer
	 * version means editing this call and keeping the version in the javadoc example in step.
	 */
	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		//Process the configuration first
		def enforcerConfiguration = EnforcerConfiguration.create(project)
		
		//At the end we are using the original maven plugin
		executeMojoWithMavenToolsPluginAsDependency(
			"org.apache.maven.plugins",
			"maven-enforcer-plugin",
			"1.0.1",
			"enforce",
			enforcerConfiguration
		)
	}
}
