/*
 * Stand-in for the page framework's message styled text bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.message;

import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.beans.form.FormElementBean;

public class OAMessageStyledTextBean extends FormElementBean implements OAWebBean
{
}
