package com.sellefen.tools.maven;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.maven.project.MavenProject;

/**
 * Reads the Subversion working-copy data that older clients leave in .svn/entries.
 */
public final class SvnUtil
{
  /** The working-copy URL: the first line that is a URL, or an url="..." attribute (XML format). */
  private static final Pattern URL_PATTERN = Pattern.compile("^\\s*(?:url=\")?([a-z+]+://[^\"\\s]+)");

  private SvnUtil()
  {
  }

  /** scm:svn: plus the URL recorded in basedir/.svn/entries; null where there is none to read. */
  public static String grepScmConnectionFromSvnEntries(MavenProject project)
  {
    File entries = new File(project.getBasedir(), ".svn/entries");
    try
    {
      for (String line : Files.readAllLines(entries.toPath(), StandardCharsets.UTF_8))
      {
        Matcher matcher = URL_PATTERN.matcher(line);
        if (matcher.find())
          return "scm:svn:" + matcher.group(1);
      }
    }
    catch (IOException e)
    {
      // missing or unreadable
    }
    return null;
  }
}
