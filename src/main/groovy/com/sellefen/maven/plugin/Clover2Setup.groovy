/*
 * Prepares Clover instrumentation for a non-aggregator Maven project. It sets the license location
 * property, then runs the Clover setup goal through ProxyMojo's delegation helper unless the
 * project's section is UNKNOWN.
 */
package com.sellefen.maven.plugin

import org.apache.maven.plugin.MojoExecutionException
import org.apache.maven.plugin.MojoFailureException
import com.sellefen.tools.maven.ProjectHelper
import com.sellefen.tools.maven.SvnSection
import org.apache.maven.plugins.annotations.Mojo

/**
 * @goal clover2-setup
 */
@Mojo(name = 'clover2-setup')
public class Clover2Setup
extends ProxyMojo {

	/**
	 * @see org.apache.maven.plugin.AbstractMojo#execute()
	 */
	public void execute()
	throws MojoExecutionException, MojoFailureException {

		if( ProjectHelper.isAggregatorProject( this.project )) {
			return
		}
		
		// Applied before the section test, so the property is present even on projects where setup
		// is skipped.
		this.project.getProperties().setProperty(
				"maven.clover.licenseLocation",
				"http://repository.example/misc/clover.license" )

		String svnSection = ProjectHelper.guessMavenProjectSvnSection( this.project )

		// Execute the Mojo only in the appropriate conditions.
		if( svnSection != SvnSection.UNKNOWN ) {
			def cloverConfiguration = CloverConfiguration.create( this.project )
			// The configuration object is built from this project and passed with the goal to the
			// delegated plugin.
			executeMojoWithMavenToolsPluginAsDependency(
					"com.atlassian.maven.plugins", "maven-clover2-plugin", "3.1.0",
					"setup#clover2", cloverConfiguration )
		}
	}
}
