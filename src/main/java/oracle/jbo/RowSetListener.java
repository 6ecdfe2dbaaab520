package oracle.jbo;

/**
 * Hears of range, row and navigation changes of a row set iterator.
 */
public interface RowSetListener extends java.util.EventListener
{
    public void rangeRefreshed(RangeRefreshEvent event);

    public void rangeScrolled(ScrollEvent event);

    public void rowInserted(InsertEvent event);

    public void rowDeleted(DeleteEvent event);

    public void rowUpdated(UpdateEvent event);

    public void navigated(NavigationEvent event);

}
