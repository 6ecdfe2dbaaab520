package oracle.jbo.domain;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.Transaction;
import oracle.jbo.common.JboEnvUtil;

/**
 * Domain holding a sequence value that is retrieved through a client- or
 * server-side SequenceImpl implementation class.
 */
@SuppressWarnings({"unchecked"})
public class Sequence implements DomainInterface, Serializable {

  public static final String SEQ_IMPL_CLIENT =
      "oracle.jbo.client.remote.SequenceImpl";
  
  public static final String SEQ_IMPL_SERVER =
      "oracle.jbo.server.SequenceImpl";

  private Integer mVal = null;
  
  /**
   * Empty no-args constructor.
   */
  public Sequence(){}
  
  /**
   * Retrieve a sequence value for a specified sequence through the given
   * application module. Instantiates the client or server implementation
   * class depending on the session environment.
   */
  public Sequence(String id, ApplicationModule appMod) {
    try {
      // Only the chosen class is loaded. It must have a public (String, ApplicationModule)
      // constructor, and its getData must return an Integer. Any failure, including a
      // ClassCastException, ends up in a JboException.
      Class seqClazz =
      JboEnvUtil.isClient(appMod.getSession().getEnvironment()) ?
      Class.forName(SEQ_IMPL_CLIENT) :
      Class.forName(SEQ_IMPL_SERVER);

      //instantiate our SequenceImpl implementation class as a DomainInterface
      DomainInterface seqImpl =
      (DomainInterface) seqClazz.getConstructor(new Class[] { Class.forName("java.lang.String"), Class.forName("oracle.jbo.ApplicationModule") }).newInstance(new Object[] { id, appMod });
      //assume seqValue is an Integer, and not a String
      mVal = (Integer)seqImpl.getData();
      
    } catch (Exception ex) {
      // Reflection wraps whatever the implementation constructor throws, so the real cause is
      // unwrapped first.
      Throwable t = ex;
      if (t instanceof InvocationTargetException) {
        t = ((InvocationTargetException) t).getTargetException();
      }
      // A JboException is rethrown as it is, and anything else is wrapped, so callers only see
      // JboException.
      if (t instanceof JboException)
        throw (JboException) t;
      throw new JboException(t);
    }
  }

  /**
   * Return the internal sequence value that was retrieved.
   */
  public Object getData(){
    return mVal;
  }
  
  /**
   * No-op in this implementation.
   */
  public void setContext(DomainOwnerInterface val, Transaction trx, Object attrDef){}

  /**
   * Returns the String representation of the sequence value.
   */
  public String toString(){
    // An instance made with the no-arg constructor holds null, so this and the two methods below
    // throw NullPointerException.
    return getData().toString();
  }
  
  /**
   * Returns true if the specified object is equal to the current sequence value
   */
  public boolean equals(Object o){
    // Equal to an Integer of the same value, or to another Sequence holding the same value.
    if (o instanceof Sequence)
      o = ((Sequence) o).getData();
    return getData().equals(o);
  }
  
  /**
   * Returns the hashcode of the sequence value
   */
  public int hashCode(){
    return getData().hashCode();
  }
  
  private void writeObject(ObjectOutputStream out)
         throws IOException {
    // Only the int value is written, and readObject reads exactly one int back.
    out.writeInt(((Integer)getData()).intValue());
  }

  private void readObject(ObjectInputStream in)
     throws ClassNotFoundException, IOException {
    //assume this object contains only an Integer value, not a string
    mVal = new Integer(in.readInt());
  }
}
