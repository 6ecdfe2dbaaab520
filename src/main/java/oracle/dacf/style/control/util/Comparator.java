package oracle.dacf.style.control.util;

/**
 * An interface used by the {@link Sort} class to compare two objects in order
 * to sort them.
 *
 */
public interface Comparator {
  
  /**
   * Compare two entities and return an integer representing their 'sorted'
   * order.
   * @param a - first entity
   * @param b - second entity
   * @return a negative value if a is less than b,
   *          0 if a equals b,
   *          a positive value if a is greater than b
   */

  public int compare(Object a, Object b);

}
