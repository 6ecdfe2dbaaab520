/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

import java.util.EventListener;

public interface DataItemChangeListener extends EventListener
{
    void dataItemValueChanged(DataItemValueChangedEvent event);

    void dataItemAdded(DataItemAddedEvent event);

    void dataItemDeleted(DataItemDeletedEvent event);

    void dataItemRevoked(DataItemRevokedEvent event);

    void rowsetCursorMoved(RowsetCursorMovedEvent event);
}
