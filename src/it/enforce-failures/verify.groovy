( 'kill ' + new File( basedir, 'svnserve.pid' ).text.trim()).execute().waitFor()
def log = new File( basedir, 'build.log' ).text
assert log.contains( 'Project eclipse.shortGroupId must be defined!.' )
assert log.contains( 'Parent project agg:1.0-SNAPSHOT must not be a rootbuilder (aggregator) as well.' )
assert log.contains( "Wrong SCM connection 'scm:svn:https://svn.example.org/repo/trunk/entries' ; 'scm:svn:https://svn.example.org/repo/trunk/other' was expected." )
assert log.contains( 'The relative path of the parent is wrong:' )
assert log.contains( 'Project version 1.2.3 does not match the trunk format' )
assert log.contains( 'Project depends on lib 0.9-SNAPSHOT but trunk SNAPSHOT version is 1.0-SNAPSHOT.' )
assert log.contains( 'Project depends on remote 1.0-SNAPSHOT but trunk SNAPSHOT version is 2.0-SNAPSHOT.' )
