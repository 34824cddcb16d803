def pmd = new groovy.xml.XmlSlurper().parse( new File( basedir, 'target/pmd.xml' ))
def rules = pmd.file.violation.collect { it.@rule.text() }
// both rules come from the rule set that PmdConfiguration writes
assert rules.count( 'SystemPrintln' ) == 2 && rules.count( 'EmptyIfStmt' ) == 2
def cpd = new groovy.xml.XmlSlurper().parse( new File( basedir, 'target/cpd.xml' ))
assert cpd.duplication.size() == 1
assert cpd.duplication.file.collect { new File( it.@path.text()).name }.sort() == [ 'A.java', 'B.java' ]
