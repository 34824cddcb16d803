/*
 * Fails the rule whenever evaluating the ${eclipse.shortGroupId} expression yields null for the
 * current project.
 */
package com.sellefen.tools.maven.enforcerrules;

import org.apache.maven.enforcer.rule.api.EnforcerRuleException;
import org.apache.maven.enforcer.rule.api.EnforcerRuleHelper;

public class EclipseShortGroupIdMustBeDefined extends AbstractRule
{

  @Override
  protected void doExecute(EnforcerRuleHelper helper) throws Exception
  {
    String eclipseShortGroupId = (String)helper.evaluate("${eclipse.shortGroupId}");
    if (eclipseShortGroupId==null)
      throw new EnforcerRuleException("Project eclipse.shortGroupId must be defined!.");
  }

}
