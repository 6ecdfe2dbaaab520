package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.engine.ExecutionContext;
import com.hp.hpl.jena.sparql.engine.QueryIterator;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterCommonParent;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterRepeatApply;
import com.hp.hpl.jena.sparql.engine.main.QC;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Set;

/**
 * This class is an enhanced class based on QueryIterRepeatApply
 * to add the Oracle-specific optimizations/enhancements to it.
 * Currently it only changes the underlying QueryIter so it is 
 * Oracle iterator.
 *
 */
public class OracleRepeatApplyPS extends QueryIterRepeatApply {

	static SimpleLog m_log = SimpleLog.getLog (OracleRepeatApplyPS.class);
	
	Op m_op = null;
	OracleGraphBase m_gos = null;
	OracleOpExecutor m_ooe = null;
	ExecutionContext m_ec = null;
	
	public OracleRepeatApplyPS(QueryIterator qIter, Op op, 
			ExecutionContext context, OracleGraphBase gos, OracleOpExecutor ooe) {
		super(qIter, context);
		m_op = op;
		m_gos = gos;
		m_ooe = ooe;
		m_ec  = context;
	}

	@Override
	protected QueryIterator nextStage(Binding outerBinding) {
		System.err.println("OracleRepeatApplyPS: nextStage starts");
		QueryIterator returnIter = null;
		OracleLeanQueryIter leanIter = null;
		Op op;
		if (outerBinding.size() == 0) {
			/*
			 * if the outer binding is empty, then we just need to execute a copy of 
			 * the inner right op
			 */
			op = m_op;
		} else {
			/*
			 * if we have bindings, then they need to be substituted into op
			 */
			op = QC.substitute(m_op, outerBinding);
		}
		
		if (m_log.isDebugEnabled()) {
		    m_log.debug("nextStage:  outerBinding is ", outerBinding.toString() + " , size = " + outerBinding.size());
		    m_log.debug("nextStage: op (after substitute if needed) is ", op.toString());
		}

		if (outerBinding.size()== 0) {
			/*
			 * According to the logic above, the right part op is the original one now.
			 */
			m_log.debug("nextStage: the outerBinding has zero size");
		} 
	
		OuterGenerator ouGen = new OuterGenerator (m_gos, m_ooe);
		
		/*
		 * the QL rewrite is requested directly from the Outer generator
		 */
		if (m_ooe.getUseQl() == true) {
			m_log.debug("nextStage: calling QL rewrite");
			ouGen.setQlRewrite(true);
		}
		
		Set orderbyVars = ouGen.getOrderByVars();
		StringBuilder preparedStmt = ouGen.generateSQL(op);
		if (m_log.isDebugEnabled()) m_log.debug("nextStage: ql-rewritten SQL:", preparedStmt.toString());
		
		try {
			Object rVars[] = ouGen.getProjVars();

			// The generator's guide is set on the shared executor before buildSemIterator is
			// called.
			m_ooe.setGuide(ouGen.getGuide());
			ArrayList bindingsList = new ArrayList();
			OracleSemIterator soi = 
				m_ooe.buildSemIterator
				   (m_gos, preparedStmt, m_ooe.getQID(), bindingsList);
			
			soi.setUseCached(true);
			soi.setOrderByVars(orderbyVars);
			leanIter = new OracleLeanQueryIter (m_ec, soi, rVars);
	  	    
		} catch (NoEntailmentException ne) {
			m_log.debug ("executeOp: hint NoEntailmentException");
			throw new JenaException(ne);
		}catch (IncompleteStatusException ne) {
			m_log.debug ("executeOp: hint IncompleteStatusException");
			throw new JenaException(ne);
		}catch (InvalidStatusException ne) {
			m_log.debug ("executeOp: hint InvalidStatusException");
			throw new JenaException(ne);
		} catch (Exception e) {
			// if this exception is not time out, we fall back to the Jena executor
			if (!(e instanceof SQLException) || ((SQLException)e).getErrorCode() != 1013) {
				/*
				 * If the NO_FALLBACK property is set, we throw the exception. Otherwise, 
				 * we use Jena executor.
				 */
				if (m_ooe.getNoFallback()) {
					throw new JenaException(e);
				} 
				
				if (m_log.isDebugEnabled()) {
		            m_log.debug("nextStage: fall back because of ", e);
				}
				OracleOpExecutor jre = new OracleOpExecutor(getExecContext());
				jre.setUseJenaExecutor(true);
				// The fallback runs the op, already substituted, against a single-binding iterator
				// over outerBinding, so results stay tied to this stage.
				return jre.executeOp(op, OracleSingleBindingIterator.create(outerBinding));
			} else {
				m_log.debug ("executeOp: SQL " + " time out", e);
				throw new JenaException("Query execution Time out");
			}
		}
		
		// QueryIterCommonParent joins each inner result with outerBinding, so the outer values
		// appear in every returned row.
		returnIter = 
			new QueryIterCommonParent (leanIter, outerBinding, getExecContext());
		
		return returnIter;
	}

}
