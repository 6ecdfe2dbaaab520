package oracle.jbo.domain;

import lombok.SneakyThrows;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import oracle.jbo.JboException;

/**
 * Factory utility to convert values to a requested type, given either as a
 * Class or as a fully qualified class name.
 */
@SuppressWarnings({"unchecked"})
public class TypeFactory {

  // Holds char.class, read from the type of a declared char field. It is set lazily by init().
  static Class charClass;
  private static void init() {
    // The null check sits inside the lock, so concurrent first callers set the field only once.
    synchronized (TypeFactory.class) {
      
      if (charClass != null)
        return;

      TypeProbe t = new TypeProbe();

      try {
        charClass = t.getType(t, "charF");
      } catch (Exception e) {
        // Ignore; should never occur.
        ;
      }
    }
  }

  @SuppressWarnings({"unchecked"})
  static class TypeProbe {
    // This field exists only so that its declared type can be read back.
    char charF;
    Class getType(TypeProbe t, String name) throws NoSuchFieldException {
      return t.getClass().getDeclaredField(name).getType();
    }
  }

  /**
   * This method converts the argument to the specified formal parameter class
   * This method works primarily for value-types which will typically be
   * Strings but if the value is not a String instance then the expectation
   * will be that the specifed <pre>formalParameterClass</pre> type can be
   * constructed with the actual argument type via a constructor
   * call. This method can be inexpensive if the Object can already be cast to
   * the formal param type: <pre>(formalParameterClass)value</pre> and will only
   * be regarded as expensive if creating a new object is necessary.
   * @param formalParameterClass The class that the converted value should be compatible with
   * @param currentValue The value of the attribute
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(Class formalParameterClass, Object currentValue){
    // A null value, or one that is already an instance of the target, is returned unchanged.
    // Anything else is converted through a constructor that takes the value's runtime class.
    if (currentValue != null && !formalParameterClass.isInstance(currentValue)){
      return get(formalParameterClass, currentValue.getClass(), currentValue);
    }else{
     return currentValue;
   }
  }

  /**
   * This method converts an <pre>int</pre> to the specified formal parameter class
   * @param formalParameterClass The class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive int
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(Class formalParameterClass, int currentValue){
    // The primitive class is passed so that a constructor declared with an int parameter matches.
    // Reflection unboxes the Integer when invoking it.
    return get(formalParameterClass, int.class, new Integer(currentValue));
  }

  /**
   * This method converts an <pre>short</pre> to the specified formal parameter class
   * @param formalParameterClass The class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive short
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(Class formalParameterClass, short currentValue){
    return get(formalParameterClass, short.class,new Short(currentValue));
  }

  /**
   * This method converts an <pre>long</pre> to the specified formal parameter class
   * @param formalParameterClass The class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive long
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(Class formalParameterClass, long currentValue){
    return get(formalParameterClass,long.class,new Long(currentValue));
  }

  /**
   * This method converts an <pre>float</pre> to the specified formal parameter class
   * @param formalParameterClass The class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive float
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(Class formalParameterClass, float currentValue){
    return get(formalParameterClass,float.class,new Float(currentValue));
  }

  /**
   * This method converts an <pre>double</pre> to the specified formal parameter class
   * @param formalParameterClass The class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive double
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(Class formalParameterClass, double currentValue){
    return get(formalParameterClass,double.class,new Double(currentValue));
  }

  /**
   * This method converts an <pre>byte</pre> to the specified formal parameter class
   * @param formalParameterClass The class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive byte
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(Class formalParameterClass, byte currentValue){
    return get(formalParameterClass, byte.class,new Byte(currentValue));
  }

  /**
   * This method converts an <pre>boolean</pre> to the specified formal parameter class
   * @param formalParameterClass The class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive boolean
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(Class formalParameterClass, boolean currentValue){
    return get(formalParameterClass, boolean.class,new Boolean(currentValue));
  }

  /**
   * This method converts an <pre>char</pre> to the specified formal parameter class
   * @param formalParameterClass The class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive char
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(Class formalParameterClass, char currentValue){
    // Must run first; until it does, charClass is null.
    init();
    return get(formalParameterClass, charClass,new Character(currentValue));
  }

  /**
   * This method converts the supplied Object to the type specified by the String argument.
   * @param formalParameterClassName The String name of the class that the converted value should be compatible with
   * @param currentValue The value of the attribute as an Object
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(String formalParameterClassName, Object currentValue){
    return get(formalParameterClassName, currentValue);
  }

  /**
   * This method converts an <pre>int</pre> to the specified type
   * @param formalParameterClassName The String name of the class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive int
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(String formalParameterClassName, int currentValue){
    return get(formalParameterClassName, int.class, new Integer(currentValue));
  }

  /**
   * This method converts an <pre>short</pre> to the specified type
   * @param formalParameterClassName The String name of the class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive short
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(String formalParameterClassName, short currentValue){
    return get(formalParameterClassName, short.class,new Short(currentValue));
  }

  /**
   * This method converts an <pre>long</pre> to the specified type
   * @param formalParameterClassName The String name of the class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive long
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(String formalParameterClassName, long currentValue){
    return get(formalParameterClassName,long.class,new Long(currentValue));
  }

  /**
   * This method converts an <pre>float</pre> to the specified type
   * @param formalParameterClassName The String name of the class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive float
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(String formalParameterClassName, float currentValue){
    return get(formalParameterClassName,float.class,new Float(currentValue));
  }

  /**
   * This method converts an <pre>double</pre> to the specified type
   * @param formalParameterClassName The String name of the class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive double
   * @return The original or new Object created from the original value
   */
  public static Object getInstance(String formalParameterClassName, double currentValue){
    return get(formalParameterClassName,double.class,new Double(currentValue));
  }

  /**
   * This method converts an <pre>byte</pre> to the specified type
   * @param formalParameterClassName The String name of the class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive byte
   * @return The original or new Object created from the original value
   */
  public static Object getInstance( String formalParameterClassName,byte currentValue){
    return get(formalParameterClassName,byte.class,new Byte(currentValue));
  }

  /**
   * This method converts an <pre>boolean</pre> to the specified type
   * @param formalParameterClassName The String name of the class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive boolean
   * @return The original or new Object created from the original value
   */
  public static Object getInstance( String formalParameterClassName, boolean currentValue){
    return get(formalParameterClassName,boolean.class,new Boolean(currentValue));
  }

  /**
   * This method converts an <pre>char</pre> to the specified type
   * @param formalParameterClassName The String name of the class that the converted value should be compatible with
   * @param currentValue The value of the attribute as a primitive char
   * @return The original or new Object created from the original value
   */
  public static Object getInstance( String formalParameterClassName, char currentValue){
    init();
    return get(formalParameterClassName, charClass, new Character(currentValue));
  }

  @SneakyThrows
  private static Object get(String className, Class thisClass, Object args){
   try {
    // The name must be a loadable, fully qualified class name. A failure to load it becomes a
    // DataCreationException.
    Class newClass = Class.forName(className);
    // When the target already is the argument's class, no conversion is attempted.
    if (newClass.equals(thisClass))
      return args;

     return get(newClass, thisClass, args);
   }catch (JboException ex){
     // JboExceptions pass through unchanged; every other failure is wrapped with the target class
     // name and the value.
     throw ex;
   }catch (Exception ex){
     throw new DataCreationException(className, args, ex);
   }
  }

  @SneakyThrows
  private static Object getFromString(Class cl, String arg){
    try {
      // Fallback for classes without a String constructor: a public static valueOf(String) is
      // invoked instead.
      Method m = cl.getMethod("valueOf",new Class[]{arg.getClass()});
      return m.invoke(null, new Object[]{arg});
    }catch (JboException ex){
      throw ex;
    }catch (Exception ex){
      // an empty string converts to null for non-String types
      if (cl != String.class && arg.length() == 0) {
        return null;
      }
      throw new DataCreationException(cl.getName(), arg, ex);
    }
  }

  @SneakyThrows
  private static Object get(Class cl, Class argCl, Object args){

   try {
     // getConstructor needs an exact parameter match and does no widening. For example, converting
     // Integer 5 to Long finds no Long(Integer), so the value falls through to the String path
     // below and becomes Long("5").
     Constructor c = cl.getConstructor(new Class[]{argCl});
     return c.newInstance(new Object[]{args});
   }catch (InvocationTargetException ex) {
     // an empty string converts to null for non-String types
     if (argCl == String.class && cl != String.class && ((String)args).length() == 0) {
       return null;
     }
     Throwable t = ex.getTargetException();
     if (t instanceof JboException) {
       throw (JboException)t;
     }else{
       throw new DataCreationException(cl.getName(), args,(Exception)t);
     }
   }catch (java.lang.NoSuchMethodException ex) {
     //only toString() if we must
     if (!(args instanceof java.lang.String)) {
       String s = args.toString();
       return get(cl, String.class, s);
     }
     return getFromString(cl, (String) args);
   }catch (JboException ex){
     throw ex;
   }catch (Exception ex){
     throw new DataCreationException(cl.getName(), args, ex);
   }
  }
  @SuppressWarnings("unchecked")
  @SneakyThrows
  private static Object get(String className, Object args){

   try {
    // A null value fails here with a DataCreationException, unlike getInstance(Class, Object),
    // which returns null.
    return get(Class.forName(className), args);
   }catch (JboException ex){
     throw ex;
   }catch (Exception ex){
     throw new DataCreationException(className, args, ex);
   }
  }

  private static Object get(Class cl, Object arg){
    // The constructor is looked up by the value's runtime class, never by a declared type.
    return get(cl, arg.getClass(), arg);
  }


}
