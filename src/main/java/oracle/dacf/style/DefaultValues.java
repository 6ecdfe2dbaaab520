package oracle.dacf.style;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds one default value per class, keyed by the exact runtime class name, so adding a second
 * value of the same class replaces the first.
 */
public class DefaultValues implements Cloneable {
   // Hashtable to store default values, keyed by class name
   private Hashtable _defaultValues = new Hashtable();

   public DefaultValues() {
      addValue(new Boolean(false));
      addValue(new Byte("0"));
      addValue(new Character(' '));
      addValue(new Short((short)0));
      addValue(new Integer(0));
      addValue(new Long((long)0));
      addValue(new Float(0));
      addValue((new Double(0)));
      addValue(java.awt.Color.white);
      addValue(new java.awt.Font("helvetica",java.awt.Font.PLAIN,10));
   }

   private DefaultValues(Hashtable hashtable){
      addValue(new Boolean(false));
      addValue(new Byte("0"));
      addValue(new Character(' '));
      addValue(new Short((short)0));
      addValue(new Integer(0));
      addValue(new Long((long)0));
      addValue(new Float(0));
      addValue((new Double(0)));
      addValue(java.awt.Color.white);
      addValue(new java.awt.Font("helvetica",java.awt.Font.PLAIN,10));
      // The built-in defaults added above are discarded here: the copy holds exactly the source's
      // entries. The table clone is shallow, so both objects share the value instances.
      _defaultValues=(Hashtable)hashtable.clone();
   }


   /** Creates a copy of the Object with a copy of its table of default values
   */
   public Object clone() {
      return new DefaultValues(_defaultValues);
   }

   /** Adds a default value to the hashtable
    * <li>The primitive wrapper types, Color and Font need not be specified. They have been initialized in the
    *  constructor. Others need to be added or be set.
    */
   public void addValue(Object value){
      // A null value throws NullPointerException. A subclass instance is stored under its own
      // name, so it is not found when looking up its superclass.
      Class c = value.getClass();
      _defaultValues.put(c.getName(), value);
   }

   /** Retrieve Default value for type
    * @param classType class for which the default value has to be got.
    * The lookup is done by the name of this class.
    */
   public Object getValue(Class classType){
      // Returns null when nothing is registered under this exact class name.
      return _defaultValues.get(classType.getName());
   }

   Enumeration _elements(){
      return _defaultValues.elements();
   }

}
