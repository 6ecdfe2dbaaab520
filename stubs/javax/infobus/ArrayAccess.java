/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

public interface ArrayAccess
{
    int[] getDimensions();

    Object getItemByCoordinates(int[] coordinates);

    void setItemByCoordinates(int[] coordinates, Object item) throws InvalidDataException;

    ArrayAccess subdivide(int[] startCoordinates, int[] endCoordinates);
}
