/*
 * Models a query term: a type code (a constant or one of three kinds of variable) paired with a
 * string value, built through static factories. getRdfTypeInstance picks the rdf:type constant's
 * text from a Parameters setting read at call time. equals and hashCode treat existential and
 * projected variables with the same value as equal, and make any two unbound variables equal.
 * compareTo orders terms by type code, then by value.
 */
package oracle.spatial.rdf.client.ql;

import java.util.UUID;

import oracle.spatial.rdf.client.jena.Parameters;
import oracle.spatial.rdf.client.jena.SimpleLog;

public class Term implements Comparable<Object>{
	/**
	 * A term representing an existential variable
	 */
	final static int EXISTENTIAL_VAR=0;
	/**
	 * A term representing a variable, that cannot be projected by the query
	 */
	final static int UNBOUND_VAR=1;
	/**
	 * A term representing a variable, that will be projected by the query
	 */
	final static int PROJ_VAR=2;
	/**
	 * A term representing an constant literal or resource
	 */
	final static int CONST=3;
	static SimpleLog m_log=SimpleLog.getLog(Term.class);
	/**
	 * Holds one of the four codes above; the constructor accepts any int without checking.
	 */
	private final String m_value;
	private final int m_type;

	public int getType()
	{
		return m_type;
	}

	private Term(int nType,String sValue)
	{
		m_type=nType;
		m_value=sValue;
	}
	/**
	 * Gives the same result as createProjVar, but goes through getInstance.
	 */
	static Term createVar(String sVar)
	{
		return getInstance(Term.PROJ_VAR, sVar);
	}

	
	public String getValue()
	{
		return m_value;
	}
			
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + m_type;
		// Every unbound variable hashes to 32 (31 * 1 + UNBOUND_VAR), which keeps hashing
		// consistent with equals, where unbound variables are all equal.
		if(m_type==UNBOUND_VAR)
		{
			return result;
		}
		// the type is left out so that existential and projected variables of the same name hash alike
		return m_value == null ? 0 : m_value.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Term))
			return false;
		Term other = (Term) obj;
		// existential and projected variables are treated as the same kind
		if (m_type != other.m_type) {
			if(!((m_type == EXISTENTIAL_VAR && other.m_type== PROJ_VAR) || (m_type== PROJ_VAR && other.m_type== EXISTENTIAL_VAR)))
			return false;
		}
		// Reached only when both types match, so two unbound variables are equal whatever their
		// values.
		if(m_type==UNBOUND_VAR)
		{
			return true;
		}

		if (m_value == null) {
			if (other.m_value != null)
				return false;
		} else if (!m_value.equals(other.m_value))
			return false;
	
		return true;
	}

	@Override
	public String toString() {
		StringBuilder strBld =new StringBuilder();
		strBld.append("Term [").append(m_value);
		if(m_type==EXISTENTIAL_VAR)
		{
			strBld.append(", EXIST_VAR");
		}
		else if(m_type==CONST)
		{
			
			strBld.append(", CONST");
		}
		else if(m_type==UNBOUND_VAR)
		{
			strBld.append(", UNBOUND");
		}
		else if(m_type==PROJ_VAR)
			strBld.append(", VAR");
		strBld.append("]");
		return strBld.toString();
	}

	boolean isVariable() {		
		return this.m_type!=CONST;
	}

	/**
	 * Unlike isBound, this is false for constants.
	 */
	public boolean isBoundVar() {		
		return m_type==PROJ_VAR || m_type==EXISTENTIAL_VAR;
	}

	public boolean isConstant() {		
		return this.m_type==CONST;
	}

    public static Term getRdfTypeInstance() {
        String csv = null;
        // The setting is read on each call, so results follow the current Parameters instance.
        if(Parameters.getInstance().useQLVID())
        {
            csv = "rdfvid:834132227519661324";
        }
        else
         {
              csv = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
         }       
        return new Term(Term.CONST,csv);
    }

	public static Term getInstance(int type,String val) {
		return new Term(type,val);
	}

	public boolean isBound() {
		return m_type!=UNBOUND_VAR;
	}

	boolean isExistentialVar() {
		return this.m_type==EXISTENTIAL_VAR;
	}

	static Term generateUnboundVar() {
		// The random UUID gives each generated variable a distinct name, though equals still
		// treats all unbound variables as one.
		String uuidStr = "U"+UUID.randomUUID().toString();
		 return Term.getInstance(Term.UNBOUND_VAR, uuidStr);
	}

	@Override
	public int compareTo(Object arg0) {
	
		// A non-Term argument makes this cast throw ClassCastException.
		Term other= (Term) arg0;
		int result= new Integer(this.getType()).compareTo(other.getType());
		
		// For example, a CONST (3) sorts after a PROJ_VAR (2); equal codes fall through to string
		// order of the values.
		return result==0?
				this.getValue().compareTo(other.getValue())
				: result;
		
	}

	public static Term createProjVar(String key) {
		return new Term(Term.PROJ_VAR,key);	
	}

	public static Term createConst(String val) {
		return new Term(Term.CONST,val);
	}

}
