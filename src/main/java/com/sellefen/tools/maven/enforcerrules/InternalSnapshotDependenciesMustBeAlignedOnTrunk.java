/*
 * For a SNAPSHOT project, checks the parent and each dependency that the shared helper treats as
 * internal and that is itself a SNAPSHOT. Each one must use the same version as its trunk. That
 * trunk version comes from the reactor project when it is built in the same session. Otherwise the
 * dependency's top-level files are exported from the Subversion trunk URL in its scm connection
 * into the temp directory, and the version is read from the exported pom.xml. Versions read from
 * Subversion are cached in a static map for the life of the JVM. A mismatch fails the rule, and so
 * does a trunk version that cannot be found.
 */
package com.sellefen.tools.maven.enforcerrules;

import com.sellefen.tools.maven.ProjectHelper;
import com.sellefen.tools.maven.VersionUtil;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.maven.enforcer.rule.api.EnforcerRuleException;
import org.apache.maven.enforcer.rule.api.EnforcerRuleHelper;
import org.apache.maven.execution.MavenSession;
import org.apache.maven.model.Dependency;
import org.apache.maven.model.Scm;
import org.apache.maven.project.MavenProject;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNUpdateClient;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

public class InternalSnapshotDependenciesMustBeAlignedOnTrunk extends AbstractRule
{
  /**
   * Shared by all instances and all runs in the JVM. Only non-null versions are stored, so a
   * failed export is tried again on the next lookup.
   */
  private static final Map<MavenProject, String> trunkSnapshotVersionsMap = new HashMap<>();
  private static final File svnConfigDir;
  static 
  {
    // The SVNKit configuration and stored credentials go in a fixed subdirectory of
    // java.io.tmpdir, shared by every run.
    File tempDir = new File(System.getProperty("java.io.tmpdir"));
    svnConfigDir = new File(tempDir, "enforcer.svnkit");
    // Registers the SVNKit handlers for the http/https and svn protocols. This must happen before
    // any SVNURL is parsed or exported.
    DAVRepositoryFactory.setup();
    SVNRepositoryFactoryImpl.setup();
  }
  
  protected void doExecute( EnforcerRuleHelper helper ) throws Exception
  {
    
    final MavenProject mavenProject = (MavenProject)helper.evaluate("${project}");
    // A released project is not checked at all, even if its dependencies are SNAPSHOTs.
    if (!mavenProject.getVersion().endsWith("SNAPSHOT"))
      return;

    // Check parent
    final MavenProject parentMavenProject = mavenProject.getParent();
    if (parentMavenProject!=null)
      checkSnapshotVersion(helper, mavenProject.getParent());
    
    for(final Dependency dep: mavenProject.getDependencies())
    {
      // Each dependency is resolved to a full MavenProject so that its coordinates, version and
      // scm section are available. A resolution failure stops the rule with an exception.
      final MavenProject dependencyMavenProject = findMavenProjectForDependency(helper, mavenProject, dep);
      
      checkSnapshotVersion(helper, dependencyMavenProject);
    }
  }

  private final void checkSnapshotVersion(EnforcerRuleHelper helper, final MavenProject project) throws Exception
  {
    // Only SNAPSHOT versions must be aligned on trunk; a released version stays as it is
    if (!isPetalsLinkProject(project) || !project.getVersion().endsWith("SNAPSHOT"))
      return;
    
    final MavenSession mavenSession = (MavenSession)helper.evaluate("${session}");
    // Matched on groupId and artifactId only. The reactor's version is taken as the trunk version
    // whatever version the dependency declares.
    final MavenProject reactorProject = ProjectHelper.findMavenProjectInReactor(mavenSession, project.getGroupId(), project.getArtifactId());
    File projectBasedir = (File)helper.evaluate("${project.basedir}");
    
    String trunkSnapshotVersion = null;
    if(reactorProject != null)
    {
      helper.getLog().info(String.format("Found local version of %s:%s POM at %s.", 
          project.getGroupId(), project.getArtifactId(), reactorProject.getFile()));
      
      trunkSnapshotVersion = reactorProject.getVersion();
    }
    else
    {
      trunkSnapshotVersion = this.getCurrentSnapshotVersionFromTrunk(helper, project);
    }

    // A null version here means the export failed or timed out, or that the exported POM gave no
    // version.
    if (trunkSnapshotVersion==null)
    {
      throw new EnforcerRuleException("Cannot guess trunk SNAPSHOT version");
    }
        
    // Plain string equality. For example, a dependency on 2.1-SNAPSHOT fails when trunk is at
    // 2.2-SNAPSHOT.
    if (!project.getVersion().equals(trunkSnapshotVersion))
    {
      throw new EnforcerRuleException(String.format(
          "Project depends on %s %s but trunk SNAPSHOT version is %s.", 
          project.getArtifactId(),
          project.getVersion(),
          trunkSnapshotVersion));
    }
  }

  /**
   * Returns the cached trunk version when one exists. Otherwise it exports the trunk POM from the
   * project's scm connection and reads its version. It returns null on export errors, and throws
   * when the project has no scm connection, when the connection is not a trunk URL, or when the
   * exported directory has no pom.xml.
   */
  private final String getCurrentSnapshotVersionFromTrunk(EnforcerRuleHelper helper, MavenProject project) throws Exception
  {
    
    if (trunkSnapshotVersionsMap.containsKey(project))
    {
      return trunkSnapshotVersionsMap.get(project);
    }
    
    // Here we try to get the SNAPSHOT version defined in trunk for this dependency/parent
    final DefaultSVNOptions options = SVNWCUtil.createDefaultOptions(true);

    final Scm scm = project.getScm();
    String svnUrlStr = null;
    if (scm!=null && scm.getConnection()!=null)
    {
      svnUrlStr = project.getScm().getConnection().replaceAll("scm:svn:https:", "svn:");
      // Any URL without the substring trunk is rejected before any network access.
      if (!svnUrlStr.contains("trunk"))
      {
        throw new EnforcerRuleException(String.format("Project depends on %s %s but its scm is not trunk!", project.getArtifactId(), project.getVersion()));
      }
      SVNURL svnUrl = SVNURL.parseURIEncoded(svnUrlStr);

      File tempDir = new File(System.getProperty("java.io.tmpdir"));
      // Each groupId_artifactId pair gets its own export directory under the temp dir. This
      // directory is reused across runs, and allowUnversionedObstructions below lets a later
      // export overwrite the files already there.
      File checkoutTempDir = new File(tempDir, project.getGroupId()+"_"+project.getArtifactId());

      // Configuring svnkit
      svnConfigDir.mkdir();
      // mkdir returns false when the directory already exists, so success is judged by whether the
      // directory exists afterwards.
      if (!svnConfigDir.exists())
        throw new EnforcerRuleException("SVNKit temporary config dir does not exist or cannot be created.");
      
      // Credentials come from system properties. Each one that is missing defaults to anonymous on
      // its own.
      String username = System.getProperty("petalslink.scm.username");
      String password = System.getProperty("petalslink.scm.password");
      if (username==null)
        username = "anonymous";
      if (password==null)
        password = "anonymous";
      
      helper.getLog().info(String.format("Using '%s' as subversion username to export "+svnUrl, username));

      DefaultSVNAuthenticationManager authManager = new DefaultSVNAuthenticationManager(svnConfigDir, true, username, password);

      SVNClientManager svnClientManager = SVNClientManager.newInstance(options);
      svnClientManager.setAuthenticationManager(authManager);
      
      SVNUpdateClient svnUpdateClient = svnClientManager.getUpdateClient();

      // Up to 10 export attempts. Only a cause of exactly SocketTimeoutException triggers another
      // attempt, and a timeout on the tenth attempt returns null. Any other SVNException returns
      // null at once.
      int TIMEOUT_RETRYING = 10;
      try {
      for (int i = 0; i < TIMEOUT_RETRYING; i++){
      try {
      svnUpdateClient.doExport(
          svnUrl,
          checkoutTempDir,
          SVNRevision.UNDEFINED, // pegRevision
          SVNRevision.HEAD, // revision
          "\n", // format of EOL
          true, // allowUnversionedObstructions
          SVNDepth.FILES);
        } catch (SVNException e) {
          if (e.getCause()!=null && e.getCause().getClass().equals(SocketTimeoutException.class)) {
            if (i == TIMEOUT_RETRYING-1) {
              helper.getLog().warn(
                  String.format(
                      "Cannot contact the following svn url: '%s', " +
                      "in order to perform export",
                      svnUrlStr, project.getGroupId(), project.getArtifactId()), e);
              return null;
            } else {
              helper.getLog().warn(
                  String.format("Timeout occured, retry svn export for: '%s'", svnUrl));
              continue;
            }
          } else {
            
            // The url may be wrong or the POM not yet committed ; so just warn
            helper.getLog().warn(
                String.format("Cannot export SVN url '%s' : %s\n" +
                		"Maybe it is incorrect in %s:%s POM ; or it is normal if POM has just been added locally.", svnUrlStr, e.getMessage(), 
                project.getGroupId(), project.getArtifactId()));
            return null;
          }
        }
      // Reached only after a successful export, which ends the retry loop.
      break;
      }
      } finally {
        // Runs on every path out of the loop, including the early null returns.
        svnClientManager.dispose();
      }
      File checkedOutPom = new File(checkoutTempDir, "pom.xml");
      if(checkedOutPom.exists())
      {
        String version = VersionUtil.findVersionInPom(checkedOutPom);
        // A POM with no version is still returned as null, but it is not cached.
        if (version != null) {
          trunkSnapshotVersionsMap.put(project, version);
        }
        return version;
      }
      else
      {
        throw new EnforcerRuleException(String.format("SVN url '%s' does not contain any POM file.", svnUrlStr));
      }
    }
    else
    {
      throw new EnforcerRuleException(String.format("Project %s:%s has no scm connection defined!", project.getArtifactId(), project.getVersion()));
    }
  }


}
