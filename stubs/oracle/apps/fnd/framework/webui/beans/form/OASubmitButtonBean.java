/*
 * Stand-in for the page framework's submit button bean (the framework and its renderer can't be had).
 */
package oracle.apps.fnd.framework.webui.beans.form;

import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.ui.beans.form.FormElementBean;

public class OASubmitButtonBean extends FormElementBean implements OAWebBean
{
}
