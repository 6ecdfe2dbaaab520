/*
 * Turns option strings carried in a SPARQL query's prefix declarations into execution settings for
 * the graph. parseOrgQuery is the entry point: it resets a set of options to defaults taken from
 * the graph and the global Parameters singleton, then scans the lowercased ORACLE_SEM_FS_NS value
 * for keyword and numeric key=value tokens. After that it reads the hint, additional-predicate,
 * binding and projection prefixes. Some settings are written through to the shared
 * OracleQueryContextParameters object, others stay in this parser's fields, and getters combine
 * them with global caps and defaults. buildExtraHint renders the ordering, user hint and some
 * flags as a text fragment.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.shared.PrefixMapping;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds per-query options tied to one context-parameters object and one graph; parseOrgQuery
 * resets the options it covers before applying tokens, so those reflect only the query parsed
 * last.
 */
class QueryOptionsParser {
  /**
   * Receiver for timeout, DOP, degree, QID and the boolean flags that the setters below forward;
   * the matching getters read them back from it, so these values are shared with anything else
   * holding the same object.
   */
  OracleQueryContextParameters m_oqcp = null;
  /**
   * Supplies the default DOP and dynamic-sampling level that parseOrgQuery restores before reading
   * tokens.
   */
  OracleGraphBase m_ogb = null;
  static SimpleLog m_log = SimpleLog.getLog(QueryOptionsParser.class);
  QueryOptionsParser(OracleQueryContextParameters oqcp, OracleGraphBase ogb)
  {
    m_oqcp = oqcp;
    m_ogb = ogb;
  }
 
  /**
   * Throws JenaException on a null query. Every option is read from the query's prefix mapping,
   * not its body; each option prefix is looked up by exact name and skipped when absent.
   */
  void parseOrgQuery(Query query)
  {
    if(query == null) {
      m_log.debug("parseOrgQuery: null" + " Query passed!");
      throw new JenaException("parseOrgQuery: Cannot parse NULL" + " query");
    }
    if (Parameters.getInstance().isVerboseDebugOn()) {
      m_log.debug("parseOrgQuery: " + "original query ", query.toString());
    }
    PrefixMapping pm = query.getPrefixMapping();
    if (m_log.isDebugEnabled()) {
      m_log.debug("parseOrgQuery: pm = ", pm.toString());
    }
  
    //clear everything at first
    setUseOrdered(false);
    setGeneralHint(new HashMap<String, String>());
    setUseHint(false);
  
    setTimeOut(0);
    setGracefulTimeOut(false);
    // DOP and degree both start from the graph's DOP and pass through the max-DOP cap in their
    // setters.
    setDOP(m_ogb.getDOP());
    setDegree(m_ogb.getDOP());
    // Both sampling levels start from the graph's level; the session level is additionally capped
    // by the configured maximum.
    setUseStmtDynSampling(m_ogb.getODS());
    setUseSessDynSampling(m_ogb.getODS());
    setJoinMethod(METHOD_DEFAULT);
    setQID(0);
    setAP(null);
    setAllowdup(false);
    setSkipClob(false);
    setUseJenaExecutor(false);
    setInfOnly(false);
    setDisableRewrite(false);
    setDisablePlainSqlOpt(false);
    setNoFallback(false);
    setCountOnly(false);
    setUseOUPS(false);
    setDisableVarRename(false);    
    // Cleared directly instead of through setUseS2S, because that setter marks the flag as
    // explicitly set and getUseS2S would then ignore the global default.
    m_bUseS2SExplicitlySet = false;
    setStrictDefault(Parameters.getInstance().getStrictDefaultOn());

    //parse it

    String szMatch = pm.getNsPrefixURI("ORACLE_SEM_FS_NS");
    int iPos ;
    if(szMatch != null) {
      // Lowercased so tokens match regardless of case; each token is found by plain substring
      // search anywhere in the value, with no separator required, and only the first occurrence of
      // a key is read.
      szMatch = szMatch.toLowerCase();
      m_log.debug("parseOrgQuery: content ", szMatch);
      // "s2s" also matches inside "s2s=f", so this sets true and the next check sets it back to
      // false; the two checks must stay in this order.
      if((iPos = szMatch.indexOf("s2s")) >= 0) {
        setUseS2S(true);
      }
      if((iPos = szMatch.indexOf("s2s=f")) >= 0) {
        setUseS2S(false);
      }
      if((iPos = szMatch.indexOf("oups")) >= 0) {
        setUseOUPS(true);
      }
      if((iPos = szMatch.indexOf("midtier_cache")) >= 0) {
        setUseMidtierCache(true);
      }
      // If both forms appear, the =f check runs last and wins.
      if((iPos = szMatch.indexOf("strict_default=t")) >= 0) {
        setStrictDefault(true);
      }
      if((iPos = szMatch.indexOf("strict_default=f")) >= 0) {
        setStrictDefault(false);
      }
      if((iPos = szMatch.indexOf("disable_var_rename=t")) >= 0) {
        setDisableVarRename(true);
      }
      // Enabling ql re-enables plain SQL optimisation, but the later plain_sql_opt=f check can
      // still disable it again.
      if((iPos = szMatch.indexOf("ql=t")) >= 0) {
        setUseQl(true);
        setDisablePlainSqlOpt(false);
      }
      if((iPos = szMatch.indexOf("gen_exe_plan")) >= 0) {
        setGenExePlan(true);
      }
      if((iPos = szMatch.indexOf("plan_after_exe")) >= 0) {
        setPlanAfterExe(true);
      }
      if((iPos = szMatch.indexOf("proj_all_ids")) >= 0) {
        setUseProjAllIDs(true);
      }
      // The ods checks run in ascending order and the last match wins: for "ods=10" the "ods=1"
      // check matches first and sets 1, then the "ods=10" check sets 10.
      if((iPos = szMatch.indexOf("ods=0")) >= 0) {
        setUseStmtDynSampling(0);

      }
      if((iPos = szMatch.indexOf("ods=1")) >= 0) {
        setUseStmtDynSampling(1);
      }

      if((iPos = szMatch.indexOf("ods=2")) >= 0) {
        setUseStmtDynSampling(2);
      }
      if((iPos = szMatch.indexOf("ods=3")) >= 0) {
        setUseStmtDynSampling(3);
      }
      if((iPos = szMatch.indexOf("ods=4")) >= 0) {
        setUseStmtDynSampling(4);

      }
      if((iPos = szMatch.indexOf("ods=5")) >= 0) {
        setUseStmtDynSampling(5);
      } 
      if((iPos = szMatch.indexOf("ods=6")) >= 0) {
        setUseStmtDynSampling(6);

      }
      if((iPos = szMatch.indexOf("ods=7")) >= 0) {
        setUseStmtDynSampling(7);
      }

      if((iPos = szMatch.indexOf("ods=8")) >= 0) {
        setUseStmtDynSampling(8);
      }
      if((iPos = szMatch.indexOf("ods=9")) >= 0) {
        setUseStmtDynSampling(9);
      }
      if((iPos = szMatch.indexOf("ods=10")) >= 0) {
        setUseStmtDynSampling(10);

      }

      // Same last-match-wins order as ods; the setter also clamps the level to 0..10 and to the
      // configured maximum.
      if((iPos = szMatch.indexOf("sds=0")) >= 0) {
        setUseSessDynSampling(0);
      }
      if((iPos = szMatch.indexOf("sds=1")) >= 0) {
        setUseSessDynSampling(1);
      }

      if((iPos = szMatch.indexOf("sds=2")) >= 0) {
        setUseSessDynSampling(2);

      }
      if((iPos = szMatch.indexOf("sds=3")) >= 0) {
        setUseSessDynSampling(3);
      }
      if((iPos = szMatch.indexOf("sds=4")) >= 0) {
        setUseSessDynSampling(4);

      }
      if((iPos = szMatch.indexOf("sds=5")) >= 0) {
        setUseSessDynSampling(5);
      }
      if((iPos = szMatch.indexOf("sds=6")) >= 0) {
        setUseSessDynSampling(6);

      }
      if((iPos = szMatch.indexOf("sds=7")) >= 0) {
        setUseSessDynSampling(7);
      }
      if((iPos = szMatch.indexOf("sds=8")) >= 0) {
        setUseSessDynSampling(8);
      }
      if((iPos = szMatch.indexOf("sds=9")) >= 0) {
        setUseSessDynSampling(9);
      }
      if((iPos = szMatch.indexOf("sds=10")) >= 0) {
        setUseSessDynSampling(10);

      }
      if((iPos = szMatch.indexOf("no_fall_back")) >= 0) {
        setNoFallback(true);
      }
      // Ordering and result cache both turn on the hint flag, which also forces skip-clob on at
      // the end of this method.
      if((iPos = szMatch.indexOf("ordered")) >= 0) {
        setUseOrdered(true);
        setUseHint(true);
      }
      if((iPos = szMatch.indexOf("result_cache")) >= 0) {
        setUseResultCache(true);
        setUseHint(true);
      } 
      if((iPos = szMatch.indexOf("allow_dup=t")) >= 0) {
        setAllowdup(true);
      }
      if((iPos = szMatch.indexOf("skip_clob=t")) >= 0) {
        setSkipClob(true);
      }
      if((iPos = szMatch.indexOf("with_clause_rewrite=t")) >= 0) {
        setRewriteWithClause(true);
      } 

      if((iPos = szMatch.indexOf("jena_executor")) >= 0) {
        setUseJenaExecutor(true);
      }
      if((iPos = szMatch.indexOf("inf_only")) >= 0) {
        setInfOnly(true);
      }
      if((iPos = szMatch.indexOf("count_only")) >= 0) {
        setCountOnly(true);
      }
      if((iPos = szMatch.indexOf("rewrite=f")) >= 0) {
        setDisableRewrite(true);
      }
      if((iPos = szMatch.indexOf("plain_sql_opt=f")) >= 0) {
        setDisablePlainSqlOpt(true);
      }
      if((iPos = szMatch.indexOf("best_effort_query=t")) >= 0) {
        setGracefulTimeOut(true);
      }
      // Reads the run of digits right after the 8-character key: "timeout=30,dop=4" gives "30".
      // With no digits the string is empty, parseInt throws NumberFormatException, the catch
      // discards it and the timeout stays at the 0 set above.
      if((iPos = szMatch.indexOf("timeout=")) >= 0) {
        int icount = 0;
        int iTimeOutValue = 0;
        char[] values = szMatch.substring(iPos+8).toCharArray();
        StringBuilder sb = new StringBuilder();
        while((icount < values.length) && (values[icount] >= '0') && (values[icount] <= '9')){
          sb.append(values[icount]);
          icount++;
        }
        if(m_log.isDebugEnabled()) {
          m_log.debug("parseOrgQuery: timeout ", sb.toString());
        }
        try
        {
          iTimeOutValue = Integer.parseInt(sb.toString());
          setTimeOut(iTimeOutValue);
        }
        catch(Exception e)
        {
        }
      }

      //setJoinMethod
      if((iPos = szMatch.indexOf("join=")) >= 0) {
        int icount = 0;
        int iJoinValue = 0;
        char[] values = szMatch.substring(iPos+5).toCharArray();
        StringBuilder sb = new StringBuilder();
        while((icount < values.length) && (values[icount] >= '0') && (values[icount] <= '9')){
          sb.append(values[icount]);
          icount++;
        }
        if(m_log.isDebugEnabled()) {
          m_log.debug("parseOrgQuery: JoinMethod ", sb.toString());
        }
        try
        {
          iJoinValue = Integer.parseInt(sb.toString());
          setJoinMethod(iJoinValue);
        }
        catch(Exception e)
        {
        }
      }

      // The value goes through setDOP, so "dop=16" with a configured maximum of 8 stores 8.
      if((iPos = szMatch.indexOf("dop=")) >= 0) {
        int icount = 0;
        int iDOPValue = 0;
        char[] values = szMatch.substring(iPos+4).toCharArray();
        StringBuilder sb = new StringBuilder();
        while((icount < values.length) && (values[icount] >= '0') && (values[icount] <= '9')){
          sb.append(values[icount]);
          icount++;
        }
        if(m_log.isDebugEnabled()) {
          m_log.debug("parseOrgQuery: DOP ", sb.toString());
        }
        try
        {
          iDOPValue = Integer.parseInt(sb.toString());
          setDOP(iDOPValue);
        }
        catch(Exception e)
        {
        }
      } //end dop
      // Same scan as dop; the degree is capped by the same maximum DOP.
      if((iPos = szMatch.indexOf("degree=")) >= 0) {
        int icount = 0;
        int iDegreeValue = 0;
        char[] values = szMatch.substring(iPos+7).toCharArray();
        StringBuilder sb = new StringBuilder();
        while((icount < values.length) && (values[icount] >= '0') && (values[icount] <= '9')){
          sb.append(values[icount]);
          icount++;
        }
        if(m_log.isDebugEnabled()) {
          m_log.debug("parseOrgQuery: Degree ", sb.toString());
        }
        try
        {
          iDegreeValue = Integer.parseInt(sb.toString());
          setDegree(iDegreeValue);
        }
        catch(Exception e)
        {
        }
      }  //end degree

      //setUseParallelIndex
      if((iPos = szMatch.indexOf("dip=")) >= 0) {
        int icount = 0;
        int iDIPValue = 0;
        char[] values = szMatch.substring(iPos+4).toCharArray();
        StringBuilder sb = new StringBuilder();
        while((icount < values.length) && (values[icount] >= '0') && (values[icount] <= '9')){
          sb.append(values[icount]);
          icount++;
        }
        if(m_log.isDebugEnabled()) {
          m_log.debug("parseOrgQuery: DIP ", sb.toString());
        }
        try
        {
          iDIPValue = Integer.parseInt(sb.toString());
          setUseParallelIndex(iDIPValue);
        }
        catch(Exception e)
        {
        }
      } //end dip

      //setQID
      if((iPos = szMatch.indexOf("qid=")) >= 0) {
        int icount = 0;
        long  lQIDValue = 0;
        char[] values = szMatch.substring(iPos+4).toCharArray();
        StringBuilder sb = new StringBuilder();
        while((icount < values.length) && (values[icount] >= '0') && (values[icount] <= '9')){
          sb.append(values[icount]);
          icount++;
        }
        if(m_log.isDebugEnabled()) {
          m_log.debug("parseOrgQuery: QID ", sb.toString());
        }
        try
        {
          lQIDValue = Long.parseLong(sb.toString());
          setQID(lQIDValue);
        }
        catch(Exception e)
        {
        }
      }
    }
    
    //now process user hint
    Map<String, String> userhint = extractUserHint0(pm);
    if(!userhint.isEmpty()){
      setGeneralHint(userhint);
      setUseHint(true);
    }

    //setup the additional predicate
    szMatch = pm.getNsPrefixURI("ORACLE_SEM_AP_NS");
    // Commas become spaces, the text after the first '#' is kept (with no '#', indexOf gives -1
    // and the whole string is kept), and "%25" becomes "%". For "x#a,b%25" the stored predicate is
    // "a b%". A blank result leaves the AP at null.
    if(szMatch != null) {
      m_log.debug("parseOrgQuery: additional predicate content ", szMatch);
      szMatch = szMatch.replaceAll(",", " ");
      iPos = szMatch.indexOf("#", 0);
      szMatch = szMatch.substring(iPos + 1);
      if(szMatch.indexOf("%")>= 0){
        szMatch=szMatch.replaceAll("%25", "%");
      }
      if(m_log.isDebugEnabled()) {
        m_log.debug("parseOrgQuery: content (after escape) ", szMatch);
      }
      if((szMatch.trim()).length() > 0) {
        setAP(szMatch);
      } 
    }
    szMatch = pm.getNsPrefixURI("ORACLE_SEM_UEAP_NS");
    // Fully URL-decoded as UTF-8 before the '#' split, so commas are kept here; if decoding fails
    // the value becomes "#", leaving an empty string and no AP. When both AP prefixes are present,
    // this one, read second, wins.
    if(szMatch != null) {
      try{
        szMatch = URLDecoder.decode(szMatch, "UTF-8");
      }
      catch(UnsupportedEncodingException e)
      {
        m_log.debug("parseOrgQuery: exception when decoding", e);
        szMatch = "#";
      }
      iPos = szMatch.indexOf("#", 0);
      szMatch = szMatch.substring(iPos + 1);
      m_log.debug("parseOrgQuery: additional predicate content (URL decoded)", szMatch);
      if((szMatch.trim()).length() > 0) {
        setAP(szMatch);
      } 
    }

    // Must be read before the binding values below, since they are split on this delimiter.
    szMatch = pm.getNsPrefixURI("ORACLE_SEM_UEBD_NS");
    if(szMatch != null) {
      try{
        szMatch = URLDecoder.decode(szMatch, "UTF-8");
      }
      catch(UnsupportedEncodingException e)
      {
        m_log.debug("parseOrgQuery: exception when decoding", e);
        szMatch = "#";
      }
      iPos = szMatch.indexOf("#", 0);
      szMatch = szMatch.substring(iPos + 1);
      m_log.debug("parseOrgQuery: binding delimiter content (URL decoded)", szMatch);
      setBD(szMatch);

    }
    boolean splitThenDecode = true;
    szMatch = pm.getNsPrefixURI("ORACLE_SEM_UEBV_NS");
    // Values are split on the delimiter before each piece is URL-decoded, so a delimiter encoded
    // inside a value (for example %2C with the default comma) stays inside that value instead of
    // splitting it.
    if(splitThenDecode) {
      m_log.debug("parseOrgQuery: split then decode");
      if(szMatch != null) {
        iPos = szMatch.indexOf("#", 0);
        szMatch = szMatch.substring(iPos + 1);
        m_log.debug("parseOrgQuery: binding value content (URL un-decoded)", szMatch);
        this.setBVSplitThenDecode(szMatch);
      }
    }else
    {
      if(szMatch != null) {
        try{
          szMatch = URLDecoder.decode(szMatch, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
          m_log.debug("parseOrgQuery: exception when decoding", e);
          szMatch = "#";
        }
        iPos = szMatch.indexOf("#", 0);
        szMatch = szMatch.substring(iPos + 1);
        m_log.debug("parseOrgQuery: binding value content (URL decoded)", szMatch);
        setBV(szMatch);
      }
    }
    // Decoded first, then commas become spaces and the text after the first '#' becomes the
    // projection list.
    szMatch = pm.getNsPrefixURI("ORACLE_SEM_UEPJ_NS");
    if(szMatch != null) {
      try{
        szMatch = URLDecoder.decode(szMatch, "UTF-8");
      }
      catch(UnsupportedEncodingException e)
      {
        m_log.debug("parseOrgQuery: exception when decoding", e);
        szMatch = "#";
      }
      szMatch = szMatch.replaceAll(",", " ");
      iPos = szMatch.indexOf("#", 0);
      szMatch = szMatch.substring(iPos + 1);
      m_log.debug("parseOrgQuery: additional projection for S2S ", szMatch);
      setPJ(szMatch);
    }

    // Computed last because it depends on the hint flag settled above; skip-clob ends up true if
    // distinct, any hint, the skip_clob=t token or the global setting asks for it.
    boolean doskipclob = getUseDistinct()||getUseHint()|| getSkipClob()|| Parameters.getInstance().isSkipClob();
    if(m_log.isDebugEnabled()) {
      m_log.debug("parseOrgQuery: pass on skip clob to the context ", Boolean.toString(doskipclob));
    }
    setSkipClob(doskipclob);

  }
  boolean m_bUseHint = false;
  /**
   * The global always-ordered setting also counts, so it can force the hint flag on even when no
   * token or user hint was parsed.
   */
  boolean getUseHint(){
    return m_bUseHint || Parameters.getInstance().getAlwaysOrderred();
  }
  void setUseHint(boolean flag){
    m_bUseHint = flag;
  }
  private boolean m_bUseDistinct = false;

  /**
   * The global default-unique setting turns distinct on regardless of the stored flag.
   */
  boolean getUseDistinct()
  {
    return m_bUseDistinct||Parameters.getInstance().getDefaultUnique();
  }
  void setUseDistinct(boolean flag)
  {
    m_bUseDistinct = flag;
  }
  //additional predicate pairs
  private String m_szAP = null;
  void setAP(String szAP)
  {
    m_szAP = szAP;
  }
  /**
   * Returns null whenever the global settings disallow additional predicates, whatever was parsed.
   */
  String getAP()
  {
    if(!Parameters.getInstance().allowAP()){
      m_log.debug("getAP: AP disallowed. return null instead");
      return null;
    }
    return m_szAP;
  }
  //Binding Delimiter
  private String m_szBD = ",";
  void setBD(String szBD)
  {
    m_szBD = szBD;
    if(m_szBD == null)
      m_szBD = ",";
    m_log.debug("setBD: ", m_szBD);
  }
  String getBD()
  {
    return m_szBD;
  }
  //Projection List
  private String m_szPJ = " ";
  /**
   * A null projection list falls back to a single space, the initial value.
   */
  void setPJ(String szPJ)
  {
    m_szPJ = szPJ;
    if(m_szPJ == null)
      m_szPJ = " ";
    m_log.debug("setPJ: ", m_szPJ);
  }
  String getPJ()
  {
    return m_szPJ;
  }
  //Binding variables
  private String m_szBV = null;
  private String[] m_szBVArray = null;
  /**
   * Splits with String.split, so the delimiter is read as a regular expression and trailing empty
   * pieces are dropped; each piece is then URL-decoded as UTF-8, and one that fails to decode is
   * stored as null. For "a%2Cb,c" with the default delimiter the array is ["a,b", "c"].
   */
  void setBVSplitThenDecode(String szBV)
  {
    m_szBV = szBV;
    if((m_szBV != null) && (m_szBV.length() > 0)) {
      m_szBVArray = m_szBV.split(getBD());
      for(int i = 0; (i < m_szBVArray.length); i++){
        String tmp = m_szBVArray[i];
        if(tmp != null){
          try{
            tmp = URLDecoder.decode(tmp, "UTF-8");
          }
          catch(UnsupportedEncodingException e)
          {
            m_log.debug("parseOrgQuery: setBVSplitThenDecode exception when decoding", e);
            tmp = null;
          }
          m_szBVArray[i] = tmp;
          m_log.debug("parseOrgQuery: setBVSplitThenDecode entry => ", tmp);
        }
      }
    }
  }

  /**
   * Splits the string as given; the pieces are not decoded here.
   */
  void setBV(String szBV)
  {
    //set original value
    m_szBV = szBV;
    if((m_szBV != null) && (m_szBV.length() > 0)) {
      m_szBVArray = m_szBV.split(getBD());
    }
  }

  /**
   * Guarded by the same allowAP setting as getAP.
   */
  String[] getBV()
  {
    if(!Parameters.getInstance().allowAP()){
      m_log.debug("getBV: AP disallowed. return null instead");
      return null;
    }
    return m_szBVArray;
  }
  //timeout
  void setGracefulTimeOut(boolean flag)
  {
    m_oqcp.setGracefulTimeOut(flag);
  }
  boolean getGracefulTimeOut()
  {
    return m_oqcp.getGracefulTimeOut();
  }	
  void setTimeOut(int timeout)
  {
    m_oqcp.setTimeOut(timeout);
  }
  int getTimeOut()
  {
    return m_oqcp.getTimeOut();
  }
  //degree of parallelism, capped by the configured maximum
  void setDOP(int dop)
  {
    dop = Math.min(Parameters.getInstance().getMaxDOP(), dop);
    m_oqcp.setDOP(dop);
  }
  int getDOP()
  {
    // Capped on read as well as on write, so a lower maximum applies to a value stored earlier:
    // stored 8 with a maximum now of 4 reads as 4.
    return Math.min(Parameters.getInstance().getMaxDOP(), m_oqcp.getDOP());
  }

  void setDegree(int degree)
  {
    // Degree is capped by the same maximum DOP as the DOP itself.
    degree = Math.min(Parameters.getInstance().getMaxDOP(), degree);
    m_oqcp.setDegree(degree);
  }
  int getDegree()
  {
    return Math.min(Parameters.getInstance().getMaxDOP(), m_oqcp.getDegree());
  }
  //profiling
  void setQID(long qid)
  {
    m_oqcp.setQID(qid);
  }
  long getQID()
  {
    return m_oqcp.getQID();
  }
  //strict default graph flag
  void setStrictDefault(boolean flag) {
    m_oqcp.setStrictDefault(flag);
  }
  boolean getStrictDefault() {
    return m_oqcp.getStrictDefault();
  }
  //allow duplicates flag
  void setAllowdup(boolean flag) {
    m_oqcp.setAllowdup(flag);
  }
  boolean getAllowdup() {
    return m_oqcp.getAllowdup();
  }
  //skip clob flag
  void setSkipClob(boolean flag) {
    m_oqcp.setSkipClob(flag);
  }
  boolean getSkipClob() {
    return m_oqcp.getSkipClob();
  }

  //inf only flag
  void setInfOnly(boolean flag) {
    m_oqcp.setInfOnly(flag);
  }
  boolean getInfOnly() {
    return m_oqcp.getInfOnly();
  }

  //count only flag
  void setCountOnly(boolean flag) {
    m_oqcp.setCountOnly(flag);
  }
  boolean getCountOnly() {
    return m_oqcp.getCountOnly();
  }

  //disable rewrite flag
  void setDisableRewrite(boolean flag) {
    m_oqcp.setDisableRewrite(flag);
  }
  boolean getDisableRewrite() {
    return m_oqcp.getDisableRewrite();
  }

  //disable plainsql optimizing flag
  void setDisablePlainSqlOpt(boolean flag) {
    m_oqcp.setDisablePlainSqlOpt(flag);
  }
  boolean getDisablePlainSqlOpt() {
    return m_oqcp.getDisablePlainSqlOpt();
  }
  //jena executor flag
  void setUseJenaExecutor(boolean flag) {
    m_oqcp.setUseJenaExecutor(flag);
  }
  boolean getUseJenaExecutor() {
    return m_oqcp.getUseJenaExecutor();
  }
  boolean m_bOrderedHint = false;
  void setUseOrdered(boolean flag)
  {
    m_bOrderedHint  = flag;
    if(m_log.isDebugEnabled()) {
      m_log.debug("setUseOrdered : ", Boolean.valueOf(m_bOrderedHint));
    }
  }
  /**
   * The global always-ordered setting turns ordering on even when the flag is false.
   */
  boolean getUseOrdered()
  {
    return m_bOrderedHint || Parameters.getInstance().getAlwaysOrderred();
  }	
  //optimizer dynamic sampling levels
  int m_iODS = 2;

  /**
   * Clamped into 0..10: -3 becomes 0 and 12 becomes 10. Unlike the session level, no configured
   * maximum applies.
   */
  void setUseStmtDynSampling(int flag)
  {
    if(flag < 0) flag = 0;
    if(flag > 10) flag = 10;
    m_log.debug("setUseStmtDynSampling : ", Integer.valueOf(flag));
    m_iODS  = flag;
  }
  int  getUseStmtDynSampling()
  {
    return m_iODS;
  }

  int m_iSDS = 2;

  /**
   * Clamped to 0..10 and then to the configured maximum; getUseSessDynSampling applies that
   * maximum again on read.
   */
  void setUseSessDynSampling(int flag)
  {
    if(flag < 0) flag = 0;
    if(flag > 10) flag = 10;
    flag = Math.min(Parameters.getInstance().getMaxODS(), flag);
    m_log.debug("setUseSessDynSampling : ", Integer.valueOf(flag));
    m_iSDS  = flag;
  }
  int  getUseSessDynSampling()
  {
    return Math.min(Parameters.getInstance().getMaxODS(), m_iSDS);
  }

  //parallel index creation
  int m_iDIP = 1;

  /**
   * Negative values become 0; there is no upper bound.
   */
  void setUseParallelIndex(int flag)
  {
    if(flag < 0) flag = 0;
    m_log.debug("setUseParallelIndex : ", Integer.valueOf(flag));
    m_iDIP  = flag;
  }
  int  getUseParallelIndex()
  {
    return m_iDIP;
  }

  //using project all ids flag
  boolean m_bUseProjAllIDs = false;
  void setUseProjAllIDs(boolean flag)
  {
    m_bUseProjAllIDs = flag;
    if(m_log.isDebugEnabled()) {
      m_log.debug("setUseProjAllIDs : ", Boolean.valueOf(flag));
    }
  }
  boolean getUseProjAllIDs()
  {
    return m_bUseProjAllIDs;
  }

  //generate physical execution plan flag
  boolean m_bGenExePlan = false;
  void setGenExePlan(boolean flag)
  {
    m_bGenExePlan = flag;
    if(m_log.isDebugEnabled()) {
      m_log.debug("setGenExePlan : ", Boolean.valueOf(flag));
    }
  }
  boolean getGenExePlan()
  {
    return m_bGenExePlan;
  }

  //show physical execution plan after execution
  boolean m_bPlanAfterExe = false;
  void setPlanAfterExe(boolean flag)
  {
    m_bPlanAfterExe = flag;
    if(m_log.isDebugEnabled()) {
      m_log.debug("setPlanAfterExe : ", Boolean.valueOf(flag));
    }
  }
  boolean getPlanAfterExe()
  {
    return m_bPlanAfterExe;
  }

  //use midtier cache
  boolean m_bUseMidtierCache = false;
  void setUseMidtierCache(boolean flag)
  {
    m_bUseMidtierCache = flag;
    if(m_log.isDebugEnabled()) {
      m_log.debug("setUseMidtierCache : ", Boolean.valueOf(flag));
    }
  }
  boolean getUseMidtierCache()
  {
    return m_bUseMidtierCache;
  }
  //use s2s
  boolean m_bUseS2S = false;
  boolean m_bUseS2SExplicitlySet = false;

  void setUseS2S(boolean flag)
  {
    m_bUseS2SExplicitlySet = true;
    m_bUseS2S = flag;
    if(m_log.isDebugEnabled()) {
      m_log.debug("setUseS2S : ", Boolean.valueOf(flag));
    }
  }
  /**
   * If the flag was never set explicitly, the global default can turn it on; once set explicitly,
   * even to false, the stored value is returned as is, so "s2s=f" overrides a global default of
   * true.
   */
  boolean getUseS2S()
  {
    boolean result;
    if(!m_bUseS2SExplicitlySet){
      result = m_bUseS2S || Parameters.getInstance().getDefaultS2S();
    }
    else{
      result = m_bUseS2S;
    }
    if(m_log.isDebugEnabled()) {
      m_log.debug("getUseS2S: ", Boolean.valueOf(result));
    }
    return result;
  }
  //use oups
  boolean m_bUseOUPS = false;
  void setUseOUPS(boolean flag)
  {
    m_bUseOUPS = flag;
    if(m_log.isDebugEnabled()) {
      m_log.debug("setUseOUPS : ", Boolean.valueOf(flag));
    }
  }
  boolean getUseOUPS()
  {
    return m_bUseOUPS;
  }

  //disable variable renaming
  boolean m_bDisableVarRename = false;
  void setDisableVarRename(boolean flag)
  {
    m_bDisableVarRename = flag;
    if(m_log.isDebugEnabled()) {
      m_log.debug("setDisableVarRename : ", Boolean.valueOf(flag));
    }
  }
  boolean getDisableVarRename()
  {
    return m_bDisableVarRename;
  }
  //no fallback flag
  boolean m_bNoFallback = false;
  void setNoFallback(boolean flag)
  {
    m_bNoFallback = flag;
    if(m_log.isDebugEnabled()) {
      m_log.debug("setNoFallback : ", Boolean.valueOf(flag));
    }
  }
  boolean getNoFallback()
  {
    return m_bNoFallback;
  }
  //join method
  private int m_iJoinMethod = METHOD_DEFAULT;
  public static final int METHOD_DEFAULT = 0;
  public static final int METHOD_SWAP = 1;
  public static final int METHOD_PUSH = 2;
  public static final int METHOD_SWAP_PUSH = 3;
  /**
   * Negative values become 0; larger values, including ones outside the METHOD_ constants, are
   * stored unchanged.
   */
  void setJoinMethod(int method)
  {
    if(method < 0) method = 0;
    m_log.debug("setJoinMethod : ", Integer.valueOf(method));
    m_iJoinMethod = method;
  }
  int getJoinMethod()
  {
    return m_iJoinMethod;  
  }
  void setGeneralHint(Map<String, String> map){
    m_log.debug("setGeneralHint: hint = ", map);
    m_mapGeneralHint = map;
  }

  Map<String, String> m_mapGeneralHint = new HashMap<String, String>();
  Map<String, String> getGeneralHint(){
    return m_mapGeneralHint;
  }

  /**
   * The HINT0 block appears only when ordering or a user hint exists. With ordering, numOfLeading
   * 3 and no user hint the result is " HINT0={ LEADING(t0 t1 t2 ) } "; numOfLeading of 0 or less
   * lists t0 to t16. Only the top-level user hint goes into the block, not nested BGP hints, and
   * the ALLOW_DUP, INF_ONLY and REWRITE=F flags are appended after it.
   */
  String buildExtraHint(int numOfLeading){
    StringBuilder sb = new StringBuilder();
    if(getUseOrdered() || !getGeneralHint().isEmpty()){
      sb.append(" HINT0={");
      if(getUseOrdered()) {
        if(numOfLeading <= 0){
          sb.append(" LEADING(t0 t1 t2 t3 t4 t5 t6 t7 t8 t9 t10 t11 t12" +
                  " t13 t14 t15 t16) ");

        }else{
          sb.append(" LEADING(");
          for(int i = 0; i<numOfLeading; i++){
            sb.append("t").append(Integer.toString(i)).append(" ");
          }
          sb.append(") ");
        }
      }
      if(getGeneralHint().get("ORACLE_SEM_HT_NS") != null){
        sb.append(" ").append(getGeneralHint().get("ORACLE_SEM_HT_NS")).append(" ");
      }
      sb.append("} ");
    }
    if(getAllowdup()){
      sb.append(" ALLOW_DUP=T ");
    }
    if(getInfOnly()){
      sb.append(" INF_ONLY=T ");
    }
    if(getDisableRewrite()){
      sb.append(" REWRITE=F ");
    }
    if(m_log.isDebugEnabled()){
      m_log.debug("buildExtraHint: ", sb.toString());
    }
    return sb.toString();
  }
  boolean bOriginalQueryParsed = false;
  //with clause flag
  private boolean m_rewriteWithClause = false;
  private void setRewriteWithClause(boolean flag) {
    m_rewriteWithClause = flag;
  }
  // method for using the result cache
  private boolean m_bResultCache = false;
  void setUseResultCache(boolean flag){
    m_bResultCache = flag;
  }
  boolean getUseResultCache(){
    return m_bResultCache;
  }

  private boolean m_bDoQl = false;
  void setUseQl(boolean flag){
    m_bDoQl = flag;
  }
  boolean getUseQl(){
    return m_bDoQl;
  }

  // collects the top-level hint and the nested per-BGP hints from the prefix mapping
  private Map<String, String> extractUserHint0(PrefixMapping pm){
    Map<String, String> userHint = new HashMap<String,String>();
    String header = "ORACLE_SEM_HT_NS";
    int iPos = 0;
    String szMatch = pm.getNsPrefixURI(header);
    if(szMatch != null) {
      m_log.debug("extractUserHint0: hint0 content ", szMatch);
      // Commas become spaces and the text after the first '#' is kept; the top-level hint is
      // stored untrimmed, while a blank hint is not stored at all.
      szMatch = szMatch.replaceAll(",", " ");
      iPos = szMatch.indexOf("#", 0);
      szMatch = szMatch.substring(iPos + 1);
      if((szMatch.trim()).length() > 0) {
        userHint.put(header, szMatch);
      }
      m_log.debug("extractUserHint0: top level hint: ", szMatch);
    }
    Set<Map.Entry<String, String>> entryset = pm.getNsPrefixMap().entrySet();
    for(Map.Entry<String, String> entry: entryset){
      // Any prefix whose name contains ORACLE_SEM_HT_NS_BGP_ is a nested hint, stored trimmed
      // under its full prefix name, so several BGP hints can coexist in the map.
      if(entry.getKey().indexOf(header+"_BGP_")> -1 ){
        szMatch = entry.getValue();
        if(szMatch != null) {
          m_log.debug("extractUserHint0: nested hint0 content ",szMatch);
          szMatch = szMatch.replaceAll(",", " ");
          iPos = szMatch.indexOf("#", 0);
          szMatch = szMatch.substring(iPos + 1);
          if((szMatch.trim()).length() > 0) {
            userHint.put(entry.getKey(), szMatch.trim());
          }
          m_log.debug("extractUserHint0: nested  hint: ", szMatch);
        } 
      }
    }
    return userHint;
  }
}
