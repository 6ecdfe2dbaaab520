/*
 * Counts visited SPARQL algebra operators into five buckets so that isProjOptApplicable can tell
 * whether exactly one counted operator was seen. BGPs, assignments, orderings and groupings each
 * have their own counter, and most other operator kinds share an 'other' counter. Triples, joins,
 * left joins, unions, filters and projections are only logged and are not counted. Counters are
 * never reset, so all visits must come before the check.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.sparql.algebra.OpVisitorBase;
import com.hp.hpl.jena.sparql.algebra.op.OpAssign;
import com.hp.hpl.jena.sparql.algebra.op.OpBGP;
import com.hp.hpl.jena.sparql.algebra.op.OpConditional;
import com.hp.hpl.jena.sparql.algebra.op.OpDatasetNames;
import com.hp.hpl.jena.sparql.algebra.op.OpDiff;
import com.hp.hpl.jena.sparql.algebra.op.OpDistinct;
import com.hp.hpl.jena.sparql.algebra.op.OpExt;
import com.hp.hpl.jena.sparql.algebra.op.OpFilter;
import com.hp.hpl.jena.sparql.algebra.op.OpGraph;
import com.hp.hpl.jena.sparql.algebra.op.OpGroup;
import com.hp.hpl.jena.sparql.algebra.op.OpJoin;
import com.hp.hpl.jena.sparql.algebra.op.OpLabel;
import com.hp.hpl.jena.sparql.algebra.op.OpLeftJoin;
import com.hp.hpl.jena.sparql.algebra.op.OpList;
import com.hp.hpl.jena.sparql.algebra.op.OpNull;
import com.hp.hpl.jena.sparql.algebra.op.OpOrder;
import com.hp.hpl.jena.sparql.algebra.op.OpPath;
import com.hp.hpl.jena.sparql.algebra.op.OpProcedure;
import com.hp.hpl.jena.sparql.algebra.op.OpProject;
import com.hp.hpl.jena.sparql.algebra.op.OpPropFunc;
import com.hp.hpl.jena.sparql.algebra.op.OpQuadPattern;
import com.hp.hpl.jena.sparql.algebra.op.OpReduced;
import com.hp.hpl.jena.sparql.algebra.op.OpSequence;
import com.hp.hpl.jena.sparql.algebra.op.OpService;
import com.hp.hpl.jena.sparql.algebra.op.OpSlice;
import com.hp.hpl.jena.sparql.algebra.op.OpTable;
import com.hp.hpl.jena.sparql.algebra.op.OpTriple;
import com.hp.hpl.jena.sparql.algebra.op.OpUnion;

public class OracleOpVisitor  extends OpVisitorBase
 {
	
	static SimpleLog log = SimpleLog.getLog(OracleOpVisitor.class);
	@Override
	public void visit(OpBGP op) {
		m_iVisitBGPCount ++;
		if (log.isDebugEnabled())
		log.debug("visit: count = " + m_iVisitBGPCount  + ", bgp = " + op.toString());
	}
	
	/**
	 * True only when the five counters sum to exactly one. Example: a projection over a filter
	 * over one BGP counts 1 and returns true. A join of two BGPs counts 2, as does one BGP with an
	 * ORDER BY, so both return false. A tree in which none of the counted kinds appears gives 0
	 * and also returns false.
	 */
	public boolean isProjOptApplicable(){
		return (1 == (m_iVisitBGPCount + m_iVisitOther + m_iVisitOrder + m_iVisitAssign + m_iVisitGroup));
	}

	/**
	 * Triples, joins, left joins, unions, filters and projections only log here, so they never
	 * change the result of isProjOptApplicable.
	 */
	@Override
	public void visit(OpTriple op) {
		if (log.isDebugEnabled())
			log.debug("visit: opTriple " +  op.toString());
	}
	
	@Override
	public void visit(OpJoin op) {
		if (log.isDebugEnabled())
			log.debug("visit: opJoin " +  op.toString());
	}
	
	@Override
	public void visit(OpLeftJoin op){
		if (log.isDebugEnabled())
			log.debug("visit: opLeftJoin " +  op.toString());
	}
	
	@Override
	public void visit(OpUnion op){
		if (log.isDebugEnabled())
			log.debug("visit: opUnion " +  op.toString());
	}
	@Override
	public void visit(OpAssign op){
		m_iVisitAssign ++;
	}
	@Override
	public void visit(OpGroup op){
		m_iVisitGroup ++;
	}
	
	@Override
	public void visit(OpFilter op){
		if (log.isDebugEnabled())
			log.debug("visit: opFilter " +  op.toString());			
	}
	
	@Override
	public void visit(OpProject op){
		if (log.isDebugEnabled())
			log.debug("visit: opProject " +  op.toString());
	}
	
	@Override
	public void visit(OpOrder op)
	{
		m_iVisitOrder ++;
	}
	
	@Override
	public void visit(OpQuadPattern op)
	{
		m_iVisitOther ++;
	}
	
	@Override
	public void visit(OpPath op)
	{
		m_iVisitOther ++;
	}
	
	@Override
	public void visit(OpProcedure op)
	{
		m_iVisitOther ++;
	}
	@Override
	public void visit(OpPropFunc op){
		m_iVisitOther ++;
	}
	/**
	 * Sequences and conditionals fall into the 'other' bucket, so one of them alongside a BGP
	 * makes the sum two.
	 */
	@Override
	public  void visit(OpSequence op)
	{
		m_iVisitOther ++;
	}
	@Override
	public void  visit(OpConditional op)
	{
		m_iVisitOther ++;
	}	
	@Override
	public void visit(OpDiff op){
		m_iVisitOther ++;
	}
	@Override
	public void visit(OpGraph op)
	{
		m_iVisitOther ++;
	}
	
	@Override
	public void visit(OpService op)
	{
		m_iVisitOther ++;
	}
	
	@Override
	public void visit(OpDatasetNames op){
		m_iVisitOther ++;
	}
	
	@Override
	public void visit(OpTable op){
		m_iVisitOther ++;
	}
	
	@Override
	public void visit(OpExt op){
		m_iVisitOther ++;
	}
	@Override
	public void visit(OpNull op){
		m_iVisitOther ++;
	}
	
	@Override
	public void visit(OpLabel op){
		m_iVisitOther ++;
	}
	
	@Override
	public void visit(OpList op){
		m_iVisitOther ++;
	}
	
	/**
	 * Distinct and slice also count as 'other', so DISTINCT, or LIMIT/OFFSET, over a BGP makes
	 * isProjOptApplicable false.
	 */
	@Override
	public void visit(OpDistinct op)
	{
		m_iVisitOther ++;
	}
	@Override
	public void visit(OpReduced op){
		m_iVisitOther ++;
	}
	@Override
	public void visit(OpSlice op)
	{
		m_iVisitOther ++;
	}
	
	private int m_iVisitBGPCount;
	private int m_iVisitAssign;
	private int m_iVisitOrder;
	private int m_iVisitGroup;
	private int m_iVisitOther;
	
	private OracleOpVisitor()
	{
		m_iVisitBGPCount = 0;
		m_iVisitOrder = 0;
		m_iVisitAssign = 0;
		m_iVisitGroup = 0;
		m_iVisitOther = 0;
	}
	
	/**
	 * Returns a new instance with zeroed counters; use one per check, because counts only
	 * accumulate.
	 */
	public static OracleOpVisitor createInstance()
	{
		return new OracleOpVisitor();
	}
}
