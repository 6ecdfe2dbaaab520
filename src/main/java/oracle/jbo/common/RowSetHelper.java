/*
 * Keeps a name and a lazily created list of listeners, and forwards row-set events to each
 * registered listener in registration order. addListener and removeListener are synchronized and
 * keep the list either null or non-empty. The fire methods are not synchronized and dispatch over
 * a copy, so a listener may add or remove listeners during a callback without disturbing the
 * current round.
 */
package oracle.jbo.common;

import java.util.Vector;

import oracle.jbo.DeleteEvent;
import oracle.jbo.InsertEvent;
import oracle.jbo.NavigationEvent;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.RowSetListener;
import oracle.jbo.ScrollEvent;
import oracle.jbo.UpdateEvent;

public abstract class RowSetHelper extends PropertiesHelper {
  protected String mName;
  /**
   * Null whenever no listener is registered; removeListener sets it back to null after the last
   * removal.
   */
  protected Vector listeners = null;

  /**
   * Set the object unique name.
   * @param name Object name.
   */
  public void setName(String name) {
    mName = name;
  }

  /**
   * Get the object unique name.
   * @return Object name.
   */
  public String getName() {
    return mName;
  }

  /**
   * Returns the live vector itself, or null when there are no listeners.
   */
  protected Vector getListeners(){
    return listeners;
  }

  /**
   * Add a RowSetListener filed on this Rowset object.
   *
   * @param listener RowSetListener filed on this object
   */
  public synchronized void addListener(Object listener){
    if (listeners == null){
      listeners = new Vector();
    }

    // The duplicate check uses equals, so an equal listener is registered at most once and is
    // called once per event.
    if (!listeners.contains(listener)){
      listeners.addElement(listener);
    }
  }


  /**
   * Remove a RowSetListener filed on this Rowset object.
   *
   * @param listener RowSetListener to be removed
   */
  public synchronized void removeListener(Object listener){
    if (listeners == null){
      return;
    }

    if (listeners.contains(listener)){
      listeners.removeElement(listener);
      if (listeners.size() == 0){
        listeners = null;
      }
    }
  }

  public void fireRangeRefreshed(RangeRefreshEvent e) {
    // Reading the field once into a local keeps the null check and the clone on the same vector
    // even if removeListener sets the field to null meanwhile; the clone lets listeners change
    // registration during dispatch. Each entry is cast to RowSetListener, so an object of another
    // type passed to addListener fails here with a ClassCastException.
    Vector current = listeners;
    if (current == null){
      return;
    }

    Vector tmp = (Vector)current.clone();

    for(int i = 0;i < tmp.size();i++){
      ((RowSetListener)tmp.elementAt(i)).rangeRefreshed(e);
    }
  }

  public void fireRangeScrolled(ScrollEvent e) {
    Vector current = listeners;
    if (current == null){
      return;
    }

    Vector tmp = (Vector)current.clone();

    for(int i = 0;i < tmp.size();i++){
      ((RowSetListener)tmp.elementAt(i)).rangeScrolled(e);
    }
  }

    public void fireRowInserted(InsertEvent e) {
    Vector current = listeners;
    if (current == null){
      return;
    }

    Vector tmp = (Vector)current.clone();

    for(int i = 0;i < tmp.size();i++){
      ((RowSetListener)tmp.elementAt(i)).rowInserted(e);
    }
  }

    public void fireRowDeleted(DeleteEvent e) {
    Vector current = listeners;
    if (current == null){
      return;
    }

    Vector tmp = (Vector)current.clone();

    for(int i = 0;i < tmp.size();i++){
      ((RowSetListener)tmp.elementAt(i)).rowDeleted(e);
    }
  }

  public void fireRowUpdated(UpdateEvent e) {
    Vector current = listeners;
    if (current == null){
       return;
     }

     Vector tmp = (Vector)current.clone();

     for(int i = 0;i < tmp.size();i++){
       ((RowSetListener)tmp.elementAt(i)).rowUpdated(e);
     }
   }

  public void fireNavigationEvent(NavigationEvent e) {
    Vector current = listeners;
    if (current == null){
      return;
    }

    Vector tmp = (Vector)current.clone();

    for(int i = 0;i < tmp.size();i++){
      ((RowSetListener)tmp.elementAt(i)).navigated(e);
    }
  }   
}
