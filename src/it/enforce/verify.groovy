// Reads the build log and checks that each in-house enforcer rule ran three times and the parent
// POM was found locally.
def log = new File( basedir, 'build.log' ).text
[ 'EclipseShortGroupIdMustBeDefined', 'InternalSnapshotDependenciesMustBeAlignedOnTrunk', 'ParentProjectMustNotBeRootBuilder',
  'ScmConnectionMustMatchSvnEntriesIfAny', 'ValidParentRelativePath', 'VersionNumberConvention' ].each {
	// once for each of the three projects
	assert log.count( "Checking enforcer rule ${it}." ) == 3
}
assert log.contains( 'Found local version of com.sellefen.test:parent POM at ' )
