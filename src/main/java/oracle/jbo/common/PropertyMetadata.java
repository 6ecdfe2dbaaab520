/*
 * Defines a fixed, ordered set of named configuration properties, each with an owner, a default
 * value and a description, created only as the static constants of this class. Each constructor
 * call appends the new entry to a static doubly linked list and gives it the next ordinal, so
 * first(), next(), prev() and elements() walk the entries in declaration order. A static name
 * table rejects duplicate names while the constants are built and is then discarded, which shuts
 * the constructor off for good. getProperty and getPropertyAsBoolean look up the current value by
 * name through JboEnvUtil.
 */
package oracle.jbo.common;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.jbo.JboContext;

/**
 * Class that provides metadata for the Business Components Properties
 *
 * Note: We DO NOT allow the same PROPERTY to appear in multiple scopes.
 *       But we do provide multiple scopes for logical groupings of Properties
 */
public class PropertyMetadata {
  /**
   * Property key used for JboEnvUtil lookups and for the duplicate check; it must be non-null,
   * since Hashtable rejects a null key.
   */
  public String pName;
  /**
   * Grouping the property belongs to; it must be non-null because it is stored as the name table's
   * value, and getMetaDesc reads its abbreviation.
   */
  public Owner pOwner;
  /**
   * Default as text, never null: a null argument is stored as the empty string.
   */
  public String pDefault;
  public String pDescription;
  /**
   * Zero-based position in definition order: DEPLOY_PLATFORM gets 0, CONNECTION_MODE 1, and so on.
   */
  final public int ord;

  /**
   * Links of the doubly linked list of all entries; m_prev stays null on the head and m_next stays
   * null on the tail.
   */
  private PropertyMetadata m_prev=null;
  private PropertyMetadata m_next=null;

  /**
   * Count of entries built so far, which is also the next ordinal to hand out.
   */
  static private int s_upperbound = 0;
  static private PropertyMetadata s_first=null;
  static private PropertyMetadata s_last=null;
  /**
   * Name-to-owner table used only to detect duplicate names; it is set to null once all constants
   * exist.
   */
  static private Hashtable s_nameTable = new Hashtable(50);

  /**
   * Constructor for the PropertyMetadata object - only used by the static definitions below
   */
  private PropertyMetadata(String pn, Owner po, String pd, String desc) {
    // Static initializers run in textual order, so the fields above are set before the first
    // constant is built, and the static block at the end nulls the table only after the last one;
    // a null table therefore means class setup has finished.
    if ( s_nameTable == null ) {
      throw new IllegalArgumentException("Out of order call to constructor");
    }
    if ( s_nameTable.containsKey(pn) ) {
      throw new IllegalArgumentException("Name: '" + pn + "' already used");
    }
    pName = pn;
    pOwner = po;
    if ( pd == null ) {
      pDefault = "";
    }
    else {
      pDefault = pd;
    }
    pDescription = desc;
    // Post-increment: the entry takes the current count as its ordinal, then the count grows by
    // one.
    ord = s_upperbound++;
    s_nameTable.put(pn,po);

    // Appends at the tail: the first entry becomes both head and tail, and each later one links
    // back to the old tail and then becomes the new tail.
    if ( s_first == null ) {
        s_first = this;
    }

    if (s_last != null) {
        this.m_prev = s_last;
        s_last.m_next = this;
    }
    s_last = this;
  }

  /**
   * Returns a more meaningful 'String' description of the object for debugging
   */
  public String toString() {
    return pName;
  }

  /**
   * Returns a short description of the metadata (used by 'listProperties')
   */
  public String getMetaDesc (){
    // Builds name['default'] - description. (abbreviation); for ENV_MAX_CURSORS it starts
    // jbo.max.cursors['50'] - Maximum number of cursors to be used by the session.
    StringBuffer buff = new StringBuffer(80);
    buff.append(pName);
    buff.append("['" + pDefault + "'] - ");
    buff.append(pDescription);
    buff.append(". (" + pOwner.pAbbreviation + ")");
    return buff.toString();
  }

  /**
   * After class setup this is the total number of entries, 26 here, one more than the highest
   * ordinal of 25.
   */
  public static int getExtentSize() {
      return s_upperbound;
  }

  /**
   * Prints each entry's getMetaDesc text followed by a blank line, in definition order.
   */
  public static void listProperties (PrintStream ps)
  {
      Enumeration hr = elements();
      while (hr.hasMoreElements()) {
          ps.println (((PropertyMetadata)hr.nextElement()).getMetaDesc());
          ps.println("");
      }
  }

  public PropertyMetadata prev() {
      return m_prev;
  }

  public PropertyMetadata next() {
      return m_next;
  }

  public static PropertyMetadata first() {    return s_first;  }
  /**
   * An instance method, yet it returns the shared tail, so the result is the same whichever entry
   * it is called on.
   */
  public        PropertyMetadata last() {  return s_last;  }

  /**
   * Returns an enumeration of all known property metadata entries, in definition order
   */
  public static Enumeration elements() {
      // The walk starts at the head taken when the enumeration is created and follows the next
      // links; nextElement must only be called while hasMoreElements is true, because curr is null
      // past the tail.
      return new Enumeration() {
          private PropertyMetadata curr = first();
          public boolean hasMoreElements() {
            return (curr != null);
          }

          public Object nextElement() {
            PropertyMetadata ret = curr;
            curr = curr.next();
            return ret;
          }
      };
  }

  /**
   *  Convenience method for returning the String value of a Property
   */
  public String getProperty() {
    return JboEnvUtil.getProperty(pName);
  }

  /**
   *  Convenience method for returning a Boolean value of a Property
   */
  public boolean getPropertyAsBoolean() {
    // The default is parsed with Boolean's string constructor: 'true' in any letter case gives
    // true, while 'false', '' or anything else gives false; that Boolean is handed to JboEnvUtil
    // together with the name.
    return JboEnvUtil.getPropertyAsBoolean(pName,new Boolean(pDefault));
  }

  /**
   * Each constant below is built in order as the class initializes, so its position fixes its
   * ordinal and its place in the list; inserting or moving one shifts the ordinals of every
   * constant after it.
   */
  public static final PropertyMetadata DEPLOY_PLATFORM =
      new PropertyMetadata(JboContext.DEPLOY_PLATFORM,Owner.SESSION,"LOCAL",
                           "BC4J server Deployment Platform");

  public static final PropertyMetadata CONNECTION_MODE =
      new PropertyMetadata(JboContext.CONNECTION_MODE,Owner.SESSION,"0",
                           "BC4J server Connection mode");

  public static final PropertyMetadata ENV_FETCH_MODE =
      new PropertyMetadata("jbo.fetch.mode", Owner.MOM, "AS.NEEDED",
                   "Control fetch behavior of View Objects (AS.NEEDED|ALL)");

  public static final PropertyMetadata DYNAMIC_PACKAGE_NAME =
      new PropertyMetadata("JBODynamicObjectsPackage", Owner.MOM, "",
                          "Name of package to be loaded dynamically (no default)");

  public static final PropertyMetadata MOM_CONTEXT_FACTORY =
      new PropertyMetadata("MetaObjectContextFactory", Owner.MOM, "oracle.jbo.server.xml.DefaultMomContextFactory",
                           "MetaObjectManager context factory class");

  public static final PropertyMetadata INITIAL_CONTEXT_FACTORY =
      new PropertyMetadata("java.naming.factory.initial", Owner.MOM, "oracle.jbo.server.xml.DefaultMomContextFactory",
                          "MetaObjectManager XML initial context factory");

  public static final PropertyMetadata INITIAL_CONTEXT =
      new PropertyMetadata("MetaObjectContext", Owner.MOM, "oracle.jbo.server.xml.XMLContextImpl",
                           "MetaObjectManager XML initial context");

  public static final PropertyMetadata IS_LAZY_LOADING_TRUE =
      new PropertyMetadata("IsLazyLoadingTrue", Owner.MOM, "true",
                          "Lazy loading of meta objects (true|false)");

  public static final PropertyMetadata SHARED_DATA_HANDLE =
      new PropertyMetadata("ActivateSharedDataHandle", Owner.MOM, "false",
                          "Use shared data handles for common metadata (true|false)");

  public static final PropertyMetadata HANDLE_NAME =
      new PropertyMetadata("HandleName", Owner.MOM, "",
                          "Name of shared data handle for common metadata");

  public static final PropertyMetadata GLOBAL_SUBSTITUTION =
      new PropertyMetadata("Factory-Substitution-List", Owner.MOM, "",
                          "Global substitution list");

  public static final PropertyMetadata JBO_PROJECT =
      new PropertyMetadata("jbo.project", Owner.MOM, "",
                          "Project to use for global substitution");

  public static final PropertyMetadata ENV_MAX_CURSORS =
      new PropertyMetadata("jbo.max.cursors", Owner.MOM, "50",
                   "Maximum number of cursors to be used by the session");

  public static final PropertyMetadata ENV_ENTITYROWSET_MODE =
      new PropertyMetadata("jbo.assoc.consistent",Owner.MOM,"true",
                            "Are Entity rowset associations kept consistent?");

  public static final PropertyMetadata ENV_DEFAULT_LANGUAGE =
      new PropertyMetadata(PropertyConstants.ENV_DEFAULT_LANGUAGE, Owner.MOM, "en",
                           "The default BC4J session language - part of the Locale");

  public static final PropertyMetadata ENV_DEFAULT_COUNTRY =
      new PropertyMetadata(PropertyConstants.ENV_DEFAULT_COUNTRY, Owner.MOM, "US",
                           "The default BC4J session country - part of the Locale");

  public static final PropertyMetadata PN_SQLBUILDERIMPL =
      new PropertyMetadata("jbo.SQLBuilder", Owner.MOM, "Oracle",
                          "Which implementation of SQLBuilder to use(Oracle|OLite)");

  public static final PropertyMetadata PN_JBO_JDBC_TRACE =
      new PropertyMetadata("jbo.jdbc.trace",Owner.MOM,Boolean.FALSE.toString(),
                            "Trace all JDBC activitity with lines flagged by '  // JBO-JDBC-INTERACT'");

  public static final PropertyMetadata PN_DEBUG_PREFIX =
      new PropertyMetadata(DiagnosticFactory.PN_DEBUG_PREFIX,Owner.DIAGNOSTIC,DiagnosticFactory.PV_DEBUG_PREFIX,
                           "Prefix prepended to DebugDiagnostic lines");

  public static final PropertyMetadata PN_DEBUG_TYPE =
      new PropertyMetadata(DiagnosticFactory.PN_DEBUG_TYPE,Owner.DIAGNOSTIC,DiagnosticFactory.PV_DEBUG_TYPE_SILENT,
                           "The type of diagnostic implementation to use");

  public static final PropertyMetadata PN_SHOW_TIMING =
      new PropertyMetadata(DiagnosticFactory.PN_SHOW_TIMING,Owner.DIAGNOSTIC,"false",
                           "Show timing information between debug calls");

  public static final PropertyMetadata PN_SHOW_FUNCTION =
      new PropertyMetadata(DiagnosticFactory.PN_SHOW_FUNCTION,Owner.DIAGNOSTIC,"false",
                           "Show the name of the function in diagnostics (expensive)");

  public static final PropertyMetadata PN_SHOW_LEVEL =
      new PropertyMetadata(DiagnosticFactory.PN_SHOW_LEVEL,Owner.DIAGNOSTIC,"false",
                           "Show the actual trace level of the diagnostic message (rarely used)");

  public static final PropertyMetadata PN_SHOW_LINECOUNT =
      new PropertyMetadata(DiagnosticFactory.PN_SHOW_LINECOUNT,Owner.DIAGNOSTIC,"true",
                           "Increment a counter and display it at the beginning of each diagnostic line");

  public static final PropertyMetadata PN_TRACE_THRESHOLD =
      new PropertyMetadata(DiagnosticFactory.PN_TRACE_THRESHOLD,Owner.DIAGNOSTIC,"3",
                           "Show only diagnostic messages with a trace level lower than this threshold");

  public static final PropertyMetadata PN_JDBC_DRIVER_VERBOSE =
      new PropertyMetadata(DiagnosticFactory.PN_JDBC_DRIVER_VERBOSE,Owner.DIAGNOSTIC,"false",
                           "Switch the underlying JDBC driver into verbose mode");

  // All properties are defined; any later constructor call is rejected
  static {
    s_nameTable.clear();
    s_nameTable = null;
  }
}
