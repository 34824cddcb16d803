/*
 * Prints one line of identifying details for each project that ProjectHelper returns for the
 * current session and project. execute walks that list in the order it arrives and passes each
 * project to printProjectInfo. printProjectInfo builds the line and writes it to standard output.
 */
package com.sellefen.maven.plugin

import com.sellefen.tools.maven.ProjectHelper
import org.apache.maven.execution.MavenSession
import org.apache.maven.plugin.MojoExecutionException
import org.apache.maven.plugin.MojoFailureException
import org.apache.maven.project.MavenProject
import org.codehaus.groovy.maven.mojo.GroovyMojo
import org.apache.maven.plugins.annotations.Mojo
import org.apache.maven.plugins.annotations.Parameter

/**
 * Print project information
 *
 * @goal print-project-info
 * @aggregator true
 */
@Mojo(name = 'print-project-info', aggregator = true)
public class PrintProjectInfo extends GroovyMojo {

	/**
	 * The maven project.
	 * @parameter expression="${project}"
	 * @required
	 * @readonly
	 */
	@Parameter(property = 'project', required = true, readonly = true)
	MavenProject project

	/**
	 * @parameter expression="${session}"
	 */
	@Parameter(property = 'session')
	MavenSession session

	/**
	 * Main execution
	 * @throws MojoExecutionException
	 * @throws MojoFailureException
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {

		// The output order is exactly the order that getSortedProjects returns; no sorting is done
		// here.
		for( def proj : ProjectHelper.getSortedProjects(this.session, this.project)) {
			printProjectInfo( proj )
		}
	}


	/**
	 * Print project info
	 * @param proj
	 */
	public def printProjectInfo( def proj ) {

		// The line has the form
		// "(name)@groupId:artifactId:packaging:version@<basedir>/pom.xml@<shortGroupId>". If the
		// property is absent, string concatenation appends "null", giving for example
		// "(Foo)@g:a:jar:1.0@/w/foo/pom.xml@null".
		println "Extracted project info : (" + proj.name + ")@" + proj.groupId + ":" + proj.artifactId + ":" + proj.packaging + ":" + proj.version + '@'+proj.basedir.getAbsolutePath()+'/pom.xml@'+ proj.properties["eclipse.shortGroupId"]
	}
}
