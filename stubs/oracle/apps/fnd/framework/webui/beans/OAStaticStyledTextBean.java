/*
 * Stand-in for the page framework's static styled text bean (the framework and its renderer can't
 * be had): a text that may carry a destination.
 */
package oracle.apps.fnd.framework.webui.beans;

import oracle.cabo.ui.beans.nav.LinkBean;

public class OAStaticStyledTextBean extends LinkBean implements OAWebBean
{
}
