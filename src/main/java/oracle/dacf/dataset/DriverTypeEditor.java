package oracle.dacf.dataset;

/**
 * Editor class for selecting which driver type is being used when getting a
 * connection to the datasource.
 */
public class DriverTypeEditor extends IntTagEditor {
  public DriverTypeEditor(){
    // The three arrays are parallel: the tag, the DriverTypeConstants value and the source text at
    // each index belong together.
    super(new String[] {"THIN", "OCI7", "OCI8"},			// NOI18N
          new int[] {2,0,1},
          new String[] {"DriverTypeConstants.THIN", "DriverTypeConstants.OCI7",
          "DriverTypeConstants.OCI8"});					// NOI18N
  }
}
