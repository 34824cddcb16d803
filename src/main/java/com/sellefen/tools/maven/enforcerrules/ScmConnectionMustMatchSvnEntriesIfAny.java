package com.sellefen.tools.maven.enforcerrules;

import com.sellefen.tools.maven.SvnUtil;

import org.apache.maven.enforcer.rule.api.EnforcerRuleException;
import org.apache.maven.enforcer.rule.api.EnforcerRuleHelper;
import org.apache.maven.project.MavenProject;

public class ScmConnectionMustMatchSvnEntriesIfAny extends AbstractRule
{

  @Override
  public void doExecute(EnforcerRuleHelper helper) throws Exception
  {
    
    final MavenProject mavenProject = (MavenProject)helper.evaluate("${project}");

    String expectedScmConnection = SvnUtil.grepScmConnectionFromSvnEntries(mavenProject);
    if (expectedScmConnection == null) {
      helper.getLog().info(".svn/entries file is not present or not readable ; rule ignored.");
      return;
    } else {
      if(expectedScmConnection.startsWith("scm:svn:svn:")){
        // Only the first occurrence of the prefix is rewritten. Values with any other prefix are
        // compared unchanged.
        expectedScmConnection = expectedScmConnection.replaceFirst("scm:svn:svn:", "scm:svn:https:");
      }
      // String.valueOf turns an undefined connection into the text "null", which is reported as a
      // mismatch instead of causing a NullPointerException.
      String actualScmConnection = String.valueOf(helper.evaluate("${project.scm.connection}"));
      
      if (!expectedScmConnection.equals(actualScmConnection))
      {
        throw new EnforcerRuleException(String.format ( "Wrong SCM connection '%s' ; '%s' was expected.", actualScmConnection, expectedScmConnection) );
      }
    }
  }

}
