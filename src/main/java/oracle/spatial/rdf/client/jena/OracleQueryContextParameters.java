/*
 * Stores per-query options for the Oracle executor in a Jena query Context, under private Symbol
 * keys. Each setter writes into the wrapped context, so every holder of that same Context sees the
 * value. Each getter reads the value back and supplies a default when it is absent. Numeric
 * getters parse the stored value's toString, which accepts the boxed Integer or Long the setters
 * store and also numeric strings put there by other code. Boolean flags are read with
 * Context.isTrue, except graceful timeout, which parses the text. Static variants of three getters
 * take a Context directly, so no wrapper is needed.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.sparql.util.Context;
import com.hp.hpl.jena.sparql.util.Symbol;

/**
 * Parameters for query contexts
 */
public class OracleQueryContextParameters {

  public OracleQueryContextParameters(Context context) {
    this.context = context;
  }

  /**
   * The constructor's Context is held by reference, not copied, so setters change the caller's
   * context.
   */
  Context context;

  private static Symbol m_symbolSkipClob     = Symbol.create("ORACLE_ORASEM_SYMBOL_SKIPCLOB");   // skip returning clob value
  private static Symbol m_symbolDOP          = Symbol.create("ORACLE_ORASEM_SYMBOL_DOP");        // degree of parallelism
  private static Symbol m_symbolDegree       = Symbol.create("ORACLE_ORASEM_SYMBOL_DEGREE");     // sql parallel substitution
  private static Symbol m_symbolTimeout      = Symbol.create("ORACLE_ORASEM_SYMBOL_TIMEOUT");    // query timeout
  private static Symbol m_symbolAllowDup     = Symbol.create("ORACLE_ORASEM_SYMBOL_ALLOW_DUP");  // allow duplicates in SQL
  private static Symbol m_symbolDisableRewrite= Symbol.create("ORACLE_ORASEM_SYMBOL_DISABLE_REWRITE"); // disable rewrite
  private static Symbol m_symbolInfOnly      = Symbol.create("ORACLE_ORASEM_SYMBOL_INF_ONLY");   // restrict inference only
  private static Symbol m_symbolDisablePlainSQL   = Symbol.create("ORACLE_ORASEM_DISABLE_PLAIN_SQL"); // disable plain sql
  private static Symbol m_symbolJenaExecutor = Symbol.create("ORACLE_ORASEM_JENA_EXECUTOR");     // use Jena executor instead of SQL
  private static Symbol m_symbolQID          = Symbol.create("ORACLE_ORASEM_QID");               // query ID
  private static Symbol m_symbolStartTime    = Symbol.create("ORACLE_ORASEM_START_TIME");        // start time
  private static Symbol m_symbolPlainSqlHappened = Symbol.create("ORACLE_ORASEM_PLAIN_SQL_HAPPENED"); // did we run a plain-SQL
  private static Symbol m_symbolCountOnly    = Symbol.create("ORACLE_ORASEM_COUNT_ONLY");        // just return a single row bearing the count of rows that the query produces
  private static Symbol m_symbolGracefulTimeout = Symbol.create("ORACLE_ORASEM_GRACEFUL_TIMEOUT"); // graceful timeout: no exception thrown
  private static Symbol m_symbolStrictDefault   = Symbol.create("ORACLE_ORASEM_STRICT_DEFAULT"); // strict default mode
  private static Symbol m_symbolDisableVarRename = Symbol.create("ORACLE_ORASEM_DISABLE_VAR_RENAME"); // disable variable renaming when generating SQL

  void setGracefulTimeOut(boolean gracefulTimeOut) {
    context.set(m_symbolGracefulTimeout, gracefulTimeOut);
  }

  static boolean getGracefulTimeOut(Context context) {
    // Absent means false, and Boolean.parseBoolean returns false for any text other than a
    // case-insensitive "true".
    if (context.get(m_symbolGracefulTimeout) != null) {
      return Boolean.parseBoolean(context.get(m_symbolGracefulTimeout)
          .toString());
    } else {
      return false;
    }
  }

  boolean getGracefulTimeOut() {
    return getGracefulTimeOut(context);
  }


  // timeout
  void setTimeOut(int timeout) {
    context.set(m_symbolTimeout, timeout);
  }

  static int getTimeOut(Context context) {
    if (context.get(m_symbolTimeout) != null) {
      // Absent means 0. A stored value whose text is not an integer throws NumberFormatException.
      return Integer.parseInt(context.get(m_symbolTimeout).toString());
    } else {
      return 0;
    }
  }

  int getTimeOut() {
    return getTimeOut(context);
  }

  // dop
  void setDOP(int dop) {
    context.set(m_symbolDOP, dop);
  }

  int getDOP() {
    // Absent DOP defaults to 1, unlike timeout, which defaults to 0.
    if (context.get(m_symbolDOP) != null) {
      return Integer.parseInt(context.get(m_symbolDOP).toString());
    } else {
      return 1;
    }
  }


  // degree
  void setDegree(int degree) {
    context.set(m_symbolDegree, degree);
  }

  int getDegree() {
    // Absent degree also defaults to 1.
    if (context.get(m_symbolDegree) != null) {
      return Integer.parseInt(context.get(m_symbolDegree).toString());
    } else {
      return 1;
    }
  }

  // Query ID
  void setQID(long qid) {
    context.set(m_symbolQID, qid);
  }

  long getQID() {
    // Absent QID gives 0, the same value the query management servlet treats as no valid query ID.
    if (context.get(m_symbolQID) != null) {
      return Long.parseLong(context.get(m_symbolQID).toString());
    } else {
      return 0;
    }
  }

  // start time
  void setStartTime(long startTime) {
    context.set(m_symbolStartTime, startTime);
  }

  static long getStartTime(Context context) {
    // Absent start time gives 0; non-numeric text throws NumberFormatException.
    if (context.get(m_symbolStartTime) != null) {
      return Long.parseLong(context.get(m_symbolStartTime).toString());
    } else {
      return 0;
    }
  }

  long getStartTime() {
    return getStartTime(context);
  }

  // allow duplicate
  void setAllowdup(boolean allowDup) {
    context.set(m_symbolAllowDup, allowDup);
  }

  boolean getAllowdup() {
    // isTrue is false when the key was never set, so each flag read this way defaults to off.
    return context.isTrue(m_symbolAllowDup);
  }

  // strict default mode
  void setStrictDefault(boolean strictDefault) {
    context.set(m_symbolStrictDefault, strictDefault);
  }

  boolean getStrictDefault() {
    return context.isTrue(m_symbolStrictDefault);
  }

  // skip clob column
  void setSkipClob(boolean skipClob) {
    context.set(m_symbolSkipClob, skipClob);
  }

  boolean getSkipClob() {
    return context.isTrue(m_symbolSkipClob);
  }

  // select count(*) and bypass actual query
  void setCountOnly(boolean gracefulCountOnly) {
    context.set(m_symbolCountOnly, gracefulCountOnly);
  }

  boolean getCountOnly() {
    return context.isTrue(m_symbolCountOnly);
  }

  // compute closure only
  void setInfOnly(boolean infOnly) {
    context.set(m_symbolInfOnly, infOnly);
  }

  boolean getInfOnly() {
    return context.isTrue(m_symbolInfOnly);
  }

  // disable rewrite
  void setDisableRewrite(boolean disableRewrite) {
    context.set(m_symbolDisableRewrite, disableRewrite);
  }

  boolean getDisableRewrite() {
    return context.isTrue(m_symbolDisableRewrite);
  }

  // disable variable renaming
  void setDisableVarRename(boolean disableVarRename) {
    context.set(m_symbolDisableVarRename, disableVarRename);
  }

  boolean getDisableVarRename() {
    return context.isTrue(m_symbolDisableVarRename);
  }

  // whether a plain SQL was run
  void setPlainSqlHappened(boolean happened) {
    context.set(m_symbolPlainSqlHappened, happened);
  }

  boolean getPlainSqlHappened() {
    // Setting and reading go through the same context, so a value set during execution is visible
    // to whoever holds that Context afterwards.
    return context.isTrue(m_symbolPlainSqlHappened);
  }

  // enable/disable plain SQL
  void setDisablePlainSqlOpt(boolean disablePlainSQL) {
    context.set(m_symbolDisablePlainSQL, disablePlainSQL);
  }

  boolean getDisablePlainSqlOpt() {
    return context.isTrue(m_symbolDisablePlainSQL);
  }

  // enable/disable Jena Executor
  void setUseJenaExecutor(boolean useJenaExecutor) {
    context.set(m_symbolJenaExecutor, useJenaExecutor);
  }

  boolean getUseJenaExecutor() {
    return context.isTrue(m_symbolJenaExecutor);
  }

}
