/*
 * Holds one named setting: a name, a type given as a class name, and a value, with flags for
 * whether it has changed and whether it has been loaded from a stream. Setters mark the object
 * dirty, and getTypedValue converts a stored value, often text, into the declared type through
 * TypeFactory. setBeanProperty uses that converted value to call a bean's matching setter. The
 * value can be stored three ways: Java serialization, JT storage, or the NDName, NDType and
 * NDValue fields of an XML element. A Vector value is written as comma-joined text and split back
 * into a Vector when read.
 */
package oracle.jbo.server.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import oracle.jbo.domain.TypeFactory;
import oracle.jbo.server.xml.JTPersistable;
import oracle.jbo.server.xml.JTPersistenceException;
import oracle.jbo.server.xml.JTStorageInput;
import oracle.jbo.server.xml.JTStorageOutput;
import oracle.jbo.server.xml.JboElementImpl;

public class JboNamedData implements JTPersistable, Serializable {
  private String mName;
  private String mType;
  private Object mValue;
  /**
   * Set to true by each setter and reset to false by the constructors and by the stream
   * readObject.
   */
  boolean mIsDirty;

  /**
   * Stays true until the object is read back by the private readObject.
   */
  boolean mIsNew;

  public JboNamedData() {
    mIsDirty = false;
    mIsNew = true;
  }

  /**
   * setName marks the object dirty, so the flag is cleared again at the end.
   */
  public JboNamedData(String name, String type, Object value) {
    mIsDirty = false;
    mIsNew = true;
    setName(name);
    mValue = value;
    // A primitive name such as "int" becomes "java.lang.Integer"; note that "char" maps to
    // "java.lang.String".
    mType = toClassType(type);
    mIsDirty = false;
  }

  /**
   * Copies the dirty flag but not mIsNew, which stays true; the value reference is shared, not
   * duplicated.
   */
  public JboNamedData(JboNamedData other) {
    mIsDirty = false;
    mIsNew = true;
    if (other != null) {
      mName = other.mName;
      mValue = other.mValue;
      mType = other.mType;
      mIsDirty = other.mIsDirty;
    }
  }

  public void copy(JboNamedData other) {
    mName = other.mName;
    mValue = other.mValue;
    mType = other.mType;
    mIsDirty = other.mIsDirty;
  }

  public Object clone() {
    return new JboNamedData(this);
  }

  public String getName() {
    return mName;
  }

  public Object getValue() {
    return mValue;
  }

  /**
   * Returns null when the class named by mType cannot be loaded.
   */
  public Class getType() {
    try {
      return Class.forName(mType);
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  /**
   * Converts only when the value's runtime class differs from the declared one. A
   * "java.util.Vector" type expects a String that is split on commas. Other types go through
   * TypeFactory, and the raw value is returned if that throws.
   */
  public Object getTypedValue() {
    if (mValue != null) {
      Class valueType = getType();
      if (mValue.getClass() != valueType) {
        Object newObj;
        if (!(mType.equals("java.util.Vector"))) {
          try {
            newObj = TypeFactory.getInstance(valueType, mValue);
          } catch (Exception e) {
            newObj = mValue;
          }
        } else
          newObj = convertToVector((String)mValue, ",");
        return newObj;
      }
    }
    return mValue;
  }

  public void setName(String name) {
    mName = name;
    mIsDirty = true;
  }

  public void setType(String type) {
    mType = toClassType(type);
    mIsDirty = true;
  }

  public void setValue(Object value) {
    mValue = value;
    mIsDirty = true;
  }

  /**
   * Uses the given BeanInfo or introspects obj's class, takes the first property whose name equals
   * mName, and invokes its setter with getTypedValue(). Nothing happens when the property is
   * missing or has no setter.
   */
  public void setBeanProperty(BeanInfo mb, Object obj) throws IllegalAccessException, IntrospectionException,
                                                              InvocationTargetException {
    BeanInfo beanInfo = mb;
    if (mb == null)
      beanInfo = Introspector.getBeanInfo(obj.getClass(), null);
    if (beanInfo != null) {
      PropertyDescriptor propDesc = null;
      PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();
      for (int i = 0; i < props.length; i++) {
        if (props[i].getName().equals(mName)) {
          propDesc = props[i];
          break;
        }
      }
      if (propDesc != null && propDesc.getWriteMethod() != null) {
        Method writeMethod = propDesc.getWriteMethod();
        writeMethod.invoke(obj, new Object[] { getTypedValue()});
      }
    }
  }

  private String toClassType(String type) {
    String[][] classList = { { "int", "java.lang.Integer" }, { "boolean", "java.lang.Boolean" },
      { "long", "java.lang.Long" }, { "float", "java.lang.Float" }, { "byte", "java.lang.Byte" },
      { "char", "java.lang.String" }, { "double", "java.lang.Double" }, { "short", "java.lang.Short" } };
    for (int i = 0; i < classList.length; i++) {
      if (classList[i][0].equals(type)) {
        return classList[i][1];
      }
    }

    return type;
  }

  /**
   * Reads name, type and value in the same order writeObject writes them. Because the setters set
   * the dirty flag, it is cleared afterwards.
   */
  private void readObject(ObjectInputStream inputStream) throws ClassNotFoundException, IOException {
    if (inputStream instanceof ObjectInputStream) {
      ObjectInputStream inStream = inputStream;
      setName((String)inStream.readObject());
      setType((String)inStream.readObject());
      setValue(inStream.readObject());
      mIsNew = false;
    }
    mIsDirty = false;
  }

  private void writeObject(ObjectOutputStream outputStream) throws IOException {
    if (outputStream instanceof ObjectOutputStream) {
      ObjectOutputStream outStream = outputStream;
      outStream.writeObject(getName());
      outStream.writeObject(mType);
      outStream.writeObject(getValue());
    }
  }

  public boolean isDirty() {
    return mIsDirty;
  }

  public void setDirty(boolean value) {
    mIsDirty = value;
  }

  public boolean isNew() {
    return mIsNew;
  }

  public void setNew(boolean value) {
    mIsNew = value;
  }

  public String getFullName() {
    return null;
  }

  public void writeObject(JTStorageOutput mStorageOutput) throws JTPersistenceException {
    mStorageOutput.writeObject(this);
  }

  /**
   * Writes nothing at all when the value is null. A Vector is flattened to comma-joined text so
   * that loadFromXMLFile can split it back.
   */
  public void writeContents(JTStorageOutput mStorageOutput) throws JTPersistenceException {
    if (mValue != null) {
      mStorageOutput.writeString("NDName", mName, 3);
      mStorageOutput.writeString("NDType", mType, 3);
      if (mType.equals("java.util.Vector") && mValue instanceof Vector) {
        mStorageOutput.writeString("NDValue", convertToText((Vector)mValue, ","), 3);
      } else {
        mStorageOutput.writeString("NDValue", mValue.toString(), 3);
      }

    }
  }

  public void writeChildren(JTStorageOutput mStorageOutput) throws JTPersistenceException {
  }

  /**
   * Unlike loadFromXMLFile, this applies no Vector handling, and if TypeFactory throws, mValue
   * keeps its previous value.
   */
  public void readObject(JTStorageInput mStorageInput) throws JTPersistenceException {
    mName = mStorageInput.readString("NDName");
    mType = mStorageInput.readString("NDType");
    String valObj = mStorageInput.readString("NDValue");
    if (valObj != null) {
      try {
        mValue = TypeFactory.getInstance(mType, valObj);
      } catch (Exception e) {
      }
    }
  }

  public Object getPersistStmt(int stmtNo) {
    Object retVal = null;
    switch (stmtNo) {
    case 0:
      retVal = "NamedData";
      break;
    }
    return retVal;
  }

  public String getPersistTableName() {
    return null;
  }

  public String[] getColumnList() {
    return null;
  }

  /**
   * The reference check lets a null name match a null argument.
   */
  public JTPersistable findByName(String name) {
    if (mName == name || (mName != null && mName.equals(name)))
      return this;
    else
      return null;
  }

  public JTPersistable findByFullName(String name) {
    return findByName(name);
  }

  public void readContents(JTStorageInput mStorageInput) throws JTPersistenceException {
  }

  public void readChildren(JTStorageInput mStorageInput) throws JTPersistenceException {
  }

  public int getObjectID() {
    return -1;
  }

  public void setObjectID(int id) {
  }

  public String getObjectIDName() {
    return null;
  }

  /**
   * A Vector type is rebuilt by splitting on commas. Any other type goes through TypeFactory,
   * falling back to the plain string if conversion fails.
   */
  public void loadFromXMLFile(JboElementImpl xmlFile) {
    mName = xmlFile.readString("NDName");
    mType = xmlFile.readString("NDType");
    String valObj = xmlFile.readString("NDValue");
    if (valObj != null) {
      if (!(mType.equals("java.util.Vector"))) {
        try {
          mValue = TypeFactory.getInstance(mType, valObj);
        } catch (Exception e) {
          mValue = valObj;
        }
      } else
        mValue = convertToVector(valObj, ",");
    }
  }

  /**
   * Joins each element's toString with the token, without a trailing token, so [a, b, c] gives
   * "a,b,c"; a null Vector gives "".
   */
  public static String convertToText(Vector v, String token) {
    String text = new String();
    if (v != null) {
      int sz = v.size();
      for (int indx = 0; indx < sz; indx++) {
        text = text.concat(v.elementAt(indx).toString());
        if (indx < (sz - 1))
          text = text.concat(token);
      }
    }
    return text;
  }

  /**
   * Splits on every token occurrence, keeping empty pieces. For "a,,b": i=1 adds "a" and leaves
   * ",b", then i=0 adds "" and leaves "b", and the final add gives ["a", "", "b"]. Empty text
   * gives an empty Vector.
   */
  public static Vector convertToVector(String text, String token) {
    Vector v = new Vector();
    if (text.length() != 0) {
      int i = text.indexOf(token);
      int tlen = token.length();
      while (i > -1) {
        v.addElement(text.substring(0, i));
        text = text.substring(i + tlen);
        i = text.indexOf(token);
      }

      v.addElement(text);
    }
    return v;
  }

}
