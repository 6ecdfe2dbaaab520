package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.graph.NodeTransform;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is to rename variables from a SPARQL query
 * to SQL Oracle safe names to avoid following example:
 *
 * PREFIX : <urn:lsid:lod.bbc.co.uk:>
select ?Sponsor ?ExScientist
where
{
?x :p1 :a.
?x :p2 ?Sponsor.
?y2 :p3 ?x.
?y2 :p4 "2001"^^<urn:com.microsoft:type:Date>.}
order by ?ExScientist

ORA-00918: column ambiguously defined
 */
public class OracleVarRenameTransform implements NodeTransform
{
  static SimpleLog m_log = SimpleLog.getLog(OracleVarRenameTransform.class);

  /**
   * Per-instance cache, so each variable is renamed once and keeps the same new name everywhere in
   * the query. Use one instance per query.
   */
  private final Map<Var, Var> mapAliases = new HashMap<Var, Var>();

  // Real work is done by this Oracle class.
  private ReservedKeywordHandler m_rkh = null;
  
  private OracleVarRenameTransform(ReservedKeywordHandler rkh)
  {
    m_rkh = rkh;
  }

  public static OracleVarRenameTransform getInstance(ReservedKeywordHandler rkh)
  {
    return new OracleVarRenameTransform(rkh);
  }

  @Override
  final public Node convert(Node node)
  {
    // Only variables are renamed. URIs, literals and blank nodes pass through unchanged.
    if (!Var.isVar(node))
    {
      return node;
    }

    Var oldVar = (Var) node;

    Var newVar = mapAliases.get(oldVar);
    if (newVar != null)
    {
      return newVar;
    }

    // The safe name comes from the ReservedKeywordHandler, and the result is cached for repeated
    // lookups.
    newVar = Var.alloc(m_rkh.mapToSQLSafeName(oldVar.getVarName()));
    mapAliases.put(oldVar, newVar);

    return newVar;
  }

}
