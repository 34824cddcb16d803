/*
 * Base class for the enforcer rules in this package. execute logs the rule name, runs the
 * subclass's doExecute, and then handles failures: rule failures are rethrown, or only logged as
 * warnings when mustFail is false, and any other exception is wrapped in an EnforcerRuleException.
 * Subclasses also get shared helpers. These classify a project by its coordinates or packaging,
 * and build the MavenProject of a dependency from the local and remote repositories. Caching is
 * turned off, so the enforcer does not reuse an earlier result of any of these rules.
 */
package com.sellefen.tools.maven.enforcerrules;

import com.sellefen.tools.maven.ProjectHelper;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.artifact.factory.ArtifactFactory;
import org.apache.maven.artifact.repository.ArtifactRepository;
import org.apache.maven.enforcer.rule.api.EnforcerRule;
import org.apache.maven.enforcer.rule.api.EnforcerRuleException;
import org.apache.maven.enforcer.rule.api.EnforcerRuleHelper;
import org.apache.maven.model.Dependency;
import org.apache.maven.plugin.logging.Log;
import org.apache.maven.project.MavenProject;
import org.apache.maven.project.MavenProjectBuilder;
import org.codehaus.plexus.component.configurator.expression.ExpressionEvaluationException;
import org.codehaus.plexus.component.repository.exception.ComponentLookupException;

abstract class AbstractRule implements EnforcerRule
{
  /**
   * Decides in execute whether an EnforcerRuleException fails the build (true) or is only logged
   * as a warning (false).
   */
  private boolean mustFail = true;
  
  public final static String PETALSLINK_SNAPSHOT_REPO = "http://maven.vendor.example/public-snapshot";
  public final static String PETALSLINK_ARTIFACTORY_SNAPSHOT_REPO = "http://m2proxy.example:8081/artifactory/libs-snapshot-local";
  
  protected final boolean isPetalsLinkProject(final MavenProject project)
  {
    return ProjectHelper.isPetalsLinkProject(project.getGroupId(), project.getArtifactId());
  }
  
  protected final boolean isSelleFenProject(final MavenProject project)
  {
    return this.isSelleFenProject(project.getGroupId(), project.getArtifactId());
  }

  /**
   * True only when both coordinates equal the fixed pair exactly. A null groupId throws
   * NullPointerException, because equals is called on it.
   */
  protected final boolean isSelleFenProject(String groupId, String artifactId)
  {
    if (groupId.equals("com.sellefen") && artifactId.equals("sellefen"))
    {
        return true;
    }
    return false;
  }
  
  protected final boolean isJbiSharedLibraryProject(final MavenProject project)
  {
    final String packaging = project.getPackaging();
    // A project with no packaging value counts as not being a shared library.
    return packaging != null && packaging.equals("jbi-shared-library");
  }
  
  /**
   * Builds the full MavenProject of a dependency, including its version and scm, by resolving its
   * POM through the parent project's remote repositories and the session's local repository. Any
   * failure during the build is rethrown as an EnforcerRuleException with the cause attached.
   */
  protected final MavenProject findMavenProjectForDependency(
      final EnforcerRuleHelper helper,
      final MavenProject parentProject,
      final Dependency dependency) throws EnforcerRuleException, ExpressionEvaluationException, ComponentLookupException
  {
    final ArtifactRepository localRepository = (ArtifactRepository)helper.evaluate("${localRepository}");
    final ArtifactFactory artifactFactory = (ArtifactFactory)helper.getComponent(ArtifactFactory.class);

    // The artifact keeps the dependency's classifier and type. MavenProjectBuilder then resolves
    // the matching POM from these coordinates.
    Artifact pomArtifact = artifactFactory.createArtifact(dependency.getGroupId(), dependency.getArtifactId(), dependency.getVersion(), dependency.getClassifier(), dependency.getType());

    MavenProject dependencyMavenProject = null;
    try
    {
      final MavenProjectBuilder mpb = (MavenProjectBuilder)helper.getComponent(MavenProjectBuilder.class);
      dependencyMavenProject = mpb.buildFromRepository(
          pomArtifact,
          parentProject.getRemoteArtifactRepositories(),
          localRepository);
    }
    catch (final Exception e)
    {
      throw new EnforcerRuleException("Cannot create dependency MavenProject.", e);
    }
        
    return dependencyMavenProject;
    
  }
  
  protected abstract void doExecute(EnforcerRuleHelper helper) throws Exception;

  /**
   * Entry point called by the enforcer plugin. It is final, so every subclass gets the same
   * logging and error handling around its doExecute.
   */
  public final void execute(EnforcerRuleHelper helper) throws EnforcerRuleException
  {
    Log log = helper.getLog();
    
    try
    {
      
      log.info(String.format("Checking enforcer rule %s.", this.getClass().getSimpleName()));
      
      this.doExecute(helper);

    }
    catch(EnforcerRuleException e)
    {
      // Only rule violations reach this branch. Setting mustFail to false turns each of them into
      // a single warning line holding the exception message.
      if (mustFail)
        throw e;
      else
        log.warn(e.getMessage());
    }
    catch(Exception e)
    {
      e.printStackTrace(System.err);
      // Any other exception, from helper evaluation, repository access or I/O, is printed to
      // stderr and then failed as a rule error, whatever mustFail is set to.
      throw new EnforcerRuleException("Unexpected problem."+e.getLocalizedMessage(), e);
    }
  }

  public String getCacheId()
  {
    return "";
  }
  
  /**
   * Returning false keeps the enforcer from reusing an earlier result, so getCacheId and
   * isResultValid have no effect.
   */
  public boolean isCacheable()
  {
    return false;
  }
  
  public boolean isResultValid(EnforcerRule cachedRule)
  {
    return false;
  }

}
