/*
 * Checks the project version against a pattern chosen from its scm connection. URLs containing
 * trunk use the trunk rule, and URLs containing branches use the branch rule. Trunk is tested
 * first, so a URL containing both words gets the trunk rule. A connection containing neither word
 * passes unchecked. A project without an scm connection fails.
 */
package com.sellefen.tools.maven.enforcerrules;

import java.util.regex.Pattern;

import org.apache.maven.enforcer.rule.api.EnforcerRuleException;
import org.apache.maven.enforcer.rule.api.EnforcerRuleHelper;
import org.apache.maven.model.Scm;
import org.apache.maven.project.MavenProject;

/**
 * <p>
 * Validate the version number format.
 * </p>
 * 
 */
public class VersionNumberConvention extends AbstractRule
{

  /**
   * Matches 0-SNAPSHOT or X.Y, optionally followed by .0 and/or -SNAPSHOT. For example, 1.2,
   * 1.2.0-SNAPSHOT and 0.5 pass, while 1.2.3 fails because on trunk the third number may only be
   * 0.
   */
  private static final Pattern majorTrunkVersionNumberPattern =
      Pattern.compile("0-SNAPSHOT|([0-9][0-9]*\\.[0-9]+(\\.0|)(-SNAPSHOT|))");

  /**
   * Requires a major version of at least 1 and a non-zero third number. For example, 1.2.3 and
   * 1.2.3-SNAPSHOT pass, while 1.2.0 and 0.2.1 fail.
   */
  private static final Pattern majorBranchesVersionNumberPattern = 
      Pattern.compile("[1-9][0-9]*\\.[0-9]+(\\.[1-9][0-9]*)(-SNAPSHOT)?");

  /** 
   * {@link AbstractRule#doExecute(EnforcerRuleHelper)}
   */
  @Override
  protected void doExecute(EnforcerRuleHelper helper) throws Exception
  {
    final MavenProject mavenProject = (MavenProject) helper.evaluate("${project}");

    // Gather the trunk/branches from the project scm url
    final Scm scm = mavenProject.getScm();
    final String scmConnection;
       
    if (scm != null && scm.getConnection()!=null)
    {
      // Removes every scm:svn: prefix, so only the repository URL is searched for trunk or
      // branches.
      scmConnection = mavenProject.getScm().getConnection().replaceAll("scm:svn:", "");
    }
    else
    {
      throw new EnforcerRuleException(
          String.format("Project %s:%s has no scm connection defined!",
              mavenProject.getArtifactId(), mavenProject.getVersion()));
    }
    
    // Check trunk
    if (scmConnection.contains ("trunk"))
    {
      final String mavenProjectVersion = mavenProject.getVersion();

      // matches() must cover the whole version string. A suffix such as -beta therefore fails even
      // when the numbers fit.
      if (!majorTrunkVersionNumberPattern.matcher(mavenProjectVersion).matches())
      {
        throw new EnforcerRuleException(
            String
                .format(
                    "Project version %s does not match the trunk format 0-SNAPSHOT or X.Y[.0][-SNAPSHOT] "
                        + "where X is included between 0 and n and Y between 0 and n",
                    mavenProjectVersion));
      }
    }
    
    // Check branches
    else if (scmConnection.contains("branches"))
    {
      final String mavenProjectVersion = mavenProject.getVersion();

      if (!majorBranchesVersionNumberPattern.matcher(mavenProjectVersion).matches())
      {
        throw new EnforcerRuleException(String
            .format("Project version %s does not match the branches format X.Y.Z[-SNAPSHOT] "
                + "where X is included between 1 and n, Y between 0 and n and Z between 1 and n",
                mavenProjectVersion));
      }
    }
  }

}
