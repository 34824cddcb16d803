/*
 * Maven goal that resolves the project's declared dependencies transitively against the local
 * repository and deletes the resolved files of those artifacts that ProjectHelper classes as
 * petals-link artifacts. execute runs refreshDependenciesForProject, which gets a map keyed by
 * versionless id from createArtifactMap and deletes each matching artifact's file or directory. If
 * resolution fails, the map comes back empty, so the goal logs a message and deletes nothing.
 */
package com.sellefen.maven.plugin

import com.sellefen.tools.maven.ProjectHelper
import org.apache.maven.artifact.Artifact
import org.apache.maven.artifact.ArtifactUtils
import org.apache.maven.artifact.factory.ArtifactFactory
import org.apache.maven.artifact.metadata.ArtifactMetadataSource
import org.apache.maven.artifact.repository.ArtifactRepository
import org.apache.maven.artifact.resolver.ArtifactNotFoundException
import org.apache.maven.artifact.resolver.ArtifactResolutionException
import org.apache.maven.artifact.resolver.ArtifactResolutionResult
import org.apache.maven.artifact.resolver.ArtifactResolver
import org.apache.maven.artifact.versioning.VersionRange
import org.apache.maven.model.Dependency
import org.apache.maven.plugin.MojoExecutionException
import org.apache.maven.plugin.MojoFailureException
import org.apache.maven.project.MavenProject
import org.codehaus.groovy.maven.mojo.GroovyMojo
import org.apache.maven.plugins.annotations.Component
import org.apache.maven.plugins.annotations.Mojo
import org.apache.maven.plugins.annotations.Parameter
import org.codehaus.plexus.util.FileUtils

/**
 * Clean up the local repository for petals-link artifacts.
 *
 * @goal clean-local-repo
 */
@Mojo(name = 'clean-local-repo')
class CleanLocalRepo extends GroovyMojo {

	/**
	 * @parameter default-value="${project}"
	 * @required
	 * @readonly
	 */
	@Parameter(defaultValue = '${project}', required = true, readonly = true)
	MavenProject project
	
	/** @parameter default-value="${localRepository}" @required @readonly */
	@Parameter(defaultValue = '${localRepository}', required = true, readonly = true)
	private ArtifactRepository localRepository

	/** @component */
	@Component
	private ArtifactResolver resolver
	
	/** @component */
	@Component
	private ArtifactMetadataSource source
	
	/** @component */
	@Component
	private ArtifactFactory factory

	/**
	 * Runs the cleanup and turns a resolution failure into a MojoFailureException. initCause keeps
	 * the original exception as the cause.
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
		try {
			refreshDependenciesForProject( project )
		} catch( ArtifactResolutionException e ) {
			MojoFailureException failure = new MojoFailureException( this, "Failed to refresh project dependencies for: " + project.id, "Artifact resolution failed for project: " + project.id)
			failure.initCause( e )
			throw failure
		}
	}
	
	
	private Map<String, Artifact> createArtifactMap( MavenProject project ) {
		// Returned as is if resolution throws, so the caller treats a failed resolution the same
		// as having no dependencies.
		Map<String,Artifact> artifactMap = Collections.emptyMap()

		List dependencies = project.dependencies
		// The resolver below gets no remote repositories, only localRepository.
		List remoteRepositories = Collections.emptyList()
		Set artifacts = new HashSet()

		for( Dependency dep in dependencies ) {
			// createFromVersion makes a range that recommends the declared version, so "1.2" stays
			// the plain version 1.2 and does not become a span such as "[1.0,2.0)".
			VersionRange vr = VersionRange.createFromVersion( dep.version )
			Artifact artifact = factory.createDependencyArtifact(
				dep.groupId, dep.artifactId, vr, dep.type,
				dep.classifier, dep.scope
			)
			
			artifacts.add( artifact )
		}
		
		// Adds maven-tools-plugin 1.0-SNAPSHOT as an extra root, except when the project being
		// built is that plugin itself.
		if( ! "maven-tools-plugin".equals( this.project.artifactId )) {
			Artifact artifact = factory.createArtifact(
				"com.sellefen.tools",
				"maven-tools-plugin",
				"1.0-SNAPSHOT",
				"compile",
				"jar"
			)
			artifacts.add( artifact )
		}
		
		try {
			ArtifactResolutionResult result = resolver.resolveTransitively(
				artifacts,
				project.artifact,
				remoteRepositories,
				localRepository,
				source
			)

			// Keys are groupId:artifactId, so versions of one artifact collapse to a single entry.
			artifactMap = ArtifactUtils.artifactMapByVersionlessId( result.artifacts )
		} catch( ArtifactResolutionException e ) {
			// Either exception drops the whole result, not just the named artifact.
			verbose( "Skipping: " + e.artifactId + ". It cannot be resolved.")
		} catch( ArtifactNotFoundException e ) {
			verbose( "Skipping: " + e.artifactId + ". It cannot be resolved.")
		}
		
		return artifactMap
	}
	
	
	
	private void verbose( String message ) {
		log.info( message )
	}
	
	
	private void refreshDependenciesForProject( MavenProject project )
	throws ArtifactResolutionException, MojoFailureException {
		Map deps = createArtifactMap( project )
		// The map is empty when there are no dependencies or when resolution failed.
		if( deps.isEmpty()) {
			log.info( "Nothing to do for project: " + project.id)
			return
		}
		
		List<Artifact> artifacts = new ArrayList<Artifact>()
		for( Map.Entry<String,Artifact> entry : deps.entrySet()) {
			Artifact artifact = entry.value
			// Artifacts that ProjectHelper does not accept are kept in the local repository.
			if( ! ProjectHelper.isPetalsLinkProject(artifact.groupId, artifact.artifactId))
				continue
			
			File deleteTarget = findDeleteTarget( artifact )
			verbose( "Deleting: " + deleteTarget )
			
			// A directory target is removed with its contents, and a failure stops the goal with a
			// MojoFailureException.
			if(deleteTarget.isDirectory()) {
				try {
					FileUtils.deleteDirectory(deleteTarget)
				} catch(IOException e) {
					throw new MojoFailureException( this, "Cannot delete dependency from the local repository: " + artifact.id, "Failed to delete: " + deleteTarget )
				}
			} else {
				deleteTarget.delete()
			}
		}

		// Report the artifacts listed as missing.
		if(artifacts.size() > 0) {
			String message = "required artifacts missing:\n"

			for(Artifact item : artifacts) {
				message += "  " + item.id + "\n"
			}

			message += "\nfor the artifact:"
			throw new ArtifactResolutionException(
				message,
				project.artifact,
				project.remoteArtifactRepositories
			)
		}
	}
	
	
	private File findDeleteTarget( Artifact artifact ) {
		// After resolution, this is the artifact's file in the local repository, so only that file
		// is removed and its version directory stays.
		return artifact.file
	}
	
	
}
