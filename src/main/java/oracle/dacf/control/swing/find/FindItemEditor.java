/*
 * Declares one method that takes a find-item model and a value and returns an Object.
 */
package oracle.dacf.control.swing.find;

public interface FindItemEditor
{

    public Object editItem ( FindItemModel model, Object propValue );


}
