package oracle.dacf.style;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds property-name to value overrides as a Hashtable; the elements are turned back into
 * StyleElement objects on request.
 */
class StyleOverwrite {

  //Private default constructor.
  private
    StyleOverwrite() {}

  /** Constructor. Creates StyleOverwrite from an array of
    *  non-confilicting (check is done prior to calling the constructor)
    *  StyleElements.
    */
  public
    StyleOverwrite(StyleElement[] elements) {

    // Null and empty input are treated alike.
    int size = (elements == null ) ? 0 : elements.length;

    if (size == 0) {
      _styleElementOverwrites = null;
    }

    // The table is always created by this constructor, even for empty input; isValid then reports
    // false.
    _styleElementOverwrites = new Hashtable();

    for (int i = 0; i < size; i++) {
        // For a duplicate property the later element wins. Hashtable rejects a null property or
        // value.
        _styleElementOverwrites.put(elements[i].getProperty(),
   	                            elements[i].getValue());
    }
  } //End of constructor

  /** Retrieves StyleElement array whose elements are associated with this StyleOverwrite.
    */
  public
    StyleElement[] getStyleElements() {
      //If we have no overwriten elements, return an empty array.
      if (_styleElementOverwrites == null ||
          _styleElementOverwrites.size() == 0) {
         return new StyleElement[0];
      }

      //Construct a StyleElement[] from hashtable.
      StyleElement[] styleElements = new StyleElement[_styleElementOverwrites.size()];

      // Keys and values are paired by walking both enumerations of the unchanged table in step.
      Enumeration names = _styleElementOverwrites.keys();
      int counter = 0;
      for (Enumeration values = _styleElementOverwrites.elements();
           values.hasMoreElements();) {
          // New StyleElement objects are built on each call, so callers get a fresh array.
          styleElements[counter++] = new StyleElement((String) names.nextElement(),
                                             values.nextElement()
                                            );
      }

      return styleElements;
  }


  /** Returns true if there was at least a single element that was overwriten,
    * or otherwise false.
    */
  public boolean
    isValid() {
    return (_styleElementOverwrites != null && _styleElementOverwrites.size() > 0);
  }


  /** Returns the value currently overwriten for the specified styleProperty.
    * Returns "null" if no value is overwritten for the property.
    * @param styleProperty The name of the property whose
    *  overwriten value is to be returned.
    * @returns the value being overwritten or null if there is none
    */
  public Object
    getValue(String styleProperty) {
    return _styleElementOverwrites.get(styleProperty);
  }


 /** Dumps the content of the overwritten properties associated wtih a style.
   */
 public
   void dump() {
    Enumeration names  = _styleElementOverwrites.keys();
    Enumeration values = _styleElementOverwrites.elements();
    while (values.hasMoreElements()) {
      System.out.println(names.nextElement() + " : " + values.nextElement());
    }
  }

  //private member variables
  private   Hashtable _styleElementOverwrites;
}
