/*
 * Implements the pmd goal by building a configuration from the current project and passing it,
 * with fixed coordinates, to an inherited helper.
 */
package com.sellefen.maven.plugin

import org.apache.maven.plugin.MojoExecutionException
import org.apache.maven.plugin.MojoFailureException
import org.apache.maven.plugins.annotations.Mojo

/**
 * @goal pmd
 */
@Mojo(name = 'pmd')
class Pmd extends ProxyMojo {
	
	@Override
	void execute() throws MojoExecutionException, MojoFailureException {
		
		def pmdConfiguration = PmdConfiguration.create( project )
		
		// Plugin version 2.5 is hard-coded here.
		executeMojoWithMavenToolsPluginAsDependency( "org.apache.maven.plugins", "maven-pmd-plugin", "2.5", "pmd", pmdConfiguration )
	}
}
