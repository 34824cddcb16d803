/*
 * Writes a fixed PMD rule set to a file in a new folder of the JVM's temporary directory when the
 * class is first loaded, then builds PMD plugin configurations that point at that file. The static
 * initializer writes the rule XML into that file. The create method puts
 * the file's absolute path into an XML configuration template, prints that Groovy node tree to
 * bytes, and parses the bytes again into a Plexus Xpp3Dom tree. Since create reads the field that
 * the static block sets, the rule set file is written before any configuration can refer to it.
 */
package com.sellefen.maven.plugin

import org.apache.maven.project.MavenProject
import org.codehaus.plexus.util.xml.Xpp3DomBuilder

/**
 * Utility class that can create a configuration for the PMD plugin.
 */
class PmdConfiguration {

	/**
	 * Set once in the static block and read by every call to create, so all configurations built
	 * after the class is loaded point to the same file.
	 */
	private static final File ruleSetFile
	static {
		// The rule set is written into a fresh file in a new folder of the temporary directory,
		// which only this user can write to and which no other build shares
		def ruleSetFileTempDir = java.nio.file.Files.createTempDirectory( "pmd" ).toFile()
		// The folder's name is new on every run; for example, where java.io.tmpdir is /tmp, the
		// path is /tmp/pmd1234567890/pmd-ruleset.xml. Both are removed when the JVM exits.
		ruleSetFileTempDir.deleteOnExit()
		ruleSetFile = new File( ruleSetFileTempDir, "pmd-ruleset.xml" )
		ruleSetFile.deleteOnExit()

		// The folder is new, so the file starts empty and the single append below produces exactly
		// one ruleset document.
		ruleSetFile.createNewFile()
		// Each rule is referenced one by one from PMD's built-in rule set files, so only the
		// listed rules run. The two entries inside XML comments are inactive. LooseCoupling and
		// SignatureDeclareThrowsException are each referenced from two different rule set files.
		ruleSetFile << """<?xml version="1.0" encoding="UTF-8" standalone="no"?>
<ruleset xmlns="http://pmd.sf.net/ruleset/1.0.0" name="ebm-ruleset" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xsi:noNamespaceSchemaLocation="http://pmd.sf.net/ruleset_xml_schema.xsd" xsi:schemaLocation="http://pmd.sf.net/ruleset/1.0.0 http://pmd.sf.net/ruleset_xml_schema.xsd">
   <description>PMD Plugin EBM Customized rule set</description>
   <exclude-pattern/>
   <rule ref="rulesets/typeresolution.xml/LooseCoupling"/>
   <rule ref="rulesets/typeresolution.xml/CloneMethodMustImplementCloneable"/>
   <rule ref="rulesets/typeresolution.xml/UnusedImports"/>
   <rule ref="rulesets/typeresolution.xml/SignatureDeclareThrowsException"/>
   <rule ref="rulesets/strictexception.xml/SignatureDeclareThrowsException"/>
   <rule ref="rulesets/strictexception.xml/AvoidCatchingNPE"/>
   <rule ref="rulesets/strictexception.xml/AvoidThrowingRawExceptionTypes"/>
   <rule ref="rulesets/strictexception.xml/AvoidThrowingNullPointerException"/>
   <rule ref="rulesets/strictexception.xml/AvoidRethrowingException"/>
   <rule ref="rulesets/strictexception.xml/DoNotExtendJavaLangError"/>
   <rule ref="rulesets/strictexception.xml/DoNotThrowExceptionInFinally"/>
   <rule ref="rulesets/strictexception.xml/AvoidThrowingNewInstanceOfSameException"/>
   <rule ref="rulesets/unusedcode.xml/UnusedPrivateField"/>
   <rule ref="rulesets/unusedcode.xml/UnusedLocalVariable"/>
   <rule ref="rulesets/unusedcode.xml/UnusedPrivateMethod"/>
   <rule ref="rulesets/unusedcode.xml/UnusedFormalParameter"/>
   <rule ref="rulesets/logging-java.xml/MoreThanOneLogger"/>
   <rule ref="rulesets/logging-java.xml/LoggerIsNotStaticFinal"/>
   <rule ref="rulesets/logging-java.xml/SystemPrintln"/>
   <rule ref="rulesets/logging-java.xml/AvoidPrintStackTrace"/>
   <rule ref="rulesets/strings.xml/AvoidDuplicateLiterals"/>
   <rule ref="rulesets/strings.xml/StringInstantiation"/>
   <rule ref="rulesets/strings.xml/StringToString"/>
   <rule ref="rulesets/strings.xml/InefficientStringBuffering"/>
   <rule ref="rulesets/strings.xml/UnnecessaryCaseChange"/>
   <rule ref="rulesets/strings.xml/UseStringBufferLength"/>
   <rule ref="rulesets/strings.xml/AppendCharacterWithChar"/>
   <rule ref="rulesets/strings.xml/ConsecutiveLiteralAppends"/>
   <rule ref="rulesets/strings.xml/UseIndexOfChar"/>
   <rule ref="rulesets/strings.xml/InefficientEmptyStringCheck"/>
   <rule ref="rulesets/strings.xml/InsufficientStringBufferDeclaration"/>
   <rule ref="rulesets/strings.xml/UselessStringValueOf"/>
   <rule ref="rulesets/strings.xml/StringBufferInstantiationWithChar"/>
   <rule ref="rulesets/strings.xml/UseEqualsToCompareStrings"/>
   <rule ref="rulesets/strings.xml/AvoidStringBufferField"/>
   <!-- <rule ref="rulesets/optimizations.xml/UseArrayListInsteadOfVector"/> -->
   <rule ref="rulesets/optimizations.xml/SimplifyStartsWith"/>
   <rule ref="rulesets/optimizations.xml/UseStringBufferForStringAppends"/>
   <rule ref="rulesets/optimizations.xml/UseArraysAsList"/>
   <rule ref="rulesets/optimizations.xml/AvoidArrayLoops"/>
   <rule ref="rulesets/optimizations.xml/UnnecessaryWrapperObjectCreation"/>
   <rule ref="rulesets/optimizations.xml/AddEmptyString"/>
   <!-- <rule ref="rulesets/basic.xml/EmptyCatchBlock"/> -->
   <rule ref="rulesets/basic.xml/EmptyIfStmt"/>
   <rule ref="rulesets/basic.xml/EmptyWhileStmt"/>
   <rule ref="rulesets/basic.xml/EmptyTryBlock"/>
   <rule ref="rulesets/basic.xml/EmptyFinallyBlock"/>
   <rule ref="rulesets/basic.xml/EmptySwitchStatements"/>
   <rule ref="rulesets/basic.xml/JumbledIncrementer"/>
   <rule ref="rulesets/basic.xml/ForLoopShouldBeWhileLoop"/>
   <rule ref="rulesets/basic.xml/UnnecessaryConversionTemporary"/>
   <rule ref="rulesets/basic.xml/OverrideBothEqualsAndHashcode"/>
   <rule ref="rulesets/basic.xml/DoubleCheckedLocking"/>
   <rule ref="rulesets/basic.xml/ReturnFromFinallyBlock"/>
   <rule ref="rulesets/basic.xml/EmptySynchronizedBlock"/>
   <rule ref="rulesets/basic.xml/UnnecessaryReturn"/>
   <rule ref="rulesets/basic.xml/EmptyStaticInitializer"/>
   <rule ref="rulesets/basic.xml/UnconditionalIfStatement"/>
   <rule ref="rulesets/basic.xml/EmptyStatementNotInLoop"/>
   <rule ref="rulesets/basic.xml/BooleanInstantiation"/>
   <rule ref="rulesets/basic.xml/CollapsibleIfStatements"/>
   <rule ref="rulesets/basic.xml/UselessOverridingMethod"/>
   <rule ref="rulesets/basic.xml/ClassCastExceptionWithToArray"/>
   <rule ref="rulesets/basic.xml/AvoidDecimalLiteralsInBigDecimalConstructor"/>
   <rule ref="rulesets/basic.xml/UselessOperationOnImmutable"/>
   <rule ref="rulesets/basic.xml/MisplacedNullCheck"/>
   <rule ref="rulesets/basic.xml/UnusedNullCheckInEquals"/>
   <rule ref="rulesets/basic.xml/AvoidThreadGroup"/>
   <rule ref="rulesets/basic.xml/BrokenNullCheck"/>
   <rule ref="rulesets/basic.xml/BigIntegerInstantiation"/>
   <rule ref="rulesets/basic.xml/AvoidUsingOctalValues"/>
   <rule ref="rulesets/basic.xml/AvoidUsingHardCodedIP"/>
   <rule ref="rulesets/basic.xml/CheckResultSet"/>
   <rule ref="rulesets/basic.xml/AvoidMultipleUnaryOperators"/>
   <rule ref="rulesets/basic.xml/EmptyInitializer"/>
   <rule ref="rulesets/sunsecure.xml/ArrayIsStoredDirectly"/>
   <rule ref="rulesets/coupling.xml/CouplingBetweenObjects"/>
   <rule ref="rulesets/coupling.xml/ExcessiveImports"/>
   <rule ref="rulesets/coupling.xml/LooseCoupling"/>
</ruleset>
"""
	}


	/**
	 * Creates the XML configuration for the PMD plugin
	 * @param project a Maven project
	 * @return an XML element to use as a configuration for the PMD plugin
	 */
	def static create( MavenProject project ) {

		// An absolute path lets PMD find the rule set whatever the working directory of the build
		// is.
		def ruleSetFilePath = ruleSetFile.getAbsolutePath()
		// The path is pasted into the text as is, so it must not contain XML markup characters
		// such as & or <. The minimumTokens and ignore settings control copy-paste detection, so
		// copies that differ only in names or literal values still match. The excludeRoots skip
		// the Clover-instrumented copies of main and test sources.
		def pmdConfiguration = new XmlParser().parseText("""
            <configuration>
              <targetJdk>1.6</targetJdk>
              <minimumTokens>100</minimumTokens>
              <ignoreIdentifiers>true</ignoreIdentifiers>
              <ignoreLiterals>true</ignoreLiterals>
              <excludeRoots>
                <excludeRoot>target/clover/src</excludeRoot>
                <excludeRoot>target/clover/src-test</excludeRoot>
              </excludeRoots>
              <rulesets>
                <ruleset>${ruleSetFilePath}</ruleset>
              </rulesets>
            </configuration>""" )

		// The Groovy Node tree is not the type Maven takes for plugin configuration, so it is
		// printed to text and parsed back as an Xpp3Dom tree.
		def baos = new ByteArrayOutputStream()
		// PrintWriter writes with the platform default charset, and the InputStreamReader below
		// decodes with that same default, so the round trip reads the text back as it was written.
		new XmlNodePrinter(new PrintWriter( baos )).print( pmdConfiguration )
		// The result is an Xpp3Dom element with configuration as its root, which a caller can
		// attach as the PMD plugin's configuration.
		return Xpp3DomBuilder.build( new InputStreamReader( new ByteArrayInputStream( baos.toByteArray())))
	}
}
