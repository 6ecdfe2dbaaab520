package oracle.jbo;

/**
 * A row of a row set: attribute values plus key, validation, locking and removal.
 */
public interface Row extends AttributeList
{
    public Key getKey();

    public void validate();

    public void lock();

    public void remove();

    public boolean isAttributeUpdateable(int index);

}
