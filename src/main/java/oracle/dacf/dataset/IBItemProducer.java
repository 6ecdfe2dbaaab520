package oracle.dacf.dataset;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.infobus.DataItem;
import javax.infobus.InfoBus;
import javax.infobus.InfoBusDataProducer;
import javax.infobus.InfoBusEvent;
import javax.infobus.InfoBusEventListener;
import javax.infobus.InfoBusItemRequestedEvent;
import javax.infobus.InfoBusMember;
import javax.infobus.InfoBusMemberSupport;
import javax.infobus.InfoBusMembershipException;

/**
 * Exposes the data items under one root InfoObject on an InfoBus, answering item requests whose
 * names begin with this producer's name and the root's name.
 */
public class IBItemProducer implements InfoBusMember, InfoBusDataProducer, InfoBusEventListener {

    // enables the debug messages of this class
    private static boolean _DEBUG = false;
    private String _infoBusName;
    private InfoBusMemberSupport _IBMemberHelper;
    // This string represents the URI scheme for infobus: in the DataDirectory FQDN
    private static String INFOBUS_URI_SCHEME = "infobus:/";
    // The root object that this InfoBus item producer exposes
    private InfoObject _rootInfoObject;

    IBItemProducer(InfoObject rootInfoObject) {
        this(rootInfoObject,null);
    }
    /**
     * The root must be non-null. A null ibName leaves the producer off every bus until
     * setInfoBusName is called with a name.
     */
    IBItemProducer(InfoObject rootInfoObject, String ibName) {
        if (rootInfoObject == null)
            throw new IllegalArgumentException("Root must be non-null");
        _rootInfoObject = rootInfoObject;
        _IBMemberHelper = new InfoBusMemberSupport(this);
        // Listens to its own helper, so propertyChange can move the producer registration whenever
        // the InfoBus property changes.
        _IBMemberHelper.addInfoBusPropertyListener(this);
        setInfoBusName(ibName);
    }

    ProducerObject _getRootObject() { return _rootInfoObject; }

    // Leaves the InfoBus and stops listening for InfoBus property changes
    void destroy() {
        dropInfoBus();
        _IBMemberHelper.removeInfoBusPropertyListener(this);
    }

    /**
     * Leaves the bus and stops listening when the producer is collected without an explicit
     * destroy().
     */
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    public String getInfoBusName() {
       return _infoBusName;
    }

    public synchronized void setInfoBusName(String ibName) {
        // The reference test covers the same string and both-null, and equals() covers equal
        // strings. Setting the current name again therefore does not leave and rejoin.
        if (ibName != _infoBusName
            && (ibName == null || !(ibName.equals(_infoBusName)))) {
            // name is changing
            if (_infoBusName != null && _IBMemberHelper.getInfoBus() != null) {
                // The old bus is dropped, and its root items revoked, before the new name is
                // recorded.
                dropInfoBus();
            }
            // The name is recorded before joining, so getInfoBusName returns it even when the join
            // fails or is vetoed.
            _infoBusName = ibName;
            if (ibName != null) {
                try {
                _IBMemberHelper.joinInfoBus(ibName);
                InfoBus ib = _IBMemberHelper.getInfoBus();
                if (ib == null) {
                    System.err.println("setInfoBusName() warning: stale InfoBus");
                    // Returns with the name set but without registering as a producer or
                    // publishing the root item.
                    return;
                }
                ib.addDataProducer(this);
                DataItemImpl rootDataItem = _rootInfoObject.getDataItemImpl();
                // publish the root data item if it is not null
                if (rootDataItem != null) rootDataItem.publish(true);
                } catch (InfoBusMembershipException e) {
                    System.err.println("setInfoBusName() warning: joinInfoBus failed: "+e);
                } catch (PropertyVetoException pv) {
                    System.out.println("setInfoBusName() warning: joinInfoBus failed: "+pv);
                }
            }


        }
    }

    public void setInfoBus(InfoBus ib) throws PropertyVetoException {
        _IBMemberHelper.setInfoBus(ib);
    }

    public InfoBus getInfoBus() {
        return _IBMemberHelper.getInfoBus();
    }

    public void addInfoBusPropertyListener(PropertyChangeListener listener) {
        _IBMemberHelper.addInfoBusPropertyListener(listener);
    }

    public void addInfoBusVetoableListener(VetoableChangeListener listener) {
        _IBMemberHelper.addInfoBusVetoableListener(listener);
    }

    public void removeInfoBusPropertyListener(PropertyChangeListener listener) {
        _IBMemberHelper.removeInfoBusPropertyListener(listener);
    }

    public void removeInfoBusVetoableListener(VetoableChangeListener listener) {
        _IBMemberHelper.removeInfoBusVetoableListener(listener);
    }

    /**
     * getURIScheme - This method returns the String representing the InfoBus URI scheme
     */
    public static String getURIScheme(){
        return INFOBUS_URI_SCHEME;
    }

    /**
     * getName returns the InfoBus URI scheme followed by the InfoBus name of this producer
     */
    protected String getName(){
        // For a bus named "b" this gives "infobus:/b". With no name it gives "infobus:/null".
        return INFOBUS_URI_SCHEME+this.getInfoBusName();
    }
    //-------------------------------------------------------------------------
    // InfoBusMember support
    //-------------------------------------------------------------------------
    // synchronized so that InfoBusDataProducer methods can't occur while the
    // dataproducer is being dropped.
    private synchronized void dropInfoBus() {
        // Items are revoked first, then the producer is unregistered, and only then is the bus
        // left.
        InfoBus ib = getInfoBus();
        DataItemImpl rootDataItem = _rootInfoObject.getDataItemImpl();
        // Revoke all data items
        if (rootDataItem != null){
            rootDataItem.revoke();
        }
        if (ib != null) ib.removeDataProducer(this);
        try {
            _IBMemberHelper.leaveInfoBus();
        } catch (InfoBusMembershipException e) {
            System.err.println("dropInfoBus() warning: leaveInfoBus() failed: "+e);
        } catch (PropertyVetoException pv) {
            System.out.println("dropInfoBus(): leaveInfoBus() vetoed: "+pv);
        }
    }


    public void dataItemRequested(InfoBusItemRequestedEvent ibEvt) {
        // Called by the InfoBus when a subscriber requested an item that could
        // be provided by this DataProducer.
        // If we have the requested item, we provide it through the event
        DataItem item = _searchDataItem(((InfoBusEvent)ibEvt).getDataItemName());
        // Leaves the event unanswered when the name is not one of ours, so another producer may
        // supply it.
        if (item != null)
            ibEvt.setDataItem(item);
    }

    // Listening for InfoBus prop changes, to move the producer registration
    // from the old InfoBus to the new one.
    public void propertyChange(PropertyChangeEvent pv) {
        // Only the "InfoBus" property moves the registration; other property names are ignored.
        if (pv.getPropertyName().equals("InfoBus")) {
		    Object oldValue = pv.getOldValue();
		    Object newValue = pv.getNewValue();
    		if (oldValue != newValue) {
		        if (oldValue != null && oldValue instanceof InfoBus)
		            ((InfoBus)oldValue).removeDataProducer(this);
		        if (newValue != null && newValue instanceof InfoBus)
		            ((InfoBus)newValue).addDataProducer(this);
    		}
	    }
    }

//-------------------------------------------------------------------------
//  end InfoBusMember support
//-------------------------------------------------------------------------

    // Search for data item with given name and return it.
    // Returns null if no such item.
    DataItem _searchDataItem(String name) {
        DataItem found = null;

        // Extract producer name + delimiter + root name and remainder of string
        String prefix = getName()+DacObject.ITEMNAME_DELIMITER+_rootInfoObject.getName();
        // The name must start with the producer name, the delimiter and the root name. Whatever
        // follows is looked up below the root.
        if (name.indexOf(prefix)==0) {
            // Stays null when the name equals the prefix exactly, which asks findDataItem for the
            // root itself.
            String remainder = null;
            if (name.length() > prefix.length()) {
                remainder = name.substring(prefix.length());
            }
            // This is a request for one of our exported
            // items. Check to see if the item exists
            found = _rootInfoObject.findDataItem(remainder);
        }
        return found;
    }

    private void _debug (String message) {
        if (_DEBUG) {
            System.out.println("IBItemProducer: "+message);
        }
    }
}
