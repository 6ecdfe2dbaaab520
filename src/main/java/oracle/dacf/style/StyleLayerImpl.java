package oracle.dacf.style;

import oracle.jbo.common.ClientDocument;
import oracle.jbo.common.ClientElement;

/**
 * Abstract class registering the piggyback element that's 
 * also stored in a given StyleLayer.
 * 
 */
public abstract class StyleLayerImpl implements StyleLayer {

  /**
   * The element denoting the piggyback section in the
   * stylesheet.  We look to the piggyback element on 
   * loading/saving from/to storage.
   */
  public static final String PIGGYBACK = "PiggyBack";
  
  protected ClientDocument _clientDocument;
  protected ClientElement _root;
  protected ClientElement _piggyback;
  
  public ClientElement getRoot() {
    return _root;
  }

  public void setRoot(ClientElement ele) {
  	_root = ele;
  }

  public ClientElement getPiggyback() {
    return _piggyback;
  }

  public void setPiggyback(ClientElement ele) {
	_piggyback = ele;
  }
  
  
  public void save(){
    // For both persistent layers...
    _clientDocument = new ClientDocument(_root);
    _mergePiggyback();
  }
  
  private void _mergePiggyback() {
    // Remove any existing piggyback elements under the root,
    // then add the current piggyback element
    ClientElement[]  elePBs = _root.getElementsOfType(StyleLayerFile.PIGGYBACK);
    if (elePBs != null) {
      for (int i=0; i < elePBs.length;i++) {
        _root.removeChild(elePBs[i]);
      }
    }
    _root.addChild(_piggyback);
  }

}
