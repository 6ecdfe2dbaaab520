/*
 * Stand-in for the page framework's web bean constants (the framework can't be had): the values
 * the controllers hand to the page context and the bean styles createWebBean knows.
 */
package oracle.apps.fnd.framework.webui;

import oracle.cabo.ui.UIConstants;

public interface OAWebBeanConstants extends UIConstants
{
  public static final String ADD_BREAD_CRUMB_YES = "Y";
  public static final String ADD_BREAD_CRUMB_NO = "N";
  public static final String ADD_BREAD_CRUMB_SAVE = "S";

  public static final byte KEEP_MENU_CONTEXT = 0;
  public static final byte RESET_MENU_CONTEXT = 1;
  public static final byte REMOVE_MENU_CONTEXT = 2;
  public static final byte GUESS_MENU_CONTEXT = 3;

  public static final byte IGNORE_MESSAGES = 99;

  /** Processing phases of a bean tree, as the host runs them. */
  public static final String PROCESS_REQUEST = "processRequest";
  public static final String PROCESS_FORM_DATA = "processFormData";
  public static final String PROCESS_FORM_REQUEST = "processFormRequest";

  /** Bean styles for createWebBean. */
  public static final String NAVIGATION_BAR = "NAVIGATION_BAR";
  public static final String LINK_BEAN = "LINK_BEAN";
}
