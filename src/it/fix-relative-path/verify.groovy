// Checks each child's pom now holds one relativePath, ../parent/pom.xml, and the log warns that
// corp-parent lacks scm.
for( child in [ 'child-a', 'child-b' ] ) {
	def parent = new groovy.xml.XmlSlurper().parse( new File( basedir, "$child/pom.xml" )).parent
	assert parent.relativePath.size() == 1 && parent.relativePath.text() == '../parent/pom.xml'
}
assert new File( basedir, 'build.log' ).text.contains( 'Project corp-parent:1.0 has no scm connection defined!' )
