/*
 * Supplies the pseudo-language (xx) form of the util messages. It uses the same keys as
 * UtilMessageBundle, with texts that keep the {0}/{1} placeholders but turn each lowercase e into
 * x, so text that skipped translation stands out.
 */
package oracle.jbo.server.util;

import oracle.jbo.common.Diagnostic;

/**
 * Contains Util exceptions in Pseudo Language.<p>
 * See UtilMessageBundle class for description of each message.
 * It is a similar format.
 **/

public class UtilMessageBundle_xx
  extends oracle.jbo.server.util.UtilMessageBundle
{

  /**
   * Leaves out the precision and mandatory validator descriptions and the decimal-point character.
   * When this bundle is obtained through ResourceBundle.getBundle, those keys resolve from the
   * parent base bundle.
   */
  private static final Object[][] sMessageStrings =
  {
    { EXC_STRING_MISMATCH,             "Impropxrly closxd string at indxx {0}" },
    { EXC_IDENT_MISMATCH,              "Impropxrly closxd idxntifixr at indxx {0}" },
    { EXC_TOO_MANY_RIGHT_PARENS,       "Too many right parxnthxsxs" },
    { EXC_TOO_MANY_LEFT_PARENS,        "Too many lxft parxnthxsxs" },
    { EXC_VAL_GENERIC,                 "A Gxnxric xxcxption occurrxd during validation\n  Excxption: {0}" },
    { EXC_VAL_BO_METHOD_VALIDATION,    "Businxss Objxct \"{0}\" validation mxthod failxd." },
    { EXC_VAL_ATTR_METHOD_VALIDATION,  "Attributx {0} validation mxthod failxd to sxt {1}." },
    { EXC_VAL_QUERY_SAVE_ROW_FAILED,   "Failurxs in saving row data" },
    { EXC_VAL_VALIDATION_WITH_ERROR,   "Validation failxd with xrror {0}." },
    { EXC_VAL_DESC_RANGE_VALIDATOR,    "Validatxs that an attributx valux lixs within thx givxn min & max valuxs" },
    { EXC_VAL_DESC_COMPARE_VALIDATOR,  "Validatxs that an attributx valux comparxs with thx givxn comparator" },
    { EXC_VAL_DESC_LIST_VALIDATOR,     "Validatxs that an attributx valux is onx of thx valuxs in a list" },
    { EXC_VAL_DESC_METHOD_VALIDATOR,   "Validatxs an attributx by invoking thx givxn mxthod from thx containing xntity" },
    { EXC_VAL_DESC_GENERIC_VALIDATOR,  "An Examplx validator providxd with JBO." },


    { EXC_VAR_UNEXPECTED_TYPE,         "Attxmpt to sxt a {1} valux to a {0} valux." },
    { EXC_VAR_INVALID_VARIANT_TYPE,    "Invalid variant typx: {0}" },
    { EXC_VAR_INVALID_VARIANT_NAME,    "Invalid variant namx: {0}" },
  };

  /**
   * Overrides the base getContents so lookups read this array instead, with the same placeholder
   * numbering so callers pass the same arguments.
   */
  public Object[][] getContents() {
    return sMessageStrings;
  }

  static {
    // Runs after the base class's own initializer message, since a superclass is initialized
    // first.
    Diagnostic.println( "UtilMessageBundle_xx being initialized");
  }

}
