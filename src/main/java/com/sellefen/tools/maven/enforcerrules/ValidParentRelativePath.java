package com.sellefen.tools.maven.enforcerrules;

import java.io.File;
import java.net.URI;

import org.apache.maven.enforcer.rule.api.EnforcerRuleException;
import org.apache.maven.enforcer.rule.api.EnforcerRuleHelper;
import org.apache.maven.model.Parent;
import org.apache.maven.project.MavenProject;

/**
 * <p>
 * Validate the parent relative path. Must exist in the same repository as the
 * project.
 * </p>
 *
 */
public class ValidParentRelativePath extends AbstractRule
{
  private final static String SCM_PREFIX_PATTERN = "scm:svn:";

  /** 
   * {@link AbstractRule#doExecute(EnforcerRuleHelper)}
   */
  @Override
  protected void doExecute( EnforcerRuleHelper helper ) throws Exception
  {
    //The object relative to the current project
    MavenProject currentMavenProject = (MavenProject)helper.evaluate("${project}");
    //The object relative to the parent project located in the current project POM
    MavenProject parentMavenProject  = (MavenProject)helper.evaluate("${project.parent}");
    //The parent node declared in the current project POM
    Parent parentNode = currentMavenProject.getOriginalModel().getParent();
    
    //No parent
    if (parentNode==null)
      return;

    //Get the relative path in the parent node
    final String parentRelativePath = parentNode.getRelativePath(); 
    
    if (parentMavenProject == null)
    {
      StringBuffer buffer = new StringBuffer();
      buffer.append("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n");
      buffer.append("\tCan not apply the rule (bug maven)\n");
      buffer.append("\tProject contains XML node parent but can not get the object parent.");

      helper.getLog().error(buffer.toString());
      return;
    }
    
    //Both projects need an scm connection
    for (MavenProject project : new MavenProject[] {parentMavenProject, currentMavenProject})
      if (project.getScm() == null || project.getScm().getConnection() == null)
        throw new EnforcerRuleException(String.format("Project %s:%s has no scm connection defined!", project.getArtifactId(), project.getVersion()));

    //Gather the correct format URLs
    //
    //Get the parent connection
    String parentScmConnection = parentMavenProject.getScm().getConnection();
    //Get the current project connection
    String cScmConnection = currentMavenProject.getScm().getConnection();
    //Rewrite to get the real URLs
    String cSvnUrl = cScmConnection.replaceFirst(SCM_PREFIX_PATTERN, "");
    String parentSvnUrl = parentScmConnection.replaceFirst(SCM_PREFIX_PATTERN, ""); 
    
    //create the URI
    String curProjectPath = new URI(cSvnUrl).getPath();
    String parentProjectPath = new URI(parentSvnUrl).getPath();
    //Create the path
    String expectedParentProjectPath = new File(curProjectPath + "/" + parentRelativePath).getParentFile().getCanonicalPath();
    if (isWindows())
    {
      // for windows turn backslashes into slashes and drop the drive prefix (e.g. C:)
      expectedParentProjectPath = expectedParentProjectPath.replaceAll("\\\\", "/").substring(2);
    }
    
    if (!expectedParentProjectPath.equals(parentProjectPath))
    {
      StringBuilder builder = new StringBuilder();
      builder.append("The relative path of the parent is wrong:\n");
      builder.append("\tParent Relative Path: [" + parentRelativePath + "]\n");
      builder.append("\tArtifact: [" + currentMavenProject.getId() + "]\n");
      builder.append("\tParent artifact: [" + parentMavenProject.getId() + "]\n");
      builder.append("\tExpected parent project path: [" + expectedParentProjectPath + "]\n");
      builder.append("\tResolved parent project path: [" + parentProjectPath + "]\n");
      throw new EnforcerRuleException(builder.toString());
    }
  }
  
   /**
    * Check if the given OS is Windows or Unix.
    * This to provide a different behavior of the check because of the format of the path.
    * 
    * @return True if the OS is Windows otherwise false (run on a Unix operating system).
    */
   private static boolean isWindows() 
   {
      String os = System.getProperty("os.name").toLowerCase();
      return (os.indexOf( "win" ) >= 0);
   }

}
