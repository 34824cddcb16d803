/*
 * Runs the cpd goal of maven-pmd-plugin 2.5 through ProxyMojo's delegation helper, passing it the
 * configuration that PmdConfiguration builds from the current project.
 */
package com.sellefen.maven.plugin

import org.apache.maven.plugin.MojoExecutionException
import org.apache.maven.plugin.MojoFailureException
import org.apache.maven.plugins.annotations.Mojo

/**
 * Call the cpd goal from the maven-pmd-plugin
 * 
 * @goal cpd
 * 
 * <p>Register as <mark>qualify</mark>:cpd in you pom.xml</p>
 * 
 * 
 */
@Mojo(name = 'cpd')
class Cpd extends ProxyMojo {
	/**
	 * The configuration must exist before delegation because it is passed straight into the helper
	 * call.
	 */
	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		//Process the configuration first
		def cpdConfiguration = PmdConfiguration.create(project)
		//At the end we are using the original maven plugin
		executeMojoWithMavenToolsPluginAsDependency(
			"org.apache.maven.plugins",
			"maven-pmd-plugin",
			"2.5",
			"cpd",
			cpdConfiguration
		)
	}
}
