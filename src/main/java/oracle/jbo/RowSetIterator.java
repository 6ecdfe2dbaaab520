package oracle.jbo;

/**
 * An iterator over a row set; listeners hear of its navigation and changes.
 */
public interface RowSetIterator extends RowIterator
{
    public String getName();

    public void addListener(Object listener);

    public void removeListener(Object listener);

}
