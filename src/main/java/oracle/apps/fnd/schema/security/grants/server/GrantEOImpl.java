package oracle.apps.fnd.schema.security.grants.server;

import java.nio.ByteBuffer;
import java.util.UUID;

import oracle.apps.fnd.common.VersionInfo;
import oracle.jbo.AttributeList;
import oracle.jbo.domain.Raw;
import oracle.jbo.server.EntityImpl;

/**
 * Entity of a grant (FND_GRANTS).
 */
public class GrantEOImpl extends EntityImpl
{
  public static final String RCS_ID = "$Header: GrantEOImpl.java $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.schema.security.grants.server");

  public GrantEOImpl()
  {
  }

  /**
   * A new grant takes a new globally unique id (16 bytes) as its GrantGuid.
   */
  protected void create(AttributeList attributeList)
  {
    super.create(attributeList);
    UUID uuid = UUID.randomUUID();
    ByteBuffer guid = ByteBuffer.allocate(16);
    guid.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
    setAttribute("GrantGuid", new Raw(guid.array()));
  }
}
