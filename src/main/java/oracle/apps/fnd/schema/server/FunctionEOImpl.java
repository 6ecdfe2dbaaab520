package oracle.apps.fnd.schema.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OADBTransaction;
import oracle.jbo.AttributeList;
import oracle.jbo.server.EntityImpl;

/**
 * Entity of a function or permission (FND_FORM_FUNCTIONS_VL).
 */
public class FunctionEOImpl extends EntityImpl
{
  public static final String RCS_ID = "$Header: FunctionEOImpl.java $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.schema.server");

  public FunctionEOImpl()
  {
  }

  /**
   * A new row takes its FunctionId from the sequence FND_FORM_FUNCTIONS_S.
   */
  protected void create(AttributeList attributeList)
  {
    super.create(attributeList);
    setAttribute("FunctionId", ((OADBTransaction)getDBTransaction()).getSequenceValue("FND_FORM_FUNCTIONS_S"));
  }
}
