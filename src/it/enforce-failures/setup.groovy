// A Subversion repository served by svnserve on 127.0.0.1 (stopped by verify.groovy): its trunk
// holds remote 2.0-SNAPSHOT, while the local repository gets remote 1.0-SNAPSHOT and 1.0.
def run = { String... command ->
	def process = command.execute( null, basedir )
	assert process.waitFor() == 0 : process.errorStream.text
}
def svnRoot = new File( basedir, 'svnroot' )
run 'svnadmin', 'create', svnRoot.path
def port = new ServerSocket( 0 ).withCloseable { it.localPort }
def remotePom = { version -> """<project xmlns="http://maven.apache.org/POM/4.0.0">
  <modelVersion>4.0.0</modelVersion>
  <groupId>com.sellefen.test</groupId>
  <artifactId>remote</artifactId>
  <version>${version}</version>
  <packaging>pom</packaging>
  <scm><connection>scm:svn:https://127.0.0.1:${port}/trunk/remote</connection></scm>
</project>
""" }
new File( basedir, 'trunk/remote' ).mkdirs()
new File( basedir, 'trunk/remote/pom.xml' ).text = remotePom( '2.0-SNAPSHOT' )
run 'svn', 'import', '-q', '-m', 'import', 'trunk', svnRoot.toURI().toString().replace( 'file:/', 'file:///' ) + 'trunk'
new File( basedir, 'remote' ).mkdirs()
new File( basedir, 'remote/pom.xml' ).text = remotePom( '1.0-SNAPSHOT' )
new File( basedir, 'remote-release' ).mkdirs()
new File( basedir, 'remote-release/pom.xml' ).text = remotePom( '1.0' )
run 'svnserve', '-d', '--listen-host', '127.0.0.1', '--listen-port', "$port", '-r', svnRoot.path, '--pid-file', new File( basedir, 'svnserve.pid' ).path

// An old-format working copy whose URL is not the pom's scm connection
new File( basedir, 'svn-entries/.svn' ).mkdirs()
new File( basedir, 'svn-entries/.svn/entries' ).text = '10\n\ndir\n12\nhttps://svn.example.org/repo/trunk/other\nhttps://svn.example.org/repo\n'
true // a pre-build script that returns a String would stop the builds
