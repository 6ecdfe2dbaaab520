/*
 * Offers the three locking mode names, the same strings as in LockingModeConstants, as fixed
 * choices in a property editor.
 */
package oracle.dacf.dataset;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for locking modes.  
 *
 */

public class LockingModeEditor extends PropertyEditorSupport
{
    public String[] getTags() {
        return new String[] {"LOCK_NONE",
			     "LOCK_OPTIMISTIC",
			     "LOCK_PESSIMISTIC"
        };
    }

}
