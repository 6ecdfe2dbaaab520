/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

import java.sql.SQLException;

public interface ScrollableRowsetAccess extends RowsetAccess
{
    ScrollableRowsetAccess newCursor();

    void setBufferSize(int size);

    int getBufferSize();

    boolean previous() throws SQLException, RowsetValidationException;

    boolean first() throws SQLException, RowsetValidationException;

    boolean last() throws SQLException, RowsetValidationException;

    boolean relative(int offset) throws SQLException, RowsetValidationException;

    boolean absolute(int row) throws SQLException, RowsetValidationException;

    int getRowCount();

    int getRow();
}
