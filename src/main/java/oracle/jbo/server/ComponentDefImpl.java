package oracle.jbo.server;

import oracle.jbo.JboException;
import oracle.jbo.PersistenceException;
import oracle.jbo.server.xml.JboElementImpl;

class ComponentDefImpl extends DefObject
{

  /**
   * Lookup is by name within the component-definition meta object type; the existing comment gives
   * the type number.
   */
  static ComponentDefImpl findDefObject(String name) {
    // 61 is the meta object type of component definitions
    return (ComponentDefImpl)MetaObjectManager.findMetaObject(name, 61, ComponentDefImpl.class);
  }
  
  void setComponentClass(Class compClass) {
    mComponentClass = compClass;
  }
  
  Class getComponentClass() {
    // Falls back to ComponentObjectImpl when no class was set by this element or by any base it
    // extends.
    return (mComponentClass != null) ? mComponentClass: ComponentObjectImpl.class;
  }
  
  static ComponentDefImpl loadFromXML(JboElementImpl compElement) {
    ComponentDefImpl newCompDef = new ComponentDefImpl();
    loadFromXML(compElement, newCompDef);
    return newCompDef;
  }
  

  static ComponentDefImpl loadFromXML(JboElementImpl compElement, 
                                  ComponentDefImpl compDef) {
    try {
      /* read in basic attributes */
      String name = null;
      String baseName = null;

    
      // read "Name" attribute
      name = compElement.readString( "Name");
    
      // read "Extends" attribute
      baseName = compElement.readString( "Extends");
    
      // if already has base, try going to that first
      if (baseName != null && baseName.length() > 0)
      {
        // The base chain is loaded into the same def first, so this element's name, properties and
        // class override whatever its bases set.
        compDef = loadFromXML( MetaObjectManager.loadBaseElement( baseName), compDef);
      }    
    
      // if there's a name, make sure its set - base may have set it already
      if (name != null) compDef.setName( name);

      // load properties of this def
      compDef.loadProperties( compElement);

      /* load the component class name if present */
      String className = compElement.readString("ComponentClass");
      try {
        // A class name that cannot be found is ignored, keeping any class already set by a base.
        if (className != null)
          compDef.setComponentClass(Class.forName(className));
      } catch (ClassNotFoundException ex) {
      }
      return compDef;
    } catch (JboException ex) {
      // JboExceptions pass through unchanged; any other failure is wrapped as PersistenceException
      // 26000, with the cause added to its details.
      throw ex;
    } catch (Exception ex) {
      JboException sex = new PersistenceException("26000", null);
      sex.addToDetails(ex);
      throw sex;
    }
  }

  /**
   * Hook for components
   */
  void setDefForComponent(ComponentObjectImpl newCompRef) 
  {
  }
  
  void unsetDefForComponent(ComponentObjectImpl oldRef) 
  {
    // Only defs in the dynamic objects package are dropped from their package when a component
    // releases them.
    if (isDynamic()) {
      getPackageDef().removeChild(this, "ComponentObject");
    }
  }
  

  private Class mComponentClass;
  
}
