// An in-house and a third-party artifact in the local repository of these runs
for( coordinates in [ 'com/sellefen/test/inhouse', 'org/example/third' ] ) {
	def folder = new File( localRepositoryPath, "$coordinates/1.0" )
	def name = coordinates.tokenize( '/' ).last()
	folder.mkdirs()
	new File( folder, "${name}-1.0.pom" ).text = """<project><modelVersion>4.0.0</modelVersion>
  <groupId>${coordinates.tokenize( '/' ).init().join( '.' )}</groupId><artifactId>${name}</artifactId><version>1.0</version></project>"""
	new File( folder, "${name}-1.0.jar" ).bytes = [ 0x50, 0x4b, 0x05, 0x06 ] + [ 0 ] * 18 as byte[]
}
true // a pre-build script that returns a String would stop the builds
