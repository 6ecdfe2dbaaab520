/*
 * Runs a fixed sequence of ARQ algebra rewrites over a SPARQL operator tree. Each step's output
 * feeds the next. Expressions are prepared first, then property functions, filter conjunctions and
 * IN expansion run, then join strategy, filter equality and disjunction, path flattening, and
 * finally subquery variable renaming. The optional steps read their flags from the one Context
 * held by the instance, and a flag that is true or unset enables its step. Callers go through the
 * static optimize method.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.query.ARQ;
import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.algebra.OpWalker;
import com.hp.hpl.jena.sparql.algebra.Transform;
import com.hp.hpl.jena.sparql.algebra.Transformer;
import com.hp.hpl.jena.sparql.algebra.optimize.OpVisitorExprPrepare;
import com.hp.hpl.jena.sparql.algebra.optimize.Rewrite;
import com.hp.hpl.jena.sparql.algebra.optimize.TransformExpandOneOf;
import com.hp.hpl.jena.sparql.algebra.optimize.TransformFilterConjunction;
import com.hp.hpl.jena.sparql.algebra.optimize.TransformFilterDisjunction;
import com.hp.hpl.jena.sparql.algebra.optimize.TransformFilterEquality;
import com.hp.hpl.jena.sparql.algebra.optimize.TransformJoinStrategy;
import com.hp.hpl.jena.sparql.algebra.optimize.TransformPathFlattern;
import com.hp.hpl.jena.sparql.algebra.optimize.TransformPropertyFunction;
import com.hp.hpl.jena.sparql.algebra.optimize.TransformScopeRename;
import com.hp.hpl.jena.sparql.engine.ExecutionContext;
import com.hp.hpl.jena.sparql.util.Context;

/**
 * 
 * OptimizeSem applies a sequence of ARQ transformations through the
 * pluggable Rewrite interface.
 * This class does not do much other than configure the transformations.
 */

public class OptimizeSem implements Rewrite {
	static SimpleLog m_log = SimpleLog.getLog(OptimizeSem.class);
	// Context
	private final Context contextLocal ;
			    
	private OptimizeSem(ExecutionContext execCxt)  { this(execCxt.getContext()) ; }
	private OptimizeSem(Context context) { contextLocal = context ; }
	
	/**
	 * Builds a new instance for each call, so the context is fixed for one rewrite.
	 */
	public static Op optimize(Op op, Context context)
	{
		return new OptimizeSem(context).rewrite(op) ;
	}

	@Override
	public Op rewrite(Op op) {
		 m_log.debug("rewrite: starts");
		Op opAfterRewrite = op;
		
		// Runs on the unrewritten tree before any transform. The walk returns nothing, so its
		// effect is on the expression objects themselves.
		OpWalker.walk(op, new OpVisitorExprPrepare(contextLocal)) ;
		
		//*******************************************
		// Property functions.
		//*******************************************
		if ( contextLocal.isTrueOrUndef(ARQ.propertyFunctions) )
			opAfterRewrite = applyTransform(
					"Property Functions", 
					new TransformPropertyFunction(contextLocal), 
					opAfterRewrite) ;

		// Rewrite filters to conjunction forms
		if ( contextLocal.isTrueOrUndef(ARQ.optFilterConjunction) )
			opAfterRewrite = applyTransform(
				"filter conjunctions to ExprLists", 
				new TransformFilterConjunction(), 
				opAfterRewrite) ;
		
		//*******************************************
		// Turn IN into = and != according to SPARQL rules.
		//*******************************************
		if ( contextLocal.isTrueOrUndef(ARQ.optFilterExpandOneOf) )
			opAfterRewrite = applyTransform(
					"Break up IN and NOT IN", 
					new TransformExpandOneOf(), 
					opAfterRewrite) ;

		//*******************************************
		// Join strategy - not done by rule but a rewrite phase.  
		//*******************************************

		Op afterJoin = applyTransform(
				"Join strategy", 
				new TransformJoinStrategy(),
				opAfterRewrite) ;
		
		//////////////////////////////////////////////////////
		// Move filters.
		
		if ( contextLocal.isTrueOrUndef(ARQ.optFilterEquality) ) {
			// Runs on the join-strategy output. If the flag is explicitly false, only a debug line
			// is logged and afterJoin passes on unchanged.
			afterJoin = applyTransform(
					"Filter Equality", 
					new TransformFilterEquality(),
					afterJoin) ;
		} else {
			m_log.debug("rewrite: skip TransformFilterEquality");
		}
		
		if ( contextLocal.isTrueOrUndef(ARQ.optFilterDisjunction) ) {
			afterJoin = applyTransform(
					"Filter Disjunction", 
					new TransformFilterDisjunction(),
					afterJoin) ;
		} else {
			m_log.debug("rewrite: skip TransformFilterDisjunction");
		}
		
		// Filter placement is not applied.
		m_log.debug("rewrite: skip filter placement");

		// Always runs, after the filter steps, with no context flag.
		Op afterPathTrans = applyTransform(
				"Path flattening", 
				new TransformPathFlattern(), 
				afterJoin) ;

		// Subqueries
		m_log.debug("rewrite: renaming subquery variables");
		// Renaming is the last step, so it sees the tree produced by all earlier transforms.
		return TransformScopeRename.transform(afterPathTrans) ;
	}

	/**
	 * The message is logged only when debug is on. Transformer.transform returns the rewritten
	 * tree, which the caller must keep.
	 */
	private static Op applyTransform(String msg, Transform transform, Op op) {
		if ( m_log.isDebugEnabled() )
			m_log.debug("applyTransform: start with ", msg);
		return Transformer.transform(transform, op);
	}
	
}
