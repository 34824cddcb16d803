// Checks the CPD report has a pmd-cpd root and no duplication entries.
def cpd = new groovy.xml.XmlSlurper().parse( new File( basedir, 'target/cpd.xml' ))
assert cpd.name() == 'pmd-cpd' && cpd.duplication.size() == 0
