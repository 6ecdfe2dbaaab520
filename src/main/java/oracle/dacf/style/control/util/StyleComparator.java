/*
 * Orders Style objects for Sort by name, ignoring case by upper-casing both names. Only BY_NAME
 * (-1) orders anything; any other sort method makes every pair compare equal.
 */
package oracle.dacf.style.control.util;

import oracle.dacf.style.Style;

/**
 * A comparator implementation that allows style entities to be sorted.
 *
 */

public class StyleComparator implements Comparator {
    public final static int BY_NAME = -1;
    private int _sortMethod;
    public StyleComparator() {
        _sortMethod = BY_NAME;
    }
    public StyleComparator(int sortMethod) {
        _sortMethod = sortMethod;
    }
    protected void setSortMethod (int sortMethod) {
        _sortMethod = sortMethod;
    }
    public int compare(Object itemA, Object itemB) {
    	// Both arguments must be Style; "abc" against "ABD" gives "ABC".compareTo("ABD"), which is
    	// -1.
    	String cA = ((Style) itemA).getName().toUpperCase();
    	String cB = ((Style) itemB).getName().toUpperCase();

        switch (_sortMethod) {
        case BY_NAME:
            return (cA.compareTo(cB));
        }
        return 0;
    }
} // class StyleComparator
