/*
 * Provides a base class for goals that run another plugin's goal inside their own execution, using
 * the mojo-executor static builders. Subclasses supply execute and call
 * executeMojoWithMavenToolsPluginAsDependency. That helper builds a plugin descriptor from the
 * caller's coordinates, attaches a fixed maven-tools-plugin dependency, and runs the named goal
 * with the caller's configuration. The injected project, session and plugin manager go into the
 * execution environment, so they must be set before the helper runs.
 */
package com.sellefen.maven.plugin

import static org.twdata.maven.mojoexecutor.MojoExecutor.*

import org.apache.maven.model.Dependency
import org.apache.maven.plugin.MojoExecutionException
import org.apache.maven.plugin.MojoFailureException
import org.apache.maven.plugin.BuildPluginManager
import org.apache.maven.project.MavenProject
import org.apache.maven.execution.MavenSession
import org.codehaus.groovy.maven.mojo.GroovyMojo
import org.apache.maven.plugins.annotations.Component
import org.apache.maven.plugins.annotations.Parameter

/**
 * A proxy Mojo
 *
 */
public abstract class ProxyMojo extends GroovyMojo {

	/**
	 * The Maven Project Object
	 * @parameter property="project"
	 * @required
	 * @readonly
	 */
	@Parameter(property = 'project', required = true, readonly = true)
	protected MavenProject project
	
	/**
	  * The Maven Session Object
	  * @parameter property="session"
	  * @required
	  * @readonly
	  */
	@Parameter(property = 'session', required = true, readonly = true)
	protected MavenSession session

	/**
	 * The Maven PluginManager Object
	 * @component
	 * @required
	 * @readonly
	 */
	@Component
	protected BuildPluginManager pluginManager

	
	// Public abstract methods 
	
	/**
	 * Main execution
	 * @throws MojoExecutionException
	 * @throws MojoFailureException
	 */
	@Override
	abstract public void execute() throws MojoExecutionException, MojoFailureException
		

	// Protected helper methods
	
	/**
	 * Execute a maven tools plugin
	 * @param theGroupId The plugin group to call (e.g: com.sellefen.tools)
	 * @param theArtifactId The plugin artifactId (e.g: maven-tools-plugin)
	 * @param theVersion The plugin version (e.g: 1.0-SNAPSHOT)
	 * @param theGoalToExecute The goal to execute (e.g: print-project-info)
	 * @param theConfiguration A configuration entry (e.g: inputProjectFolder=example)
	 */
	protected void executeMojoWithMavenToolsPluginAsDependency(
		String theGroupId, String theArtifactId, String theVersion,
		String theGoalToExecute, def theConfiguration
	) {
		// The coordinates are taken from the arguments exactly as given, and nothing here fills in
		// defaults.
		def _plugin = plugin(
			groupId( theGroupId ),
			artifactId( theArtifactId ),
			version( theVersion )
		)
		// The same dependency is added on every call, whatever plugin is targeted. This adds the
		// tools artifact at its fixed snapshot version to the invoked plugin's classpath.
		def dependency = new Dependency()
		dependency.setArtifactId( 'maven-tools-plugin' )
		dependency.setGroupId( 'com.sellefen.tools' )
		dependency.setVersion( '1.0-SNAPSHOT' )
		// plugin() leaves an immutable empty dependency list, so the list is set rather than added to.
		_plugin.setDependencies( [ dependency ] )

		// Maven 3 refuses configuration entries that the goal does not declare, where Maven 2 ignored
		// them (PmdConfiguration holds entries for both pmd and cpd), so those are dropped here.
		def mojo = pluginManager.loadPlugin( _plugin, project.remotePluginRepositories, session.repositorySession )
			.getMojo( theGoalToExecute.split( '#' )[ 0 ] )
		( theConfiguration.childCount - 1 ).downto( 0 ) { i ->
			def name = theConfiguration.getChild( i ).name
			if( mojo && !mojo.parameterMap.containsKey( name ) && !mojo.parameters.any { it.alias == name })
				theConfiguration.removeChild( i )
		}
		executeMojo(
			_plugin,
			goal( theGoalToExecute ),
			theConfiguration,
			executionEnvironment( project, session, pluginManager )
		)
	}		
}
