package oracle.apps.fnd.common;

import java.util.Hashtable;

/**
 * The lookup codes of a lookup type (FND_LOOKUPS, or FND_LOOKUP_VALUES of a
 * view application) in the context's language and security group, read once
 * into the JVM's lookup cache.
 */
public class Lookups
{
    public static final String RCS_ID = "$Header: Lookups.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

    private final AppsContext mCtx;
    private final LookupCache mCache;

    public Lookups(AppsContext ctx)
    {
        mCtx = ctx;
        mCache = new LookupCache(ctx);
    }

    /** The LookupObjects of a FND_LOOKUPS type by lookup code; null if the type has none. */
    public Hashtable getLookupObjects(String lookupType)
    {
        return getLookupObjects(lookupType, 0);
    }

    /** The LookupObjects of the type of the view application (0: FND_LOOKUPS) by lookup code. */
    public Hashtable getLookupObjects(String lookupType, int viewAppId)
    {
        Integer secGrp = new Integer(mCtx.getSecurityGroupID());
        Hashtable bySecGrp = (Hashtable) mCache.get(mCache.buildKey(lookupType, viewAppId));
        if (bySecGrp == null || bySecGrp.get(secGrp) == null) {
            if (!mCache.load(mCache.buildKey(lookupType, viewAppId, secGrp.intValue()), mCtx.getCurrLangCode()))
                return null;
            bySecGrp = (Hashtable) mCache.get(mCache.buildKey(lookupType, viewAppId));
        }
        return bySecGrp == null ? null : (Hashtable) bySecGrp.get(secGrp);
    }

    /** The lookup of the FND_LOOKUPS type with the code, or null. */
    public LookupObject getLookupObject(String lookupType, String lookupCode)
    {
        Hashtable codes = getLookupObjects(lookupType);
        return codes == null || lookupCode == null ? null : (LookupObject) codes.get(lookupCode);
    }
}
