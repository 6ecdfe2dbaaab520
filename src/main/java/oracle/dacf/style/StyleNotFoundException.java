package oracle.dacf.style;

/** Indicates that an invalid style name or style was encountered.
*/
public  
class StyleNotFoundException extends StyleManagerException {

   //Constructor
   public StyleNotFoundException(String styleorjarname) {
     // The argument becomes the exception message unchanged.
     super(styleorjarname);
   }
 }
