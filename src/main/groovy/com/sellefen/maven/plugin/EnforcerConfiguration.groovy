/*
 * Builds the enforcer plugin's configuration, naming six in-house rule classes, as a Plexus
 * Xpp3Dom tree. The XML is parsed by Groovy's XmlParser, printed back to bytes, then re-read by
 * Xpp3DomBuilder.
 */
package com.sellefen.maven.plugin

import org.apache.maven.project.MavenProject
import org.codehaus.plexus.util.xml.Xpp3DomBuilder

/**
 * Utility class that can create a configuration for the enforcer plugin: the in-house rules.
 */
class EnforcerConfiguration {

	/**
	 * Each call builds a fresh tree with the same six rules, each bound to its class by the
	 * implementation attribute.
	 */
	public static def create(MavenProject project) {
		//The following text is in fact a Maven XML configuration
		def enforcerConfiguration = new XmlParser().parseText '''
            <configuration>
              <rules>
                <eclipseShortGroupIdMustBeDefined implementation="com.sellefen.tools.maven.enforcerrules.EclipseShortGroupIdMustBeDefined"/>
                <internalSnapshotDependenciesMustBeAlignedOnTrunk implementation="com.sellefen.tools.maven.enforcerrules.InternalSnapshotDependenciesMustBeAlignedOnTrunk"/>
                <parentProjectMustNotBeRootBuilder implementation="com.sellefen.tools.maven.enforcerrules.ParentProjectMustNotBeRootBuilder"/>
                <scmConnectionMustMatchSvnEntriesIfAny implementation="com.sellefen.tools.maven.enforcerrules.ScmConnectionMustMatchSvnEntriesIfAny"/>
                <validParentRelativePath implementation="com.sellefen.tools.maven.enforcerrules.ValidParentRelativePath"/>
                <versionNumberConvention implementation="com.sellefen.tools.maven.enforcerrules.VersionNumberConvention"/>
              </rules>
            </configuration>'''

        // The Node is serialized only in memory, so no file is written.
        def outputStream = new ByteArrayOutputStream()
        new XmlNodePrinter(new PrintWriter(outputStream)).print(enforcerConfiguration)
        // Both the PrintWriter and the InputStreamReader use the platform default charset, so the
        // bytes decode as they were encoded; the result is the configuration root element.
        return Xpp3DomBuilder.build(new InputStreamReader(new ByteArrayInputStream(outputStream.toByteArray())))
	}
}
