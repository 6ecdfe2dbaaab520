/*
 * Carries the protocol and sub-protocol ids of a request header, whose size is the two 2-byte id
 * fields, 4 in total. The setters accept protocol 1..2 and sub-protocol 1..71, and otherwise
 * return false and keep the old id. reset puts -1 in both ids, which the isValid checks reject
 * until new ids are set.
 */
package oracle.lite.poljdbc;

class LiteThinRequestHdr extends LiteThinMsgHdr {
    
    private short fProtId = -1;
    private short fSubProtId = -1;
    private static short PROTOCOL_ID_FIELD_LEN = 2;
    private static short SUBPROTOCOL_ID_FIELD_LEN = 2;
    
    /**
     * A hdr_length of -1 marks the size as not yet computed until computeHdrSize runs.
     */
    void reset() {
	    fProtId = -1;
	    fSubProtId = -1;
	    hdr_length = -1;    
    }

    int computeHdrSize() {
        hdr_length = PROTOCOL_ID_FIELD_LEN + SUBPROTOCOL_ID_FIELD_LEN;
        return hdr_length;
    }
    
    boolean setProtocolId(short protocolId) {
        
        if((protocolId < 1) ||
           (protocolId > 2))
            return false;
    
        fProtId = protocolId;
        return true;
    }
    
    boolean setSubProtocolId(short subProtId) {
        
        if((subProtId < 1) ||
           (subProtId > 71))
            return false;
    
        fSubProtId = subProtId;
        return true;
    }
    
    boolean isValidProtocol() {
        
        if((fProtId < 1) ||
           (fProtId > 2))
            return false;
        else
            return true;
    }

    boolean isValidSubProtocol() {
        if((fSubProtId < 1) ||
           (fSubProtId > 71))
            return false;
        else
            return true;
    }

    short getProtocolId() {
        return fProtId;
    }
    
    short getSubProtocolId() {
        return fSubProtId;
    }
}
