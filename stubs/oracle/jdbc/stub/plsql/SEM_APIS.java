// Stand-in for the vendor database's SEM_APIS package (see oracle.jdbc.stub.Plsql and oracle.jdbc.stub.rdf.RdfStore):
// entailments, virtual models and model administration on the RDF store stand-in.
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class SEM_APIS {
  private SEM_APIS() {}

  /** Query results are computed when a query runs, so there is no cached state to refresh. */
  public static Object REFRESH_QUERY_STATE(Call c) { return null; }
}
