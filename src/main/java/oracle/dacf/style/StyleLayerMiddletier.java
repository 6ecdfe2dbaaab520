package oracle.dacf.style;

import oracle.jbo.ApplicationModule;
import oracle.jbo.common.ClientDocument;
import oracle.jbo.common.ClientElement;

/**
 * The StyleLayer implementation for the JBO AM
 * 
 * The _clientDocument is read from the AM with the getStyles(name)
 * method and written back with the setStyles(name, clientDocument)
 * method.
 * 
 * @see oracle.dacf.style.StyleLayerImpl
 */
public class StyleLayerMiddletier extends StyleLayerImpl {
  
  private String _name;
  private StyleAppModule _appModule;
    
  private StyleLayerMiddletier() {    
  }
  
  public StyleLayerMiddletier(StyleAppModule appModule, String name) {
    _name = name;
    _appModule = appModule;
    ApplicationModule appModuleApps = _appModule.getApplicationModule();
    try{
      _clientDocument = appModuleApps.getStyles(_name);
    } catch (Exception e) {
      StyleManager.addError("No definition on Middletier");
      _root = new ClientElement("Styles");
      _clientDocument = new ClientDocument(_root);
    }
    // Now populate the internals
    _root = _clientDocument.getRoot();
    if (_root==null) {
      _root = new ClientElement("Styles");
    }
    // Look for piggyback
    ClientElement[] elePBs = _root.getElementsOfType(StyleLayerMiddletier.PIGGYBACK);
    if (elePBs != null && elePBs.length > 0) {
      _piggyback = elePBs[0];
    } else {
      _piggyback = new ClientElement(StyleLayerMiddletier.PIGGYBACK);
    }
      
  }


  public StyleAppModule getApplicationModule(){
    return _appModule;
  }
  
  /**
   * Used for persisting an instance of this StyleLayer implementation.
   */
  public void save() {
    // Populate the _clientDocument from the _root.
    super.save();
    ApplicationModule appModuleApps = _appModule.getApplicationModule();
    try {
      appModuleApps.setStyles(_name, _clientDocument);
    } catch (Exception e) {
      StyleManager.addError("Failed to write style to Middletier");
    }
  }  
  
}
