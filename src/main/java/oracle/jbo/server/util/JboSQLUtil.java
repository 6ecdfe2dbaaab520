package oracle.jbo.server.util;

import java.util.Vector;

import oracle.jbo.SQLStmtException;

public class JboSQLUtil {
  public static JboToken[] lexBreak(String string) {
    int i = 0;
    int lim = string.length();
    Vector v = new Vector();

    while (true) {
      char c = 0;
      while (i < lim && (Character.isWhitespace(c = string.charAt(i)))) {
        i++;
      }
      if (i >= lim) {
        break;
      }

      int next = i + 1;
      JboToken token = null;
      String string_val = "";

      switch (c) {
      case CH_IDENT_DELIM:
      case CH_STRING_DELIM:
        {
          while ((next = string.indexOf(c, i + 1)) > i) {
            if ((next < (lim - 1)) && (string.charAt(next + 1) == c)) {
              string_val = string_val.concat(string.substring(i + 1, next + 1));
              i = next + 1;
            } else {
              string_val = string_val.concat(string.substring(i + 1, next));
              break;
            }
          }
          String message_id = null;

          switch (c) {
          case CH_STRING_DELIM:
            message_id = UtilMessageBundle.EXC_STRING_MISMATCH;
            token = JboToken.stringToken(string_val, i);
            break;
          case CH_IDENT_DELIM:
            message_id = UtilMessageBundle.EXC_IDENT_MISMATCH;
            token = JboToken.identToken(string_val, i, INDX_UNKNOWN);
            break;
          default:
            break;
          }

          if (next < 0) {
            throw new SQLStmtException(UtilMessageBundle.class, message_id, new Object[] { new Integer(i) });
          }
          next++;
          break;
        }
      default:
        if (Character.isDigit(c)) {
          while (next < lim && (Character.isDigit(string.charAt(next)))) {
            next++;
          }
          String val = string.substring(i, next);
          token = JboToken.numberToken(val, i);
        } else if (Character.isLetter(c)) {
          while (next < lim && (Character.isLetterOrDigit(string.charAt(next)) || string.charAt(next) == '_')) {
            next++;
          }
          string_val = string.substring(i, next);
          token = JboToken.identToken(string_val, i, keyWordIndx(string_val));
        } else {
          token = JboToken.specialCharOrUnknownToken(c, i);
        }
      }
      i = next;
      v.addElement(token);
    }

    {
      JboToken[] array = new JboToken[v.size()];
      v.copyInto(array);
      return array;
    }
  }

  public static String extractSelectFrom(String stmt) {
    int lparenCount = 0;
    JboToken[] tokens = JboSQLUtil.lexBreak(stmt);
    JboToken token;
    int tokenLim = tokens.length;
    for (int i = 0; i < tokenLim; i++) {
      token = tokens[i];
      char t = token.getType();
      if (t == '(') {
        lparenCount++;
      } else if (t == ')') {
        if (lparenCount == 0) {
          throw new SQLStmtException(UtilMessageBundle.class, UtilMessageBundle.EXC_TOO_MANY_RIGHT_PARENS, null);
        }
        lparenCount--;
      } else if (t == '\u0002' && lparenCount == 0) {
        // identifier token outside of parentheses
        int type = token.getIdentType();
        if (type == INDX_WHERE || type == INDX_ORDER) {

          return stmt.substring(0, token.getOffset());
        } else if (type == INDX_GROUP) {
          // statements with GROUP BY are returned unchanged
          return stmt;
        }
      }
    }
    if (lparenCount > 0) {
      throw new SQLStmtException(UtilMessageBundle.class, UtilMessageBundle.EXC_TOO_MANY_LEFT_PARENS, null);
    }
    return stmt;
  }

  public static int keyWordIndx(String val) {
    for (int i = 0; i < keyWords.length; i++) {
      if ((val.toUpperCase()).equals(keyWords[i])) {
        return i;
      }
    }
    return INDX_UNKNOWN;
  }

  public static final char CH_IDENT_DELIM = '\"';
  public static final char CH_STRING_DELIM = '\'';
  public static final int INDX_UNKNOWN = -1;
  public static final int INDX_SELECT = 0;
  public static final int INDX_FROM = 1;
  public static final int INDX_WHERE = 2;
  public static final int INDX_ORDER = 3;
  public static final int INDX_BY = 4;
  public static final int INDX_GROUP = 5;
  public static final int INDX_HAVING = 6;
  public static final int INDX_ASC = 7;
  public static final int INDX_DESC = 8;
  public static final int INDX_DISTINCT = 9;
  public static final String keyWords[] = { "SELECT", "FROM", "WHERE", "ORDER", "BY", "GROUP", "HAVING", "ASC", "DESC",
                                     "DISTINCT" };

}
