/*
 * Runs the Clover coverage check on one Maven project, with a minimum coverage chosen from the
 * project's guessed SVN section. Aggregators and projects named with an "-api" or "-cli" suffix,
 * or on the exclusion list, are skipped.
 */
package com.sellefen.maven.plugin

import org.apache.maven.plugin.MojoExecutionException
import org.apache.maven.plugin.MojoFailureException
import com.sellefen.tools.maven.ProjectHelper
import com.sellefen.tools.maven.SvnSection
import org.apache.maven.plugins.annotations.Mojo

/**
 * @goal clover2-check
 */
@Mojo(name = 'clover2-check')
public class Clover2Check
extends ProxyMojo {

	/**
	 * @see org.apache.maven.plugin.AbstractMojo#execute()
	 */
	public void execute()
    throws MojoExecutionException, MojoFailureException {
		
		if( ProjectHelper.isAggregatorProject( this.project )) {
			return
		}

		// Skip API and CLI projects
		if( project.getName().endsWith( "-api" )
		|| project.getName().endsWith( "-cli" )
		|| project.getName() in [ "easycommons-sca-impl" ]) {
			println( "-----------------SKIP" )
			return
		}
		
		String svnSection = ProjectHelper.guessMavenProjectSvnSection( this.project )
		// For example, a project in the COOKING section gets "50%" and one in STABLE gets "75%".
		def targetPercentage = targetPercentages[ svnSection ]
		
		println( "++++++++++++++++++++++++ " + targetPercentage )
		// Set on the project properties before the check is launched, and even when the UNKNOWN
		// test below then skips it.
		this.project.getProperties().setProperty( "maven.clover.targetPercentage", targetPercentage )

		// Execute the Mojo only in the appropriate conditions.
		if( svnSection != SvnSection.UNKNOWN ) {
			def cloverConfiguration = CloverConfiguration.create( this.project )
			executeMojoWithMavenToolsPluginAsDependency(
					"com.atlassian.maven.plugins", "maven-clover2-plugin", "3.1.0",
					"check#clover2", cloverConfiguration )
		}
	}
	
	// Keyed by section. Only STABLE and COOKING demand any coverage, and every other listed
	// section maps to "0%".
	private static final def targetPercentages = [
		   (SvnSection.STABLE):  "75%",
		   (SvnSection.COOKING): "50%",
		   (SvnSection.PROD):       "0%",
		   (SvnSection.BOOTSTRAP):  "0%",
		   (SvnSection.UNKNOWN):    "0%",
		   (SvnSection.EXPERIMENTAL): "0%"
	]
}
