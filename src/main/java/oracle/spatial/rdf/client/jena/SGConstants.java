/*
 * Holds fixed text used by a SPARQL query front end: a default query, four example queries picked
 * by index, and an XSLT stylesheet for query results. The stylesheet turns an XML SPARQL result
 * document into a test element holding one row per result. Each row has one element per head
 * variable, named after it and left empty when the result has no binding for it. URIs in a few
 * well-known namespaces are shortened to prefixed names, and two local host prefixes are stripped.
 * Blank nodes get a "_:" prefix, and language-tagged literals get "@" plus their tag, while typed
 * literals show only their text. Boolean results and RDF/XML input both produce an empty test
 * element.
 */
package oracle.spatial.rdf.client.jena;

import oracle.spatial.rdf.client.SGUtils;

/**
 * A class/namespace to keep sparql example queries
 */
public class SGConstants {
    static SimpleLog m_log = SimpleLog.getLog(SGConstants.class);

    /**
     * Declares more prefixes than its body uses, including two extension-function namespaces and
     * one prefix whose IRI carries settings after its '#'; the query itself only reads subclass
     * pairs and is capped at 100 rows.
     */
    public final static String ms_DefaultQuery =
            " PREFIX dc:    <http://purl.org/dc/elements/1.1/> \n"
            + " PREFIX rdf:   <http://www.w3.org/1999/02/22-rdf-syntax-ns#> \n"
            + " PREFIX rdfs:  <http://www.w3.org/2000/01/rdf-schema#> \n"
            + " PREFIX xsd:   <http://www.w3.org/2001/XMLSchema#> \n"
            + " PREFIX owl:   <http://www.w3.org/2002/07/owl#> \n"
            + " PREFIX fn:    <http://www.w3.org/2005/xpath-functions#> \n"
            + " PREFIX ouext: <http://oracle.com/semtech/jena-adaptor/ext/user-def-function#> \n"
            + " PREFIX oext:  <http://oracle.com/semtech/jena-adaptor/ext/function#> \n"
            + " PREFIX ORACLE_SEM_FS_NS: <http://oracle.com/semtech#timeout=100,qid=123> \n"
            + " SELECT ?sc ?c \n WHERE  \n   { ?sc rdfs:subClassOf ?c} \n LIMIT 100 \n";

    /**
     * Four queries, each capped at 100 rows: subclass pairs, every triple, every rdf:type
     * assertion, and triples whose object matches a case-insensitive regex filter; the order fixes
     * which index getExampleQuery returns.
     */
    public final static String ms_DefaultQuerys[] =
            new String[] {
                "PREFIX rdf:   <http://www.w3.org/1999/02/22-rdf-syntax-ns#> \n"
                + "PREFIX rdfs:  <http://www.w3.org/2000/01/rdf-schema#> \n"
                + "SELECT ?sc ?c \nWHERE  \n  { ?sc rdfs:subClassOf ?c} \nLIMIT 100 \n",
                "PREFIX rdf:   <http://www.w3.org/1999/02/22-rdf-syntax-ns#> \n"
                + "PREFIX rdfs:  <http://www.w3.org/2000/01/rdf-schema#> \n"
                + "SELECT ?subject ?predicate ?object \nWHERE  \n  { ?subject ?predicate ?object} \nLIMIT 100 \n",
                "PREFIX rdf:   <http://www.w3.org/1999/02/22-rdf-syntax-ns#> \n"
                + "PREFIX rdfs:  <http://www.w3.org/2000/01/rdf-schema#> \n"
                + "SELECT ?individual ?class \nWHERE  \n  { ?individual rdf:type ?class} \nLIMIT 100 \n",
                "PREFIX rdf:   <http://www.w3.org/1999/02/22-rdf-syntax-ns#> \n"
                + "PREFIX rdfs:  <http://www.w3.org/2000/01/rdf-schema#> \n"
                + "SELECT ?subject ?predicate ?object \nWHERE  \n  { ?subject ?predicate ?object \n"
                + "    FILTER( regex(?object, \"Oracle\", \"i\") )  \n   }"
                + " \nLIMIT 100 \n", };

    /*
     * default query results xslt style
     */
    public final static String ms_DefaultXSLT =
            "<?xml version=\"1.0\"?>\n"
            + "<xsl:stylesheet version=\"1.0\"\n"
            + "\t\txmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n"
            + "\t\txmlns:sr=\"http://www.w3.org/2005/sparql-results#\"\n"
            + "    xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\n"
            + "\t\texclude-result-prefixes=\"sr xsl\">\n\n"
            + "  <xsl:output method=\"xml\" indent=\"yes\" omit-xml-declaration=\"no\" encoding=\"UTF-8\"/>\n\n"
            + "  <xsl:template name=\"header\">\n"
            + "      <xsl:for-each select=\"sr:head/sr:link\"> \n\t<p>Link to <xsl:value-of select=\"@href\"/></p>\n"
            + "      </xsl:for-each>\n  </xsl:template>\n\n"
            + "  <xsl:template name=\"vb-result\">\n\n"
            + "  <test>\n\t<xsl:for-each select=\"sr:results/sr:result\">\n"
            + "    <row>\n"
            + "\t    <xsl:apply-templates select=\".\"/>\n"
            + "\t  </row>\n"
            + "\t</xsl:for-each>\n"
            + "  </test>\n  </xsl:template>\n\n"
            + "  <xsl:template match=\"sr:result\">\n"
            + "    <xsl:variable name=\"current\" select=\".\"/>\n"
            + "    <xsl:for-each select=\"//sr:head/sr:variable\">\n"
            + "      <xsl:variable name=\"name\" select=\"@name\"/>\n\n"
            + "      <xsl:element name=\"{$name}\">\n"
            + "        <xsl:choose>\n"
            + "          <xsl:when test=\"$current/sr:binding[@name=$name]\">\n"
            + "            <xsl:apply-templates select=\"$current/sr:binding[@name=$name]\"/>\n"
            + "          </xsl:when>\n"
            + "          <xsl:otherwise>\n"
            + "          </xsl:otherwise>\n"
            + "        </xsl:choose>\n"
            + "      </xsl:element>\n"
            + "    </xsl:for-each>\n"
            + "  </xsl:template>\n\n"
            + "  <xsl:template match=\"sr:bnode\">\n"
            + "    <xsl:text>_:</xsl:text>\n"
            + "    <xsl:value-of select=\"text()\"/>\n"
            + "  </xsl:template>\n\n"
            + "  <xsl:template match=\"sr:uri\">\n"
            + "    <xsl:variable name=\"uri\">\n"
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
            + "        </xsl:when>\n"
            + "        <xsl:otherwise>\n"
            + "          <xsl:value-of select='text()'/>\n"
            + "        </xsl:otherwise>\n"
            + "      </xsl:choose>\n"
            + "    </xsl:variable>\n\n"
            + "    <xsl:value-of select=\"$uri\"/>\n"
            + "  </xsl:template>\n\n"
            + "  <xsl:template match=\"sr:literal\">\n"
            + "    <!-- <xsl:text>\"</xsl:text> -->\n"
            + "    <xsl:value-of select=\"text()\"/>\n"
            + "    <!-- <xsl:text>\"</xsl:text> -->\n\n"
            + "    <xsl:choose>\n"
            + "      <xsl:when test=\"@datatype\">\n"
            + "      </xsl:when>\n"
            + "      <xsl:when test=\"@xml:lang\">\n"
            + "\t<!-- lang-string -->\n"
            + "\t@<xsl:value-of select=\"@xml:lang\"/>\n"
            + "      </xsl:when>\n"
            + "    </xsl:choose>\n"
            + "  </xsl:template>\n\n"
            + "  <xsl:template match=\"sr:sparql\">\n"
            + "\t<xsl:if test=\"sr:head/sr:link\">\n"
            + "\t  <xsl:call-template name=\"header\"/>\n"
            + "\t</xsl:if>\n\n"
            + "\t<xsl:choose>\n"
            + "\t  <xsl:when test=\"sr:boolean\">\n"
            + "      <test/>\n"
            + "\t  </xsl:when>\n\n"
            + "\t  <xsl:when test=\"sr:results\">\n"
            + "\t    <xsl:call-template name=\"vb-result\" />\n"
            + "\t  </xsl:when>\n\n"
            + "\t</xsl:choose>\n\n"
            + "  </xsl:template>\n\n"
            + "  <xsl:template match=\"rdf:RDF\">\n"
            + "  <test/>\n"
            + "  </xsl:template>\n"
            + "</xsl:stylesheet>";

    /**
     * get example query. index is 0~3
     */
    public static String getExampleQuery(int index) {
        // Any index outside 0 to 3, for example -1 or 4, falls back to the first example instead
        // of throwing ArrayIndexOutOfBoundsException.
        if (index < 0 || index >= ms_DefaultQuerys.length) {
            return ms_DefaultQuerys[0];                         // default example query
        }
        return ms_DefaultQuerys[index];
    }

    /**
     * Delegates to SGUtils.htmlEncodeString.
     */
    public final static String htmlEncodeString(String str) {
        // All encoding rules, including what happens on null input, are those of
        // SGUtils.htmlEncodeString; this method only forwards to it so callers can reach it
        // through this class.
        return SGUtils.htmlEncodeString(str);
    }
}//SGConstants
