/*
 * Runs one SPARQL algebra operator against an input iterator by handing it to OracleOpExecutor
 * through Jena's visitor double dispatch. exec pushes the input onto a private stack and calls
 * op.visit, which lands in the visit overload for the operator's concrete type. That overload pops
 * the input, passes operator and input to the matching opExecutor.execute overload, and pushes the
 * returned iterator. exec then pops that result. Every visit must pop once and push once, or the
 * stack loses alignment between calls.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.algebra.OpVisitor;
import com.hp.hpl.jena.sparql.algebra.op.OpAssign;
import com.hp.hpl.jena.sparql.algebra.op.OpBGP;
import com.hp.hpl.jena.sparql.algebra.op.OpConditional;
import com.hp.hpl.jena.sparql.algebra.op.OpDatasetNames;
import com.hp.hpl.jena.sparql.algebra.op.OpDiff;
import com.hp.hpl.jena.sparql.algebra.op.OpDisjunction;
import com.hp.hpl.jena.sparql.algebra.op.OpDistinct;
import com.hp.hpl.jena.sparql.algebra.op.OpExt;
import com.hp.hpl.jena.sparql.algebra.op.OpExtend;
import com.hp.hpl.jena.sparql.algebra.op.OpFilter;
import com.hp.hpl.jena.sparql.algebra.op.OpGraph;
import com.hp.hpl.jena.sparql.algebra.op.OpGroup;
import com.hp.hpl.jena.sparql.algebra.op.OpJoin;
import com.hp.hpl.jena.sparql.algebra.op.OpLabel;
import com.hp.hpl.jena.sparql.algebra.op.OpLeftJoin;
import com.hp.hpl.jena.sparql.algebra.op.OpList;
import com.hp.hpl.jena.sparql.algebra.op.OpMinus;
import com.hp.hpl.jena.sparql.algebra.op.OpNull;
import com.hp.hpl.jena.sparql.algebra.op.OpOrder;
import com.hp.hpl.jena.sparql.algebra.op.OpPath;
import com.hp.hpl.jena.sparql.algebra.op.OpProcedure;
import com.hp.hpl.jena.sparql.algebra.op.OpProject;
import com.hp.hpl.jena.sparql.algebra.op.OpPropFunc;
import com.hp.hpl.jena.sparql.algebra.op.OpQuad;
import com.hp.hpl.jena.sparql.algebra.op.OpQuadBlock;
import com.hp.hpl.jena.sparql.algebra.op.OpQuadPattern;
import com.hp.hpl.jena.sparql.algebra.op.OpReduced;
import com.hp.hpl.jena.sparql.algebra.op.OpSequence;
import com.hp.hpl.jena.sparql.algebra.op.OpService;
import com.hp.hpl.jena.sparql.algebra.op.OpSlice;
import com.hp.hpl.jena.sparql.algebra.op.OpTable;
import com.hp.hpl.jena.sparql.algebra.op.OpTopN;
import com.hp.hpl.jena.sparql.algebra.op.OpTriple;
import com.hp.hpl.jena.sparql.algebra.op.OpUnion;
import com.hp.hpl.jena.sparql.engine.QueryIterator;

import java.util.Stack;

/**
 * A visitor that keeps no per-query state besides the stack and the executor it forwards to, so
 * instances are tied to one OracleOpExecutor for their lifetime.
 */
class OracleExecutionDispatch implements OpVisitor
{
  static SimpleLog log = SimpleLog.getLog( OracleExecutionDispatch.class );
  /**
   * Carries iterators between exec and the visit methods, since OpVisitor methods return void; the
   * top entry is the input a visit consumes and then the output it leaves behind.
   */
  private Stack<QueryIterator> stack = new Stack<QueryIterator>() ;
  /**
   * Does the real evaluation for every operator type; the dispatcher only selects which execute
   * overload applies.
   */
  private OracleOpExecutor opExecutor = null;

  OracleExecutionDispatch( OracleOpExecutor opExecutor )
  {
    this.opExecutor = opExecutor;    
  }

  /**
   * Returns the iterator produced for op, with input as the rows fed into it.
   */
  QueryIterator exec( Op op, QueryIterator input )
  {
    log.debug("exec: op");
    push(input) ;
    // The size is taken after the push, so a balanced visit (one pop, one push) leaves it
    // unchanged: with an empty stack, begin is 1 and end should also be 1.
    int begin = stack.size() ;
    op.visit(this) ;
    int end = stack.size() ;
    // A mismatch is only logged; the method still pops and returns whatever is on top, so a faulty
    // visit surfaces here as a wrong result rather than an exception.
    if ( begin != end )
    {
      log.error("exec: Possible stack misalignment");
    }
    return pop() ;
  }

  @Override
  public void visit(OpBGP opBGP) {
    log.debug("exec: OpBGP");
    // Same pattern as every overload below: take the current input, evaluate this node with it,
    // leave the result for exec to pop.
    QueryIterator input = pop();   
    push( opExecutor.execute( opBGP, input ) );          
  }

  @Override
  public void visit(OpTopN opTopN) {
    log.debug("exec: OpTopN");
    QueryIterator input = pop();   
    // Child operators of the node are not visited by this class; the executor receives the whole
    // node and decides how its subtree is evaluated.
    push( opExecutor.execute( opTopN, input ) );          
  }
  
  @Override
  public void visit(OpExtend opExtend) {
    // No debug line is logged for this operator type, unlike most others.
    QueryIterator input = pop();
    push( opExecutor.execute( opExtend, input ) );          
  } 
  
  @Override
  public void visit(OpQuadPattern quadPattern)
  {
    log.debug("exec: OpQuadPattern");
    QueryIterator input = pop() ;
    push(opExecutor.execute(quadPattern, input )) ;
  }
  
  @Override
  public void visit(OpQuadBlock quadBlock) {
    // Quad blocks go straight to the executor with no conversion, unlike single quads handled just
    // below.
    QueryIterator input = pop();
    push( opExecutor.execute( quadBlock, input ) );     
  }

  @Override
  public void visit(OpQuad opQuad)
  {
    log.debug("exec: OpQuad");
    // Convert to a pattern.
    OpQuadPattern pattern = opQuad.asQuadPattern() ;
    // No pop happens here because visit(OpQuadPattern) does its own pop and push; popping here as
    // well would consume an input twice and misalign the stack.
    visit(pattern) ;
  }
  
  @Override
  public void visit(OpTriple opTriple)
  {
    log.debug("exec: OpTriple");
    QueryIterator input = pop();   
    push( opExecutor.execute( opTriple, input ) );        
  }

  @Override
  public void visit(OpPath opPath) 
  {
    log.debug("exec: OpPath");
    QueryIterator input = pop();   
    push( opExecutor.execute( opPath, input ) );        
  }

  @Override
  public void visit(OpProcedure opProcedure) {
    log.debug("exec: OpProcedure");
    QueryIterator input = pop(); 
    push( opExecutor.execute( opProcedure, input ) ); 
  }
  
  @Override
  public void visit(OpPropFunc opPropFunc) {
    log.debug("exec: OpPropFunc");
    QueryIterator input = pop(); 
    push( opExecutor.execute( opPropFunc, input ) ); 
  }

  @Override
  public void visit(OpJoin opJoin)
  {
    log.debug("exec: OpJoin");
    // Both sides of the join travel inside opJoin; only the one incoming iterator is taken from
    // the stack.
    QueryIterator input = pop() ;
    push(opExecutor.execute(opJoin,input)) ;
  }

  @Override
  public void visit(OpSequence opSequence)
  {
    log.debug("exec: OpSequence");
    QueryIterator input = pop() ;
    push(opExecutor.execute(opSequence,input)) ;
  }

  @Override
  public void visit(OpLeftJoin opLeftJoin)
  {
    log.debug("exec: OpLeftJoin");
    QueryIterator input = pop() ;
    push(opExecutor.execute(opLeftJoin,input)) ;
  }

  @Override
  public void visit(OpDiff opDiff)
  {
    log.debug("exec: OpDiff");

    QueryIterator input = pop() ;
    push(opExecutor.execute(opDiff,input)) ;
  }

  @Override
  public void visit(OpUnion opUnion)
  {
    log.debug("exec: OpUnion");

    QueryIterator input = pop() ;
    // A union still consumes exactly one input; its branches are resolved by the executor, not by
    // pushing extra entries here.
    push(opExecutor.execute(opUnion,input)) ;
  }

  @Override
  public void visit(OpConditional opCondition)
  {
    log.debug("exec: OpConditional");
    // The guard avoids building the operator's string form when debug output is off, because
    // toString on an algebra node renders its whole subtree.
    if (log.isDebugEnabled()) {
      log.debug("exec: OpConditional = ", opCondition.toString() );
    }
    QueryIterator input = pop() ;
    push(opExecutor.execute(opCondition,input)) ;
  }

  @Override
  public void visit(OpFilter opFilter)
  {
    log.debug("exec: OpFilter");
    QueryIterator input = pop() ;
    // The filter expressions are applied by the executor; this method only routes the node and its
    // input.
    push(opExecutor.execute(opFilter,input)) ;
  }

  @Override
  public void visit(OpGraph opGraph)
  {
    log.debug("exec: OpGraph");
    QueryIterator input = pop() ;
    push(opExecutor.execute(opGraph, input)) ;
  }

  @Override
  public void visit(OpService opService)
  {
    log.debug("exec: OpService");
    QueryIterator input = pop() ;
    // Service nodes follow the same stack discipline as local operators; whatever the executor
    // returns becomes the result of exec.
    push(opExecutor.execute(opService, input)) ;
  }

  @Override
  public void visit(OpDatasetNames dsNames)
  {
    log.debug("exec: OpDatasetNames");
    QueryIterator input = pop() ;
    push(opExecutor.execute(dsNames, input)) ;
  }

  @Override
  public void visit(OpMinus opMinus)
  {
    log.debug("exec: OpMinus");
    QueryIterator input = pop() ;
    push(opExecutor.execute(opMinus, input)) ;
  }
  
  @Override
  public void visit(OpTable opTable)
  {
    log.debug("exec: OpTable");
    QueryIterator input = pop() ;
    // An inline table still takes the incoming iterator, so the executor can combine the table
    // rows with rows already bound.
    push(opExecutor.execute(opTable, input)) ;
  }

  @Override
  public void visit(OpExt opExt)
  {
    log.debug("exec: OpExt");
    QueryIterator input = pop() ;
    push(opExecutor.execute(opExt, input)) ;
  }

  @Override
  public void visit(OpNull opNull)
  {
    log.debug("exec: OpNull");
    QueryIterator input = pop() ;
    // The empty operator is routed like any other, leaving it to the executor to decide what
    // iterator stands for no result.
    push(opExecutor.execute(opNull, input)) ;    
  }

  @Override
  public void visit(OpLabel opLabel)
  {
    log.debug("exec: OpLabel");
    QueryIterator input = pop() ;
    push(opExecutor.execute(opLabel, input)) ;    
  }

  @Override
  public void visit(OpList opList)
  {
    log.debug("exec: OpList");
    QueryIterator input = pop() ;
    push(opExecutor.execute(opList, input)) ;
  }

  @Override
  public void visit(OpOrder opOrder)
  {
    log.debug("exec: OpOrder");
    QueryIterator input = pop() ;
    push(opExecutor.execute(opOrder, input)) ;
  }

  @Override
  public void visit(OpProject opProject)
  {
    // As with OpConditional, the string form is built only when debug logging is enabled.
    if (log.isDebugEnabled()) {
      log.debug("exec: OpProject = ", opProject.toString() );
    }
    
    QueryIterator input = pop() ;
    push(opExecutor.execute(opProject, input)) ;
  }

  @Override
  public void visit(OpDistinct opDistinct)
  {
    log.debug("exec: OpDistinct");
    QueryIterator input = pop() ;
    push(opExecutor.execute(opDistinct, input)) ;
  }

  @Override
  public void visit(OpReduced opReduced)
  {
    log.debug("exec: OpReduced");
    QueryIterator input = pop() ;
    push(opExecutor.execute(opReduced, input)) ;
  }

  @Override
  public void visit(OpAssign opAssign)
  {
    log.debug("exec: OpAssign");
    QueryIterator input = pop() ;
    push(opExecutor.execute(opAssign, input)) ;
  }
  
  @Override
  public void visit(OpSlice opSlice)
  {
    log.debug("exec: OpSlice");
    QueryIterator input = pop() ;
    // Limit and offset are read from opSlice by the executor; no values are taken from the stack
    // besides the input iterator.
    push(opExecutor.execute(opSlice, input)) ;
  }

  @Override
  public void visit(OpGroup opGroup)
  {
    log.debug("exec: OpGroup");
    QueryIterator input = pop() ;
    // Grouping and aggregation are delegated completely; the pushed iterator is the grouped
    // result.
    push(opExecutor.execute(opGroup, input)) ;
  }

  private void push(QueryIterator input)
  {
    // Every push logs at debug level, so a single exec produces at least two push messages.
    log.debug("push: starts");
    stack.push(input) ;
  }

  private QueryIterator pop()
  {
    // An empty stack is only logged; java.util.Stack.pop then throws EmptyStackException, so the
    // call still fails.
    if ( stack.size() == 0 ) { 
      log.error("pop: empty stack");
    }
    return stack.pop() ;
  }

  @Override
  public void visit(OpDisjunction opDisjunction)
  {
    log.debug("execute: OpDisjunction");
    // Disjunctions use the same one-pop, one-push rule as the other operator types.
    QueryIterator input = pop() ;
    push(opExecutor.execute(opDisjunction, input)) ;
  }

}
