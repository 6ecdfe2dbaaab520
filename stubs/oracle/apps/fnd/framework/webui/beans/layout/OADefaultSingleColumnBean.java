/*
 * Stand-in for the page framework's single column region bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.layout;

import oracle.apps.fnd.framework.webui.beans.OAWebBean;

public class OADefaultSingleColumnBean extends OAHeaderBean implements OAWebBean
{
}
