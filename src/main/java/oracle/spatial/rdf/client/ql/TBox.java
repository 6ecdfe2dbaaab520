package oracle.spatial.rdf.client.ql;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The OWL 2 QL axioms of a graph, as TBoxLoader reads them: concept inclusions (sub ⊑ super),
 * role inclusions and inverse roles. A qualified existential C ⊑ ∃P.B is kept through a fresh
 * auxiliary role A: C ⊑ ∃A, A ⊑ P and ∃A⁻ ⊑ B; CoreRewriter drops patterns over auxiliary roles
 * from the final rewriting.
 */
public class TBox
{
   static final String AUX_ROLE_SUFFIX = "#__aux_role_";

   /** super concept -> its direct sub concepts */
   private final Map<Construct, Set<Construct>> m_subConceptMap = new HashMap<Construct, Set<Construct>>();
   /** super role -> its direct sub roles */
   private final Map<Construct, Set<Construct>> m_subRoleMap = new HashMap<Construct, Set<Construct>>();
   /** role -> its inverse roles */
   private final Map<Construct, Set<Construct>> m_roleInverseMap = new HashMap<Construct, Set<Construct>>();
   /** concept -> the auxiliary roles made for its qualified existentials */
   private final Map<Construct, Set<String>> m_auxRoleMap = new HashMap<Construct, Set<String>>();
   private final Set<String> m_auxRoles = new HashSet<String>();

   private final Set<Construct> m_supClasses = new LinkedHashSet<Construct>();
   private final Set<Construct> m_superAndInverseProperties = new LinkedHashSet<Construct>();

   private static void insert(Map<Construct, Set<Construct>> map, Construct key, Construct value)
   {
      Set<Construct> set = map.get(key);
      if (set == null)
      {
         set = new LinkedHashSet<Construct>();
         map.put(key, set);
      }
      set.add(value);
   }

   /** Records sub ⊑ sup for two concepts (named or existential). */
   public void insertInSubConceptMap(Construct sub, Construct sup)
   {
      insert(m_subConceptMap, sup, sub);
      m_supClasses.add(sup);
   }

   /** Records sub ⊑ sup for two roles. */
   public void insertInSubRoleMap(Construct sub, Construct sup)
   {
      insert(m_subRoleMap, sup, sub);
      m_superAndInverseProperties.add(sup);
   }

   /** Records that inv is an inverse of role. */
   public void insertInRoleInverseMap(Construct role, Construct inv)
   {
      insert(m_roleInverseMap, role, inv);
      m_superAndInverseProperties.add(role);
   }

   /** Records c ⊑ ∃property.filler through a fresh auxiliary role. */
   public void addQSVF(Construct c, String property, String filler)
   {
      String aux = property + AUX_ROLE_SUFFIX + m_auxRoles.size();
      m_auxRoles.add(aux);
      Set<String> roles = m_auxRoleMap.get(c);
      if (roles == null)
      {
         roles = new LinkedHashSet<String>();
         m_auxRoleMap.put(c, roles);
      }
      roles.add(aux);

      Construct auxRole = Construct.createRole(aux);
      insertInSubConceptMap(c, Construct.createExistential(auxRole));
      insertInSubRoleMap(auxRole, Construct.createRole(property));
      insertInSubConceptMap(Construct.createExistential(Construct.createInvRoleFromNamed(aux)),
         Construct.createNamed(filler));
   }

   public Map<Construct, Set<Construct>> getSubConceptMap()
   {
      return m_subConceptMap;
   }

   /** Direct sub concepts of c, or null. */
   public Set<Construct> getSubConcepts(Construct c)
   {
      return m_subConceptMap.get(c);
   }

   /** Direct sub roles of r, or null. */
   public Set<Construct> getSubRoles(Construct r)
   {
      return m_subRoleMap.get(r);
   }

   /** Inverse roles of r, or null. */
   public Set<Construct> getInvRoles(Construct r)
   {
      return m_roleInverseMap.get(r);
   }

   /** Every concept that is the super concept of some inclusion. */
   public Set<Construct> getSupClasses()
   {
      return m_supClasses;
   }

   /** Every role that is the super role of some inclusion or has an inverse. */
   public Set<Construct> getSuperAndInverseProperties()
   {
      return m_superAndInverseProperties;
   }

   /** The direct sub constructs of a concept or a role; never null. */
   public Set<Construct> getDirectSubConstructs(Construct c)
   {
      Set<Construct> set = c.isRole() || c.isInvRole() ? m_subRoleMap.get(c) : m_subConceptMap.get(c);
      return set == null ? Collections.<Construct>emptySet() : set;
   }

   /** The auxiliary roles made for the qualified existentials of c; never null. */
   public Set<String> getAuxRoles(Construct c)
   {
      Set<String> set = m_auxRoleMap.get(c);
      return set == null ? Collections.<String>emptySet() : set;
   }

   /** Every auxiliary role name. */
   public Set<String> getSetAuxRoles()
   {
      return m_auxRoles;
   }

   @Override
   public String toString()
   {
      return "TBox [concepts=" + m_subConceptMap + ", roles=" + m_subRoleMap + ", inverses="
         + m_roleInverseMap + ", aux=" + m_auxRoleMap + "]";
   }
}
