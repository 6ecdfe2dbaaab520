package oracle.dacf.style;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import oracle.dacf.util.errormanager.ErrorManager;
import oracle.dacf.util.errormanager.ErrorMessage;
import oracle.dacf.util.errormanager.ErrorMessageText;

/**
 * Static facade for styles: a name-to-Style table, an object-to-Style table keyed by the object's
 * hashCode, style user listeners and default values. Every member that touches state is static.
 */
public class StyleManager {
    /** Parameterless method named like the class; it is not a constructor. */
    public
      void StyleManager() {
        // Goes through _initialize, so a StyleIOException while loading is reported via addError
        // rather than thrown.
        _initialize();
    }
  
    /**
     * Static method to query if StyleManager has been initialized.
     *
     * @return true if the StyleManager has been iniialized or false otherwise.
     */
    public static boolean isInialized() {
        // The flag is set at the start of initialize, so this is true even when loading failed.
        return _isInitialized;
    }
  
    /** Static method to query the privilege mode for StyleEditor.
     *
     * @return true if the StyleEditor runs in privileged mode or false otherwise.
     */
     public static boolean isPrivileged() {
       return _isPrivileged;
     }
  
     /** Static method to set the privilege mode for StyleEditor.
     */
     public static void setPrivileged(boolean isPrivilegedArg) {
       _isPrivileged = isPrivilegedArg;
     }
  
  
     /**
      * Static method to initialize the style manager. The first
      * call to addStyle, setStyle or getStyles triggers auto initialization.
      * @exception oracle.dacf.style.StyleIOException is thrown when an
      * I/O error is encountered while loading the styles.
      */
     public static synchronized void initialize() throws StyleIOException {
         // Set before loading, so a StyleIOException still leaves the manager marked initialized
         // and later _initialize calls do not retry. Only resetInitialized clears the flag.
         if (_isInitialized) {
            return;
         }
         _isInitialized = true;
  
         // An existing loader or styles table, for example one installed by _setStyles, is kept
         // rather than replaced.
         if (_stylesLoader == null) {
           _stylesLoader = new StylesLoader();
         }
  
         if (_styles == null) {
           _styles = new Hashtable();
         }
  
         // Must come after the table exists, because it enumerates _styles.
         _updateAllStyleDefinitions();
         // The loader is registered after the definitions are synced, so it receives only later
         // add, update and remove events.
         addStylesUserListener(_stylesLoader);
     }
    
    
    /**
     * Static method to save the styles.
     * @exception oracle.dacf.style.StyleIOException is thrown when an
     * I/O error is encountered while saving the styles.
     */
     public static void saveStyles() throws StyleIOException {
       // Requires initialize to have run, because _stylesLoader is created only there.
       _stylesLoader._saveStyles();
  
     }
    
    /**
     * Accesses a named style
     *
     * @param name String. Style name.
     *
     * @return a Style instance or null if the style isn't found.
     */
    public static Style getStyle(String name) {
        // Does not trigger initialization; before any table exists every name yields null.
        if (_styles == null)
     	   return null;
    
        return (Style) _styles.get(name);
    }
  
    /**
     * Accesses the style currently applied to the specified Object.
     * @param object Object whose style is to be retrieved.
     * @return a Style instance that is currently associated with the
     * specified object.
     */
    public static Style getStyle(Object object) {
        if (_styleTable == null)
     	   return null;
    
        // The lookup key is the object's hashCode, so objects with equal hash codes share one
        // entry. An object whose hashCode changes after setStyle is no longer found. The object
        // must not be null.
        return (Style) _styleTable.get(new Integer(object.hashCode()));
    }
  
    /**
     * Adds the specified style
     *
     * @param style Style to add.
     */
    public static void addStyle(Style style) {
         // Loads the persisted styles first, so an added style with the same name replaces the
         // loaded one.
         _initialize();
    
         if (_styles == null) {
    	   _styles = new Hashtable();
         }
  
         // Parent sync, child linking and insertion happen under the table's lock, the same lock
         // getStyles holds while copying.
         synchronized (_styles) {
            // Sync with parent
            style._syncWithParent();
  	  
            // Connect to parent if one
            if (style.getParent() != null) {
                style.getParent()._addChild(style);
            }
  	   
            // Keyed by name; a style with an existing name replaces the earlier entry.
            _styles.put(style.getName(), style);
        }
         // Notify listeners
         _fireStylesUserEvent(style,                       //source
  	               (String) null,                //componentName
  	               (Object) null,                //oldValue
  	               (Object) null,                //newValue
  	               StylesUserEvent.ADD_STYLE);                          //id: style added
    }
  
  
    /**
     * Removes the specified Style.
     *
     * @param style The Style to be removed.
     * @return true if style was removed successfully and false otherwise.
     */
     public static boolean removeStyle(Style style) {
          _initialize();
  
          if (_styles == null) {
             return false;
          }
  
          // Only styles from the loader's current layer can be removed; any other style yields a
          // warning and false.
          if (style._getLayerSignature() != _stylesLoader.getLayerSignature()) {
              addWarning(style.getName() + ", " + Res.getString(Res.ERR_REMOVE_STYLE));
              return false;
           }
  
          //Remove the style from the hashtable.
          _styles.remove(style.getName());
  
          // Notify listeners
          _fireStylesUserEvent(style,                       //source
                               (String) null,               //componentName
                               (Object) null,               //oldValue
  		             (Object) null,               //newValue
  		             StylesUserEvent.REMOVE_STYLE);                         //id: style removed
          return true;
     }
  
  
    /**
     * Modifies a style
     *
     * @param style Style. Style to modify.
     * @param elements StyleElement array. Variable length array
     *                 of style elements defining new style
     *                 changes.
     */
     public static void updateStyle(Style style, StyleElement[] elements) {
         _initialize();
  
         // Collects the top ancestors of the components using this style before changing it, so
         // _updateComponentTreeUI repaints exactly those trees.
         _initTopFrames(style);
         // The previous elements are captured before replacement so listeners receive both old and
         // new values.
         StyleElement[] oldElements = style.getStyleElements();
         style._setStyleElements(elements);
         //Sync with parent
         style._syncWithParent();
  // baseStyle so update all children style definitions using it
         style._syncChildren();
  
         // Runs after the parent and child sync, so components receive the fully resolved
         // definitions.
         style._propagateStyleChange();
  
         // Update UI
         _updateComponentTreeUI();
  
         // For EditModeListener
         _editModeListener._updateComponent();
  
         // Notify listeners
         _fireStylesUserEvent(style,                                   //source
  	               (String) null,                       //componentName
  	               (Object) oldElements,                //oldElements
  	               (Object) elements,                   //newElements
  	               StylesUserEvent.UPDATE_STYLE);                                 //id: style updated
     }
  
  
     /** Updates compoent level StyleOverwrite for the given style.
       *  This method overwrites any StyleElements already associated with this component:
       *  If it is called with null elements, all overwritten Style properties
       *  for the component are cleared. This method doesn't validate the passed in elements
       *  but it selects only the ones who belong to the style.
       */
     public static void updateStyleOverwrite(Style style,
                                             Component component,
                                             StyleElement[] newElements) {
  
        _initialize();
  
        // Replaces the refresh list with this one component's top ancestor only.
        _topFrames = new Vector();
        _addTopFrame(component);
  
        StyleElement[] oldElements = style.getOverwriteStyleElements(component);
        StyleElement[] updateElements = style.getStyleElements();
        Vector updated = new Vector(10);
        // A null array leaves the list empty, which clears every override for the component.
        if (newElements != null) {
           for (int i = 0; i < newElements.length; i++) {
              // Only properties the style itself defines are kept. For example, a style defining
              // font and color, given font and border, keeps only font.
              if (_InStyleElementList(newElements[i], updateElements)) {
  	       updated.addElement(newElements[i]);
              }
           }
        }
        // Sized to the number kept, so zero matches yield an empty array.
        StyleElement[] finalNewElements = new StyleElement[updated.size()];
        updated.copyInto(finalNewElements);
  
       // Update StyleOverwrite member variable in this style.
       style._setOverwriteStyleElements(finalNewElements, component);
       style._propagateStyleChange();
  
       // Update UI
       _updateComponentTreeUI();
  
       // Notify listeners
       _fireStylesUserEvent(style,                                    //source
                            component.getName(),                      //componentName
                            (Object) oldElements,                     //oldValue
                            (Object) finalNewElements,                //newValue
                            StylesUserEvent.OVERWRITEUPDATE_STYLE);                                      //id: style overwrite updated
     }
  
  
    /**
     * Adds a style user listener.
     *
     * @param l StyleUserListener. Listener to add.
     */
    public static void addStylesUserListener(StylesUserListener l) {
        // Created lazily. The same listener added twice is notified twice.
        if (_stylesUserListeners == null) {
           _stylesUserListeners = new Vector();
        }
        _stylesUserListeners.addElement(l);
     }
  
  
     /**
      * Removes a style user listener.
      *
      * @param l StyleUserListener. Listener to remove.
      */
     public static void removeStylesUserListener(StylesUserListener l) {
         // Requires an earlier addStylesUserListener call, because the vector exists only after
         // one.
         _stylesUserListeners.removeElement(l);
     }
  
  
    /**
     * Finds specified style and attaches it to the given object,
     * replacing any style the object had before. Components also
     * get the edit mode listener attached.
     *
     * @param styleName String. Name of the style to apply.
     * @param object Object whose style name is to be set.
     */
    public static void setStyle(String styleName, Object object) {
         _initialize();
         if (styleName == null) {
  	   addError(Res.getString(Res.ERR_NULL_STYLE));
  	   return;
         }
  
         if (object == null) {
            addError(Res.getString(Res.ERR_NULL_COMPONENT));
  	  return;
         }
  
         Style style;
         if (_styleTable == null) {
            _styleTable = new Hashtable();
         }
  
         //Remove from old style.
         Integer objectID = new Integer(object.hashCode());
         Style oldStyle = (Style) _styleTable.get(objectID);
  
  
         if (styleName == null && oldStyle == null) {
             addError(Res.getString(Res.ERR_NULL_STYLE));
  	   return;
         }
  
         if (styleName == null && oldStyle != null) {
  	        //Disassociate component from this style.
  	        oldStyle._removeComponent(object);
  	        //Remove from the style table
  	        _styleTable.remove(objectID);
           return;
         }
  
         // The old association is dropped before the new name is looked up, so an unknown name
         // leaves the object with no style at all.
         if (oldStyle != null) {
  	        //Disassociate component from this style.
  	        oldStyle._removeComponent(object);
  	        _styleTable.remove(objectID);
         }
  
         //Get the new style.
         style = getStyle(styleName);
         if (style == null) {
            addError(styleName + ", " + Res.getString(Res.ERR_NO_STYLE));
  	  return;
         }
         style._addComponent(object);
  
         // Make object editable
         if (object instanceof Component) {
            ((Component) object).removeMouseListener(_editModeListener);
            ((Component) object).addMouseListener(_editModeListener);
         }
  
         // Put component in table
         _styleTable.put(objectID, style);
     }
  
     /**
     * Sets the style editable mode
     * @param editable true to make style editable, false to make non editable
     */
     public static void setEditable(boolean editable) {
  
        _initialize();
        // A style editor must be set first; otherwise an error is reported and the mode is
        // unchanged.
        if (_styleEditor == null) {
  	  addError(Res.getString(Res.ERR_NO_STYLEEDITOR));
  	  return;
        }
        _editModeListener.setEditable(editable);
  
     }
  
    /**
     * Returns the edit mode listener for the style setup
     * @return EditModeListener to be attached to styled objects.
     */
    public static EditModeListener getEditModeListener() {
  	return _editModeListener;
    }
  
    /** Starts editing component level styles by passing the
      * selected component and its underlying style to the
      * style editor.
      */
     public static void startStyleEditor(Component component) {
  	  //Look up "style" for this "component" and pass the info to the
  	  //style editor.
  	  Integer objectID = new Integer(component.hashCode());
  	  // Null for a component that was never styled. Requires setStyle and setStyleEditor to have
  	  // run first.
  	  Style style = (Style) _styleTable.get(objectID);
  
  	  _styleEditor.startEditor(component, style);
     }
  
    /**
     * Callback for editor to notify when editor has stopped editing
     */
    public static void editorStopped() {
        _editModeListener.reset();
     }
  
     /**
      * Sets the style editor
      * @param stylesEditor StyleEditor.
      */
     public static void setStyleEditor(StyleEditor stylesEditor) {
         _styleEditor = stylesEditor;
     }
  
  
     /**
      * Returns the current style editor
      *
      * @return StyleEditor Editor being used in the setup
      */
     public static StyleEditor getStyleEditor() {
        return _styleEditor;
     }
  
  
    /**
     * Accesses all cached styles
     * @return The array of style instances.
     */
    public static Style[] getStyles() {
         _initialize();
  	
         // Returns an empty array, never null, when there are no styles.
         if (_styles == null || _styles.size() == 0) {
  	  return new Style[0];
         }
  
         // The copy is taken under the table's lock and re-reads the size inside it. Order follows
         // Hashtable enumeration, not insertion.
         synchronized (_styles) {
           int size = _styles.size();
           Style[] styles = null;
           if (size > 0) {
             styles = new Style[size];
             Enumeration e = _styles.elements();
             for (int i = 0; i < size; i++) {
               styles[i] = (Style) e.nextElement();
             }
           }
           return styles;
         }
     }
  
  
    /**Adds a default value instance to value model.
     */
    public static void addDefaultValue(Object defaultValue) {
       _initialize();
       if (defaultValue == null) {
          return;
       }
       if (_defaultValues == null) {
          _defaultValues = new DefaultValues();
       }
  
       // Default values are keyed by class; the value previously registered for this class becomes
       // the event's old value.
       Object oldValue = _defaultValues.getValue(defaultValue.getClass());
  
       if (_defaultValues == null) {
          _defaultValues = new DefaultValues();
       }
       _defaultValues.addValue(defaultValue);
  
       //Fire event.
       _fireStylesUserEvent(defaultValue,                           //source
                            (String) null,                          //componentName
                            oldValue,                               //oldValue
                                defaultValue,                       //newValue
                               StylesUserEvent.ADD_DEFAULTVALUE);                                 //id: default value added
    }
  
    /**Retrives the default passed to the default value model.
     */
    public static Object getDefaultValue(Class classObj) {
      // Does not initialize; returns null until a default is added or installed.
      if (_defaultValues == null) {
        return null;
      }
  
      return _defaultValues.getValue(classObj);
    }
  
  
    /** Resets the initialized flag of the StyleManager.*/
     public static void resetInitialized() {
       // Only clears the flag. The next _initialize reruns initialize, which keeps the existing
       // loader and table and re-resolves every definition.
       _isInitialized = false;
     }
  
  
    /** Initialize the style layers programatically. This method overwrites the current styler layers.*/
     public static void initLayers(StyleLayer[] styleLayers) {
       StylesLoader.InitLayers(styleLayers);
     }
  
  //-------------------- private methods ------------------------------------
  
    private static void _initialize() {
        // Swallows StyleIOException after reporting it, so callers continue with whatever state
        // loading produced.
        if (_isInitialized) {
          return;
        }
  
        try {
       	     initialize();
        }
        catch (StyleIOException eio) {
       	    // Add to list of error messages
       	    addError(Res.getString(Res.ERR_STYLEMANAGER_INIT));
        }
     }
  
  
     /**
        Initialize _topFrames vector with the topmost ancestors
        of all components of a style.
     */
  
     static void _initTopFrames(Style style) {
        // Replaced on every call, so each refresh covers only the current style's components.
        _topFrames = new Vector();
  
        Object[] components = style.getComponents();
        for (int i = 0; i < components.length; i++) {
  	  // Styled objects that are not AWT components have no tree to refresh and are skipped.
  	  if (components[i] instanceof Component) {
             _addTopFrame((Component) components[i]);
  	  }
        }
     }
  
    /**
        Adds top level component that is JComponent to _topFrame vector
     */
     static void _addTopFrame(Component component) {
        Component ancestor = component.getParent();
  
        // Walks up while the parent is a JComponent below the root or layered pane. For a button
        // in a panel in a content pane, the content pane is the result, because its parent is the
        // JLayeredPane.
        if ((ancestor != null && !(ancestor instanceof JRootPane) &&
  	       !(ancestor instanceof JLayeredPane) && ancestor instanceof JComponent)
  	       || _topFrames.contains(component)) {
  	   //Walk up while the parent is a JComponent below the root or layered pane.
  	   Component topComponent = ancestor;
           while (true) {
  	     ancestor = topComponent.getParent();
  	     if (ancestor == null || ancestor instanceof JRootPane ||
  	           ancestor instanceof JLayeredPane || !(ancestor instanceof JComponent)) {
              break;
             }
             else {
                topComponent = ancestor;
             }
           }
  
           // Prevents refreshing the same tree twice when several styled components share an
           // ancestor.
           if (!_topFrames.contains(topComponent) && topComponent instanceof JComponent) {
  	     _topFrames.addElement(topComponent);
           }
  	}
        else if (component instanceof JComponent) {
      	  //Components such as menu items have no parents.
          _topFrames.addElement(component);
         }
     }
  
  
     /**
        Calls SwingUtilities updateComponentTree on all top level components
        of a style.
     */
  
     static void _updateComponentTreeUI() {
       Component top = null;
  
       // Does nothing until _initTopFrames or updateStyleOverwrite has built the list.
       if (_topFrames != null) {
  	 for (Enumeration tms = _topFrames.elements(); tms.hasMoreElements(); ) {
  	    top = (Component) tms.nextElement();
             SwingUtilities.updateComponentTreeUI(top);
  	 }
       }
     }
  
  
    /** Sets the styles member variable in StyleManager.
      */
     static void _setStyles(Hashtable stylesArg) {
           // Swaps the whole table; code synchronized on the previous table does not hold the new
           // one.
           _styles = stylesArg;
     }
  
  
     /** Sets the _defaultValues member variable in StyleManager.
       */
      static void _setDefaultValues(DefaultValues defaultValues) {
            _defaultValues = defaultValues;
      }
  
  
    /**
     * Listeners run synchronously on the calling thread before the public method returns.
     */
    private static void _fireStylesUserEvent(Object source,
  		                            String componentName,
  		                            Object oldValue,
                                            Object newValue,
  		                            int id) {
        _processStylesUserEvent(new StylesUserEvent(source,
  	                                            componentName,
  	                                            oldValue,
  	                                            newValue,
  	                                            id));
    }
  
     /**
      * Two passes: every parent reference is resolved before any syncing, so results do not depend
      * on enumeration order.
      */
     private static void _updateAllStyleDefinitions() {
       //First resolve parents of children styles.
       Style style = null;
       Enumeration styles = _styles.elements();
       while (styles.hasMoreElements()) {
         style = (Style) styles.nextElement();
         style._resolveParentReferences();
       }
       styles = _styles.elements();
       while (styles.hasMoreElements()) {
         style = (Style) styles.nextElement();
         //Note: do only base styles - recursively.
         if (style.isBaseStyle()) {
            // Only base styles start a sync; children are reached recursively from them.
            style._syncChildren();
         }
       }
     }
  
    private static void _processStylesUserEvent(StylesUserEvent evt) {
        // Listeners are copied to an array first, so a listener can add or remove listeners
        // without disturbing this dispatch.
        int total = (_stylesUserListeners == null) ? 0 : _stylesUserListeners.size();
        if (total > 0) {
  	  StylesUserListener[] listeners  = new StylesUserListener[total];
  	  _stylesUserListeners.copyInto(listeners);
  
          int eventID = evt.getId();
          for (int i = 0; i < total; i++) {
               // The ids are -1 added, -2 updated, -3 removed, -4 overwrite updated and -5 default
               // value added; any other id reaches no listener.
               switch (eventID) {
        	       case StylesUserEvent.UPDATE_STYLE: //style updated
  		     listeners[i].styleUpdated(evt);
  		     break;
  
  	         case StylesUserEvent.ADD_STYLE: //style added
  		     listeners[i].styleAdded(evt);
                    break;
  
  	         case StylesUserEvent.REMOVE_STYLE: //style removed
  		     listeners[i].styleRemoved(evt);
  		     break;
  
  		 case StylesUserEvent.OVERWRITEUPDATE_STYLE: //style overwrite updated
  		     listeners[i].styleOverwriteUpdated(evt);
  		     break;
  
  		 case StylesUserEvent.ADD_DEFAULTVALUE: //default value added
  		     listeners[i].defaultValueAdded(evt);
  
  
  	       }
          }
       }
    }
  
  
    /**
     * Matches on property name only; values are ignored. A null or empty list matches nothing.
     */
    private static boolean _InStyleElementList(StyleElement element, StyleElement[] elementx) {
       if (elementx == null || elementx.length == 0) {
  	   return false;
       }
       for (int i = 0; i < elementx.length; i++) {
  	   if (elementx[i].getProperty().equals(element.getProperty())) {
               return true;
           }
       }
       return false;
   }
  
  
  //------------------ Style Error Reporting -------------------
    public static void addError(String description) {
       // Error messages carry no number or attachment, only the style type, the severity and the
       // text.
       ErrorMessageText errorMessageText = new ErrorMessageText(description);
       ErrorManager.addErrorMessage(new ErrorMessage(null,                //error number
                                     StyleType.STYLE,         //error type
                                     StyleSeverity.ERROR,     //error severity
                                     errorMessageText,           //description
                                     null));                            //attachment
    }
  
    public static void addWarning(String description) {
       ErrorMessageText errorMessageText = new ErrorMessageText(description);
       ErrorManager.addErrorMessage(new ErrorMessage(null,                //error number
                                     StyleType.STYLE,           //error type
                                     StyleSeverity.WARNING,     //error severity
                                     errorMessageText,          //ErrorMessageText
                                     null));                    //attachment
    }
  
    /** Dumps all cached styles to standard output. */
    public static void dumpStyles() {
       // Requires _styles to exist, meaning initialization or an added style.
       Enumeration styles = _styles.elements();
       while (styles.hasMoreElements()) {
          ((Style) styles.nextElement()).dumpStyle();
          System.out.println("");
       }
    }
  
   //Static variables
   private static boolean        _isInitialized       = false;
   /**
    * Only stored and returned here.
    */
   private static boolean        _isPrivileged        = false;
  
   private static StyleEditor    _styleEditor;
   private static Hashtable      _styles;
   /**
    * Maps an Integer object hashCode to the Style applied to that object.
    */
   private static Hashtable      _styleTable;
  
   private static StylesLoader   _stylesLoader;
   private static Vector         _stylesUserListeners;
   private static DefaultValues  _defaultValues;
  
   /**
    * One shared listener for all styled components; created eagerly, so getEditModeListener never
    * returns null.
    */
   private static EditModeListener _editModeListener = new EditModeListener();
   private static Vector         _topFrames;
 }
