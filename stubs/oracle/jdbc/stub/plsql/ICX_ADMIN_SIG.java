// Stand-in for the database's ICX_ADMIN_SIG package (see oracle.jdbc.stub.Plsql): the JavaScript that opens
// the online help window on a help target.
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class ICX_ADMIN_SIG {
  private ICX_ADMIN_SIG() {}

  /** HELP_WIN_SYNTAX(target, language, application): javascript:help_window('APPLICATION','target'). */
  public static Object HELP_WIN_SYNTAX(Call c) throws SQLException {
    String target = c.as(c.arg(1), String.class);
    String application = c.as(c.arg(3), String.class);
    return "javascript:help_window('" + (application == null ? "FND" : application) + "','"
        + (target == null ? "" : target) + "')";
  }
}
