package com.sellefen.tools.maven;

/**
 * The sections of the Subversion repository that a project can live in. Strings, so that a guess
 * can be kept in a String and used as a map key.
 */
public final class SvnSection
{
  public static final String STABLE = "stable";
  public static final String COOKING = "cooking";
  public static final String PROD = "prod";
  public static final String BOOTSTRAP = "bootstrap";
  public static final String EXPERIMENTAL = "experimental";
  public static final String UNKNOWN = "unknown";

  private SvnSection()
  {
  }
}
