package oracle.dacf.style;

import oracle.jbo.common.ClientElement;

/**
 * The base StyleLayer interface.  Extend this interface if you implement
 * your own stylelayer implementation.
 * 
 * 
 * @see oracle.dacf.style.StyleLayerFile
 * @see oracle.dacf.style.StyleLayerMiddletier
 */
public interface StyleLayer  {
  
  
  public ClientElement getRoot();
  public void setRoot(ClientElement ele);

  public ClientElement getPiggyback();
  public void setPiggyback(ClientElement ele);
  
  /**
   * Just the base save method.
   * 
   * @see oracle.dacf.style.StyleLayerFile
   * @see oracle.dacf.style.StyleLayerMiddletier
   */
  public void save();
}
