package oracle.jbo;

/**
 * A row of a row set: attribute values plus key, validation, locking and removal.
 */
public interface Row extends AttributeList
{
    /** Post states of a row: a new row that is posted, an initialized new row that is not (until changed). */
    public static final byte STATUS_NEW = 0;
    public static final byte STATUS_UNMODIFIED = 1;
    public static final byte STATUS_MODIFIED = 2;
    public static final byte STATUS_DELETED = 3;
    public static final byte STATUS_DEAD = 4;
    public static final byte STATUS_INITIALIZED = -1;

    /**
     * For a new row: STATUS_INITIALIZED keeps it out of the next post (until an attribute is set),
     * STATUS_NEW puts it back.
     */
    public void setNewRowState(byte state);

    public Key getKey();

    public void validate();

    public void lock();

    public void remove();

    public boolean isAttributeUpdateable(int index);

}
