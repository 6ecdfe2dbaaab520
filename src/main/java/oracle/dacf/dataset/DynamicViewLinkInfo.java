package oracle.dacf.dataset;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.ViewObject;

/**
 *  Data structure used to specify a ViewLink that will be dynamically
 *  created at runtime.
 */

public class DynamicViewLinkInfo extends MasterLink
{
  // Variable names in this data structure can be confusing
  // Check the following example to clarify this~
  //
  //  Given the following:
  //      Artist pulls back Performances
  //          Performance.EventId = Artist.EventId
  //      The DynamicVewLinkInfo could be
  //          _master = Artist ViewObject
  //          _srcCols = {"EventId"}
  //          _dstCols = {"EventId"}
  //

  String[] _srcCols = null;
  String[] _dstCols = null;

  public DynamicViewLinkInfo()
  {
    super();
  }

  public DynamicViewLinkInfo(RowSetInfo master, String[] srcCols, String[] dstCols)
  {
    _master = master;
    _srcCols = srcCols;
    _dstCols = dstCols;
  }

  public String[] getMasterJoinColumns()
  {
    return _srcCols;
  }
  public String[] getDetailJoinColumns()
  {
    return _dstCols;
  }
  public void createViewLink(ApplicationModule container, ViewObject detail)
  {
    // TODO handle calculating atributes from attr lists
    int colCount = _srcCols.length;

    // Columns pair up by position, and the extras on the longer side are ignored. For example, 3
    // source and 2 detail columns link on the first 2 pairs only.
    if (_dstCols.length < colCount)
      colCount = _dstCols.length;

    AttributeDef[] x_master = new AttributeDef[colCount];
    AttributeDef[] x_detail = new AttributeDef[colCount];


    ViewObject mymaster = _master.getViewObject();
    String viewLinkName = _makeUniqueName();

    for (int i=0;i<colCount;i+=1)
    {
      x_master[i] = mymaster.findAttributeDef(_srcCols[i]);
      x_detail[i] = detail.findAttributeDef(_dstCols[i]);
    }

    // The accessor name is the link name plus "Accessor".
    container.createViewLinkBetweenViewObjects(viewLinkName, 
                                      viewLinkName+"Accessor",
                                      mymaster, 
                                      x_master, 
                                      detail, 
                                      x_detail, 
                                      null);
  }

  public synchronized Object clone()
  {
    // The clone shares the master and both column arrays with the original.
    return new DynamicViewLinkInfo(_master, _srcCols, _dstCols);
  }
}
