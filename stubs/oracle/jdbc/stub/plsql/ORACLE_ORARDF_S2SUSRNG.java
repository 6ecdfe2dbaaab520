// Stand-in for the query translator routine ORACLE_ORARDF_S2SUSRNG that the client installs in the vendor
// database (see oracle.jdbc.stub.Plsql; its CREATE is recorded by oracle.jdbc.stub.rdf.RdfStore.rewrite):
// (query pattern, projection, entailment, options, models, virtual model, index status) -> the SQL text of
// the pattern's solutions, here a call of the store stand-in's ORARDF_EVAL.
package oracle.jdbc.stub.plsql;

import java.sql.Array;
import java.sql.SQLException;
import oracle.jdbc.stub.Call;
import oracle.jdbc.stub.rdf.RdfStore;

public final class ORACLE_ORARDF_S2SUSRNG {
  private ORACLE_ORARDF_S2SUSRNG() {}

  public static Object ORACLE_ORARDF_S2SUSRNG(Call c) throws SQLException {
    return translate(c);
  }

  static String translate(Call c) throws SQLException {
    String query = c.as(c.arg(1), String.class), entailment = c.as(c.arg(3), String.class);
    String options = c.as(c.arg(4), String.class), vm = c.as(c.arg(6), String.class);
    Object models = c.arg(5);
    StringBuilder names = new StringBuilder();
    if (models instanceof Array) {
      for (Object m : (Object[]) ((Array) models).getArray())
        if (m != null) names.append(names.length() > 0 ? "," : "").append(m);
    }
    if (names.length() == 0 && vm != null) names.append(vm);
    return "SELECT * FROM ORARDF_EVAL(" + RdfStore.quote(query) + ", " + RdfStore.quote(names.toString()) + ", "
        + RdfStore.quote(entailment) + ", " + RdfStore.quote(options) + ")";
  }
}
