/*
 * Represents a concept or role as an integer type code (one of four constants) plus a string
 * value, created through the static factories. Equality and hashing use both fields, so instances
 * with the same code and value work interchangeably as map or set keys. The no-argument
 * constructor leaves code 0 and a null value; no is* predicate matches that code, and getName
 * reports it as unknown.
 */
package oracle.spatial.rdf.client.ql;

/**
 * A construct is either a concept or a role.
 * Use the static factory methods to obtain a construct. Note that ExistentialConcept
 * is a subclass of Construct.
 */
public class Construct
{
  protected final int m_type;
  protected final String m_value;
  static final int NAMED_CONCEPT = 1;
  static final int EXISTENTIAL_CONCEPT = 2;
  static final int ROLE = 3;
  static final int INV_ROLE = 4;

  /**
   * This constructor is used to create ExistentialConcept objects only	
   */
  Construct()
  {
    m_type = 0;
    m_value = null;
  }
  
  int getType()
  {
    return m_type;
  }

  String getValue()
  {
    return m_value;
  }
 
  protected Construct(int type, String value)
  {
    super();
    this.m_type = type;
    this.m_value = value;
  }

  boolean isNamedConcept()
  {
    return (m_type == NAMED_CONCEPT) ? true : false;
  }

  boolean isExistentialConcept()
  {
    return (m_type == EXISTENTIAL_CONCEPT) ? true : false;
  }

  boolean isRole()
  {
    return (m_type == ROLE) ? true : false;
  }
  
  boolean isInvRole()
	{
		return (m_type == INV_ROLE) ? true : false;
	}

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + m_type;
    result = prime * result + ((m_value == null) ? 0 : m_value.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Using instanceof rather than a class comparison lets a subclass instance equal a plain
    // Construct when its type code and value fields match.
    if (!(obj instanceof Construct))
      return false;
    Construct other = (Construct) obj;
    if (m_type != other.m_type)
      return false;
    // Two null values count as equal, which agrees with hashCode contributing 0 for a null value.
    if (m_value == null)
    {
      if (other.m_value != null)
        return false;
    }
    else if (!m_value.equals(other.m_value))
      return false;
    return true;
  }

  String getName(int type)
  {
    switch (type)
    {
      case NAMED_CONCEPT:
        return " class ";
      case EXISTENTIAL_CONCEPT:
        return " existential";
      case ROLE :
        return " role ";
      case INV_ROLE :
        return " inv role ";
    }
    return "unknown type";
  }

  @Override
  public String toString()
  {
    return "Construct [m_type=" + getName(m_type) + ", m_value=" + m_value + "]";
  }
  
  public static Construct createRole(String value)
  {
    return new Construct(ROLE, value);
  }
  
  /**
   * The value is tagged INV_ROLE directly, with no toggling as in createInvRole.
   */
  public static Construct createInvRoleFromNamed(String value)
  {
    return new Construct(Construct.INV_ROLE, value);
  }
  
  public static Construct createExistential(Construct c)
  {
    return new ExistentialConcept(c);
  }
  
  public static Construct createNamed(String value)
  {
    return new Construct(NAMED_CONCEPT, value);
  }
  
  public static Construct createInvRole(Construct r)
  {
    // Toggles the role direction and keeps the value: ROLE "p" gives INV_ROLE "p", and that gives
    // ROLE "p" again; any other type code also yields INV_ROLE.
    return (r.m_type == Construct.INV_ROLE) 
        ? new Construct(Construct.ROLE, r.m_value) 
            : new Construct(Construct.INV_ROLE, r.m_value);
  }
  
  
}
