/*
 * Renders an HTML report of every pool that PoolMgr returns, all in one document. For each pool,
 * reportPoolContents writes a rule, the pool name and instance count as headers, a two-row table
 * with the connect string and module class, then one header per instance showing whether the pool
 * reports it as available. render builds the document, writes it to the bean's output, and wraps
 * any exception in a RuntimeException.
 */
package oracle.jbo.common.ampool;

import java.util.Enumeration;

import oracle.jbo.ApplicationModule;
import oracle.jdeveloper.html.HTMLDocument;
import oracle.jdeveloper.html.HTMLTable;
import oracle.jdeveloper.html.HTMLTableRow;
import oracle.jdeveloper.html.HTMLTextElement;
import oracle.jdeveloper.html.WebBeanImpl;

/**
* Class that gives a list of all the instances in the pool and there status.
*/
public class PoolAdministrator extends WebBeanImpl {

    public PoolAdministrator() {
    }

    public void reportPoolContents(HTMLDocument doc, ApplicationPool pool) {
        // The count is read once, so the loop below can ask for indexes that no longer exist if
        // the pool shrinks during the report.
        int numInstances = pool.getInstanceCount();
        HTMLTextElement horline = new HTMLTextElement("<HR>");
        doc.addElement(horline);
        doc.addHeader(2, "Pool Name:" + pool.getPoolName());
        doc.skipLine(1);
        doc.addHeader(2, "Number of instances:" + numInstances);
        doc.skipLine(1);
        
        HTMLTable amTable = new HTMLTable();
        HTMLTableRow  instRow = new HTMLTableRow();
        doc.addElement(amTable);
        HTMLTableRow poolDataRow = new HTMLTableRow();
        amTable.addRow(poolDataRow);
        poolDataRow.addTextCell("Connect String");
        poolDataRow.addTextCell(pool.getConnectString());
            
        poolDataRow = new HTMLTableRow();
        amTable.addRow(poolDataRow);
        poolDataRow.addTextCell("Application Module Class");
        poolDataRow.addTextCell(pool.getApplicationModuleClass());
        
        for(int idx=0; idx<numInstances; idx++) {
            ApplicationModule am;
            try {
                // If an index is out of range, the listing stops at that point instead of failing
                // the whole report.
                am = pool.getInstance(idx);
            } catch(IndexOutOfBoundsException e) {
                break;
            }
            if(pool.isAvailable(am)) {
                 doc.addHeader(3, "Instance #" + idx + " Available(Yes)");                                
            } else {
                 doc.addHeader(3, "Instance #" + idx + " Available(No)");
            }
        }   
    }
    
 
   
    public void render() {
        try {
            PoolMgr mgr = PoolMgr.getInstance();
            HTMLDocument doc = new HTMLDocument();
            for(Enumeration pools = mgr.getPools(); pools.hasMoreElements();) {
                ApplicationPool pool = (ApplicationPool)pools.nextElement();
                reportPoolContents(doc, pool);                
            }
            doc.render(this.out);
        } catch(Exception e) {
            // Only the message is carried over, so the original exception's type and stack trace
            // do not reach the caller.
            throw new RuntimeException(e.getMessage());
        }
    }

}
