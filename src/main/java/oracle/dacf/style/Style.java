package oracle.dacf.style;

import java.awt.Component;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A named set of StyleElements keyed by property name, optionally inheriting from a parent style.
 * The style listens to its own elements and re-fires their changes to its own listeners.
 */
public class Style implements Cloneable, PropertyChangeListener
{

   private String             _styleName = null;
   private String             _description = null;

   private Style              _parentStyle = null;       // current parent
   private String             _parentStyleName = null;   // use this during externalize/internalize

   private Vector             _childStyles = null;       // current children 

   private Hashtable          _styleElements;
   private Vector             _components;
   private Hashtable          _overridesTable = null;

   private PropertyChangeSupport _changeSupport;
   private int _layerSignature = 1;

   public Style() {}

   public Style(String name)
   {
      _styleName = name;
      _parentStyle = null;
   }

   /**
    * Keeps only the parent's name. _parentStyle stays null until _resolveParentReferences looks
    * the parent up by that name.
    */
   Style(String styleName, String parentStyleName)
   {
      _styleName = styleName;
      _parentStyleName = parentStyleName;
   }

  /************************************************************************
   ************************************************************************
     This is the main user constructor
    ***********************************************************************
    ***********************************************************************/

   public Style(String styleName, Style parent)
   {
      this(styleName, parent, true);
   }

   /**
    * With setParentElements true, parent must be non-null. The elements are copied from the
    * parent's visible elements and all are marked as parent values. This style is not added to the
    * parent's child list here.
    */
   public Style(String styleName, Style parent, boolean setParentElements)
   {
      // Assign a name to this style
      if (styleName != null) {
         _styleName = new String(styleName);
      } else {
         _styleName = null;
      }
      _components = null;

      if (setParentElements) {
         _parentStyle = parent;
         _parentStyleName = _parentStyle.getName(); // use this during externalize/internalize

         // if the parent defined any styles then the child will have
         // it's own set which will act the same
         _setStyleElements(_parentStyle.getStyleElements());

         // set all the values to parentValue = true and adjust the properties
         int num = (_styleElements == null) ? 0 : _styleElements.size();
         if (num > 0) {
            Enumeration  enumeration = _styleElements.elements();
            while (enumeration.hasMoreElements()) {
               StyleElement element = (StyleElement)enumeration.nextElement();
               // remember that _styleElements might be getting parent elements from
               // it's parents parent.
               element.setParentValue(true);
            }
         }
         // The component list is still null here, so this only settles element values against the
         // parent.
         _syncWithParent();
      } else {
         // copy the passed style's elements and share its parent links
         if (parent._styleElements != null) {
            // Each element is cloned, so the new style owns and listens to its own StyleElement
            // objects.
            _styleElements = new Hashtable();
            Enumeration  enumeration = parent._styleElements.elements();
            while (enumeration.hasMoreElements()) {
               StyleElement element = (StyleElement)((StyleElement)enumeration.nextElement()).clone();
               element._setStyle(this);
               element.addPropertyChangeListener(this);
               _styleElements.put(element.getProperty(), element);
            }
         }
         _parentStyle = parent._parentStyle;
         _parentStyleName = parent._parentStyleName;
      }
   }

  /************************************************************************
   ************************************************************************
    A clone is identical to it's parent style and doesn't change links in
    other places.
   ***********************************************************************
   ***********************************************************************/

   public Object clone()
   {

      // a clone does not change any of it's parents children

      return new Style(null, this, false);
   }

  /************************************************************************
   ************************************************************************
    Copies the parent and the elements of the passed style.
   ***********************************************************************
   ***********************************************************************/

   public void copy(Style otherStyle)
   {
      // A null source is reported and leaves this style unchanged.
      if (otherStyle == null) {
         StyleManager.addError(Res.getString(Res.ERR_NULL_COPY));
         return;
      }

      // Only the parent links are copied. This style is not registered in the other parent's child
      // list.
      _parentStyle = otherStyle._parentStyle;
      _parentStyleName = otherStyle._parentStyleName;

      // do a compact code by using StyleManager
      StyleManager.updateStyle(this, otherStyle.getStyleElements());
   }

  /************************************************************************
   ************************************************************************
    A General Compare
    
   ***********************************************************************
   ***********************************************************************/
   
   public boolean compare(Style style)
   {
      // Two styles are equal when they have the same element count and every element here compares
      // equal to the other style's element of the same property.
      if (style == null) {
         // Styles are not equal because one is null
         return false;
      }
     
      // Compare the number of elements 
      int num = (_styleElements == null) ? 0 : _styleElements.size();
      if (num != ((style._styleElements == null) ? 0 : style._styleElements.size())) {
         return false;
      }
      if (num == 0) {
         return true;
      }
      
      // Compare each of the StyleElements
      Enumeration enumeration = _styleElements.elements();
      while (enumeration.hasMoreElements()) {
          StyleElement element = (StyleElement)enumeration.nextElement();
          // The other side is read through getStyleElement. For a non-privileged user a protected
          // element comes back as null and is compared against null.
          if (! element.compare(style.getStyleElement(element.getProperty()))) {
             return false;
          }
      }
      return true;
   }
   
   
   /**
    * Support is created on the first listener. Until then _firePropertyChange does nothing.
    */
   public void addPropertyChangeListener(PropertyChangeListener listener)
   {
      if (_changeSupport == null) {
         _changeSupport = new PropertyChangeSupport(this);
      }
      _changeSupport.addPropertyChangeListener(listener);
   }

   public void removePropertyChangeListener(PropertyChangeListener listener)
   {
      if (_changeSupport == null) {
         return;
      }
      _changeSupport.removePropertyChangeListener(listener);
   }

  /************************************************************************
   ************************************************************************
    Some Get/Set Functions.
   ***********************************************************************
   ***********************************************************************/

   public void setName(String name)
   {
      _styleName = name;
   }

   public String getName()
   {
      return _styleName;
   }

   public void setDescription(String description)
   {
      _description = description;
   }

   public String getDescription()
   {
      return _description;
   }

   public String getParentStyleName()
   {
      return _parentStyleName;
   }


  /************************************************************************
   ************************************************************************
     Style Specific Code
   ***********************************************************************
   ***********************************************************************/

   public void addElement(StyleElement element)
   {
      // An existing element that is not visible to the current user
      // (protected) can not be overridden.
      if (_styleElements != null) {
          // An existing protected element can only be replaced by a privileged user. Otherwise an
          // error is logged and nothing changes.
          StyleElement myElement = (StyleElement)_styleElements.get(element.getProperty());
          if ((myElement != null) && (! _isVisible(myElement))) {
             StyleManager.addError(Res.getString(Res.ERR_PROTECTED_EXISTS));
             return;
          }
      }

      // A clone is stored, so later changes to the caller's element do not reach this style. The
      // clone is owned by and listened to by this style.
      StyleElement styleElement = (StyleElement)element.clone();
      if (_styleElements == null) {
         // create the skeleton base due to parent being null
         _styleElements = new Hashtable();
      }
      styleElement._setStyle(this);
      styleElement.addPropertyChangeListener(this);
      // Any element with the same property is replaced.
      _styleElements.put(styleElement.getProperty(), styleElement);
   }


  /************************************************************************
   ************************************************************************
     A style is made of elements. Element's are considered to be parent
     properties if they are kept in sync with their parent. This call
     will return elements based on how the user is using the system.
     Priviledged users can access protected elements.
   ***********************************************************************
   ***********************************************************************/

   public StyleElement[] getStyleElements()
   {
      // With no table the result is an empty array. An existing but empty table yields null
      // instead.
      if (_styleElements == null) {
         return new StyleElement[0];
      }

      // unpack hash and copy over into a array and send cloned objects
      // this is done so that "as" a reference var they acts as 
      // a primitive variable.

      StyleElement[] array = null;
      StyleElement   element;
      // Hashtable locks on itself, so holding it keeps the size and the enumeration consistent
      // against concurrent puts.
      synchronized (_styleElements) {
         int num = _styleElements.size();
         if (num > 0) {
            array = new StyleElement[num];
            Enumeration  enumeration = _styleElements.elements();
            for (int i=0; i < num; i++) {
               element = (StyleElement)enumeration.nextElement();
               // Callers get detached copies whose reset value equals their current value. Editing
               // them does not touch this style.
               array[i] = (StyleElement)element.clone();
               // set the reset value as it's current value - also
               // clears the dirty bit - meaning it wasn't changed
               array[i].initResetValue();
            }
         }
      }
      // work on the array now

      if (! _allVisible(array)) {
         // Protected elements are left out unless the user is privileged.
         array = _removeNonVisible(array);
      }

      return array;
   }

   /**
    * Rebuilds the table from scratch. Any element not in the passed array is dropped, and
    * protected ones are filtered out of it for a non-privileged user. Children are then resynced
    * recursively.
    */
   synchronized void _setStyleElements(StyleElement[] elements)
   {
      // do this in a more efficient way where only changes are 
      // deleted and added

      StyleElement[] oldElements = getStyleElements();     
      // fire off this change

      // remove all possible elements and start loading
      // the changed value
      _styleElements= new Hashtable();

      if (! _allVisible(elements)) {
         elements = _removeNonVisible(elements);
      }

      int num = (elements == null) ? 0 : elements.length;
      StyleElement styleElement;
      for (int i=0; i < num; i++) {
         // If two elements share a property, the later one wins.
         _styleElements.put(elements[i].getProperty(), elements[i].clone());
      }

      // add this style as change listener to all elements
      Enumeration  enumeration;

      enumeration = _styleElements.elements();
      while (enumeration.hasMoreElements()) {
          styleElement = (StyleElement)enumeration.nextElement();
          styleElement.addPropertyChangeListener(this);
      }

      // The event's new value is the filtered input array, not the stored clones.
      _firePropertyChange("styleElements", oldElements, elements);

      // based on the parent flag setting in the items let's sync up now
      // ideally this is done asynchronously but for now we'll just do 
      // recursive setting of the elements
      _syncChildren();
   }


   /**
    * Returns null when there is no parent, unlike getStyleElements, which returns an empty array.
    */
   public StyleElement[] getParentStyleElements()
   {
      if (_parentStyle == null) {
         return null;
      }
      return _parentStyle.getStyleElements();
   }

   // given a component name get the overwrite style elemnets
   public StyleElement[] getOverwriteStyleElements(Component component)
   {
      if (_overridesTable == null) {
         return null;
      }
      return getOverwriteStyleElements(component.getName());
   }

   /**
    * Overrides are keyed by component name, so an unnamed component never has any.
    */
   public StyleElement[] getOverwriteStyleElements(String compName)
   {
      if ((compName == null) || (_overridesTable == null)) {
         return null;
      }
      StyleOverwrite styleOverwrite = (StyleOverwrite)_overridesTable.get(compName);
      if (styleOverwrite == null) {
         // means no overwite for this component
         return null;
      }

      return styleOverwrite.getStyleElements();
   }

   // not checked if previledged at this point  
   public void _setOverwriteStyleElements(StyleElement[] elements, Component component)
   {
      _setOverwriteStyleElements(elements, component.getName());
   }

   /**
    * An invalid element set removes any existing override for that name. A null name is ignored.
    */
   synchronized void _setOverwriteStyleElements(StyleElement[] elements, String compName)
   {
      if (compName == null) {
          return;
      }

      StyleOverwrite styleOverwrite = new StyleOverwrite(elements);
      if (_overridesTable == null) {
         // create the skeleton overwrite table.
         _overridesTable = new Hashtable();
      }
      if (styleOverwrite.isValid()) {
          // updata tables once it's syntacticly correct
          _overridesTable.put(compName, styleOverwrite);
      } else {
          _overridesTable.remove(compName);
      }
   }

   public boolean hasOverwriteStyleElements() {
      return ((_overridesTable != null) && (_overridesTable.size() != 0));
   }

   public Style getParent()
   {
      return _parentStyle;
   }

   public Style[] getChildren()
   {
      return _vectorToStyle(_childStyles);
   }

   public Object[] getComponents()
   {
      if (_components == null) {
         return new Object[0];
      }
      Object[] array = new Object[_components.size()];
      _components.copyInto(array);
      return array;
   }

   /**
    * Only a style with no parent whose child list has been created counts. The list is kept after
    * its children are removed.
    */
   public boolean isBaseStyle()
   {
      return ((_parentStyle == null) && (_childStyles != null));
   }

  /************************************************************************
   ************************************************************************
     Element based functions
   ***********************************************************************
   ***********************************************************************/

   public Object getParentValue(String property)
   {
      if (_parentStyle == null) {
         return null;
      }
      StyleElement element = _parentStyle.getStyleElement(property);
      return (element == null) ? null : element.getValue();
   }

   public StyleElement getStyleElement(String property)
   {
      if (_styleElements == null) {
         return null;
      }
      StyleElement element = (StyleElement)_styleElements.get(property);
      // A protected element is treated as missing for a non-privileged user.
      if (! _isVisible(element)) {
         return null;
      }
      return element;
   }

   /**
    * Element changes are re-fired with this style as the source.
    */
   public void propertyChange(PropertyChangeEvent e)
   {
      // through layer synching things will happen
      _firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());
   }


   // very critical
   // direct assignment will be prohibited - we'll use StyleManager for this
   void _addComponent(Object component)
   {
      // The style is applied before the component is recorded. Duplicates are not checked, so
      // adding a component twice lists it twice.
      _assignStyle(component);
      if (_components == null) {
         _components = new Vector();
      }
      _components.addElement(component);
   }

   // shouldn't really be needed
   void _removeComponent(Object component)
   {
      // Only the first occurrence is removed. An unknown component only produces a warning.
      int pos = _components.indexOf(component);
      if (pos != -1) {
          _components.removeElementAt(pos);
      } else {
          StyleManager.addWarning(Res.getString(Res.ERR_REMOVE_COMPONENT));
      }
   }

   // can be optmized to reduce method calls

   // to avoid loop dependancy need to check it
   void _propagateStyleChange()
   {                
      // Propagate changes to all children styles 
      Style[] styles = getChildren();
      // Child styles are refreshed first, then this style's own components.
      if (styles != null)  {
          for (int i=0; i < styles.length; i++) {
             styles[i]._propagateStyleChange();
          }
      }

      // Propagates changes to all children components 
      int num = (_components == null) ? 0 : _components.size();
      if (num > 0) {
          // copyInto a Component array accepts only java.awt.Component instances, so every stored
          // component must be one.
          Component[] components = _vectorToComponentArray(_components);
          for (int i=0; i < components.length; i++) {
              _assignStyle(components[i]);
          }
      } 
   }

   // Important
   void _addChild(Style style)
   {
      if (_childStyles == null) {
         _childStyles = new Vector();
      }
      // Style does not override equals, so this rejects only the same instance.
      if (_childStyles.contains(style)) {
          // do we warn ?: Warning and object exists in children list
          return;
      }
      _childStyles.addElement(style);
   }

   void _removeChild(Style style)
   {
      // Removing a style that is not a child only logs a warning.
      int pos = _childStyles.indexOf(style);
      if (pos != -1) {
         _childStyles.removeElementAt(pos);
      } else {
         // Warning Node not found
         StyleManager.addWarning(Res.getString(Res.ERR_REMOVE_CHILD));
      }
   }

   // used during internalize - in case you've forgotten ;-)
   void _resolveParentReferences()
   {
      StyleElement element = null;

      // work with the parent
      if (_parentStyleName != null) {
          // Requires the named parent to be registered already. This style is added as its child.
          _parentStyle = StyleManager.getStyle(_parentStyleName);     
          _parentStyle._addChild(this);  
      }

      // now do the Style Elements
      // hashTbale is back from the read thats why items don't listen
      // to change

      Enumeration  enumeration = _styleElements.elements();
      // Elements read back have lost their owning style, so it is set again. Parent-valued
      // elements take the parent's current value; one the parent lacks keeps its own until the
      // sync with the parent releases it.
      while (enumeration.hasMoreElements()) {
         element = (StyleElement)enumeration.nextElement();

         // set the style back
         element._setStyle(this);

         Object parentValue = element.isParentValue() ? getParentValue(element.getProperty()) : null;
         if (parentValue != null) {
            element.setParentsValue(parentValue);
         }
      }
   }

   /**
    * Depth first: each child syncs with this style, which also pushes values to its components,
    * before its own children follow.
    */
   void _syncChildren()
   {
       Style style = null;

       if (_childStyles == null) {
          return;
       }

       int num = _childStyles.size();
       if (num > 0) {
          // Sync children too
          Enumeration  enumeration = _childStyles.elements();
          while (enumeration.hasMoreElements()) {
             style = (Style)enumeration.nextElement();
             style._syncWithParent();
             style._syncChildren();
          }
       }
   }

   /***************************************************************
    Adds elements in the parent that are not in the child, marked
    as parent values. Parent values that differ from the parent
    are updated; elements the parent no longer has are released
    from the parent.
   ***************************************************************/

   void _syncWithParent()
   {
      // First adds any parent property this style lacks, marked as a parent value. Then re-aligns
      // parent-valued elements and detaches those the parent no longer offers.
      if (_parentStyle == null) {
         return;
      }
      StyleElement styleElement;
      StyleElement myStyleElement;

      // add to self
      StyleElement[] parentElements = getParentStyleElements();
      int num = (parentElements == null) ? 0 : parentElements.length;
      for (int i=0; i < num; i++) {
         // Lookup goes through visibility, so for a non-privileged user a protected local element
         // looks absent.
         styleElement =  getStyleElement(parentElements[i].getProperty());
         if (styleElement == null) {
            // clone and set to parent value
            myStyleElement =  (StyleElement)parentElements[i].clone();
            myStyleElement.setParentValue(true);
            addElement(myStyleElement);
         }
      }

      // let adjust sync stuff
      Enumeration  enumeration = _styleElements.elements();
      while (enumeration.hasMoreElements()) {
         myStyleElement = (StyleElement)enumeration.nextElement();

         // me style element could come from an even older parent
         styleElement =   _parentStyle.getStyleElement(myStyleElement.getProperty());
         // The element keeps its current value but stops following the parent.
         if (styleElement == null) {
             // the parent has removed the cascaded style
             myStyleElement.setParentValue(false);
             continue;
         }

         Object parentValue = styleElement.getValue();
         Object myValue = myStyleElement.getValue();
         // Elements with their own value are left alone. A null parent-valued element is always
         // reset from the parent.
         if (myStyleElement.isParentValue()) {
            // make sync only if there is a difference and the value
            // is a parent value
            if ((myValue == null) || (! myValue.equals(parentValue))) {
               myStyleElement.setParentsValue(parentValue);
            }
         }
      }
      // Runs only after values are settled, so children and components see the final values.
      _propagateStyleChange();
   }

   void _setLayerSignature(int signature)
   {
      _layerSignature = signature;
   }

   int _getLayerSignature() { return _layerSignature; }


   /***********************************************************************
      These should a list of items within the scope of the Style 
      and this is interface is best hidden/protected from the user
      because they could loose the style assigned to the component
   ***********************************************************************/

   // called by Style Manager to accomodate layers
   void _addOverrides(Style style)
   {
      // Merges the other style's overrides. Entries for the same component name are replaced, and
      // the StyleOverwrite objects are shared, not copied. The other style must have an overrides
      // table.
      if (_overridesTable == null) {
         _overridesTable = new Hashtable();
      }
      Enumeration keys = style._overridesTable.keys();
      // Keys and values are taken by walking both enumerations in step over the same unchanged
      // table.
      Enumeration elements = style._overridesTable.elements();
      while (elements.hasMoreElements()) {
          _overridesTable.put(keys.nextElement(), elements.nextElement());
      }
   }

   // Used Internalize
   Enumeration _getOverwriteKeys()
   {
       return _overridesTable.keys();
   }

   /************************************************************************
    ************************************************************************
     Private functions
    ***********************************************************************
    ***********************************************************************/

   private void _firePropertyChange(String property, Object oldValue, Object newValue)
   {
      if (_changeSupport != null) {
        _changeSupport.firePropertyChange(property, oldValue, newValue);
      }

   }

   /**
    * Null means no override applies, and the element's own value is used.
    */
   private Object _getOverwriteValue(Component component, String property)
   {
      if (_overridesTable == null) {
         return null;
      }

      String compName = component.getName();
      if (compName == null) {
         // means no overwite
         return null;
      }

      StyleOverwrite styleOverwrite = (StyleOverwrite)_overridesTable.get(compName);
      if (styleOverwrite == null) {
         // means no overwite for this component
         return null;
      }
      return styleOverwrite.getValue(property);
   }


    private Component[] _vectorToComponentArray(Vector vector)
    {
       // An empty vector also yields null, so callers test the size first.
       if (vector == null) {
          return null;
       }
       Component[] array = null;
       synchronized (vector) {
          int num = vector.size();
          if (num > 0) {
             array = new Component[num];
             vector.copyInto(array);
          }
       }
       return array;
    }


   /**
    * Locks both this style and the vector while copying.
    */
   private synchronized Style[] _vectorToStyle(Vector vector)
   {
      if (vector == null) {
         return null;
      }
      Style[] array = null;
      synchronized (vector) {
         int num = vector.size();
         if (num > 0) {
            array = new Style[num];
            vector.copyInto(array);
         }
      }
      return array;
   }

   /**
    * For each element, the component's bean setter is found by property name and called. Each
    * failure is logged per element and does not stop the remaining properties.
    */
   private void _assignStyle(Object component)
   {
      PropertyDescriptor descriptor = null;
      Method method = null;

      if (_styleElements == null) {
         StyleManager.addError(Res.getString(Res.ERR_NO_STYLEELEMENTS));
         return;
      }

      Enumeration  enumeration = _styleElements.elements();
      while (enumeration.hasMoreElements()) {
         StyleElement element = (StyleElement)enumeration.nextElement();
         try {
            // This PropertyDescriptor constructor throws when the class lacks a matching getter
            // and setter pair. The write method is therefore non-null past this point.
            descriptor =  new PropertyDescriptor(element.getProperty(), component.getClass());
         } catch (IntrospectionException ex) {
            StyleManager.addError(
                  getName() +'/' +element.getProperty() +' ' +Res.getString(Res.ERR_INVALID_PROPERTY) +' ' +component.toString());
            continue;
         }
         method= descriptor.getWriteMethod();
         if (method.getParameterTypes().length != 1) {
            StyleManager.addError(getName() +'/' +element.getProperty() +' ' +Res.getString(Res.ERR_INDEXED_PROPERTY));
         } 

         // Types must be equal exactly, so a subclass or a wrapper-versus-primitive mismatch is
         // rejected.
         if (_checkParameterType(element, method)) {
            try {
               // we source type checked now we'll call
               Object overwriteValue = null; 
               Object[] paramaters = new Object[1];
               // For a Component, a non-null override registered under its name takes precedence
               // over the element's value.
               if (!(component instanceof Component) || 
                   ((overwriteValue = _getOverwriteValue((Component)component, element.getProperty())) == null)) {
                  paramaters[0] = element.getValue();
               } else {
                  paramaters[0] = overwriteValue;
               }
               method.invoke(component, paramaters);
            } catch(IllegalAccessException ex) {
               StyleManager.addError(getName() +'/' +element.getProperty() +' ' +Res.getString(Res.ERR_ILLEGAL_ACCESS));
            } catch(IllegalArgumentException ex){
               StyleManager.addError(getName() +'/' +element.getProperty() +' ' +Res.getString(Res.ERR_ILLEGAL_ARGUMENT));
            } catch(InvocationTargetException ex){
               StyleManager.addError(getName() +'/' +element.getProperty() +' ' +Res.getString(Res.ERR_TARGET_INVOCATION));
            }
         } else {
            StyleManager.addError(getName() +'/' +element.getProperty() +' ' +Res.getString(Res.ERR_PARAMETER_TYPE));
         }
      }
   }

   private boolean _checkParameterType(StyleElement element, Method method)
   {
       Class parameterType = method.getParameterTypes()[0];
       return parameterType.equals(element.getPropertyType());
   }

   /**
    * Null is never visible. Privileged users see everything, and others see only unprotected
    * elements.
    */
   private boolean _isVisible(StyleElement styleElement)
   {
      if (styleElement == null) {
         return false;
      }
      if (StyleManager.isPrivileged()) {
         return true;
      }
      if (styleElement.isProtected()) {
         return false;
      }
     return true;
   }

   private boolean _allVisible(StyleElement[] styleElements)
   {
      // A null array counts as all visible, so callers skip filtering and pass the null through.
      if (styleElements == null) {
         return true;
      }
      boolean importantded = true;;
      for (int i=0; i < styleElements.length; i++) {
         if (! _isVisible(styleElements[i])) {
            importantded = false;
            break;
         }
      }
      return importantded;
   }

   /**
    * Two passes keep the original order. The input must be non-null.
    */
   private StyleElement[] _removeNonVisible(StyleElement[] styleElements)
   {
      int num = 0;

      // step1: count how many go into the new array
      for (int i=0; i < styleElements.length; i++) {
         if (_isVisible(styleElements[i])) {
            num++;
         }
      }

      // step 2: copy into a new tore
      StyleElement[] nStyleElements = new StyleElement[num];
      int j = 0;
      for (int i=0; i < styleElements.length; i++) {
         if (_isVisible(styleElements[i])) {
            nStyleElements[j++] = styleElements[i];
         }
      }
      return (nStyleElements);
   }


   /**
    * Prints to standard output. The count covers only visible elements, but the listing shows all
    * of them, and every element value must be non-null.
    */
   public void dumpStyle()
   {
      int num;
      StyleElement[] aElements = null;
      
      
      System.out.print(_styleName);

      if (_description != null) {
         System.out.println(" : " +_description);
      } else {
         System.out.println("");
      }

      num = (_childStyles == null) ? 0 : _childStyles.size();
      System.out.println("number of children : " +num);
      if (num > 0) {
          Enumeration  enumeration = _childStyles.elements();
          while (enumeration.hasMoreElements()) {
             Style style = (Style)enumeration.nextElement();
             System.out.println(style.getName());
          }
      }
   
      // now dump the style
      aElements = getStyleElements(); 
      num = (aElements == null) ? 0 : aElements.length;
      System.out.println("Number of elements editable : " +num);


      Enumeration  enumeration = _styleElements.elements();
      while (enumeration.hasMoreElements()) {
         StyleElement element = (StyleElement)enumeration.nextElement();
         System.out.println(
           "\t" +element.hashCode() +" : " + "parent - " +element.isParentValue() + " : " + "property - "+element.getProperty() + " / " +  "value - " +element.getValue().toString());
      }

      if (_overridesTable == null) {
          return;
      }

      dumpOverwrites:
      { 
          num = _overridesTable.size();
          System.out.println("Number of overwrites : " +num);
          Enumeration keys = _overridesTable.keys();
          Enumeration elements = _overridesTable.elements();
          while (elements.hasMoreElements()) {
             StyleOverwrite overwrite = (StyleOverwrite)elements.nextElement();
             System.out.println(keys.nextElement() + " : " +overwrite);
             overwrite.dump();
          }
      }
   }
}
