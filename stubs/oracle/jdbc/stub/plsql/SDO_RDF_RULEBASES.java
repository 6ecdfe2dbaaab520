// Stand-in for the vendor database's SDO_RDF_RULEBASES collection constructor in PL/SQL (see oracle.jdbc.stub.Plsql):
// the names, upper case and comma separated, as the RDF store stand-in reads them.
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;
import oracle.jdbc.stub.rdf.RdfStore;

public final class SDO_RDF_RULEBASES {
  private SDO_RDF_RULEBASES() {}

  public static Object SDO_RDF_RULEBASES(Call c) throws SQLException {
    String[] names = new String[c.size()];
    for (int i = 0; i < names.length; i++) names[i] = c.as(c.arg(i + 1), String.class);
    return RdfStore.names(names);
  }
}
