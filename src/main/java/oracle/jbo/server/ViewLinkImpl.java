package oracle.jbo.server;

import oracle.jbo.InvalidParamException;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;
import oracle.jbo.common.JboNameUtil;

/**
 * Runtime link between two view object instances. Each must belong to the view def on the matching
 * end of the definition.
 */
public class ViewLinkImpl extends ComponentObjectImpl implements ViewLink {
  protected ViewLinkDefImpl qoAssoc;   // metaobject for this component type  
  protected ViewObjectImpl source, destination;
  static final String MTH_setSource = "ViewLinkImpl.setSource";
  static final String MTH_setDestination = "ViewLinkImpl.setDestination";

  public ViewLinkImpl() {
  }
  public DefObject getDef() {
    return (DefObject)qoAssoc;
  }
  void setDef(DefObject vod) {
    // A null def detaches this link from both view objects and clears them before the base class
    // is updated.
    if (qoAssoc == vod) return;
    if (vod == null) {
        if (destination != null) {
            destination.removeViewLink(this, true);
	    destination = null;
	}
        if (source != null) {
            source.removeViewLink(this, true);
	    source = null;
	}
    }
    super.setDef(vod);
    this.qoAssoc = (ViewLinkDefImpl)vod;
  }
  /**
   * The name of this association component
   */
  public String getDefName()     { 
    ViewLinkDefImpl voAssoc = getViewLinkDef(); 
    // Without a def, it falls back to the short class name.
    return (voAssoc == null) ? JboNameUtil.getLastPartOfName(ViewLinkDefImpl.class.getName()) : voAssoc.getName();
  }
  /**
   * The fully qualified name of this component. Typically packageName.componentName
   */
  public String getDefFullName() { 
    ViewLinkDefImpl voAssoc = getViewLinkDef(); 
    return (voAssoc == null) ? ViewLinkDefImpl.class.getName() : voAssoc.getFullName();
  }
  public ViewLinkDefImpl getViewLinkDef() {
    return this.qoAssoc; 
  }

  /**
   * Returns the view object instance that is the source of the view link instance.
   */
  public ViewObject getSource() { 
    return (ViewObject)source; 
  }
  /**
   * Sets the view object instance as the source for the view link instance.
   */
  public void setSource(ViewObject vo) {
      // vo must be non-null and not the current destination. Its view def must be the same object
      // as the def's source view def.
      if (destination != null && destination == vo) {
          throw new InvalidParamException(MTH_setSource, "source", "source same as destination");
      }
      // check whether vo matches the source in viewdef
      if (((ViewObjectImpl)vo).getViewDef() != qoAssoc.getSource()) {
          throw new InvalidParamException(MTH_setSource, "source", "view def mismatch");
      }
      if (source == vo) return;
      if (source != null) {
          source.removeViewLink(this, true);
      }
      source = (ViewObjectImpl)vo;
      // The link registers itself with the new source.
      source.addViewLink(this);
  }
  /**
   * Returns the view object instance that is the target of the view link instance.
   */
  public ViewObject getDestination() { 
    return (ViewObject)destination; 
  }
  /**
   * Sets the view object instance as the target of the view link instance.
   */
  public void setDestination(ViewObject vo) {
      // vo must be non-null and not the current source. Its view def must be the same object as
      // the def's destination view def.
      if (source != null && source == vo) {
          throw new InvalidParamException(MTH_setDestination, "destination", "destination same as source");
      }
      // check whether vo matches the dest in viewdef
      if (((ViewObjectImpl)vo).getViewDef() != qoAssoc.getDestination()) {
          throw new InvalidParamException(MTH_setDestination, "destination", "view def mismatch");
      }
      if (destination == vo) return;
      if (destination != null) {
          destination.removeViewLink(this, true);
      }
      destination = (ViewObjectImpl)vo;
      destination.addViewLink(this);
  }
}
