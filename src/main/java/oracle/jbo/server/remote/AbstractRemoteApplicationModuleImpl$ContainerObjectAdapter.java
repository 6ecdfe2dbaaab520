package oracle.jbo.server.remote;

import oracle.jbo.server.ContainerObjectEvent;
import oracle.jbo.server.ContainerObjectListener;

/**
 * Listener that keeps the marshaller's id tables in step with components leaving the container.
 */
class ContainerObjectAdapter implements ContainerObjectListener {

    private final AbstractRemoteApplicationModuleImpl mAmImpl;

    ContainerObjectAdapter(AbstractRemoteApplicationModuleImpl amImpl) {
        mAmImpl = amImpl;
    }

    public void componentAdded(ContainerObjectEvent eobj) {
    }


    public void componentRemoved(ContainerObjectEvent eobj) {
    
        // Drops the component from both id tables so a later lookup by its id finds nothing.
        mAmImpl.getMarshaller().removeObject(eobj.getComponentObject());
    }
}
