package oracle.jbo.server.util;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;

import oracle.jbo.server.SQLBuilder;
import oracle.jbo.server.SQLBuilderFactory;

/**
 * Canonizes test output so that messages and exception class names that differ between
 * database drivers can be compared against a single expected form.
 * <p>There are two types of canonization:
 * <ul>
 * <li>Message canonization maps driver messages to "$CANON-&lt;num&gt;: &lt;message&gt;" forms.
 * <li>Class name canonization maps driver exception class names to a common class name.
 * </ul>
 * Only transforms registered for the database type of the current SQL builder are kept.
 */
public class Canonizer {

    /** Prefix of canonized messages. */
    public static final String CANONIZED   = "$CANON";
    /**
     * Holds only static state and helpers, so it is never instantiated.
     */
    private Canonizer() { }   // Make the class  non-constructable

    /**
     * Keys are message prefixes and class names, and values are their canonical forms. Only
     * entries whose database type equals s_dbType are ever stored.
     */
    private static MatchedHashtable s_messageTransforms = new MatchedHashtable(10);
    private static MatchedHashtable s_classNameTransforms = new MatchedHashtable(10);
    /**
     * The database type is read once, when the class loads. Transforms registered for any other
     * type are dropped, and later changes to the builder have no effect here.
     */
    private static SQLBuilder s_ttSQLBuilder = SQLBuilderFactory.create();
    private static String s_dbType = s_ttSQLBuilder.getDbType();
    
    /** Constant used to indicate that Oracle ddmonyy format should be used */
    public static final int ORACLE_DDMONYY = 56;
    
    /** Constant used to indicate that JDBC Timestamp format should be used */
    public static final int JDBC_TIMESTAMP = 42;
    
    /**
     * By default, timestamps are canonized to ddmonyy form.
     */
    private static int s_dateFormat = ORACLE_DDMONYY;

    /**
    * Configure the date format used during canonization.
    * <p>
    * Timestamps can be returned in JDBC format or Oracle ddmonyy date format.  Canonization by default converts timestamps to ddmonyy.
    * @param dateFormat either ORACLE_DDMONYY or JDBC_TIMESTAMP
    */
    public static void setDateFormat(int dateFormat)
    {
        // Any other code throws and leaves the current format unchanged.
        if (dateFormat == ORACLE_DDMONYY ||  dateFormat == JDBC_TIMESTAMP )
            s_dateFormat = dateFormat;
        else
            throw new RuntimeException("unknown date format code: " + dateFormat);
    }
    
    public static int getDateFormat() { return s_dateFormat; }
    
    /**
    * Register message transforms. Each entry of the list is a pair of database type and message prefix;
    * entries for the current database type map the prefix to "$CANON-&lt;exceptionNum&gt;: &lt;message&gt;".
    * @param  exceptionNum - canonization id such as 100, 200
    * @param  message - the canonical message text
    * @param  exceptionNameAndMsgList - pairs of database type and message prefix
    * @throws IllegalArgumentException if an entry is not a pair
    */
    public static void addMessageTransform( int exceptionNum, String message, String[][] exceptionNameAndMsgList)
    {
      // A non-pair entry throws, but the entries before it in the same list are already stored.
      // Registering a prefix again replaces its earlier mapping.
      for ( int j=0; j<exceptionNameAndMsgList.length; j++) {
          if (exceptionNameAndMsgList[j].length != 2)
            throw new IllegalArgumentException();

          // The database type must match exactly, including case. Example: exceptionNum 100 with
          // message "X" stores "$CANON-100: X".
          if (s_dbType.equals(exceptionNameAndMsgList[j][0])) 
            s_messageTransforms.put(exceptionNameAndMsgList[j][1], (CANONIZED + "-" +  exceptionNum) + ": " + message);
      }
    }
    
    /**
    * Add standard canonizers for RDBMS messages and SQL exception class names.
    * List of canonizers is:
    * <li> "JBO-27120 or 27122 error during statement preparation or execution. "
    * <li> "SQLParser missing expression or syntax error"
    * <li> "SQLParser column problem"
    * <li> "SQLParser table or view not found"
    */
    public static void addStandardCanonizers() {
        
        // Order matters. ORA-00904 is registered under 200 and again under 300, so the later 300
        // mapping is the one kept.
        addMessageTransform( 100
            , "JBO-27120 or 27122 error during statement preparation or execution. "
            , new String[][] {    {"Oracle", "JBO-27120: SQL error during query execution.", }
                                , {"OLite", "JBO-27120: SQL error during query execution.", }
                                , {"OLite", "JBO-27122: SQL error during statement preparation.", }                            
                            } );

        addMessageTransform( 200
            , "SQLParser missing expression or syntax error"
            , new String[][] {    {"Oracle", "ORA-00900: invalid SQL statement", }
                                , {"Oracle", "ORA-00903: invalid table name", }
                                , {"Oracle", "ORA-00904: invalid column name", }
                                , {"Oracle", "ORA-00923: FROM keyword not found where expected", }
                                , {"Oracle", "ORA-00936: missing expression", }
                                  , {"OLite", "[POL-5228] syntax error", }
                            } );

        addMessageTransform( 300
            , "SQLParser column problem"
            , new String[][] {    {"Oracle", "ORA-00904: invalid column name", }
                                , {"OLite", "[POL-5205] column not found", }
                            } );

        addMessageTransform( 400
            , "SQLParser table or view not found"
            , new String[][] {    {"Oracle", "ORA-00942: table or view does not exist", }
                                , {"OLite", "[POL-5130] table or view not found", }
                            } );
             
        // Maps the Oracle driver exception class name back to java.sql.SQLException.
        addClassNameTransform( "java.sql.SQLException"
            , new String[][] {    {"Oracle", "oracle.jdbc.driver.OracleSQLException", }
                            } );
    }

    /**
    * Register class name transforms. Each entry of the list is a pair of database type and driver
    * exception class name; entries for the current database type map that class name to originalClassName.
    * <p>
    * This mapping is used by canonizeExceptionClassName method.
    * @param originalClassName - class name returned for the mapped exceptions
    * @param newClassNameList - pairs of database type and driver exception class name
    * @throws IllegalArgumentException if an entry is not a pair
    */
    public static void addClassNameTransform(String originalClassName, String[][] newClassNameList)
    {
      for ( int j=0; j<newClassNameList.length; j++) {
            if ( newClassNameList[j].length != 2)
                throw new IllegalArgumentException();

            // A driver class listed twice keeps the last originalClassName.
            if (s_dbType.equals(newClassNameList[j][0])) {
            s_classNameTransforms.put(newClassNameList[j][1], originalClassName);
        }
      }
    }
    
    /**
    * Remove all message transforms.
    */
    public static void removeMessageTransforms() {
      s_messageTransforms.clear();
    }

    /**
    * Remove all class name transforms.
    */
    public static void removeClassNameTransforms() {
      s_classNameTransforms.clear();
    }
    
    /**
    * Canonize an exception message.
    * <p>
    * The message is normalized with massageExceptionMsg; if it starts with a registered prefix,
    * the canonical form followed by the rest of the message is returned.
    * @param message - message to canonize
    * @param massage - whether to return the normalized message when no transform matches
    * @return canonized message, the normalized message, or the original message
    */
    public static String canonizeMessage(String message, boolean massage)
    {
        // A null message yields the string "null", not null.
        if (message == null)
            return "null";
        
        // massageExceptionMsg always appends "\r\n". The trim below removes it, and any leading
        // whitespace, before prefix matching, so a canonized result carries no trailing line
        // break.
        String massagedMsg = massageExceptionMsg(message);
        
        // convert driver message  to JTR message
        String canonizedMsg = s_messageTransforms.getMatching(massagedMsg.trim());
        
        // A match is returned whatever the massage flag is. The flag only chooses between the
        // normalized and the untouched message.
        if (canonizedMsg != null) 
            return canonizedMsg;                
        else if (massage)
            return massagedMsg;
        else 
            return message;
    }
    
    /**
    * Canonize the exception class name given a thrown exception.
    * <p>
    * If a transform is registered for the exception's class and the exception is an instance of the
    * mapped class, the mapped class name is returned.
    * @param excp thrown exception
    * @return either the transformed class name or the unprocessed class name
    */
    public static String canonizeExceptionClassName(Exception excp)
    {
        String top = excp.getClass().getName();
        // The lookup uses the exact runtime class name, so subclasses of a mapped driver class are
        // not transformed.
        String checkClass = (String) s_classNameTransforms.get(top);

        if (checkClass == null) {
            return top;
        }

        try {
            // The mapped name is returned only if it can be loaded and the exception is an
            // instance of it. Otherwise the real class name is kept.
            if (Class.forName(checkClass).isInstance(excp) ) {
                return checkClass;
            }
        } catch (ClassNotFoundException cnf) { }
        return top;
    }

    /**
    * Normalize line endings of an exception message.
    * <p>
    * One trailing "\n" and then one trailing "\r" are dropped, other "\r" characters are removed,
    * each "\n" becomes "\r\n", and a final "\r\n" is appended.
    * @param inputString
    * @return the normalized message, or null if inputString is null
    */
    public static String massageExceptionMsg(String inputString) {

        if (inputString == null)
            return null;
            
        StringBuffer outputMsg = new StringBuffer();                        
        int len =  inputString.length();

        // Only one trailing "\n" and then one trailing "\r" are dropped. Example: "a\n\n" becomes
        // "a\r\n\r\n", and "" becomes "\r\n".
        if (len > 0) {
          if (inputString.charAt(len - 1) == '\n') {
              len--;
          }
          if (len > 0 && inputString.charAt(len - 1) == '\r') {
              len--;
          }
        }

        char c;
        for (int i = 0; i < len ; i++) {
          c = inputString.charAt(i);
          if (c == '\n') {
              outputMsg.append("\r\n");
          } else if (c == '\r') {
              // skip
          } else {
              outputMsg.append(c);
          }
        }
        outputMsg.append("\r\n");

        return outputMsg.toString();
    }
    
    /**
     * Canonize a String
     * @param obj - handle on an object being converted to a String
     * @return String canonized representation of input data
     */
    public static String canonizeString(Object obj)
    {
        if (obj == null)
           return "null";
        else {
          if (obj instanceof java.math.BigDecimal)
          {
              
              String retVal = null;
              BigDecimal bd = ((BigDecimal) obj);
              try   {  
                  // setScale without a rounding mode throws when nonzero digits would be lost. So
                  // 5.00 gives "5", 12.50 gives "12.50", and 1.234 falls through to "1.234".
                  retVal = bd.setScale(0).toString();                
              } catch (ArithmeticException ex) {
                  try  { retVal = bd.setScale(2).toString(); } 
                  catch  (ArithmeticException ex2) { retVal = bd.toString(); }
              }

              return retVal;            
          }
          else if (obj instanceof java.sql.Timestamp)
          {
              String strDate = null;
              
              if (s_dateFormat == ORACLE_DDMONYY)                
              {
                  // The time of day is discarded. The text depends on the JVM default locale and
                  // time zone, so expected output must be produced under the same settings.
                  Date date = new Date( ((Timestamp) obj).getTime());
                  DateFormat dtf = DateFormat.getDateInstance(DateFormat.MEDIUM);
                  strDate = dtf.format(date);
                  strDate = strDate.toUpperCase();
              }
              else
                  // if not Oracle date format
                  // then return orginal Timestamp string
                  strDate = obj.toString();
              
              return strDate;
          }
          else if (obj.getClass().getName().equals("oracle.sql.REF")) {
              return "oracle.sql.REF";
          }
          else {
            try {
              Timestamp td = null;
              // Any other object whose text parses in JDBC timestamp escape form "yyyy-mm-dd
              // hh:mm:ss[.f...]" is formatted like a Timestamp. In JDBC mode the text is rebuilt
              // by Timestamp.toString, which always prints a fraction, for example ".0".
              td = Timestamp.valueOf(obj.toString());
              Date date = new Date(td.getTime());
              String strDate = null;
              if (s_dateFormat == ORACLE_DDMONYY){
                  DateFormat dtf = DateFormat.getDateInstance(DateFormat.MEDIUM);
                  strDate = dtf.format(date);
                  strDate = strDate.toUpperCase();
              }
              else
                  strDate = td.toString();
              return strDate;
            } catch (IllegalArgumentException ex) {
              // Text that does not parse as a timestamp is returned as is.
              return obj.toString();
            }
          }       
          
        }
    }

}
