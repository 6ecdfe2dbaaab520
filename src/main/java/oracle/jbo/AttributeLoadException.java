/*
 * Reports an exception raised while loading an attribute, by index and type.
 */
package oracle.jbo;

/**
  * Exception class to capture custom exceptions during attribute loading
 **/
public class AttributeLoadException extends JboException
{

    public AttributeLoadException(int idx, Class attrType, boolean isMandatory, Exception ex) throws java.lang.ClassNotFoundException
    {
        // isMandatory picks key "27021" over "27022". attrType must be non-null, while a null ex
        // leaves the third parameter null.
        super(java.lang.Class.forName("oracle.jbo.CSMessageBundle"), 
              isMandatory ? "27021" : "27022", 
              new Object[] {new Integer(idx), attrType.getName(), ex != null ? ex.getClass().getName() : null});

        if (ex != null) 
            this.addToDetails(ex);
    }

}
