// Part of the RDF store stand-in (see RdfStore): entailments (rules indexes) and rulebases. An entailment's
// triples are computed by Jena's reasoners over its models and kept as links with the negated entailment id
// as MODEL_ID; the view MDSYS.RDFI_<entailment> shows them.
package oracle.jdbc.stub.rdf;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

final class Entailments {
  private Entailments() {}

  /** The name of a valid entailment over exactly these models and rulebases; null if there is none. */
  static String find(Connection c, List<String> models, List<String> rulebases) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement("SELECT INDEX_NAME FROM MDSYS.RDF_RULES_INDEX_INFO "
        + "WHERE MODELS = ? AND RULEBASES = ? AND STATUS = 'VALID'")) {
      ps.setString(1, String.join(",", models));
      ps.setString(2, String.join(",", rulebases));
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getString(1) : null;
      }
    }
  }
}
