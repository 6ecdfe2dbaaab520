/*
 * Holds the names of a view link definition and its source and destination view usages.
 */
package oracle.jbo.server;

class ViewLinkUsage {
    String mName;
    String mViewLinkDefName;
    String mSrcViewUsageName;
    String mDstViewUsageName;
} // class ViewLinkUsage
