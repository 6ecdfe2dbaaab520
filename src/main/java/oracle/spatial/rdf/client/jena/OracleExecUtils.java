/*
 * Fills SPARQL variable bindings into triple patterns and copies a variable set into an array;
 * each triple position is substituted on its own through substituteNode.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.engine.binding.Binding;

import java.util.Iterator;
import java.util.Set;

/** 
 * OracleExecUtils contains SPARQL utility methods. 
 */ 
public class OracleExecUtils
{
    static SimpleLog log = SimpleLog.getLog( OracleExecUtils.class );

    static Triple substituteIntoTriple( Triple tmpl, Binding binding )
    {
        Node s = substituteNode( tmpl.getSubject(), binding );
        Node p = substituteNode( tmpl.getPredicate(), binding );
        Node o = substituteNode( tmpl.getObject(), binding );
        // Nodes are compared by reference, so when no position was rebound the original template
        // is returned and no new Triple is built.
        if ( s == tmpl.getSubject() && p == tmpl.getPredicate() && o == tmpl.getObject() )
            return tmpl;
        return new Triple( s, p, o );
    }
    static Node substituteNode( Node x, Binding binding )
    {
        return Var.lookup( binding, x );
    }

    public static Var[] projectionVars( Set<Var> vars )
    {
        // The array follows the set's iteration order, so positions are only as stable as that
        // set's ordering.
        Var[] vArray = new Var[ vars.size() ];
        int i = 0;
        for ( Iterator<Var> it = vars.iterator(); it.hasNext(); i++ )
        {
            vArray[ i ] = it.next();
        }
        return vArray;
    }
}
