package oracle.apps.fnd.security.objects.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

public class ObjectLOVAMImpl extends OAApplicationModuleImpl {
   public static final String RCS_ID = "$Header: ObjectLOVAMImpl.java 115.0 2003/01/19 09:22:19 devuser noship $";
   /**
    * Registered at class load so the version of this class can be looked up at run time.
    */
   public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.objects.server");
   /**
    * This is the default constructor.
    */

   public ObjectLOVAMImpl() {
   }
   /**
    * Sample main for debugging Business Components code using the tester.
 */
   public static void main(String[] args) {
      // Starts the tester with the ObjectLOVAMLocal configuration.
      launchTester("oracle.apps.fnd.security.objects.server", "ObjectLOVAMLocal");
   }

   /**
    * Container's getter for FndApplicationVO.
    */
   public OAViewObjectImpl getFndApplicationVO() {
      // Returns null if no view object named FndApplicationVO exists in this module.
      return (OAViewObjectImpl)findViewObject("FndApplicationVO");
   }




   /**
    * Container's getter for DBObjectsVO.
    */
   public OAViewObjectImpl getDBObjectsVO() {
      // Returns null if no view object named DBObjectsVO exists in this module.
      return (OAViewObjectImpl)findViewObject("DBObjectsVO");
   }




   /**
    * Empty sample exportable method without parameters.
    */
   public void sampleObjectLOVAMImplExportable() {
   }

   /**
    * Empty sample exportable method with one parameter.
    */
   public void sampleObjectLOVAMImplExportable2(String userid) {
   }
}
