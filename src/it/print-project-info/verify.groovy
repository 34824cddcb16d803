def log = new File( basedir, 'build.log' ).text
assert log.contains( 'FixRelativePath => Fix the relativePath' )
def infos = log.readLines().findAll { it.contains( 'Extracted project info : ' ) }
// once for the reactor, in build order: a before b, which depends on it, then the root
assert infos.size() == 3
assert infos[0].endsWith( '(a)@com.sellefen.test:a:pom:1.0-SNAPSHOT@' + new File( basedir, 'a/pom.xml' ) + '@st' )
assert infos[1].contains( '(b)@com.sellefen.test:b:pom:1.0-SNAPSHOT@' )
assert infos[2].contains( '(root)@com.sellefen.test:root:pom:1.0-SNAPSHOT@' )
