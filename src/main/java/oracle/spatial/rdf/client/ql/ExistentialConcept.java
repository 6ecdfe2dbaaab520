/*
 * Represents an existential restriction over a role, stored as a Construct built with no value of
 * its own. Equality and hashing use only the type and the role, so an instance built just for a
 * lookup matches a stored key such as in the TBox sub-concept map.
 */
package oracle.spatial.rdf.client.ql;

class ExistentialConcept
  extends Construct
{
  //we use Construct type to represent roles
  private final Construct m_role;

  ExistentialConcept(Construct r)
  {
    // No value is passed to the parent; the concept's identity comes from m_role alone.
    super(2, null);

    m_role = r;
  }

  Construct getRole()
  {
    return m_role;
  }

  @Override
  public int hashCode()
  {
    int result = 1;
    result = 31 * result + getType();
    result = 31 * result + ((m_role == null) ? 0 : m_role.hashCode());

    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (!(obj instanceof ExistentialConcept))
      return false;
    ExistentialConcept other = (ExistentialConcept)obj;

    if (m_type != other.m_type)
      return false;
    if (m_role == null)
    {
      if (other.m_role != null)
      {
        return false;
      }
    } else if (!m_role.equals(other.m_role))
      return false;
    return true;
  }

  @Override
  public String toString()
  {
    return "ExistentialConcept [role=" + m_role + "]";
  }
}
