package oracle.apps.bis.pmv.common;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;

public class SortUtil
{

	public static final String RCS_ID="$Header: SortUtil.java 115.11 2002/01/23 13:56:55 pkm ship     $";
	public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");




	/**
	* This method performs a bubble sort operation
    * @param Vector Vector with intermediate results
    * @param uniqueKey
    * @param sortOrder
    * @return Vector with intermediate results in specified sort order
    */
	public static Vector bubbleSort(Vector vector, String uniqueKey, String sortOrder)
	{
	  boolean sortedSwapped = false;
	  // Null or exactly "ASC" sorts ascending; any other value, including "asc", sorts descending.
	  boolean ascending = (sortOrder == null) || (sortOrder.equals("ASC")) ;

		// Sorts the vector in place and returns the same object. Each pass moves the largest
		// remaining entry to index pass, so the inner loop stops short of it. A pass with no swap
		// ends the sort early.
		for (int pass = vector.size(); --pass >= 0; )
		{
			sortedSwapped = false;
			for (int i = 0; i < pass; ++i)
			{
				Hashtable tempHash1 = (Hashtable)vector.elementAt(i);
				Hashtable tempHash2 = (Hashtable)vector.elementAt(i + 1);

				// Swapping only on a strictly positive result keeps entries with equal keys in
				// their original order.
				if (Compare(tempHash1.get(uniqueKey), tempHash2.get(uniqueKey), ascending) > 0)
				{
					vector.setElementAt(tempHash2, i);
					vector.setElementAt(tempHash1, i + 1);
					sortedSwapped = true;
				}
			}
			if (!sortedSwapped)
				break;
		}

		return vector;
	}

  /**
   * Utility method used by bubbleSort.
   * Does the actual comparison for sorting.
   */
	private static int Compare(Object object1, Object object2, boolean ascending)
	{
    // Null or empty values sort after all others when ascending and before them when descending.
    if ((object1 == null || object1.toString().equals("")) && ( object2 == null || object2.toString().equals(""))) //both are null
      return 0;

		if (object1 == null || object1.toString().equals(""))     // first is null
			return (ascending)? 1: -1;

		if (object2 == null || object2.toString().equals(""))     // second is null
			return (ascending)? -1: 1;

		// The type of the first value picks the comparison. Values of any other type compare as
		// equal and keep their order.
		if (object1 instanceof Number)            // number check
		{
			if ((((Number)object1).doubleValue() - ((Number)object2).doubleValue()) > 0)
		  return 1 * ((ascending)?1:-1);
			else if ((((Number)object1).doubleValue() - ((Number)object2).doubleValue()) < 0)
				return -1 * ((ascending)?1:-1);
	    else
		  return 0;
		}

		// Strings compare case-insensitively by their upper-case forms.
		if (object1 instanceof String)
			return (((String)object1).toUpperCase().compareTo(((String)object2).toUpperCase()) * ((ascending)?1:-1)) ;

		if (object1 instanceof java.util.Date)            // date check
		{
			if (((java.util.Date)object1).equals(((java.util.Date)object2)))
				return 0;
			else if (((java.util.Date)object1).after(((java.util.Date)object2)))
        return (ascending)?1:-1;
			else
				return (ascending)?-1:1;
		}

  	return 0;
	}

	public static final int CASE_SENSITIVE = 0;
	public static final int CASE_INSENSITIVE = 1;


}
