/*
 * Stand-in for the page framework's hierarchy grid bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.table;

import oracle.apps.fnd.framework.webui.OAPageContext;

public class OAHGridBean extends OATableBean
{
  /** This stand-in renders nothing: there is no grid state to prepare. */
  public void prepareForRendering(OAPageContext pageContext)
  {
  }

  /** This stand-in keeps no cached grid state. */
  public void clearCache(OAPageContext pageContext)
  {
  }
}
