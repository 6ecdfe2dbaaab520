// Part of the stand-in for the vendor JDBC driver (see oracle.jdbc.OracleDriver): runs anonymous PL/SQL blocks
// and calls on routines written in Java. H2 has no PL/SQL, so each routine the project calls is a public static
// method of a class in oracle.jdbc.stub.plsql named as the PL/SQL package (upper case, without a schema
// prefix such as APPS. or MDSYS.), or as the routine itself for a routine outside any package:
//   public static Object ROUTINE(Call c) throws SQLException   (returns the function's value; null for a procedure)
// A package variable or constant (pkg.g_x) is a routine without arguments too.
// The evaluator handles blocks made of: [DECLARE] BEGIN ... [EXCEPTION WHEN ... THEN ...] END, nested too; in
// DECLARE, variables (name type [:= expression]), exceptions and PRAGMA EXCEPTION_INIT(name, -code); PRAGMA
// AUTONOMOUS_TRANSACTION is accepted, but the block runs on the caller's connection and transaction. Statements:
// variable or bind := expression; procedure calls; NULL; COMMIT; ROLLBACK; SQL statements (SELECT ... INTO,
// INSERT, UPDATE, DELETE, MERGE, [RETURNING ... INTO]) run on H2 with the variables and binds they name as
// parameters; EXECUTE IMMEDIATE expression [INTO ...] [USING ...] (ALTER SESSION is a no-op); {call ...},
// {? = call ...} and CALL .... A handler WHEN name [OR name] | OTHERS matches an SQLException by its vendor code
// (NO_DATA_FOUND, DUP_VAL_ON_INDEX ... or an EXCEPTION_INIT code). Expressions: literals, NULL, TRUE, FALSE,
// SYSDATE, binds (?, :1, :name), variables, function calls with positional and named (p => v) arguments, || and
// comparisons. A block it cannot handle (IF, loops, cursors, RAISE ...), or one calling a routine that has no
// Java class, goes whole to the static block(Call) method of the first package named in it whose class has one;
// without one such a block is an SQLException.
package oracle.jdbc.stub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;

public final class Plsql {
  /** The package of the routine classes. */
  public static final String ROUTINES = "oracle.jdbc.stub.plsql.";

  private static final Set<String> UNSUPPORTED = Set.of("IF", "LOOP", "FOR", "WHILE", "DECLARE", "RETURN", "EXIT",
      "RAISE", "COMMIT", "ROLLBACK", "SAVEPOINT", "OPEN", "FETCH", "CLOSE", "SELECT", "INSERT", "UPDATE", "DELETE",
      "MERGE", "CASE", "FORALL", "GOTO", "LOCK", "SET", "PRAGMA");

  /** The predefined exceptions and their vendor codes. */
  private static final Map<String, Integer> PREDEFINED = Map.of("NO_DATA_FOUND", 1403, "TOO_MANY_ROWS", 1422,
      "DUP_VAL_ON_INDEX", 1, "VALUE_ERROR", 6502, "INVALID_NUMBER", 1722, "ZERO_DIVIDE", 1476);

  private static final Pattern PHYSICAL = Pattern.compile(
      "(?i)\\s(on\\s+commit\\s+preserve\\s+rows|(pctfree|pctused|initrans|maxtrans)\\s+\\d+|tablespace\\s+\\w+|nologging)\\b");
  private static final Pattern LOCK = Pattern.compile("(?is)\\s*lock\\s+table\\s+(.+?)\\s+in\\s+[\\w\\s]+?\\s+mode\\b.*");

  private interface Expr { Object eval() throws SQLException; }

  private interface Stmt { void run() throws SQLException; }

  /** Thrown while parsing what the evaluator does not handle. */
  private static final class Unsupported extends Exception {
    private static final long serialVersionUID = 1L;

    Unsupported() { super(null, null, false, false); }
  }

  /** A token: kind w(ord), s(tring), n(umber), b(ind or variable: its slot), p(unctuation); where it stands. */
  private static final class Tok {
    final char kind;
    final String text;
    final int bind, start, end;

    Tok(char kind, String text, int bind, int start, int end) {
      this.kind = kind;
      this.text = text;
      this.bind = bind;
      this.start = start;
      this.end = end;
    }

    boolean is(String s) { return (kind == 'w' || kind == 'p') && text.equalsIgnoreCase(s); }
  }

  private final String text;
  private final List<Tok> toks;
  private final List<String> bindNames;
  private final Object[] binds;
  private final ConnectionHandler conn;
  /** The exceptions' codes by name. */
  private final Map<String, Integer> exceptions = new HashMap<>(PREDEFINED);
  /** The binds and then the declared variables (locals of them) while the block runs. */
  private Object[] vars;
  private boolean unresolved;
  private int pos, locals;

  private Plsql(String sql, Object[] binds, ConnectionHandler conn) throws SQLException {
    this.text = sql;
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

  /** "select s.nextval from ...": the select item is labelled NEXTVAL (or CURRVAL) as the vendor's database does. */
  private static final Pattern SEQUENCE_ITEM =
      Pattern.compile("(?is)(\\s*select\\s+[\\w$#]+(?:\\.[\\w$#]+)?\\.(nextval|currval))(\\s+from\\s.*)");

  /**
   * SQL text for H2: the physical attributes of CREATE TABLE and INDEX that H2 lacks dropped (ON COMMIT PRESERVE
   * ROWS is what H2's temporary tables do), a sequence's NEXTVAL or CURRVAL select item labelled so, LOCK TABLE made a check that the tables exist (H2 has no table
   * locks), GRANT without WITH GRANT OPTION (H2 lacks it), OracleDriver.REWRITERS applied, then each bind :name
   * or :n made a ?.
   */
  public static String sql(String sql) {
    if (sql.matches("(?is)\\s*create\\s+((global\\s+temporary|unique|bitmap)\\s+)?(table|index)\\b.*"))
      sql = PHYSICAL.matcher(sql).replaceAll(" ");
    if (sql.matches("(?is)\\s*grant\\s.*")) sql = sql.replaceFirst("(?i)\\s+with\\s+(grant|admin)\\s+option\\s*$", "");
    Matcher seq = SEQUENCE_ITEM.matcher(sql);
    if (seq.matches()) sql = seq.group(1) + " " + seq.group(2).toUpperCase() + seq.group(3);
    Matcher lock = LOCK.matcher(sql);
    if (lock.matches()) sql = "SELECT COUNT(*) FROM " + lock.group(1) + " WHERE 1 = 0";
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
      if (p.unresolved && p.handOver(sql, false)) return;
    } catch (Unsupported e) {
      p.handOver(sql, true);
      return;
    }
    p.vars = Arrays.copyOf(binds, binds.length + p.locals);
    try {
      program.run();
    } finally {
      System.arraycopy(p.vars, 0, binds, 0, binds.length);
    }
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
        out.add(new Tok('s', b.toString(), -1, i, j + 1));
        i = j + 1;
        continue;
      }
      if (c == '"') {
        j = s.indexOf('"', j);
        if (j < 0) throw new SQLException("ORA-01740: missing double quote in identifier: " + s);
        out.add(new Tok('w', s.substring(i + 1, j), -1, i, j + 1));
        i = j + 1;
        continue;
      }
      if (Character.isDigit(c) || c == '.' && j < n && Character.isDigit(s.charAt(j))) {
        while (j < n && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.')) j++;
        out.add(new Tok('n', s.substring(i, j), -1, i, j));
      } else if (Character.isLetter(c) || c == '_') {
        while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_$#".indexOf(s.charAt(j)) >= 0)) j++;
        out.add(new Tok('w', s.substring(i, j), -1, i, j));
      } else if (c == '?' || c == ':' && j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_')) {
        while (c == ':' && j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_$#".indexOf(s.charAt(j)) >= 0)) j++;
        String name = c == '?' ? "?" + bindNames.size() : s.substring(i + 1, j).toUpperCase();
        if (c == '?' || !bindNames.contains(name)) bindNames.add(name);
        out.add(new Tok('b', name, bindNames.indexOf(name), i, j));
      } else {
        String two = j < n ? s.substring(i, j + 1) : "";
        if (Set.of(":=", "=>", "||", "<>", "!=", "<=", ">=").contains(two)) j++;
        out.add(new Tok('p', s.substring(i, j), -1, i, j));
      }
      i = j;
    }
    return out;
  }

  // ---- parser: builds the program first, so that nothing runs when a block has to be handed over

  private Tok peek(int ahead) { return pos + ahead < toks.size() ? toks.get(pos + ahead) : new Tok('e', "", -1, 0, 0); }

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
      s = target < 0 ? e::eval : () -> vars[target] = e.eval();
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

  /** [DECLARE declarations] BEGIN statements [EXCEPTION WHEN name [OR name] | OTHERS THEN statements ...] END [name] */
  private Stmt block() throws Unsupported {
    List<Stmt> init = new ArrayList<>();
    if (skip("DECLARE")) while (!at("BEGIN")) declaration(init);
    expect("BEGIN");
    List<Stmt> body = new ArrayList<>();
    while (!at("END") && !at("EXCEPTION")) body.add(statement());
    List<Set<Integer>> when = new ArrayList<>();
    List<List<Stmt>> then = new ArrayList<>();
    if (skip("EXCEPTION")) {
      do {
        expect("WHEN");
        Set<Integer> codes = new HashSet<>();
        do {
          String name = next().text.toUpperCase();
          if (!name.equals("OTHERS") && !exceptions.containsKey(name)) throw new Unsupported();
          codes.add(exceptions.getOrDefault(name, -1));
        } while (skip("OR"));
        expect("THEN");
        List<Stmt> handler = new ArrayList<>();
        while (!at("WHEN") && !at("END")) handler.add(statement());
        when.add(codes);
        then.add(handler);
      } while (!at("END"));
    }
    expect("END");
    if (peek(0).kind == 'w') pos++;
    return () -> {
      for (Stmt s : init) s.run();
      try {
        for (Stmt s : body) s.run();
      } catch (SQLException e) {
        for (int i = 0; i < when.size(); i++) {
          if (when.get(i).contains(-1) || when.get(i).contains(Math.abs(e.getErrorCode()))) {
            for (Stmt s : then.get(i)) s.run();
            return;
          }
        }
        throw e;
      }
    };
  }

  /** A variable (its later uses become slots), an exception, or a pragma; ends with ";". */
  private void declaration(List<Stmt> init) throws Unsupported {
    if (skip("PRAGMA")) {
      if (!skip("AUTONOMOUS_TRANSACTION")) { // runs on the caller's connection and transaction
        expect("EXCEPTION_INIT");
        expect("(");
        String name = next().text.toUpperCase();
        expect(",");
        skip("-");
        Tok code = next();
        if (code.kind != 'n') throw new Unsupported();
        expect(")");
        exceptions.put(name, Integer.parseInt(code.text));
      }
    } else {
      Tok name = next();
      if (name.kind != 'w' || Set.of("CURSOR", "TYPE", "SUBTYPE", "PROCEDURE", "FUNCTION").contains(name.text.toUpperCase()))
        throw new Unsupported();
      if (!skip("EXCEPTION")) {
        int slot = binds.length + locals++;
        for (int i = pos; i < toks.size(); i++) {
          Tok t = toks.get(i);
          if (t.kind == 'w' && t.text.equalsIgnoreCase(name.text) && !toks.get(i - 1).is(".") && (i + 1 == toks.size()
              || !toks.get(i + 1).is(".") && !toks.get(i + 1).is("(") && !toks.get(i + 1).is("=>") && !toks.get(i + 1).is("%")))
            toks.set(i, new Tok('b', t.text.toUpperCase(), slot, t.start, t.end));
        }
        while (!at(";") && !at(":=") && !at("DEFAULT")) next(); // the type, NOT NULL
        if (skip(":=") || skip("DEFAULT")) {
          Expr e = expr();
          init.add(() -> vars[slot] = e.eval());
        }
      }
    }
    expect(";");
  }

  private Stmt statement() throws Unsupported {
    Tok t = peek(0);
    Stmt s;
    if (t.is("BEGIN") || t.is("DECLARE")) {
      s = block();
    } else if (t.is("NULL")) {
      pos++;
      s = () -> {};
    } else if (t.is("COMMIT") || t.is("ROLLBACK") && !peek(1).is("TO")) {
      pos++;
      skip("WORK");
      s = () -> {
        if (t.is("COMMIT")) ((OracleConnection) conn.proxy).commit();
        else ((OracleConnection) conn.proxy).rollback();
      };
    } else if (Set.of("SELECT", "INSERT", "UPDATE", "DELETE", "MERGE").contains(t.text.toUpperCase()) && t.kind == 'w') {
      s = sqlStatement();
    } else if (t.is("EXECUTE") && peek(1).is("IMMEDIATE")) {
      pos += 2;
      Expr e = expr();
      int[] into = skip("INTO") ? targets() : null;
      List<Expr> using = new ArrayList<>();
      if (skip("USING")) {
        do {
          skip("IN");
          using.add(expr());
        } while (skip(","));
      }
      s = () -> {
        List<Object> values = new ArrayList<>();
        for (Expr u : using) values.add(u.eval());
        immediate(e.eval(), values, into);
      };
    } else if (t.kind == 'b' && peek(1).is(":=")) {
      pos += 2;
      Expr e = expr();
      s = () -> vars[t.bind] = e.eval();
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
      case 'b': return () -> vars[t.bind];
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
    if (find(routine) == null) unresolved = true;
    return () -> {
      Object[] values = new Object[args.size()];
      for (int i = 0; i < values.length; i++) values[i] = args.get(i).eval();
      return invoke(routine, new Call((OracleConnection) conn.proxy, routine, null, values,
          names.toArray(new String[0]), bindOf.stream().mapToInt(Integer::intValue).toArray(), vars));
    };
  }

  /** Binds or variables separated by commas (the targets of INTO). */
  private int[] targets() throws Unsupported {
    List<Integer> slots = new ArrayList<>();
    do {
      Tok t = next();
      if (t.kind != 'b') throw new Unsupported();
      slots.add(t.bind);
    } while (skip(","));
    return slots.stream().mapToInt(Integer::intValue).toArray();
  }

  /**
   * An SQL statement up to ";": SELECT ... INTO targets FROM ...; or DML [RETURNING expressions INTO targets],
   * run as SELECT expressions FROM FINAL TABLE (DML) (OLD TABLE for DELETE). Binds and variables become parameters.
   */
  private Stmt sqlStatement() throws Unsupported {
    int first = pos, into = -1, returning = -1, depth = 0;
    boolean select = peek(0).is("SELECT");
    while (depth > 0 || !at(";")) {
      Tok t = next();
      if (t.is("(")) depth++;
      else if (t.is(")")) depth--;
      else if (depth == 0 && t.is("RETURNING") && !select) returning = pos - 1;
      else if (depth == 0 && t.is("INTO") && into < 0 && (select || returning >= 0)) into = pos - 1;
    }
    int end = pos;
    if (into < 0 && (select || returning >= 0)) throw new Unsupported(); // SELECT and RETURNING need INTO
    pos = into + 1; // the targets, if any
    int[] targets = into < 0 ? null : targets();
    if (into >= 0 && (select ? !at("FROM") : pos != end)) throw new Unsupported();
    int after = pos;
    pos = end;
    List<Integer> slots = new ArrayList<>();
    String sql;
    if (select) {
      sql = sqlText(first, into, slots) + " " + sqlText(after, end, slots);
    } else if (returning >= 0) {
      String columns = sqlText(returning + 1, into, slots);
      sql = "SELECT " + columns + " FROM " + (toks.get(first).is("DELETE") ? "OLD" : "FINAL") + " TABLE ("
          + sqlText(first, returning, slots) + ")";
    } else {
      sql = sqlText(first, end, slots);
    }
    boolean exact = returning < 0;
    return () -> {
      List<Object> values = new ArrayList<>();
      for (int slot : slots) values.add(vars[slot]);
      execute(sql, values, targets, exact);
    };
  }

  /** The text of the tokens from first to end (excluded), each bind or variable a ? whose slot is added. */
  private String sqlText(int first, int end, List<Integer> slots) {
    StringBuilder b = new StringBuilder();
    int from = toks.get(first).start;
    for (int i = first; i < end; i++) {
      Tok t = toks.get(i);
      if (t.kind != 'b') continue;
      b.append(text, from, t.start).append('?');
      slots.add(t.bind);
      from = t.end;
    }
    return b.append(text, from, end > first ? toks.get(end - 1).end : from).toString();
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

  private void immediate(Object sql, List<Object> using, int[] into) throws SQLException {
    String s = Objects.toString(text(sql), "").trim();
    if (s.matches("(?is)alter\\s+session\\b.*")) return;
    if (using.isEmpty() && into == null) {
      try (Statement st = ((OracleConnection) conn.proxy).createStatement()) {
        st.execute(s);
      }
    } else {
      execute(s, using, into, true);
    }
  }

  /**
   * Runs SQL on the block's connection with the values as parameters; with targets, sets them from the query's
   * one row (no row: ORA-01403, or NULLs if not exact; more rows: ORA-01422).
   */
  private void execute(String sql, List<Object> values, int[] targets, boolean exact) throws SQLException {
    try (PreparedStatement ps = ((OracleConnection) conn.proxy).prepareStatement(sql)) {
      for (int i = 0; i < values.size(); i++) ps.setObject(i + 1, values.get(i));
      if (targets == null) {
        ps.execute();
        return;
      }
      try (ResultSet rs = ps.executeQuery()) {
        boolean row = rs.next();
        if (!row && exact) throw new SQLException("ORA-01403: no data found", "02000", 1403);
        for (int i = 0; i < targets.length; i++) vars[targets[i]] = row ? rs.getObject(i + 1) : null;
        if (row && rs.next()) throw new SQLException("ORA-01422: exact fetch returns more than requested number of rows", "21000", 1422);
      }
    }
  }

  /** Calls the Java routine for PACKAGE.ROUTINE, SCHEMA.PACKAGE.ROUTINE, ROUTINE or SCHEMA.ROUTINE. */
  private static Object invoke(String name, Call call) throws SQLException {
    Method m = find(name);
    if (m != null) return run(m, call);
    String[] p = name.split("\\.");
    String[] tries = p.length == 1 ? p : new String[] {p[p.length - 2], p[p.length - 1]};
    throw new SQLException("ORA-06550: PLS-00201: identifier '" + name + "' must be declared (no Java routine "
        + ROUTINES + String.join(".", tries) + "(Call))", "65000", 6550);
  }

  /** The Java routine for a name as invoke takes it; null if there is none. */
  private static Method find(String name) {
    String[] p = name.split("\\.");
    String[][] tries = p.length == 1 ? new String[][] {{p[0], p[0]}}
        : p.length == 2 ? new String[][] {{p[0], p[1]}, {p[1], p[1]}} : new String[][] {{p[p.length - 2], p[p.length - 1]}};
    for (String[] t : tries) {
      Method m = routine(t[0], t[1]);
      if (m != null) return m;
    }
    return null;
  }

  /**
   * Hands a block the evaluator cannot run to block(Call) of the first package named in it that has one; false
   * if none has one and it is not required.
   */
  private boolean handOver(String sql, boolean required) throws SQLException {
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
        return true;
      }
    }
    if (!required) return false;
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
