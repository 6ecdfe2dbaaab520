/*
 * Declares no methods, only version-recording constants; CipherCache stores and returns its cached
 * ciphers as values of this type.
 */
package oracle.apps.fnd.security;

import oracle.apps.fnd.common.VersionInfo;

interface CipherAlgorithm {

    public static final String RCS_ID="$Header: CipherAlgorithm.java 115.0 2004/04/09 19:41:19 rnix noship $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");
}
