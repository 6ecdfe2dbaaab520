/*
 * Describes one searchable column: its current value, column name, SQL type code, display name and
 * two format strings.
 */
package oracle.dacf.control.swing.find;

public interface FindItemModel
{
    public Object getItemValue ();

    public void  setItemValue ( Object value );

    public String getColumnName ();

    public int getSQLType();

    public String getColumnDisplayName ();

    public String getFormatString();

    public String getSQLFormatString();
}
