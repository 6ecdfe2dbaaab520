// Part of the stand-in for the vendor JDBC driver (see oracle.jdbc.OracleDriver): runs anonymous PL/SQL blocks
// and calls on routines written in Java. H2 has no PL/SQL, so each routine the project calls is a public static
// method of a class in oracle.jdbc.stub.plsql named as the PL/SQL package (upper case, without a schema
// prefix such as APPS. or MDSYS.), or as the routine itself for a routine outside any package:
//   public static Object ROUTINE(Call c) throws SQLException   (returns the function's value; null for a procedure)
// A package variable or constant (pkg.g_x) is a routine without arguments too.
// The evaluator handles blocks made of: bind := expression; procedure calls; nested BEGIN ... [EXCEPTION WHEN
// OTHERS THEN NULL;] END; EXECUTE IMMEDIATE of a string expression (ALTER SESSION is a no-op, other SQL runs on
// H2); NULL; and {call ...}, {? = call ...}, CALL .... Expressions: literals, NULL, TRUE, FALSE, SYSDATE, binds
// (?, :1, :name), function calls with positional and named (p => v) arguments, || and comparisons. A block it
// cannot handle (DECLARE, IF, loops, SQL statements ...) goes whole to the static block(Call) method of the first
// package named in it whose class has one; without one it is an SQLException.
package oracle.jdbc.stub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.UnaryOperator;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;

public final class Plsql {
  /** The package of the routine classes. */
  public static final String ROUTINES = "oracle.jdbc.stub.plsql.";

  private static final Set<String> UNSUPPORTED = Set.of("IF", "LOOP", "FOR", "WHILE", "DECLARE", "RETURN", "EXIT",
      "RAISE", "COMMIT", "ROLLBACK", "SAVEPOINT", "OPEN", "FETCH", "CLOSE", "SELECT", "INSERT", "UPDATE", "DELETE",
      "MERGE", "CASE", "FORALL", "GOTO", "LOCK", "SET", "PRAGMA");

  private interface Expr { Object eval() throws SQLException; }

  private interface Stmt { void run() throws SQLException; }

  /** Thrown while parsing what the evaluator does not handle. */
  private static final class Unsupported extends Exception {
    private static final long serialVersionUID = 1L;

    Unsupported() { super(null, null, false, false); }
  }

  /** A token: kind w(ord), s(tring), n(umber), b(ind), p(unctuation). */
  private static final class Tok {
    final char kind;
    final String text;
    final int bind;

    Tok(char kind, String text, int bind) {
      this.kind = kind;
      this.text = text;
      this.bind = bind;
    }

    boolean is(String s) { return (kind == 'w' || kind == 'p') && text.equalsIgnoreCase(s); }
  }

  private final List<Tok> toks;
  private final List<String> bindNames;
  private final Object[] binds;
  private final ConnectionHandler conn;
  private int pos;

  private Plsql(String sql, Object[] binds, ConnectionHandler conn) throws SQLException {
    this.bindNames = new ArrayList<>();
    this.toks = lex(sql, bindNames);
    this.binds = binds;
    this.conn = conn;
  }

  /** True if the text is a PL/SQL block or call (BEGIN, DECLARE, CALL or a {call} escape) rather than SQL. */
  public static boolean isBlock(String sql) {
    String s = sql.replaceAll("^(\\s|--[^\\n]*\\n?|/\\*(?s:.*?)\\*/)*", "");
    return s.startsWith("{") || s.matches("(?is)(begin|declare|call)\\b.*");
  }

  /** SQL text for H2: OracleDriver.REWRITERS applied, then each bind :name or :n made a ?. */
  public static String sql(String sql) {
    for (UnaryOperator<String> r : OracleDriver.REWRITERS) sql = r.apply(sql);
    StringBuilder b = new StringBuilder(sql.length());
    for (int i = 0, n = sql.length(); i < n; ) {
      char c = sql.charAt(i);
      int end = i + 1;
      if (c == '\'' || c == '"') {
        while (end < n && sql.charAt(end) != c) end++;
        end = Math.min(n, end + 1);
      } else if (c == '-' && sql.startsWith("--", i)) {
        end = sql.indexOf('\n', i);
        end = end < 0 ? n : end;
      } else if (c == '/' && sql.startsWith("/*", i)) {
        end = sql.indexOf("*/", i + 2);
        end = end < 0 ? n : end + 2;
      } else if (c == ':' && end < n && Character.isLetterOrDigit(sql.charAt(end)) && (i == 0 || sql.charAt(i - 1) != ':')) {
        while (end < n && (Character.isLetterOrDigit(sql.charAt(end)) || "_$#".indexOf(sql.charAt(end)) >= 0)) end++;
        b.append('?');
        i = end;
        continue;
      }
      b.append(sql, i, end);
      i = end;
    }
    return b.toString();
  }

  /** The names of the block's binds in order of first use (upper case; each ? gets a name of its own). */
  static List<String> binds(String sql) throws SQLException {
    List<String> names = new ArrayList<>();
    lex(sql, names);
    return names;
  }

  /** Runs a block; binds holds the IN values and receives the OUT values. */
  static void run(String sql, Object[] binds, ConnectionHandler conn) throws SQLException {
    Plsql p = new Plsql(sql, binds, conn);
    Stmt program;
    try {
      program = p.top();
    } catch (Unsupported e) {
      p.handOver(sql);
      return;
    }
    program.run();
  }

  private static List<Tok> lex(String s, List<String> bindNames) throws SQLException {
    List<Tok> out = new ArrayList<>();
    int i = 0, n = s.length();
    while (i < n) {
      char c = s.charAt(i);
      int j = i + 1;
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      }
      if (s.startsWith("--", i) || s.startsWith("/*", i)) {
        int e = c == '-' ? s.indexOf('\n', i) : s.indexOf("*/", i + 2);
        i = e < 0 ? n : c == '-' ? e : e + 2;
        continue;
      }
      if (c == '\'') {
        StringBuilder b = new StringBuilder();
        for (; ; j++) {
          if (j >= n) throw new SQLException("ORA-01756: quoted string not properly terminated: " + s);
          if (s.charAt(j) == '\'' && (j + 1 >= n || s.charAt(j + 1) != '\'')) break;
          if (s.charAt(j) == '\'') j++;
          b.append(s.charAt(j));
        }
        out.add(new Tok('s', b.toString(), -1));
        i = j + 1;
        continue;
      }
      if (c == '"') {
        j = s.indexOf('"', j);
        if (j < 0) throw new SQLException("ORA-01740: missing double quote in identifier: " + s);
        out.add(new Tok('w', s.substring(i + 1, j), -1));
        i = j + 1;
        continue;
      }
      if (Character.isDigit(c) || c == '.' && j < n && Character.isDigit(s.charAt(j))) {
        while (j < n && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.')) j++;
        out.add(new Tok('n', s.substring(i, j), -1));
      } else if (Character.isLetter(c) || c == '_') {
        while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_$#".indexOf(s.charAt(j)) >= 0)) j++;
        out.add(new Tok('w', s.substring(i, j), -1));
      } else if (c == '?' || c == ':' && j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_')) {
        while (c == ':' && j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_$#".indexOf(s.charAt(j)) >= 0)) j++;
        String name = c == '?' ? "?" + bindNames.size() : s.substring(i + 1, j).toUpperCase();
        if (c == '?' || !bindNames.contains(name)) bindNames.add(name);
        out.add(new Tok('b', name, bindNames.indexOf(name)));
      } else {
        String two = j < n ? s.substring(i, j + 1) : "";
        if (Set.of(":=", "=>", "||", "<>", "!=", "<=", ">=").contains(two)) j++;
        out.add(new Tok('p', s.substring(i, j), -1));
      }
      i = j;
    }
    return out;
  }

  // ---- parser: builds the program first, so that nothing runs when a block has to be handed over

  private Tok peek(int ahead) { return pos + ahead < toks.size() ? toks.get(pos + ahead) : new Tok('e', "", -1); }

  private boolean at(String s) { return peek(0).is(s); }

  private Tok next() throws Unsupported {
    if (pos >= toks.size()) throw new Unsupported();
    return toks.get(pos++);
  }

  private void expect(String s) throws Unsupported {
    if (!next().is(s)) throw new Unsupported();
  }

  private boolean skip(String s) {
    if (!at(s)) return false;
    pos++;
    return true;
  }

  private Stmt top() throws Unsupported {
    Stmt s;
    if (skip("{")) {
      int target = peek(0).kind == 'b' && peek(1).is("=") ? toks.get(pos).bind : -1;
      if (target >= 0) pos += 2;
      expect("CALL");
      Expr e = call();
      expect("}");
      s = target < 0 ? e::eval : () -> binds[target] = e.eval();
    } else if (skip("CALL")) {
      Expr e = call();
      s = e::eval;
    } else {
      s = block();
    }
    skip(";");
    if (pos != toks.size()) throw new Unsupported();
    return s;
  }

  private Stmt block() throws Unsupported {
    expect("BEGIN");
    List<Stmt> body = new ArrayList<>();
    while (!at("END") && !at("EXCEPTION")) body.add(statement());
    boolean swallow = skip("EXCEPTION");
    if (swallow) for (String w : new String[] {"WHEN", "OTHERS", "THEN", "NULL", ";"}) expect(w);
    expect("END");
    return () -> {
      try {
        for (Stmt s : body) s.run();
      } catch (SQLException e) {
        if (!swallow) throw e;
      }
    };
  }

  private Stmt statement() throws Unsupported {
    Tok t = peek(0);
    Stmt s;
    if (t.is("BEGIN")) {
      s = block();
    } else if (t.is("NULL")) {
      pos++;
      s = () -> {};
    } else if (t.is("EXECUTE") && peek(1).is("IMMEDIATE")) {
      pos += 2;
      Expr e = expr();
      s = () -> immediate(e.eval());
    } else if (t.kind == 'b' && peek(1).is(":=")) {
      pos += 2;
      Expr e = expr();
      s = () -> binds[t.bind] = e.eval();
    } else if (t.kind == 'w' && !UNSUPPORTED.contains(t.text.toUpperCase())) {
      Expr e = call();
      s = e::eval;
    } else {
      throw new Unsupported();
    }
    expect(";");
    return s;
  }

  private Expr expr() throws Unsupported {
    Expr l = concat();
    String op = peek(0).kind == 'p' ? peek(0).text : "";
    if (!Set.of("=", "<>", "!=", "<", ">", "<=", ">=").contains(op)) return l;
    pos++;
    Expr r = concat();
    return () -> compare(op, l.eval(), r.eval());
  }

  private Expr concat() throws Unsupported {
    Expr l = primary();
    while (skip("||")) {
      Expr a = l, b = primary();
      l = () -> Objects.toString(text(a.eval()), "") + Objects.toString(text(b.eval()), "");
    }
    return l;
  }

  private Expr primary() throws Unsupported {
    Tok t = next();
    switch (t.kind) {
      case 's': return () -> t.text;
      case 'n': return () -> new BigDecimal(t.text);
      case 'b': return () -> binds[t.bind];
      case 'p':
        if (!t.is("(")) throw new Unsupported();
        Expr e = expr();
        expect(")");
        return e;
      default:
        if (t.is("NULL")) return () -> null;
        if (t.is("TRUE") || t.is("FALSE")) return () -> t.is("TRUE");
        if (t.is("SYSDATE")) return () -> new Timestamp(System.currentTimeMillis() / 1000 * 1000);
        if (UNSUPPORTED.contains(t.text.toUpperCase())) throw new Unsupported();
        pos--;
        return call();
    }
  }

  /** name[.name[.name]] [( [p =>] expr, ... )] */
  private Expr call() throws Unsupported {
    StringBuilder name = new StringBuilder();
    do {
      Tok t = next();
      if (t.kind != 'w') throw new Unsupported();
      name.append(name.length() > 0 ? "." : "").append(t.text.toUpperCase());
    } while (skip("."));
    List<String> names = new ArrayList<>();
    List<Expr> args = new ArrayList<>();
    List<Integer> bindOf = new ArrayList<>();
    if (skip("(") && !skip(")")) {
      do {
        boolean named = peek(0).kind == 'w' && peek(1).is("=>");
        names.add(named ? next().text.toUpperCase() : null);
        if (named) pos++;
        bindOf.add(peek(0).kind == 'b' && (peek(1).is(",") || peek(1).is(")")) ? peek(0).bind : -1);
        args.add(expr());
      } while (skip(","));
      expect(")");
    }
    String routine = name.toString();
    return () -> {
      Object[] values = new Object[args.size()];
      for (int i = 0; i < values.length; i++) values[i] = args.get(i).eval();
      return invoke(routine, new Call((OracleConnection) conn.proxy, routine, null, values,
          names.toArray(new String[0]), bindOf.stream().mapToInt(Integer::intValue).toArray(), binds));
    };
  }

  // ---- running

  private static Object text(Object v) { return v instanceof oracle.sql.Datum ? ((oracle.sql.Datum) v).stringValue() : v; }

  private static Object compare(String op, Object a, Object b) {
    if (a == null || b == null) return null;
    int c;
    if (a instanceof Number && b instanceof Number) c = new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
    else c = text(a).toString().compareTo(text(b).toString());
    switch (op) {
      case "=": return c == 0;
      case "<": return c < 0;
      case ">": return c > 0;
      case "<=": return c <= 0;
      case ">=": return c >= 0;
      default: return c != 0;
    }
  }

  private void immediate(Object sql) throws SQLException {
    String s = Objects.toString(text(sql), "").trim();
    if (s.matches("(?is)alter\\s+session\\b.*")) return;
    try (Statement st = ((OracleConnection) conn.proxy).createStatement()) {
      st.execute(s);
    }
  }

  /** Calls the Java routine for PACKAGE.ROUTINE, SCHEMA.PACKAGE.ROUTINE, ROUTINE or SCHEMA.ROUTINE. */
  private static Object invoke(String name, Call call) throws SQLException {
    String[] p = name.split("\\.");
    String[][] tries = p.length == 1 ? new String[][] {{p[0], p[0]}}
        : p.length == 2 ? new String[][] {{p[0], p[1]}, {p[1], p[1]}} : new String[][] {{p[p.length - 2], p[p.length - 1]}};
    for (String[] t : tries) {
      Method m = routine(t[0], t[1]);
      if (m != null) return run(m, call);
    }
    throw new SQLException("ORA-06550: PLS-00201: identifier '" + name + "' must be declared (no Java routine "
        + ROUTINES + String.join(".", tries[0]) + "(Call))", "65000", 6550);
  }

  /** Hands a block the evaluator cannot run to block(Call) of the first package named in it that has one. */
  private void handOver(String sql) throws SQLException {
    Set<String> packages = new LinkedHashSet<>();
    for (int i = 0; i + 2 < toks.size(); i++) {
      if (toks.get(i).kind == 'w' && toks.get(i + 1).is(".") && toks.get(i + 2).kind == 'w') {
        packages.add(toks.get(i).text.toUpperCase());
        if (i + 4 < toks.size() && toks.get(i + 3).is(".") && toks.get(i + 4).kind == 'w') packages.add(toks.get(i + 2).text.toUpperCase());
      }
    }
    for (String pkg : packages) {
      Method m = routine(pkg, "block");
      if (m != null) {
        int[] ids = new int[binds.length];
        for (int i = 0; i < ids.length; i++) ids[i] = i;
        String[] names = bindNames.stream().map(s -> s.startsWith("?") ? null : s).toArray(String[]::new);
        run(m, new Call((OracleConnection) conn.proxy, pkg, sql, binds, names, ids, binds));
        return;
      }
    }
    throw new SQLException("ORA-06550: the PL/SQL stand-in cannot run this block, and no package named in it ("
        + packages + ") has a Java block(Call) routine: " + sql, "65000", 6550);
  }

  private static Method routine(String cls, String method) {
    try {
      Method m = Class.forName(ROUTINES + cls, true, Plsql.class.getClassLoader()).getMethod(method, Call.class);
      return Modifier.isStatic(m.getModifiers()) ? m : null;
    } catch (ClassNotFoundException | NoSuchMethodException e) {
      return null;
    }
  }

  private static Object run(Method m, Call call) throws SQLException {
    try {
      return m.invoke(null, call);
    } catch (IllegalAccessException e) {
      throw new SQLException("ORA-06550: " + m + " is not accessible", e);
    } catch (InvocationTargetException e) {
      Throwable t = e.getCause();
      if (t instanceof SQLException) throw (SQLException) t;
      if (t instanceof RuntimeException) throw (RuntimeException) t;
      if (t instanceof Error) throw (Error) t;
      throw new SQLException("ORA-06512: " + call.name() + ": " + t, t);
    }
  }
}
