/*
 * Holds hidden parameters as interface fields, which are implicitly static and final, so any class
 * can read them directly without an instance.
 */
package oracle.apps.bis.pmv.common;

import oracle.apps.fnd.common.VersionInfo;

/**
 *  To hold some "hidden" parameters
 *    _use_old_query_builder
 */
public interface PMVHiddenParameters
{
public static final String RCS_ID="$Header: PMVHiddenParameters.java 115.0 2003/03/10 23:32:57 devuser3 noship $";
public static final boolean RCS_ID_RECORDED =
        oracle.apps.fnd.common.VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

    /**
     * Defaults to "NO".
     */
    public String _use_old_query_builder = "NO";
}
