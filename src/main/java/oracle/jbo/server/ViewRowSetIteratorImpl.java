package oracle.jbo.server;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.AttributeDef;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.DeleteEvent;
import oracle.jbo.InsertEvent;
import oracle.jbo.InvalidOperException;
import oracle.jbo.InvalidParamException;
import oracle.jbo.JboEvent;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.NavigationEvent;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.ScrollEvent;
import oracle.jbo.UpdateEvent;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.RowSetIteratorHelper;
import java.util.NoSuchElementException;

public class ViewRowSetIteratorImpl extends RowSetIteratorHelper implements RowSetIterator 
{ 
 protected ViewRowSetImpl mViewRowSet;        /* view row set (collection of view rows) */
 protected int mViewSize = 1;                 /* size of the visible view row set range */
 private boolean mIsDefaultRSI = false; 
 private boolean mRefresh;                    /* refresh pending (cleared on next fetch) */
 private Vector mChangedRows;                 /* rows changed since refresh for next */
 private Hashtable mColumnChanges;            /* columns changed per row since refresh */ 
 private Vector mDetailRowSets;               /* rowsets for detail viewobjects */
 private int mTopRowIndex;                    /* index of the first row in the range */
 private int mSize = 0;                       /* rows fetched (may be more in query) */
 private int mCurrentRowIndex;                /* index of current in row set */
 private Row mPreviousCurrentRow;             /* row that was current before the current one */
 private int mPreviousCurrentRowIndex;        /* index of previous current row */
 private int mPreviousViewSize;               /* ViewSize at time of previous move */
 private boolean mAtCrackBeyondLast = false;  /* set once next() has moved past the last row */
 private int mBeyondAbsIndex = -1;
 // currentRowSlot values: 0=onRow, 1=deleted, 2=beforeFirst, 3=afterLast
 private int mCurrentRowSlot = 2;             /* state of current row pointer */
 private Hashtable mRowEvents = new Hashtable(4); /* Hashtable key=Row values=Vector of events */

 
 static final String MTH_scrollRangeTo = "ViewRowSetIteratorImpl.scrollRangeTo";
 static final String MTH_insertRowAtRangeIndex = "ViewRowSetIteratorImpl.insertRowAtRangeIndex";
 static final String MTH_ensureInRange = "ViewRowSetIteratorImpl.ensureInRange";
 
 public ViewRowSetIteratorImpl(ViewRowSetImpl view) {
   initViewRowSetIteratorImpl(view);      
 }


 public ViewRowSetIteratorImpl(ViewRowSetImpl view, String name, boolean isDefaultRSI) {
   mIsDefaultRSI = isDefaultRSI;    
   setName(name);
   initViewRowSetIteratorImpl(view);
 } 

 /**
  * Initialize the RSI
  * @param view Initiating view rowset
  */ 
 private void initViewRowSetIteratorImpl(ViewRowSetImpl view) {
   mViewRowSet = view;
   mChangedRows = new Vector();
   mColumnChanges = new Hashtable();
   mDetailRowSets = new Vector();
   mRefresh = true;  // refresh on next fetch
   mCurrentRowSlot = 2;      // init to beforeFirst.
   mTopRowIndex = -1; // -1 means scrollRange not called (default is all fetch rows).
   mCurrentRow = null;
   mCurrentRowIndex = -1;
   mPreviousCurrentRow = null;
   mPreviousCurrentRowIndex = -1;
   mPreviousViewSize = -1;
   view.addViewRowSetIteratorImpl(this);
 }

 public ViewObject getViewObject() {
   return mViewRowSet.getViewObjectImpl();
 }    
      
 public ViewRowSetImpl getRowSetImpl() {
   return mViewRowSet;
 }
    
 public RowSet getRowSet() {
   return mViewRowSet.getRowSet();
 }    
    
 public boolean isDefaultRSI() {
   return mIsDefaultRSI;
 }
  
 public  RowSetIterator getRowSetIterator(){
   if(mIsDefaultRSI){
    return mViewRowSet.getRowSetIterator();
   }  
   return this; 
 }    

 /**
  * Notify the RSI that the parent rowset is closing.
  * This object becomes unusable (cannot inflate in memory).
  */ 
 void close() {
   if (mViewRowSet != null) {
     // mViewRowSet is cleared before refresh so ensureRefreshed returns without fetching. The
     // forced reset still clears all state. A second close does nothing.
     mViewRowSet = null;
     refresh(true, true);
     if (listeners != null) {
       listeners.removeAllElements();
       listeners = null;
     }
   }
 }


 /**
  * Set the view size, and return the view size result.
  * @return the view size result.
  */ 
 public int setRangeSize(int newViewSize) {

   // Forward-only row sets accept range sizes of 1 or less, which includes -1.
   if (mViewRowSet.isForwardOnly() && newViewSize > 1)  {
     throw(new oracle.jbo.InvalidOperException(CSMessageBundle.class,
                                               "25011",
                                               new Object[]{mViewRowSet.getName()}));
   }
  
   if (newViewSize != mViewSize) {
     int vsize = mViewSize;
     mViewSize = newViewSize;

     // Refetch the range with the new size
     if (mTopRowIndex != -1) {

       /** Reset array to allow for growth or allow detection of EOF */
       if (mViewSize == -1) {
         // A range size of -1 shows every row, so the range restarts at the first row.
         mTopRowIndex = 0;
       }
       mSize = 0;
       ensureRefreshed(false);
            
       // When the range grows near the end of the set, the start moves back so the larger range is
       // filled. Example: top 8, 10 rows, size 3 -> 5: the refetch from 8 finds 2 rows, the top
       // moves to 5, and rows 5..9 fill it.
       if (mViewSize != -1 && mTopRowIndex > 0 && newViewSize > vsize) {
         if (mSize < newViewSize) {
           mTopRowIndex -= (newViewSize - mSize);
           if (mTopRowIndex < 0) {
             mTopRowIndex = 0;
           }
           mSize = 0;
           ensureRefreshed(false);
         }
       }
     }
   }
   return mViewSize;
 }

 /**
  * Get the view size.
  * @return the view size
  */ 
 public int getRangeSize() {
   return mViewSize;
 }

 /**
  * Retrieve the number of rows that have been fetched.
  *
  * @return the number of rows fetched by this rowset
  */ 
 public int getFetchedRowCount() {
   // before the first query the row set has no collection yet
   mViewRowSet.ensureStorage();
   return mViewRowSet.getQueryCollection().getFetchedRowCount();
 }

 /**
  * Returns the view rows found by the underlying query for this view instance.
  *
  * @return the number of rows found by the underlying query for this view instance
  */  
 public int getRowCount() { 
   return getRowSetImpl().getRowCount();
 }

 /**
  * Returns the number of rows starting at the range start index.  This will
  * return the number of rows that are currently displayable in the range.
  */ 
 public int getRowCountInRange() {
   ensureRefreshed(false);
   return mSize;
 } 

 
  /**
   * Returns the row indexed (from first ordinal in range) 
   * starting at zero.
   * @param index starting at ordinal 0 for first row in the set
   * @return the row for the supplied index
   *
   */     
 public Row getRowAtRangeIndex(int index) {
   if(index < mSize){
    return getRowInternal(index + mTopRowIndex);
   }
   return null; 
 } 
  
 
 /**
  * Returns the row identified by the supplied key.
  * @return the row identified by the supplied key
  * @param key
  *
  */     
 public Row getRow(Key key) {
  return getRowSetImpl().getRow(key);
 }

 /**
  * Returns the row identified by the supplied row handle.
  * @return the row identified by the supplied row handle
  * @param aHandle Key identifying the Row
  *
  */   
  public Row getRowFromHandle(Object aHandle) {
   return getRowSetImpl().getRowFromHandle(aHandle);
  }

 /**
  * Removes an associated row handle from the base rowset iterator.
  * @param aHandle Object Key associated with the Row reference
  *
  */   
  public void removeRowHandle(Object aHandle) {
   getRowSetImpl().removeRowHandle(aHandle);
  }  
  
 
  /**
   * Returns an array of Row objects identified by the Key supplied.
   * @return array of Row objects identified by the Key supplied.
   * @param key
   *
   */ 
 public Row[] findByKey(Key key, int aMaxRows) {
   return getRowSetImpl().findByKey(key, aMaxRows);           
 } 
  
  
 /**
  * Return the current row.
  * @return Current row
  */ 
 public synchronized Row getCurrentRow() {
   return mCurrentRow;
 }


 /** 
  * Get the slot state of the current row
  * @return the current slot state
  */ 
 public int getCurrentRowSlot() {
   return mCurrentRowSlot;
 }


 /**
  * Set the current row 
  * @param row the row to make current 
  * @return whether the row was found in the set
  *
  */ 
 public boolean setCurrentRow(Row row) {
   int index;
   
   // An unchanged row returns true and fires no event. A row not in the set is rejected by
   // internalSetCurrentRow with false.
   if (row == mCurrentRow) {
    return true;
    }
   index = getRowSetImpl().getQueryCollection().indexOf(row);
   if (index >= 0)
   {
     validateCurrentRow(index);
   }
   return internalSetCurrentRow(index, true);
 }

 /**
  * Set the current row by it's index in the view instance.
  * The index is relative to the first row in the view instance range.
  * The index must be between 0 and ViewSize.
  * @param index position of row in result set
  * @return true if passed index can be found
  */

 public boolean setCurrentRowAtRangeIndex(int index) {   
   if ((index >= 0) &&
       (mViewSize == -1 || index < mViewSize)) {

     ensureRefreshed(false);
     
     int absIndex = mTopRowIndex < 0 ? index : index + mTopRowIndex;

     // A deleted current row (slot 1) keeps its index, so the same index is still a move to the
     // row now at that position.
     if(absIndex != mCurrentRowIndex || 
        mCurrentRowSlot == 1){
        if(absIndex >= 0) { //don't need to do this if we're going to no current row
         validateCurrentRow(absIndex);
         }
        return internalSetCurrentRow(absIndex, true);          
     }
     else{
      return true;
    } 
    }
   return false;
 }


 QueryCollection getQueryCollection() {
  return mViewRowSet.getQueryCollection();
 }
 

 /**
  * Return the current absolute (master) row index
  * @return index index of the current row.
  */   
 public int getCurrentRowIndex() {
  return mCurrentRowIndex;
 }

 /**
  * Returns the index of the row within the range, or -1 if it is not in the range.
  */
 public int getRangeIndexOf(Row row) {
   int absRowIndex;
   for (int i = 0; i < mSize; i++) {
     absRowIndex = mTopRowIndex + i;
     if(row == getRowSetImpl().getRow(absRowIndex)){
      return i;
     }
   }
   return -1;
 }
      
      
 /**
  * Attempt to scroll the current view by relative rows (positive or negative).
  * No exception thrown if scroll not possible - returns actual scroll amount.
  * @param scrollBy number of rows to scroll (+ or -)
  * @return number of rows actually scrolled
  */ 
 public int scrollRange(int scrollBy) {
   if (scrollBy == 0 ) {
     return 0;
   }

   if (mViewRowSet.isForwardOnly() && scrollBy < 0) {
     throw(new oracle.jbo.InvalidOperException(CSMessageBundle.class,
                                               "25011",
                                               new Object[]{mViewRowSet.getName()}
                                               ));
   }
   
   int origRangeStart = mTopRowIndex;
   int scrolled = 0;

   // With a range size of -1 every fetched row is in the range, so there is nothing to scroll.
   if (mViewSize == -1) { // No effect when set to all.
     return 0;
   }

   // Nothing in the range, so nothing to scroll down to.
   if ((mSize == 0) && (scrollBy > 0))
     return 0;

   // If the whole fetched row set is already in the range, there is nothing to scroll.
   if (mViewRowSet.getQueryCollection().isFetchComplete() && 
       mSize >= getFetchedRowCount()) {
     return 0;
    }

   if (scrollBy < 0){
     // Scroll "up"

     // anything to scroll back to?
     if (mTopRowIndex == 0) {
       return 0;
     }
     else if (mTopRowIndex + scrollBy < 0) {
       // Upward scrolling clamps at the first row. Example: top 3 with scrollBy -5 scrolls by -3
       // to top 0.
       scrolled = -mTopRowIndex;
       mTopRowIndex = 0;          
     }      
     else{
      mTopRowIndex += scrollBy;
      scrolled = scrollBy;
     }     
   }
   else {
     // Scroll "down"
     // Count the rows that exist past the range, up to scrollBy rows.
 
     int rangeIndex = mTopRowIndex + mSize + scrollBy - 1;
     int absI = mTopRowIndex + mSize - 1;
     while (true) {
       Row row = getRowSetImpl().getRow(rangeIndex);

       if (row != null && ++scrolled == scrollBy) {
         break; // scrollBy reached
       }

       rangeIndex--;
       if (rangeIndex <= absI) {
         break; // Last fetched row hit
       }
     }
     
     // mSize is not refetched here; the range keeps its row count at the new start.
     if (scrolled > 0) {
       mTopRowIndex += scrolled;
     }
   } 

   if(scrolled != 0){
    notifyRangeScrolled(origRangeStart);
   }
   return scrolled;
 }

 /** Attempt to locate the targeted row at the target index.
  * Throws InvalidParamException if the index is not valid or the row is not in the row set.
  * @param targetRow Row that is to be positioned in the target index
  * @param targetIndex target
  * @return the change in index position.
  */

 public int scrollRangeTo(Row targetRow, int targetIndex) {
   // Validate target index:
   
   if (mViewSize == -1) {
     return 0;  // By definition, remain in current position.
   }

  if (targetIndex < 0) {
    throw new oracle.jbo.InvalidParamException(MTH_scrollRangeTo, "range index", 
      (new StringBuilder()).append((new StringBuilder()).append("").append(targetIndex).toString()).append(" is not valid").toString()); 
  }
  
  if (targetIndex >= mViewSize) { 
    throw new oracle.jbo.InvalidParamException(MTH_scrollRangeTo, "range index", 
       (new StringBuilder()).append((new StringBuilder()).append("").append(targetIndex).toString()).append(" is outside range").toString()); 
  }
  
  
  if (mViewRowSet.isForwardOnly())  {
    throw(new oracle.jbo.InvalidOperException(CSMessageBundle.class,
                                              "25011",
                                              new Object[]{mViewRowSet.getName()}));
  }  

  int prevRangeStart = mTopRowIndex;
  int scrollBy;
  
  scrollBy = getRowSetImpl().getQueryCollection().indexOf(targetRow);
  
  if (scrollBy < 0) {
    throw(new oracle.jbo.InvalidParamException(MTH_scrollRangeTo, "row", "not in the row set"));
  }
  
  // Adjust amount to go by using current top row offset.
  scrollBy -= mTopRowIndex;
  // Correct for the target index.
  scrollBy -= targetIndex;
  return scrollRange(scrollBy);
 }

 
 /**
  * Reset the cursor to BeforeFirst() and set CurrentRow to null.
  * Also sets CurrentRowSlot to beforeFirst.
  */ 
 public void reset() {
   reset(true);
 }
 
 private void reset(boolean clear) {
   // Scrolling back first fires a scroll event for the move to the top. With clear false, the old
   // current row stays, so the next internalSetCurrentRow reports it as the previous row.
   if (mTopRowIndex > 0) {
     scrollRange(-mTopRowIndex);
   }
   if (clear) {
     mCurrentRow = null;
     mCurrentRowIndex = -1;
   }
   
   // An empty range has no start, so the -1 'no range' marker returns.
   mTopRowIndex = (mSize == 0 ? -1 : 0);
   mCurrentRowSlot = 2;
   mPreviousCurrentRow = null;
   mPreviousCurrentRowIndex = -1;
 }
 
 /**
  * Moves the cursor to the First row and makes it the CurrentRow.
  */ 
 public Row first() {
   // A forward-only set cannot go back once the range has moved past the first row.
   if ( mViewRowSet.isForwardOnly() && mTopRowIndex > 0) {
       throw(new oracle.jbo.InvalidOperException(CSMessageBundle.class,
                                                "25011",
                                                new Object[]{mViewRowSet.getName()}));
   }
   try {
     if (mTopRowIndex > 0) {
       reset(false);
     }
     
     ensureRefreshed(false);

     // No range could be established, so next() tries to fetch. If row 0 still does not exist, the
     // current row becomes null.
     if (mTopRowIndex < 0) {
       next();
     }
     internalSetCurrentRow(0, false);
     } 
   catch (JboException e) {
     throw e;
    }
   catch (Exception e) {
     throw new JboException(e);
     }  
   return getCurrentRow();
 }

 /**
  *
  * Moves the cursor to the Last row and makes it the CurrentRow.
  */
 public Row last() {    
   int totalRows;

   try {
     ensureRefreshed(false);
     totalRows = getRowSetImpl().getRowCount();
    
     if (totalRows == 0){
      internalSetCurrentRow(-1, false);      
     }
     else {
       validateCurrentRow(totalRows - 1);
       if (mViewSize != -1) {
         if (totalRows > mViewSize) {
           // Scrolls so the last row ends the range. Example: 25 rows, size 10, top 0 scrolls by
           // 15, and the range becomes 15..24.
           scrollRange(totalRows - mViewSize - mTopRowIndex);
         }
         else if (mSize == 0) {
           // All rows fit in one range but the range is empty, so it scrolls back; scrollRange
           // clamps this at the top.
           scrollRange(-mViewSize);
         }
       }

       internalSetCurrentRow(totalRows - 1, false);      
       }   
     } 
   catch (JboException e) {
      throw e;
     }
   catch (Exception e) {
      throw new JboException(e);          
     }
            
   return getCurrentRow();
 }


 /**
  * 
  * Moves the cursor down one row from its current position.
  * The first next() call (on a row collection that was not previously reset) 
  * makes the first row in the collection the current row.
  * Once the last row in the collection has been fetched,
  * any subsequent call to next causes the collection iterator
  * to return NULL and move the cursor past the end of the collection.
  *
  */ 
 public Row next() {   
   int nextIndex;
    
   try {
     if (mCurrentRowSlot == 3){
      return null;
     }
          
     if(mAtCrackBeyondLast){
      return null;
     }
     
     ensureRefreshed(false);
     nextIndex = nextIndex();

     validateCurrentRow(nextIndex);

     // view range scrolling        
     if (mViewSize > 0 && mCurrentRowSlot != 1 && mCurrentRowIndex >= 0) {
       if (mCurrentRowIndex == mTopRowIndex + mViewSize - 1) {
         scrollRange(1);
       }
       else if ((mCurrentRowIndex < mTopRowIndex || mCurrentRowIndex >= mTopRowIndex + mViewSize)) {
         // Target supercedes NEXT row
         scrollRange(mCurrentRowIndex + 1 - mTopRowIndex - mViewSize / 2);
         }
       }

     Row nextRow = getRowInternal(nextIndex);
     // Past the last row the slot becomes afterLast. internalSetCurrentRow then makes the current
     // row null and keeps the last row's index as the previous index.
     if(nextRow == null){
      mCurrentRowSlot = 3;
      mAtCrackBeyondLast = true;
      } 
      
     internalSetCurrentRow(nextIndex, false);         
     }
   catch (JboException e) {
     throw e;  
     }
   catch (Exception e) {
     throw new JboException(e); 
     }  
   return getCurrentRow();
 }
  
 /**
  * Moves the cursor up one row from its current position. As long as Previous() is
  * called successively on valid rows, the CurrentRow will always be the row
  * immediately below that targeted by the last Previous() call. 
  */
 public Row previous() {
   if (mViewRowSet.isForwardOnly())  {
     throw(new oracle.jbo.InvalidOperException(CSMessageBundle.class,
                                               "25011",
                                               new Object[]{mViewRowSet.getName()}));
   }
   int prevIndex;
    
   try { 
     ensureRefreshed(false);
     prevIndex = -1; // Default to the beforeFirst position
     
     // The cursor moves to beforeFirst when it is already there, the range is empty, or it is on
     // the first row of the set.
     if (mCurrentRowSlot != 2 && 
          (mSize != 0 &&
           (mCurrentRowIndex != mTopRowIndex || mTopRowIndex != 0))){
       prevIndex = previousIndex();
       validateCurrentRow(prevIndex);
       getRowInternal(prevIndex);
     }
     else {
       // already at the top: move to beforeFirst
       if(mCurrentRowSlot != 2){
           validateCurrentRow(-1);
       }
       mCurrentRowSlot = 2;
     } 
      
     // view range scrolling        
     if (mViewSize > 0 && 
           mCurrentRowSlot != 1 && 
           mCurrentRowIndex > 0
        ) {
       if (mCurrentRowIndex == mTopRowIndex && mTopRowIndex > 0) {
         scrollRange(-1);
       }
       else if ((mCurrentRowIndex < mTopRowIndex || mCurrentRowIndex >= mTopRowIndex + mViewSize)) {
         // Target supercedes PREV row
         scrollRange((mCurrentRowIndex - 1) - mTopRowIndex - mViewSize / 2);
         }
     }     
     internalSetCurrentRow(prevIndex, false);
     }
   catch (JboException e) {
     throw e;  
     }
   catch (Exception e) {
     throw new JboException(e); 
     }  
   return getCurrentRow();
 }
 
 /**
  * 
  * Returns true if there is a row after the current position.
  *
  * @return whether there is another row to move to
  */ 
 public boolean hasNext() {
   try {
     ensureRefreshed(false);
     
     if ( mTopRowIndex == -1 || 
          mCurrentRowSlot == 3
         ) {
       return false;
        }
     
    return getRowInternal(nextIndex()) != null;
    } 
   catch (ArrayIndexOutOfBoundsException ai) {
     return false;
    }    
   catch (JboException e) {
     throw e;
    }
 }


 /**
  * @return whether there is a row before the current position
  */ 
 public boolean hasPrevious() {
   if (getViewObject().isForwardOnly()) { 
     return false;
    }
   try {
     ensureRefreshed(false);
     
     if (mCurrentRowSlot == 2){
      return false;
      }
     
     return getRowInternal(previousIndex()) != null;
    }  
   catch (JboException e) {
     // Unlike hasNext, a JboException here is reported as no previous row.
     return false;
    }
 }
  

 /**
  * Returns true if the ranges end row is at the end of the row set.
  */ 
  public boolean isRangeAtBottom() {
    boolean result = false;
    ensureRefreshed(false);
    int topIndex = (mTopRowIndex < 0) ? 0 : mTopRowIndex;
    // The bottom is known only once the fetch is complete; before that this returns false.
    if(mViewRowSet.getQueryCollection().isFetchComplete()){    
      // are we at the last row in the set?
      result = ((topIndex + mSize) >= getFetchedRowCount());
     }
    return result;
  }


  public boolean isRangeAtTop() {
    // True when the range starts at row 0 or has no start yet (-1).
    return mTopRowIndex <= 0;
  }


 /**
  * Get the index into the range of the element that would 
  * be returned by a subsequent call to next.
  * @return the index
  * 
  */ 
 public int nextIndex() {
   if (mCurrentRowSlot == 3){
    return -1;
   }
   else if(mCurrentRowSlot == 2){
    return 0;
   }
   else if(mCurrentRowSlot == 1){
    return mCurrentRowIndex;
    }
   
   return mCurrentRowIndex + 1;
 }



 /**
  * Get the index into the range of the element that would 
  * be returned by a subsequent call to previous.
  *
  * @return the index
  * 
  */ 
 public int previousIndex() {
   if (mCurrentRowSlot == 2){
     return -1;
   }
   else if(mCurrentRowSlot == 3){
     // After moving past the end, the previous current row is the last row, so previous() returns
     // it.
     return mPreviousCurrentRowIndex;
   }
   return mCurrentRowIndex - 1;
 }
  
  public Row[] getAllRowsInRange() {
    ensureRefreshed(false);
    Vector v = new Vector();                
    QueryCollection queryColl;
    queryColl = getQueryCollection();
    if(queryColl != null){
      int i = 0;
      while(v.size() < mSize){
        v.addElement((Row) queryColl.get(mTopRowIndex + i++));
       }
     }
        
     Row[] rows = new Row[v.size()];
     v.copyInto(rows);
     return rows;
  }

  public synchronized Enumeration enumerateRowsInRange() {
    return new Enumeration() {
        int i = 0;
        // The rows are captured once, so the enumeration does not see later range changes.
        Row[] x = getAllRowsInRange();                      
        public boolean hasMoreElements() {
            return this.i < this.x.length;
        }

        public Object nextElement() {
            synchronized(ViewRowSetIteratorImpl.this) {
                if (i < this.x.length) {
                    return this.x[this.i++];
                         
                } else {
                   throw new  NoSuchElementException("Row enumeration");
                }                     
            }
        }
    };
  }

  // internal method to return changed set and reset
  int[] getChangedColumns(Row row) {
    // Returns the changed attribute indexes in ascending order (bits 1 and 4 give {1, 4}), or null
    // when none are set. The row's bitset is removed, so each change is reported once.
    BitSet bs = (BitSet)mColumnChanges.get(row);
    if (bs == null) {
      return null;
     }
        
    int attrCount = ((ViewObjectImpl)getViewObject()).getViewAttributeDefImpls().length;
        
    int[] sa = new int[attrCount];
    int si = 0;
    for (int i = 0; i < attrCount; i++) {
      if (bs.get(i)) {
        sa[si++] = i;
       }
     }
        
    mColumnChanges.remove(row);
        
    if (si == 0) {
      return null; // alternative is a bitset of all zeros
     }
        
    int[] sa2 = new int[si];
    System.arraycopy(sa, 0, sa2, 0, si);
    return sa2;
  }
        
  public Row createRow() {
    return mViewRowSet.createRow();
  }

  public void insertRow(Row row) {

   // without a current row, insert after the range when past the last row,
   // otherwise at the 0th index

    int index = mCurrentRowIndex;
    // With no current row, an afterLast cursor inserts after the range end; otherwise the row goes
    // to index 0.
    if (index < 0) {
     if (mCurrentRowSlot == 3) {
      ensureRefreshed(false);
      index = mTopRowIndex + mSize;
     }
     else{
     index = 0;
     }
    }      
    mViewRowSet.insertRowAt(index, (ViewRowImpl)row);
  }
   

  public void insertRowAtRangeIndex(int index, Row row) {

    // index may equal mSize, which appends after the last range row.
    if (index < 0 || index > mSize) {
      throw new oracle.jbo.InvalidParamException(MTH_insertRowAtRangeIndex, "range index", 
         (new StringBuilder()).append((new StringBuilder()).append("").append(index).toString()).append(" is outside range").toString()); 
    }

    if (index > 0) { // if not inserting at beginning, get some records to compute offset
      ensureRefreshed(false);
    }

    // if the range starts at 0, don't need an offset.
    index = mTopRowIndex > 0 ? mTopRowIndex + index : index + 0;       
    mViewRowSet.insertRowAt(index, (ViewRowImpl)row);
  }


  public void removeCurrentRow() {
    if (mCurrentRow == null) {
      throw(new NoSuchElementException());
    }
    mViewRowSet.removeRowAt(mCurrentRowIndex);
  }
        
  public void removeRowAtRangeIndex(int index) {
    mViewRowSet.removeRowAt(index + mTopRowIndex);
  }

  /* Create a detail rowset.  Must be accessed through RowSetIterator in order */
  /* to get the correct currency.                                              */
  public synchronized RowSet createDetailRowSet(String name, String linkName) {
    ViewLinkDefImpl vld = ViewLinkDefImpl.findDefObject(linkName);
    // A detail is created when the link's source is this view's definition; otherwise null is
    // returned.
    if (vld != null && vld.getSource() == ((ViewObjectImpl)getRowSetImpl().getViewObject()).getViewDef()) {
      ViewDefImpl destVD = vld.getDestination();
      ViewObjectImpl vo = findDetailViewObject(destVD, vld);
      ViewRowSetImpl vrs = new ViewRowSetImpl(vo, name, this);
      vo.addRowSet(vrs);
      vrs.getDefaultRowSetIterator();
      return vrs;
    }
    else {
      return null;
    }
  }

  
  /* Add rowset to the array of rowsets that are the detail of this one. */
  protected synchronized void addDetailViewRowSet(RowSet rs) {
    ViewObjectImpl vo = (ViewObjectImpl)getViewObject();
    vo.propagateEvent(ViewObjectImpl.EVENT_PROPAGATION_UPDATE);
    mDetailRowSets.addElement(rs);
  }

  /* Remove rowset from the array of rowsets that are the detail of this one. */
  protected synchronized void removeDetailViewRowSet(RowSet rs) {
    mDetailRowSets.removeElement(rs);
  }

  /* Return an array of the detail rowsets. */
  public synchronized RowSet[] getDetailRowSets() {
    // for the default iterator, make sure the default detail rowsets exist
    if (mViewRowSet.getDefaultRowSetIterator() == this) {
      ViewLink[] vl = ((ViewObjectImpl)getViewObject()).getViewLinks();
      for (int i = 0; i < vl.length; i++) {
        if (vl[i].getSource() == getViewObject()) {
          ((ViewObjectImpl)vl[i].getDestination()).getDefaultRowSet();
        }
      }
    }
    RowSet[] drs = new RowSet[mDetailRowSets.size()];
    mDetailRowSets.copyInto(drs);
    return drs;
  }

  public int getRangeStart() {
    ensureRefreshed(false);
    return mTopRowIndex;  
  }
    
  /**
  * @return effective RangeStart
  */ 
  public int setRangeStart(int newRangeStart) {
    ensureRefreshed(false);

    // A start of -1 counts as 0; the returned start is where scrollRange actually stopped.
    scrollRange(newRangeStart - (mTopRowIndex < 0 ? 0 : mTopRowIndex));
    return mTopRowIndex;
  }

  private void ensureRefreshed(boolean forceFetch) {

    // Captured before anything else, because doFetch clears mRefresh. Listeners get a
    // RangeRefreshEvent when a refresh was pending on entry.
    boolean wasRefreshed = mRefresh;

    if(mViewRowSet == null){
     return;
    }
   
    if (!mViewRowSet.isExecuted()) {
      boolean wasNotifiedRefresh = mViewRowSet.isNotifiedRefresh();
      mViewRowSet.execute(false, false);
      if (!wasNotifiedRefresh) {
        return;
      }
    }

    // A full refetch runs when a refresh is pending, or when nothing is fetched and the cursor is
    // beforeFirst. Change tracking is cleared first, so the next RangeRefreshEvent lists just the
    // rows fetched now.
    if (mRefresh || mSize == 0 && mCurrentRowSlot == 2) {
      mChangedRows.removeAllElements();
      mColumnChanges.clear();
      doFetch(-1);
      if (mRefresh) {
        mRefresh = false;
        Diagnostic.println("ViewRowSetIteratorImpl: "+ ((ViewObjectImpl)this.getViewObject()).getName() + " REFRESH "+
                           mSize + " rows");
      }
    }
    else {
       // Otherwise the range is topped up from the row after its last one, up to mViewSize.
       doFetch(mTopRowIndex+mSize);
    }

    // notify listeners if a refresh was pending
    if (wasRefreshed) {
      notifyRangeRefreshed();
    }      
  }

  private void validate() {
    if (mCurrentRow != null)  
      mCurrentRow.validate();      
  }
    
  /** Adds the row to the changed rows; always returns true */
  private boolean addToRowChanges(Object row) {
    // A duplicate row is ignored. An existing bitset is kept, so the changed-column bits of a row
    // build up until getChangedColumns reads them.
    if (mChangedRows.contains(row)) {
      return true; // already in the array but return true since in this set at least
     }
    mChangedRows.addElement(row);
        
    BitSet bs = (BitSet)mColumnChanges.get(row);
        
    int acnt = ((ViewObjectImpl)getViewObject()).getViewAttributeDefImpls().length;
    if (bs == null) {
      bs = new BitSet(acnt);
      mColumnChanges.put(row, bs);
     }
    return true;
  }

  private ViewObjectImpl findDetailViewObject(ViewDefImpl dvd, ViewLinkDefImpl vld) {
    ViewLink[] vl = ((ViewObjectImpl)getViewObject()).getViewLinks();
    for (int i = 0; i < vl.length; i++) {
      if (vl[i].getSource() == getViewObject()) {
        if (((ViewLinkImpl)vl[i]).getViewLinkDef() == vld) {
          return (ViewObjectImpl)vl[i].getDestination();
         }
       }
     }
    return null;
  }

  private void ensureInRange(int rangeIndex) {
    if (rangeIndex >= mSize) { 
       throw new oracle.jbo.InvalidParamException(MTH_ensureInRange, "range index", 
          (new StringBuilder()).append((new StringBuilder()).append("").append(rangeIndex).toString()).append(" is outside range").toString()); 
     }
  }

  /** Consume some or all available rows in query to fill range. */
  private void doFetch(int fromRangeIndex) {
    int rx;
    // A full range fetches nothing more.
    if (mViewSize != -1 && mSize >= mViewSize) {
      return;
     }
    // -1 restarts the range at its start (0 if unset); any other value appends rows from that
    // absolute index.
    if (fromRangeIndex == -1) {
      mSize = 0; // reset range size for inquiring if fetched
      rx = (mTopRowIndex == -1) ? 0 : mTopRowIndex;
     }
    else {
      rx = fromRangeIndex;
     }
    while (true) {
      Row row = getRowSetImpl().getRow(rx++);
      if (row == null) {
        break;
       }
      addToRowChanges(row);
      mSize++;
      if (mViewSize != -1 && mSize >= mViewSize) { // range full
        break;
       }
     }

    if (fromRangeIndex == -1 && mTopRowIndex == -1 && mSize > 0)
      mTopRowIndex = 0;

    mRefresh = false;
  }
  
  
  /*
   * Walks the associated attributes of the view; no attributes are marked as changed.
   **/
  private void associatedDataChanged() {
    ViewAttributeDefImpl[] viewAttrDefImpls = ((ViewObjectImpl)getViewObject()).getViewAttributeDefImpls();
    for(int i = 0; i < viewAttrDefImpls.length; i++){
    
      AttributeDefImpl adi = viewAttrDefImpls[i].getAttributeDefImpl();
      if(adi != null){ 
        if(adi.getAttributeKind() != AttributeDef.ATTR_ASSOCIATED_ROW && adi.getAttributeKind() == AttributeDef.ATTR_ASSOCIATED_ROWITERATOR){
        }
      }
    }
  }

  /**
   * With force set, all navigation state goes back to beforeFirst with no range (mTopRowIndex -1,
   * mSize 0), and queued row events are dropped. With wait set, the range is refetched at once;
   * otherwise the fetch waits for the next ensureRefreshed.
   */
  protected void refresh(boolean force, boolean wait) {
    if (force) {
      mRefresh = true;
      mSize = 0;
      mCurrentRow = null;
      mCurrentRowIndex = -1;
      mTopRowIndex = -1;
      mPreviousCurrentRow = null;
      mPreviousCurrentRowIndex = -1;
      mPreviousViewSize = -1;
      mCurrentRowSlot = 2; // beforeFirst
      mChangedRows.removeAllElements();
      mColumnChanges.clear();
      mRowEvents.clear();
     }
    
    if (wait) {
      ensureRefreshed(force);
     } 
  }
  
  
  private void notifyRangeRefreshed() {
    Row[] ca = new Row[mChangedRows.size()];
    mChangedRows.copyInto(ca);
    mChangedRows.removeAllElements();
    fireRangeRefreshed(new RangeRefreshEvent(this, mTopRowIndex, mSize, ca));
  }

  private void notifyRangeScrolled(int previousTopRowIndex) {
    fireRangeScrolled(new ScrollEvent(this, previousTopRowIndex));
  }

  /**
   * Inserts arrive in two phases. The pre-event, raised before the row is in the set, resizes the
   * range and queues an InsertEvent in mRowEvents. The post-event delivers it and may move
   * currency.
   */
  void notifyRowInserted(Row row, int rowIndex, boolean isPreEvent) {
    if (!isPreEvent) /* Non-pre event? */{
      deliverRowInsertedEvent(row);

      // if the inserted row is in range and sits at the current index,
      // or there is no current row, make it the current row
      if ( 
        (rowIndex >= mTopRowIndex) &&
        ((mViewSize == -1) || (rowIndex < mTopRowIndex + mViewSize))
        ) {
        // The inserted row becomes current when it sits at the current index or when there is no
        // current row.
        if(
            (rowIndex == mCurrentRowIndex) || 
            (mCurrentRowIndex < 0)
           ){
           internalSetCurrentRow(rowIndex, false); 
        }
      }
     } else {
      // Pre-event
      //
      // Adjust mTopRowIndex to reflect inserted row. After
      // the row's been inserted, mTopRowIndex will reflect
      // the row's actual location.
      //
      if (mTopRowIndex < 0) {
        mTopRowIndex = 0;
       }

      /**
       * Get the block size using mViewSize from pre-insert:
       */
      if ((rowIndex >= mTopRowIndex) &&
          ((mViewSize == -1) || (rowIndex < mTopRowIndex + mViewSize))) {
        // If the range is not full, adjust for growth:
        int oldSz = mSize;

        // A full range keeps its size when a row is inserted into it. Example: mViewSize 10 and
        // mSize 7 gives 7 -> 8; at mSize 10 it stays 10.
        if ((mViewSize == -1) || (mSize < mViewSize)) {
          ++(mSize); /** mSize now "dirty" */          
         }
        addRowEvent(row, new InsertEvent(this, row, rowIndex, oldSz, mSize));
      }    
    }
  }
  
  private void deliverRowInsertedEvent(Row row) {
    InsertEvent evt;
    try{
     evt = (InsertEvent)getRowEvent(row, Class.forName("oracle.jbo.InsertEvent"));
    }
    catch(ClassNotFoundException nf){
      // A missing event class is rethrown as an Error rather than a checked exception.
      throw new NoClassDefFoundError(nf.getMessage());
    } 
    // No event is queued when the pre-event found the row outside the range.
    if (evt == null)
      return;
    fireRowInserted(evt);

  }

  /**
   * The pre-event adjusts indexes before the row leaves the set. The post-event fires the queued
   * DeleteEvent and may pull the range up.
   */
  void notifyRowDeleted(Row row, int rowIndex, boolean isPreEvent) {
    if (!isPreEvent){
      deliverRowDeletedEvent(row);
      // if the following condition is true then row
      // change occured while the row was out of range
      if (mViewSize != -1 &&
        (rowIndex < mTopRowIndex || rowIndex >= (mTopRowIndex + mViewSize))) {
        return;
        }
      // check to see if there are any records left
       if(mViewSize != -1 && 
         mTopRowIndex > 0){
          // candidate row
          int idx;
          // mSize is already reduced by the pre-event. If no row exists to fill the range's last
          // slot, the range scrolls up one row. Example: top 5, view 10, 14 rows left (0..13): idx
          // 14 is null, so top becomes 4 and the range is 4..13.
          if(mSize == mViewSize){
            idx = mTopRowIndex + mSize - 1;
          }
          else{
           idx = mTopRowIndex + mSize; 
          } 
          // check if there's any rows left in the view or query
          Row sentinel = getRowSetImpl().getRow(idx);
          if(sentinel == null){
            scrollRange(-1);
          }

       }     
     }
     else{
     // pre event  
      if(row == mCurrentRow){
       // The index is kept while the row is dropped. Slot 1 makes nextIndex() return this index,
       // which the following row takes over after the delete.
       mCurrentRowSlot = 1;
       mCurrentRow = null;
       }

      if (mChangedRows.contains(row)){
       mChangedRows.removeElement(row);
       }

      // Indexes past the deleted row shift down by one so they keep pointing at the same rows.
      if (rowIndex < mCurrentRowIndex){
       mCurrentRowIndex--;
       }
      
      if (rowIndex < mPreviousCurrentRowIndex){
       mPreviousCurrentRowIndex--;
       }

      if (mTopRowIndex > 0 && rowIndex < mTopRowIndex){
       mTopRowIndex--;
       }

      // Deletes outside the range queue no event, so the post-event finds nothing to fire.
      if (mViewSize != -1 &&
          (rowIndex < mTopRowIndex || rowIndex >= (mTopRowIndex + mViewSize))){
          return;
          } 
      int oldSz = mSize;
      --(mSize); /** mSize now "dirty" */
      addRowEvent(row, new DeleteEvent(this, row, rowIndex, oldSz, mSize));           
     }        
  }

  private void deliverRowDeletedEvent(Row row) {
    DeleteEvent evt;
    try{
     evt = (DeleteEvent)getRowEvent(row, Class.forName("oracle.jbo.DeleteEvent"));
    }
    catch(ClassNotFoundException nf){
      throw new NoClassDefFoundError(nf.getMessage());
    } 
    if (evt == null)
      return;
    fireRowDeleted(evt);
  }


  /** Record column changes and fire an update event for each changed row in range or current */
  void notifyRowUpdated(Row[] rows, int[] attributeIndexs) {

    for (int i = 0; i < rows.length; i++) {
      addToRowChanges(rows[i]);
      BitSet bs = (BitSet)mColumnChanges.get(rows[i]);
      for(int j = 0; j < attributeIndexs.length; j++) {
        bs.set(attributeIndexs[j]);
      }
      // This empties the row list of the next RangeRefreshEvent, including rows added by earlier
      // fetches.
      mChangedRows.removeAllElements();
      int[] changes = getChangedColumns(rows[i]); // also clears dirty bits
      if (changes != null) {                    
        int index = getRangeIndexOf(rows[i]);

        // An update is reported for rows in the range or for the current row. A current row
        // outside the range gets index -1.
        if (index != -1 || rows[i] == mCurrentRow) {
          UpdateEvent evt = new UpdateEvent(this, rows[i],
                                            index,
                                            changes);
          addRowEvent(rows[i], evt);
          fireRowUpdated(evt);
        }
      }
    }        
  }  


  // returns the first link from master to detail, regardless if active master
  ViewLinkDefImpl findViewLinkDef(ViewObject master, ViewObject detail) {
    ViewLink[] vl = ((ViewObjectImpl)getViewObject()).getViewLinks();
    for (int i = 0; i < vl.length; i++) {
      if (vl[i].getSource() == master && vl[i].getDestination() == detail) {
        return ((ViewLinkImpl)vl[i]).getViewLinkDef();
       }
     }
    return null;
  }

  
  /**
   * The current row is validated only when currency moves to another index. A validation failure
   * throws before the current row changes.
   */
  private void validateCurrentRow(int newCurrentRowIndex) {
    if(mCurrentRowIndex != newCurrentRowIndex){
      validate();
    }
  }
    
  /**
   * A negative or missing index clears the current row and sets its index to -1. With
   * validateRowIndex set, the method instead returns false and changes nothing.
   */
  private boolean internalSetCurrentRow(int newCurrentRowIndex, boolean validateRowIndex) {
    Row newCurrentRow = 
     (newCurrentRowIndex < 0) ? 
      null  : 
      getRowInternal(newCurrentRowIndex);

    if(newCurrentRow == null){
      newCurrentRowIndex = -1;
      if(validateRowIndex){
        return false;
      }  
     }

    // Forward-only sets fire a navigation event even when the row object is unchanged. The slot is
    // set only for a real row; a null row leaves the slot as it was.
    if (mCurrentRow != newCurrentRow || mViewRowSet.isForwardOnly()) {
      mPreviousCurrentRow = mCurrentRow;
      mPreviousCurrentRowIndex = mCurrentRowIndex;      
      mCurrentRow = newCurrentRow;
      mCurrentRowIndex = newCurrentRowIndex;
      if(newCurrentRow!= null){
       mCurrentRowSlot = 0;
      }
     
      associatedDataChanged();
     
      fireNavigationEvent(new NavigationEvent(this, mPreviousCurrentRow, mCurrentRow));
    } 
    mAtCrackBeyondLast = false;
    return true;
  }

  private Row getRowInternal(int rowIndex) {
    return getRowSetImpl().getRow(rowIndex);
  }
    
  public Hashtable getProperties() {
    return getViewObject().getProperties();
  }

  public void addListener(Object aListener) {
    // events may previously have been short-circuited
    ((ViewObjectImpl)getViewObject()).propagateEvent(ViewObjectImpl.EVENT_PROPAGATION_UPDATE);
    super.addListener(aListener);
  }  
    
  boolean refreshEventPropagation() {
    Vector listeners = getListeners();    
    
    if (listeners != null && ! listeners.isEmpty()) {
      ViewObjectImpl vo = (ViewObjectImpl)getViewObject();
      vo.propagateEvent(ViewObjectImpl.EVENT_PROPAGATION_UPDATE);
      return true;
    }
    return false;
   }         

  /**
   * A detail entry may be a ViewObjectImpl; its default row set then receives the event.
   */
  void notifyDetailRowSets(JboEvent e) {
    if (mDetailRowSets == null || mDetailRowSets.size() == 0) {
      return;
    }    
    for (int i = 0; i < mDetailRowSets.size(); i++) {
      RowSet rs = (RowSet)mDetailRowSets.elementAt(i);
      if (rs instanceof ViewObjectImpl) {
        rs = ((ViewObjectImpl)rs).getDefaultRowSet();
      }
      ((ViewRowSetImpl)rs).refreshRowSet(e);
    }
  }

  /**
   * Each fire override tells listeners first, then refreshes the detail row sets.
   */
  public void fireRangeRefreshed(RangeRefreshEvent event) {
    super.fireRangeRefreshed(event);
    notifyDetailRowSets(event);
  }
  
  public void fireNavigationEvent(NavigationEvent event) {
    super.fireNavigationEvent(event);
    notifyDetailRowSets(event);
  }
  
  public void fireRowDeleted(DeleteEvent event) {
    super.fireRowDeleted(event);
    notifyDetailRowSets(event);
  }
  
  public void fireRowUpdated(UpdateEvent event) {
    super.fireRowUpdated(event);
    notifyDetailRowSets(event);
  }
  
 public static RowSetIterator findRSIForEntity(RowSetIterator[] rsis, Row row) {
    EntityDefImpl ei = ((EntityImpl)row).getEntityDef();
    for(int i=0; i < rsis.length; i++){ 
      // Matches on the view's first entity definition. The row must be an EntityImpl.
      if(((ViewObjectImpl)((ViewRowSetIteratorImpl)rsis[i]).getViewObject()).getEntityDef(0) == ei){ 
      return rsis[i];
      }
    }
    return null;
  }

  public  Row[] findByEntity(int handle, int capacity) {
    EntityImpl ei = (EntityImpl)((ApplicationModuleImpl)getViewObject()
                          .getApplicationModule()).getEntityRowFromHandle(handle);
    EntityDefImpl ed = ei.getEntityDef();
    ViewObjectImpl vodef = (ViewObjectImpl)getViewObject();    
    // The entity must be of this view's first entity definition, otherwise error 25012.
    if(vodef.getEntityDef(0) != ed){     
      String voName = vodef.getName();
      String entityDefName = ed.getName();
      throw new InvalidOperException(CSMessageBundle.class,
                                     "25012",
                                     new Object[]{voName, entityDefName});
    }
    return findByKey(ei.getKey(), capacity);
 }

    /**
     * Removes and returns the first queued event of the given class. The row's entry is dropped
     * once its queue is empty.
     */
    private Object getRowEvent(Row row, Class boClass) {
        Vector v = (Vector) mRowEvents.get(row);
        if(v == null){
         return null;
        }
        Object evt = null;
        
        for(int i = 0; i < v.size(); i++) {
            if(boClass.isInstance(v.elementAt(i))) {
                evt = v.elementAt(i);
                v.removeElementAt(i);
                break;
            }
        }
        if(v.size() == 0){
         mRowEvents.remove((Object)row);
        }
        return evt;
    }

  private void addRowEvent(Row row, Object evt) {
    Vector v = (Vector) mRowEvents.get(row);
    if (v == null) {
      v = new Vector();
      mRowEvents.put(row, v);
    }
    v.addElement(evt);
  }
}
