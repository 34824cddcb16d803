package com.sellefen.maven.plugin

import org.apache.maven.project.MavenProject
import org.codehaus.plexus.util.xml.Xpp3DomBuilder

class CloverConfiguration {
	//By Default, usually exceptions are not required to be tested right know
	
	public static def create(MavenProject project) {
		//The following text is in fact a Maven XML configuration
		def cloverConfiguration = new XmlParser().parseText '''
            <configuration>
              <excludes>
                <!-- exception are not required to be unit tested right now... -->
                 <exclude>**/*Exception.java</exclude>
              </excludes>
            </configuration>'''

        def outputStream = new ByteArrayOutputStream()
        // The PrintWriter wraps the byte buffer, so the printed XML lands in outputStream for the
        // reparse below.
        new XmlNodePrinter(new PrintWriter(outputStream)).print(cloverConfiguration)

        // No charset is named on either the writer or the reader, so both use the platform
        // default.
        return Xpp3DomBuilder.build(new InputStreamReader(new ByteArrayInputStream(outputStream.toByteArray())))
	}
}
