package oracle.jbo.server.util;

/**
 * A token of a SQL statement as JboSQLUtil.lexBreak splits it. The type is STRING, IDENT or NUMBER,
 * or the character itself for a special character such as '(' or ','.
 */
public class JboToken
{
    public static final char STRING = '\u0001';
    public static final char IDENT = '\u0002';
    public static final char NUMBER = '\u0003';

    private char mType;
    private String mValue;
    private int mOffset;
    private int mIdentType;

    private JboToken(char type, String value, int offset, int identType)
    {
        mType = type;
        mValue = value;
        mOffset = offset;
        mIdentType = identType;
    }

    public static JboToken stringToken(String value, int offset)
    {
        return new JboToken(STRING, value, offset, JboSQLUtil.INDX_UNKNOWN);
    }

    /**
     * identType is the keyword index (JboSQLUtil.INDX_*), INDX_UNKNOWN for other names.
     */
    public static JboToken identToken(String value, int offset, int identType)
    {
        return new JboToken(IDENT, value, offset, identType);
    }

    public static JboToken numberToken(String value, int offset)
    {
        return new JboToken(NUMBER, value, offset, JboSQLUtil.INDX_UNKNOWN);
    }

    public static JboToken specialCharOrUnknownToken(char c, int offset)
    {
        return new JboToken(c, String.valueOf(c), offset, JboSQLUtil.INDX_UNKNOWN);
    }

    public char getType() { return mType; }
    public String getValue() { return mValue; }
    public int getOffset() { return mOffset; }
    public int getIdentType() { return mIdentType; }

    public String toString()
    {
        return mValue;
    }
}
