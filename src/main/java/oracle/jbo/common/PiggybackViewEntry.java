/*
 * Groups a view id with an array of piggyback entries and an array of exception entries, and gives
 * them custom serialization. Constructors set the id and may fill either array, and
 * setErrorEntries turns a Vector into an array, using null when the Vector is empty. writeObject
 * writes the id, then each array as a count followed by its elements, writing zero for a null
 * array. readObject reads back in that same order and turns a zero count into null, so an empty
 * array comes back as null.
 */
package oracle.jbo.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

//
// A PiggybackEntry for a view. It holds an array of PiggybackEntry objects
// and an array of PiggybackExceptionEntry objects.
//
public class PiggybackViewEntry implements PiggybackEntry {

    public PiggybackViewEntry() {
    }

    public PiggybackViewEntry(int piggybackEntryId) {
        viewId = piggybackEntryId;
    }

    public PiggybackViewEntry(int piggybackEntryId, PiggybackEntry[] pbEntries, Vector errorEntries) {
        viewId = piggybackEntryId;
        setEntries(pbEntries);
        setErrorEntries(errorEntries);
    }

    /**
     * pbEntries always gets exactly one slot, even when pbEntry is null, while a null errorEntry
     * leaves exEntries null rather than an empty array.
     */
    public PiggybackViewEntry(int piggybackEntryId, PiggybackEntry pbEntry, PiggybackExceptionEntry errorEntry) {
        viewId = piggybackEntryId;

        pbEntries = new PiggybackEntry[1];
        pbEntries[0] = pbEntry;
        
        if (errorEntry == null) {
            exEntries = null;
        } else {
            exEntries = new PiggybackExceptionEntry[1];
            exEntries[0] = errorEntry;
        }
    }

    final private static long serialVersionUID = 1554572101243850995l;
        
    protected int    viewId; 
    protected PiggybackEntry[] pbEntries;
    protected PiggybackExceptionEntry[] exEntries;

    public int getViewId() {
        return viewId;
    }

    /**
     * Returns the same viewId as getViewId.
     */
    public int getId() {
      return viewId;
    }

    public void setEntries(PiggybackEntry[] pbEntries) {
      this.pbEntries = pbEntries;
    }
    
    public PiggybackEntry[] getEntries() {
      return pbEntries;
    }

    // Copies a vector of PiggybackExceptionEntry objects into an array.
    // A null or empty vector leaves no exception entries.
    public void setErrorEntries(Vector errorList) {
        if (errorList == null || errorList.isEmpty()) {
            exEntries = null;
        } else {
            exEntries = new PiggybackExceptionEntry[errorList.size()];
            // Vector.copyInto throws ArrayStoreException if any element is not a
            // PiggybackExceptionEntry.
            errorList.copyInto(exEntries);
        }
    }

    public PiggybackExceptionEntry[] getExceptionEntries() {
        return exEntries;
    }

    // Serialization Methods
    private void writeObject(ObjectOutputStream out) throws IOException {
      out.writeInt(viewId);
      writeEntriesArray(out, pbEntries);
      writeEntriesArray(out, exEntries);
    }
  
    /**
     * For example, two entries are written as 2, entry0, entry1, and a null array as just 0.
     */
    private void writeEntriesArray(ObjectOutputStream out,  PiggybackEntry[] entries) throws IOException {
        if (entries != null) {
            out.writeInt(entries.length);
            for (int i = 0; i < entries.length; i++) {             
                out.writeObject(entries[i]);
            }
        } else {
          out.writeInt(0);
        }
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        viewId = in.readInt();

        // The reads must mirror writeObject exactly: id, entry count, entries, exception count,
        // exceptions.
        int len = in.readInt();
        if (len > 0) {
          pbEntries = new PiggybackEntry[len];
          for (int i = 0; i < len; i++) {
            pbEntries[i] = (PiggybackEntry) in.readObject();
          }
        } else {
          pbEntries = null;      
        }
        len = in.readInt();
        if (len > 0) {
          exEntries = new PiggybackExceptionEntry[len];
          for (int i = 0; i < len; i++) {
            exEntries[i] = (PiggybackExceptionEntry) in.readObject();
          }
        } else {
          exEntries = null;
        }
    }

}
