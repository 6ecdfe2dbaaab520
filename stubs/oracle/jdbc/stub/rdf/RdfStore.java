// Stand-in for the vendor database's RDF store (its MDSYS tables, the SEM_MATCH table function, the triple
// constructor SDO_RDF_TRIPLE_S and the query translator), on the H2 database of the JDBC stand-in (see
// oracle.jdbc.OracleDriver). The tables are made by SDO_RDF.sql beside the routine classes; this class holds
// the work: terms are kept in MDSYS.RDF_VALUE$, triples in MDSYS.RDF_LINK$, and a model is the set of links
// its application table holds (the table's triple column keeps a link id). Graph patterns are evaluated by
// Jena ARQ over the models' triples; entailments are computed by Jena's reasoners. rewrite() turns SQL forms
// H2 lacks into H2's (it is registered in OracleDriver.REWRITERS).
package oracle.jdbc.stub.rdf;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.DatasetGraphFactory;
import com.hp.hpl.jena.sparql.core.Quad;
import com.hp.hpl.jena.sparql.util.NodeFactoryExtra;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import oracle.jdbc.OracleDriver;
import org.h2.tools.SimpleResultSet;

public final class RdfStore {
  public static final String VALUE = "MDSYS.\"RDF_VALUE$\"", LINK = "MDSYS.\"RDF_LINK$\"", MODEL = "MDSYS.\"RDF_MODEL$\"";
  /** Literals longer than this keep their text in LONG_VALUE. */
  static final int MAX_NAME = 4000;

  private static final AtomicBoolean REGISTERED = new AtomicBoolean();

  private RdfStore() {}

  /** Called by SDO_RDF.sql: registers the SQL rewriter once per JVM. */
  public static void init() {
    if (REGISTERED.compareAndSet(false, true)) OracleDriver.REWRITERS.add(RdfStore::rewrite);
  }

  static SQLException error(int code, String msg) {
    return new SQLException(String.format("ORA-%05d: %s", code, msg), "72000", code);
  }

  // ---- SQL rewriting

  private static final Pattern HELPER = Pattern.compile(
      "(?is)\\s*create\\s+(?:or\\s+replace\\s+)?(procedure|function)\\s+(oracle_orardf_\\w+)\\b(.*)");
  private static final Pattern GRAPH_OF = Pattern.compile(
      "(?i)bitand\\s*\\(\\s*(\\w+)\\s*\\.\\s*(\"?\\w+\"?)\\s*\\.\\s*rdf_m_id\\s*,\\s*79228162514264337593543950335\\s*-\\s*4294967295\\s*\\)\\s*/\\s*4294967296");
  private static final Pattern FIELD = Pattern.compile("(?i)\\b(\\w+)\\s*\\.\\s*(\"?\\w+\"?)\\s*\\.\\s*rdf_([tmspc])_id\\b");
  private static final Pattern APP_INDEX = Pattern.compile(
      "(?is)\\s*create\\s+index\\s+(\\S+)\\s+on\\s+(\\S+)\\s+(\\w+)\\s*\\(.*?\\b\\3\\s*\\.\\s*(\"?\\w+\"?)\\s*\\.\\s*rdf_m_id.*");
  private static final Pattern STORAGE = Pattern.compile(
      "(?i)\\b(nologging|logging|nocompress|compress(\\s+for\\s+\\w+(\\s+\\w+)?|\\s+\\d+)?|noparallel|parallel(\\s+\\d+)?)\\b");
  private static final Pattern TABLE_FUNCTION = Pattern.compile("(?i)\\btable\\s*\\(\\s*(sem_match|sdo_rdf_match)\\s*\\(");

  /** Rewrites the SQL forms of the RDF store that H2 lacks; other SQL passes unchanged. */
  public static String rewrite(String sql) {
    Matcher m = HELPER.matcher(sql);
    if (m.matches()) {
      // the client's helper routines: recorded, and run by the Java routine classes of the same name; as DDL,
      // the record commits the session's work before and after
      String body = m.group(3).toLowerCase(Locale.ROOT);
      return "COMMIT; MERGE INTO USER_PROCEDURES KEY(OBJECT_NAME) VALUES ('" + m.group(2).toUpperCase(Locale.ROOT) + "', NULL, '"
          + m.group(1).toUpperCase(Locale.ROOT) + "', '" + (body.contains("deterministic") ? "YES" : "NO") + "', '"
          + (body.contains("parallel_enable") ? "YES" : "NO") + "'); COMMIT";
    }
    // session settings (optimizer, parallel query) have no counterpart on H2
    if (sql.matches("(?is)\\s*alter\\s+session\\b.*")) return "SET @ORARDF_ALTER_SESSION = NULL";
    m = APP_INDEX.matcher(sql);
    // H2 shows no rows in a view over a table whose index was dropped and made again: the model's view is made anew
    if (m.matches()) return "CREATE INDEX IF NOT EXISTS " + m.group(1) + " ON " + m.group(2) + " (" + m.group(4) + "); "
        + "SET @ORARDF_MODEL_VIEWS = MDSYS.ORARDF_MODEL_VIEWS(" + quote(m.group(2)) + ")";
    String s = sql;
    if (s.matches("(?is)\\s*create\\s+(table|index|unique\\s+index)\\b.*")) {
      // storage options stand outside the column list, before the query of CREATE TABLE ... AS SELECT
      StringBuilder b = new StringBuilder();
      int seg = 0;
      for (int i = 0; i < s.length(); i++) {
        if (s.charAt(i) == '(') { // a column list or expression is kept whole
          int close = matching(s, i);
          if (close < 0) break;
          b.append(STORAGE.matcher(s.substring(seg, i)).replaceAll("")).append(s, i, close + 1);
          seg = close + 1;
          i = close;
        } else if (s.regionMatches(true, i, " as ", 0, 4)) {
          break;
        }
      }
      int end = seg;
      for (int i = seg; i < s.length(); i++)
        if (s.regionMatches(true, i, " as ", 0, 4)) break;
        else end = i + 1;
      b.append(STORAGE.matcher(s.substring(seg, end)).replaceAll("")).append(s.substring(end));
      s = b.toString();
    }
    // an application table that exists already is left as it is (the client ignores ORA-00955 there)
    if (s.matches("(?is)\\s*create\\s+table\\s+\\S+\\s*\\(\\s*\\w+\\s+sdo_rdf_triple_s\\s*\\).*"))
      s = s.replaceFirst("(?i)^\\s*create\\s+table\\s+", "CREATE TABLE IF NOT EXISTS ").replaceFirst("(?i)sdo_rdf_triple_s", "BIGINT");
    s = GRAPH_OF.matcher(s).replaceAll("COALESCE((SELECT G_ID FROM " + Matcher.quoteReplacement(LINK) + " WHERE LINK_ID = $1.$2), 0)");
    m = FIELD.matcher(s);
    StringBuffer b = new StringBuffer();
    while (m.find()) {
      String col = "tmspc".indexOf(m.group(3).toLowerCase(Locale.ROOT)) == 0 ? "LINK_ID"
          : m.group(3).equalsIgnoreCase("m") ? "MODEL_ID" : m.group(3).equalsIgnoreCase("s") ? "START_NODE_ID"
          : m.group(3).equalsIgnoreCase("p") ? "P_VALUE_ID" : "CANON_END_NODE_ID";
      m.appendReplacement(b, Matcher.quoteReplacement("(SELECT " + col + " FROM " + LINK + " WHERE LINK_ID = "
          + m.group(1) + "." + m.group(2) + ")"));
    }
    m.appendTail(b);
    s = b.toString();
    s = s.replaceAll("(?i)\\bselect(\\s+/\\*.*?\\*/)?\\s+unique\\b", "SELECT$1 DISTINCT");
    // H2 wants a constraint's name after CONSTRAINT; a bare one is dropped
    s = s.replaceAll("(?i)\\bconstraint\\s+(?=(primary\\s+key|unique)\\b)", "");
    // a row's address is H2's _ROWID_; minutes as a fraction of a day need a decimal division on H2
    s = s.replaceAll("(?i)(?<![\\w.\"$])rowid\\b", "_ROWID_").replaceAll("(?<![\\w.])(\\d+)\\s*/\\s*1440\\b(?!\\.)", "$1/1440.0");
    // the client names subqueries "inner", a keyword to H2
    s = s.replaceAll("(?i)\\)\\s*inner\\b(?!\\s+join)", ") \"INNER\"").replaceAll("(?i)(?<![\\w.\"])inner\\s*\\.(?=\\s*[\\w*])", "\"INNER\".");
    // table(sem_match(...)) -> sem_match(...): H2 calls table functions directly in FROM
    for (m = TABLE_FUNCTION.matcher(s); m.find(); m = TABLE_FUNCTION.matcher(s)) {
      int open = s.indexOf('(', m.start()), close = matching(s, open);
      if (close < 0) break;
      s = s.substring(0, m.start()) + s.substring(open + 1, close) + s.substring(close + 1);
    }
    return s;
  }

  /** The index of the parenthesis closing the one at open, skipping quoted text; -1 if none. */
  static int matching(String s, int open) {
    int depth = 0;
    for (int i = open; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\'') {
        i = s.indexOf('\'', i + 1);
        while (i >= 0 && i + 1 < s.length() && s.charAt(i + 1) == '\'') i = s.indexOf('\'', i + 2);
        if (i < 0) return -1;
      } else if (c == '(') depth++;
      else if (c == ')' && --depth == 0) return i;
    }
    return -1;
  }

  // ---- SQL functions (H2 aliases made by SDO_RDF.sql)

  /** SYS_CONTEXT('USERENV', key) of the session. */
  public static String sysContext(Connection c, String namespace, String key) throws SQLException {
    if (!"USERENV".equalsIgnoreCase(namespace) || key == null) return null;
    switch (key.toUpperCase(Locale.ROOT)) {
      case "SESSION_USER": case "CURRENT_USER": case "CURRENT_SCHEMA": return user(c);
      case "SID": case "SESSIONID": return "1";
      case "SERVICE_NAME": case "DB_NAME": case "INSTANCE_NAME": return "H2";
      default: return null;
    }
  }

  /** DBMS_ASSERT.QUALIFIED_SQL_NAME in SQL: the name unchanged if it is one (the PL/SQL form is DBMS_ASSERT's). */
  public static String qualifiedSqlName(String s) throws SQLException {
    String name = "\\s*([A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\")\\s*";
    if (s == null || !s.matches(name + "(\\." + name + ")*(@" + name + "(\\." + name + ")*)?"))
      throw error(44004, "invalid qualified SQL name: " + s);
    return s;
  }

  /** The session's user, which is its schema (the current H2 schema). */
  public static String user(Connection c) throws SQLException { return c.getSchema(); }

  /** SEM_MODELS('a', 'b'), SEM_RULEBASES(...): the names, upper case, comma separated. */
  public static String names(String... names) {
    StringBuilder b = new StringBuilder();
    for (String n : names) if (n != null) b.append(b.length() > 0 ? "," : "").append(n.trim().toUpperCase(Locale.ROOT));
    return b.toString();
  }

  /**
   * SDO_RDF_TRIPLE_S(model[:graph], subject, predicate, object): stores the terms and the triple and returns
   * the triple's link id, the value the application table's triple column holds.
   */
  public static Long tripleS(Connection c, String model, String s, String p, String o) throws SQLException {
    if (model == null || s == null || p == null || o == null) throw error(13199, "SDO_RDF_TRIPLE_S: null argument");
    String graph = null;
    int colon = model.indexOf(':');
    if (colon > 0) {
      graph = model.substring(colon + 1);
      model = model.substring(0, colon);
    }
    long mid = modelId(c, model);
    Long gid = graph == null ? null : intern(c, parse(graph, mid, null), mid);
    String ctx = gid == null ? null : gid.toString();
    long sid = intern(c, parse(s, mid, ctx), mid), pid = intern(c, parse(p, mid, null), mid);
    long oid = intern(c, parse(o, mid, ctx), mid);
    return link(c, mid, gid, sid, pid, oid);
  }

  /** The link id of a triple of model[:graph] as the client encodes it; null if the model does not hold it. */
  public static Long findLink(Connection c, String model, String s, String p, String o) throws SQLException {
    String graph = null;
    int colon = model.indexOf(':');
    if (colon > 0) {
      graph = model.substring(colon + 1);
      model = model.substring(0, colon);
    }
    long mid = modelId(c, model);
    Long gid = graph == null ? null : lookup(c, parse(graph, mid, null));
    if (graph != null && gid == null) return null;
    String ctx = gid == null ? null : gid.toString();
    Long sid = lookup(c, parse(s, mid, ctx)), pid = lookup(c, parse(p, mid, null)), oid = lookup(c, parse(o, mid, ctx));
    if (sid == null || pid == null || oid == null) return null;
    try (PreparedStatement ps = c.prepareStatement("SELECT LINK_ID FROM " + LINK + " WHERE MODEL_ID = ? AND START_NODE_ID = ? "
        + "AND P_VALUE_ID = ? AND CANON_END_NODE_ID = ? AND (G_ID = ? OR ? IS NULL AND G_ID IS NULL)")) {
      ps.setLong(1, mid);
      ps.setLong(2, sid);
      ps.setLong(3, pid);
      ps.setLong(4, oid);
      ps.setObject(5, gid);
      ps.setObject(6, gid);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getLong(1) : null;
      }
    }
  }

  public static Long res2vid(Connection c, String uri) throws SQLException { return res2vid(c, uri, null, null); }

  public static Long res2vid(Connection c, String uri, String lt) throws SQLException { return res2vid(c, uri, lt, null); }

  /** The id of a resource (URI, "_:" blank node, or quoted literal with type or language); null if unknown. */
  public static Long res2vid(Connection c, String uri, String lt, String lang) throws SQLException {
    if (uri == null) return null;
    if (uri.startsWith("\"") && lt == null && lang == null && !uri.endsWith("\"")) return lookup(c, parse(uri, 0, null));
    if (uri.startsWith("\"")) {
      String lex = uri.substring(1, uri.length() - 1);
      Node n = lang != null ? Node.createLiteral(lex, lang, false)
          : lt != null ? Node.createLiteral(lex, null, TypeMapper.getInstance().getSafeTypeByName(lt)) : Node.createLiteral(lex);
      return lookup(c, n);
    }
    return lookup(c, uri.startsWith("_:") ? blank(uri.substring(2)) : Node.createURI(uri));
  }

  /** The URI of a value id; null if it is no URI. */
  public static String vid2uri(Connection c, Long vid) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement("SELECT VALUE_NAME FROM " + VALUE + " WHERE VALUE_ID = ? AND VALUE_TYPE = 'UR'")) {
      ps.setObject(1, vid);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getString(1) : null;
      }
    }
  }

  /** An SQL string literal of s, or NULL. */
  public static String quote(String s) { return s == null ? "NULL" : "'" + s.replace("'", "''") + "'"; }

  /** The RDF term of a stored value: <uri>, _:label, "lexical", "lexical"@lang or "lexical"^^<type>. */
  public static String term(String name, String type, String ltype, String lang) {
    if (type.equals("UR")) return "<" + name + ">";
    if (type.equals("BN")) return name;
    String lit = "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    return lang != null ? lit + "@" + lang : ltype != null ? lit + "^^<" + ltype + ">" : lit;
  }

  // ---- terms

  /**
   * Parses a term as the client encodes it: <uri>, _:label, "lexical"@lang, "lexical"^^<type>. A blank node
   * label gets the store's model prefix (_:m<model>m<label>, with g<graph>g for a graph); ARQ reads <_:label>
   * in a pattern as the blank node of that label.
   */
  static Node parse(String term, long modelId, String context) throws SQLException {
    String t = term.trim();
    if (t.startsWith("_:")) {
      String label = t.substring(2);
      return blank("m" + modelId + (context == null ? "" : "g" + context + "g") + "m" + label);
    }
    if (t.startsWith("<_:")) return blank(t.substring(3, t.length() - 1));
    try {
      return NodeFactoryExtra.parseNode(t);
    } catch (RuntimeException e) {
      throw error(55303, "cannot parse the RDF term " + term + ": " + e.getMessage());
    }
  }

  static Node blank(String label) { return Node.createAnon(new com.hp.hpl.jena.rdf.model.AnonId(label)); }

  static String type(Node n) {
    if (n.isBlank()) return "BN";
    if (n.isURI()) return "UR";
    String lang = n.getLiteralLanguage();
    boolean lng = n.getLiteralLexicalForm().length() > MAX_NAME;
    if (lang != null && lang.length() > 0) return lng ? "PLL@" : "PL@";
    return n.getLiteralDatatypeURI() != null ? (lng ? "TLL" : "TL") : (lng ? "PLL" : "PL");
  }

  static String name(Node n) {
    if (n.isURI()) return n.getURI();
    if (n.isBlank()) return "_:" + n.getBlankNodeLabel();
    String lex = n.getLiteralLexicalForm();
    return lex.length() > MAX_NAME ? "L" + Integer.toHexString(lex.hashCode()) + ":" + lex.length() : lex;
  }

  /** The value id of a term; null if the store does not hold it. */
  static Long lookup(Connection c, Node n) throws SQLException {
    String lang = n.isLiteral() && n.getLiteralLanguage().length() > 0 ? n.getLiteralLanguage().toLowerCase(Locale.ROOT) : null;
    String lt = n.isLiteral() ? n.getLiteralDatatypeURI() : null;
    try (PreparedStatement ps = c.prepareStatement("SELECT VALUE_ID, LONG_VALUE FROM " + VALUE
        + " WHERE VALUE_NAME = ? AND VALUE_TYPE = ? AND (LITERAL_TYPE = ? OR ? IS NULL AND LITERAL_TYPE IS NULL)"
        + " AND (LANGUAGE_TYPE = ? OR ? IS NULL AND LANGUAGE_TYPE IS NULL)")) {
      ps.setString(1, name(n));
      ps.setString(2, type(n));
      ps.setString(3, lt);
      ps.setString(4, lt);
      ps.setString(5, lang);
      ps.setString(6, lang);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          Clob clob = rs.getClob(2);
          if (clob == null || clob.getSubString(1, (int) clob.length()).equals(n.getLiteralLexicalForm())) return rs.getLong(1);
        }
        return null;
      }
    }
  }

  /** The value id of a term, stored if new. */
  static long intern(Connection c, Node n, long modelId) throws SQLException {
    Long id = lookup(c, n);
    if (id != null) return id;
    long vid = next(c, "MDSYS.RDF_VALUE_SEQ");
    String name = name(n);
    String lang = n.isLiteral() && n.getLiteralLanguage().length() > 0 ? n.getLiteralLanguage().toLowerCase(Locale.ROOT) : null;
    try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + VALUE + " (VALUE_ID, VALUE_TYPE, VNAME_PREFIX, "
        + "VNAME_SUFFIX, LITERAL_TYPE, LANGUAGE_TYPE, CANON_ID, LONG_VALUE, VALUE_NAME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
      int cut = n.isURI() ? Math.max(name.lastIndexOf('/'), name.lastIndexOf('#')) + 1 : name.length();
      if (cut <= 0 || name.length() - cut > 512) cut = name.length();
      ps.setLong(1, vid);
      ps.setString(2, type(n));
      ps.setString(3, name.substring(0, cut));
      ps.setString(4, cut < name.length() ? name.substring(cut) : null);
      ps.setString(5, n.isLiteral() ? n.getLiteralDatatypeURI() : null);
      ps.setString(6, lang);
      ps.setLong(7, vid);
      if (n.isLiteral() && n.getLiteralLexicalForm().length() > MAX_NAME) ps.setString(8, n.getLiteralLexicalForm());
      else ps.setNull(8, Types.CLOB);
      ps.setString(9, name);
      ps.executeUpdate();
    }
    return vid;
  }

  static long next(Connection c, String sequence) throws SQLException {
    try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT NEXT VALUE FOR " + sequence)) {
      rs.next();
      return rs.getLong(1);
    }
  }

  /** The link id of a triple of a model (and graph), stored if new. */
  public static long link(Connection c, long mid, Long gid, long sid, long pid, long oid) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement("SELECT LINK_ID FROM " + LINK + " WHERE MODEL_ID = ? AND START_NODE_ID = ? "
        + "AND P_VALUE_ID = ? AND CANON_END_NODE_ID = ? AND (G_ID = ? OR ? IS NULL AND G_ID IS NULL)")) {
      ps.setLong(1, mid);
      ps.setLong(2, sid);
      ps.setLong(3, pid);
      ps.setLong(4, oid);
      ps.setObject(5, gid);
      ps.setObject(6, gid);
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) return rs.getLong(1);
      }
    }
    long lid = next(c, "MDSYS.RDF_LINK_SEQ");
    try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + LINK + " (LINK_ID, P_VALUE_ID, START_NODE_ID, "
        + "CANON_END_NODE_ID, END_NODE_ID, LINK_TYPE, COST, MODEL_ID, G_ID) VALUES (?, ?, ?, ?, ?, 'STANDARD', 0, ?, ?)")) {
      ps.setLong(1, lid);
      ps.setLong(2, pid);
      ps.setLong(3, sid);
      ps.setLong(4, oid);
      ps.setLong(5, oid);
      ps.setLong(6, mid);
      ps.setObject(7, gid);
      ps.executeUpdate();
    }
    return lid;
  }

  /** A model's id; ORA-13199 if there is no such model. */
  public static long modelId(Connection c, String model) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement("SELECT MODEL_ID FROM " + MODEL + " WHERE MODEL_NAME = ?")) {
      ps.setString(1, model.trim().toUpperCase(Locale.ROOT));
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) return rs.getLong(1);
      }
    }
    throw error(55300, "model " + model + " does not exist");
  }

  /** The node of a stored value. */
  static Node node(String type, String name, String ltype, String lang, Clob longValue) throws SQLException {
    if (type.equals("UR")) return Node.createURI(name);
    if (type.equals("BN")) return blank(name.substring(2));
    String lex = longValue != null ? longValue.getSubString(1, (int) longValue.length()) : name;
    if (lang != null) return Node.createLiteral(lex, lang, false);
    if (ltype != null) return Node.createLiteral(lex, null, TypeMapper.getInstance().getSafeTypeByName(ltype));
    return Node.createLiteral(lex);
  }

  // ---- models as Jena graphs

  /** The triples of the models, entailments and virtual models named, with each node's value id. */
  static final class Data {
    final DatasetGraph dataset = DatasetGraphFactory.createMem();
    final Graph union = com.hp.hpl.jena.graph.Factory.createDefaultGraph();
    final Map<Node, Long> ids = new HashMap<>();
  }

  /** Reads the triples of the named models (model names, or virtual model or entailment names) into memory. */
  static Data load(Connection c, List<String> sources) throws SQLException {
    Data d = new Data();
    Map<Long, Node> nodes = new HashMap<>();
    for (String source : sources) {
      String view = "MDSYS.\"" + source + "\"";
      String sql = "SELECT l.START_NODE_ID, l.P_VALUE_ID, l.END_NODE_ID, l.G_ID FROM " + view + " l";
      try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
        while (rs.next()) {
          Node s = node(c, nodes, rs.getLong(1)), p = node(c, nodes, rs.getLong(2)), o = node(c, nodes, rs.getLong(3));
          long g = rs.getLong(4);
          Node gn = rs.wasNull() ? Quad.defaultGraphIRI : node(c, nodes, g);
          d.dataset.add(new Quad(gn, s, p, o));
          d.union.add(Triple.create(s, p, o));
        }
      }
    }
    for (Map.Entry<Long, Node> e : nodes.entrySet()) d.ids.put(e.getValue(), e.getKey());
    return d;
  }

  private static Node node(Connection c, Map<Long, Node> cache, long id) throws SQLException {
    Node n = cache.get(id);
    if (n != null) return n;
    try (PreparedStatement ps = c.prepareStatement(
        "SELECT VALUE_TYPE, VALUE_NAME, LITERAL_TYPE, LANGUAGE_TYPE, LONG_VALUE FROM " + VALUE + " WHERE VALUE_ID = ?")) {
      ps.setLong(1, id);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next()) throw error(55303, "no value with id " + id);
        n = node(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getClob(5));
      }
    }
    cache.put(id, n);
    return n;
  }

  /** Makes (anew) the view MDSYS.RDFM_<model> over the links the model's application table holds. */
  public static void modelView(Connection c, String model) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement("SELECT MODEL_ID, TABLE_NAME, COLUMN_NAME FROM " + MODEL + " WHERE MODEL_NAME = ?")) {
      ps.setString(1, model);
      try (ResultSet rs = ps.executeQuery(); Statement st = c.createStatement()) {
        if (rs.next())
          st.execute("CREATE OR REPLACE VIEW MDSYS.\"RDFM_" + model + "\" AS SELECT l.* FROM " + LINK + " l WHERE l.MODEL_ID = "
              + rs.getLong(1) + " AND l.LINK_ID IN (SELECT a." + rs.getString(3) + " FROM " + rs.getString(2) + " a)");
      }
    }
  }

  /** ORARDF_MODEL_VIEWS(table): makes anew the views of the models kept in the application table; their number. */
  public static int modelViews(Connection c, String table) throws SQLException {
    String t = table.replace("\"", "").toUpperCase(Locale.ROOT);
    List<String> models = new ArrayList<>();
    try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT MODEL_NAME, TABLE_NAME FROM " + MODEL)) {
      while (rs.next()) {
        String own = rs.getString(2).replace("\"", "");
        if (own.equals(t) || t.endsWith("." + own) || own.endsWith("." + t)) models.add(rs.getString(1));
      }
    }
    for (String model : models) modelView(c, model);
    return models.size();
  }

  /** The views holding the triples of the models and rulebases given (comma separated names). */
  public static List<String> sources(Connection c, String models, String rulebases) throws SQLException {
    List<String> out = new ArrayList<>();
    for (String m : split(models)) {
      if (exists(c, "SELECT 1 FROM " + MODEL + " WHERE MODEL_NAME = ?", m)) out.add("RDFM_" + m);
      else if (exists(c, "SELECT 1 FROM MDSYS.\"RDF_VMODEL$\" WHERE VIRTUAL_MODEL_NAME = ?", m)) out.add("SEMV_" + m);
      else throw error(13199, "model " + m + " does not exist");
    }
    if (!split(rulebases).isEmpty()) {
      String entailment = Entailments.find(c, split(models), split(rulebases));
      if (entailment == null) throw error(13199, "no valid entailment for models " + models + " and rulebases " + rulebases);
      out.add("RDFI_" + entailment);
    }
    return out;
  }

  public static List<String> split(String names) {
    List<String> out = new ArrayList<>();
    if (names == null) return out;
    for (String n : names.split(",")) {
      n = n.trim().replaceAll("^['\"]|['\"]$", "").toUpperCase(Locale.ROOT);
      if (n.length() > 0 && !n.equals("NULL")) out.add(n);
    }
    return out;
  }

  public static boolean exists(Connection c, String sql, String arg) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      ps.setString(1, arg);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next();
      }
    }
  }

  // ---- SEM_MATCH

  /** The result columns SEM_MATCH gives for each variable, after the variable's own column. */
  static final String[] SUFFIXES = {"$RDFVID", "$_PREFIX", "$_SUFFIX", "$RDFVTYP", "$RDFCLOB", "$RDFLTYP", "$RDFLANG"};

  /**
   * SEM_MATCH(query, models, rulebases, aliases, filter [, index_status [, options]]): the solutions of the
   * graph pattern over the models' triples, with the columns of SUFFIXES for each variable and $RDFROWNUM.
   */
  public static ResultSet semMatch(Connection c, String query, String models, String... rest) throws SQLException {
    String rulebases = rest.length > 0 ? rest[0] : null, filter = rest.length > 2 ? rest[2] : null;
    String options = rest.length > 4 ? rest[4] : null;
    if (c.getMetaData().getURL().startsWith("jdbc:columnlist:")) return match(c, sparql(query, filter), null, options);
    return match(c, sparql(query, filter), sources(c, models, rulebases), options);
  }

  /** The solutions of a SPARQL SELECT over the triples of the sources (views); columns only if sources is null. */
  static ResultSet match(Connection c, String sparql, List<String> sources, String options) throws SQLException {
    Query q;
    try {
      q = QueryFactory.create(sparql);
    } catch (RuntimeException e) {
      throw error(29532, "cannot parse the SEM_MATCH query " + sparql + ": " + e.getMessage());
    }
    List<String> vars = q.getResultVars();
    SimpleResultSet out = new SimpleResultSet();
    for (String v : vars) {
      String col = v.toUpperCase(Locale.ROOT);
      out.addColumn(col, Types.VARCHAR, 4000, 0);
      for (String s : SUFFIXES) {
        boolean num = s.equals("$RDFVID");
        out.addColumn(col + s, num ? Types.BIGINT : s.equals("$RDFCLOB") ? Types.CLOB : Types.VARCHAR, num ? 19 : 4000, 0);
      }
    }
    out.addColumn("$RDFROWNUM", Types.BIGINT, 19, 0);
    if (sources == null) return out;
    Data d = load(c, sources);
    long row = 0;
    // the default graph is the union of all graphs unless the options say STRICT_DEFAULT=T
    boolean strict = options != null && options.toUpperCase(Locale.ROOT).replace(" ", "").contains("STRICT_DEFAULT=T");
    DatasetGraph ds = d.dataset;
    if (!strict) {
      ds = DatasetGraphFactory.create(d.dataset);
      ds.setDefaultGraph(d.union);
    }
    QueryExecution qe = QueryExecutionFactory.create(q, com.hp.hpl.jena.query.DatasetFactory.create(ds));
    try {
      com.hp.hpl.jena.query.ResultSet rs = qe.execSelect();
      while (rs.hasNext()) {
        QuerySolution sol = rs.next();
        List<Object> values = new ArrayList<>();
        for (String v : vars) {
          RDFNode r = sol.get(v);
          values.addAll(Arrays.asList(columns(r == null ? null : r.asNode(), d.ids)));
        }
        values.add(++row);
        out.addRow(values.toArray());
      }
    } finally {
      qe.close();
    }
    return out;
  }

  /** A SEM_MATCH pattern ({ ... }, with an optional filter) as a SPARQL SELECT query. */
  static String sparql(String pattern, String filter) {
    String p = pattern.trim();
    if (p.matches("(?is)(prefix|base|select|ask|construct|describe)\\b.*")) return p;
    if (filter != null && filter.trim().length() > 0) {
      int end = p.lastIndexOf('}');
      p = p.substring(0, end) + " FILTER(" + filter + ") " + p.substring(end);
    }
    return "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#> "
        + "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#> PREFIX owl: <http://www.w3.org/2002/07/owl#> SELECT * WHERE " + p;
  }

  /** The SEM_MATCH columns of one variable's value (all null when it is unbound). */
  static Object[] columns(Node n, Map<Node, Long> ids) {
    Object[] v = new Object[1 + SUFFIXES.length];
    if (n == null) return v;
    Long id = ids.get(n);
    String name = n.isURI() ? n.getURI() : n.isBlank() ? "_:" + n.getBlankNodeLabel() : n.getLiteralLexicalForm();
    v[0] = name;
    v[1] = id;
    if (n.isURI() || n.isBlank()) {
      int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('#')) + 1;
      v[2] = name.substring(0, cut);
      v[3] = name.substring(cut);
    } else {
      v[2] = name;
    }
    v[4] = n.isBlank() ? "BLN" : n.isURI() ? "URI" : "LIT";
    if (n.isLiteral()) {
      String lang = n.getLiteralLanguage();
      v[6] = lang == null || lang.length() == 0 ? n.getLiteralDatatypeURI() : null;
      v[7] = lang == null || lang.length() == 0 ? null : lang;
    }
    return v;
  }

  /**
   * ORARDF_EVAL(query, models, entailment, options), the SQL the query translator (ORACLE_ORARDF_S2SUSRNG)
   * gives: SEM_MATCH over the models (or virtual model) and the entailment named.
   */
  public static ResultSet eval(Connection c, String query, String models, String entailment, String options) throws SQLException {
    List<String> sources = sources(c, models, null);
    for (String e : split(entailment)) sources.add("RDFI_" + e);
    return match(c, sparql(query, null), sources, options);
  }
}
