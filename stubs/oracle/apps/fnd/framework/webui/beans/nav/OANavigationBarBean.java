/*
 * Stand-in for the page framework's step navigation bar bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.nav;

import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.beans.nav.NavigationBarBean;

public class OANavigationBarBean extends NavigationBarBean implements OAWebBean
{
}
