package oracle.jbo.server.xml;

/**
 * An element type (VersionUtil's element types) and the definition version (major, minor) a
 * version handler converts it from.
 */
public class VersionTag
{
   public int mElementTag;
   public short mFromMajorVer;
   public short mFromMinorVer;

   public VersionTag(int elementTag, short fromMajorVer, short fromMinorVer)
   {
      mElementTag = elementTag;
      mFromMajorVer = fromMajorVer;
      mFromMinorVer = fromMinorVer;
   }
}
