// Part of the RDF store stand-in (see RdfStore): entailments (rules indexes), rulebases and virtual models.
// An entailment's triples are computed by Jena's reasoners over its models (RDFS: the RDFS rules without
// axioms; RDFS++, OWLSIF, OWLPRIME: the OWL Micro rules; a user rulebase: its rules from MDSYS.RDFR_<name>, by ARQ)
// and kept as links with the negated entailment id as MODEL_ID; MDSYS.RDFI_<entailment> shows them.
package oracle.jdbc.stub.rdf;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.graph.GraphUtil;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.reasoner.ReasonerRegistry;
import com.hp.hpl.jena.sparql.core.Quad;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Entailments {
  private Entailments() {}

  public static final List<String> SYSTEM_RULEBASES = java.util.Arrays.asList("RDFS", "RDFS++", "OWLSIF", "OWLPRIME", "OWL2RL", "SKOS");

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

  /** ORARDF_SIGNATURE(models): the number and the id sum of each model's links, which change with its triples. */
  public static String signature(Connection c, String models) throws SQLException {
    StringBuilder b = new StringBuilder();
    for (String m : RdfStore.split(models)) {
      try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
          "SELECT COUNT(*), COALESCE(SUM(LINK_ID), 0) FROM MDSYS.\"RDFM_" + m.replace("\"", "") + "\"")) {
        rs.next();
        b.append(m).append(':').append(rs.getLong(1)).append(':').append(rs.getLong(2)).append(';');
      } catch (SQLException e) {
        b.append(m).append(":gone;");
      }
    }
    return b.toString();
  }

  /** Creates (or recomputes) the entailment of the rulebases over the models. */
  public static void create(Connection c, String name, String models, String rulebases) throws SQLException {
    name = name.trim().toUpperCase(Locale.ROOT);
    if (!name.matches("[A-Z][A-Z0-9_$#]*")) throw RdfStore.error(13199, "invalid entailment name " + name);
    List<String> ms = RdfStore.split(models), rbs = RdfStore.split(rulebases);
    if (ms.isEmpty() || rbs.isEmpty()) throw RdfStore.error(13199, "an entailment needs models and rulebases");
    drop(c, name, true);
    List<String> views = new ArrayList<>();
    for (String m : ms) views.add("RDFM_" + m);
    RdfStore.Data d = RdfStore.load(c, views);
    Graph all = com.hp.hpl.jena.graph.Factory.createDefaultGraph();
    for (Iterator<Quad> it = d.dataset.find(); it.hasNext(); ) all.add(it.next().asTriple());
    long id = RdfStore.next(c, "MDSYS.RDF_RULES_INDEX_SEQ");
    List<Triple> inferred = new ArrayList<>();
    for (String rb : rbs) {
      Graph inf = infer(c, rb, all);
      for (ExtendedIterator<Triple> it = inf.find(Node.ANY, Node.ANY, Node.ANY); it.hasNext(); ) {
        Triple t = it.next();
        if (!all.contains(t) && !t.getSubject().isLiteral() && t.getPredicate().isURI()) inferred.add(t);
      }
    }
    for (Triple t : inferred) {
      long sid = RdfStore.intern(c, t.getSubject(), -id), pid = RdfStore.intern(c, t.getPredicate(), -id);
      long oid = RdfStore.intern(c, t.getObject(), -id);
      RdfStore.link(c, -id, null, sid, pid, oid);
    }
    try (Statement st = c.createStatement()) {
      st.execute("CREATE OR REPLACE VIEW MDSYS.\"RDFI_" + name + "\" AS SELECT * FROM " + RdfStore.LINK + " WHERE MODEL_ID = " + -id);
    }
    try (PreparedStatement ps = c.prepareStatement("INSERT INTO MDSYS.\"RDF_RULES_INDEX$\" (OWNER, INDEX_NAME, INDEX_VIEW_NAME, "
        + "STATUS, MODEL_COUNT, RULEBASE_COUNT, MODELS, RULEBASES, INDEX_ID, SIGNATURE) VALUES (?, ?, ?, 'VALID', ?, ?, ?, ?, ?, ?)")) {
      ps.setString(1, RdfStore.user(c));
      ps.setString(2, name);
      ps.setString(3, "RDFI_" + name);
      ps.setInt(4, ms.size());
      ps.setInt(5, rbs.size());
      ps.setString(6, String.join(",", ms));
      ps.setString(7, String.join(",", rbs));
      ps.setLong(8, id);
      ps.setString(9, signature(c, String.join(",", ms)));
      ps.executeUpdate();
    }
    datasets(c, "MDSYS.SEM_RULES_INDEX_DATASETS", name, ms, rbs);
  }

  /** Drops an entailment; ORA-13199 if there is none and quiet is false. */
  public static void drop(Connection c, String name, boolean quiet) throws SQLException {
    name = name.trim().toUpperCase(Locale.ROOT);
    Long id = null;
    try (PreparedStatement ps = c.prepareStatement("SELECT INDEX_ID FROM MDSYS.\"RDF_RULES_INDEX$\" WHERE INDEX_NAME = ?")) {
      ps.setString(1, name);
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) id = rs.getLong(1);
      }
    }
    if (id == null) {
      if (quiet) return;
      throw RdfStore.error(13199, "entailment " + name + " does not exist");
    }
    try (Statement st = c.createStatement()) {
      st.execute("DROP VIEW IF EXISTS MDSYS.\"RDFI_" + name + "\"");
      st.execute("DELETE FROM " + RdfStore.LINK + " WHERE MODEL_ID = " + -id);
      st.execute("DELETE FROM MDSYS.\"RDF_RULES_INDEX$\" WHERE INDEX_ID = " + id);
    }
    datasets(c, "MDSYS.SEM_RULES_INDEX_DATASETS", name, null, null);
  }

  /** Records the models and rulebases of an entailment or virtual model (none: forgets them). */
  public static void datasets(Connection c, String table, String name, List<String> models, List<String> rulebases)
      throws SQLException {
    try (PreparedStatement ps = c.prepareStatement("DELETE FROM " + table + " WHERE " + (table.contains("VMODEL")
        ? "VIRTUAL_MODEL_NAME" : "INDEX_NAME") + " = ?")) {
      ps.setString(1, name);
      ps.executeUpdate();
    }
    if (models == null) return;
    try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + table + " VALUES (?, ?, ?)")) {
      for (String[] kind : new String[][] {{"MODEL"}, {"RULEBASE"}})
        for (String n : kind[0].equals("MODEL") ? models : rulebases) {
          ps.setString(1, name);
          ps.setString(2, kind[0]);
          ps.setString(3, n);
          ps.executeUpdate();
        }
    }
  }

  /** The triples a rulebase gives over the graph, the graph's own among them. */
  static Graph infer(Connection c, String rulebase, Graph all) throws SQLException {
    switch (rulebase) {
      case "RDFS": return ReasonerRegistry.getRDFSSimpleReasoner().bind(all);
      case "RDFS++": case "OWLSIF": case "OWLPRIME": case "OWL2RL": return ReasonerRegistry.getOWLMicroReasoner().bind(all);
      case "SKOS": throw RdfStore.error(13199, "the SKOS rulebase is not supported by the store stand-in");
      default: return userRules(c, rulebase, all);
    }
  }

  /**
   * The triples the rules of a user rulebase (MDSYS.RDFR_<name>) give over the graph: each rule is a SPARQL
   * CONSTRUCT of its consequent over its antecedents and filter, applied until no rule adds a triple.
   */
  static Graph userRules(Connection c, String rulebase, Graph all) throws SQLException {
    if (!rulebase.matches("[A-Z][A-Z0-9_$#]*")) throw RdfStore.error(13199, "invalid rulebase name " + rulebase);
    List<Query> rules = new ArrayList<>();
    try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
        "SELECT RULE_NAME, ANTECEDENTS, FILTER, CONSEQUENTS FROM MDSYS.\"RDFR_" + rulebase + "\"")) {
      while (rs.next()) {
        String body = patterns(rs.getString(2)), filter = rs.getString(3);
        if (filter != null && filter.trim().length() > 0) body += " FILTER(" + filter(filter, body) + ")";
        try {
          rules.add(QueryFactory.create(RdfStore.sparql("{ " + body + " }", null)
              .replaceFirst("SELECT \\* WHERE \\{", "CONSTRUCT { " + Matcher.quoteReplacement(patterns(rs.getString(4))) + " } WHERE {")));
        } catch (RuntimeException e) {
          throw RdfStore.error(13199, "rule " + rs.getString(1) + " cannot be parsed: " + e.getMessage());
        }
      }
    } catch (SQLException e) {
      if (e.getErrorCode() == 13199) throw e;
      throw RdfStore.error(13199, "rulebase " + rulebase + " does not exist");
    }
    Graph g = com.hp.hpl.jena.graph.Factory.createDefaultGraph();
    GraphUtil.addInto(g, all);
    for (boolean added = true; added; ) {
      added = false;
      for (Query q : rules) {
        QueryExecution qe = QueryExecutionFactory.create(q, ModelFactory.createModelForGraph(g));
        try {
          for (Triple t : qe.execConstruct().getGraph().find(Node.ANY, Node.ANY, Node.ANY).toList())
            if (!g.contains(t)) {
              g.add(t);
              added = true;
            }
        } finally {
          qe.close();
        }
      }
    }
    return g;
  }

  /**
   * "(?x <p> ?y) (?y <q> "v"@en)" as SPARQL triple patterns "?x <p> ?y . ?y <q> "v"@en ."; the terms stay as
   * the store holds them (parentheses within IRIs and literals are kept).
   */
  static String patterns(String text) {
    StringBuilder b = new StringBuilder();
    if (text == null) return "";
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      if (ch == '"' || ch == '<') { // a literal's or an IRI's text, up to its closing character
        int end = i + 1;
        while (end < text.length() && text.charAt(end) != (ch == '<' ? '>' : '"')) end += text.charAt(end) == '\\' ? 2 : 1;
        b.append(text, i, Math.min(end + 1, text.length()));
        i = end;
      } else if (ch == ')') {
        b.append(" . ");
      } else if (ch != '(' && !(ch == '.' && text.substring(i + 1).matches("(?s)\\s*(\\(.*)?"))) {
        b.append(ch); // a "." between two patterns is left out
      }
    }
    return b.toString();
  }

  /** A rule's filter as a SPARQL expression: the body's variables may be named without "?", as in SQL. */
  static String filter(String filter, String body) {
    StringBuilder b = new StringBuilder();
    String[] parts = filter.split("(?=')|(?<=')", -1);
    boolean quoted = false;
    for (String part : parts) {
      if (part.equals("'")) quoted = !quoted;
      else if (!quoted) {
        Matcher m = Pattern.compile("(?<![?$:\\w])([A-Za-z_]\\w*)\\b(?!\\s*[(:])").matcher(part);
        StringBuffer out = new StringBuffer();
        while (m.find())
          m.appendReplacement(out, Matcher.quoteReplacement(body.matches("(?s).*\\?" + m.group(1) + "\\b.*") ? "?" + m.group(1) : m.group(1)));
        m.appendTail(out);
        part = out.toString();
      }
      b.append(part);
    }
    return b.toString();
  }
}
