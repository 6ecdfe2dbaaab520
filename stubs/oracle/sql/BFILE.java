// Stand-in for the vendor JDBC driver's oracle.sql.BFILE: a locator of a file outside the database, held as the
// locator's bytes.
package oracle.sql;

public class BFILE extends Datum {
  public BFILE(byte[] locator) { super(locator); }

  public byte[] getLocator() { return getBytes(); }

  public void setLocator(byte[] locator) { setBytes(locator); }
}
