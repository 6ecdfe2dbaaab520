/*
 * Records how one entity definition takes part in a view definition: the view attributes mapped
 * onto that entity's attributes and the association references attached to it, with the owning
 * view held as the parent. Attributes arrive through attributeDescriptorReference or the setters.
 * verifyReference then derives the read-only, primary-key, reference and insert/delete/lock
 * participation flags from those attributes and from the order index, so its results depend on
 * both being in place first.
 */
package oracle.jbo.server;

import java.util.Vector;

import oracle.jbo.AttributeDef;

class EntityReference extends ComponentObjectImpl {
  protected EntityDefImpl mEOInfo;
  protected Vector mAssocRefs = new Vector();
  protected Vector mAttrRefs = new Vector();

  /**
   * The three participation flags start true; verifyReference can only clear them, while the
   * setters can set either value.
   */
  private boolean mLockParticipant = true;
  private boolean mDeleteParticipant = true;
  private boolean mInsertParticipant = true;
  private boolean mReference = false;
  /**
   * Stays -1 until setOrderIndex is called; verifyReference's mIndex > 0 tests treat -1 and 0
   * alike, as the first entity.
   */
  private short mIndex = -1;
  private boolean mHasPrimaryKeys = false;
  private boolean mIsReadOnly = false;

  /**
   * Stores the same field as setDef; the cast throws ClassCastException for anything that is not
   * an EntityDefImpl.
   */
  void setReferenceObject(DefObject o) {
    mEOInfo = (EntityDefImpl) o;
  }

  void setDef(DefObject def) {
    mEOInfo = (EntityDefImpl) def;
  }

  short getOrderIndex() {
    return mIndex;
  }

  void setOrderIndex(short index) {
    mIndex = index;
  }

  EntityDefImpl getEntityDef() {
    return mEOInfo;
  }

  DefObject getDef() {
    return getEntityDef();
  }

  ViewAttributeDefImpl[] getViewAttributeDefImpls() {
    ViewAttributeDefImpl[] vadis;

    vadis = new ViewAttributeDefImpl[mAttrRefs.size()];
    mAttrRefs.copyInto(vadis);

    return vadis;
  }

  /**
   * Replaces the whole list and reparents each attribute to this reference, whereas
   * setAssociationReferences sets no parent.
   */
  void setViewAttributeDefImpls(ViewAttributeDefImpl[] attrs) {
    mAttrRefs.removeAllElements();
    int l = attrs.length;
    for (int i = 0; i < l; ++i) {
      mAttrRefs.addElement(attrs[i]);
      attrs[i].setParent(this);
    }
  }

  EntityAssociationReference[] getAssociationReferences() {
    EntityAssociationReference[] eareps;

    eareps = new EntityAssociationReference[mAssocRefs.size()];
    mAssocRefs.copyInto(eareps);

    return eareps;
  }

  void setAssociationReferences(EntityAssociationReference[] earefs) {
    mAssocRefs.removeAllElements();
    int l = earefs.length;
    for (int i = 0; i < l; ++i) {
      mAssocRefs.addElement(earefs[i]);
    }
  }

  /**
   * Reuses an existing view attribute when one holds the same entity attribute object and that
   * attribute's name equals name; otherwise it creates one, parents it here and appends it, so
   * repeated calls with the same arguments yield a single instance.
   */
  ViewAttributeDefImpl attributeDescriptorReference(String name,
                                                    String persistentName,
                                                    AttributeDefImpl ad,
                                                    int index,
                                                    byte updateableFlag,
                                                    Class attrClass,
                                                    RowDef rowDef) {
    ViewAttributeDefImpl adr;

    adr = findViewAttributeDefImpl(name, ad);
    if (adr != null)
      return adr;

    adr = new ViewAttributeDefImpl(name, persistentName, ad, index,
                                   updateableFlag, attrClass, rowDef, null);

    adr.setParent(this);
    mAttrRefs.addElement(adr);
    return adr;
  }

  ViewDefImpl getViewObject() {
    return (ViewDefImpl) mParent;
  }

  /**
   * Duplicates are detected with contains, which compares using equals.
   */
  void addEntityAssociationReference(EntityAssociationReference ear) {
    if (!mAssocRefs.contains(ear))
      mAssocRefs.addElement(ear);
  }

  void addViewAttributeDefImpl(ViewAttributeDefImpl viad) {
    if (!mAttrRefs.contains(viad))
      mAttrRefs.addElement(viad);
  }

  void setLockParticipant(boolean lp) {
    mLockParticipant = lp;
  }

  boolean isLockParticipant() {
    return mLockParticipant;
  }

  void setDeleteParticipant(boolean dp) {
    mDeleteParticipant = dp;
  }

  boolean isDeleteParticipant() {
    // A reference never reports delete participation, whatever mDeleteParticipant holds.
    return isReference() ? false : mDeleteParticipant;
  }

  void setInsertParticipant(boolean ip) {
    mInsertParticipant = ip;
  }

  boolean isInsertParticipant() {
    return mInsertParticipant;
  }

  //
  // return an array of all ViewAttributeDefs that correspond to a
  // specific EntityAttributeDef, by identity or by name

  ViewAttributeDefImpl[] getViewAttributeDefImpls(AttributeDefImpl attrImpl) {
    Vector v = new Vector();

    for (int i = 0; i < mAttrRefs.size(); ++i) {
      AttributeDefImpl ad =
        ((ViewAttributeDefImpl) mAttrRefs.elementAt(i)).getAttributeDefImpl();

      // Matches either the same object or an equal name, so two view attributes mapped to the same
      // entity attribute are both returned.
      if ((ad == attrImpl) ||
          (attrImpl.getName().compareTo(ad.getName()) == 0))
        v.addElement(mAttrRefs.elementAt(i));
    }

    ViewAttributeDefImpl[] vadis = new ViewAttributeDefImpl[v.size()];
    v.copyInto(vadis);

    return vadis;
  }

  void setReference(boolean ref) {
    mReference = ref;
  }

  boolean isReference() {
    return mReference;
  }

  protected ViewAttributeDefImpl findViewAttributeDefImpl(String name,
                                                          AttributeDefImpl
                                                          aimpl) {
    int l = mAttrRefs.size();
    for (int i = 0; i < l; ++i) {
      ViewAttributeDefImpl vadi = (ViewAttributeDefImpl) mAttrRefs.elementAt(i);
      AttributeDefImpl ai = vadi.getAttributeDefImpl();

      // Both tests must hold, and name is compared against the entity attribute's name, not
      // against the view attribute's own name.
      if ((ai == aimpl) && (aimpl.getName().compareTo(name) == 0))
        return vadi;
    }

    return null;
  }

  protected ViewAttributeDefImpl findViewAttributeDefImpl(String name) {
    int l = mAttrRefs.size();
    for (int i = 0; i < l; ++i) {
      ViewAttributeDefImpl vadi = (ViewAttributeDefImpl) mAttrRefs.elementAt(i);

      // Matches by entity attribute name alone; the first match in list order wins.
      if (vadi.getAttributeDefImpl().getName().equals(name))
        return vadi;
    }

    return null;
  }

  protected Vector findViewAttributeDefImpls(AttributeDefImpl a) {
    Vector v = new Vector();

    int l = mAttrRefs.size();
    for (int i = 0; i < l; ++i) {
      ViewAttributeDefImpl vadi = (ViewAttributeDefImpl) mAttrRefs.elementAt(i);
      AttributeDefImpl ai = vadi.getAttributeDefImpl();

      // Identity only, unlike the array-returning overload, which also accepts a matching name.
      if (ai == a)
        v.addElement(vadi);
    }

    return v;
  }

  boolean isReadOnly() {
    return mIsReadOnly;
  }

  Vector findEntityAssociationReferences(ViewAttributeDefImpl vai) {
    Vector v = new Vector();

    AttributeDefImpl a = vai.getAttributeDefImpl();

    for (int i = 0; i < mAssocRefs.size(); ++i) {
      EntityAssociationReference ear =
        (EntityAssociationReference) mAssocRefs.elementAt(i);

      // Only associations whose entity reference is this one count; each is added once for every
      // slot in the other accessor's other-side attributes that holds vai's entity attribute.
      if (ear.getEntityReference() == this) {
        AssociationDefImpl ai = ear.getOtherAccessor();
        if (ai != null) {
          AttributeDefImpl[] aimpls = ai.getOtherAttributeDefImpls();

          for (int j = 0; j < aimpls.length; ++j) {
            if (aimpls[j] == a) {
              v.addElement(ear);
            }
          }
        }
      }
    }

    return v;
  }

  /**
   * Read-only and primary-key checks run first because every later decision reads their flags.
   */
  void verifyReference() {
    //
    // set the mIsReadOnly flag
    //
    verifyReadOnly();
    
    //
    // set mHasPrimaryKeys
    //
    verifyPrimaryKeys();
    
    //
    // if the object is read-only or contains no primary keys make it
    // a non-participant
    //
    if (!mHasPrimaryKeys || isReadOnly()) {
      // For example, a view that omits one key attribute of the entity leaves mHasPrimaryKeys
      // false, so this entity is neither inserted, deleted nor locked.
      setInsertParticipant(false);
      setDeleteParticipant(false);
      setLockParticipant(false);
    }

    //
    // This is a reference if no primary keys and not the first one
    // in the dependency calculation order
    //

    if (!mHasPrimaryKeys && mIndex > 0)
      setReference(true);

    //
    // if its a reference, we do not perform deletes
    //

    if (isReference()) {
      // Repeats the rule in isDeleteParticipant, so the stored flag agrees with it.
      setDeleteParticipant(false);
    }

    if (isInsertParticipant()) {
      //
      // if this is not the first entity and any primary key of the
      // underlying EO is read-only in this view and not retrieved on
      // insert, then this is not an insert participant
      //
      AttributeDefImpl[] a = getEntityDef().getPrimaryKeys();
      for (int i = 0; i < a.length; ++i) {
        Vector v = findViewAttributeDefImpls(a[i]);
        // Starts at -1, so a key with no view attribute keeps -1, fails the == 0 test and leaves
        // insert participation unchanged; flags 0 and 2 would give 2.
        byte maxval = -1;
        for (int k = 0; k < v.size(); ++k) {
          ViewAttributeDefImpl vai = (ViewAttributeDefImpl) v.elementAt(k);
          if (maxval < vai.getUpdateableFlag())
            maxval = vai.getUpdateableFlag();
        }
        // For example, at index 1, with every view attribute for a key flagged 0 and the key not
        // retrieved on insert, the entity stops being an insert participant.
        if ((mIndex >
             0) && (maxval ==
                    0) && !a[i].isRetrievedOnInsert()) {
          setInsertParticipant(false);
        }
      }
    }
  }

  boolean hasPrimaryKeys() {
    return mHasPrimaryKeys;
  }

  private void verifyPrimaryKeys() {
    // Every key must appear by identity among the view attributes; an entity with no primary keys
    // passes, so the flag becomes true.
    AttributeDefImpl[] a = getEntityDef().getPrimaryKeys();
    for (int i = 0; i < a.length; ++i) {
      boolean found = false;
      for (int k = 0; k < mAttrRefs.size(); ++k) {
        if (a[i] == ((ViewAttributeDefImpl) mAttrRefs.elementAt(k)).
            getAttributeDefImpl()) {
          found = true;
          break;
        }
      }
      if (!found) {
        mHasPrimaryKeys = false;
        return;
      }
    }
    mHasPrimaryKeys = true;
  }

  private void verifyReadOnly() {
    // Any attribute whose flag is not READONLY makes the reference updatable; an empty attribute
    // list counts as read-only.
    for (int i = 0; i < mAttrRefs.size(); ++i) {
      ViewAttributeDefImpl vai = (ViewAttributeDefImpl) mAttrRefs.elementAt(i);
      if (vai.getUpdateableFlag() != AttributeDef.READONLY) {
        mIsReadOnly = false;
        return;
      }

    }
    mIsReadOnly = true;
  }
}
