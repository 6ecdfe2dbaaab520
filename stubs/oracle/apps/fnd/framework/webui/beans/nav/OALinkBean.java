/*
 * Stand-in for the page framework's link bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.nav;

import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.beans.nav.LinkBean;

public class OALinkBean extends LinkBean implements OAWebBean
{
}
