package oracle.jbo.server.xml;

public interface VersionHandler {
   /**
    * Returns the element to pass on. VersionManager feeds this result to the next matching handler
    * for the same element type.
    */
   public JboElementImpl processElement(int elementType, JboElementImpl element,
                                     short fromVer, short fromRelease,
                                     short toVer, short toRelease)
          throws VersionProcessException;


   //
   // Each VersionHandler shall return all VersionTag objects it
   // handles through this method. This list will be used to create a map
   // which will tell the VersionManager which methods to call for which
   // element types and versions.
   //
   public VersionTag[] getElementsSupported();
}
