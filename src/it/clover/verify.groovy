// What each goal printed on each project, keyed by 'goal @ project'
def runs = [:]
for( part in new File( basedir, 'build.log' ).text.split( /--- maven-tools-plugin:1.0-SNAPSHOT:/ ).drop( 1 )) {
	runs[ part.substring( 0, part.indexOf( ' ---' )).replace( ' (default-cli)', '' ) ] = part
}

// check: UNKNOWN gets 0% and no Clover call, stable 75% and a Clover call, -api and the aggregator skipped
assert runs[ 'clover2-check @ unknown' ].contains( '++++ 0%' ) && !runs[ 'clover2-check @ unknown' ].contains( 'Clover' )
assert runs[ 'clover2-check @ stable' ] =~ /(?s)\+\+\+\+ 75%.*No Clover database found/
assert runs[ 'clover2-check @ tools-api' ].contains( '-----------------SKIP' )
assert !runs[ 'clover2-check @ root' ].contains( '++++' ) && !runs[ 'clover2-check @ root' ].contains( 'Clover' )

// setup: UNKNOWN passes without Clover, stable reaches Clover with the configuration and the licence location set
assert runs[ 'clover2-setup @ stable' ].contains( 'on project stable: Failed to load resource as file [http://repository.example/misc/clover.license]' )
