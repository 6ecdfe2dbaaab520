/*
 * Describes a view link from a master RowSetInfo to a detail view object, by view-link definition
 * name. createViewLink asks the application module to create the link only when the master and
 * detail view objects share no view-link name. clone copies the master and the name.
 */
package oracle.dacf.dataset;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ViewObject;

public class ViewLinkInfo extends MasterLink {
  String _viewLinkName = null;

  public ViewLinkInfo() {
  }

  public ViewLinkInfo(RowSetInfo rsi, String viewLinkName) {
    _master = rsi;
    _viewLinkName = viewLinkName;
  }

  public void setViewLinkName(String viewLinkName) {
    _viewLinkName = viewLinkName;
  }

  public String getViewLinkName() {
    return _viewLinkName;
  }

  public void createViewLink(ApplicationModule am,
                             ViewObject linkedViewObject) {

    ViewObject masterViewObject = _master.getViewObject();
    boolean bExist = false;
    String[] strMaster = masterViewObject.getViewLinkNames();
    String[] strDetail = linkedViewObject.getViewLinkNames();
    // If either name array is null, the link is treated as absent and is created.
    if (strMaster != null && strDetail != null) {
      out:
      for (int i = 0; i < strMaster.length; i++) {
        for (int j = 0; j < strDetail.length; j++) {
          if (strMaster[i].equals(strDetail[j])) {
            bExist = true;
            // The labelled break leaves both loops at the first shared name.
            break out;
          }
        }
      }
    }
    if (!bExist)
      am.createViewLink(_makeUniqueName(), _viewLinkName, masterViewObject, linkedViewObject);
  }


  public synchronized Object clone() {
    return new ViewLinkInfo(_master, _viewLinkName);
  }
}
