package oracle.apps.fnd.common;

import oracle.apps.fnd.security.ExternalSchema;

public class ExternalSchemaContext extends ExternalSchema implements
        Cloneable {
    public static final String RCS_ID =
            "$Header: ExternalSchemaContext.java 115.0 2003/10/10 17:14:20 cdavis noship $";
    public static final String RCS_ID_RECORDED =
            VersionInfo.recordVersion(RCS_ID,
                    (ExternalSchemaContext.externalSchemaContextClass != null)
                            ? ExternalSchemaContext.externalSchemaContextClass
                            : (ExternalSchemaContext.externalSchemaContextClass =
                                    Context.loadClass("oracle.apps.fnd.common.ExternalSchemaContext")));
    static Class externalSchemaContextClass;


    /**
     *     Constructor for ExternalSchemaContext object.
     *
     * @param  externalName	the name of the external schema (e.g. HRI)
     * @param  schemaName	the name of the schema
     * @see oracle.apps.fnd.security.ExternalSchema
     * @see AppsContext
     */
    public ExternalSchemaContext(String externalName, String schemaName) {

        // obtain an ExternalSchema object using the external name
        super(externalName, schemaName);

    }

    public ExternalSchemaContext(String externalName, String username,
            String password, String connectionString, String indbcName) {

       super(externalName, username, password, connectionString, indbcName);

    }


    public ExternalSchemaContext(AppsContext ac, String externalName) {

      super(ac, externalName);
    }


    /**
     *     Return a String representation of this context.
     */
    public String toString() {
        return ("["
                + ExternalSchema.class.getName()
                + "@" + Integer.toHexString(hashCode()) + " extends "
                + super.toString() + " {}]");
    }
}
