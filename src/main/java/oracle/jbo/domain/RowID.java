/*
 * Wraps an Oracle ROWID so that it can act as a domain value, map to and from JDBC datums through
 * a shared factory, and serialize itself as raw bytes. Equality requires the exact same class, and
 * the hash code is taken from the string form.
 */
package oracle.jbo.domain;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;

import oracle.jbo.Transaction;
import oracle.jbo.common.Diagnostic;
import oracle.jdbc.driver.OracleConnection;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.ROWID;

/**
 * A wrapper for oracle.sql.ROWID to implement DomainInterface
 */
@SuppressWarnings({"unchecked"})
public class RowID extends ROWID
    implements DomainInterface, CustomDatum, Serializable {
  private static final long serialVersionUID = -1471694256812793030L;

  static CustomDatumFactory fac = null;
  // The factory is built on the first call and the same instance is returned afterwards.
  public static CustomDatumFactory getCustomDatumFactory() {
    if (fac == null)
      fac = new facClass();

    return fac;
  }

  static class facClass implements CustomDatumFactory {
    /**
     * A null datum maps to null; otherwise its bytes become a new RowID.
     */
    public CustomDatum create(Datum d, int sqlType) throws SQLException {
      if (d != null)
        return new RowID(d.getBytes());

      return null;
    }
  }
  
  public Datum toDatum(OracleConnection c) throws SQLException {
    // Hands JDBC a plain ROWID built from this value's bytes rather than the subclass.
    return new ROWID(getBytes());
  }
  
  public RowID(){
    super();
  }
  
  public RowID(byte[] b) {
    super(b);
  }

  public RowID(String s) {
    // Uses the string's bytes in the platform default charset.
    super(s.getBytes());
  }

  public Object getData() {
    try {
      return toJdbc();
    } catch (Exception e) {
      // Any failure is logged and getData returns null instead of throwing.
      Diagnostic.printStackTrace(e);
      return null;
    }
  }

  public void setContext(DomainOwnerInterface o, Transaction t, Object a) {
  }

  public String toString(){
    return this.stringValue();
  }
  
  public boolean equals(Object o){
    //only instances of exactly the same class can be equal
    if(o == null || !o.getClass().equals(getClass())){
      return false;
    }
    
    return super.equals(o);
  }
  
  public int hashCode(){
    return this.stringValue().hashCode();
  }
  
  private void writeObject(ObjectOutputStream out) throws IOException {
    // The length is written before the bytes so that readObject can size its array first; both
    // methods must keep this order.
    byte[] vals = getBytes();
    out.writeInt(vals.length);
    out.write(vals);
  }

  private void readObject(ObjectInputStream in)
    throws ClassNotFoundException, IOException {
    byte[] vals = new byte[in.readInt()];
    in.read(vals);
    this.setBytes(vals);
  }
    
}
