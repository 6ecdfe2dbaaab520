package oracle.apps.fnd.security;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * Fetches random values and strings from the FND_CRYPTO database package over the context's JDBC
 * connection. No method here throws on database failure. Each one records the error on the
 * context's error stack and returns its default value.
 */
public class AppsRand {
    public static final String RCS_ID = "$Header: AppsRand.java 115.3 2005/11/28 18:17 jnurthen noship $";

    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

    // Printable ASCII subset.
    public static final String AsciiMsk =
        "!#\"$%&()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ\\[" +
        "^_`abcdefghijklmnopqrstuvwxyz{|}~";
    // Alphanumeric characters.
    public static final String AlphaNumericMsk =
        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    // Alphanumeric characters---upper cased
    public static final String AlphaNumericUpperMsk =
        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    // Alphabetic upper-cased characters.
    public static final String AlphabeticUpperMsk =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    // Alphabetic characters.
    public static final String AlphabeticMsk =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    // Database character mask.
    public static final String DbMsk =
        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_$#";
    // Database character mask including special characters.
    public static final String DbSpecialMsk =
        "!$%()*+,-./0123456789:;<=>?'@ABCDEFGHIJKLMNOPQRSTUVWXYZ[]\\^_`abc" +
        "defghijklmnopqrstuvwxyz{|}~";

    /**
     * This supplies both the connection and the error stack. The connection is borrowed and is
     * never closed in this class.
     */
    AppsContext mCtx;
    static boolean randInited = false;
    private static final BigInteger largeNumber = new BigInteger("170141183460469231731687303715884105728");
    private static final int smallNumber = 2147483647;

    public AppsRand(AppsContext ctx) {
        mCtx = ctx;
        randInited = false;
    }

    /**
    * Generate cryptograghically strong random numbers.  Calls
    * FND_CRYPTO.SMALLRANDOMNUMBER, which generates a small int.
    */
    public int randomSmallNumber() {
        // This is returned unchanged when the query fails or yields no row. Callers can only tell
        // a failure from a drawn zero by checking the error stack.
        int result = 0;

        Connection conn = mCtx.getJDBCConnection();

        OraclePreparedStatement stmt = null;
        ResultSet rset = null;

        try {
            stmt =
 (OraclePreparedStatement)conn.prepareStatement("SELECT FND_CRYPTO.SMALLRANDOMNUMBER FROM DUAL");
            // Oracle-specific call that fixes the fetched column type as NUMERIC before the query
            // runs.
            stmt.defineColumnType(1, Types.NUMERIC);
            rset = stmt.executeQuery();
            if (rset.next()) {
                result = rset.getInt(1);
            }
        } catch (SQLException e) {
            getES().addMessage("FND", "SQL_PLSQL_ERROR");
            getES().addToken("ERRNO", e.getErrorCode());
            getES().addToken("REASON", e.getMessage());
            getES().addToken("ROUTINE", "FND_CRYPTO.SMALLRANDOMNUMBER");
            getES().addStackTrace(e);
        } finally {
            // The result set is closed before its statement. A failure while closing is recorded
            // under the same message and routine as a query failure.
            try {
                if (rset != null) {
                    rset.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                getES().addMessage("FND", "SQL_PLSQL_ERROR");
                getES().addToken("ERRNO", e.getErrorCode());
                getES().addToken("REASON", e.getMessage());
                getES().addToken("ROUTINE", "FND_CRYPTO.SMALLRANDOMNUMBER");
                getES().addStackTrace(e);
            }
        }
        return result;
    }

    /**
    * Generate cryptograghically strong random numbers.
    * Calls FND_CRYPTO.RANDOMNUMBER, which generates a large int.
    */
    public BigInteger randomNumber() {
        // Zero is returned on failure or when no row comes back, as in randomSmallNumber.
        BigInteger result = new BigInteger("0");

        Connection conn = mCtx.getJDBCConnection();

        OraclePreparedStatement stmt = null;
        ResultSet rset = null;

        try {
            stmt =
 (OraclePreparedStatement)conn.prepareStatement("SELECT FND_CRYPTO.RANDOMNUMBER FROM DUAL");
            stmt.defineColumnType(1, Types.NUMERIC);
            rset = stmt.executeQuery();
            if (rset.next()) {
                // Scale 0 drops any fractional part before conversion, so the value converts to
                // BigInteger exactly.
                result = rset.getBigDecimal(1, 0).toBigInteger();
            }
        } catch (SQLException e) {
            getES().addMessage("FND", "SQL_PLSQL_ERROR");
            getES().addToken("ERRNO", e.getErrorCode());
            getES().addToken("REASON", e.getMessage());
            getES().addToken("ROUTINE", "FND_CRYPTO.RANDOMNUMBER");
            getES().addStackTrace(e);
        } finally {
            try {
                if (rset != null) {
                    rset.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                getES().addMessage("FND", "SQL_PLSQL_ERROR");
                getES().addToken("ERRNO", e.getErrorCode());
                getES().addToken("REASON", e.getMessage());
                getES().addToken("ROUTINE", "FND_CRYPTO.RANDOMNUMBER");
                getES().addStackTrace(e);
            }
        }
        return result;
    }

    /**
     * Generate integer random number between 0 and a given integer value.
     */
    public int randomInt(int maxVal) {
        // Re-generate query to get database random number.

        int result = 0;

        Connection conn = mCtx.getJDBCConnection();

        OraclePreparedStatement stmt = null;
        ResultSet rset = null;

        try {
            stmt =
 (OraclePreparedStatement)conn.prepareStatement("SELECT FND_CRYPTO.SMALLRANDOMNUMBER FROM DUAL");
            stmt.defineColumnType(1, Types.NUMERIC);
            rset = stmt.executeQuery();
            if (rset.next()) {
                result = rset.getInt(1);
                // Scales the drawn value by maxVal / 2147483647 and floors it. For example, a
                // drawn value of 1073741823 with maxVal 10 gives 4.9999999977, which floors to 4.
                // A drawn value of 2147483647 would give maxVal itself.
                result =
                        (int)Math.floor(result / 2147483647.0 * maxVal);
            }
        } catch (SQLException e) {
            getES().addMessage("FND", "SQL_PLSQL_ERROR");
            getES().addToken("ERRNO", e.getErrorCode());
            getES().addToken("REASON", e.getMessage());
            getES().addToken("ROUTINE", "FND_CRYPTO.SMALLRANDOMNUMBER");
            getES().addStackTrace(e);
        } finally {
            try {
                if (rset != null) {
                    rset.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                getES().addMessage("FND", "SQL_PLSQL_ERROR");
                getES().addToken("ERRNO", e.getErrorCode());
                getES().addToken("REASON", e.getMessage());
                getES().addToken("ROUTINE", "FND_CRYPTO.SMALLRANDOMNUMBER");
                getES().addStackTrace(e);
            }
        }
        return result;
    }

    /**
     * Make use of the database to generate a random string.
     * @param Minstringlength interger: minimum length
     * @param mask String: mask -- characters to choose from
     * @param changelength interger: maximum number of characters to be added
     * @param startpool  String: characters to begin with
     */
    public String randomString(int Minstringlength, String mask,
                               int changeLength,
                               String startpool) {
        // An empty string is returned on failure or when no row comes back. A NULL column would
        // instead come back from getString as null.
        String result = "";

        Connection conn = mCtx.getJDBCConnection();

        OraclePreparedStatement stmt = null;
        ResultSet rset = null;

        try {
            stmt =
 (OraclePreparedStatement)conn.prepareStatement("SELECT FND_CRYPTO.RANDOMSTRING(:1,:2,:3,:4) FROM DUAL");
            // Arguments are bound in the order minimum length, mask, change length, start pool,
            // matching the four placeholders in the query.
            stmt.setInt(1, Minstringlength);
            stmt.setString(2, mask);
            stmt.setInt(3, changeLength);
            stmt.setString(4, startpool);
            rset = stmt.executeQuery();
            if (rset.next()) {
                result = rset.getString(1);
            }
        } catch (SQLException e) {
            getES().addMessage("FND", "SQL_PLSQL_ERROR");
            getES().addToken("ERRNO", e.getErrorCode());
            getES().addToken("REASON", e.getMessage());
            getES().addToken("ROUTINE", "FND_CRYPTO.SMALLRANDOMSTRING");
            getES().addStackTrace(e);
        } finally {
            try {
                if (rset != null) {
                    rset.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                getES().addMessage("FND", "SQL_PLSQL_ERROR");
                getES().addToken("ERRNO", e.getErrorCode());
                getES().addToken("REASON", e.getMessage());
                getES().addToken("ROUTINE", "FND_CRYPTO.SMALLRANDOMSTRING");
                getES().addStackTrace(e);
            }
        }
        return result;
    }

    /**
     * Make use of the database to generate a random string.
     * @param Minstringlength int: minimum length
     * @param mask String: mask -- characters to choose from
     * @param changelength int: maximum number of characters to be added
     */
    public String randomString(int Minstringlength, String mask,
                               int changeLength) {
        // Uses the upper-case letters as the starting pool.
        return randomString(Minstringlength, mask, changeLength,
                            AlphabeticUpperMsk);
    }

    /**
     * Make use of the database to generate a random string.
     * @param Minstringlength interger: minimum length
     * @param mask String: mask -- characters to choose from
     */
    public String randomString(int Minstringlength, String mask) {
        // Adds no characters beyond the minimum length.
        return randomString(Minstringlength, mask, 0, "");
    }

    /**
     * Make use of the database to generate a random string.
     * @param minstringlength int: minimum length
     */
    public String randomString(int Minstringlength) {
        // Draws only from digits and upper-case letters, adding nothing beyond the minimum length.
        return randomString(Minstringlength, AlphaNumericUpperMsk, 0, "");
    }

    /**
     * Make use of the database to generate a random string.
     * @param minstringlength int: minimum length
     * @param changelength int: maximum number of characters to be added
     */
    public String randomString(int Minstringlength, int changeLength) {
        // Draws from digits and upper-case letters, starting from the upper-case letters.
        return randomString(Minstringlength, AlphaNumericUpperMsk,
                            changeLength,
                            AlphabeticUpperMsk);
    }

    /**
    * Accessor for the error stack used by this class.
    */
    private ErrorStack getES() {
        // Read through the context on every call rather than held, so it always reflects the
        // context's current stack.
        return mCtx.getErrorStack();
    }

    private Log getLog() {
            return mCtx.getLog();
        }
}
