package oracle.apps.fnd.security;

import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;

/**
 * A tag found by HTMLTagParser: its whole text, its name, its attributes
 * (HTMLAttr) and whether it is a start tag.
 */
public class HTMLTag
{
    public static final String RCS_ID = "$Header: HTMLTag.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

    private final String mTag;
    private final String mTagName;
    private final Vector mAttrs;
    private final boolean mStartTag;

    public HTMLTag(String tag, String tagName, Vector attrs, boolean startTag)
    {
        mTag = tag;
        mTagName = tagName;
        mAttrs = attrs == null ? new Vector() : attrs;
        mStartTag = startTag;
    }

    /** The text of the whole tag. */
    public String getTag() { return mTag; }

    public String getTagName() { return mTagName; }

    public Vector getAttrs() { return mAttrs; }

    public boolean isStartTag() { return mStartTag; }

    /** The length of the tag's text. */
    public int length() { return mTag.length(); }

    public String toString() { return mTag; }
}
