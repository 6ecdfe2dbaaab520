/*
 * Looks up localized strings in the dataset package's resource table by integer key and fills in
 * their MessageFormat placeholders, printing a null argument as the text "(null)". The bundle is
 * loaded once, when the class is initialized. Every format overload gets its pattern through
 * getString, so all messages come from that single bundle. The int constants below are the keys
 * callers pass in. They run consecutively from 0 to 183, grouped by area, and many have a
 * companion key ending in _MSG.
 */
package oracle.dacf.dataset;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.dacf.util.OracleResourceBundle;

/**
* The <code>Res</code> class defines the resource keys and formatting
* helpers used in the Dataset System
**/
class Res
{
  /**
   * Substituted for null arguments so that MessageFormat prints "(null)" instead of the text
   * "null". It is private, and the array overload relies on this exact reference to find the slots
   * it replaced.
   */
  private final static String nullString = "(null)";


  /** Resource Bundle for string lookups */
  final static OracleResourceBundle
  bundle = (OracleResourceBundle)ResourceBundle.getBundle("oracle.dacf.dataset.ResTable");


  /** Get the string for this id */
  static String
  getString( int id)
  {
    // The int id goes straight to the bundle, which ResourceBundle.getBundle loads and which is
    // cast to OracleResourceBundle when Res is first initialized. A missing bundle, or a bundle of
    // another type, makes that initialization fail. An entry that is not a String throws
    // ClassCastException here.
    return (String) bundle.getObject( id);
  }


  /** Format error string with given args; args cannot be null but can contain null elements via array parameters. */
  static String
  format( int key, Object[] args)
  {
    // Nulls are filled in on the caller's own array rather than on a copy, so the array is changed
    // for the length of the call. A null args array throws NullPointerException at args.length.
    String tmp;
    // Each null slot gets the shared placeholder. For example, args {null, "EMP"} with a pattern
    // such as "Column {0} not in {1}" become {"(null)", "EMP"} and yield "Column (null) not in
    // EMP".
    for (int i = 0; i < args.length; i++)
      if (args[i] == null)
          args[i] = nullString;
    // Placeholders are looked up by index in args. A {2} in the pattern with a two-element array
    // is left as the literal text "{2}" by MessageFormat.
    tmp = MessageFormat.format( getString( key), args);
    // Undoes the substitution by matching the placeholder reference with ==, so the caller's array
    // gets its null slots back. If MessageFormat throws above, this loop is skipped and the
    // placeholders stay in the array.
    for (int i = 0; i < args.length; i++)
      if (args[i] == nullString)
          args[i] = null;
    return tmp;
  }

  /** Format the string for a single object parameter  */
  public static String
  format( int key, Object arg1)
  {
    // The single argument is wrapped by MessageFormat's varargs into a one-element array, so only
    // {0} is filled. A null becomes "(null)" without any caller array being touched.
    return MessageFormat.format( getString( key), arg1 == null ? nullString : arg1);
  }

  /** Format the string for a single pair of object parameters  */
  public static String
  format( int key, Object arg1, Object arg2)
  {
    // Works like the single-argument form but fills {0} and {1}. Each null is replaced on its own,
    // so (null, "EMP") formats as "(null)" and "EMP".
    return MessageFormat.format( getString( key), arg1 == null ? nullString : arg1, arg2 == null ? nullString : arg2);
  }

  /** Format the string for three object parameters  */
  public static String
  format( int key, Object arg1, Object arg2, Object arg3)
  {
    // Fills {0} to {2}. Unlike the array overload, these overloads build their own argument
    // arrays, so there is nothing to restore afterwards.
    return MessageFormat.format( getString( key),
        arg1 == null ? nullString : arg1, arg2 == null ? nullString : arg2, arg3 == null ? nullString : arg3);
  }

  /**
   * Mirrors ResTable.resourceName, so code in this package can read it through Res.
   */
  final static String resourceName = ResTable.resourceName;

  /** Keys **/

  final static int ERR_PRODUCT_CODE = 0;
  /**
   * The keys are plain ints handed to getString, so each value must stay equal to the id the
   * bundle stores for that message. Shifting one value without changing the bundle would make its
   * lookups return another message's text.
   */
  final static int ERR_IMMEDIATEACCESS_GETVALUE_FAILED = 1;
  final static int ERR_IMMEDIATEACCESS_FORMAT_FAILED = 2;
  final static int ERR_IMMEDIATEACCESS_PARSE_FAILED = 3;
  final static int ERR_IMMEDIATEACCESS_SETVALUE_FAILED = 4;
  final static int ERR_IMMEDIATEACCESS_OBJECT_IS_READONLY = 5;
  final static int ERR_IMMEDIATEACCESS_PARSE_ERROR = 6;
  final static int ERR_IMMEDIATEACCESS_GETVALUE_FAILED_MSG = 7;
  final static int ERR_IMMEDIATEACCESS_FORMAT_FAILED_MSG = 8;
  final static int ERR_IMMEDIATEACCESS_PARSE_ERROR_MSG = 9;
  final static int ERR_IMMEDIATEACCESS_PARSE_FAILED_MSG = 10;
  final static int ERR_IMMEDIATEACCESS_SETVALUE_FAILED_MSG = 11;
  final static int ERR_IMMEDIATEACCESS_OBJECT_IS_READONLY_MSG = 12;

  /**
   * Row-set access keys run from 13 to 26, followed by their message keys from 27.
   */
  final static int ERR_ROWSETACCESS_GET_COL_OUTOFBOUNDS = 13;
  final static int ERR_ROWSETACCESS_GET_COL_DUPLICATE = 14;
  final static int ERR_ROWSETACCESS_GET_COL_NOT_FOUND = 15;
  final static int ERR_ROWSETACCESS_SET_COL_FAILED = 16;
  final static int ERR_ROWSETACCESS_DEL_ROW_FAILED = 17;
  final static int ERR_ROWSETACCESS_INS_ROW_FAILED = 18;
  final static int ERR_ROWSETACCESS_SET_COL_NOT_FOUND = 19;
  final static int ERR_ROWSETACCESS_SET_DUPLICATE_COL = 20;
  final static int ERR_ROWSETACCESS_OBJECT_IS_READONLY = 21;
  final static int ERR_ROWSETACCESS_CANT_INS_OBJ_IS_RO = 22;
  final static int ERR_ROWSETACCESS_CANT_DEL_OBJ_IS_RO = 23;
  final static int ERR_ROWSETACCESS_INS_NO_MASTER = 24;
  final static int ERR_ROWSETACCESS_ERR_NAVIGATING = 25;
  final static int ERR_ROWSETACCESS_ROWSET_EMPTY = 26;

  final static int ERR_ROWSETACCESS_GET_COL_OUTOFBOUNDS_MSG = 27;
  final static int ERR_ROWSETACCESS_GET_COL_DUPLICATE_MSG = 28;
  final static int ERR_ROWSETACCESS_GET_COL_NOT_FOUND_MSG = 29;
  final static int ERR_ROWSETACCESS_SET_COL_FAILED_MSG = 30;
  final static int ERR_ROWSETACCESS_DEL_ROW_FAILED_MSG = 31;
  final static int ERR_ROWSETACCESS_INS_ROW_FAILED_MSG = 32;
  final static int ERR_ROWSETACCESS_NDX_OUT_OF_BOUNDS_MSG = 33;
  final static int ERR_ROWSETACCESS_OBJECT_IS_READONLY_MSG = 34;
  final static int ERR_ROWSETACCESS_CANT_INS_OBJ_IS_RO_MSG = 35;
  final static int ERR_ROWSETACCESS_CANT_DEL_OBJ_IS_RO_MSG = 36;
  final static int ERR_ROWSETACCESS_INS_NO_MASTER_MSG = 37;
  final static int ERR_ROWSETACCESS_ERR_NAVIGATING_MSG = 38;
  final static int ERR_ROWSETACCESS_ROWSET_EMPTY_MSG = 39;

  /**
   * Database access keys run from 40 to 57. Their _MSG keys at 58 to 78 add a few entries, such as
   * ALREADY_LOCKED and NOT_ROWSET, that have no short form.
   */
  final static int ERR_DBACCESS_BAD_CONNECT_MODE = 40;
  final static int ERR_DBACCESS_BAD_DRIVER_TYPE = 41;
  final static int ERR_DBACCESS_BAD_SERVER_TIMEOUT = 42;
  final static int ERR_DBACCESS_BAD_CONNECT_PROP = 43;
  final static int ERR_DBACCESS_COMMIT_FAILED = 44;
  final static int ERR_DBACCESS_ROLLBACK_FAILED = 45;
  final static int ERR_DBACCESS_VALIDATE_FAILED = 46;
  final static int ERR_DBACCESS_FLUSH_FAILED = 47;
  final static int ERR_DBACCESS_UNKNOWN_PROP = 48;
  final static int ERR_DBACCESS_COMMIT_REQUERY_FAILED = 49;
  final static int ERR_DBACCESS_ROLLBACK_REQUERY_FAILED = 50;
  final static int ERR_DBACCESS_PRIOR_ROLLBACK_FAILED = 51;
  final static int ERR_DBACCESS_POST_ROLLBACK_FAILED = 52;
  final static int ERR_DBACCESS_COMMIT_VALIDATION_FAILED = 53;
  final static int ERR_DBACCESS_BAD_MODULE_TYPE = 54;
  final static int ERR_DBACCESS_BAD_HOST_PORT = 55;
  final static int ERR_DBACCESS_BAD_DEPLOYMENT_PLATFORM = 56;
  final static int ERR_DBACCESS_SESSION_INACTIVE = 57;

  final static int ERR_DBACCESS_BAD_CONNECT_MODE_MSG = 58;
  final static int ERR_DBACCESS_BAD_DRIVER_TYPE_MSG = 59;
  final static int ERR_DBACCESS_BAD_SERVER_TIMEOUT_MSG = 60;
  final static int ERR_DBACCESS_BAD_CONNECT_PROP_MSG = 61;
  final static int ERR_DBACCESS_ALREADY_LOCKED_MSG = 62;
  final static int ERR_DBACCESS_COMMIT_FAILED_MSG = 63;
  final static int ERR_DBACCESS_ROLLBACK_FAILED_MSG = 64;
  final static int ERR_DBACCESS_VALIDATE_FAILED_MSG = 65;
  final static int ERR_DBACCESS_FLUSH_FAILED_MSG = 66;
  final static int ERR_DBACCESS_UNKNOWN_PROP_MSG = 67;
  final static int ERR_DBACCESS_COMMIT_REQUERY_MSG = 68;
  final static int ERR_DBACCESS_ROLLBACK_REQUERY_FAILED_MSG = 69;
  final static int ERR_DBACCESS_PRIOR_ROLLBACK_FAILED_MSG = 70;
  final static int ERR_DBACCESS_POST_ROLLBACK_FAILED_MSG = 71;
  final static int ERR_DBACCESS_COMMIT_VALIDATION_FAILED_MSG = 72;
  final static int ERR_DBACCESS_NOT_DATAITEM_MSG = 73;
  final static int ERR_DBACCESS_NOT_ROWSET_MSG = 74;
  final static int ERR_DBACCESS_BAD_MODULE_TYPE_MSG = 75;
  final static int ERR_DBACCESS_BAD_HOST_PORT_MSG = 76;
  final static int ERR_DBACCESS_BAD_DEPLOYMENT_PLATFORM_MSG = 77;
  final static int ERR_DBACCESS_SESSION_INACTIVE_MSG = 78;

  /**
   * Session and connection keys run from 79 to 86, followed by the session message keys from 87 to
   * 98.
   */
  final static int ERR_SESS_BAD_CONNECT_PROP = 79;
  final static int ERR_SESS_CONNECT_FAILED = 80;
  final static int ERR_SESS_OPEN_FAILED = 81;
  final static int ERR_SESS_CLOSE_FAILED = 82;
  final static int ERR_SESS_APP_MODE_CREATE_FAILED = 83;
  final static int ERR_NAMED_CONNECTION_OPEN_FAILURE = 84;
  final static int ERR_SESS_DEFERRED_EXCEPTION = 85;
  final static int ERR_SESS_DEFERRED_WARNING = 86;

  final static int ERR_SESS_BAD_CONNECT_PROP_MSG = 87;
  final static int ERR_SESS_CONNECT_FAILED_MSG = 88;
  final static int ERR_SESS_OPEN_FAILED_MSG = 89;
  final static int ERR_SESS_CLOSE_FAILED_MSG = 90;
  final static int ERR_SESS_APP_MODE_CREATE_FAILED_MSG = 91;
  final static int ERR_SESS_UNNAMED_UNSUPPORTED_MSG = 92;
  final static int ERR_SESS_APP_MOD_NAME_NULL_MSG = 93;
  final static int ERR_SESS_APP_MOD_CLASSNAME_NULL_MSG = 94;
  final static int ERR_SESS_DBURL_NULL_MSG = 95;
  final static int ERR_NAMED_CONNECTION_OPEN_FAILURE_MSG = 96;
  final static int ERR_SESS_DEFERRED_EXCEPTION_MSG = 97;
  final static int ERR_SESS_DEFERRED_WARNING_MSG = 98;

  /**
   * Result set keys run from 99 to 109, and their message keys follow at 110 to 121.
   */
  final static int ERR_RESULTSET_BAD_CONNECT_PROP = 99;
  final static int ERR_RESULTSET_OPEN_FAILED = 100;
  final static int ERR_RESULTSET_GET_PROP_COL = 101;
  final static int ERR_RESULTSET_SET_PROP_COL = 102;
  final static int ERR_RESULTSET_QUERY_DEFINED = 103;
  final static int ERR_RESULTSET_CHANGES_PENDING = 104;
  final static int ERR_RESULTSET_CANT_NAV_TO_FIRST = 105;
  final static int ERR_RESULTSET_EMPTY_RESULT_SET = 106;
  final static int ERR_RESULTSET_QUERY_NOT_DEFINED = 107;
  final static int ERR_RESULTSET_EXECUTE_QUERY_FAILED = 108;
  final static int ERR_RESULTSET_FAILED_GETROWCOUNT = 109;

  final static int ERR_RESULTSET_BAD_CONNECT_PROP_MSG = 110;
  final static int ERR_RESULTSET_OPEN_FAILED_MSG = 111;
  final static int ERR_RESULTSET_GET_PROP_COL_MSG = 112;
  final static int ERR_RESULTSET_SET_PROP_COL_MSG = 113;
  final static int ERR_RESULTSET_QUERY_DEFINED_MSG = 114;
  final static int ERR_RESULTSET_CHANGES_PENDING_MSG = 115;
  final static int ERR_RESULTSET_CANT_NAV_TO_FIRST_MSG = 116;
  final static int ERR_RESULTSET_EMPTY_RESULT_SET_MSG = 117;
  final static int ERR_RESULTSET_QUERYINFO_NOT_DEFINED_MSG = 118;
  final static int ERR_RESULTSET_EXECUTE_QUERY_FAILED_MSG = 119;
  final static int ERR_RESULTSET_FAILED_GETROWCOUNT_MSG = 120;
  final static int ERR_RESULTSET_ROWSET_NOT_OPEN_MSG = 121;

  /**
   * A single run from 122 to 138 mixes short and _MSG names for the column and attribute info
   * keys. It also holds the master row set keys and the validation manager keys.
   */
  final static int ERR_COLINFO_BAD_OPEN_PROPS = 122;
  final static int ERR_COLINFO_BAD_PROPCOL_PROPS = 123;
  final static int ERR_ATTRINFO_NO_NULL_VALUES = 124;
  final static int ERR_ATTRINFO_LOV_VALIDATION_FAILED = 125;
  final static int ERR_COLINFO_ROWSET_NOT_OPEN_MSG = 126;
  final static int ERR_COLINFO_NULL_NAME_PROP_MSG = 127;
  final static int ERR_COLINFO_BAD_OPEN_PROPS_MSG                = 128;
  final static int ERR_COLINFO_BAD_PROPCOL_PROPS_MSG             = 129;
  final static int ERR_COLINFO_ATTRDEF_MISSING_MSG               = 130;
  final static int ERR_COLINFO_NOT_OPEN_YET_MSG                  = 131;
  final static int ERR_NO_ATTRIBUTE_REF_DEFINED                  = 132;
  final static int ERR_ATTRINFO_NO_NULL_VALUES_MSG               = 133;
  final static int ERR_ATTRINFO_LOV_VALIDATION_FAILED_MSG        = 134;
  final static int ERR_ROWSET_MASTER_DEFINED                     = 135;
  final static int ERR_ROWSET_MASTER_DEFINED_MSG                 = 136;
  final static int ERR_VALMGR_BAD_VAL_LEVEL                      = 137;
  final static int ERR_VALMGR_BAD_VAL_LEVEL_MSG                  = 138;

  /**
   * Keys whose names start with QCROWSET run from 139 to 147, with their _MSG counterparts at 148
   * to 156 in the same order.
   */
  final static int ERR_QCROWSET_CANT_INS_NEW_ROW                 = 139;
  final static int ERR_QCROWSET_INS_ROW_FAILED                   = 140;
  final static int ERR_QCROWSET_COL_IS_READONLY                  = 141;
  final static int ERR_QCROWSET_SET_COL_FAILED                   = 142;
  final static int ERR_QCROWSET_CANT_DEL_ROW                     = 143;
  final static int ERR_QCROWSET_DEL_ROW_FAILED                   = 144;
  final static int ERR_QCROWSET_DUPLICATE_COL                    = 145;
  final static int ERR_QCROWSET_COL_NOT_FOUND                    = 146;
  final static int ERR_QCROWSET_NDX_OUTOFBOUNDS                  = 147;

  final static int ERR_QCROWSET_CANT_INS_NEW_ROW_MSG             = 148;
  final static int ERR_QCROWSET_INS_ROW_FAILED_MSG               = 149;
  final static int ERR_QCROWSET_COL_IS_READONLY_MSG              = 150;
  final static int ERR_QCROWSET_SET_COL_FAILED_MSG               = 151;
  final static int ERR_QCROWSET_CANT_DEL_ROW_MSG                 = 152;
  final static int ERR_QCROWSET_DEL_ROW_FAILED_MSG               = 153;
  final static int ERR_QCROWSET_DUPLICATE_COL_MSG                = 154;
  final static int ERR_QCROWSET_COL_NOT_FOUND_MSG                = 155;
  final static int ERR_QCROWSET_NDX_OUTOFBOUNDS_MSG              = 156;

  /**
   * QCVALUE keys 157 to 161 pair in order with the _MSG keys 162 to 166.
   */
  final static int ERR_QCVALUE_FORMAT_FAILED                     = 157;
  final static int ERR_QCVALUE_OBJECT_ISNT_UPDATEABLE            = 158;
  final static int ERR_QCVALUE_PARSE_ERROR                       = 159;
  final static int ERR_QCVALUE_PARSE_FAILED                      = 160;
  final static int ERR_QCVALUE_SETVALUE_FAILED                   = 161;

  final static int ERR_QCVALUE_FORMAT_FAILED_MSG                 = 162;
  final static int ERR_QCVALUE_OBJECT_ISNT_UPDATEABLE_MSG        = 163;
  final static int ERR_QCVALUE_PARSE_ERROR_MSG                   = 164;
  final static int ERR_QCVALUE_PARSE_FAILED_MSG                  = 165;
  final static int ERR_QCVALUE_SETVALUE_FAILED_MSG               = 166;

  final static int ERR_ILLEGAL_MODULE_TYPE                       = 167;
  final static int ERR_ILLEGAL_MODULE_NAME                       = 168;

  /**
   * Button labels for an error dialog are fetched through getString like the error texts. The
   * mnemonic keys at 172 to 174 follow the same OK, hide and show order.
   */
  final static int ERROR_DIALOG_OK_BTN_TEXT                      = 169;
  final static int ERROR_DIALOG_HIDE_DETAILS_BTN_TEXT            = 170;
  final static int ERROR_DIALOG_SHOW_DETAILS_BTN_TEXT            = 171;

  final static int ERROR_DIALOG_OK_BTN_MNEMONIC                  = 172;
  final static int ERROR_DIALOG_HIDE_DETAILS_BTN_MNEMONIC        = 173;
  final static int ERROR_DIALOG_SHOW_DETAILS_BTN_MNEMONIC        = 174;
  
  /**
   * Keys for user, password, application module and JPX lookup failures, 175 to 178.
   */
  final static int ERROR_DSUTILS_USER_INVALID                    = 175;
  final static int ERROR_DSUTILS_PASSWORD_INVALID                = 176;
  final static int ERROR_DSUTILS_APPMODULE_NOT_FOUND             = 177;
  final static int ERROR_DSUTILS_JPX_NOT_FOUND                   = 178;
  

  /**
   * The last keys in the table. The four severity labels at 180 to 183 name the levels warning,
   * error, fatal error and panic.
   */
  final static int ERROR_SESS_INFO_SETUP_INCOMPLETE              = 179;
  final static int WARNING_SEVERITY_LABEL                        = 180;
  final static int ERROR_SEVERITY_LABEL                          = 181;
  final static int FATAL_ERROR_SEVERITY_LABEL                    = 182;
  final static int PANIC_SEVERITY_LABEL                          = 183;



}
