package oracle.jbo.common;

/**
 * Object marshalling interface used by the piggyback streams. <p>
 * If a marshaller is set, it is given the opportunity to marshal and
 * unmarshal the values carried by piggyback entries.
 */

public interface ObjectMarshaller
{
    /**
     * Called when an object must be marshalled
     */
    public abstract Object marshal(Object obj);

    /**
     * Called when an object must be unmarshalled.
     */
    public abstract Object unMarshal(Object obj);

    public abstract void finishedPiggybacking();
}
