/*
 * Serializes view object rows into an XML string held in a buffer, with nesting tracked by an
 * indentation string that grows and shrinks three spaces at a time. createXMLFromQORef writes one
 * view's rows under a root element named after it. For master-detail output, callers register row
 * set iterators in order, then getDataInXMLFormat walks them. writeXML takes the first pending
 * iterator, opens an element per master holding that master's current row values, writes the
 * iterator's rows unless it is the first of several, closes the master elements, drops the
 * iterator and continues through writeNext. A static busy flag keeps writeNext from re-entering
 * while a write is under way.
 */
package oracle.jbo.server;

import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.RowSetIterator;

/*
**  This class is used when data is to be written as xml.
*/

class XMLDataOutStream
{
    private static final String NEW_LINE = "\n";
    /**
     * Static, so the busy state is shared by every instance rather than kept per stream.
     */
    private static boolean mIsBusy = false;
    private String mIndentStr = "";
    private String mRootName = null;
    private StringBuffer mBuffer = null;
    private boolean mFirstTime = true;
    private boolean mSingleView = false;
    /**
     * Iterators still to be written; writeXML consumes them from the front.
     */
    private Vector mViews = null;
    /**
     * All registered iterators in registration order; it never shrinks, and nextMasterRow uses it
     * to find the master to advance.
     */
    private Vector mAssocViews = null;
    /**
     * Maps an iterator to the element name wrapped around its rows, or around its master values
     * when it acts as a master.
     */
    private Hashtable mRowContainerNames = null;
    
    public XMLDataOutStream()
    {
        mViews = new Vector();
        mAssocViews = new Vector();
        mRowContainerNames = new Hashtable();
        mBuffer = new StringBuffer(1024);
        // This header with root "NONE" remains only until one of the build methods replaces the
        // buffer.
        writeFileHeader("NONE");
    }

    public void writeFileHeader(String rootName)
    {
        mBuffer.append("<?xml version=\"1.0\"?>").append(NEW_LINE).
        append("<!DOCTYPE ").append(rootName).append(">").append(NEW_LINE);
        mBuffer.append(NEW_LINE);
    }

    /**
     * Each call adds three spaces; calls must pair with resetIndentation so that nested tags line
     * up.
     */
    public void setIndentation()
    {
        mIndentStr += "   ";
    }

    public String getAsString()
    {
        return mBuffer.toString();

    }

    /**
     * Drops three spaces, so six become three; an empty string is left as is, so extra resets at
     * the top level do nothing.
     */
    public void resetIndentation()
    {
         int len = mIndentStr.length();
         if (len > 3) {
             mIndentStr = mIndentStr.substring(0, len - 3);
         }else if (len == 3) {
           mIndentStr = "";
         }
    }

    /**
     * Starts a new buffer, discarding earlier output, and wraps the rows written by createXML in
     * an element named after the view instance.
     */
    public String createXMLFromQORef(ViewObjectImpl vo)
    {
        mBuffer = new StringBuffer(1024); // reset buffer
        String rootName = vo.getName(); 
        writeFileHeader(rootName);
        mBuffer.append("<").append(rootName).append(">").append(NEW_LINE);
        setIndentation();
        createXML(vo);
        resetIndentation();
        mBuffer.append("</").append(rootName).append(">").append(NEW_LINE);
        
        return mBuffer.toString();

    }

    /**
     * Writes one element per row in the current range, with a child element per view attribute.
     */
    public void createXML(ViewObjectImpl view)
    {
        ViewAttributeDefImpl[] attrDefs = view.getViewAttributeDefImpls();
        String[] attrNames = new String[attrDefs.length];

        for (int i = 0; i < attrDefs.length; i++)
           attrNames[i] = attrDefs[i].getName();  
       
        Row[] rows = view.getAllRowsInRange();
        int j = 0;
        String rowTag = view.getViewDef().getName();
        // When the definition and instance share a name, the row tag gets "_row" so rows differ
        // from the root element; for example, Emp becomes Emp_row.
        if (rowTag.equals(view.getName()))
            rowTag += "_row"; // anonymous views
        for (int rnum = 0; rnum < rows.length; rnum++) 
        {
            mBuffer.append(mIndentStr).append("<").append(rowTag).append(">").append(NEW_LINE);
            setIndentation();
            for (int i = 0; i < attrNames.length; i++) 
            {
                // Values are read by position i+1 while the tag name comes from attribute i; a
                // null value is written as the text NULL.
                Object value = rows[rnum].getAttribute(i+1);
                if (value == null)
                  value = "NULL";
                mBuffer.append(mIndentStr).append("<").append(attrNames[i]).append(">").
                    append(escapeXml(value)).append("</").append(attrNames[i]).append(">").append(NEW_LINE);
            }
            resetIndentation();
            mBuffer.append(mIndentStr).append("</").append(rowTag).append(">").append(NEW_LINE);
        } // for each row
    } // end of method createXML

    /**
     * Registration order decides output order, and the first iterator registered is written first.
     */
    public void register(RowSetIterator iter,String containerName) // container_name can be null for default top level vo.
    {
        mViews.addElement(iter);
        iter.addListener(this);
        mAssocViews.addElement(iter);
        if(containerName != null)
            mRowContainerNames.put(iter,containerName); // nth level iter to parent_container mapping
    }

    public String getDataInXMLFormat(String rootTag)
    {
        mBuffer = new StringBuffer(1024); // reset buffer

        mRootName = rootTag;
        mFirstTime = true;
        mSingleView = false;
        // The root tag defaults to XMLViewRowSet when null or empty.
        if (mRootName == null || mRootName.length() == 0)
            mRootName = "XMLViewRowSet";
        writeFileHeader(mRootName);
        mBuffer.append(mIndentStr).append("<").append(mRootName).append(">").append(NEW_LINE);
        setIndentation();
        // With exactly one iterator, the first pass writes rows at once; with several, the first
        // pass writes only the master wrappers and no rows.
        if (mViews.size() == 1) {
           mFirstTime = false;
           mSingleView = true;
        }
        writeNext();
        resetIndentation();
        mBuffer.append(mIndentStr).append("</").append(mRootName).append(">").append(NEW_LINE);
        return mBuffer.toString();
    }

    public void writeNext()
    {
        // Nothing happens while a write is in progress or when no iterator is pending; the finally
        // clears the busy flag even when writing throws.
        if (!mIsBusy &&  mViews.size() > 0) {
          try {
            writeXML();
          } finally {
            mIsBusy = false;
          }
        }
    }

    /**
     * The recursion through writeNext ends when mViews is empty, so call depth grows with the
     * number of registered iterators.
     */
    private void writeXML()
    {
       mIsBusy = true;
       RowSetIterator rsi = (RowSetIterator)mViews.elementAt(0);
       ViewObjectImpl view = (ViewObjectImpl)rsi.getRowSet().getViewObject();
       ViewAttributeDefImpl[] attrDefs = 
                          view.getViewAttributeDefImpls();
       
       // If master-detail is involved, then proceed with the rows
       // associated with the master view.
       writeMasterRowKeys(rsi);
       
       if (!mFirstTime) { 
                
         // A registered container name wraps this iterator's rows in one extra element.
         String containerName = (String)mRowContainerNames.get(rsi);
         if(containerName != null)
         {
             mBuffer.append(mIndentStr).append("<").append(containerName).append(">").
             append(NEW_LINE);
             setIndentation();
         }         
         Row[] rows = rsi.getAllRowsInRange();
         // Unlike createXML, the row tag here is the definition name alone.
         String rowTag = view.getViewDef().getName();
         for (int rnum = 0; rnum < rows.length; rnum++) 
         {
            mBuffer.append(mIndentStr).append("<").append(rowTag).append(">").append(NEW_LINE);
            setIndentation();
            for (int i = 0; i < attrDefs.length; i++) 
            {
                Object value = rows[rnum].getAttribute(i+1);
                if (value == null)
                  value = "NULL";
                mBuffer.append(mIndentStr).append("<").append(attrDefs[i].getName()).
                       append(">").append(escapeXml(value)).append("</").
                       append(attrDefs[i].getName()).append(">").append(NEW_LINE);
            }
            
            resetIndentation();
            mBuffer.append(mIndentStr).append("</").append(rowTag).append(">").append(NEW_LINE);

         } // for each row
         if(containerName != null)
         {
             resetIndentation();
             mBuffer.append(mIndentStr).append("</").append(containerName).append(">").append(NEW_LINE);
         }
         // A single view stops after closing its master elements, leaving its iterator in mViews.
         if (mSingleView) {
             writeMasterViewEpilogues(rsi);
             mIsBusy = false;
             return; // nothing more to do here.
         }

         // close off all view tags for this master
         // So that they are closed once all the detail rows are found
         writeMasterViewEpilogues(rsi);
       } else // first time 
       {
          mFirstTime = false;
          writeMasterViewEpilogues(rsi);
       }
       // The iterator is removed only after its output is complete, so the next pass handles the
       // following one.
       mViews.removeElementAt(0);

       // now move to next row of assoc master view.
       nextMasterRow();

       mIsBusy = false;
       writeNext();  // write next view data.
    }

    /**
     * Escapes only <, > and &; quotes pass through unchanged. Example: a<b&c becomes a&lt;b&amp;c.
     */
    private static String escapeXml(Object value)
    {
        String s = value.toString();
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void nextMasterRow()
    {
        // Acts only after every iterator has been written and when at least one was registered; it
        // then advances the second-to-last registered iterator by one row if it has another.
        if (mViews.size() > 0 || mAssocViews.size() == 0) return;

        int index = (mAssocViews.size()-1);

        RowIterator masterRsi = (RowSetIterator)mAssocViews.elementAt(index-1);
        if (masterRsi.hasNext())
           masterRsi.next(); // skip yourself
    }

    /**
     * Opens one element per master iterator, named by its registered container or else its view
     * name, and writes that master's current row values under full attribute names; these elements
     * stay open until writeMasterViewEpilogues runs.
     */
    private void writeMasterRowKeys(RowSetIterator rsi)
    {
        // If master-detail is involved, then proceed with the rows
        // associated with the master view.
        RowSetIterator[] masterRsiList = rsi.getRowSet().getMasterRowSetIterators();

        if(masterRsiList.length == 0) return;

        for(int i = 0 ; i < masterRsiList.length; i++)
        {
            RowSetIterator mrsi = masterRsiList[i];
            ViewObjectImpl vo = (ViewObjectImpl)mrsi.getRowSet().getViewObject();
            ViewAttributeDefImpl[] attrDefs = vo.getViewAttributeDefImpls();
            Row row = mrsi.getCurrentRow();
            String containerName = (String)mRowContainerNames.get(mrsi);
            if(containerName == null)
            {
                containerName = vo.getName();
            }                
            mBuffer.append(mIndentStr).append("<").append(containerName).append(">").append(NEW_LINE);
            setIndentation();
            for (int j = 0; j < attrDefs.length; j++) 
            {
                AttributeDefImpl attrDefImpl = attrDefs[j].getAttributeDefImpl();
                Object value = null;
                // A master with no current row still gets its element, with every value written as
                // NULL.
                if(row != null)
                {
                    value = attrDefs[j].get(row);
                }
                if (value == null)
                {
                  value = "NULL";
                }
                mBuffer.append(mIndentStr).append("<").append(vo.getFullAttributeDefImplName(attrDefs[j])).append(">").
                       append(escapeXml(value)).append("</").
                       append(vo.getFullAttributeDefImplName(attrDefs[j])).append(">").append(NEW_LINE);
            } // master table attributes
        }
    }

    /**
     * Closes the elements opened by writeMasterRowKeys, one per master, each undoing one
     * indentation step; it must follow writeMasterRowKeys for the same iterator so that tags and
     * indentation balance.
     */
    private void writeMasterViewEpilogues(RowSetIterator rsi)
    {
        // If master-detail is involved, then proceed with the rows
        // associated with the master view.
        RowSetIterator[] masterRsiList = rsi.getRowSet().getMasterRowSetIterators();

        if(masterRsiList.length == 0) return;

        for(int i = 0 ; i < masterRsiList.length; i++)
        {
            RowSetIterator mrsi = masterRsiList[i];
            String containerName = (String)mRowContainerNames.get(mrsi);
            if(containerName == null)
            {
                containerName = mrsi.getRowSet().getViewObject().getName();
            }                
            resetIndentation();
            mBuffer.append(mIndentStr).append("</").append(containerName).append(">").append(NEW_LINE);
        }
    }  
}
