package oracle.apps.fnd.common;

import java.sql.Connection;

/** A pooled object that holds a JDBC connection. */
public interface ConnectionContainer
{
    public static final String RCS_ID = "$Header: ConnectionContainer.java 115.0 $";

    public Connection getConnection();
}
