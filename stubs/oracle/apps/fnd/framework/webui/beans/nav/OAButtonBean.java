/*
 * Stand-in for the page framework's button bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.nav;

import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.beans.nav.LinkBean;

public class OAButtonBean extends LinkBean implements OAWebBean
{
}
