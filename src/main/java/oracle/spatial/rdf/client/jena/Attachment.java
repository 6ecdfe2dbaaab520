/*
 * Bundles model names, rulebase names, an inference maintenance mode and query options, plus
 * mutable settings for local inference, its default graph and an inference option string. Every
 * createInstance overload funnels into the private constructor, which stores the arrays as given.
 * The array getters return clones, so callers cannot reorder or replace the stored names.
 */
package oracle.spatial.rdf.client.jena;

public class Attachment {


        static SimpleLog log = SimpleLog.getLog(Attachment.class);


	public static final String[] NO_ADDITIONAL_MODELS = new String[0];
	private String[] modelNames;
	private String[] rulebaseNames;
	private InferenceMaintenanceMode imm;
	private QueryOptions qo;
	/**
	 * Both arrays must be non-null, because hasAnyAttachment, hasAnyRulebase and the getters read
	 * their length or clone them.
	 */
	private Attachment(String[] modelNames, String[] rulebaseNames,
			InferenceMaintenanceMode imm, QueryOptions qo) {

		this.modelNames = modelNames;
		this.rulebaseNames = rulebaseNames;
		this.imm = imm;
		this.qo = qo;
	}
	
    /**
     * Defaults to false, so local inference is off until a caller sets it.
     */
    private boolean m_bUseLocalInference = false;

    /**
     * Use the rulebase(s) associated with this graph.
     * @param useLocalInference use rulebases associated with this graph
     */
    public void setUseLocalInference(boolean useLocalInference) {
        m_bUseLocalInference = useLocalInference;
    }
    
    /**
     * Whether the rulebase(s) associated with this graph are used.
     */
    public boolean getUseLocalInference() {
        return m_bUseLocalInference;
    }
    
    private String m_szDefaultGraphName = null;


    /**
     * Set the default graph name used for local inference.
     @param defaultGraphName the name of the default graph name  
     */
    public void setDefGraphForLocalInference(String defaultGraphName) {
        this.m_szDefaultGraphName = defaultGraphName;
    }
    
    
    /**
     * Get the default graph name 
     */
    public String getDefGraphForLocalInference() {
        return m_szDefaultGraphName;
    }

    
	/**
	 * The other three overloads all delegate here.
	 */
	public static Attachment createInstance(String[] modelNames,
			String[] rulebaseNames, InferenceMaintenanceMode imm,
			QueryOptions qo) {

		return new Attachment(modelNames, rulebaseNames, imm, qo);

	}
	/**
	 * Gives one model, an empty rulebase array and a null mode, so updateEntailmentWhenCommit
	 * returns false for such an instance.
	 */
	public static Attachment createInstance(String modelName) {

		return createInstance(new String[] { modelName }, new String[0],
                null, null );

	}

	/**
	 * A null rulebaseName still yields a one-element array, so hasAnyRulebase reports true.
	 */
	public static Attachment createInstance(String modelName,
			String rulebaseName, InferenceMaintenanceMode imm, QueryOptions qo) {

		return createInstance(new String[] { modelName },
				new String[] { rulebaseName }, imm, qo);

	}

	public static Attachment createInstance(String[] modelNames,
			String rulebaseName, InferenceMaintenanceMode imm, QueryOptions qo) {
		return createInstance(modelNames, new String[] { rulebaseName }, imm,
				qo);
	}
	
	/**
	 * Has empty name arrays, so hasAnyAttachment is false. Because it is one shared instance, its
	 * setters change it for every holder.
	 */
	public static final Attachment NO_ATTACHMENT = Attachment
			.createInstance(new String[] {}, new String[] {}, null, null);

	/**
	 * For example, one model and no rulebases gives 1 >= 1, which is true.
	 */
	public boolean hasAnyAttachment() {
		return modelNames.length >= 1 || rulebaseNames.length >= 1;
	}

	public boolean hasAnyRulebase() {
		return rulebaseNames.length >= 1;
	}

	public String[] getModels() {
		// The clone is shallow, but the elements are immutable Strings.
		return this.modelNames.clone();
	}

	public String[] getRulebases() {
		return this.rulebaseNames.clone();
	}

	public InferenceMaintenanceMode getInferenceMaitenanceMode() {
		return this.imm;
	}

	public QueryOptions getQueryOptions() {
		return this.qo;
	}

	/**
	 * A null mode counts as no update. Otherwise only the UPDATE_WHEN_COMMIT mode, compared by its
	 * id, returns true.
	 */
	boolean updateEntailmentWhenCommit() {
		boolean result;

		if (imm == null)
			result = false;
		else
			result = imm.updateWhenCommit();

		return result;
	}

        ///////////////////
        // inference option
        //////////////////
        private String inferenceOption = null;

        public String getInferenceOption() {
            return inferenceOption;
        }

        public void setInferenceOption(String inferenceOption) {
            this.inferenceOption = inferenceOption;
        }
}
