/*
 * A QueryIterator that serves at most one binding, made through create. hasNext stays true until
 * nextBinding hands out the binding or close discards it, and further calls to nextBinding throw
 * JenaException. Passing null to create gives an iterator that is empty from the start. remove and
 * both output methods throw. abort and cancel do nothing.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.shared.PrefixMapping;
import com.hp.hpl.jena.sparql.engine.QueryIterator;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.serializer.SerializationContext;

import org.apache.jena.atlas.io.IndentedWriter;

public class OracleSingleBindingIterator implements QueryIterator 
{
	static SimpleLog log = SimpleLog.getLog(OracleSingleBindingIterator.class);
	private boolean closed=false;
	private Binding m_binding=null;
	public void abort()
	{

	}

	private OracleSingleBindingIterator(Binding b)
	{
	    m_binding=b;
	}
	public void remove() {
	  throw new JenaException("Not supported");
	}
	
	public static OracleSingleBindingIterator create(Binding b)
	{
	    return new OracleSingleBindingIterator(b);
	}
	
	protected boolean hasNextBinding()
	{
	   if(m_binding==null)
	       return false;
	   else 
        return true;
	}

  public boolean hasNext() {
      return hasNextBinding();
  }

  public Binding next() {
      return nextBinding();
  }

  public Binding nextBinding() {
    if (m_binding==null) 
      throw new JenaException("No more binding to serve. Iterator exhausted.");
    // The field is cleared after it is read, so the same binding is never returned twice.
    Binding b = m_binding;
    m_binding=null;
    return b;
  }

  
  
  public void close() {
      this.m_binding = null;
  }

    public void output(org.apache.jena.atlas.io.IndentedWriter  out, SerializationContext sCxt)
    {        throw new UnsupportedOperationException("output: not supported");    
    }

    /**
     * This delegates to the two-argument form, so it also throws UnsupportedOperationException.
     */
    @Override
    public void output(IndentedWriter arg0) {
       output(arg0, null);
    }


    @Override
    public String toString(PrefixMapping arg0) {
        return "toString not implemented";
    }



    @Override
    public void cancel() {
    }


}
