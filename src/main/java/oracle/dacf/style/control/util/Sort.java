package oracle.dacf.style.control.util;

import java.util.Random;

/**
 * This class has routines used to perform simple sorts for data collections.
 *
 */
public abstract class Sort {

    /**
     * A quick sort method that accepts a Comparator to compare the object and
     * perform the sort accordingly.  The List is sorted within the "array".
     *
     * @param array - a List of object to sort
     * @param numEntries - The sort stops at this point in array.
     * @param comp - A comparator that is responsible for comparing the
     * entities we are sorting.
     */
    public static void qSort(Object[] array, int numEntries, Comparator comp) {
        // Sorts indexes 0 to numEntries-1 in place. With 0 or 1 entries nothing happens.
        // numEntries must not exceed the array length.
        Sort._qSort(array, 0, numEntries - 1,  comp);
    }


    private static void _qSort(Object[] a, int p, int r, Comparator comp) {
        if (p < r) {
            int q = _qSortPartition(a, p, r, comp);
            // Hoare partitioning returns a split point q with p <= q < r, so the left range
            // includes q and both ranges shrink.
            _qSort(a, p, q, comp);
            _qSort(a, q + 1, r, comp);
        }
    }

    private static int _qSortPartition(Object[] a, int p, int r, Comparator comp) {

        //_random used as a quick and dirty way to select "o" (the pivot) to compare against 
        int ran = (_random.nextInt()) % (r - p + 1);
        // nextInt() % n lies in -(n-1)..(n-1), so negating gives an index in 0..n-1. For example,
        // -7 % 3 = -1 becomes 1. The chosen pivot is swapped to a[p].
        if (ran < 0)
            ran = -ran;
        Object swap = a[p];
        a[p] = a[p+ran];
        a[p+ran] = swap;
        
        Object o = a[p];  // randomly chosen pivot
        int i = p-1;
        int j = r+1;
        
      while (true) {
        j = j - 1;
        // j steps down to an element no greater than the pivot, then i steps up to one no smaller.
        // The comparator must be consistent or these scans can run past the range.
        if (comp.compare(a[j], o) <= 0){
          do {
            i = i + 1;
          } while (comp.compare(a[i], o) < 0);
          if (i < j) {
            swap=a[i];
            a[i]=a[j];
            a[j]=swap;
          }else {
              return j;
          }
        }
      }
    }

    private static final Random _random = new Random(); 
}
