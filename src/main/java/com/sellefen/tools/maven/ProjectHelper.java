package com.sellefen.tools.maven;

import java.util.Arrays;
import java.util.List;

import org.apache.maven.execution.MavenSession;
import org.apache.maven.project.MavenProject;

/**
 * Static helpers shared by the mojos and the enforcer rules.
 */
public final class ProjectHelper
{
  private static final String IN_HOUSE_GROUP_ID = "com.sellefen";

  private static final List<String> SVN_SECTIONS = Arrays.asList(
      SvnSection.STABLE, SvnSection.COOKING, SvnSection.PROD, SvnSection.BOOTSTRAP, SvnSection.EXPERIMENTAL);

  private ProjectHelper()
  {
  }

  /** Whether the artifact is an in-house one: groupId com.sellefen or below it. */
  public static boolean isPetalsLinkProject(String groupId, String artifactId)
  {
    return groupId != null && (groupId.equals(IN_HOUSE_GROUP_ID) || groupId.startsWith(IN_HOUSE_GROUP_ID + "."));
  }

  /** Whether the project is an aggregator (root builder): it declares modules. */
  public static boolean isAggregatorProject(MavenProject project)
  {
    return !project.getModules().isEmpty();
  }

  /**
   * The SvnSection constant named by a path segment of the project's scm connection, or
   * SvnSection.UNKNOWN where there is no connection or no such segment.
   */
  public static String guessMavenProjectSvnSection(MavenProject project)
  {
    if (project.getScm() == null || project.getScm().getConnection() == null)
      return SvnSection.UNKNOWN;

    for (String segment : project.getScm().getConnection().split("/"))
    {
      if (SVN_SECTIONS.contains(segment))
        return segment;
    }
    return SvnSection.UNKNOWN;
  }

  /** The projects of the session. */
  public static List<MavenProject> getProjects(MavenSession session, MavenProject project)
  {
    return session.getProjects();
  }

  /** The projects of the session, in build order. */
  public static List<MavenProject> getSortedProjects(MavenSession session, MavenProject project)
  {
    return session.getSortedProjects();
  }

  /** The session's project with these coordinates, or null. */
  public static MavenProject findMavenProjectInReactor(MavenSession session, String groupId, String artifactId)
  {
    for (MavenProject project : session.getProjects())
    {
      if (project.getGroupId().equals(groupId) && project.getArtifactId().equals(artifactId))
        return project;
    }
    return null;
  }
}
