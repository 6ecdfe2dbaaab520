/*
 * Builds client-side attribute metadata for a remote view usage from an array of attribute
 * descriptions. Each description becomes an AttributeDefImpl tied to the same application module
 * and view id. It is stored both by name in the attributes table and by position in attributeList.
 * The two-argument constructor leaves the attributes for later, and getNewAttributeDefHelper
 * supplies empty definitions bound to the same view.
 */
package oracle.jbo.client.remote;

import java.util.Hashtable;

import oracle.jbo.common.AttributeDefHelper;
import oracle.jbo.common.StructureDefHelper;
import oracle.jbo.common.remote.rAttributeDescription;

/**
 * The StructureDefImpl class represents the metadata of an arbitrary
 * structure of attributes in jClient.
 */
public class StructureDefImpl extends StructureDefHelper {

    // application module
    ApplicationModuleImpl am;
    // remote id of view usage
    int viewId;

    StructureDefImpl(ApplicationModuleImpl am,
                     int id) {
        this.am = am;
        this.viewId = id;
        // setup attributes later
    }

    public StructureDefImpl(ApplicationModuleImpl am, int id,
                            rAttributeDescription[] attArray) {
        this(am, id);
        attributes = new Hashtable();
        // The list is sized to the description count, so position i matches the description's
        // index.
        attributeList = new AttributeDefHelper[attArray.length];
        for (int i = 0; i < attArray.length; i++) {
            try {
                rAttributeDescription att = attArray[i];
                // convert empty strings to null
                String col = att.columnName;
                String colq = att.columnNameForQuery;
                // Empty column names become null, so only null means that no column is given.
                if (col != null && col.length() == 0)
                    col = null;
                if (colq != null && colq.length() == 0)
                    colq = null;
                // The loop index is passed as the attribute's index, which keeps it the same as
                // its slot in attributeList.
                AttributeDefHelper a =
                    new AttributeDefImpl(am, id, att.name, col, colq, i,
                                         att.type, att.sqlType, att.kind,
                                         att.isQueriable, att.updateable,
                                         att.primarykey, att.mandatory,
                                         att.precision, att.scale);
                attributes.put(a.getName(), a);
                attributeList[i] = a;
            } catch (ClassNotFoundException ignored) {
            }
        }
    }

    /**
     * Supplies a new, unfilled attribute definition for the same application module and view id.
     */
    protected AttributeDefHelper getNewAttributeDefHelper() {
        return new AttributeDefImpl(am, viewId);
    }
}
