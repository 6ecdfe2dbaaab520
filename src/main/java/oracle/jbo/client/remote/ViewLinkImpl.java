package oracle.jbo.client.remote;

import java.util.Hashtable;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;
import oracle.jbo.common.PropertiesHelper;
import oracle.jbo.common.StructureDefHelper;

/**
 * The ViewLinkImpl class represents an association definition between two
 * view objects in jClient.
 */
public class ViewLinkImpl extends PropertiesHelper implements ViewLink {
    protected int mId;
    protected String mName;
    protected String mFullName;
    protected String mDefName;
    protected String mDefFullName;
    protected ViewObject mSrc;
    protected ViewObject mDest;
    protected ApplicationModuleImpl mAM; // parent ApplicationModuleImpl

    /**
     * src and dest must be ViewUsageImpl instances. Otherwise the casts throw before the link is
     * registered.
     */
    ViewLinkImpl(ApplicationModuleImpl am, int remoteId, String name,
                 String fullName, String defName, String defFullName,
                 ViewObject src, ViewObject dest) {
        mAM = am;
        mId = remoteId;
        mName = name;
        mFullName = fullName;
        mDefName = defName;
        mDefFullName = defFullName;
        mSrc = src;
        mDest = dest;
        ((ViewUsageImpl)mSrc).addViewLink(this);
        ((ViewUsageImpl)mDest).addViewLink(this);
        // Registration comes after both view objects hold the link, so a registered link is always
        // attached to both.
        mAM.registerObject(mId, this);
    }

    /**
     * Builtin property. Name of the view link instance.
     * @return The name of the view link instance or null
     */
    public String getName() {
        return mName;
    }

    /**
     * Builtin property. Fully qualified name of the view link instance.
     * @return The fully qualified view link name
     */
    public String getFullName() {
        return mFullName;
    }

    /**
     * Builtin property. Name of the view link definition.
     * @return The name of the view link definition or null
     */
    public String getDefName() {
        return mDefName;
    }

    /**
     * Builtin property. Fully qualified name of the view link definition.
     * @return The fully qualified view link definition name
     */
    public String getDefFullName() {
        return mDefFullName;
    }

    // removes view link from this and its source/destination view object
    public void remove() {
        // The accessor is looked up first, while the link is still attached to its source. After
        // teardown the lookup could no longer find it.
        AttributeDef accessor = null;
        if (mSrc != null) {
            accessor = mSrc.findViewLinkAccessor(this);
        }
        // unregister and clear from this
        if (mAM != null) {
            // Each step nulls its field, so a second remove skips the module, source and
            // destination and only clears state.
            mAM.removeAndUnregisterObject(mId);
            mAM = null;
        }
        // remove accessor from source
        if (mSrc != null) {
            if (accessor != null) {
                ((StructureDefHelper)((ViewUsageImpl)mSrc).getStructDef()).removeViewLinkAccessor(accessor);
            }
            ((ViewUsageImpl)mSrc).removeViewLink(this);
            mSrc = null;
        }
        // remove from destination
        if (mDest != null) {
            ((ViewUsageImpl)mDest).removeViewLink(this);
            mDest = null;
        }
        // clear the remaining state
        mId = -1;
        mName = null;
        mFullName = null;
        mDefName = null;
        mDefFullName = null;
    } // remove

    /**
     * <p>Return the source view object instance of the view link.</p>
     */
    public ViewObject getSource() {
        return mSrc;
    }

    /**
     * <p>Return the destination view object instance of the view link.</p>
     */
    public ViewObject getDestination() {
        return mDest;
    }

    public Hashtable getProperties() {
        // view link properties are not implemented
        return null;
    }

    ApplicationModule getApplicationModule() {
        // Returns null once remove has run.
        return mAM;
    }

    protected int getRemoteId() {
        return mId;
    }

} // ViewLinkImpl
