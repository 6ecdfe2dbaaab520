package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.query.QueryException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.LinkedList;

import javax.xml.transform.TransformerConfigurationException;

import oracle.spatial.rdf.client.SGUtils;
import oracle.sql.CLOB;

public class SGDBHandler {

  static SimpleLog m_log = SimpleLog.getLog(SGDBHandler.class);

  private Connection m_conn = null;

  private SGDBHandler(Connection conn) {
    this.m_conn = conn;
  }

  /**
   * Get an instance of a SGDBHandler that uses the established database connection.
   * 
   * @param conn an established database connection
   * @return an instance of a SGDBHandler
   */
  public static SGDBHandler getInstance(Connection conn) {
    // A new handler is built on every call. The connection may be null, in which case init is a
    // no-op.
    return new SGDBHandler(conn);
  }

  private MessageDigest m_md = null;

  /**
   * Initialize the SGDBHandler and create database backend tables if they don't exist. A default
   * SPARQL query and a default XSLT are inserted into newly created tables.
   * 
   * @throws SQLException
   * @throws NoSuchAlgorithmException
   * @throws UnsupportedEncodingException
   * @throws TransformerConfigurationException
   */
  public void init() throws SQLException, NoSuchAlgorithmException, UnsupportedEncodingException,
      TransformerConfigurationException {
    m_log.debug("init: starts");

    // With a null connection init does nothing, not even the digest lookup, and no tables are
    // created.
    if (m_conn == null) {
      m_log.debug("init: no op because connection is null");
      return;
    }

    // A missing digest algorithm aborts init here, before any table is checked or created.
    m_md = OntologyUtils.getMessageDigest();

    StringBuilder sbCreate;
    final String TABLE_ORACLE_ORARDF_SG_QUERY = "oracle_orardf_sg_query";
    final String TABLE_ORACLE_ORARDF_SG_XSLT = "oracle_orardf_sg_xslt";

    try {
      if (tableExists(m_conn, TABLE_ORACLE_ORARDF_SG_QUERY)) {
        m_log.debug("init: " + TABLE_ORACLE_ORARDF_SG_QUERY + " exists");
      } else {
        // The default query is inserted only in the branch that just created the table. An
        // existing table keeps its rows, and a deleted default row is not restored by a later
        // init. If the create succeeds but the default insert fails, later runs also skip the
        // insert, because the table then exists.
        sbCreate =
            new StringBuilder().append("create table " + TABLE_ORACLE_ORARDF_SG_QUERY + "(")
                .append("  qid          integer, ").append("  name         varchar2(4000), ")
                .append("  sig          varchar2(40),   ").append("  body         varchar2(4000), ")
                .append("  full_content clob, ")
                .append("  ext          varchar2(4000) default null, ")
                .append("  constraint primary key (qid), ").append("  constraint unique (sig) ")
                .append(") ").append(Parameters.getInstance().getAdvancedCompressOption());

        m_log.debug("init: create table ... ", sbCreate.toString());
        executeUpdate(m_conn, sbCreate.toString());

        // insert default query
        insertSparqlQuery(m_conn, 0, " PREFIX dc:    <http://purl.org/dc/elements/1.1/> \n"
            + " PREFIX rdf:   <http://www.w3.org/1999/02/22-rdf-syntax-ns#> \n"
            + " PREFIX rdfs:  <http://www.w3.org/2000/01/rdf-schema#> \n"
            + " PREFIX xsd:   <http://www.w3.org/2001/XMLSchema#> \n"
            + " PREFIX owl:   <http://www.w3.org/2002/07/owl#> \n"
            + " PREFIX fn:    <http://www.w3.org/2005/xpath-functions#> \n"
            + " PREFIX ouext: <http://oracle.com/semtech/jena-adaptor/ext/user-def-function#> \n"
            + " PREFIX oext:  <http://oracle.com/semtech/jena-adaptor/ext/function#> \n"
            + " PREFIX ORACLE_SEM_FS_NS: <http://oracle.com/semtech#timeout=100,qid=123> \n"
            + " SELECT ?sc ?c \n" + " WHERE  \n" + "   { ?sc rdfs:subClassOf ?c} \n" + " LIMIT 100 \n",

            "default example SPARQL query", true);
      }
    } catch (SQLException sqle) {
      // Only error code 955 is tolerated here; any other SQLException is logged and rethrown, so
      // init stops before the next table.
      if (955 != sqle.getErrorCode()) {
        m_log.debug("init: error in creating " + TABLE_ORACLE_ORARDF_SG_QUERY + " ", sqle);
        throw sqle;
      }
    }

    try {
      if (tableExists(m_conn, TABLE_ORACLE_ORARDF_SG_XSLT)) {
        m_log.debug("init: " + TABLE_ORACLE_ORARDF_SG_XSLT + " exists");
      } else {
        sbCreate =
            new StringBuilder().append("create table " + TABLE_ORACLE_ORARDF_SG_XSLT + "(")
                .append("  xid          integer, ").append("  name         varchar2(4000), ")
                .append("  sig          varchar2(40), ").append("  body         varchar2(4000), ")
                .append("  full_content clob, ").append("  constraint primary key (xid), ")
                .append("  constraint unique (sig) ").append(") ")
                .append(Parameters.getInstance().getAdvancedCompressOption());

        m_log.debug("init: create table ... ", sbCreate.toString());
        executeUpdate(m_conn, sbCreate.toString());

        // insert default XSLT
        insertXslt(
            m_conn,
            0,
            "<?xml version=\"1.0\"?>\n"
                + "<xsl:stylesheet version=\"1.0\"\n"
                + "\t\txmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n"
                + "\t\txmlns:sr=\"http://www.w3.org/2005/sparql-results#\"\n"
                + "    xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\n"
                + "\t\texclude-result-prefixes=\"sr xsl\">\n" + "\n"
                + "  <xsl:output method=\"xml\" indent=\"yes\" omit-xml-declaration=\"no\" encoding=\"UTF-8\"/>\n"
                + "\n" + "  <xsl:template name=\"header\">\n"
                + "      <xsl:for-each select=\"sr:head/sr:link\"> \n"
                + "\t<p>Link to <xsl:value-of select=\"@href\"/></p>\n"
                + "      </xsl:for-each>\n" + "  </xsl:template>\n" + "\n"
                + "  <xsl:template name=\"vb-result\">\n" + "\n" + "  <test>\n"
                + "\t<xsl:for-each select=\"sr:results/sr:result\">\n" + "    <row>\n"
                + "\t    <xsl:apply-templates select=\".\"/>\n" + "\t  </row>\n"
                + "\t</xsl:for-each>\n" + "  </test>\n" + "  </xsl:template>\n" + "\n"
                + "  <xsl:template match=\"sr:result\">\n"
                + "    <xsl:variable name=\"current\" select=\".\"/>\n"
                + "    <xsl:for-each select=\"//sr:head/sr:variable\">\n"
                + "      <xsl:variable name=\"name\" select=\"@name\"/>\n" + "\n"
                + "      <xsl:element name=\"{$name}\">\n" + "        <xsl:choose>\n"
                + "          <xsl:when test=\"$current/sr:binding[@name=$name]\">\n"
                + "            <xsl:apply-templates select=\"$current/sr:binding[@name=$name]\"/>\n"
                + "          </xsl:when>\n" + "          <xsl:otherwise>\n"
                + "          </xsl:otherwise>\n" + "        </xsl:choose>\n" + "      </xsl:element>\n"
                + "    </xsl:for-each>\n" + "  </xsl:template>\n" + "\n"
                + "  <xsl:template match=\"sr:bnode\">\n" + "    <xsl:text>_:</xsl:text>\n"
                + "    <xsl:value-of select=\"text()\"/>\n" + "  </xsl:template>\n" + "\n"
                + "  <xsl:template match=\"sr:uri\">\n" + "    <xsl:variable name=\"uri\">\n"
                + "      <xsl:choose>\n"
                + "        <xsl:when test=\"starts-with(text(),'http://www.w3.org/2000/01/rdf-schema#')\">\n"
                + "          <xsl:value-of select=\"concat('rdfs:',substring-after(text(),'http://www.w3.org/2000/01/rdf-schema#'))\"/>\n"
                + "        </xsl:when>\n"
                + "        <xsl:when test=\"starts-with(text(),'http://www.w3.org/2004/02/skos/core#')\">\n"
                + "          <xsl:value-of select=\"concat('skos:',substring-after(text(),'http://www.w3.org/2004/02/skos/core#'))\"/>\n"
                + "        </xsl:when>\n"
                + "        <xsl:when test=\"starts-with(text(),'http://www.w3.org/2002/07/owl#')\">\n"
                + "          <xsl:value-of select=\"concat('owl:',substring-after(text(),'http://www.w3.org/2002/07/owl#'))\"/>\n"
                + "        </xsl:when>\n"
                + "        <xsl:when test=\"starts-with(text(),'http://www.w3.org/1999/02/22-rdf-syntax-ns#')\">\n"
                + "          <xsl:value-of select=\"concat('rdf:',substring-after(text(),'http://www.w3.org/1999/02/22-rdf-syntax-ns#'))\"/>\n"
                + "        </xsl:when>\n"
                + "        <xsl:when test=\"starts-with(text(),'http://purl.org/goodrelations/v1#')\">\n"
                + "          <xsl:value-of select=\"concat('gr:',substring-after(text(),'http://purl.org/goodrelations/v1#'))\"/>\n"
                + "        </xsl:when>\n"
                + "        <xsl:when test=\"starts-with(text(),'http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#')\">\n"
                + "          <xsl:value-of select=\"concat('lubm:',substring-after(text(),'http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#'))\"/>\n"
                + "        </xsl:when>\n"
                + "        <xsl:when test=\"starts-with(text(),'http://localhost/')\">\n"
                + "          <xsl:value-of select=\"substring-after(text(),'http://localhost/')\"/>\n"
                + "        </xsl:when>\n"
                + "        <xsl:when test=\"starts-with(text(),'http://127.0.0.1/')\">\n"
                + "          <xsl:value-of select=\"substring-after(text(),'http://127.0.0.1/')\"/>\n"
                + "        </xsl:when>\n" + "        <xsl:otherwise>\n"
                + "          <xsl:value-of select='text()'/>\n" + "        </xsl:otherwise>\n"
                + "      </xsl:choose>\n" + "    </xsl:variable>\n" + "\n"
                + "    <xsl:value-of select=\"$uri\"/>\n" + "  </xsl:template>\n" + "\n"
                + "  <xsl:template match=\"sr:literal\">\n" + "    <!-- <xsl:text>\"</xsl:text> -->\n"
                + "    <xsl:value-of select=\"text()\"/>\n"
                + "    <!-- <xsl:text>\"</xsl:text> -->\n" + "\n" + "    <xsl:choose>\n"
                + "      <xsl:when test=\"@datatype\">\n" + "      </xsl:when>\n"
                + "      <xsl:when test=\"@xml:lang\">\n" + "\t<!-- lang-string -->\n"
                + "\t@<xsl:value-of select=\"@xml:lang\"/>\n" + "      </xsl:when>\n"
                + "    </xsl:choose>\n" + "  </xsl:template>\n" + "\n"
                + "  <xsl:template match=\"sr:sparql\">\n"
                + "\t<xsl:if test=\"sr:head/sr:link\">\n"
                + "\t  <xsl:call-template name=\"header\"/>\n" + "\t</xsl:if>\n" + "\n"
                + "\t<xsl:choose>\n" + "\t  <xsl:when test=\"sr:boolean\">\n"
                + "      <test/>\n" + "\t  </xsl:when>\n" + "\n"
                + "\t  <xsl:when test=\"sr:results\">\n"
                + "\t    <xsl:call-template name=\"vb-result\" />\n" + "\t  </xsl:when>\n" + "\n"
                + "\t</xsl:choose>\n" + "\n" + "  </xsl:template>\n" + "\n"
                + "  <xsl:template match=\"rdf:RDF\">\n" + "  <test/>\n" + "  </xsl:template>\n"
                + "</xsl:stylesheet>",

            "default XSLT", true);
      }
    } catch (SQLException sqle) {
      if (955 != sqle.getErrorCode()) {
        m_log.debug("init: error in creating " + TABLE_ORACLE_ORARDF_SG_XSLT + " ", sqle);
        throw sqle;
      }
    }

    final String TABLE_ORACLE_ORARDF_SG_EXE = "oracle_orardf_sg_exe";

    try {
      if (tableExists(m_conn, TABLE_ORACLE_ORARDF_SG_EXE)) {
        m_log.debug("init: " + TABLE_ORACLE_ORARDF_SG_EXE + " exists");
      } else {
        // One row per pair of content signature and url. The sig column has the same width as the
        // sig columns of the query and XSLT tables.
        sbCreate =
            new StringBuilder().append("create table " + TABLE_ORACLE_ORARDF_SG_EXE + "(")
                .append("  sig          varchar2(40) , ").append("  url          varchar2(4000) , ")
                .append("  query_result clob, ").append("  ts           number, ")
                .append("  constraint primary key (sig,url) ").append(") ")
                .append(Parameters.getInstance().getAdvancedCompressOption());

        m_log.debug("init: create table ... ", sbCreate.toString());
        executeUpdate(m_conn, sbCreate.toString());
      }
    } catch (SQLException sqle) {
      if (955 != sqle.getErrorCode()) {
        m_log.debug("init: error in creating " + TABLE_ORACLE_ORARDF_SG_EXE + " ", sqle);
        throw sqle;
      }
    }
  }

  /**
   * Probes by selecting from the table. Any SQLException, not only a missing table, is logged and
   * reported as false, and the caller then attempts a create.
   */
  private static boolean tableExists(Connection conn, String tableName) throws SQLException {
    PreparedStatement ps = null;
    ResultSet rset = null;

    boolean tableExists = false;

    try {
      StringBuilder sbCreate = new StringBuilder();
      // "rownum <= 1" keeps the probe cheap on large tables. count(1) always yields one row, so
      // the result of next() is not needed.
      sbCreate.append("select count(1) from " + tableName).append(" where rownum <= 1 ");

      ps = conn.prepareStatement(sbCreate.toString());

      rset = ps.executeQuery();
      rset.next();

      tableExists = true;

      m_log.debug("tableExists: true");
    } catch (SQLException sqle) {
      m_log.debug("tableExists: false ", sqle);
    } finally {
      try {
        if (rset != null) {
          rset.close();
        }
      } finally {
        if (ps != null) {
          ps.close();
        }
      }
    }

    return tableExists;
  }

  /**
   * Static and synchronized, so all callers share the class lock and statements run one at a time.
   * It returns the update count.
   */
  synchronized static int executeUpdate(Connection conn, String stmt) throws SQLException {
    if (m_log.isDebugEnabled()) {
      m_log.debug("executeUpdate: stmt = ", stmt);
    }

    Statement st = conn.createStatement();

    try {
      return st.executeUpdate(stmt);
    } finally {
      if (st != null) {
        st.close();
      }
    }
  }

  /**
   * Delete a SPARQL query that has a specific id value.
   * 
   * @param conn an established database connection
   * @param qid an id value
   * @throws SQLException
   */
  public static void deleteSparqlQuery(Connection conn, int qid) throws SQLException {
    // Commits immediately. Use the overload with doCommit false to keep the delete in a larger
    // transaction.
    deleteMetadata(conn, qid, true, true);
  }

  /**
   * Delete a SPARQL query that has a specific id value.
   * 
   * @param conn an established database connection
   * @param qid an id value
   * @param doCommit true to commit this delete operation (invoke Connection.commit), false
   *          otherwise
   * @throws SQLException
   */
  public static void deleteSparqlQuery(Connection conn, int qid, boolean doCommit)
      throws SQLException {
    deleteMetadata(conn, qid, true, doCommit);
  }

  /**
   * Delete a XSLT that has a specific id value.
   * 
   * @param conn an established database connection
   * @param xid an id value
   * @throws SQLException
   */
  public static void deleteXslt(Connection conn, int xid) throws SQLException {
    deleteMetadata(conn, xid, false, true);
  }

  /**
   * Delete a XSLT that has a specific id value.
   * 
   * @param conn an established database connection
   * @param xid an id value
   * @param doCommit true to commit this delete operation (invoke Connection.commit), false
   *          otherwise
   * @throws SQLException
   */
  public static void deleteXslt(Connection conn, int xid, boolean doCommit) throws SQLException {
    deleteMetadata(conn, xid, false, doCommit);
  }

  private static void deleteMetadata(Connection conn, int id, boolean bQuery, boolean doCommit)
      throws SQLException {
    PreparedStatement ps = null;
    StringBuilder sbInsert = null;

    try {
      if (bQuery) {
        sbInsert = new StringBuilder().append("delete from oracle_orardf_sg_query where qid=?");

        ps = conn.prepareStatement(sbInsert.toString());
        ps.setInt(1, id);
        ps.executeUpdate();
      } else {
        sbInsert = new StringBuilder().append("delete from oracle_orardf_sg_xslt where xid=?");
        ps = conn.prepareStatement(sbInsert.toString());
        ps.setInt(1, id);

        ps.executeUpdate();
      }

      // As with inserts, commit covers everything pending on the connection. Deleting an id that
      // does not exist affects zero rows and is not an error.
      if (doCommit) {
        m_log.debug("deleteMetadata: commit");
        conn.commit();
      }
    } finally {
      if (ps != null) {
        ps.close();
      }
    }
  }

  /**
   * Failure is logged and null is returned instead of throwing, so the insert and signature
   * methods need not declare NoSuchAlgorithmException.
   */
  private static MessageDigest getMD() {
    try {
      return OntologyUtils.getMessageDigest();
    } catch (NoSuchAlgorithmException e) {
      m_log.error("getMessageDigest: failed", e);
      return null;
    }
  }

  /**
   * Find the XSLT ID with the highest value.
   * 
   * @param conn an established database connection
   * @return the id value
   * @throws SQLException
   */
  public static int getMaxXsltID(Connection conn) throws SQLException {
    return getBoundaryID(conn, false, true);
  }

  /**
   * Find the XSLT ID with the lowest value.
   * 
   * @param conn an established database connection
   * @return the id value
   * @throws SQLException
   */
  public static int getMinXsltID(Connection conn) throws SQLException {
    return getBoundaryID(conn, false, false);
  }

  /**
   * Find the SPARQL query ID with the highest value.
   * 
   * @param conn an established database connection
   * @return the id value
   * @throws SQLException
   */
  public static int getMaxSparqlQueryID(Connection conn) throws SQLException {
    return getBoundaryID(conn, true, true);
  }

  /**
   * Find the SPARQL query ID with the lowest value.
   * 
   * @param conn an established database connection
   * @return the id value
   * @throws SQLException
   */
  public static int getMinSparqlQueryID(Connection conn) throws SQLException {
    return getBoundaryID(conn, true, false);
  }

  private static int getBoundaryID(Connection conn, boolean bSPARQL, boolean bMax)
      throws SQLException {
    PreparedStatement ps = null;
    ResultSet rset = null;

    int id = 0;

    try {
      StringBuilder sbQuery = null;

      if (bSPARQL) {
        if (bMax) {
          sbQuery = new StringBuilder().append("select max(qid)").append(" from ");

          sbQuery.append("ORACLE_ORARDF_SG_QUERY");
        } else {
          sbQuery = new StringBuilder().append("select min(qid)").append(" from ");

          sbQuery.append("ORACLE_ORARDF_SG_QUERY");
        }

        ps = conn.prepareStatement(sbQuery.toString());
      } else {
        if (bMax) {
          sbQuery = new StringBuilder().append("select max(xid)").append(" from ");

          sbQuery.append("ORACLE_ORARDF_SG_XSLT");
        } else {
          sbQuery = new StringBuilder().append("select min(xid)").append(" from ");

          sbQuery.append("ORACLE_ORARDF_SG_XSLT");
        }

        ps = conn.prepareStatement(sbQuery.toString());
      }

      rset = ps.executeQuery();
      // An aggregate without GROUP BY always returns exactly one row.
      rset.next();

      // max() or min() over an empty table yields SQL NULL, which getInt returns as 0. Since the
      // default rows use id 0, an empty table and a table holding only id 0 give the same answer.
      id = rset.getInt(1);

      if (m_log.isDebugEnabled()) {
        m_log.debug("getBoundaryID: id = " + id);
      }

      return id;
    } catch (SQLException sqle) {
      m_log.debug("getBoundaryID: sql exception ", sqle);
      throw sqle;
    } finally {
      try {
        if (rset != null) {
          rset.close();
        }
      } finally {
        if (ps != null) {
          ps.close();
        }
      }
    }
  }

  private static Collection<MetadataEntry> getMetadataEntriesInWindow(Connection conn,
      boolean bSPARQL, int windowSize, int id) throws SQLException {
    // The window is split between ids below and ids at or above the centre. For windowSize 5: left
    // = 2 and right = 3, and the centre id itself counts toward the right half. For windowSize 1:
    // left = 0, so only the centre or the next higher id can come back.
    int leftWindowSize = windowSize / 2;
    int rightWindowSize = windowSize - leftWindowSize;

    Collection<MetadataEntry> entries = new LinkedList<MetadataEntry>();

    ResultSet rset = null;
    PreparedStatement ps = null;
    StringBuilder sbQuery = new StringBuilder();

    try {
      String idName = null;

      if (bSPARQL) {
        idName = "qid";

        // Each half sorts inside a subquery and applies rownum outside it. Oracle assigns rownum
        // before ORDER BY in the same query block, so filtering in the same block would cut
        // arbitrary rows rather than the nearest ids. The two halves are joined by union all, so
        // the combined order is not guaranteed.
        sbQuery.append("select ").append(idName).append(", name from").append(" (")
            .append(" select ").append(idName).append(", name from ").append("ORACLE_ORARDF_SG_QUERY")
            .append(" where ").append(idName).append(" >= ").append(" ?").append(" order by ")
            .append(idName).append(" asc").append(" ) where rownum <= ?").append(" union all")
            .append(" select ").append(idName).append(", name from").append(" (")
            .append(" select ").append(idName).append(", name from ").append("ORACLE_ORARDF_SG_QUERY")
            .append(" where ").append(idName).append(" <").append(" ?").append(" order by ")
            .append(idName).append(" desc").append(" ) where rownum <= ?");
      } else {
        idName = "xid";

        sbQuery.append("select ").append(idName).append(", name from").append(" (")
            .append(" select ").append(idName).append(", name from ").append("ORACLE_ORARDF_SG_XSLT")
            .append(" where ").append(idName).append(" >= ").append(" ?").append(" order by ")
            .append(idName).append(" asc").append(" ) where rownum <= ?").append(" union all")
            .append(" select ").append(idName).append(", name from").append(" (")
            .append(" select ").append(idName).append(", name from ").append("ORACLE_ORARDF_SG_XSLT")
            .append(" where ").append(idName).append(" <").append(" ?").append(" order by ")
            .append(idName).append(" desc").append(" ) where rownum <= ?");
      }

      ps = conn.prepareStatement(sbQuery.toString());
      // Bind order follows the placeholders: the centre id and the right size for the ">=" half,
      // then the centre id and the left size for the "<" half.
      ps.setInt(1, id);
      ps.setInt(2, rightWindowSize);
      ps.setInt(3, id);
      ps.setInt(4, leftWindowSize);

      rset = ps.executeQuery();

      while (rset.next()) {
        int qid = rset.getInt(1);
        String name = rset.getString(2);

        // Names are unescaped on read. A malformed escape propagates as IllegalArgumentException
        // and is not wrapped here, unlike in getMetadata.
        entries.add(new MetadataEntry(qid, unescape(name)));
      }

      if (m_log.isDebugEnabled()) {
        m_log.debug("getMetadataEntriesInWindow: found " + entries.size() + " entries.");
      }

      return entries;
    } catch (SQLException sqle) {
      m_log.debug("getMetadataEntriesInWindow: sql exception ", sqle);
      throw sqle;
    } finally {
      try {
        if (rset != null) {
          rset.close();
        }
      } finally {
        if (ps != null) {
          ps.close();
        }
      }
    }
  }

  private static Collection<MetadataEntry> getMetadataEntries(Connection conn, boolean bSPARQL)
      throws SQLException {
    Collection<MetadataEntry> entries = new LinkedList<MetadataEntry>();

    ResultSet rset = null;
    PreparedStatement ps = null;
    StringBuilder sbQuery = null;

    try {
      String idName = null;

      if (bSPARQL) {
        idName = "qid";

        // There is no ORDER BY, so rows come back in database order. Callers needing id order can
        // sort, since MetadataEntry compares by id.
        sbQuery =
            new StringBuilder().append("select ").append(idName).append(", name from ")
                .append("ORACLE_ORARDF_SG_QUERY");

        ps = conn.prepareStatement(sbQuery.toString());
      } else {
        idName = "xid";

        sbQuery =
            new StringBuilder().append("select ").append(idName).append(", name from ")
                .append("ORACLE_ORARDF_SG_XSLT");

        ps = conn.prepareStatement(sbQuery.toString());
      }

      rset = ps.executeQuery();

      while (rset.next()) {
        int qid = rset.getInt(1);
        String name = rset.getString(2);

        entries.add(new MetadataEntry(qid, unescape(name)));
      }

      if (m_log.isDebugEnabled()) {
        m_log.debug("getMetadataEntries: found " + entries.size() + " entries.");
      }

      return entries;
    } catch (SQLException sqle) {
      m_log.debug("getMetadataEntries: sql exception ", sqle);
      throw sqle;
    } finally {
      try {
        if (rset != null) {
          rset.close();
        }
      } finally {
        if (ps != null) {
          ps.close();
        }
      }
    }
  }

  /**
   * Get the metadata (descriptions and IDs) for all SPARQL queries.
   * 
   * @param conn an established database connection
   * @return a collection of {@link SGDBHandler.MetadataEntry MetadataEntry}
   * @throws SQLException
   */
  public static Collection<MetadataEntry> getSparqlQueryMetadata(Connection conn)
      throws SQLException {
    return getMetadataEntries(conn, true);
  }

  /**
   * Get the metadata (descriptions and IDs) for all XSLT examples.
   * 
   * @param conn an established database connection
   * @return a collection of {@link SGDBHandler.MetadataEntry MetadataEntry}
   * @throws SQLException
   */
  public static Collection<MetadataEntry> getXsltMetadata(Connection conn) throws SQLException {
    return getMetadataEntries(conn, false);
  }

  /**
   * Get the metadata (descriptions and IDs) for SPARQL queries that have "close" ID values to a
   * specific id value.
   * 
   * @param conn an established database connection
   * @param windowSize window size to search
   * @param id a center id value
   * @return a collection of {@link SGDBHandler.MetadataEntry MetadataEntry}
   * @throws SQLException
   */
  public static Collection<MetadataEntry> getSparqlQueryMetadataInWindow(Connection conn,
      int windowSize, int id) throws SQLException {
    return getMetadataEntriesInWindow(conn, true, windowSize, id);
  }

  /**
   * Get the metadata (descriptions and IDs) for XSLTs that have "close" ID values to a specific id
   * value.
   * 
   * @param conn an established database connection
   * @param windowSize window size to search
   * @param id a center id value
   * @return a collection of {@link SGDBHandler.MetadataEntry MetadataEntry}
   * @throws SQLException
   */
  public static Collection<MetadataEntry> getXsltMetadataInWindow(Connection conn, int windowSize,
      int id) throws SQLException {
    return getMetadataEntriesInWindow(conn, false, windowSize, id);
  }

  /**
   * Insert a SPARQL query in database backend. Doing an auto-commit.
   * 
   * @param conn an established database connection
   * @param qid a query id
   * @param query a query string
   * @param description a description or comment for this query
   * @param bStopOnDuplicate true to silently skip a duplicate entry, false to rethrow the unique
   *          key exception
   * @throws QueryException
   * @throws SQLException
   */
  public static void insertSparqlQuery(Connection conn, int qid, String query, String description,
      boolean bStopOnDuplicate) throws SQLException, QueryException {
    SGUtils.syntaxCheckSPARQL(query);

    // The digest is looked up on every insert. The syntax check above runs before any database
    // work, so an invalid query writes nothing.
    insertMetadata(conn, qid, query, description, bStopOnDuplicate, true, getMD(), true);
  }

  /**
   * Insert a SPARQL query in database backend.
   * 
   * @param conn an established database connection
   * @param qid a query id
   * @param query a query string
   * @param description a description or comment for this query
   * @param bStopOnDuplicate true to silently skip a duplicate entry, false to rethrow the unique
   *          key exception
   * @param doCommit true to commit this insert operation (invoke Connection.commit), false
   *          otherwise
   * @throws QueryException
   * @throws SQLException
   */
  public static void insertSparqlQuery(Connection conn, int qid, String query, String description,
      boolean bStopOnDuplicate, boolean doCommit) throws SQLException, QueryException {
    SGUtils.syntaxCheckSPARQL(query);

    insertMetadata(conn, qid, query, description, bStopOnDuplicate, true, getMD(), doCommit);
  }

  /**
   * Insert a XSLT in database backend. Doing an auto-commit
   * 
   * @param conn an established database connection
   * @param xid a XSLT id
   * @param xslt a XSLT file content
   * @param description a description or comment for this XSLT example
   * @param bStopOnDuplicate true to silently skip a duplicate entry, false to rethrow the unique
   *          key exception
   * @throws TransformerConfigurationException
   * @throws SQLException
   */
  public static void insertXslt(Connection conn, int xid, String xslt, String description,
      boolean bStopOnDuplicate) throws SQLException, TransformerConfigurationException {
    // An XSLT that fails the syntax check throws before any row is written.
    SGUtils.syntaxCheckXSLT(xslt);

    insertMetadata(conn, xid, xslt, description, bStopOnDuplicate, false, getMD(), true);
  }

  /**
   * Insert a XSLT in database backend.
   * 
   * @param conn an established database connection
   * @param xid a XSLT id
   * @param xslt a XSLT file content
   * @param description a description or comment for this XSLT example
   * @param bStopOnDuplicate true to silently skip a duplicate entry, false to rethrow the unique
   *          key exception
   * @param doCommit true to commit this insert operation (invoke Connection.commit), false
   *          otherwise
   * @throws TransformerConfigurationException
   * @throws SQLException
   */
  public static void insertXslt(Connection conn, int xid, String xslt, String description,
      boolean bStopOnDuplicate, boolean doCommit) throws SQLException,
      TransformerConfigurationException {
    SGUtils.syntaxCheckXSLT(xslt);

    insertMetadata(conn, xid, xslt, description, bStopOnDuplicate, false, getMD(), doCommit);
  }

  /**
   * Get the signature of the query or XSLT content. When two queries or XSLTs have the same MD5
   * hash value, we believe they are the same query or XSLT.
   * 
   * @param content a query or XSLT content
   * @return the signature
   */
  public static String getSignature(String content) {
    // The content is escaped before hashing, exactly as insertMetadata does. Hashing the raw text
    // would give a different sig for any content with quotes, backslashes, control characters or
    // non-ASCII characters.
    String value = escape(content);
    String sig = OntologyUtils.md5hash(getMD(), value);
    m_log.debug("getSignature: sig = ", sig);
    return sig;
  }

  private static void insertMetadata(Connection conn, int id, String query, String description,
      boolean bStopOnDuplicate, boolean bQuery, MessageDigest messageDigest, boolean doCommit)
      throws SQLException {
    PreparedStatement ps = null;
    StringBuilder sbInsert = null;

    CLOB clob = null;
    // Initialised so the duplicate-key log message has a value even when the failure happens
    // before hashing.
    String md5 = " ";

    try {
      if (bQuery) {
        sbInsert =
            new StringBuilder()
                .append("insert into oracle_orardf_sg_query(qid, name, body, full_content, sig) ")
                .append("values(?,?,?,?,?)");

        ps = conn.prepareStatement(sbInsert.toString());
      } else {
        sbInsert =
            new StringBuilder().append(
                "insert into oracle_orardf_sg_xslt(xid, name, body, full_content, sig) ").append(
                "values(?,?,?,?,?)");

        ps = conn.prepareStatement(sbInsert.toString());
      }

      ps.setInt(1, id);

      String dsc_escape = escape(description);
      ps.setString(2, dsc_escape);

      query = escape(query);
      if (query.getBytes().length > 4000) {
        // too long for the varchar2 body column, store it in the clob instead
        ps.setString(3, null);

        // A session-duration temporary CLOB holds content too long for the body column. It is
        // freed after the insert and any commit have completed.
        clob = CLOB.createTemporary(conn, false, CLOB.DURATION_SESSION);

        clob.setString(1, query);

        ps.setClob(4, clob);
      } else {
        ps.setString(3, query);

        ps.setClob(4, (Clob) null);
      }

      // The signature is taken over the escaped text, the same way getSignature does it. So
      // getSignature(content) equals the sig stored for that content, and the unique (sig)
      // constraint rejects a second row with the same content under another id.
      md5 = OntologyUtils.md5hash(messageDigest, query);
      ps.setString(5, md5);

      if (m_log.isDebugEnabled()) {
        m_log.debug("insertMetadata: qid = " + id + ", name = " + dsc_escape + ", body = " + query
            + " , md5 = " + md5);
      }

      ps.executeUpdate();

      // Connection.commit commits all pending work on the connection, not only this insert. With
      // doCommit false the caller owns the transaction.
      if (doCommit) {
        m_log.debug("insertMetadata: commmit");
        conn.commit();
      }

    } catch (SQLException sqle) {
      // Error code 1 is handled as a unique-key violation. It can come from a duplicate id
      // (primary key) or a duplicate sig. With bStopOnDuplicate the method returns quietly and
      // this call commits nothing; otherwise the exception is rethrown.
      if (1 == sqle.getErrorCode()) {
        m_log.debug("insertMetadata: hit a unique key exception with id = " + id
            + ", and md5 ", md5);

        if (bStopOnDuplicate) {
          return;
        }

        throw sqle;
      }
      throw sqle;
    } finally {
      try {
        if (ps != null) {
          ps.close();
        }
      } finally {
        if (clob != null) {
          clob.freeTemporary();
        }
      }
    }
  }

  /**
   * Get a SPARQL query from database backend with specific id.
   * 
   * @param conn an established database connection
   * @param id query id
   * @param sbQuery a StringBuilder containing the found query
   * @param sbDescription a StringBuilder containing the found query's description
   * @throws SQLException
   */
  public static void getSparqlQuery(Connection conn, int id, StringBuilder sbQuery,
      StringBuilder sbDescription) throws SQLException {
    getMetadata(conn, id, sbQuery, sbDescription, true);
  }

  /**
   * Get a XSLT from database backend with specific id.
   * 
   * @param conn an established database connection
   * @param id query id
   * @param sbXslt a StringBuilder containing the found XSLT file content
   * @param sbDescription a StringBuilder containing the found XSLT's description
   * @throws SQLException
   */
  public static void getXslt(Connection conn, int id, StringBuilder sbXslt,
      StringBuilder sbDescription) throws SQLException {
    getMetadata(conn, id, sbXslt, sbDescription, false);
  }

  private static void getMetadata(Connection conn, int id, StringBuilder sbQuery,
      StringBuilder sbDescription, boolean bSPARQL) throws SQLException {
    PreparedStatement ps = null;
    StringBuilder sbQueryLocal = null;
    ResultSet rset = null;

    try {
      if (bSPARQL) {
        sbQueryLocal =
            new StringBuilder().append(
                "select name, body, full_content from oracle_orardf_sg_query ").append(
                "where qid=?");

        ps = conn.prepareStatement(sbQueryLocal.toString());
      } else {
        sbQueryLocal =
            new StringBuilder().append(
                "select name, body, full_content from oracle_orardf_sg_xslt ").append(
                "where xid=?");

        ps = conn.prepareStatement(sbQueryLocal.toString());
      }

      ps.setInt(1, id);

      rset = ps.executeQuery();
      rset.next();

      String dsc = rset.getString(1);
      String query = rset.getString(2);

      // long contents are kept in the clob column
      if (query == null || query.length() == 0) {
        Clob clob = rset.getClob(3);

        // The length is narrowed to int, which holds for contents under 2^31 chars.
        int length = (int) clob.length();
        query = clob.getSubString(1, length);
      }

      // The caller's builders are cleared only after the row has been read. If the lookup throws
      // earlier, they keep their previous content.
      sbDescription.setLength(0);
      sbQuery.setLength(0);

      sbDescription.append(unescape(dsc));
      sbQuery.append(unescape(query));

      if (m_log.isDebugEnabled()) {
        m_log.debug("getMetadata: sbDesc = " + sbDescription.toString() + ", sbQuery = "
            + sbQuery.toString());
      }
    } catch (SQLException sqle) {
      m_log.debug("getMetadata: sql exception ", sqle);

      throw sqle;
    } catch (IllegalArgumentException e) {
      m_log.debug("getMetadata:  IllegalArgumentException ", e);
      throw new SQLException(e);
    } finally {
      try {
        if (rset != null) {
          rset.close();
        }
      } finally {
        if (ps != null) {
          ps.close();
        }
      }
    }
  }

  /**
   * Holds the description or comment and the id of a SPARQL query or a XSLT file.
   */
  public static class MetadataEntry implements Comparable<MetadataEntry> {
    /**
     * The id is the row's qid or xid. compareTo orders entries by it.
     */
    private int m_id;
    private CharSequence m_description;

    MetadataEntry(int id, CharSequence description) {
      this.m_id = id;
      this.m_description = description;
    }

    /**
     * @return the id
     */
    public int getId() {
      return m_id;
    }

    /**
     * @return the description
     */
    public CharSequence getDescription() {
      return m_description;
    }

    @Override
    public int compareTo(MetadataEntry o) {
      return m_id - o.getId();
    }

  }

  /**
   * escape and unescape both test this flag. Stored names, bodies and signatures were produced
   * with escaping on, so switching it would change signatures and readback for content that escape
   * alters.
   */
  private static boolean ms_bEscape = true;

  /**
   * Given a string containing escapes, return a String with the standard escapes converted to
   * unicode chars. A null input gives an empty string.
   * 
   * @param s String
   * @return String
   */
  public static String unescape(String s) throws IllegalArgumentException {
    if (s == null)
      return "";
    if (ms_bEscape) {
      s = unescape(s, '\\', 1, 1);
    }
    return s;
  }

  /**
   * Escape string, replacing characters outside printable ASCII by \\uXXXX. Return string is
   * identical if no such characters are present.
   * 
   * @param s String
   * @return String
   */
  static String escapeOld(String s) {
    if (ms_bEscape) {
      int inputLength = s.length();
      StringBuilder sb = new StringBuilder(inputLength + 10);
      for (int i = 0; i < inputLength; i++) {
        char ch = s.charAt(i);
        if (ch >= 32 && ch <= 126) {
          sb.append(ch);
        } else {
          sb.append("\\u");
          String hex = Integer.toHexString(ch).toUpperCase();
          for (int j = 4 - hex.length(); j > 0; j--)
            sb.append("0");
          sb.append(hex);
        }
      }
      return sb.toString();
    }
    return s;
  }

  /**
   * Escape string: quotes, backslashes and control characters get backslash escapes, other
   * characters outside printable ASCII become \\uXXXX, and NUL characters are dropped.
   * 
   * @param s String
   * @return String
   */
  public static String escape(String s) {
    // A null input becomes an empty string. Because unescape maps null back to empty, a null or
    // empty description reads back as empty either way.
    if (s == null) {
      return "";
    }
    if (ms_bEscape) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < s.length(); i++) {
        switch (s.charAt(i)) {
        // NUL characters are dropped, so content containing them does not round-trip exactly.
        case 0:
          break;
        case '"':
          sb.append("\\\"");
          break;
        case '\\':
          sb.append("\\\\");
          break;
        case '\b':
          sb.append("\\b");
          break;
        case '\f':
          sb.append("\\f");
          break;
        case '\n':
          sb.append("\\n");
          break;
        case '\r':
          sb.append("\\r");
          break;
        case '\t':
          sb.append("\\t");
          break;
        default:
          char ch = s.charAt(i);
          if (ch >= 32 && ch <= 126) {
            sb.append(ch);
          } else {
            String intString = "0000" + Integer.toString(ch, 16);
            sb.append("\\u"
                + (intString.substring(intString.length() - 4, intString.length())));
          }
          break;
        }
      }
      return sb.toString();
    } else {
      return s;
    }
  }

  /**
   * 
   * @param s String to unescape
   * @param esc escape char
   * @param currLine current line
   * @param currCol current column
   * @return unescaped string
   * @throws IllegalArgumentException
   * 
   */
  private static String unescape(String s, char esc, int currLine, int currCol)
      throws IllegalArgumentException {
    // Fast path: without any escape character the input string is returned as is.
    int i = s.indexOf(esc);
    if (i == -1)
      return s;
    // Copies the text before the first escape, then scans from the escape onward.
    StringBuffer b = new StringBuffer(s.substring(0, i));
    int len = s.length();
    for (; i < len; i++) {
      char ch = s.charAt(i);
      switch (ch) {
      case '\r':
      case '\n':
        currLine++;
        currCol = 1;
        break;
      default:
        currCol++;
      }

      if (ch != esc) {
        b.append(ch);
        continue;
      }
      // A lone escape character at the very end has nothing to escape and is rejected.
      if (i >= len - 1)
        throw new IllegalArgumentException("Illegal escape at end of string");
      char ch2 = s.charAt(i + 1);
      currCol++;
      i++;
      if (ch2 == 'u') {
        if (i + 4 >= len)
          throw new IllegalArgumentException("\\u escape too short");
        b.append((char) hex(s, i + 1, 4, currLine, currCol));
        i += 4;
        currCol += 4;
      } else if (ch2 == 'U') {
        if (i + 8 >= len)
          throw new IllegalArgumentException("\\U escape too short");
        b.append((char) hex(s, i + 1, 8, currLine, currCol));
        i += 8;
        currCol += 8;
      } else {
        int x = 0;
        switch (ch2) {
        case 'b':
          x = 0x8;
          break;
        case 't':
          x = 0x9;
          break;
        case 'n':
          x = 0xA;
          break;
        case 'f':
          x = 0xC;
          break;
        case 'r':
          x = 0xD;
          break;
        case '"':
          x = 0x22;
          break;
        // An escaped single quote is accepted here even though escape never produces one.
        case '\'':
          x = 0x27;
          break;
        case '\\':
          x = 0x5C;
          break;
        default:
          // Any other escaped character, such as "\x", is rejected rather than passed through.
          throw new IllegalArgumentException("Unknown escape: \\" + ch2);
        }
        b.append((char) x);
      }

    }
    return b.toString();
  }

  /**
   * read a hex value, rejecting characters that are not hex digits
   * 
   * @param s string to read hex value from
   * @param start index to start
   * @param length of hex string
   * @param currLine current line
   * @param currCol current column
   * 
   */
  private static int hex(String s, int start, int length, int currLine, int currCol)
      throws IllegalArgumentException {
    // Each digit shifts four bits in. For "00e9": 0, 0, 14 and then 14*16 + 9 = 233 (0xE9). Upper-
    // and lowercase digits are both accepted.
    int x = 0;
    for (int i = start; i < start + length; i++) {
      char ch = s.charAt(i);
      currCol++;
      switch (ch) {
      case '0':
        x = (x << 4);
        break;
      case '1':
        x = (x << 4) + 1;
        break;
      case '2':
        x = (x << 4) + 2;
        break;
      case '3':
        x = (x << 4) + 3;
        break;
      case '4':
        x = (x << 4) + 4;
        break;
      case '5':
        x = (x << 4) + 5;
        break;
      case '6':
        x = (x << 4) + 6;
        break;
      case '7':
        x = (x << 4) + 7;
        break;
      case '8':
        x = (x << 4) + 8;
        break;
      case '9':
        x = (x << 4) + 9;
        break;
      case 'a':
      case 'A':
        x = (x << 4) + 10;
        break;
      case 'b':
      case 'B':
        x = (x << 4) + 11;
        break;
      case 'c':
      case 'C':
        x = (x << 4) + 12;
        break;
      case 'd':
      case 'D':
        x = (x << 4) + 13;
        break;
      case 'e':
      case 'E':
        x = (x << 4) + 14;
        break;
      case 'f':
      case 'F':
        x = (x << 4) + 15;
        break;
      default:
        throw new IllegalArgumentException("Illegal hex escape: " + ch);
      }
    }
    return x;
  }
}
