/*
 * Wraps an iterator of Jena triples and yields only the triples that canStay accepts. These drop
 * self-references such as C subClassOf C, subclass-of-owl:Thing statements, owl:Nothing
 * disjointness and subclass statements, and urn:x-hp-direct-predicate triples. hasNext reads ahead
 * from the delegate until a triple is accepted and caches it in nextObj. next returns that cached
 * triple, or scans ahead itself when nothing is cached. Each returned triple passes through
 * mapBack, which turns URIs listed in the optional mapping back into blank nodes. Every element
 * must be a Triple whose predicate is a URI, because canStay casts it and calls getURI on the
 * predicate.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdf.model.AnonId;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

class TripleFilter implements Iterator {
  static SimpleLog log = SimpleLog.getLog( TripleFilter.class );

  // to convert back blank node if a blank node is marked in mapping
  private Map mapping = null;

  /**
   * Keys are URI strings and values are blank-node id strings. The mapping is applied in next, so
   * only triples returned after this call are affected.
   */
  public void setMapping( Map map ) {
    mapping = map;
  }

  public void remove() {
    throw new UnsupportedOperationException( "TripleFilter: not supported" );
  }

  private Iterator it = null;

  private TripleFilter( Iterator delegate ) {
    it = delegate;
    // The delegate may be null, and then hasNext returns false and next throws.
    hasNextAndNotYetConsumed = false;
  }

  public static TripleFilter createInstance( Iterator delegate ) {
    return new TripleFilter( delegate );
  }

  // to cache the "next"
  private boolean hasNextAndNotYetConsumed = false;
  /**
   * Holds the triple read ahead by hasNext. It is meaningful only while hasNextAndNotYetConsumed
   * is true.
   */
  private Object nextObj = null;

  
  /**
   * Returns false for the listed redundant patterns and true for anything else. For example, (C
   * owl:equivalentClass C) and (D rdfs:subClassOf owl:Thing) are dropped, while (C rdfs:subClassOf
   * D) stays.
   */
  boolean canStay(Object obj) {
    Triple triple = (Triple)obj;

    // check all the triples
    if (triple.getSubject().isURI() && triple.getSubject().getURI().equals( "http://www.w3.org/2002/07/owl#Nothing" ) ) {
      // With owl:Nothing as subject, only disjointWith and subClassOf are dropped. Other
      // predicates continue to the later checks.
      if (triple.getPredicate().getURI().equals( "http://www.w3.org/2002/07/owl#disjointWith")) {
        log.debug( "canStay: skip ", triple.toString() );
        return false; // do not stay
      }
      else if (triple.getPredicate().getURI().equals( "http://www.w3.org/2000/01/rdf-schema#subClassOf")) {
        log.debug( "canStay: skip ", triple.toString() );
        return false; // do not stay
      }
    }
    
    if (triple.getPredicate().getURI().equals( "http://www.w3.org/2002/07/owl#disjointWith") &&
        triple.getObject().isURI() &&
        triple.getObject().getURI().equals("http://www.w3.org/2002/07/owl#Nothing")) {
      log.debug( "canStay: skip ", triple.toString() );
      return false;      
    }
    
    // Self-reference is judged by comparing the Node toString forms, and only when both ends are
    // URIs.
    if (triple.getPredicate().getURI().equals( "http://www.w3.org/2002/07/owl#equivalentClass" )  &&
        triple.getSubject().isURI() &&
        triple.getObject().isURI() && 
        triple.getSubject().toString().equals(triple.getObject().toString())
        ) {
        log.debug( "canStay: skip ", triple.toString() );
        return false; // do not stay        
      }
    
    if (triple.getPredicate().getURI().equals( "http://www.w3.org/2002/07/owl#equivalentProperty" )  &&
        triple.getSubject().isURI() &&
        triple.getObject().isURI() && 
        triple.getSubject().toString().equals(triple.getObject().toString())
        ) {
        log.debug( "canStay: skip ", triple.toString() );
        return false; // do not stay        
      }
    
    if (triple.getPredicate().getURI().equals( "http://www.w3.org/2000/01/rdf-schema#subClassOf" ) ) {
      if (triple.getSubject().isURI() &&
          triple.getObject().isURI() && 
          triple.getSubject().toString().equals(triple.getObject().toString())
          ) {
        log.debug( "canStay: skip ", triple.toString() );
        return false; // do not stay
      }
      
      // A subclass of owl:Thing is dropped whatever the subject is, including a blank node.
      if (triple.getObject().isURI() && 
          triple.getObject().getURI().equals("http://www.w3.org/2002/07/owl#Thing")) {
        log.debug( "canStay: skip ", triple.toString() );
        return false;
      }      
    }
    
    // a property declared as sub property of itself
    if (triple.getPredicate().getURI().equals( "http://www.w3.org/2000/01/rdf-schema#subPropertyOf" )  &&
        triple.getSubject().isURI() &&
        triple.getObject().isURI() && 
        triple.getSubject().toString().equals(triple.getObject().toString())
        ) {
        log.debug( "canStay: skip ", triple.toString() );
        return false; // should not include
    }
    
    // skip this
    if (triple.getPredicate().getURI().startsWith("urn:x-hp-direct-predicate:")) {
      log.debug("canStay: skip direct ", triple.toString() );
      return false;
    }
    
    return true;
  }
  
  /**
   * Subject and object are replaced independently. The object step builds on ttret, so both change
   * when both match. For example, mapping {"u1"→"b1"} turns (u1 p u1) into (_:b1 p _:b1).
   */
  private Triple mapBack(Triple triple) {
    if (mapping == null) {
      return triple;
    }

    Triple ttret = triple;
    if (triple.getSubject().isURI()) {
      String szURI = triple.getSubject().getURI();
      if (mapping.containsKey( szURI )) {
        String szValue = (String)mapping.get( szURI );
        // blank node
        log.debug( "mapBack: from sub ", szURI + " => " + szValue);
        ttret = Triple.create( Node.createAnon( AnonId.create(szValue) ), triple.getPredicate(), triple.getObject() );
      }
    }
    
    if (triple.getObject().isURI()) {
      String szURI = triple.getObject().getURI();
      if (mapping.containsKey( szURI )) {
        String szValue = (String)mapping.get( szURI );
        // blank node
        if (log.isDebugEnabled()) {
          log.debug( "mapBack: from obj ", szURI + " => " + szValue);
        }
          
          ttret = Triple.create( ttret.getSubject(), ttret.getPredicate(), Node.createAnon(AnonId.create(szValue)) );
      }
    }

    return ttret;
  }

  public boolean hasNext() {
    // Returns false only when nothing is cached and the delegate is exhausted.
    if (it == null || (!hasNextAndNotYetConsumed && !it.hasNext())) return false; // no more
    else {
      if (hasNextAndNotYetConsumed)
        return true; // call next() would get it
      else {
        // do forward a little bit
        while (it.hasNext()) {
          // Rejected triples are consumed and discarded. If the loop runs out, hasNext falls
          // through to false.
          nextObj = it.next();

          // check all the triples
          if (canStay( nextObj )) { 
            hasNextAndNotYetConsumed = true;
            return true; // call next() will get it
          }
        }
      }

      // has no more
      return false;
    }
  }

  public Object next() {
    if (it == null)
      throw new NoSuchElementException( "Null iterator" );
    else {
      // Clearing the flag makes the following call read past the triple handed out now.
      if (hasNextAndNotYetConsumed) {
        hasNextAndNotYetConsumed = false;
        return mapBack((Triple)nextObj);
      }
      else {
        // do forward a little bit
        while (it.hasNext()) {
          nextObj = it.next();

          // check all the triples
          if (canStay( nextObj ) ) {
            hasNextAndNotYetConsumed = false;
            return mapBack((Triple)nextObj);
          }
        }
      }

      // Reached when the delegate runs out before any triple passes canStay.
      throw new NoSuchElementException( "No more." );
    }
  }

}
