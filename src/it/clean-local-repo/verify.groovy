def runs = new File( basedir, 'build.log' ).text.split( 'Scanning for projects' )
// the unresolvable project: nothing deleted
assert runs[ 1 ].contains( 'It cannot be resolved.' ) && !runs[ 1 ].contains( 'Deleting: ' )
// the other: the in-house jar and the plugin's own, not the third-party one
def repository = localRepositoryPath
def inhouse = new File( repository, 'com/sellefen/test/inhouse/1.0/inhouse-1.0.jar' )
def tools = new File( repository, 'com/sellefen/tools/maven-tools-plugin/1.0-SNAPSHOT/maven-tools-plugin-1.0-SNAPSHOT.jar' )
assert runs[ 2 ].contains( "Deleting: ${inhouse}" ) && runs[ 2 ].contains( "Deleting: ${tools}" )
assert !inhouse.exists() && !tools.exists()
assert new File( repository, 'org/example/third/1.0/third-1.0.jar' ).exists()
