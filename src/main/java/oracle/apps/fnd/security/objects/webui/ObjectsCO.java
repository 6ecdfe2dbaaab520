/*
 * Controls the object details page: on render it loads the object's row, its instance sets and its
 * grants into the application module by ObjectId, titles the page with the object code, and then
 * sets up the delete button. On submit, DeleteMe shows a delete warning, DeleteYesButton removes
 * and commits the object row, and Apply commits pending edits; the last two post a confirmation
 * naming the code and forward to the objects page. A private validation checks the edited row
 * against FND_TABLES and FND_COLUMNS. It requires a code with no spaces, an existing table for the
 * application, each key column given with both a name and a type and present in that table, and no
 * repeated key column name.
 */
package oracle.apps.fnd.security.objects.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.security.menufunction.webui.Utils;
import oracle.apps.fnd.security.objects.server.ObjectAMImpl;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.RowIterator;
import oracle.jbo.RowSet;
import oracle.jbo.ViewObject;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.ViewObjectImpl;

/**
 * Controller for Objects Page
 */
public class ObjectsCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: ObjectsCO.java 115.13 2004/11/19 21:04:52 devuser noship $";
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.objects.webui");

  /**
   * Layout and page setup logic for a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    OAApplicationModule am = pageContext.getApplicationModule(webBean);

    // The id is read through Utils.getAttrValue using the ObjectId name and the ObjectsEditVO view
    // object; when it yields null, no view object is initialised and the title is left as it is.
    String objectId = Utils.getAttrValue(pageContext, webBean,
                                         "ObjectId",
                                         "ObjectsEditVO");
    // The same one-element argument array, holding the id as a string, is passed to all three init
    // calls so that the object row, its instance sets and its grants are all loaded for the same
    // id.
    if(objectId != null) {
      Serializable[] params = {objectId};
      am.invokeMethod("initObjectsEditVO", params);
      // need to reset objectInstanceVO
      am.invokeMethod("initObjectInstanceSetsEditVO", params);
      // need to reset grant vo

      am.invokeMethod("getGrantsByObjectId", params);

      String code = Utils.getAttrValue(pageContext, webBean,
                                         "Code",
                                         "ObjectsEditVO");

      Utils.setTitle(pageContext, webBean, code);
    }

    // Called on every render, whether or not an ObjectId was found.
    Utils.deleteButtonInObject(webBean, am);

  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
    OAApplicationModule am = pageContext.getApplicationModule(webBean);

    // The code is read before any delete, so the confirmation message can still name the object
    // after its row has been removed and committed.
    String code = Utils.getAttrValue(pageContext, webBean, "Code", "ObjectsEditVO");
    // Each flag is true when its button's parameter is present in the request, whatever its value.
    boolean bDelete    = pageContext.getParameter("DeleteMe") == null ? false : true;
    boolean bDeleteYes = pageContext.getParameter("DeleteYesButton") == null ? false : true;
    boolean bApply     = pageContext.getParameter("Apply") == null ? false : true;
    // DeleteMe and DeleteYesButton exclude each other, with DeleteMe winning if both arrive; Apply
    // is tested separately and can run after either of them.
    if (bDelete)
    {
      Utils.addDeleteWarning(pageContext, code);
    }
    else if (bDeleteYes)
    {
      ApplicationModule applicationModule=(ApplicationModule) am;
      //get the row that I want to delete
      RowIterator rsi = (RowIterator)applicationModule.findViewObject("ObjectsEditVO");
      // Only the first row of ObjectsEditVO is removed; the commit that follows makes the removal
      // permanent.
      rsi.first().remove();
      am.invokeMethod("commit");

      //show notification
      MessageToken[] tokens = new MessageToken[1];
      tokens[0] = new MessageToken("OBJECT", code);
      OAException message = new OAException("FND", "FND_CONFIRM_DELETE", tokens,
                                             OAException.CONFIRMATION, null);
      pageContext.putDialogMessage(message);

    }
    if (bApply)
    {
      // Any exception from commit leaves this method before the message is posted and before the
      // forward.
      am.invokeMethod("commit");

      //show notification
      MessageToken[] tokens = new MessageToken[1];
      tokens[0] = new MessageToken("OBJECT", code);
      OAException message = new OAException("FND", "FND_CONFIRM_UPDATE", tokens,
                                             OAException.CONFIRMATION, null);
      pageContext.putDialogMessage(message);
    }

    // Forwarding only after an Apply or a confirmed delete keeps a DeleteMe submit on this page,
    // where its warning is shown.
    if (bApply || bDeleteYes)
      pageContext.forwardImmediately("FND_FUNC_OBJECTS",
                                    (byte) 0,
                                    null,
                                    null,
                                    true,
                                    "N");

  }

  /**
   * Returns false on the first failed check and true only when every check passes; it reads the
   * first row of ObjectsEditVO and looks up the table and its key columns with queries built from
   * that row's values.
   */
  private boolean validateCurrentRecord(OAPageContext pageContext, OAWebBean webBean) {
    int k;
    String columnWhereClause = null;
    String databaseWhereClause = null;
    int pkCount = 5;
    StringBuffer stringbuffer = new StringBuffer(500);
    ObjectAMImpl objectamimpl = (ObjectAMImpl)pageContext.getApplicationModule(webBean);
    ViewObjectImpl objectanddatabaseobjectvoimpl = (ViewObjectImpl)objectamimpl.getObjectsEditVO();
    AttributeList attributeList = objectanddatabaseobjectvoimpl.first();
    // One buffer is reused for each value, so it is cleared after every append; the four required
    // attributes are turned into trimmed strings.
    String databaseObjectName = stringbuffer.append(attributeList.getAttribute("DatabaseObjectName")).toString().trim();
    stringbuffer.setLength(0);
    String applicationId = stringbuffer.append(attributeList.getAttribute("ApplicationId")).toString().trim();
    stringbuffer.setLength(0);
    String pk1ColumnName = stringbuffer.append(attributeList.getAttribute("Pk1ColumnName")).toString().trim();
    stringbuffer.setLength(0);
    String pk1ColumnType = stringbuffer.append(attributeList.getAttribute("Pk1ColumnType")).toString().trim();
    stringbuffer.setLength(0);
    String code = null;
    String pk2ColumnName = null;
    String pk2ColumnType = null;
    String pk3ColumnName = null;
    String pk3ColumnType = null;
    String pk4ColumnName = null;
    String pk4ColumnType = null;
    String pk5ColumnName = null;
    String pk5ColumnType = null;
    // The optional attributes stay null when unset; otherwise each is turned into a string and
    // trimmed, which also removes the leading space put before it.
    if(attributeList.getAttribute("Code") != null)
      code = new StringBuffer(" ").append(attributeList.getAttribute("Code")).toString().trim();
    if(attributeList.getAttribute("Pk2ColumnName") != null)
      pk2ColumnName = new StringBuffer(" ").append(attributeList.getAttribute("Pk2ColumnName")).toString().trim();
    if(attributeList.getAttribute("Pk2ColumnType") != null)
      pk2ColumnType = new StringBuffer(" ").append(attributeList.getAttribute("Pk2ColumnType")).toString().trim();
    if(attributeList.getAttribute("Pk3ColumnName") != null)
      pk3ColumnName = new StringBuffer(" ").append(attributeList.getAttribute("Pk3ColumnName")).toString().trim();
    if(attributeList.getAttribute("Pk3ColumnType") != null)
      pk3ColumnType = new StringBuffer(" ").append(attributeList.getAttribute("Pk3ColumnType")).toString().trim();
    if(attributeList.getAttribute("Pk4ColumnName") != null)
      pk4ColumnName = new StringBuffer(" ").append(attributeList.getAttribute("Pk4ColumnName")).toString().trim();
    if(attributeList.getAttribute("Pk4ColumnType") != null)
      pk4ColumnType = new StringBuffer(" ").append(attributeList.getAttribute("Pk4ColumnType")).toString().trim();
    if(attributeList.getAttribute("Pk5ColumnName") != null)
      pk5ColumnName = new StringBuffer(" ").append(attributeList.getAttribute("Pk5ColumnName")).toString().trim();
    if(attributeList.getAttribute("Pk5ColumnType") != null)
      pk5ColumnType = new StringBuffer(" ").append(attributeList.getAttribute("Pk5ColumnType")).toString().trim();

    //needs to get the query for view objects you need to create
    String databaseObjectVO = "TempDatabaseVO";
    String columnVO = "TempColumnVO";
    // The lookups use the view object names DBObjectsVO and ColumnsOfFndVO; the Temp names are
    // used only when a view object has to be created from a query.
    String correctDatabaseObjectVO = "DBObjectsVO";
    String correctColumnVO = "ColumnsOfFndVO";
    String tableQuery =
      "SELECT * " +
      "FROM FND_TABLES"  ;

    // For table MY_TABLE in application 0 this gives TABLE_NAME LIKE 'MY_TABLE' AND APPLICATION_ID
    // LIKE 0; the name is quoted and the id is not.
    String tableVOWhereBase =
      new StringBuffer("TABLE_NAME LIKE '").append(databaseObjectName).append("' AND APPLICATION_ID LIKE ").append(applicationId).toString();
    String columnQuery =
      " SELECT C.COLUMN_NAME COLUMN_NAME, C.APPLICATION_ID APPLICATION_ID, C.TABLE_ID, T.TABLE_NAME TABLE_NAME" +
      " FROM FND_COLUMNS C, FND_TABLES T " +
      " WHERE C.TABLE_ID = T.TABLE_ID ";
    // The column filter ends with COLUMN_NAME LIKE, and the loop below appends a quoted key column
    // name, so for column ITEM_ID the full clause ends AND COLUMN_NAME LIKE 'ITEM_ID'.
    String columnVOWhereBase =
              new StringBuffer(" TABLE_NAME LIKE '").append(databaseObjectName).append("' AND APPLICATION_ID LIKE ").append(applicationId).append(" AND COLUMN_NAME LIKE ").toString();

    ViewObject databaseObjectVO_vo = null;
    ViewObject columnVO_vo = null;

    ViewObject correctDatabaseObjectVO_vo = null;
    ViewObject correctColumnVO_vo = null;

    // find the view objects, creating them from the queries when missing
    correctDatabaseObjectVO_vo = ((ApplicationModuleImpl)objectamimpl).findViewObject(correctDatabaseObjectVO);
    // When the application module has no view object under the looked-up name, one is created at
    // run time from the raw query under the Temp name.
    if(correctDatabaseObjectVO_vo == null)
      correctDatabaseObjectVO_vo = ((ApplicationModuleImpl)objectamimpl).createViewObjectFromQueryStmt(databaseObjectVO, tableQuery);

    correctColumnVO_vo = ((ApplicationModuleImpl)objectamimpl).findViewObject(correctColumnVO);
    if(correctColumnVO_vo == null)
      correctColumnVO_vo = ((ApplicationModuleImpl)objectamimpl).createViewObjectFromQueryStmt(columnVO, columnQuery);

    // A code that contains a space fails at once, before any query runs.
    if(code.indexOf(' ') != -1) //code must not contain spaces
      return false;

    // The where clause is cleared and then set, so no clause from an earlier call stays on the
    // view object.
    correctDatabaseObjectVO_vo.setWhereClause(null);
    correctDatabaseObjectVO_vo.setWhereClause(tableVOWhereBase);
    ((RowSet)correctDatabaseObjectVO_vo).executeQuery();
    ((RowIterator)correctDatabaseObjectVO_vo).setCurrentRowAtRangeIndex(0);
    // After the query the first row is made current; no current row means no table matches that
    // name and application, and validation fails.
    if(((RowIterator)correctDatabaseObjectVO_vo).getCurrentRow() == null)
      return false;

    // Key column slots 1 to 5 are checked in turn; pkCount fixes the count at five, matching the
    // five name and type pairs read above.
    for(k=1; k<pkCount+1; k++)
    {
      columnWhereClause = null;
      stringbuffer.setLength(0);
      correctColumnVO_vo.setWhereClause(null);
      switch(k) {
        case 1:
          // A name without a type, or a type without a name, fails validation in every slot.
          if((pk1ColumnName == null && pk1ColumnType != null) || (pk1ColumnName != null && pk1ColumnType == null))
            return false;
          columnWhereClause = stringbuffer.append(columnVOWhereBase).append("'").append(pk1ColumnName).append("'").toString();
          stringbuffer.setLength(0);
          break;
        case 2:
          if((pk2ColumnName == null && pk2ColumnType != null) || (pk2ColumnName != null && pk2ColumnType == null))
            return false;
          // An empty slot is skipped: continue applies to the for loop rather than the switch, so
          // it moves on to the next k and the column query below is not run.
          if(pk2ColumnName == null && pk2ColumnType == null)
            continue;
          columnWhereClause = stringbuffer.append(columnVOWhereBase).append("'").append(pk2ColumnName).append("'").toString();
          stringbuffer.setLength(0);
          break;
        case 3:
          if((pk3ColumnName == null && pk3ColumnType != null) || (pk3ColumnName != null && pk3ColumnType == null))
            return false;
          if(pk3ColumnName == null && pk3ColumnType == null)
            continue;
          columnWhereClause = stringbuffer.append(columnVOWhereBase).append("'").append(pk3ColumnName).append("'").toString();
          stringbuffer.setLength(0);
          break;
        case 4:
          if((pk4ColumnName == null && pk4ColumnType != null) || (pk4ColumnName != null && pk4ColumnType == null))
            return false;
          if(pk4ColumnName == null && pk4ColumnType == null)
            continue;
          columnWhereClause = stringbuffer.append(columnVOWhereBase).append("'").append(pk4ColumnName).append("'").toString();
          stringbuffer.setLength(0);
          break;
        case 5:
          if((pk5ColumnName == null && pk5ColumnType != null) || (pk5ColumnName != null && pk5ColumnType == null))
            return false;
          if(pk5ColumnName == null && pk5ColumnType == null)
            continue;
          columnWhereClause = stringbuffer.append(columnVOWhereBase).append("'").append(pk5ColumnName).append("'").toString();
          stringbuffer.setLength(0);
          break;
        default:
          break;
      }
      // Each key column that is present gets its own query; at least one matching FND_COLUMNS row
      // for the table, application and column name is needed to go on.
      correctColumnVO_vo.setWhereClause(columnWhereClause);
      stringbuffer.setLength(0);
      ((RowSet)correctColumnVO_vo).executeQuery();
      ((RowIterator)correctColumnVO_vo).setCurrentRowAtRangeIndex(0);
      if(((RowIterator)correctColumnVO_vo).getCurrentRow() == null)
        return false;
    }

    //check duplicate
    String[] stringarray = {pk1ColumnName, pk2ColumnName, pk3ColumnName, pk4ColumnName, pk5ColumnName};
    // Runs only after every present column was found, and a duplicate is reported as a plain false
    // like any other failed check.
    if(checkForDuplicate(stringarray)) {
      return false;
    }
    return true;
  }

  /**
   * Returns true when any two non-null entries are equal, comparing each entry with every later
   * one; nulls are ignored, so empty key slots never count as duplicates.
   */
  private boolean checkForDuplicate(String[] stringarray) {

    for(int i=0; i<stringarray.length-1; i++) {
      if(stringarray[i] != null) {
        for(int j=i+1; j<stringarray.length; j++) {
          if(stringarray[j] != null) {
            // For {ID, null, ID, null, null}, i = 0 and j = 2 match and true is returned; {ID,
            // NAME, null, null, null} has no equal pair and gives false.
            if(stringarray[i].equals(stringarray[j]))
              return true;
          }
        }
      }
    }
    return false;
  }
}
