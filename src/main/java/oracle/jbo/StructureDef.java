package oracle.jbo;

/**
 * Describes the attributes of a row structure.
 */
public interface StructureDef
{
    public AttributeDef[] getAttributeDefs();

    public AttributeDef getAttributeDef(int index);

    public AttributeDef findAttributeDef(String name);

    public int getAttributeCount();

}
