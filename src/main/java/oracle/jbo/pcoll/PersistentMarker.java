package oracle.jbo.pcoll;

import java.io.Serializable;

/** 
 * Class to hold presistent information on PCollNodes
 * 
 * objects of this class are the marker entries in the collection node
 * when elemets within a node goes weak this class is instantiated as an elemnt in the node
 */
public class PersistentMarker implements Serializable {
    // persistent id of the node holding the elements
    long mPersistentId;
    // number of objects held under this marker
    long mNumOfObjs;

    /**
     * Takes the place of a passivated node inside its parent, keeping its persistent id and object
     * count so counts need not load it.
     */
    PersistentMarker(long persId, long numObjs) {
        mPersistentId  = persId;
        mNumOfObjs  = numObjs;
    }

    public String toString() {
        return "id=".concat(String.valueOf( mPersistentId)).concat(String.valueOf( ",#Objs=")).concat(String.valueOf( mNumOfObjs));
    }
}
