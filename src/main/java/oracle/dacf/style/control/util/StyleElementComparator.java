/*
 * Orders StyleElement objects for Sort by display name, ignoring case by upper-casing both names.
 * With BY_NAME (-1) the names decide; any other sort method returns 0 for every pair.
 */
package oracle.dacf.style.control.util;

import oracle.dacf.style.StyleElement;

/**
 * A comparator implementation that allows style elements to be sorted.
 *
 */

public class StyleElementComparator implements Comparator {
    public final static int BY_NAME = -1;
    private int _sortMethod;
    public StyleElementComparator() {
        _sortMethod = BY_NAME;
    }
    public StyleElementComparator(int sortMethod) {
        _sortMethod = sortMethod;
    }
    protected void setSortMethod (int sortMethod) {
        _sortMethod = sortMethod;
    }

  public int compare(Object itemA, Object itemB) {
    	// Arguments that are not StyleElement cause a ClassCastException; display names differing
    	// only in case compare as 0.
    	String cA = ((StyleElement) itemA).getDisplayName().toUpperCase();
    	String cB = ((StyleElement) itemB).getDisplayName().toUpperCase();

        switch (_sortMethod) {
        case BY_NAME:
            return (cA.compareTo(cB));
        }
        return 0;
    }
} // class StyleElementComparator
