package oracle.dacf.style;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

/**
 *  An element of class Style that allows any object to be entered.
 *
 *  <P>
 *  A StyleElement can store any value that can be instanciated 
 *  (not abstract or interface) as long as the Java Beans
 *  PropertyEditors can display this object.
 *  <P>
 *  A StyleElement is described by its type, name, and a default value.
 *  
 *  @see Style 
 */
public class StyleElement implements PropertyChangeListener, Cloneable { 

  /**
   * The Property name in a stylesheet
   */
  private String _property;

  /**
   * The Property name in the Property Sheet
   */
  private String _propertyName;

  /**
   * The Property Class type - could be a primitive type i.e. int
   */
  private Class _propertyType;  

  private Object _value;

  private Object _resetValue;


  private boolean _isParentValue = false;

  private boolean _resetIsParentValue = false;

  private Style _style;
  
  private PropertyEditor _propertyEditor;

  private PropertyChangeSupport _changeSupport;

  private boolean _isProtected = false;
  
  /**
   * Constructs a StyleElement. The default value will be null.  Use this constructor
   * when the Java class can't be determined by the value passed into the constructor.
   *
   * @param property the name of this property - this is the name
   * in the stylesheet for which it is defined
   * @param propertyType the Java class of this property.
   */
  public StyleElement(String property, Class propertyType) {
    // Assign property name
    this._property = property;
    // Default the property name to the property
    this._propertyName=property;
    // Assign class
    _assignProperType(propertyType);
  }

  /**
   * Constructor for the StyleElement object
   *
   * @param property the name of this property - this is the name
   * in the stylesheet for which it is defined
   * @param value the value this element will hold
   */
  public StyleElement(String property, Object value) {
      this(property, value.getClass());
      this._value = value;
  }

  /**
   * Constructs a StyleElement for primitive boolean.  This is a convenience 
   * constructor.  You can also use the setValue(...) method
   * to set the value of a StyleElement.
   *
   * @param property the name of this property - this is the name
   * in the stylesheet for which it is defined
   * @param value the value this StyleElement will hold -
   * the value will be converted to a java.lang.Boolean wrapper
   * object.
   */
  public StyleElement(String property, boolean value) {
    this(property, new Boolean(value));
  }

  /**
   * Constructs a StyleElement for primitive byte.  This is a convenience 
   * constructor.  You can also use the setValue(...) method
   * to set the value of a StyleElement.
   *
   * @param property the name of this property - this is the name
   * in the stylesheet for which it is defined
   * @param value the value this StyleElement will hold - the value
   * will be converted to a java.lang.Byte wrapper object.
   */
  public StyleElement(String property, byte value) {
      this(property, new Byte(value));
  }

  /**
   * Constructs a StyleElement for primitive char.  This is a convenience 
   * constructor.  You can also use the setValue(...) method to set the value
   * of a StyleElement.
   *
   * @param property the name of this property - this is the name
   * in the stylesheet for which it is defined
   * @param value the value this StyleElement will hold - the value
   * will be converted to a java.lang.Character wrapper object.
   */
  public StyleElement(String property, char value) {
      this(property, new Character(value));
  }


  /**
   * Constructs a StyleElement for primitive int.  This is a convenience 
   * constructor.  You can also use the setValue(...) method to set the value
   * of a StyleElement.
   *
   * @param property the name of this property - this is the name
   * in the stylesheet for which it is defined
   * @param value the value this StyleElement will hold - the value
   * will be converted to a java.lang.Integer wrapper object.
   */
  public StyleElement(String property, int value) {
    this(property, new Integer(value));
  }

  /**
   * Constructs a StyleElement for primitive short.  This is a convenience 
   * constructor.  You can also use the setValue(...) method
   * to set the value of a StyleElement.
   *
   * @param property the name of this property - this is the name
   * in the stylesheet for which it is defined
   * @param value the value this StyleElement will hold - the value
   * will be converted to a java.lang.Short wrapper object.
   */
  public StyleElement(String property, short value) {
      this(property, new Short(value));
  }  

  /**
   * Constructs a StyleElement for primitive long.  This is a convenience 
   * constructor. You can also use the setValue(...) method
   * to set the value of a StyleElement.
   *
   * @param property the name of this property - this is the name
   * in the stylesheet for which it is defined
   * @param value the value this StyleElement will hold - the value
   * will be converted to a java.lang.Long wrapper object.
   */
  public StyleElement(String property, long value) {
    this(property, new Long(value));
  }

  /**
   * Constructs a StyleElement for primitive float.  This is a convenience 
   * constructor.  You can also use the setValue(...) method to set the value
   * of a StyleElement.
   *
   * @param property the name of this property - this is the name
   * in the stylesheet for which it is defined
   * @param value the value this StyleElement will hold - the value
   * will be converted to a java.lang.Float wrapper object.
   */
  public StyleElement(String property, float value) {
    this(property, new Float(value));
  }

  /**
   * Constructs a StyleElement for primitive double.  This is a convenience 
   * constructor.  You can also use the setValue(...) method to set the value
   * of a StyleElement.
   *
   * @param property the name of this property - this is the name
   * in the stylesheet for which it is defined
   * @param value the value this StyleElement will hold - the value
   * will be converted to a java.lang.Double wrapper object.
   */
  public StyleElement(String property, double value) {
      this(property, new Double(value));
  }
  
  
  /**
   * Helper constructor that assigns every field directly.  Used by clone.
   *
   * @param property the name of this property - this is the name
   * in the stylesheet for which it is defined
   * @param propertyName the name of this property as it should be displayed
   * in the property sheet
   * @param propertyType the property class type
   * @param value the Java value we will store
   * @param isParentValue indicate that we want the parent value.  This is used when
   * navigating the style hierachy.
   * @see StyleElement#clone
   */
  private StyleElement(String property, String propertyName, Class propertyType, Object value,
                       boolean isParentValue, Style style, boolean isProtected) {
    _property = property;
    _propertyName = propertyName;
    _propertyType = propertyType;
    _value = value;
    _isParentValue = isParentValue;
    _style = style;
    _isProtected = isProtected;
  }

  private StyleElement() { 
  }
  
  /**  
   * Constructs a new StyleElement with the same values as this
   * StyleElement.
   * @return an identical StyleElement.
   */
   public Object clone() {
    return new StyleElement(_property, this._propertyName, _propertyType, 
      _value, _isParentValue, _style, _isProtected);
  }
  
  /**  
   * Returns true if the <code>styleElement</code> compares equally.  Elements compare each other if their
   * property values and protection values are the same.  The data type is not compared.
   *
   * @param styleElement The element to compare with. 
   */
  public boolean compare(StyleElement styleElement) {
    if (styleElement == null)
      return false;

    if (_value == null) {
      if (styleElement._value != null)
        return false;
      if ((_property.equals(styleElement._property)) &&
          (_isProtected == styleElement._isProtected))
          return true;
    }
    else {
      if ((_property.equals(styleElement._property)) &&
          (_value.equals(styleElement._value)) &&         
          (_isProtected == styleElement._isProtected))
          return true;
    }
    return false;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if (_changeSupport==null) {
      _changeSupport = new PropertyChangeSupport(this);
    }
    _changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if (_changeSupport==null) {
      return ;
    }
    _changeSupport.removePropertyChangeListener(listener);
  }
  
  void setParentsValue(Object value){
    setValue(value);
    setParentValue(true);
  }
  
  /**  
   * Set the value of this StyleElement.  Wrapper classes are 
   * allowed if the
   * variable type is the primitive type i.e. (Integer) and can be
   * converted to the primitive type (i.e. int). 
   * @param value the value to be stored.
   */
  public void setValue(Object value) {
    // The value class is compared only with the primitive class type.
    if (_convertClass(value.getClass()) == this._propertyType) {
      Object oldValue = _value;
      _value = value;
      // If the value has been set then this is not the parents value
      setParentValue(false);
      _firePropertyChange(_propertyName,oldValue,_value);
    }
    else {
      StyleManager.addError(Res.getString(Res.ERR_SETVALUE) + " " + this.getProperty());
    }
  }

  /**  
   * Sets the StyleElement to the specified value if it is a boolean 
   * StyleElement.
   * @param value the value to set the StyleElement to - may be one of true or false
   */
  public void setValue(boolean value) {
    setValue(new Boolean(value));
  }
  
  /**  
   * Sets the StyleElement to the specified value if it is a byte StyleElement
   * @param value the value to set the StyleElement to - may be [-128..127]
   */
  public void setValue(byte value) {
    // We have to make sure to instanciate the correct wrapper class
    // for a primitive type.
    setValue(new Byte(value));
  }

  /**  
   * Sets the StyleElement to the specified value if it is a character StyleElement
   * @param value the value to set the StyleElement to
   */
  public void setValue(char value) {
    setValue(new Character(value));
  }

  /**  
   * Sets the StyleElement to the specified value if it is an integer StyleElement
   * @param value the value to set the StyleElement to
   */
  public void setValue(int value) {
    setValue(new Integer(value));
  }

  /**  
   * Sets the StyleElement to the specified value if it is a long StyleElement
   * @param value the value to set the StyleElement to
   */
  public void setValue(long value) {
    setValue(new Long(value));
  }

  /**  
   * Sets the StyleElement to the specified value if it is a float StyleElement
   * @param value the value to set the StyleElement to
   */
  public void setValue(float value) {
    setValue(new Float(value));
  }

  /**  
   * Sets the StyleElement to the specified value if it is a double StyleElement
   * @param value the value to set the StyleElement to
   */  
  public void setValue(double value) {
    setValue((Object)new Double(value));
  }
  
  /**
   * Gets the Java Object that will be stored for this Style.
   * @return the Object that will be stored for the Style
   */
  public Object getValue() {
    if (_value==null) {
      _value = StyleManager.getDefaultValue(_convertPrimitive(_propertyType));
    }
    // If the value is still null then this is bad...
    if (_value == null) {
      // Tell the world that someone forgot to 
      // define a default value for this type.
      StyleManager.addWarning (Res.getString(Res.ERR_DEFAULT_VALUE)+ " " + _propertyType.toString());
    }
    return _value;
  }
  
   /**  
   * Converts this StyleElement to byte if it is a numeric StyleElement
   * @return the byte value of this StyleElement 
   * @throws StyleCastException
   */
  public byte byteValue() throws StyleCastException {
    if (getValue() instanceof java.lang.Number) {
      return ((Number)_value).byteValue();
    }
    else {
      throw new StyleCastException("Not an instance of Class Number");
    }
  }


    /**  
   * Converts this StyleElement to double if it is a numeric StyleElement
   * @return the double value of this StyleElement 
   * @throws StyleCastException
   */
  public double doubleValue() throws StyleCastException {
    if (getValue() instanceof java.lang.Number) {
      return ((Number)_value).doubleValue();
    }
    else {
      throw new StyleCastException("Not an instance of Class Number");
    }
  }

    /**  
   * Converts this StyleElement to float if it is a numeric StyleElement
   * @return the float value of this StyleElement 
   * @throws StyleCastException
   */
  public float floatValue() throws StyleCastException {
    if (getValue() instanceof java.lang.Number) {
      return ((Number)_value).floatValue();
    }
    else {
      throw new StyleCastException("Not an instance of Class Number");
    }
  }


  /**  
   * Converts this StyleElement to int if it is a numeric StyleElement
   * @return the int value of this StyleElement 
   * @throws StyleCastException
   */
  public int intValue() throws StyleCastException {
    if (getValue() instanceof java.lang.Number) {
      return ((Number)_value).intValue();
    }
    else {
      throw new StyleCastException("Not an instance of Class Number");
    }
  }


  /**  
   * Converts this StyleElement to long if it is a numeric StyleElement
   * @return the long value of this StyleElement 
   * @throws StyleCastException
   */
  public long longValue() throws StyleCastException {
    if (getValue() instanceof java.lang.Number) {
      return ((Number)_value).longValue();
    }
    else {
      throw new StyleCastException("Not an instance of Class Number");
    }
  }

  /**  
   * Converts this StyleElement to short if it is a numeric StyleElement
   * @return the short value of this StyleElement 
   * @throws StyleCastException
   */
  public short shortValue() throws StyleCastException {
    if (getValue() instanceof java.lang.Number) {
      return ((Number)_value).shortValue();
    }
    else {
      throw new StyleCastException("Not an instance of Class Number");
    }
  }


  /**  
   * Converts this StyleElement to boolean if it is a boolean StyleElement
   * @return the boolean value of this StyleElement 
   * @throws StyleCastException
   */
  public boolean booleanValue() throws StyleCastException {
    if (_value instanceof java.lang.Boolean) {
      return ((Boolean)_value).booleanValue();
    }
    else {
      throw new StyleCastException("Not an instance of Class Boolean");
    }
  }

  /**  
   * Converts this StyleElement to char if it is a char StyleElement
   * @return the char value of this StyleElement 
   * @throws StyleCastException
   */
  public char charValue() throws StyleCastException {
    if (_value instanceof Character) {
      return ((Character)_value).charValue();
    }
    else {
      throw new StyleCastException("Not an instance of Class Character");
    }       
  }

  /**
   * Assign a readable property name.  It defaults to the style name though if 
   * not set.
   *
   * @param propertyName
   */
  public void setDisplayName(String propertyName) {
    _propertyName = propertyName;
  }


  /**
   * Get the display name for this StyleElement.
   *
   * @return the display name.
   */
  public String getDisplayName() {
    return _propertyName;
  }


  /**
   * Gets the value type of this StyleElement.
   * @return the Class type
   */
  public Class getPropertyType() {
    return _propertyType;
  }


  /**
   * Gets the name of the property in the stylesheet.
   *
   * @return the stylesheet property name.
   */
  public String getProperty() {
    return _property;
  }

  /**
   * Indicates whether the value is inherited from the parent.
   *
   * @return true if the value is inherited.
   */
  public boolean isParentValue() {
    return _isParentValue;
  }
  
  public void setParentValue(boolean isParentValue) {
    this._isParentValue = isParentValue;
  }

  /**
   * Returns if this is protected.  Meaning that this property will inherit down
   * to the lower levels.  All other properties that levels down will be 
   * overwritten but this one.
   */
  public boolean isProtected() {
    return _isProtected;
  }

  /**
   * Set if this is protected.  Meaning that this property will inherit down
   * to the lower levels.  All other properties that levels down will be 
   * overwritten but this one.
   * This can only be set if the process is privileged.
   * @param isProtected true if protected, false if not.
   */
  public void setProtected(boolean isProtected) {
    if (!StyleManager.isPrivileged()) {
      StyleManager.addError(Res.getString(Res.ERR_SETPROTECTED));
      return ;
    }
    boolean oldProtected = _isProtected;
    _isProtected = isProtected;
    _firePropertyChange("protected",new Boolean(oldProtected), new Boolean(isProtected));
  }

  /**
   * Returns the property editor for the type of this StyleElement.
   * @return the PropertyEditor to use in a PropertySheet
   */
  public PropertyEditor getPropertyEditor(){
    if (_propertyEditor == null) {    
      _propertyEditor = PropertyEditorManager.findEditor(_propertyType);
      if (_propertyEditor == null)
        return null;
      // Assign our value...
      _propertyEditor.setValue(this.getValue());
      // Listen for changes so we can assign ourselves...
      _propertyEditor.addPropertyChangeListener(this);
    }
    return _propertyEditor;
  }

  // Propertysheet generates the change when value was set...
  // But only for property editor...
  public void propertyChange(PropertyChangeEvent event) {
    // We must make this change come into our value...
    if (_propertyEditor != null) {
      this.setValue((_propertyEditor.getValue()));
    }
  }
  
  public void initResetValue() {
    _resetValue = this._value;
    _resetIsParentValue = _isParentValue;
  }
  
  
  public void clearResetValue() {
    _resetValue = null;
  }
  
  public void reset() {
    if (_resetValue != null) {
      this._value = _resetValue;
      if (_propertyEditor != null) {
        _propertyEditor.setValue(_resetValue);
      }
      _isParentValue=_resetIsParentValue;
    }
  }

  // Internals
  void _setStyle(Style style) {
    _style = style;
  }
  

  private void _firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    if (_changeSupport==null)
      return ;
    _changeSupport.firePropertyChange(propertyName,oldValue,newValue);    
  }

  /**
   * Assign the _propertyType converting primitive wrapper classes into
   * primitive class types.
   */
  private void _assignProperType(Class propertyType) {
    _propertyType = _convertClass(propertyType);    
  }

  /**
   * Converts a wrapper class to primitive or return the same class.
   */
  private Class _convertClass(Class c) {
    try {
      if (c.equals(Class.forName("java.lang.Boolean")))
        return Boolean.TYPE;
      else if (c.equals(Class.forName("java.lang.Byte")))
        return Byte.TYPE;
      else if (c.equals(Class.forName("java.lang.Character")))
        return Character.TYPE;
      else if (c.equals(Class.forName("java.lang.Short")))
        return Short.TYPE;
      else if (c.equals(Class.forName("java.lang.Integer")))
        return Integer.TYPE;
      else if (c.equals(Class.forName("java.lang.Long")))
        return Long.TYPE;
      else if (c.equals(Class.forName("java.lang.Float")))
        return Float.TYPE;
      else if (c.equals(Class.forName("java.lang.Double")))
        return Double.TYPE;
      else
        return c;
    }
    catch (ClassNotFoundException e) {
      return c;
    }
  }

  /**
   * Converts a primitive class to wrapper or return the same class.
   */
  private Class _convertPrimitive(Class c) {
    try {
      if (c.equals(Boolean.TYPE))
        return Class.forName("java.lang.Boolean");
      else if (c.equals(Byte.TYPE))
        return Class.forName("java.lang.Byte");
      else if (c.equals(Character.TYPE))
        return Class.forName("java.lang.Character");
      else if (c.equals(Short.TYPE))
        return Class.forName("java.lang.Short");
      else if (c.equals(Integer.TYPE))
        return Class.forName("java.lang.Integer");
      else if (c.equals(Long.TYPE))
        return Class.forName("java.lang.Long");
      else if (c.equals(Float.TYPE))
        return Class.forName("java.lang.Float");
      else if (c.equals(Double.TYPE))
        return Class.forName("java.lang.Double");
      else
        return c;
    }
    catch (ClassNotFoundException e) {
      return c;
    }
  }   
}
