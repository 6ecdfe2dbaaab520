/*
 * Stand-in for the page framework's radio group bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.message;

import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.beans.message.MessageRadioGroupBean;

public class OAMessageRadioGroupBean extends MessageRadioGroupBean implements OAWebBean
{
}
