package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.algebra.OpVars;
import com.hp.hpl.jena.sparql.core.BasicPattern;
import com.hp.hpl.jena.sparql.core.Var;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Adapted from OpVars which gets the property of all variables in the given
 * Op tree. The two variants one allows you to specify whether you are
 * interested in all variables or just the non-ignored variables.
 * 
 */
public class OracleOpVars {

	/**
	 * The LinkedHashSet keeps each variable once, in first-seen order.
	 */
	public static Set<Var> patternVars(Op op) {
		LinkedHashSet<Var> x = new LinkedHashSet<Var>();
		patternVars(op, x);
		return x;
	}

	public static void patternVars(Op op, Set<Var> acc) {
		// Only the visible variables, as OpVars.visibleVars reports them; allVars uses
		// mentionedVars instead.
		OpVars.visibleVars(op, acc);
	}

	/**
	 * all variables including the ignored ones
	 */
	public static Set<Var> allVars(Op op) {
		LinkedHashSet<Var> x = new LinkedHashSet<Var>();
		allVars(op, x);
		return x;
	}

	/**
	 * all variables including the ignored ones
	 */
	public static void allVars(Op op, Set<Var> acc) {
		OpVars.mentionedVars(op, acc);
	}

	/**
	 * Gets the vars in a BasicPattern.
	 */
	public static void vars(BasicPattern basicPattern, Collection<Var> acc) {
		OpVars.vars(basicPattern, acc);
	}
}
