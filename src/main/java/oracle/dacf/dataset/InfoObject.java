package oracle.dacf.dataset;

import java.util.Locale;
import java.util.Vector;

import javax.infobus.DataItem;

import oracle.dacf.util.ItemNameTokenizer;

/**
 * InfoObject is an abstract superclass that is extended by all
 * producer objects that can be validation participants. As such, they
 * all implement a sub-set of the ValidationListener API and the
 * support methods and data structures required to support validation.
 * Many of these producers are InfoBus participants.
 *
 * @see oracle.dacf.dataset.ValidationListener
 * @see oracle.dacf.dataset.ValidationEvent
 * @see oracle.dacf.dataset.ValidationException
 * 
 */
public abstract class InfoObject extends ProducerObject implements Cloneable {
    	
    /**
     * Event level constant indicating that the event should be sent
     * to ColumnInfo objects.
     */
    public final static int LEVEL_COLUMN = 0;

    /**
     * Event level constant indicating that the event should be sent
     * to RowInfo objects.
     */
    public final static int LEVEL_ROW = 1;

    /**
     * Event level constant indicating that the event should be sent
     * to ResultSetInfo objects.
     */
    public final static int LEVEL_QUERY_VIEW = 2;

    /**
     * Event level constant indicating that the event should be sent
     * to the ApplicationModuleInfo object.
     */
    public final static int LEVEL_SESSION = 3;

    /**
     * Event level constant indicating that the event should be sent
     * to any object, regardless of where it resides in the chain
     * of command.
     */
    public final static int LEVEL_APPLICATION = 4;

    /**
     * Event level constant indicating that the event should be sent
     * to the root object (the TransactionInfo object).
     */
    public final static int LEVEL_ROOT = 5;
	
    /**
     * The constant that defines a column as being a column that
     * contains properties.
     */
    public static final String PROPERTIES_COLUMN_NAME = "_prop";

    /**
     * Constants used to maintain the updateable property of the caches
     */
    protected final static int UPDATEABLE_UNDEFINED = -1;
    protected final static int UPDATEABLE_FALSE = 0;
    protected final static int UPDATEABLE_TRUE  = 1;
    protected final static int UPDATEABLE_MAX_VAL = 1;

    /**
     * Active flag for this object.
     */
    protected boolean _active = false;
	
    /**
     * The update mode of the cached information
     */
    protected int _updateMode;

    /**
     * The locale object.
     * @serial
     */
    private Locale _locale;

    /**
     * The list of listeners for validation events.
     */
    private Vector _validationListeners;
    
    /**
     * The list of listeners for change events.
     */
    private Vector _changeListeners;

    /**
     * Flag indicating whether this InfoObject is considered valid.
     */
    private boolean _valid = true;

    /**
     * Flag indicating whether this InfoObject is considered dirty.
     */
    private boolean _dirty = false;

    /**
     * The static debugging flag.
     */
    private static boolean _DEBUG = false;

    /**
     * Creates an unnamed object.
     */
    protected InfoObject() {
	this(null, null, null);
    }

    /**
     * Creates a named object.
     *
     * @param name The name given to this object.
     */
    protected InfoObject(String name) {
	this(name, null, null);
    }

    /**
     * Creates a named object with a parent and/or children.
     *
     * @param name The name given to this object.
     * @param parent The parent of this object.
     * @param children The array of children objects of this object.
     */
    protected InfoObject(String name, InfoObject parent, InfoObject[] children) {
	super(name, parent, children);

	_validationListeners = new Vector(3);
	_changeListeners = new Vector(3);
	
	// Starts as UPDATEABLE_UNDEFINED, which isUpdateable treats the same as UPDATEABLE_TRUE until
	// setUpdateable is called.
	_updateMode = UPDATEABLE_UNDEFINED;
    }

    /**
     * The copy gets new, empty listener lists, so listeners registered on the original are neither
     * shared with the clone nor notified by it.
     */
    synchronized public Object clone() {
	InfoObject io = (InfoObject) super.clone();

	io._validationListeners = new Vector(3);
	io._changeListeners = new Vector(3);
	
	return io;
    }

    /**
     * Sets the ACTIVE property of this object and all descendants if
     * "recursive".
     *
     * @param active Set to true if this object and all its descendants
     *               are to be ACTIVE; false otherwise.
     * @param recursive If set, propagates ACTIVEness to all children
     *                  recursively.
     */
    public void setActive(boolean active, boolean recursive) {
	// Descendants are set before this object. Children that are not InfoObjects are skipped, along
	// with anything beneath them.
	if (recursive) {
	    DacObject[] children = getChildren();
	    for (int i = 0; i < children.length; i++) {
		if (children[i] instanceof InfoObject) {
		    ((InfoObject) children[i]).setActive(active, recursive);
		}
	    }
	}

	_active = active;
    }

    /**
     * Returns whether this object is ACTIVE.
     *
     * @return true if this object's active slot is true and all
     *         ancestor active slots are true; false otherwise.
     */
    public boolean isActive() {
	// Walks the whole parent chain. One inactive ancestor makes this object inactive whatever its
	// own flag is. A parent that is not an InfoObject fails the cast.
	InfoObject parent = (InfoObject) getParent();
	return ((parent != null ? parent.isActive() : true) && _active);
    }

    /**
     * Adds a ValidationListener to this object.
     *
     * @param validationListener The new ValidationListener.
     */
    public void addValidationListener(ValidationListener validationListener) {
	// Duplicates, as judged by equals, are ignored, so a listener is called at most once per
	// event.
	if (!_validationListeners.contains(validationListener)) {
	    _validationListeners.addElement(validationListener);
	}
    }

    /**
     * Removes a ValidationListener from this object.
     *
     * @param validationListener The ValidationListener to be removed.
     */
    public void removeValidationListener(ValidationListener validationListener) {
	_validationListeners.removeElement(validationListener);
    }

    /**
     * Adds a ChangeListener to this object.
     *
     * @param changeListener The new ChangeListener.
     */
    public void addChangeListener(ChangeListener changeListener) {
	if (!_changeListeners.contains(changeListener)) {
	    _changeListeners.addElement(changeListener);
	}
    }

    /**
     * Removes a ChangeListener from this object.
     *
     * @param changeListener The ChangeListener to be removed.
     */
    public void removeChangeListener(ChangeListener changeListener) {
	_changeListeners.removeElement(changeListener);
    }

    /**
     * Returns a description of this object.
     *
     * @return The class name and the name of this object.
     */
    public String toString() {
	return "[" + getClass().getName() + " name=" + getName() + "]";
    }

    /**
     * Sets the inherent updateable property of the DAC object
     *
     * @param updateable A boolean indicating whether or not the DAC object
     *                   is inherently updateable. false==NOT updateable.
     *
     *                   NOTE: The inherent updateibility may be
     *                   restricted by other object innate properties.
     *                   Therefore, there is no guarantee that this object 
     *                   may be updated.
     * 
     */
    public void setUpdateable( boolean updateable ) {
	_updateMode = updateable ? UPDATEABLE_TRUE : UPDATEABLE_FALSE;
    }

    /**
     * Returns the inherent updatebility, considering the related data cache
     * and all ascendant caches and their innate properties
     *
     * @return A boolean indicating whether or not the DAC object
     *                   is inherently updateable. false==NOT updateable.
     *
     *                   NOTE: The inherent updateibility may be
     *                   restricted by other object innate properties.
     *                   Therefore, there is no guarantee that this object 
     *                   may be updated.
     */
    public boolean isUpdateable() { 
	// An undefined mode counts as updateable. When this object is not updateable the ancestors are
	// not consulted. Otherwise a single non-updateable ancestor makes the result false.
	boolean retval = 
	    ((_updateMode == UPDATEABLE_TRUE) ||(_updateMode == UPDATEABLE_UNDEFINED));

	DacObject parent = getParent();
	if( retval && null != parent ) {
	    retval  &= ((InfoObject)parent).isUpdateable();
	}
	return retval;
    }

    /**
     * Returns the update mode of this object's data cache
     * 
     * @return returns the numeric update-mode for this object's data cache
     */
    protected int getUpdateMode() {
	return _updateMode;
    }

    /**
     * Sets the locale object for this cache and its descendants.
     *
     * @param locale The locale object to set.
     */
    protected void setLocale(Locale locale) {
	// Propagates down to all InfoObject descendants, replacing any locale they had set.
	_locale = locale;

	DacObject[] children = getChildren();
	for (int i = 0; i < children.length; i++) {
	    if (children[i] instanceof InfoObject) {
		((InfoObject) children[i]).setLocale(locale);
	    }
	}
    }
    
    /**
     * Returns the locale object for this cache.
     *
     * @return This cache's locale object.
     */
    protected Locale getLocale() {
	return _locale;
    }

    /**
     * Returns the list of validation listeners.
     *
     * @return The validation listeners.
     */
    protected ValidationListener[] getValidationListeners() {
	ValidationListener[] validationListeners = null;
	// Vector methods lock on the Vector itself. Holding that lock keeps size and copyInto
	// consistent. Firing then iterates over this snapshot, so listeners added or removed meanwhile
	// do not disturb the loop.
	synchronized (_validationListeners) {
	    validationListeners = new ValidationListener[_validationListeners.size()];
	    _validationListeners.copyInto(validationListeners);
	}
	return validationListeners;
    }
    
    /**
     * Returns the list of change listeners.
     *
     * @return The change listeners.
     */
    protected ChangeListener[] getChangeListeners() {
	ChangeListener[] changeListeners = null;
	synchronized (_changeListeners) {
	    changeListeners = new ChangeListener[_changeListeners.size()];
	    _changeListeners.copyInto(changeListeners);
	}
	return changeListeners;
    }
    
    /**
     * Turns an event on its head until this object or an offspring
     * thereof is can hear the call. Issues the event to the object
     * that can hear the call.
     *
     * @param columnName The dotted, qualified column name that is the
     *                   target of this validation event.
     * @param level The level of the object that is to hear this call.
     *
     * @exception ValidationException Thrown if a validation failure
     *            occurred and the object failed to handle the event.
     */
    protected void processValidationEvent(String columnName, int level) throws ValidationException {
	InfoObject infoObject = null;
	ProducerObject producerObject = null;

	// The first name part picks a child, and the rest of the name is passed down. A name such as
	// "a.b" sends "b" to child "a". An unknown child name is ignored. Children are handled before
	// this object.
	ItemNameTokenizer tok = new ItemNameTokenizer(columnName);
	if (tok.hasMore()) {
	    String childName = tok.next();
	    InfoObject child = (InfoObject) getChild(childName);
	    if (child != null) {
		child.processValidationEvent(tok.peekAll(), level);
	    }
	}

	// isValid also checks descendants, so a child left invalid makes this object validate too. If
	// a child throws, this step is never reached.
	if (!isValid()) {
	    validate(level);
	}
    }

    /**
     * Invokes validation on this object. Sets the valid flag of this
     * object accordingly, and throws a ValidationException on failure.
     *
     * @param level The level of the object that is to hear this call.
     *
     * @exception ValidationException Thrown if a validation failure
     *            occurred and the object failed to handle the event.
     */
    protected void validate(int level) throws ValidationException {
	// Order matters. The object's own checks run first, then the listeners, and the flag is set
	// true only if both pass. A failure marks this object and every ancestor invalid before the
	// exception is rethrown.
	try {
	    internalValidation(level);
	    fireValidationEvent(getName(), level);
	    setValid(true);
	} catch (ValidationException vex) {
	    setValid(false);
	    throw vex;
	}
    }

    /**
     * This method allows specialized InfoObject subevents define special
     * validation operations that must occur in order for this InfoObject
     * to be considered valid. Examples would be computing primary or
     * foreign key values.
     *
     * @param level The level of the object that is to hear this call.
     *
     * @exception ValidationException Thrown if a validation failure
     *            occurred and the object failed to handle the event.
     */
    protected void internalValidation(int level) throws ValidationException {
    }

    /**
     * Tells this object's validation listeners to do their thing and
     * issue the current validation event.
     *
     * @param columnName The name of the target of this event.
     * @param level The level at which this event is to be heard.
     *
     * @exception ValidationException Thrown for functional or
     *            technical reasons to delegate validation failure
     *            reporting to the method caller.
     */
    protected void fireValidationEvent(String columnName, int level) throws ValidationException {
	// Listeners are taken from a snapshot. Levels without a case below (LEVEL_APPLICATION,
	// LEVEL_ROOT or any other value) create the event but call no listener method.
	ValidationListener[] validationListeners = getValidationListeners();
	DataItem dataItem = getDataItem();
	ValidationEvent validationEvent = new ValidationEvent(this, dataItem, columnName, level);

	for (int i = 0;i < validationListeners.length; i++) {
	    ValidationListener vListener = validationListeners[i];
	    switch (validationEvent.getLevel()) {
	    case LEVEL_COLUMN:
		vListener.validateAttribute(validationEvent);
		break;
	    case LEVEL_ROW:
		vListener.validateRow(validationEvent);
		break;
	    case LEVEL_QUERY_VIEW:
		vListener.validateRowSet(validationEvent);
		break;
	    case LEVEL_SESSION:
		vListener.validateSession(validationEvent);
		break;
	    }
	}
    }
	
    /**
     * Returns true if this object is considered valid.
     *
     * @return true if this object's validity flag is set and all
     *         children are valid; false otherwise.
     */
    protected boolean isValid() {
	// Children are examined only while this object's own flag is true. An invalid descendant is
	// written into _valid, and it stays false until setValid(true) or forceValid is called.
	if (_valid) {
	    DacObject[] children = getChildren();
	    for (int i = 0; i < children.length; i++) {
		if (children[i] instanceof InfoObject) {
		    if (!((InfoObject) children[i]).isValid()) {
			_valid = false;
			break;
		    }
		}
	    }
	}
	return _valid;
    }

    /**
     * Sets whether this object is considered valid.
     *
     * @param valid The validation flag.
     */
    protected void setValid(boolean valid) {
	// Only false propagates upward, marking every ancestor invalid. Setting true leaves the
	// ancestors alone, because their validity also depends on their other children.
	_valid = valid;
	if (!_valid) {
	    InfoObject parent = (InfoObject) getParent();
	    if (parent != null) {
		parent.setValid(valid);
	    }
	}
    }
    
    /**
     * Returns true if this object is considered dirty.
     *
     * @return true if this object's dirty flag is set; false otherwise.
     */
    public boolean isDirty() {
	return _dirty;
    }

    /**
     * Sets whether this object is considered dirty.
     *
     * @param dirty The dirty flag.
     */
    protected void setDirty(boolean dirty) {
	// Only true propagates upward, so every ancestor of a dirty object is dirty. Setting false
	// affects this object alone.
	_dirty = dirty;
	if (_dirty) {
	    InfoObject parent = (InfoObject) getParent();
	    if (parent != null) {
		parent.setDirty(dirty);
	    }
	}
    }
    
    /**
     * Clears the dirty flag of this object and its descendants.
     */
    protected void clearDirty() {
	// Clears this object and recurses only into children that report dirty. Ancestors stay dirty.
	setDirty(false);
	
	DacObject[] children = getChildren();
	for (int i = 0; i < children.length; i++) {
	    if (children[i] instanceof InfoObject) {
		if (((InfoObject) children[i]).isDirty()) {
		    ((InfoObject) children[i]).clearDirty();
		}
	    }
	}
    }
    
    /**
     * Sets the validity flag of this object and its descendants so
     * that they always validate.
     */
    protected void forceValid() {
	// A child is forced only if it reports invalid. Because isValid looks at descendants, a child
	// is also forced when only its own descendants are invalid.
	setValid(true);

	DacObject[] children = getChildren();
	for (int i = 0; i < children.length; i++) {
	    if (children[i] instanceof InfoObject) {
		if (!((InfoObject) children[i]).isValid()) {
		    ((InfoObject) children[i]).forceValid();
		}
	    }
	}
    }

    /**
     * Returns null here, so this class creates no children by name.
     */
    protected ProducerObject createChild(String childName) {
	return null;
    }

    private void _debug(String str) {
	if (_DEBUG) {
	    System.out.println("InfoObject: "+str);
	}
    }
}
