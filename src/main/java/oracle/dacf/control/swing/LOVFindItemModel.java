package oracle.dacf.control.swing;

import oracle.dacf.control.swing.find.FindItemModelImpl;

//
/// Class Identification
/**
 * Find item model for a list of values; its column name is the LOV
 * foreign key name.
 */
class LOVFindItemModel extends FindItemModelImpl {

	@Override
	public String getColumnName()
    {
        // The column name is the LOV foreign key name taken from the info object, not the
        // inherited column name.
        return _getLOVForeignKeyName(_getInfoObject());
    }
}
