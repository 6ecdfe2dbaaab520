/*
 * Keeps two public vectors, vTags and vHandlers, in one holder.
 */
package oracle.jbo.server.xml;

import java.util.Vector;

class VTagHolder {
   public Vector vTags     = new Vector();
   public Vector vHandlers = new Vector();
}
