/*
 * Presents an array, a List or an Iterator of triples as one Iterator, and counts how many times
 * next has been called. The chosen factory method sets exactly one source field. hasNext and next
 * test the fields in the order list, array, iterator.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Triple;

import java.util.Iterator;
import java.util.List;

public class TripleSource implements Iterator {
  static SimpleLog log = SimpleLog.getLog( TripleSource.class );

  private Triple[] tripleArray = null;
  private List tripleList = null;
  private Iterator tripleIterator = null;
  /**
   * Next index for list and array sources, and the count of next calls for every source.
   */
  private int idx = 0;

  private TripleSource( Triple[] tarray ) {
    log.debug( "TripleSource: takes an array" );
    tripleArray = tarray;
    idx = 0;
  }

  private TripleSource( Iterator ti ) {
    log.debug( "TripleSource: takes an iterator" );
    tripleIterator = ti;
    idx = 0;
  }

  private TripleSource( List list ) {
    log.debug( "TripleSource: takes a list" );
    tripleList = list;
    idx = 0;
  }

  public static TripleSource createInstance( Triple[] tarray ) {
    return new TripleSource( tarray );
  }

  public static TripleSource createInstance( List list ) {
    return new TripleSource( list );
  }

  public static TripleSource createInstance( Iterator ti ) {
    return new TripleSource( ti );
  }

  public boolean hasNext() {
    if (tripleList != null) {
      // When every field is null, as with a null argument, execution reaches the final else and
      // returns false.
      return (tripleList.size() > idx);
    }
    else if (tripleArray != null) {
      return (tripleArray.length > idx);
    }
    else if (tripleIterator != null) {
      return tripleIterator.hasNext();
    }
    else {
      log.fatal( "hasNext: should not get here" );
      return false;
    }
  }

  public Object next() {
    // The count goes up before the element is fetched, so a call past the end still counts and
    // then throws from the list or array access.
    int icurrent = idx++;

    if (tripleList != null) {
      return tripleList.get( icurrent );
    }
    else if (tripleArray != null) {
      return tripleArray[icurrent];
    }
    else if (tripleIterator != null) {
      return tripleIterator.next();
    }
    else {
      log.fatal( "next: should not get here" );
      return null;
    }
  }

  /************************ how many inputs have already been provided ****************/
  public int getTriplesProvided() {
    // For an iterator source this counts next calls, not the iterator's own position.
    return idx;
  }

  public void remove() {
    throw new UnsupportedOperationException( "TripleSource: not supported" );
  }
}
