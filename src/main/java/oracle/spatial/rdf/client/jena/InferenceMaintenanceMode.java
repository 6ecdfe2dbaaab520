package oracle.spatial.rdf.client.jena;

/**
 * An InferenceMaintenanceMode is returned by Attachment to
 * specify how the entailments should be maintained. An
 * InferenceMaintenanceMode can be one of the following:
 * NO_UPDATE and UPDATE_WHEN_COMMIT.
 */
public class InferenceMaintenanceMode {
	
        static SimpleLog log = SimpleLog.getLog(InferenceMaintenanceMode.class);
        private int id = 0;
        /**
         * Only the two constants below exist, because the constructor is private. Equality
         * compares ids.
         */
        private InferenceMaintenanceMode(int _id) { id = _id; }
		
	public static final InferenceMaintenanceMode NO_UPDATE = new InferenceMaintenanceMode(1);
	public static final InferenceMaintenanceMode UPDATE_WHEN_COMMIT = new InferenceMaintenanceMode(4);

	public boolean equals(InferenceMaintenanceMode i) {
		if (i == null) 
			return false;
		
		return id == i.id;
	}
	/**
	 * The hash is the id, consistent with equals.
	 */
	public int hashCode() {
		return id;
	}
        
        public boolean equals(Object o)
          {
            if (o == null)
                return false;
            if (o instanceof InferenceMaintenanceMode)
                return equals((InferenceMaintenanceMode)o);
            else
                return false;
          }

	public boolean updateWhenCommit() {
		// True only for UPDATE_WHEN_COMMIT. NO_UPDATE gives false.
		return UPDATE_WHEN_COMMIT.equals(this); 
	}

}
