package oracle.jbo;

/**
 * Values addressed by attribute index or name.
 */
public interface AttributeList
{
    public Object getAttribute(int index);

    public Object getAttribute(String name);

    public void setAttribute(int index, Object value);

    public void setAttribute(String name, Object value);

    public int getAttributeCount();

    public int getAttributeIndexOf(String name);

    /**
     * The attribute names, in index order.
     */
    public String[] getAttributeNames();

}
