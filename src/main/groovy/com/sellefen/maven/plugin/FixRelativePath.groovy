/*
 * Maven goal that, for each session project whose pom declares a parent, writes a relativePath
 * into that pom's parent element. The path is derived from the Subversion connection URLs of the
 * project and its parent. updateRelativePath strips the scm:svn: prefix from both URLs and keeps
 * their URI paths. It asks getRelativePath for the route to the parent's pom.xml, then edits the
 * pom through DOMCategory and saves it.
 */
package com.sellefen.maven.plugin

import com.sellefen.tools.maven.ProjectHelper
import groovy.xml.DOMBuilder
import groovy.xml.dom.DOMCategory
import groovy.xml.XmlUtil
import org.apache.maven.execution.MavenSession
import org.apache.maven.plugin.MojoExecutionException
import org.apache.maven.plugin.MojoFailureException
import org.apache.maven.project.MavenProject
import org.codehaus.groovy.maven.mojo.GroovyMojo
import org.apache.maven.plugins.annotations.Mojo
import org.apache.maven.plugins.annotations.Parameter

/**
 * Fix the relativePath's value of parent element
 *
 * @goal fix-relative-path
 * @aggregator true
 */
@Mojo(name = 'fix-relative-path', aggregator = true)
class FixRelativePath extends GroovyMojo {
	/**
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

	public void execute() throws MojoExecutionException, MojoFailureException {
		def projects = ProjectHelper.getProjects( session, project )
		for( curProject in projects ) {
			// The original model is the pom as written, so only a parent declared in the file
			// itself leads to an update.
			def current = curProject.getOriginalModel()
			def parent = current.getParent()
			if( parent != null )
				updateRelativePath( curProject )
		}
	}

	// Builds the path of target relative to the folder source, which must end with '/'. Both are
	// URI paths, so '/' separates their parts on every platform.
	private static String getRelativePath(String source, String target) {
		String targetFile = null
		if (!source.endsWith('/')) {
			throw new IllegalArgumentException()
		}
		if (!target.endsWith('/')) {
			// With '/' as separator, target "/a/c/pom.xml" keeps "pom.xml" as file and "/a/c/" as
			// folder.
			Integer lastFolderIndex = target.lastIndexOf('/') + 1
			targetFile = target.substring(lastFolderIndex)
			target = target.substring(0, lastFolderIndex)
		}

		String[] sources = source.split('/')
		String[] targets = target.split('/')
		Integer length = sources.length < targets.length ? sources.length
				: targets.length

		// Skip the common leading folders
		def commonCount
		// For source "/a/b/" both arrays split as "", "a", then "b" or "c", so commonCount ends at
		// 2 and the result is "../c/pom.xml".
		for (commonCount = 0; commonCount < length; commonCount++) {
			if (!sources[commonCount].equals(targets[commonCount])) {
				break
			}
		}
		def builder = new StringBuilder()
		for (def i = commonCount; i < sources.length; i++) {
			builder.append('../')
		}
		for (def i = commonCount; i < targets.length; i++) {
			builder.append(targets[i] + '/')
		}
		if (targetFile != null) {
			builder.append(targetFile)
		}
		return builder.toString()
	}

	public Object updateRelativePath(Object project) {
		for (p in [project.getParent(), project])
			if (p.getScm()?.getConnection() == null)
				throw new MojoFailureException("Project ${p.artifactId}:${p.version} has no scm connection defined!")
		String parentScmConnection = project.getParent().getScm()
				.getConnection()
		String cScmConnection = project.getScm().getConnection()
		String cSvnUrl = cScmConnection.replaceFirst("scm:svn:", "")
		String parentSvnUrl = parentScmConnection.replaceFirst("scm:svn:", "")
		def curProjectPath = new URI(cSvnUrl)
				.getPath()
		def parentProjectPath = new URI(parentSvnUrl)
				.getPath()
		// The trailing separator satisfies the precondition of getRelativePath.
		def relativePathValue = getRelativePath(
				curProjectPath + '/',
				parentProjectPath + '/' + "pom.xml")
		def pomPath = project.basedir.getAbsolutePath() + "/pom.xml"
		def doc = new FileReader(pomPath).withReader { reader -> DOMBuilder.newInstance().parse(reader,
				false, true) }
		def projectNode = doc.documentElement
		use(DOMCategory) {
			def relativePaths = projectNode.parent.relativePath
			println "----------------------------------"
			println "Process: [$pomPath]"
			println "Set relativePath: $relativePathValue"
			// If no relativePath exists, one is appended to each parent element; otherwise only
			// the first is overwritten.
			if (relativePaths.size() == 0) {
				projectNode.parent.each {
					it.appendNode("relativePath", relativePathValue)
				}
			} else {
				relativePaths[0].value = relativePathValue
			}
			// The serialized document replaces the pom file that was read.
			return new FileOutputStream(pomPath).withStream { XmlUtil.serialize(projectNode, it) }
		}
	}
}
