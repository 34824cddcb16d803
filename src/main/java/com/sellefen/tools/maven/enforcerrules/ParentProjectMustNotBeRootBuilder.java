package com.sellefen.tools.maven.enforcerrules;

import org.apache.maven.enforcer.rule.api.EnforcerRuleException;
import org.apache.maven.enforcer.rule.api.EnforcerRuleHelper;
import org.apache.maven.project.MavenProject;

/**
 * <p>
 * The parent must not be a rootbuilder
 * </p>
 * 
 */
public class ParentProjectMustNotBeRootBuilder extends AbstractRule
{

  /** 
   * {@link AbstractRule#doExecute(EnforcerRuleHelper)}
   */
  @Override
  protected void doExecute(EnforcerRuleHelper helper) throws Exception
  {
    MavenProject mavenProject = (MavenProject)helper.evaluate("${project}");
    MavenProject parentMavenProject = mavenProject.getParent();
    
    if (parentMavenProject==null)
      return;

    else if (!parentMavenProject.getModules().isEmpty())
    {
      // With the modules declared inside we can assume that it is a root builder
      throw new EnforcerRuleException(String.format("Parent project %s:%s must not be a rootbuilder (aggregator) as well.", parentMavenProject.getArtifactId(), parentMavenProject.getVersion()));
    }
  }

}
