/*
 * Describes one end of an association: its owning entity definition, the entity attributes that
 * form the join, its cardinality and its container and event flags. The constructor looks up the
 * owner and each attribute by name and fails with error 26008, naming whichever is absent. It also
 * computes once whether the attributes are the owner's primary key. The accessor attribute is
 * attached afterwards through `setAccessor`.
 */
package oracle.jbo.server;

import java.util.Vector;

import oracle.jbo.PersistenceException;

class AssociationEnd {
    String                      mName;
    EntityDefImpl               mOwner;
    AssociationDefImpl          mAccessor;
    boolean                     mHasContainer;
    /**
     * A value of -1 on the other end makes the accessor's `set` throw `ReadOnlyAttrException`.
     */
    int                         mCardinality;
    boolean                     mSuppressEvent;
    AttributeDefImpl[]          mAttributes;
    boolean                     mPrimaryKeys;

    AssociationEnd(String name, 
                   String owner, boolean hasContainer, int cardinality, boolean suppressEvent,
                   Vector attrs) {
        try {
            mOwner = EntityDefImpl.findDefObject(owner);
            if (mOwner == null) {
                throw new PersistenceException("26008", new String[] {owner});
            }
            AttributeDefImpl[] attributes = new AttributeDefImpl[attrs.size()];
            for (int i = 0; i < attrs.size(); i++) {
                attributes[i] = MetaObjectManager.findEntityAttribute(attrs.elementAt(i).toString());
                if (attributes[i] == null) {
                    throw new PersistenceException("26008", new String[] {attrs.elementAt(i).toString()});
                }
            }
            mAttributes = attributes;
            mName = name;
            mHasContainer = hasContainer;
            mCardinality = cardinality;
            mSuppressEvent = suppressEvent;
            // Cached here so that `getContainer` can choose a primary key lookup.
            mPrimaryKeys = EntityDefImpl.isPrimaryKeys(mOwner, mAttributes);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    String getName() { return mName; }
    AssociationDefImpl getAccessor() { return mAccessor; }
    void setAccessor(AssociationDefImpl a) { mAccessor = a; }
    EntityDefImpl getOwner() { return mOwner; }
    boolean hasContainer() { return mHasContainer; }
    int getCardinality() { return mCardinality; }
    boolean suppressEvent() { return mSuppressEvent; }
    AttributeDefImpl[] getAttributeDefImpls() { return mAttributes; }
    boolean isPrimaryKeys() { return mPrimaryKeys; }

    // rethrows any throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
