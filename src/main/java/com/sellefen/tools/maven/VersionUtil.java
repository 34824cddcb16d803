package com.sellefen.tools.maven;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;

/**
 * Reads versions from pom files.
 */
public final class VersionUtil
{
  private VersionUtil()
  {
  }

  /** The version the pom declares for its project, else its parent's; null where it has none. */
  public static String findVersionInPom(File pom) throws Exception
  {
    Reader reader = new FileReader(pom);
    try
    {
      Model model = new MavenXpp3Reader().read(reader);
      if (model.getVersion() != null)
        return model.getVersion();
      return model.getParent() == null ? null : model.getParent().getVersion();
    }
    finally
    {
      reader.close();
    }
  }
}
