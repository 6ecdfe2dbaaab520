/*
 * Feeds rule patterns to the SPARQL-style parser and checks the parsed triple atoms. It covers
 * names, literal language and datatype, prefix expansion and numeric literals, and checks that
 * malformed patterns raise ParseException.
 */
package oracle.spatial.rdf.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Vector;
import org.junit.Test;

public class SparqlParseTest {

  @Test public void parsesRulePatternsAsTheRulebaseTableHoldsThem() throws Exception {
    // Three patterns. The first has escaped quotes and an en tag, the second uses the rdf: prefix
    // and a typed literal, and the third, after a dot, has an unquoted 2.5 that reads as
    // xsd:decimal.
    Vector triples = new sparqlParse(null).parse("(?x <http://e/p> \"a \\\"b\\\"\"@en)(?x rdf:type \"5\"^^<http://www.w3.org/2001/XMLSchema#int>)"
        + " . (?y <http://e/q> 2.5)", null).getTriples();
    assertEquals(3, triples.size());
    ASTTripleAtom[] t = (ASTTripleAtom[]) triples.get(0);
    assertEquals(0, t[0].type);
    assertEquals("x", t[0].name);
    assertEquals("http://e/p", t[1].name);
    assertEquals(3, t[2].type);
    assertEquals("a \"b\"", t[2].name);
    assertEquals("en", t[2].litLang);
    t = (ASTTripleAtom[]) triples.get(1);
    assertEquals("http://www.w3.org/1999/02/22-rdf-syntax-ns#type", t[1].name);
    assertEquals(4, t[2].type);
    assertEquals("http://www.w3.org/2001/XMLSchema#int", t[2].litType);
    t = (ASTTripleAtom[]) triples.get(2);
    assertEquals(5, t[2].type);
    assertEquals("http://www.w3.org/2001/XMLSchema#decimal", t[2].litType);
  }

  @Test public void rejectsMalformedPatterns() {
    // The cases are a missing object, an unclosed IRI, an unknown prefix, a blank node subject and
    // an empty string.
    for (String bad : new String[] {"(?x <http://e/p>)", "(?x <http://e/p ?y)", "(?x foo:p ?y)", "(_:b <http://e/p> ?y)", ""}) {
      try {
        new sparqlParse(null).parse(bad, null);
        fail("parsed: " + bad);
      } catch (ParseException expected) {
        // expected
      }
    }
  }
}
