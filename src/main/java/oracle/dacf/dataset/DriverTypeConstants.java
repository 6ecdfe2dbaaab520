package oracle.dacf.dataset;

/**
 * This interface contains the constants used for the DataSourceInfo's
 * DriverType
 */
public interface DriverTypeConstants {

  /**
   * Used to indicate that we are using an OCI7 driver
   */
  public static final int OCI7 = 0;

  /**
   * Used to indicate that we are using an OCI8 driver
   */
  public static final int OCI8 = 1;

  /**
   * Used to indicate that we are using a Thin driver
   */
  public static final int THIN = 2;

}
