/*
 * Rewrites a conjunctive query into a list of conjunctive queries using the TBox. rewrite first
 * drops redundant patterns, then expandQueryIntoUCQ replaces unbound predicates and unbound class
 * objects with TBox constants to get a starting set. A breadth-first queue then turns each fully
 * bound query into one whose pattern slots hold lists of alternative rewritings, and feeds any
 * queries the unifier derives from it back into the queue. Finally, patterns with auxiliary roles
 * are stripped and duplicate queries are removed. The unifier is created on first use and kept in
 * a field, so later rewrite calls on the same instance reuse it.
 */
package oracle.spatial.rdf.client.ql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;
import java.util.Set;

import oracle.spatial.rdf.client.jena.Parameters;
import oracle.spatial.rdf.client.jena.SimpleLog;

/** 
 * Rewrites a conjunctive query into a union of conjunctive queries (UCQ) using the TBox.
 * Queries in which predicate and object are not all bound are passed through without
 * applying the rewrite rules.
 */
public class CoreRewriter
{
   private TBox m_tbox = null;
   static SimpleLog m_log = SimpleLog.getLog(CoreRewriter.class);
   /**
    * Created lazily by rewrite through getUnifier and then reused, so its kind is fixed by the
    * Parameters setting at the time of first use.
    */
   private AbstractUnifier m_opt;

   public CoreRewriter(TBox tbox)
   {
      m_tbox = tbox;
   }

   /**
    * Creates an optimized rewriting of a conjunctive query q (or UCQ).
    * 
    * @param qconj : input (U)CQ
    * @return an optimized  (U)CQ 
    */
   public List<ConjunctiveQuery> rewrite(ConjunctiveQuery qconj)
   {
      m_log.debug("core QL rewrite: starts");

      qconj.classifyTerms();

      //simple cleaning up
      OptimizedUnifier mopt = new OptimizedUnifier(getTbox());
      // Redundancy removal always uses an OptimizedUnifier, whatever the Parameters setting that
      // picks the unifier for the main loop.
      qconj.removeRedundantPatterns(mopt);

      // The returned list starts with qconj itself, followed by every distinct substituted
      // variant.
      List<ConjunctiveQuery> ucq = expandQueryIntoUCQ(qconj);

      // The timer starts after the expansion, so the logged time covers only the queue loop and
      // the final cleanup.
      long start = System.currentTimeMillis();
      Queue<ConjunctiveQuery> queue = new LinkedList<ConjunctiveQuery>();
      queue.addAll(ucq);
      List<ConjunctiveQuery> rewritten_q = new ArrayList<ConjunctiveQuery>();

      // Runs until the unifier stops producing queries; queries produced by unification are
      // rewritten and unified again in turn.
      while (!queue.isEmpty())
      {
         ConjunctiveQuery query = queue.poll();
         query.removeRedundantPatterns(mopt);
         // A query with an unbound predicate or object goes into the result unchanged and is never
         // unified.
         if (!query.isAllPredicateAndObjectBound())
         {
            rewritten_q.add(query);
            continue;
         } else
         {
            // The returned query keeps the head, and each of its slots holds the original pattern
            // plus all of that pattern's rewritings.
            ConjunctiveQuery rewritten_query = applyRewriteRules(query);

            rewritten_q.add(rewritten_query);

            if (m_opt == null)
               m_opt = getUnifier();

            List<ConjunctiveQuery> new_lst = m_opt.unify(rewritten_query);

            rewritten_query.setVisited(true);

            if (new_lst.size() > 0)
            {
               m_log.debug("rewrite: unification produced a number of queries: ", new_lst.size());
               queue.addAll(new_lst);
            }

         }

      }

      // Aux-role patterns are stripped first, so the duplicate check compares queries in the form
      // they will be returned.
      List<ConjunctiveQuery> rewritten_q0 = removeDuplicates(removeAuxRoles(rewritten_q));

      m_log.info("core QL rewrite: done in ", System.currentTimeMillis() - start);

      return rewritten_q0;
   }

   /** 
    * Computes all possible combination of substituting object or predicate terms.
    * 
    * @param qconj 
    * @return list of all queries
    */
   private List<ConjunctiveQuery> expandQueryIntoUCQ(ConjunctiveQuery qconj)
   {
      m_log.debug("expandQueryIntoUCQ: starts");

      List<ConjunctiveQuery> ucq = new ArrayList<ConjunctiveQuery>();
      // queue of queries
      Queue<ConjunctiveQuery> queue = new LinkedList<ConjunctiveQuery>();
      // qconj is both the seed of the queue and the first member of the result; every new variant
      // is queued, so its remaining unbound terms are expanded too, giving all combinations.
      queue.add(qconj);
      ucq.add(qconj);

      while (!queue.isEmpty())
      {
         ConjunctiveQuery query = queue.poll();
         for (int i = 0; i < query.getQueryPatterns().size(); i++)
         {
            // Only the first pattern of each slot is read; an unexpanded query holds exactly one
            // pattern per slot.
            QueryPattern qp = query.getQueryPatterns().get(i).get(0);
            // Example: for pattern (?s ?p ?o), super or inverse properties A and B, and an
            // existential superclass on role R, four variants are queued with ?p set to A, B,
            // rdf:type and R. The rdf:type variant may then satisfy the class-pattern branch below
            // on its own pass.
            if (!qp.getPredicate().isConstant())
            {
               //for all roles p apply p -> p^ 
               for (Construct role : getTbox().getSuperAndInverseProperties())
               {
                  Term replacement = Term.getInstance(Term.CONST, role.getValue());
                  // createNewQuery replaces the variable everywhere, including the head and other
                  // patterns, so joins on it stay consistent.
                  ConjunctiveQuery new_query = createNewQuery(query, qp.getPredicate(), replacement);
                  addQueryIfNotExists(ucq, queue, new_query);
               }

               // for all roles p apply p -> type 
               Term replacement = Term.getRdfTypeInstance();
               ConjunctiveQuery new_query = createNewQuery(query, qp.getPredicate(), replacement);
               addQueryIfNotExists(ucq, queue, new_query);

               //for all roles p apply the roles of existential superclasses
               for (Construct super_class : getTbox().getSupClasses())
               {
                  if (!super_class.isExistentialConcept())
                     continue;
                  replacement = Term.getInstance(Term.CONST, ((ExistentialConcept) super_class).getRole()
                     .getValue());
                  new_query = createNewQuery(query, qp.getPredicate(), replacement);
                  addQueryIfNotExists(ucq, queue, new_query);
               }
            }
            // an unbound class in a class pattern is replaced with the named superclasses
            if (qp.isClassPattern() && !qp.getObject().isConstant() && qp.getPredicate().isConstant())
            {
               //for all named superclasses apply C1,...,Cm
               for (Construct super_class : getTbox().getSupClasses())
               {
                  if (!super_class.isNamedConcept())
                     continue;

                  Term replacement = Term.getInstance(Term.CONST, super_class.getValue());
                  ConjunctiveQuery new_query = createNewQuery(query, qp.getObject(), replacement);

                  addQueryIfNotExists(ucq, queue, new_query);
               }
            }
         }
      }

      // Minus one excludes the input query from the count.
      m_log.debug("expandQueryIntoUCQ: number of queries added: ", ucq.size() - 1);
      m_log.debug("expandQueryIntoUCQ: done ");

      return ucq;
   }

   private void addQueryIfNotExists(List<ConjunctiveQuery> ucq, Queue<ConjunctiveQuery> queue,
      ConjunctiveQuery new_query)
   {
      // Uses ConjunctiveQuery.equals; a query already found is neither added nor queued again,
      // which is what lets the expansion loop finish.
      if (!ucq.contains(new_query))
      {
         ucq.add(new_query);
         queue.add(new_query);
      }

   }

   /**
    * Creates a new query by substituting the term t_old with term t_repl wherever t_old 
    * appears in the query q.
    * @param q - query to be processed
    * @param t_old - term to be replaced
    * @param t_repl - replacement
    * @return new query obtained from applying the substitution rule.
    */
   private ConjunctiveQuery createNewQuery(ConjunctiveQuery q, Term t_old, Term t_repl)
   {
      ConjunctiveQuery new_query = new ConjunctiveQuery(q);

      //before:
      // q(x,y) <- p(x,y)
      //after:
      // q(x,y) <- p^(x,y)

      //SUBSTITUTION : a -> b
      for (int i = 0; i < new_query.getHead().getTerms().size(); i++)
      {
         // Head terms are replaced too, so a projected variable becomes the constant in the new
         // query.
         if (new_query.getHead().getTerms().get(i).equals(t_old))
            new_query.getHead().getTerms().set(i, t_repl);
      }

      for (int i = 0; i < new_query.getQueryPatterns().size(); i++)
      {
         List<QueryPattern> qp_lst = new_query.getQueryPatterns().get(i);
         for (int j = 0; j < qp_lst.size(); j++)
         {
            QueryPattern qp = qp_lst.get(j);
            for (int k = 0; k < qp.getTerms().size(); k++)
            {
               // Matching uses Term.equals, so every occurrence of t_old in subject, predicate or
               // object position is replaced.
               if (qp.getTerms().get(k).equals(t_old))
                  qp.getTerms().set(k, t_repl);
            }
         }
      }
      return new_query;

   }

   /**
    * Removes duplicates from the UCQ.
    */
   private List<ConjunctiveQuery> removeDuplicates(List<ConjunctiveQuery> li)
   {
      // With the optimized unifier, the list is returned as is and no duplicate check is done.
      if (Parameters.getInstance().useOptimizedUnifier())
         return li;

      m_log.debug("remove duplicates: starts");

      List<ConjunctiveQuery> result_qs = new ArrayList<ConjunctiveQuery>();

      // Parallel to result_qs: p_s.get(j) is the comparison key of result_qs.get(j).
      List<List<QueryPattern>> p_s = new ArrayList<List<QueryPattern>>();
      for (int i = 0; i < li.size(); i++)
      {

         ListIterator<List<QueryPattern>> it0 = li.get(i).getQueryPatterns().listIterator();
         List<QueryPattern> curr_p = new ArrayList<QueryPattern>();

         while (it0.hasNext())
         {

            List<QueryPattern> li_qp = it0.next();
            // Sorts the slot in place, so the query's own pattern lists are reordered and the key
            // uses the smallest pattern of each slot.
            Collections.sort(li_qp);
            curr_p.add(li_qp.get(0));
         }

         // Example: slots [[b,a],[c]] with head h give key [a,c,h], and slots [[a],[c]] with head
         // h give the same key, so the later query is dropped and the first one is kept.
         curr_p.add(li.get(i).getHead());
         boolean found = false;

         for (int j = 0; j < result_qs.size(); j++)
         {
            if (p_s.get(j).equals(curr_p))
            {
               //found duplicate if curr_p is visited again
               m_log.debug("removeDuplicateQueries: duplicate query found: ", result_qs.get(j));
               found = true;
            }
         }
         if (!found)
         {
            result_qs.add(li.get(i));
            p_s.add(curr_p);
         }
      }

      m_log.debug("remove duplicates: done");
      return result_qs;
   }

   /** 
    * Given a conjunctive query q, apply all rewrite rules to each of its query patterns.
    * 
    * @param q_0
    * @return query whose pattern lists hold the rewritings of the original patterns
    */
   private ConjunctiveQuery applyRewriteRules(ConjunctiveQuery q_0)
   {
      m_log.debug("applyRewriteRules: starts");

      // A new query is built rather than editing q_0; only the head is copied, and each slot is
      // filled with a fresh rewrite list.
      ConjunctiveQuery result_query = new ConjunctiveQuery();

      result_query.setHead(new QueryPattern(q_0.getHead()));

      int i = 0;

      for (List<QueryPattern> li_qp : q_0.getQueryPatterns())
      {
         // i is 1-based and is used only in debug messages.
         i++;
         // Each input slot is expected to hold one pattern; this is checked only when assertions
         // are enabled.
         assert (li_qp.size() == 1);
         List<QueryPattern> rewrite_list = applyRewriteRulesPattern(li_qp.get(0), i);
         assert (li_qp.size() == 1);
         result_query.getQueryPatterns().add(rewrite_list);
      }
      // The unification variable map is carried over from q_0 so that the unifier can use it on
      // the rewritten query.
      result_query.setUnificationVarMap(q_0.getUnificationVarMap());

      m_log.debug("applyRewriteRules: done");
      return result_query;
   }

   /**
    * Rewrites the pattern into a list. TBox is used here.
    * 
    * @param qry_pattern : to be rewritten
    * @param i : the index of the pattern in the query
    * @return list of rewritings. 
    */
   private List<QueryPattern> applyRewriteRulesPattern(QueryPattern qry_pattern, int i)
   {
      List<QueryPattern> result_lst = new ArrayList<QueryPattern>();
      Queue<QueryPattern> queue = new LinkedList<QueryPattern>();
      queue.add(qry_pattern);
      // The original pattern is always the first entry of the returned list.
      result_lst.add(qry_pattern);

      while (!queue.isEmpty())
      {
         QueryPattern pat = queue.poll();
         // A pattern already marked visited, including an input pattern handled in an earlier
         // call, adds nothing beyond itself.
         if (pat.isVisited())
            continue;

         Term s = pat.getSubject();
         Term p1 = pat.getPredicate();
         Term o = pat.getObject();

         //CLASS RULES #cr1 , #cr2
         if (pat.isClassPattern())
         {
            // Class rules: each named subconcept B of class o gives (s p1 B); each existential
            // subconcept on role R gives (s R ?new), or (?new R s) when R is inverse. Example:
            // with Student and the existential on teaches under Person, the pattern (s p1 Person)
            // adds (s p1 Student) and (s teaches ?v).
            Set<Construct> construct_set = getSubConcepts(o);
            if (construct_set != null)
            {
               Iterator<Construct> it = construct_set.iterator();
               ExistentialConcept ec = null;
               while (it.hasNext())
               {
                  Construct temp = it.next();
                  if (temp.isNamedConcept())
                  {
                     addPatterntoQueueIfNew(new QueryPattern(s, p1, Term.createConst(temp.getValue())), result_lst,
                        queue, i);
                  } else if (temp.isExistentialConcept())
                  {
                     ec = (ExistentialConcept) temp;
                     QueryPattern new_pattern = null;
                     if (ec.getRole().isInvRole())
                     {
                        // A fresh unbound variable stands for the other end of the role, since the
                        // class pattern does not bind it.
                        new_pattern = new QueryPattern(Term.generateUnboundVar(), Term.getInstance(Term.CONST, ec
                           .getRole().getValue()), s);
                     } else
                     {
                        new_pattern = new QueryPattern(s, Term.getInstance(Term.CONST, ec.getRole().getValue()),
                           Term.generateUnboundVar());

                     }
                     addPatterntoQueueIfNew(new_pattern, result_lst, queue, i);
                  }

               }

            }
         }

         //RULE #cr3
         if (pat.isUnboundObjectPropertyPattern())
         {
            // Rule cr3 looks up subconcepts of the existential on p1; a named A gives (s rdf:type
            // A), and an existential on R gives (s R o), or (o R s) when R is inverse, keeping o.
            Construct p = Construct.createExistential(Construct.createRole(p1.getValue().toString()));
            Set<Construct> subConceptSet = getTbox().getSubConceptMap().get(p);
            if (subConceptSet != null)
            {
               Iterator<Construct> it0 = subConceptSet.iterator();
               while (it0.hasNext())
               {
                  Construct element = it0.next();
                  if (element.isNamedConcept())
                  {
                     Term new_term = Term.getInstance(Term.CONST, element.getValue());
                     QueryPattern new_pattern = new QueryPattern(s, Term.getRdfTypeInstance(), new_term);
                     addPatterntoQueueIfNew(new_pattern, result_lst, queue, i);
                  } else if (element.isExistentialConcept())
                  {
                     ExistentialConcept ec = (ExistentialConcept) element;
                     QueryPattern new_pattern = null;
                     if (ec.getRole().isInvRole())
                     {
                        new_pattern = new QueryPattern(o, Term.getInstance(Term.CONST, ec.getRole().getValue()), s);
                     } else
                     {
                        new_pattern = new QueryPattern(s, Term.getInstance(Term.CONST, ec.getRole().getValue()), o);
                     }

                     addPatterntoQueueIfNew(new_pattern, result_lst, queue, i);

                  }
               }
            }
         }

         //ROLE RULES r1, r2
         if (pat.isPropertyPattern())
         {
            // Role rules: a sub-role Q gives (s Q o), or (o Q s) when Q is inverse; inverse roles
            // use the opposite orientation. The new predicate keeps the term type of p1.
            Set<Construct> sub_props_set = getSubProperties(p1);
            if (sub_props_set != null)
            {
               Iterator<Construct> it = sub_props_set.iterator();
               while (it.hasNext())
               {
                  Construct temp = it.next();
                  QueryPattern new_pattern = null;
                  if (temp.isInvRole())
                  {
                     new_pattern = new QueryPattern(o, Term.getInstance(p1.getType(), temp.getValue()), s);
                  } else
                  {
                     new_pattern = new QueryPattern(s, Term.getInstance(p1.getType(), temp.getValue()), o);
                  }
                  addPatterntoQueueIfNew(new_pattern, result_lst, queue, i);
               }
            }

            Set<Construct> inv_props_set = getInvProperties(p1);
            if (inv_props_set != null)
            {
               Iterator<Construct> it = inv_props_set.iterator();
               while (it.hasNext())
               {
                  Construct temp = it.next();
                  QueryPattern new_pattern = null;
                  if (temp.isInvRole())
                  {
                     new_pattern = new QueryPattern(s, Term.getInstance(p1.getType(), temp.getValue()), o);
                  } else
                  {
                     new_pattern = new QueryPattern(o, Term.getInstance(p1.getType(), temp.getValue()), s);
                  }
                  addPatterntoQueueIfNew(new_pattern, result_lst, queue, i);
               }
            }
         }

         // Set after all rules have run. New patterns are already in result_lst, so the contains
         // check stops them from being queued twice, and this flag stops a pattern from being
         // expanded again.
         pat.setVisited(true);
      }
      return result_lst;
   }

   /**
    * 
    * @param qt
    * @param lst
    * @param queue
    * @param index : the index of the original query_pattern to be rewritten
    */
   private void addPatterntoQueueIfNew(QueryPattern qt, List<QueryPattern> lst, Queue<QueryPattern> queue, int index)
   {
      // Uses QueryPattern.equals; a pattern equal to one already listed is neither listed nor
      // queued.
      if (!lst.contains(qt))
      {
         if (m_log.isDebugEnabled())
         {
            m_log.debug("rewrite: Pattern index:" + index + " adding new : " + qt);
         }

         queue.add(qt);
         lst.add(qt);
      }

   }

   TBox getTbox()
   {
      return m_tbox;
   }

   /**
    * Edits li in place and returns the same list.
    */
   private List<ConjunctiveQuery> removeAuxRoles(List<ConjunctiveQuery> li)
   {
      m_log.debug("removeAuxRoles: start");

      ListIterator<ConjunctiveQuery> it = li.listIterator();
      while (it.hasNext())
      {
         ConjunctiveQuery query = it.next();
         ListIterator<List<QueryPattern>> it2 = query.getQueryPatterns().listIterator();
         while (it2.hasNext())
         {
            List<QueryPattern> list = it2.next();
            ListIterator<QueryPattern> itt = list.listIterator();
            while (itt.hasNext())
            {
               QueryPattern qq = itt.next();
               // Alternatives whose predicate value is an auxiliary role are deleted from their
               // slot.
               if (getTbox().getSetAuxRoles().contains(qq.getPredicate().getValue()))
               {
                  itt.remove();
               }
            }
         }

         boolean rm = false;
         Iterator<List<QueryPattern>> list = query.getQueryPatterns().iterator();
         // A slot left empty cannot be matched any other way, so the whole query is dropped.
         while (list.hasNext())
            if (list.next().size() == 0)
            {
               rm = true;
            }

         if (rm)
         {
            if (m_log.isDebugEnabled())
            {
               m_log.debug("removeAuxRoles: empty pattern found, removing query:", query);
            }

            it.remove();
         } else
         {
            // A query with no pattern slots at all is also dropped.
            if (query.getQueryPatterns() == null || query.getQueryPatterns().size() == 0)
            {
               it.remove();
            } else
            /*Check for aux roles in head*/
            {
               boolean contains_aux = false;
               // A head term equal to an auxiliary role would be projected in the output, so such
               // queries are dropped.
               for (Term t : query.getHead().getTerms())
               {
                  if (getTbox().getSetAuxRoles().contains(t.getValue()))
                  {
                     contains_aux = true;
                  }
               }

               if (contains_aux)
               {
                  if (m_log.isDebugEnabled())
                  {
                     m_log.debug("removeAuxRoles: aux role used in projection list, removing query:", query);
                  }

                  it.remove();
               }
            }
         }

      }
      m_log.debug("removeAuxRoles: done");

      return li;
   }

   private AbstractUnifier getUnifier()
   {
      AbstractUnifier unifier = null;
      // The simple unifier is paired with removeDuplicates doing real work, since that step is
      // skipped when the optimized unifier is chosen.
      if (Parameters.getInstance().useOptimizedUnifier())
      {
         unifier = new OptimizedUnifier(getTbox());
      } else
      {
         unifier = new SimpleUnifierImpl();
      }

      return unifier;

   }

   /**
    * The predicate value is wrapped as a role Construct for the TBox lookup; the result may be
    * null, and callers check for that.
    */
   private Set<Construct> getInvProperties(Term p)
   {
      Construct p_c = Construct.createRole(p.getValue().toString());
      return getTbox().getInvRoles(p_c);
   }

   private Set<Construct> getSubProperties(Term p)
   {
      Construct p_c = Construct.createRole(p.getValue().toString());
      return getTbox().getSubRoles(p_c);
   }

   /**
    * The object value is wrapped as a named concept; a null result means no subconcepts, and the
    * caller checks for it.
    */
   private Set<Construct> getSubConcepts(Term o)
   {
      Construct c = Construct.createNamed(o.getValue().toString());
      return getTbox().getSubConcepts(c);
   }

}
