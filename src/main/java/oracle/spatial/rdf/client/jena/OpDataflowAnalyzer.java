package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.algebra.OpVars;
import com.hp.hpl.jena.sparql.algebra.op.OpAssign;
import com.hp.hpl.jena.sparql.algebra.op.OpGroup;
import com.hp.hpl.jena.sparql.algebra.op.OpOrder;
import com.hp.hpl.jena.sparql.algebra.op.OpProject;
import com.hp.hpl.jena.sparql.algebra.op.OpUnion;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.core.VarExprList;
import com.hp.hpl.jena.sparql.expr.Expr;

import java.util.Hashtable;
import java.util.Map;

/**
 * OpDataflowAnalyzer provides methods for analyzing the SPARQL query dataflow.
 *
 * 
 */

public class OpDataflowAnalyzer {
	static SimpleLog log = SimpleLog.getLog(OpDataflowAnalyzer.class);

	/**
	 * Maps each op to its parent op. The caller's table is stored as given, not copied.
	 */
	Hashtable<Op, Op> m_htOpParentLinks;
	
	public OpDataflowAnalyzer(Hashtable<Op, Op> htOpParentLinks) {
		m_htOpParentLinks    = htOpParentLinks;
	}

	/**
	 * Walks up the parents of the specified op and returns true if the
	 * variable's value is used outside it: by an enclosing GROUP, by an
	 * ORDER BY or assignment that mentions it, by a sibling subtree, or
	 * by the final projection. UNIONs are passed through.
 	 *
	 * @param sVarName the name (without leading '?') of the variable of 
	 *                 interest
	 * @param opCurrent the current op
	 * @return true if the value of the specified variable is used outside the 
	 *         specified operator; otherwise false
	 */
	public boolean isUsedOutsideSpecifiedOp(String sVarName, Op opCurrent) {
		if (log.isDebugEnabled())
			log.debug("isUsedOutsideSpecifiedOp: current op type: ", 
				      opCurrent.getClass().getName());
		
		Var var = Var.alloc(sVarName);
		Op op = opCurrent;	
		Op opLastLoop = opCurrent;
		
		// Climbs until a parent-less op is reached or an OpProject is found. The parent links must
		// contain no cycle, or this loop never ends.
		while (true) {
			if (log.isDebugEnabled()) {
				log.debug("isUsedOutsideSpecifiedOp: loop class name: " +
			              op.getClass().getName());
			
				log.debug("isUsedOutsideSpecifiedOp: loop current op type: " + 
			              op.getName());
			}
						
			if (!m_htOpParentLinks.containsKey(op)) {
				log.debug("isUsedOutsideSpecifiedOp: false");
                return false;
			}
			
			opLastLoop = op;
			op = m_htOpParentLinks.get(op);
		
			// continue also skips the OpProject test below, so a union is never the stopping
			// point.
			if (op instanceof OpUnion) {
				continue;
			}
		
			else if (op instanceof OpGroup) {
				// Any enclosing GROUP counts as a use, whichever variable is asked about.
				return true;
			}
						
			else if (op instanceof OpOrder) {
				if (OpVars.mentionedVars(op).contains(var)) {
					log.debug("isUsedOutsideSpecifiedOp: OpOrder true");
                    return true;
				}
			}
			
			else if (op instanceof OpAssign) {
				
				// With this option off, any enclosing assignment counts as a use.
				if (!Parameters.getInstance().useOptVarUsageForOpAssign())
					return true;
				
				OpAssign opAssign = (OpAssign) op;
				if (log.isDebugEnabled())
					log.debug("isUsedOutsideSpecifiedOp: check OpAssign, ", opAssign.getVarExprList());
				if (opAssign.getVarExprList() != null &&      // just in case
					(opAssign.getVarExprList().contains(var) ||
					 exprsMentionVar(opAssign.getVarExprList(), var))) {
					log.debug("isUsedOutsideSpecifiedOp: used in assignment, so answer is true");
                    return true;
				}
			}
					
			// use the global var mapping
			else {
				// A sibling is another child of the same parent. If one mentions the variable, its
				// value is needed outside the current subtree.
				for (Map.Entry<Op, Op> pairs : m_htOpParentLinks.entrySet()) {
					if (pairs.getValue().equals(op) && 
						!pairs.getKey().equals(opLastLoop) &&
						OpVars.mentionedVars(pairs.getKey()).contains(var)) {
						log.debug("isUsedOutsideSpecifiedOp: true");
						return true;
					}
				}
			}
			
			if (op instanceof OpProject) 
				break;			
		}	
		
		// The loop only breaks on an OpProject, so this cast holds. The answer is then whether the
		// variable is projected.
		OpProject opProject = (OpProject) op;
		if (log.isDebugEnabled())
			log.debug("isUsedOutsideSpecifiedOp: ", opProject.getVars().contains(var));
		return opProject.getVars().contains(var);	
	
	}

	private static boolean exprsMentionVar(VarExprList vel, Var var) {
		for (Expr expr : vel.getExprs().values()) {
			if (expr != null && expr.getVarsMentioned().contains(var))
				return true;
		}
		return false;
	}
	
	
}
