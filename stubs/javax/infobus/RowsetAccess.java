/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

import java.sql.SQLException;

public interface RowsetAccess
{
    int getColumnCount();

    String getColumnName(int columnIndex);

    int getColumnDatatypeNumber(int columnIndex);

    String getColumnDatatypeName(int columnIndex);

    boolean next() throws SQLException, RowsetValidationException;

    int getHighWaterMark();

    boolean hasMoreRows();

    Object getColumnItem(int columnIndex);

    Object getColumnItem(String columnName) throws ColumnNotFoundException, DuplicateColumnException;

    void newRow() throws SQLException, RowsetValidationException;

    void setColumnValue(int columnIndex, Object value) throws SQLException, RowsetValidationException;

    void setColumnValue(String columnName, Object value)
        throws SQLException, RowsetValidationException, ColumnNotFoundException, DuplicateColumnException;

    void deleteRow() throws SQLException, RowsetValidationException;

    void flush() throws SQLException, RowsetValidationException;

    void lockRow() throws SQLException, RowsetValidationException;

    boolean canInsert();

    boolean canUpdate();

    boolean canUpdate(String columnName) throws ColumnNotFoundException, DuplicateColumnException;

    boolean canUpdate(int columnIndex);

    boolean canDelete();

    DbAccess getDb();
}
