package oracle.jbo.server.util;

import oracle.jbo.common.CheckedListResourceBundle;
import oracle.jbo.common.Diagnostic;

/**
 * Contains the util run time messages.
 **/
public class UtilMessageBundle extends CheckedListResourceBundle {
  /**
   * Keys are message numbers kept as strings. The trailing comment repeats the text given in
   * sMessageStrings, so change both together.
   */
  public static final String EXC_STRING_MISMATCH =   "50001"; // Improperly closed string at index {0}

  public static final String EXC_IDENT_MISMATCH =    "50002"; // Improperly closed identifier at index {0}

  public static final String EXC_TOO_MANY_RIGHT_PARENS = "50003"; // Too many right parentheses

  public static final String EXC_TOO_MANY_LEFT_PARENS =  "50004"; // Too many left parentheses

  public static final String EXC_VAL_GENERIC =       "50100"; // A Generic exception occurred during validation, Exception: {0}

  public static final String EXC_VAL_BO_METHOD_VALIDATION = "53103"; // Business Object "{0}" validation method failed.

  public static final String EXC_VAL_ATTR_METHOD_VALIDATION = "53104"; // Attribute {0} validation method failed to set {1}.

  public static final String EXC_VAL_QUERY_SAVE_ROW_FAILED = "53107"; // Failures in saving row data

  public static final String EXC_VAL_DESC_RANGE_VALIDATOR = "54001"; // Validates that an attribute value lies within the given min & max values

  public static final String EXC_VAL_DESC_COMPARE_VALIDATOR = "54002"; // Validates that an attribute value compares with the given comparator

  public static final String EXC_VAL_DESC_LIST_VALIDATOR =    "54003"; // Validates that an attribute value is one of the values in a list

  public static final String EXC_VAL_DESC_METHOD_VALIDATOR = "54004"; // Validates an attribute by invoking the given method from the containing entity

  public static final String EXC_VAL_DESC_GENERIC_VALIDATOR = "54005"; // An Example validator provided with JBO.

  public static final String EXC_VAL_DESC_PRECISION_VALIDATOR = "54006"; // Validates that an attribute value abides by precision & scale properties.

  public static final String EXC_VAL_DESC_MANDATORY_VALIDATOR = "54007"; // Validates the mandatory attribute properties for all attributes on an Entity.

  /**
   * The character used to represent the decimal point.
   * The default is ".".
   */
  public static final String EXC_VAL_SCALE_DECIMAL_CHAR =     "54008"; // .

  public static final String EXC_VAL_VALIDATION_WITH_ERROR =  "54009"; // Validation failed with error {0}.

  public static final String EXC_VAR_UNEXPECTED_TYPE =  "55001"; // Attempt to set a {1} value to a {0} value.

  public static final String EXC_VAR_INVALID_VARIANT_TYPE = "55002"; // Invalid variant type: {0}

  public static final String EXC_VAR_INVALID_VARIANT_NAME = "55003"; // Invalid variant name: {0}

  /**
   * Each row pairs a key constant with its text. {0} and {1} are argument slots filled when the
   * message is formatted. Rows need not follow the order of the constants; 54009 sits before
   * 54001. Every constant declared above has a row here.
   */
  private static final Object[][] sMessageStrings =
  {
    { EXC_STRING_MISMATCH,             "Improperly closed string at index {0}" },
    { EXC_IDENT_MISMATCH,              "Improperly closed identifier at index {0}" },
    { EXC_TOO_MANY_RIGHT_PARENS,       "Too many right parentheses" },
    { EXC_TOO_MANY_LEFT_PARENS,        "Too many left parentheses" },
    { EXC_VAL_GENERIC,                 "A Generic exception occurred during validation\n  Exception: {0}" },
    { EXC_VAL_BO_METHOD_VALIDATION,    "Business Object \"{0}\" validation method failed." },
    { EXC_VAL_ATTR_METHOD_VALIDATION,  "Attribute {0} validation method failed to set {1}." },
    { EXC_VAL_QUERY_SAVE_ROW_FAILED,   "Failures in saving row data" },
    { EXC_VAL_VALIDATION_WITH_ERROR,   "Validation failed with error {0}." },
    { EXC_VAL_DESC_RANGE_VALIDATOR,    "Validates that an attribute value lies within the given min & max values" },
    { EXC_VAL_DESC_COMPARE_VALIDATOR,  "Validates that an attribute value compares with the given comparator" },
    { EXC_VAL_DESC_LIST_VALIDATOR,     "Validates that an attribute value is one of the values in a list" },
    { EXC_VAL_DESC_METHOD_VALIDATOR,   "Validates an attribute by invoking the given method from the containing entity" },
    { EXC_VAL_DESC_GENERIC_VALIDATOR,  "An Example validator provided with JBO." },
    { EXC_VAL_DESC_PRECISION_VALIDATOR, "Validates that an attribute value abides by precision & scale properties." },
    { EXC_VAL_DESC_MANDATORY_VALIDATOR, "Validates the mandatory attribute properties for all attributes on an Entity." },
    { EXC_VAL_SCALE_DECIMAL_CHAR,      "." },
    { EXC_VAR_UNEXPECTED_TYPE,         "Attempt to set a {1} value to a {0} value." },
    { EXC_VAR_INVALID_VARIANT_TYPE,    "Invalid variant type: {0}" },
    { EXC_VAR_INVALID_VARIANT_NAME,    "Invalid variant name: {0}" },
  };

  /*
   * Construct an UtilMessageBundle instance.
   */
  public UtilMessageBundle() {}

  /*
   * Overridden method
   */
  public Object[][] getContents() {
    // The same array is returned on every call and is not copied.
    return sMessageStrings;
  }

  static {
    // Runs once, when this class is first initialized.
    Diagnostic.println( "UtilMessageBundle (language base) being initialized");
  }

}
