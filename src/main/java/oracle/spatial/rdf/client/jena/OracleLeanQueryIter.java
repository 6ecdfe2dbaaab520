/*
 * Turns the rows of an OracleSemIterator into Jena bindings for the SPARQL engine. hasNextBinding
 * asks the row iterator directly, and moveToNextBinding reads the next row as a Domain and maps
 * its columns by position onto the projected variables. Each binding starts from the row
 * iterator's initial binding when there is one. The constructor looks up a reflective handle for
 * BindingMap.add, used only when the direct call raises NoSuchMethodError. Closing this iterator
 * closes the underlying row iterator.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.engine.ExecutionContext;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.engine.binding.BindingFactory;
import com.hp.hpl.jena.sparql.engine.binding.BindingMap;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIteratorBase;
import com.hp.hpl.jena.sparql.serializer.SerializationContext;

import java.lang.reflect.Method;

import org.apache.jena.atlas.io.IndentedWriter;

public class OracleLeanQueryIter extends QueryIteratorBase
{
  static SimpleLog log = SimpleLog.getLog( OracleLeanQueryIter.class );
  OracleSemIterator osi = null;
  ExecutionContext ec = null;
  /**
   * Each element is cast to Var; entry idx names the variable for column idx of every row, so
   * order and length must match the rows produced by osi.
   */
  Object[] projVars = null;

  public OracleLeanQueryIter(ExecutionContext ec, 
                OracleSemIterator osi,
                Object [] projVars )
  {
    this.osi = osi;
    this.ec = ec;
    this.projVars = projVars;

    // A failed lookup is only logged; the handles stay null, so a later reflective fallback would
    // fail and be reported as the JenaException thrown in moveToNextBinding.
    try {
      m_methodCreate =  BindingFactory.class.getMethod("create");
      m_methodCreateWithArg =  BindingFactory.class.getMethod("create",Binding.class);
      m_methodAdd = BindingMap.class.getMethod("add",Var.class, Node.class );      
    }
    catch (Throwable t) {
      log.warn("OracleLeanQueryIter: constructor cannot find create method in BindingFactory ",t);
    } 

    if (log.isDebugEnabled()) {
      log.debug("OracleLeanQueryIter: m_methodCreateWithArg ", m_methodCreateWithArg );
    }
  }

  @Override
  public void requestCancel()
  {
    log.debug("requestCancel: called");

  }

  @Override
  protected boolean hasNextBinding()
  {
    // A null row source yields no bindings instead of an exception.
    return (osi != null && osi.hasNext() ) ;    
  }

  @Override
  protected void closeIterator()
  {
    if (osi != null) {
      osi.close();
    }
  }

  @Override
  public void output(IndentedWriter arg0, SerializationContext arg1)
  {
    throw new JenaException("output: not implemented yet");
  }

  private Method m_methodCreate = null;
  private Method m_methodCreateWithArg = null;
  private Method m_methodAdd = null;
  
  @Override
  protected Binding moveToNextBinding()
  {
    if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn()) {
      log.debug("moveToNextBinding: starts");
    }

    if ( osi == null) {
      return null ;
    }

    Domain row = (Domain)osi.next();
    BindingMap b2 = null;

    // Starting from the initial binding makes its variables visible in every binding produced from
    // this row.
    if ( osi.getInitialBinding() == null ) {
      b2 = BindingFactory.create();
    }
    else {
      b2 = BindingFactory.create(osi.getInitialBinding());
    }

    // Example: projVars [?s, ?o] and a row (n1, null) give a binding with ?s bound to n1 and ?o
    // left unbound, because null columns are skipped and not added.
    for ( int idx = 0; idx < projVars.length; idx++ ) {
      Var v = (Var) projVars[idx];
      Node n = row.get(idx);

      if ( n == null ) {
        if (log.isDebugEnabled()) {
          log.debug("moveToNextBinding: map to null for var ", v.toString() );
        }
      } else {
          try {
            b2.add(v, n);            
          }
          catch (java.lang.NoSuchMethodError e) {
            // Signature differs in this Jena version; fall back to reflection
            try {
              // The reflective call targets the same add(Var, Node) method; any failure inside it,
              // including a missing handle, becomes a JenaException.
              m_methodAdd.invoke(b2,v,n);
            }
            catch (Throwable t) {
              throw new JenaException("Cannot use reflection to add to binding ",t);
            }
          }
      }
    }
    
    return b2;
  }

}
