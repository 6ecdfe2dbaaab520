/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

public interface DataItemView
{
    ArrayAccess getView(int viewSize);

    int getViewStart();

    void setViewStart(int viewStart);

    void scrollView(int rows);
}
