/*
 * Implements the help goal, which only prints a fixed list of goal names with short descriptions
 * to standard output and does no other work.
 */
package com.sellefen.maven.plugin

import org.apache.maven.plugin.MojoExecutionException
import org.apache.maven.plugin.MojoFailureException
import org.codehaus.groovy.maven.mojo.GroovyMojo
import org.apache.maven.plugins.annotations.Mojo

/**
 * @goal help
 */
@Mojo(name = 'help')
class Help extends GroovyMojo {

	@Override
	void execute() throws MojoExecutionException, MojoFailureException {
		println "Available goals:"
		println "  Help => Show this help"
		// PrintProjectInfo is printed with no description, unlike the other goals.
		println "  PrintProjectInfo"
		println "  FixRelativePath => Fix the relativePath's value of parent element"
		println "  Check => Check all rules (enforcer, pmd, etc...)"
		println "  CleanLocalRepo => Delete all PetalsLink dependencies from local repository"
	}
}
