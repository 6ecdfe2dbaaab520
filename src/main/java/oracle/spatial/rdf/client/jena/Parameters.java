/*
 * Reads the adapter's switches, limits and SQL fragments from JVM system properties under the
 * oracle.spatial.rdf.client.jena prefix and hands them out through one shared instance from
 * getInstance. Most boolean and several numeric and string settings are read once when the class
 * is initialized and kept in static fields, so changing the property later has no effect on them.
 * A few booleans are instance fields filled when the shared instance is built, and getters without
 * a backing field re-read the property on every call. Each boolean compares the property
 * case-insensitively against one word, so unset or any other text gives that switch's default.
 * Numeric getters fall back to a default, or to -1, when the text is unset, blank, unparsable or
 * out of range, and some setters override a loaded value at run time.
 */
package oracle.spatial.rdf.client.jena;

/**
 * The <code> Parameters </code> class holds the settings of the
 * JENA adapter that are read from system properties.
 * 
 *
 */

public class Parameters {
	/**
	 * Logger used by parseLong and parseDouble to report bad values; it is declared above the
	 * threshold fields those helpers initialize, so it is already set when they run during class
	 * initialization.
	 */
	static SimpleLog m_log = SimpleLog.getLog(Parameters.class);
	/**
	 * Being private, it leaves getInstance's shared object as the way outside code obtains
	 * settings; the constructor body is empty, so building an instance only runs the field and
	 * instance initializers.
	 */
	private Parameters() {
		
	}
	
	/**
	 * Created during class initialization, before the static blocks further down have run; this
	 * works because construction touches only instance fields, whose initializers read system
	 * properties directly rather than any static field.
	 */
	private static Parameters ms_parameters = new Parameters();
	
	/**
	 * Returns the same object on every call, so the cache size and partition overrides and the
	 * instance-initialized switches exist once and are seen by every caller.
	 */
	public static Parameters getInstance() {
		return ms_parameters;
	}
	
	//This property specifies the datasource prefix for Tomcat server
    //The default is java:comp/env/
	public String getTomcatDatasourcePrefix() {
		String szPrefix = 	System.getProperty("oracle.spatial.rdf.client.jena.tomcatDatasourcePrefix");			
		// Text made only of spaces counts as unset; a non-blank value is returned untrimmed, so
		// surrounding spaces in the property stay in the prefix.
		if (szPrefix == null || szPrefix.trim().length() == 0)
			szPrefix = "java:comp/env/";
		return szPrefix;
	}
	
	//This property specifies a class name that is unique to Tomcat server.Its presence signals that the app is running in Tomcat.
    //The default is org.apache.catalina.ContainerServlet
	String getTomcatEnvDetectionClassName() {
		String szClass = System.
			getProperty("oracle.spatial.rdf.client.jena.tomcatEnvDetectionClassName");			
		if (szClass == null || szClass.trim().length() == 0)
			szClass =  "org.apache.catalina.ContainerServlet";
		return szClass;
	}
	
	//This property specifies the datasource prefix for JBoss server
    //The default is java:jboss/datasources/
	public String getJBossDatasourcePrefix() {
		String szPrefix = System.getProperty("oracle.spatial.rdf.client.jena.jbossDatasourcePrefix");			
		if (szPrefix == null || szPrefix.trim().length() == 0)
			szPrefix = "java:jboss/datasources/";
		return szPrefix;
	}
	
	//This property specifies a class name that is unique to JBoss server.Its presence signals that the app is running in JBoss.
    //The default is org.jboss.jca.adapters.jdbc.WrapperDataSource
	String getJBossEnvDetectionClassName() {
		String szClass = System.
			getProperty("oracle.spatial.rdf.client.jena.jbossEnvDetectionClassName");			
		if (szClass == null || szClass.trim().length() == 0)
			szClass =  "org.jboss.jca.adapters.jdbc.WrapperDataSource";
		return szClass;
	}
	
	
	static boolean bUseCache = true;
	static {
		// The effective default is off: this block overwrites the true initializer, and only the
		// text true in any letter case turns the mid-tier cache on, while values such as yes or 1
		// leave it off.
		bUseCache = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useMidTierCache"));
	}
	boolean isCacheOn() {
		return bUseCache;
	}
	
	/**
	 * Run-time override for getCacheMaxSize; zero means no override, so the property is consulted.
	 */
	long m_cacheMaxSize = 0;
	public void setCacheMaxSize(long cacheMaxSize) {
		m_cacheMaxSize = cacheMaxSize;
	}
	
	
	//oracle.spatial.rdf.client.jena.cacheMaxSize
	public long getCacheMaxSize() {
		// Only a positive override wins; calling setCacheMaxSize with zero or a negative number
		// makes the getter fall back to the property again.
		if(m_cacheMaxSize > 0) {
			return m_cacheMaxSize;
		}
		
		String szCacheMaxSize = 
			System.getProperty("oracle.spatial.rdf.client.jena.cacheMaxSize");
		// -1 is the shared answer for unset, blank, unparsable or non-positive input, so callers
		// can treat any result above zero as a configured size.
		if (szCacheMaxSize == null || szCacheMaxSize.trim().length() == 0)
			return -1;
		try {
			// Long.parseLong does not trim, so a leading space makes it throw and the result is
			// -1; for example 500 gives 500, 0 gives -1 and abc gives -1.
			long iCacheMaxSize = Long.parseLong(szCacheMaxSize);
			return (iCacheMaxSize > 0) ? iCacheMaxSize : -1;
		}
		catch(Throwable t) {
			
		}
		return -1;
	}
	
	//oracle.spatial.rdf.client.jena.cacheSamplingFactor
	public int getCacheSamplingFactor() {
		// Re-read on every call with the same -1 convention as the maximum size: 4 gives 4, -2
		// gives -1, and there is no run-time override.
		String szSamplingFactor = 
			System.getProperty("oracle.spatial.rdf.client.jena.cacheSamplingFactor");
		if (szSamplingFactor == null || szSamplingFactor.trim().length() == 0)
			return -1;
		try {
			int iSamplingFactor = Integer.parseInt(szSamplingFactor);
			return (iSamplingFactor > 0) ? iSamplingFactor : -1;
		}
		catch(Throwable t) {
			
		}
		return -1;
	}
	
	public int getCacheSubPartitions() {
		// Same rules as the sampling factor: positive integers pass through, anything else yields
		// -1.
		String subPartitions = 
			System.getProperty("oracle.spatial.rdf.client.jena.cacheSubPartitions");
		if (subPartitions == null || subPartitions.trim().length() == 0)
			return -1;
		try {
			int iSubPartitions = Integer.parseInt(subPartitions);
			return (iSubPartitions > 0) ? iSubPartitions : -1;
		}
		catch(Throwable t) {
			
		}
		return -1;
	}
	
	/**
	 * -1 means no run-time override; unlike the maximum size override, zero counts as a real value
	 * here.
	 */
	int m_cachePartitions = -1;
	public void setCachePartitions(int cachePartitions) {
		m_cachePartitions = cachePartitions;
	}
	public int getCachePartitions() {
		// Zero is accepted from both sources: setCachePartitions(0) returns 0 and a property of 0
		// returns 0, while negatives and unparsable text give -1.
		if (m_cachePartitions >= 0) {
			return m_cachePartitions;
		}
		
		String szCachePartitions = 
			System.getProperty("oracle.spatial.rdf.client.jena.cachePartitions");
		if (szCachePartitions == null || szCachePartitions.trim().length() == 0)
			return -1;
		try {
			int iCachePartitions = Integer.parseInt(szCachePartitions);
			return (iCachePartitions >= 0) ? iCachePartitions : -1;
		}
		catch(Throwable t) {
			
		}
		return -1;
	}

	static boolean bVerboseDebug = false;
	static {
		bVerboseDebug = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.verbose"));
	}
	public boolean isVerboseDebugOn() {
		return bVerboseDebug;
	}
	
	static boolean bSuperVerboseDebug = false;
	static {
		bSuperVerboseDebug =
			"true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.superVerbose"));
	}
	public boolean isSuperVerboseOn() {
		return bSuperVerboseDebug ;
	}
	
	static boolean useOptVarUsageForOpAssign = false;
	static {
		useOptVarUsageForOpAssign =
			"true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useOptVarUsageForOpAssign"));
	}
	boolean useOptVarUsageForOpAssign() {
		return useOptVarUsageForOpAssign;
	}

    static boolean bDepOptOn = true;
    static {
        // Default on: only the text false in any letter case disables it, so unset, empty or any
        // other value keeps it on; the other switches initialized with a negated comparison follow
        // the same rule.
        bDepOptOn = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.depOptOn"));
    }
    boolean isDepOptOn() {
        return bDepOptOn;
    }
    
    static boolean bUseNestedOpCheckVisitor  = true;
    static {
        bUseNestedOpCheckVisitor = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useNestedOpCheckVisitor"));
    }
    boolean useNestedOpCheckVisitor() {
        return bUseNestedOpCheckVisitor;
    }
    
    static boolean bPerformInfUponCreation = false;
    static {
        bPerformInfUponCreation = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.performInfUponCreation"));
    }
    boolean performInfUponCreation() {
        return bPerformInfUponCreation;
    }

	static boolean bSetFalseOn = true;
	static {
		bSetFalseOn = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.setFalse"));
	}
	boolean isSetFalseOn() {
		return bSetFalseOn;
	}

	static boolean bSpoOptOn = true;
	static {
		bSpoOptOn = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.spoOpt"));
	}
	boolean isSpoOptOn() {
		return bSpoOptOn;
	}

	static boolean bSkipClob = false;
	static {
		bSkipClob = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.skipClob"));
	}
	boolean isSkipClob() {
		return bSkipClob;
	}

	/**
	 * These switches are instance fields filled when the shared instance is constructed, which
	 * happens during class initialization, so they are also read only once.
	 */
	boolean bPerturb = false;
	{
		bPerturb = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.perturbQuery"));
	}
	boolean isPerturbOff() {
		// Reports the negation: true unless the perturbQuery property is exactly true, ignoring
		// case.
		return !bPerturb;
	}

	boolean bUseOldStyleRefresh = false;
	{
		bUseOldStyleRefresh = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useOldStyleRefresh"));
	}
	boolean useOldStyleRefresh() {
		return bUseOldStyleRefresh;
	}

	boolean bRewriteOff = false;
	{
		// Becomes true only when the rewrite property is the text false, so rewriting counts as
		// off only on an explicit opt-out.
		bRewriteOff = "false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.rewrite"));
	}
	boolean isRewriteOff() {
		return bRewriteOff;
	}

	boolean bSmartGrantForQuery = true;
	{
		// Inverted mapping: forceGrantForQuery set to true turns smart granting off, and unset or
		// any other value leaves it on.
		bSmartGrantForQuery = !"true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.forceGrantForQuery"));
	}
	boolean isSmartGrantForQuery() {
		return bSmartGrantForQuery;
	}

	boolean bAnalyzeOff = false;
	{
		// Same opt-out shape as the rewrite switch: only an analyze property of false makes
		// isAnalyzeOff true.
		bAnalyzeOff = "false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.analyze"));
	}
	boolean isAnalyzeOff() {
		return bAnalyzeOff;
	}

	static boolean bUseJenaExecutor = false;
	static {
		// The field holds the opposite of the property's meaning: it becomes true only when
		// useOptimizedExecutor is false, and the getter negates it, so the optimized executor is
		// on by default.
		bUseJenaExecutor = "false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useOptimizedExecutor"));
	}
	boolean useOptimizedExecutor() {
		return !bUseJenaExecutor;
	}
	void setUseOptimizedExecutor(boolean bValue) {
		// Stores the negation, so useOptimizedExecutor returns bValue afterwards; being static,
		// the change applies to every user of the class.
		bUseJenaExecutor = !bValue;
	}

	static boolean bUseJenaGenerator = false;
	static {
		// Mirrors the executor switch: the field is true only for an explicit false, and the
		// getter negates it.
		bUseJenaGenerator = "false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useOptimizedGenerator"));
	}
	boolean useOptimizedGenerator() {
		return !bUseJenaGenerator;
	}
	void setUseOptimizedGenerator(boolean bValue) {
		bUseJenaGenerator = !bValue;
	}

	static boolean bUseOptimizedOptional = false;
	static {
		bUseOptimizedOptional = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useOptimizedOptional"));
	}
	boolean useOptimizedOptional() {
		return bUseOptimizedOptional;
	}
	void setUseOptimizedOptional(boolean bValue) {
		// Replaces the value read at load time for all callers, since the field is static.
		bUseOptimizedOptional = bValue;
	}

	static boolean bAllowAP = true;
	static {
		bAllowAP = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.allowAP"));
	}

	public void setAllowAP(boolean bValue) {
		// Overrides the allowAP property for every user of the class from this point on.
		bAllowAP = bValue;
	}
	
	public boolean allowAP() {
		return bAllowAP;
	}

	//oracle.spatial.rdf.client.jena.localeLanguage
	public String getLocaleLanguage() {
		// Returned raw with no default, so the result is null when unset and blank text passes
		// through unchanged, unlike the other string getters.
		return System.getProperty("oracle.spatial.rdf.client.jena.localeLanguage");
	}
	
	//oracle.spatial.rdf.client.jena.localeCountry
	public String getLocaleCountry() {
		return System.getProperty("oracle.spatial.rdf.client.jena.localeCountry");
	}

	//oracle.spatial.rdf.client.jena.queryMgtCleanupInterval
	public String getQueryMgtCleanupInterval() {
		String szCleanupInterval = 
			System.getProperty("oracle.spatial.rdf.client.jena.queryMgtCleanupInterval");
		if (szCleanupInterval == null || szCleanupInterval.trim().length() == 0)
			return "10";
		try {
			int iCleanupInterval = Integer.parseInt(szCleanupInterval);
			// Returns the original text, not the parsed number, so 007 comes back as 007; parsing
			// only validates it, and zero, negatives or unparsable text give 10.
			return (iCleanupInterval > 0) ? szCleanupInterval : "10";
		}
		catch(Throwable t) {
			
		}
		return "10";
	}
	
	//oracle.spatial.rdf.client.jena.queryMgtWakeupInterval
	public String getQueryMgtWakeupInterval() {
		String szWakeupInterval = 
			System.getProperty("oracle.spatial.rdf.client.jena.queryMgtWakeupInterval");
		if (szWakeupInterval == null || szWakeupInterval.trim().length() == 0)
			return "3000";
		try {
			int iWakeupInterval = Integer.parseInt(szWakeupInterval);
			// Same validation as the cleanup interval: a positive integer string is returned as
			// given, anything else yields 3000.
			return (iWakeupInterval > 0) ? szWakeupInterval : "3000";
		}
		catch(Throwable t) {
			
		}
		return "3000";
	}
	
	//oracle.spatial.rdf.client.jena.queryMgtCheckLoopCount
	public String getQueryMgtCheckLoopCount() {
		String szCheckCount = 
			System.getProperty("oracle.spatial.rdf.client.jena.queryMgtCheckLoopCount");
		if (szCheckCount == null || szCheckCount.trim().length() == 0)
			return "3";
		try {
			int iCheckCount = Integer.parseInt(szCheckCount);
			// Same pattern with a default of 3: 5 returns 5, while 0 or x returns 3.
			return (iCheckCount > 0) ? szCheckCount : "3";
		}
		catch(Throwable t) {
			
		}
		return "3";
	}

	//oracle.spatial.rdf.client.jena.addQID
	static boolean bAddQID = false;
	static {
		bAddQID = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.addQID"));
	}
	
	public boolean addQID() {
		return bAddQID;
	}

	//oracle.spatial.rdf.client.jena.injectErr
	static boolean bInjectErr = false;
	static {
		bInjectErr = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.injectErr"));
	}
	
	boolean injectErr() {
		return bInjectErr;
	}

	static boolean bProjVarOpt = true;
	static {
		bProjVarOpt = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.projVarOpt"));
	}
	public boolean useProjVarOpt() {
		return bProjVarOpt;
	}
	void setProjVarOpt(boolean bValue) {
		// Changes the process-wide value that useProjVarOpt reports, replacing what the property
		// set at load time.
		bProjVarOpt = bValue;
	}

	static boolean bAlwaysOrdered = false;
	static {
		bAlwaysOrdered = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.alwaysOrdered"));
	}
	boolean getAlwaysOrderred() {
		return bAlwaysOrdered;
	}

	static boolean bSetClientIdentifier = true;
	static {
		bSetClientIdentifier = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.setClientIdentifier"));
	}
	boolean getSetClientIdentifier() {
		return bSetClientIdentifier;
	}

	/**
	 * This property is to identify the client by name (software name, version) for the use monitoring. 
	 * The default is JenaAdapter	
	 */
	public String getClientIdentifier() {
		String szValue =  
			System.getProperty("oracle.spatial.rdf.client.jena.clientIdentifier");
		if (szValue == null || szValue.trim().length() == 0) {
			szValue = "JenaAdapter";
		}
		return szValue;
	}

	static boolean bUtfEncoding = true;
	static {
		bUtfEncoding = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.utfEncoding"));
	}
	protected boolean useUtfEncoding() {
		return bUtfEncoding;
	}

	void setUseUtfEncoding(boolean bValue) {
		// Overrides the utfEncoding property for all callers; useUriUtfEncoding is a separate
		// switch and is not affected.
		bUtfEncoding = bValue;
	}

	static boolean bFirstQPO = false;
	static {
		bFirstQPO = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.firstQPO"));
	}
	protected boolean useFirstQOP() {
		return bFirstQPO;
	}

	static boolean m_bZipCache = false;
	static {
		m_bZipCache = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.zipCache"));
	}
	public boolean getUseZipCache() {
		return m_bZipCache;
	}

	public void setZipCache(boolean bValue) {
		// Process-wide override of the zipCache property value read at load time.
		m_bZipCache = bValue;
	}

	//oracle.spatial.rdf.client.jena.midtierCacheSize
	public int getMidtierLinkedHashMapCache() {
		String szCacheSize = System.getProperty("oracle.spatial.rdf.client.jena.midtierCacheSize");			
		// 1024 * 1024 is 1048576; text above the int range fails to parse and falls back to this
		// default rather than being clamped.
		int iCacheSize = 1024 * 1024; //1MB
		if (szCacheSize != null && szCacheSize.trim().length() != 0) {
			try {
				iCacheSize = Integer.parseInt(szCacheSize);
				if (iCacheSize <= 0) {
					iCacheSize = 1024 * 1024; //default is 1MB
				}
			}
			catch(Throwable t) {
				iCacheSize = 1024 * 1024;//default is 1MB
			}
		}

		return iCacheSize;
	}

	//oracle.spatial.rdf.client.jena.queryCacheSize
	public int getQueryCacheSize() {
		String szCacheSize = System.getProperty("oracle.spatial.rdf.client.jena.queryCacheSize");			
		// Same fallback rules as the mid-tier cache size with a default of 1024 entries: zero,
		// negatives and unparsable text all give 1024.
		int iCacheSize = 1024; 
		if (szCacheSize != null && szCacheSize.trim().length() != 0) {
			try {
				iCacheSize = Integer.parseInt(szCacheSize);
				if (iCacheSize <= 0) {
					iCacheSize = 1024; //default is 1024
				}
			}
			catch(Throwable t) {
				iCacheSize = 1024;//default is 1024
			}
		}

		return iCacheSize;
	}

	static boolean bDefaultS2S = true;
	static {
		bDefaultS2S = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.defaultS2S"));
	}
	boolean getDefaultS2S() {
		return bDefaultS2S;
	}

	//oracle.spatial.rdf.client.jena.DNR:use for detect nonexist resource
	static String szDNR = System.getProperty("oracle.spatial.rdf.client.jena.DNR");
	String getDetectNonexistResource() {
		// The property is captured once into szDNR at class load, but the blank check runs on each
		// call; unset or blank yields MDSYS.RDF_NAMESPACE$.
		if (szDNR == null || szDNR.trim().length() == 0)
			return "MDSYS.RDF_NAMESPACE$";		
		else
			return szDNR;
	}

	static boolean bUseBatchSemIterator = true;
	static {
		bUseBatchSemIterator = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useBatchSemIterator"));
	}
	boolean getUseBatchSemIterator() {
		return bUseBatchSemIterator;
	}

	static boolean bUseGraphWrapper = true;
	static {
		bUseGraphWrapper = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useGraphWrapper"));
	}
	boolean useGraphWrapper() {
		return bUseGraphWrapper;
	}

	static boolean bArqOpt = true;
	static {
		bArqOpt = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useArqOpt"));
	}
	boolean useArqOpt() {
		return bArqOpt;
	}

	static boolean m_bJenaGrddl = false;
	static {
		m_bJenaGrddl = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.jenaGrddl"));
	}
	public boolean getUseJenaGrddl() {
		return m_bJenaGrddl;
	}

	static boolean m_bEnrichView = false;
	static {
		m_bEnrichView = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.enrichView"));
	}
	public boolean getUseEnrichView() {
		return m_bEnrichView;
	}

	static boolean m_bUseOldConversion = false;
	static {
		m_bUseOldConversion = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useOldConversion"));
	}
	public boolean useOldConversion() {
		return m_bUseOldConversion;
	}

	static boolean m_bSingleDescPerConn = true;
	static {
		m_bSingleDescPerConn = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.singleDescPerConn"));
	}
	public boolean getSingleDescPerConn() {
		return m_bSingleDescPerConn;
	}

	static boolean m_bUseTimer = false;
	static {
		m_bUseTimer = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useTimer"));
	}

	public boolean useTimer() {
		return m_bUseTimer;
	}

	//oracle.spatial.rdf.client.jena.maxNodesPerTrie
	public int getMaxNodesPerTrie() {
		String szMaxNodesPerTrie = System.getProperty("oracle.spatial.rdf.client.jena.maxNodesPerTrie");			
		// 16 * 1000 * 1000 is 16,000,000, a decimal count rather than a power of two; non-positive
		// or unparsable input returns it too.
		int iMaxNodesPerTrie = 16 * 1000 * 1000; 
		if (szMaxNodesPerTrie != null && szMaxNodesPerTrie.trim().length() != 0) {
			try {
				iMaxNodesPerTrie = Integer.parseInt(szMaxNodesPerTrie);
				if (iMaxNodesPerTrie <= 0) {
					iMaxNodesPerTrie = 16 * 1000 * 1000; //default is 16M
				}
			}
			catch(Throwable t) {
				iMaxNodesPerTrie = 16 * 1000 * 1000;//default is 16M
			}
		}

		return iMaxNodesPerTrie;
	}

	static boolean m_bUseBestCompression = false;
	static {
		m_bUseBestCompression = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useBestCompression"));
	}
	public boolean useBestCompression() {
		return m_bUseBestCompression;
	}

	static boolean m_bInvalidateCursorInFlushAdd = true;
	static {
		m_bInvalidateCursorInFlushAdd = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.invalidateCursorInFlushAdd"));
	}

	public boolean invalidateCursorInFlushAdd() {
		return m_bInvalidateCursorInFlushAdd;
	}

	/**
	 * Default clause for getEnrichViewWith, including the WHERE keyword and padding spaces; a
	 * non-blank property replaces it entirely instead of being appended.
	 */
	static String szAddPredicate = " WHERE START_NODE_ID>0 AND P_VALUE_ID>0 AND CANON_END_NODE_ID>0 ";
	public String getEnrichViewWith() {
		String szWith = System.getProperty("oracle.spatial.rdf.client.jena.enrichViewWith");			
		if (null == szWith || szWith.trim().length() == 0) {
			return szAddPredicate;
		}

		return (szWith);
	}

	static boolean bUseRepeatApplyForPS = true;
	static {
		bUseRepeatApplyForPS = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useRepeatApplyForPS"));
	}

	public boolean useRepeatApplyForPS() {
		return bUseRepeatApplyForPS;
	}

	static boolean bPlainSqlOnlyForPathQuery = false;
	static {
		// The effective default is on: despite the false initializer, this block sets true for
		// anything except the text false.
		bPlainSqlOnlyForPathQuery = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.plainSqlOnlyForPathQuery"));
	}

	public boolean plainSqlOnlyForPathQuery() {
		return bPlainSqlOnlyForPathQuery;
	}

	static boolean m_bUseOptimizedUnifier = false;
	static boolean m_bUseQLVID = true;
	static {
		// Both switches default to on and are parsed together; only the unifier switch has a
		// setter below.
		m_bUseOptimizedUnifier = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useOptimizedUnifier"));
		m_bUseQLVID = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useQLVID"));
	}

	public boolean useOptimizedUnifier() {
		return m_bUseOptimizedUnifier;
	}

	public boolean useQLVID() {
		return m_bUseQLVID;
	}

	public void setUseOptimizedUnifier(boolean bValue) {
		// Process-wide override of the useOptimizedUnifier property; useQLVID keeps its load-time
		// value.
		m_bUseOptimizedUnifier = bValue;
	}

	static boolean m_bdetailedCacheStats = false;
	static {
		m_bdetailedCacheStats = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.detailedCacheStats"));
	}

	public boolean showDetailedCacheStats() {
		return m_bdetailedCacheStats;
	}

        /**
         * Unlike the getters above, blank text is not treated as unset: an empty value reaches
         * Long.parseLong, throws, is logged with the property name and text, and the default is
         * returned; only null gives the default silently.
         */
        private static long parseLong(String propertyName, long defaultValue) {
        String prop = null;
        long ret;
        try {
            prop = System.getProperty(propertyName);
            // No range check is made, so a negative number is returned as given.
            ret = (prop == null) ? defaultValue : Long.parseLong(prop);
        }
        catch(Exception e) {
            m_log.error("illegal value for property '"+propertyName+"' found: '"+prop+"'", e);
            ret=defaultValue;
        }
        return ret;
    }

    private static double parseDouble(String propertyName, double defaultValue) {
        String prop = null;
        double ret;
        try {
            prop = System.getProperty(propertyName);
            // Double.parseDouble ignores leading and trailing whitespace, so a padded 0.25 parses
            // to 0.25, whereas parseLong rejects a padded integer and falls back to its default.
            ret = (prop == null) ? defaultValue : Double.parseDouble(prop);
        }
        catch(Exception e) {
            m_log.error("illegal value for property '"+propertyName+"' found: '"+prop+"'", e);
            ret=defaultValue;
        }
        return ret;
    }

	//parseLong
	private static long m_lbulkLoadSizeThreshold =
            parseLong(
                "oracle.spatial.rdf.client.jena.bulkLoadSizeThreshold",
                1000000);
	/**
	 * Fixed at class load through parseLong; an invalid property is logged once at that point and
	 * the 1000000 default applies for the life of the process.
	 */
	long getBulkLoadSizeThreshold() {
		return m_lbulkLoadSizeThreshold;
	}

	private static long m_lincrementalLoadSizeThreshold =
            parseLong(
                "oracle.spatial.rdf.client.jena.incrementalLoadSizeThreshold",
                1000);
	long getIncrementalLoadSizeThreshold() {
		return m_lincrementalLoadSizeThreshold;
	}
	/**
	 * Parsed as a fraction with default 0.1; values outside 0 to 1 are not rejected here.
	 */
	private static double m_dbulkLoadFractionThreshold =
            parseDouble(
                "oracle.spatial.rdf.client.jena.bulkLoadFractionThreshold",
                0.1);
	double getBulkLoadFractionThreshold() {
		return m_dbulkLoadFractionThreshold;
	}

	//oracle.spatial.rdf.client.jena.namedGraphCacheSize
	int getNamedGraphCacheSize() {
		String szCacheSize = System.getProperty("oracle.spatial.rdf.client.jena.namedGraphCacheSize");			
		// Same fallback rules as the other cache sizes with a default of 128; for example 256
		// gives 256 and -1 gives 128.
		int iCacheSize = 128; 
		if (szCacheSize != null && szCacheSize.trim().length() != 0) {
			try {
				iCacheSize = Integer.parseInt(szCacheSize);
				if (iCacheSize <= 0) {
					iCacheSize = 128; //default is 128
				}
			}
			catch(Throwable t) {
				iCacheSize = 128;//default is 128
			}
		}

		return iCacheSize;
	}

	static boolean bUseNamedGraphCache = true;
	static {
		bUseNamedGraphCache = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useNamedGraphCache"));
	}
	boolean useNamedGraphCache() {
		return bUseNamedGraphCache;
	}

	static boolean bNextWithTimeout = true;
	static {
		bNextWithTimeout = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.nextWithTimeout"));
	}
	public boolean getNextWithTimeout() {
		return bNextWithTimeout;
	}

	static int ms_iMaxCancelRetry = 1;
	static {
		// Zero or negative text leaves the initial 1 in place because only a value above zero is
		// stored; unparsable text resets it to 1.
		String szValue = System.getProperty("oracle.spatial.rdf.client.jena.maxCancelRetry");
		if (szValue == null || szValue.trim().length() == 0)
			ms_iMaxCancelRetry = 1;
		else {
			try {
				int iValue = Integer.parseInt(szValue);
				if (iValue > 0) {
					ms_iMaxCancelRetry = iValue;
				}
			}
			catch(Throwable t) {
				ms_iMaxCancelRetry = 1;
			}
		}
	}
	public int getMaxCancelRetry() {
		return ms_iMaxCancelRetry;
	}
	static boolean ms_bInRegression = false;
	static {
		ms_bInRegression = false;
		ms_bInRegression = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.inRegression"));
	}
	public boolean getInRegression() {
		// Super-verbose mode also counts as regression mode, so superVerbose set to true makes
		// this return true even when inRegression is unset.
		return (ms_bInRegression || bSuperVerboseDebug);
	}
	static boolean ms_bStrictDefaultOn = true;
	static {
		ms_bStrictDefaultOn = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.strictDefaultOn"));
	}
	public boolean getStrictDefaultOn() {
		return ms_bStrictDefaultOn;
	}

	static boolean bUriUtfEncoding = true;
	static {
		bUriUtfEncoding = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.uriUtfEncoding"));
	}
	protected boolean useUriUtfEncoding() {
		return bUriUtfEncoding;
	}

	static int ms_iMaxDOP = 128;
	static {
		// Same rules as the cancel retry count with a default of 128: 64 gives 64, while 0 or abc
		// keep 128.
		String szValue = System.getProperty("oracle.spatial.rdf.client.jena.maxDOP");
		if (szValue == null || szValue.trim().length() == 0)
			ms_iMaxDOP = 128;
		else {
			try {
				int iValue = Integer.parseInt(szValue);
				if (iValue > 0) {
					ms_iMaxDOP = iValue;
				}
			}
			catch(Throwable t) {
				ms_iMaxDOP = 128;
			}
		}
	}
	public int getMaxDOP() {
		return ms_iMaxDOP;
	}

	static int ms_iMaxODS = 9;
	static {
		// Default 9, replaced only by a positive integer.
		String szValue = System.getProperty("oracle.spatial.rdf.client.jena.maxODS");
		if (szValue == null || szValue.trim().length() == 0)
			ms_iMaxODS = 9;
		else {
			try {
				int iValue = Integer.parseInt(szValue);
				if (iValue > 0) {
					ms_iMaxODS = iValue;
				}
			}
			catch(Throwable t) {
				ms_iMaxODS = 9;
			}
		}
	}
	public int getMaxODS() {
		return ms_iMaxODS;
	}

	static boolean ms_bSoftClose = false;
	static {
		ms_bSoftClose = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.softClose"));
	}
	public boolean getSoftClose() {
		return ms_bSoftClose;
	}

	static boolean ms_bDefaultMC = true;
	static {
		// The effective default is off: the true initializer is overwritten, and only the text
		// true keeps it on.
		ms_bDefaultMC = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.defaultMC"));
	}
	public boolean getDefaultMC() {
		return ms_bDefaultMC;
	}

	static String ms_szAC = "compress";
	static {
		// A non-blank value replaces compress verbatim, without trimming.
		String szValue = System.getProperty("oracle.spatial.rdf.client.jena.advancedCompression");
		if (szValue == null || szValue.trim().length() == 0)
			ms_szAC = "compress";
		else
			ms_szAC = szValue;
	}
	String getAdvancedCompressOption() {
		return ms_szAC;
	}

	static String ms_szOIHMNI = " ";
	static {
		String szValue = System.getProperty("oracle.spatial.rdf.client.jena.indexHintForMapNodeIDs");
		// Unset or blank yields a single space rather than an empty string; a non-blank hint is
		// returned as given, and the other two index hint settings follow the same rule.
		if (szValue == null || szValue.trim().length() == 0)
			ms_szOIHMNI = " ";
		else
			ms_szOIHMNI = szValue;
	}
	String getOptionalIndexHintForMapNodeIDs() {
		return ms_szOIHMNI;
	}

	static String ms_szOIHMBNI = " ";
	static {
		String szValue = System.getProperty("oracle.spatial.rdf.client.jena.indexHintForMapBackNodeIDs");
		if (szValue == null || szValue.trim().length() == 0)
			ms_szOIHMBNI = " ";
		else
			ms_szOIHMBNI = szValue;
	}
	String getOptionalIndexHintForMapBackNodeIDs() {
		return ms_szOIHMBNI;
	}

	static String ms_szOIHMBLI = " ";
	static {
		String szValue = System.getProperty("oracle.spatial.rdf.client.jena.indexHintForMapBackLinkIDs");
		if (szValue == null || szValue.trim().length() == 0)
			ms_szOIHMBLI = " ";
		else
			ms_szOIHMBLI = szValue;
	}
	String getOptionalIndexHintForMapBackLinkIDs() {
		return ms_szOIHMBLI;
	}

	public boolean getDefaultUnique() {
		// Read on every call rather than cached, so setting the property at run time takes effect
		// on the next call.
		return "true".equalsIgnoreCase(
			System.getProperty("oracle.spatial.rdf.client.jena.defaultUnique"));
	}

	static int ms_iLongSparqlThreshold = 1000;
	static {
		// Default 1000, replaced only by a positive integer; zero and unparsable text keep 1000.
		String szValue = System.getProperty("oracle.spatial.rdf.client.jena.longSparqlThreshold");
		if (szValue == null || szValue.trim().length() == 0)
			ms_iLongSparqlThreshold = 1000;
		else {
			try {
				int iValue = Integer.parseInt(szValue);
				if (iValue > 0) {
					ms_iLongSparqlThreshold = iValue;
				}
			}
			catch(Throwable t) {
				ms_iLongSparqlThreshold = 1000;
			}
		}
	}
	public int getLongSparqlThreshold() {
		return ms_iLongSparqlThreshold;
	}

	static boolean ms_bRemoveNullAsCols = false;
	static {
		ms_bRemoveNullAsCols =
			"true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.removeNullAsCols"));
	}
	public boolean getRemoveNullAsCols() {
		return ms_bRemoveNullAsCols;
	}

	static boolean ms_bShrinkLongSparql = true;
	static {
		ms_bShrinkLongSparql = 
			!"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.shrinkLongSparql"));
	}
	public boolean shrinkLongSparql() {
		return ms_bShrinkLongSparql;
	}

	static int ms_iTranslateEngineFlag = 4;
	static {
		// Default 4; a positive integer replaces it, while zero, negatives or unparsable text keep
		// 4.
		String szValue = System.getProperty("oracle.spatial.rdf.client.jena.translateEngineFlag");
		if (szValue == null || szValue.trim().length() == 0)
			ms_iTranslateEngineFlag = 4;
		else {
			try {
				int iValue = Integer.parseInt(szValue);
				if (iValue > 0) {
					ms_iTranslateEngineFlag = iValue;
				}
			}
			catch(Throwable t) {
				ms_iTranslateEngineFlag = 4;
			}
		}
	}
	public int getTranslateEngineFlag() {
		return ms_iTranslateEngineFlag;
	}

	static String ms_szDSNameForQueryMgt = " ";
	static {
		String szValue = System.getProperty("oracle.spatial.rdf.client.jena.dsNameForQueryMgt");
		// Both branches assign, so the single-space initializer is never what the getter returns;
		// unset or blank gives OracleSemDS.
		if (szValue == null || szValue.trim().length() == 0)
			ms_szDSNameForQueryMgt = "OracleSemDS";
		else
			ms_szDSNameForQueryMgt = szValue;
	}
	String getDSNameForQueryMgt() {
		return ms_szDSNameForQueryMgt;
	}

	boolean bRefreshQSTH = false;
	{
		// Another instance-initialized switch, read when the shared instance is built; only the
		// text true turns it on.
		bRefreshQSTH = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.refreshQSTH"));
	}
	boolean performRefreshQueryStateInTransHandler() {
		return bRefreshQSTH;
	}

	static boolean bUseQueryCache = true;
	static {
		// Query caching stays on unless the property is exactly false, ignoring case.
		bUseQueryCache = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.useQueryCache"));
	}
	boolean isQueryCacheOn() {
		return bUseQueryCache;
	}

	static boolean bMarkQueryUniq = false;
	static {
		bMarkQueryUniq = "true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.markQueryUniq"));
	}

	boolean markQueryUniq() {
		return bMarkQueryUniq;
	}

	static boolean bDefaultFallBack = true;
	static {
		// Fallback stays on unless defaultFallBack is the text false.
		bDefaultFallBack = !"false".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.defaultFallBack"));
	}
	boolean getDefaultFallBack() {
		return bDefaultFallBack;
	}

}
