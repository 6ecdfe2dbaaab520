/*
 * Stand-in for the page framework's customization constants (the framework can't be had): the
 * customization levels a personalization is saved at.
 */
package oracle.apps.fnd.framework.custom;

public interface CustomizationConstants
{
  public static final int FUNCTION_LEVEL = 25;
  public static final int LOCALIZATION_LEVEL = 30;
  public static final int SITE_LEVEL = 60;
  public static final int ORGANIZATION_LEVEL = 70;
  public static final int RESPONSIBILITY_LEVEL = 90;
  public static final int USER_LEVEL = 100;
}
