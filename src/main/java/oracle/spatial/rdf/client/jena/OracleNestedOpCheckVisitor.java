/*
 * Counts the SPARQL algebra operators it is shown, one counter per operator kind or group, and
 * then decides in isStructureSemMatchable whether a given operator passes three structural rules.
 * Each visit call adds one to a counter and may log; it does nothing else. The counters are never
 * reset, so an instance accumulates over every operator handed to it. The check reads those
 * counters, so all visits must happen before it is called. The flag given to createInstance tells
 * the check whether a counted graph operator is acceptable.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.sparql.algebra.Op;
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

public class OracleNestedOpCheckVisitor  extends OpVisitorBase
 {
	
	static SimpleLog log = SimpleLog.getLog(OracleNestedOpCheckVisitor.class);

	/**
	 * Applies three rules in order and returns false at the first that fails. Example: with a join
	 * as op and counts of two BGPs and one filter, the seven-counter sum in rule one is zero, no
	 * projection was counted and no graph was seen, so the result is true. One OpOrder anywhere
	 * raises that sum to one and makes the same join return false.
	 */
	boolean isStructureSemMatchable(Op op) {
		
		if (log.isDebugEnabled())
			log.debug("isStructureSemMatchable: op class is ", 
						op.getClass().getName());
		
		// Rule one: a union, left join, conditional, sequence or join fails if any assign, order,
		// slice, project, distinct, graph or 'other' operator was counted. BGP, triple, filter,
		// join, left join, union, conditional and sequence counts do not enter this sum.
		if (((op instanceof OpUnion) ||
			 (op instanceof OpLeftJoin) ||
			 (op instanceof OpConditional) ||
			 (op instanceof OpSequence) ||
			 (op instanceof OpJoin)) &&
			(0 < (m_iVAssign + m_iVOrder + m_iVOther + m_iVSlice + m_iVProject + m_iVDistinct + m_iVGraph)))
		{
			log.debug("isStructureSemMatchable: false. case 1. " );
			return false; 
		}

		
		// Rule two: a projection fails only when more than one projection was counted, so a single
		// OpProject (count 1) still passes.
		if ((op instanceof OpProject) && (m_iVProject > 1)) {
			log.debug("isStructureSemMatchable: false. case 2. ");
			return false; 
		}

		// Rule three applies whatever op is: any counted graph operator is accepted only when the
		// instance was created with the flag set to true.
		if ((m_iVGraph > 0) && (false == m_bDatasetGraphOracleSem))
		{
			log.debug("isStructureSemMatchable: false because graph is present, but not DatasetGraphOracleSem. case 3");
			return false;
		}
		
		log.debug("isStructureSemMatchable: true. case 4");
		
		return true;

	}
	
	@Override
	public void visit(OpBGP op) {
		m_iVBGPCount ++;
		if (log.isDebugEnabled())
		log.debug("visit: count = " + m_iVBGPCount  + ", bgp = " + op.toString());
	}
	

	@Override
	public void visit(OpTriple op) {
		m_iVTriple ++;
		if (log.isDebugEnabled())
			log.debug("visit: opTriple " +  op.toString());
	}
	
	@Override
	public void visit(OpJoin op) {
		m_iVJoin ++;
		if (log.isDebugEnabled())
			log.debug("visit: opJoin " +  op.toString());
	}
	
	@Override
	public void visit(OpLeftJoin op){
		m_iVLeftJoin ++;
		if (log.isDebugEnabled())
			log.debug("visit: opLeftJoin " +  op.toString());
	}
	
	@Override
	public void visit(OpUnion op){
		m_iVUnion ++;
		if (log.isDebugEnabled())
			log.debug("visit: opUnion " +  op.toString());
	}
	@Override
	public void visit(OpAssign op)
	{
		log.debug("visit: opAssign ");		
		m_iVAssign ++;
	}
	/**
	 * Grouping has no counter of its own; it is folded into the 'other' count, so it triggers rule
	 * one.
	 */
	@Override
	public void visit(OpGroup op){
		log.debug("visit: opGroupAgg ");
		m_iVOther ++;
	}
	
	@Override
	public void visit(OpFilter op){
		m_iVFilter ++;
		if (log.isDebugEnabled())
			log.debug("visit: opFilter " +  op.toString());			
	}
	
	@Override
	public void visit(OpProject op){
		m_iVProject ++;
		if (log.isDebugEnabled())
			log.debug("visit: opProject " +  op.toString());
	}
	
	@Override
	public void visit(OpOrder op)
	{
		log.debug("visit: opOrder ");
		m_iVOrder ++;
	}
	
	/**
	 * Quad patterns, paths, procedures, property functions, diffs, services, dataset names,
	 * tables, extensions, null ops, labels, lists and reduced ops all increment the same shared
	 * 'other' counter.
	 */
	@Override
	public void visit(OpQuadPattern op)
	{
		log.debug("visit: quadPattern ");
		m_iVOther ++;
	}
	
	@Override
	public void visit(OpPath op)
	{
		log.debug("visit: opPath ");
		m_iVOther ++;
	}
	
	@Override
	public void visit(OpProcedure op)
	{
		log.debug("visit: opProc ");
		m_iVOther ++;
	}
	@Override
	public void visit(OpPropFunc op){
		log.debug("visit: opPropFunc ");
		m_iVOther ++;
	}
	@Override
	public void visit(OpSequence op)
	{
		log.debug("visit: opSequence ");
		m_iVSeq ++;
	}
	@Override
	public void  visit(OpConditional op)
	{
		log.debug("visit: opCond ");
		m_iVCond ++;
	}
	
	@Override
	public void visit(OpDiff op){
		log.debug("visit: opDiff ");
		m_iVOther ++;
	}
	@Override
	public void visit(OpGraph op)
	{
		log.debug("visit: opGraph ");
		m_iVGraph ++;
	}
	
	@Override
	public void visit(OpService op)
	{
		log.debug("visit: opService ");
		m_iVOther ++;
	}
	
	@Override
	public void visit(OpDatasetNames op){
		log.debug("visit: dsNames ");
		m_iVOther ++;
	}
	
	@Override
	public void visit(OpTable op){
		log.debug("visit: opUnit ");
		m_iVOther ++;
	}
	
	@Override
	public void visit(OpExt op){
		log.debug("visit: opExt ");
		m_iVOther ++;
	}
	@Override
	public void visit(OpNull op){
		log.debug("visit: opNull ");
		m_iVOther ++;
	}
	
	@Override
	public void visit(OpLabel op){
		log.debug("visit: opLabel ");
		m_iVOther ++;
	}
	
	@Override
	public void visit(OpList op){
		log.debug("visit: opList ");
		m_iVOther ++;
	}
	
	@Override
	public void visit(OpDistinct op)
	{
		log.debug("visit: opDistinct ");
		m_iVDistinct ++;
	}
	@Override
	public void visit(OpReduced op){
		log.debug("visit: opReduced ");
		m_iVOther ++;
	}
	@Override
	public void visit(OpSlice op)
	{
		log.debug("visit: opSlice ");
		m_iVSlice ++;
	}
	
	/**
	 * Operator counters filled by the visit methods. Java ints default to zero, so the fields the
	 * constructor does not assign also start at zero.
	 */
	private int m_iVBGPCount;
	private int m_iVAssign;
	private int m_iVOrder;
	private int m_iVCond;
	private int m_iVSeq;
	private int m_iVTriple;
	private int m_iVJoin;
	private int m_iVLeftJoin;
	private int m_iVUnion;
	private int m_iVFilter;
	private int m_iVProject;	
	private int m_iVSlice;
	private int m_iVDistinct;
	private int m_iVGraph;
	private int m_iVOther;
	/**
	 * When false, a single counted graph operator is enough to make isStructureSemMatchable return
	 * false.
	 */
	private boolean m_bDatasetGraphOracleSem;
	private OracleNestedOpCheckVisitor(boolean bDatasetGraphOracleSem)
	{
		m_iVBGPCount = 0;
		m_iVOrder = 0;
		m_iVAssign = 0;
		m_iVOther = 0;
		m_bDatasetGraphOracleSem = bDatasetGraphOracleSem;
	}
	
	/**
	 * Each call returns a fresh instance with all counters at zero, which each new check needs
	 * because counters are never reset.
	 */
	public static OracleNestedOpCheckVisitor createInstance(boolean bDatasetGraphOracleSem)
	{
		return new OracleNestedOpCheckVisitor(bDatasetGraphOracleSem);
	}
}
