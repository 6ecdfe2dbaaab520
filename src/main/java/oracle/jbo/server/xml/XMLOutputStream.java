package oracle.jbo.server.xml;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.jbo.common.CharacterEncodingMapping;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.server.MetaObjectManager;
import oracle.xml.parser.v2.AttrDecl;
import oracle.xml.parser.v2.DTD;
import oracle.xml.parser.v2.ElementDecl;

public class XMLOutputStream implements JTStorageOutput {

  String mIndentStr = "";
  StringBuffer mBuffer = null;
  private FileWriter mFOS = null;
  private String mXMLFileName = null;
  private DTAttrsHolder mDTAttrs = null;
  private static boolean mDefAttributes = false;
  private static DTD mDTD = null;
  private ElementDecl mCurElemDecl = null;
  public static String NEW_LINE;
  public final static String LT_STR = "&#60;";
  public final static String GT_STR = "&#62;";
  public final static String AMP_STR = "&#38;";
  public final static String APOS_STR = "&#39;";
  public final static String QUOT_STR = "&#34;";
  public final static String SPACE_STR = " ";
  public final static int MAX_CONT_STRING_SIZE = 255;
  public final static int MAX_STRING_LINE = 60;
  public final static int LT = 0x3c;
  public final static int GT = 0x3e;
  public final static int AMP = 0x26;
  public final static int APOS = 0x27;
  public final static int QUOT = 0x22;
  public final static int SPACE_CHAR = 0x20;

  public XMLOutputStream() {

    /* get the dtd from Jbo.dtd for element decl reference */
    if (mDTD == null) {
      try {
        MetaObjectManager.getParser();
        mDTD = JboXMLDoc.getJboDTD();
      } catch (Exception e) {
        mDTD = null;
      }
    }

  }

  /**
   * Attributes whose names start with '_' are held in mDTAttrs rather than written inline. Any
   * pending holder is handed to writeToXML before a fresh one is started for this element.
   */
  public void prologue(JTPersistable persistable) {
    if (mDTAttrs == null) {
      mDTAttrs = new DTAttrsHolder();
    } else {
      mDTAttrs.writeToXML(this);
      mDTAttrs = new DTAttrsHolder();
    }

    String name = persistable.getFullName();
    if (name != null)
      name = stripParentName(name);
    String persistName = persistable.getPersistStmt(0).toString();

    if (mDTD != null)
      this.mCurElemDecl = mDTD.findElementDecl(persistName);

    // No ">" is appended here, so the following writeString calls can add attributes to this start
    // tag.
    mBuffer.append(mIndentStr).append("<").append(persistName);

    setIndentation();

    if (name != null && name.length() > 0) {
      mBuffer.append(NEW_LINE).append(mIndentStr).append("Name=\"").append(name).append("\"");
    }
  }

  public void epilogue(JTPersistable persistable) {
    if (mDTAttrs != null) {
      mDTAttrs.writeToXML(this);
      // Leaves mDTAttrs null until the next prologue creates a new holder.
      mDTAttrs = null;
    }
    resetIndentation();
    mBuffer.append(mIndentStr).append("</").append(persistable.getPersistStmt(0));
    mBuffer.append(">").append(NEW_LINE);
  }

  public boolean writeObject(String sAttrName, Object obj, int dbType) {

    // db type 2 is never written
    if (dbType == 2) {
      return false;
    }

    if (obj instanceof JTPersistable) {
      try {
        ((JTPersistable)obj).writeObject(this);
      } catch (JTPersistenceException e) {
        return false;
      }
    }

    return true;
  }

  public boolean writeTable(JTPersistable parent, String sAttrName,
                            Hashtable obj, int dbType) {

    return writeTable(parent, sAttrName, "Property", "Name", "Value", obj, dbType);
  }

  public boolean writeTable(JTPersistable parent, String sAttrName, String itemElement,
                            String attrName, String attrValue, Hashtable table, int dbType) {
    // A null or empty table writes nothing at all, not even the wrapper element, and still reports
    // true.
    if (table != null && table.size() > 0) {

      mBuffer.append(mIndentStr).append("<").append(sAttrName).append(">");
      mBuffer.append(NEW_LINE);
      setIndentation();

      // Items come out in Hashtable enumeration order, not insertion order. Keys and values are
      // cast to String and appended with markup characters escaped.
      Enumeration keys = table.keys();
      while (keys.hasMoreElements()) {
        String k = (String)keys.nextElement();
        String v = (String)table.get(k);
        mBuffer.append(mIndentStr).append("<").append(itemElement).append(" ");
        mBuffer.append(attrName).append(" =");
        mBuffer.append("\"").append(createEscapes(k, true)).append("\" ");
        mBuffer.append(attrValue).append(" =");
        mBuffer.append("\"").append(createEscapes(v, true)).append("\" />");
        mBuffer.append(NEW_LINE);
      }
      resetIndentation();
      mBuffer.append(mIndentStr).append("</").append(sAttrName).append(">");
      mBuffer.append(NEW_LINE);
    }
    return true;
  }

  public boolean writeString(String sAttrName, String attrValue, int dbType) {
    if (sAttrName == null || attrValue == null)
      return false;
    if (dbType == 2)
      return false;
    attrValue = createEscapes(attrValue, false);
    // Takes charAt(0) of the name, so the name must be non-empty. A '_' prefix routes the value to
    // mDTAttrs, which must have been created by prologue.
    if (sAttrName.charAt(0) == '_') {
      // store as part of the jbo ref tag internal attributes
      mDTAttrs.insert(sAttrName, attrValue);
    } else {
      // check whether the attribut value is default in order to avoid
      //  unnecessary write
      if (!isDefaultValue(sAttrName, attrValue)) {
        mBuffer.append(NEW_LINE).append(mIndentStr).append(sAttrName);
        mBuffer.append("=");
        mBuffer.append("\"").append(attrValue).append("\"");
      }
    }
    return true;
  }

  private boolean isDefaultValue(String attrName, String attrValue) {
    if (mDTD == null || this.mCurElemDecl == null) {
      return false;
    }
    AttrDecl attrDecl = this.mCurElemDecl.findAttrDecl(attrName);
    if (attrDecl != null) {
      String defVal = attrDecl.getDefaultValue();
      if ((defVal != null) && defVal.equals(attrValue)) {
        return true;
      }
    }
    return false;
  }

  public boolean writeUserString(String sAttrName, String attrValue, int dbType) {
    if (sAttrName == null || attrValue == null)
      return false;
    if (dbType == 2)
      return false;

    // User strings are escaped but never wrapped, and they are written even when they match a DTD
    // default.
    attrValue = createEscapes(attrValue, true);

    if (sAttrName.charAt(0) == '_') {
      // store as part of the jbo ref tag internal attributes
      mDTAttrs.insert(sAttrName, attrValue);
    } else {
      mBuffer.append(NEW_LINE).append(mIndentStr).append(sAttrName);
      mBuffer.append("=");
      mBuffer.append("\"").append(attrValue).append("\"");
    }
    return true;
  }

  public boolean writeStringArray(String sAttrName, Enumeration stringArray, int dbType) {
    if (sAttrName == null || stringArray == null)
      return false;
    if (dbType == 2)
      return false;
    if (sAttrName.charAt(0) == '_') {
      // store as part of the jbo ref tag internal attributes
      mDTAttrs.insert(sAttrName, stringArray);
    } else {
      mBuffer.append(mIndentStr).append("<").append("AttrArray");
      mBuffer.append(" ").append("Name=").append("\"").append(sAttrName).append(
        "\"").append(">");

      mBuffer.append(NEW_LINE);
      setIndentation();
      while( stringArray.hasMoreElements() ) {
        // A persistable item is written by its full name, and a null item is written with an empty
        // Value.
        String sAttrValue = "";
        Object obj = stringArray.nextElement();
        if (obj instanceof JTPersistable) {
          sAttrValue = ((JTPersistable)obj).getFullName();
        } else if (obj != null) {
          sAttrValue = obj.toString();
        }

        mBuffer.append(mIndentStr).append("<").append("Item");
        mBuffer.append(" ").append("Value").append("=").append("\"").append(createEscapes(String.valueOf(sAttrValue), true)).append("\"");
        mBuffer.append(" />");
        mBuffer.append(NEW_LINE);
      }
      resetIndentation();
      mBuffer.append(mIndentStr).append("</AttrArray>");
      mBuffer.append(NEW_LINE);
    }
    return true;
  }

  public boolean writeInt(String sAttrName, int value, int dbType) {

    return writeString(sAttrName, String.valueOf(value), dbType);
  }

  public boolean writeShort(String sAttrName, short value, int dbType) {

    return writeString(sAttrName, String.valueOf(value), dbType);
  }

  public boolean writeLong(String sAttrName, long value, int dbType) {

    return writeString(sAttrName, String.valueOf(value), dbType);
  }

  public boolean writeFloat(String sAttrName, float value, int dbType) {

    return writeString(sAttrName, String.valueOf(value), dbType);
  }

  public boolean writeDouble(String sAttrName, double value, int dbType) {

    return writeString(sAttrName, String.valueOf(value), dbType);
  }

  public boolean writeBoolean(String sAttrName, boolean value, int dbType) {

    return writeString(sAttrName, String.valueOf(value), dbType);
  }

  public boolean writeByte(String sAttrName, byte value, int dbType) {

    return writeString(sAttrName, String.valueOf(value), dbType);
  }

  public boolean writeChar(String sAttrName, char value, int dbType) {

    // chars are not written
    return true;
  }

  public int getStorageType() {

    return 0;
  }

  public void openConnection(String xmlFileName, String projectPackageName) throws JTPersistenceException {

    try {

      mXMLFileName = xmlFileName;
      mFOS = new FileWriter(xmlFileName);
      mBuffer = new StringBuffer(1024);
      writeFileHeader(projectPackageName);
    } catch (IOException ie) {

      throw new JTPersistenceException(ie.getMessage());
    }
  }

  public void closeConnection() throws JTPersistenceException {

    try {

      if (!isConnectionOpen()) {
        throw new JTPersistenceException();
      } else {

        // The file is written and closed only when the buffer holds text. Without an open file
        // this throws.
        if (mBuffer.length() > 0) {
          mFOS.write(mBuffer.toString());
          mFOS.flush();
          mFOS.close();
          mFOS = null;

        }

      }
    } catch (IOException ie) {

      throw new JTPersistenceException(ie.getMessage());
    }
  }

  public boolean isConnectionOpen() {

    if (mFOS == null) {
      return false;
    }

    return true;
  }

  public Object getConnection() {

    return mFOS;
  }

  public void commit() throws JTPersistenceException {

    if (isConnectionOpen()) {
      // Closing and then reopening the same file name truncates it and starts a new buffer holding
      // only the header.
      closeConnection();
      openConnection(mXMLFileName, "JboPackage");

    } else {
      throw new JTPersistenceException();
    }
  }

  public void rollback() throws JTPersistenceException {

    if (isConnectionOpen()) {
      // The file is closed unwritten and reopened, so buffered text is discarded and the file is
      // truncated to a fresh header.
      try {
        mFOS.close();
      } catch (IOException ie) {
        throw new JTPersistenceException(ie.getMessage());
      }
      openConnection(mXMLFileName, "JboPackage");

    } else {
      throw new JTPersistenceException();
    }
  }

  public void setIndentation() {
    mIndentStr += "   ";
  }

  /**
   * Indentation moves in steps of three spaces. A string shorter than three and not empty is left
   * unchanged, so it never goes negative.
   */
  public void resetIndentation() {
    int len = mIndentStr.length();
    if (len > 3) {
      mIndentStr = mIndentStr.substring(0, len - 3);
    } else if (len == 3) {
      mIndentStr = "";
    }
  }

  private boolean mDoneTrace = false;

  static {
    // Falls back to CRLF when the line.separator property is missing.
    NEW_LINE = System.getProperty("line.separator");
    if (NEW_LINE == null)
      NEW_LINE = "\r\n";
  }

  /**
   * Store the IANA character encoding standard name, which gets
   * written to the "encoding" attribute of the &lt;?xml ?&gt;
   * declaration at the top of an XML file.
   */
  private static String sIanaEncoding = null;

  public void writeFileHeader(String name) throws JTPersistenceException {
    // The encoding comes from a static cache filled on first use. An unmapped file.encoding throws
    // with code "25305", and no header is written.
    mBuffer.append("<?xml version=\"1.0\" encoding='");

    mBuffer.append(getIanaEncoding());
    mBuffer.append("'?>");
    mBuffer.append(NEW_LINE);
    mBuffer.append("<!DOCTYPE ").append(name).append(" SYSTEM \"");
    mBuffer.append(JboXMLVersion.getLatestXMLVersion()).append("\">");
    mBuffer.append(NEW_LINE).append(NEW_LINE);

    if (!mDoneTrace) {
      mBuffer.toString();
      mDoneTrace = true;
    }
  }

  /**
   * The order matters: prologue leaves the start tag open, writeContents adds attributes to it,
   * and only then is the tag closed with " >" before any child output.
   */
  public void writeObject(JTPersistable persistable) throws JTPersistenceException {

    prologue(persistable);
    persistable.writeContents(this);

    mBuffer.append(" >").append(NEW_LINE);

    try {
      persistable.writeChildren(this);
    } catch (Exception e) {
      // A failure while writing children is printed and swallowed, so the end tag is still written
      // and the document stays balanced.
      System.out.println("ERROR: " + e.toString() +
                         " occurred while writing children of " +
                         persistable.getClass().getName() + " " + persistable.getFullName());
    }

    epilogue(persistable);
  }

  public void writeUserObject(String type, String value) throws JTPersistenceException {
    // The value goes inside CDATA unescaped, with a line break added before and after it.
    mBuffer.append(mIndentStr).append("<").append(type).append("><![CDATA[").append(NEW_LINE);
    mBuffer.append(value);
    mBuffer.append(NEW_LINE).append(mIndentStr).append("]]>").append("</").append(type);
    mBuffer.append(">").append(NEW_LINE);
  }

  public void writeComment(String comment) throws JTPersistenceException {
    if (comment != null && comment.length() > 0) {
      // Only one trailing '\n' is removed, so "x\n\n" is written as "x\n".
      int lastl = comment.lastIndexOf('\n');
      if (lastl == (comment.length() - 1)) {
        comment = comment.substring(0, lastl);
      }
      mBuffer.append(mIndentStr).append("<!--").append(comment).append("-->").append(NEW_LINE).append(NEW_LINE);
    }
  }

  /**
   * Keeps the text after the last period: "a.b.C" gives "C", and a name with no period is returned
   * whole.
   */
  private String stripParentName(String fullName) {
    int periodIx = fullName.lastIndexOf('.');

    if (periodIx == -1)
      return fullName;

    return fullName.substring(periodIx + 1);
  }

  public void saveAs(String fileName) throws JTPersistenceException {
    try {
      FileWriter fw = new FileWriter(fileName);
      try {
        fw.write(mBuffer.toString());
        fw.flush();
      } finally {
        fw.close();
      }
    } catch(IOException ie) {
      throw new JTPersistenceException(ie.getMessage());
    }
  }


  public void saveAsRunTimeXML(String fileName) throws JTPersistenceException {
    try {

      FileWriter fw = new FileWriter(fileName);

      try {
        fw.write(removeDesignTime(mBuffer).toString());
        fw.flush();
      } finally {
        fw.close();
      }
    } catch(IOException ie) {
      throw new JTPersistenceException(ie.getMessage());
    }

  }

  /**
   * Copies the buffer while dropping everything from a "<DesignTime>" token through the matching
   * "</DesignTime>" token, both tags included. Matching ignores case but needs the tag to be a
   * whole token split on space, tab, CR or LF. Delimiters are returned as tokens, so whitespace
   * outside the block is kept: "a <DesignTime> x </DesignTime> b" becomes "a  b".
   */
  static public StringBuffer removeDesignTime(StringBuffer buffer) {
    // drop every token from <DesignTime> through </DesignTime>

    java.util.StringTokenizer tokenizer = new StringTokenizer(buffer.toString(),  " \t\r\n", true);
    String token = null;
    StringBuffer newbuffer = new StringBuffer(buffer.length());
    boolean dReached = false;
    while (tokenizer.hasMoreTokens()) {
      token = tokenizer.nextToken();
      if (token.equalsIgnoreCase("<DesignTime>")) {
        dReached = true;
      } else if (token.equalsIgnoreCase("</DesignTime>")) {
        dReached = false;
        continue;
      }


      if (!dReached) {
        newbuffer.append(token);
      }
    }
    return newbuffer;
  }


  public void saveToOutputStream(OutputStream out) throws JTPersistenceException {
    try {
      // Bytes use the platform default charset.
      out.write(mBuffer.toString().getBytes());
      out.flush();
    } catch(IOException ie) {
      throw new JTPersistenceException(ie.getMessage());
    }
  }

  /**
   * Builds only the buffer and never opens a file, so isConnectionOpen stays false and commit,
   * rollback and closeConnection throw.
   */
  public void openConnection(String projectPackageName) throws JTPersistenceException {

    try {
      mBuffer = new StringBuffer(1024);
      writeFileHeader(projectPackageName);
    } catch (Exception ie) {
      throw new JTPersistenceException(ie.getMessage());
    }
  }

  /**
   * Every token, the first included, gets a leading space. The count covers token lengths only,
   * and the break goes before the token that pushes it past 60. With tokens of 30, 25 and 10
   * characters, the third starts a new line and the count restarts at 0, not 10.
   */
  public String breakStr(String s) {
    StringTokenizer st = new StringTokenizer(s, " ");
    StringBuffer sb = new StringBuffer(s.length());

    int curLen = 0;
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      curLen += token.length();
      if (curLen > MAX_STRING_LINE) {
        sb.append(NEW_LINE);
        curLen = 0;
      }
      sb.append(" ").append(token);
    }
    return sb.toString();
  }

  /**
   * Replaces the five markup characters with numeric character references. Only non-user strings
   * of 255 or more characters are wrapped: a line break goes after the first space once more than
   * 60 input characters have been counted since the last break. The count uses input characters,
   * not the longer escaped output.
   */
  protected static String createEscapes(String string, boolean userString) {
    boolean wrapString = false;
    int curLen = 0;
    int len = string.length();
    if (len >= MAX_CONT_STRING_SIZE)
      wrapString = true;
    StringBuffer sb = new StringBuffer(len + MAX_CONT_STRING_SIZE);
    for (int i = 0; i < len; i++) {
      curLen++;
      char c = string.charAt(i);
      switch (c) {
      case LT:
        sb.append(LT_STR);
        break;
      case GT:
        sb.append(GT_STR);
        break;
      case AMP:
        sb.append(AMP_STR);
        break;
      case APOS:
        sb.append(APOS_STR);
        break;
      case QUOT:
        sb.append(QUOT_STR);
        break;
      case SPACE_CHAR:
        sb.append(SPACE_STR);
        if (wrapString && (!userString) && curLen > MAX_STRING_LINE) {
          sb.append(NEW_LINE);
          curLen = 0;
        }
        break;
      default:
        sb.append(c);
        break;
      }
    }
    return sb.toString();
  }

  public static URL createURL(String abs_path) throws IOException {
    URL url = null;
    try {
      String path = new File(abs_path).getAbsolutePath();

      String obj = System.getProperty("file.separator");
      if (obj.length() == 1) {

        char slash = obj.charAt(0);

        if (slash != '/') {
          path = path.replace(slash, '/');
        }

        if (path.charAt(0) != '/') {
          path = '/' + path;
        }
      }

      obj = "file://" + path;
      url = new URL(obj);
    } catch (MalformedURLException ex) {
      System.out.println("Cannot create url for: " + abs_path);
      ex.printStackTrace();
    }

    Diagnostic.println("URL for XML file is: '" + url + "'");
    return url;
  }

  public void saveToOutputStream(Writer wrt) throws JTPersistenceException {
    try {
      wrt.write(mBuffer.toString());
      wrt.flush();
    } catch (IOException ie) {
      throw new JTPersistenceException(ie.getMessage());
    }
  }


  /**
   * Determines and returns the proper IANA standard character encoding
   * name for the local JDK standard character encoding name.
   * @return java.lang.String IANA standard character encoding
   */
  private String getIanaEncoding() throws JTPersistenceException {
    // check if we've already set IANA encoding variable
    if (sIanaEncoding == null) {
      // If not, get local JDK encoding variable
      String fileEnc = System.getProperty("file.encoding");
      // convert it to an IANA standard name
      sIanaEncoding = CharacterEncodingMapping.convertJdkToIana(fileEnc);

      // The cache stays null on failure, so every later header attempt repeats the lookup and
      // throws again.
      if (sIanaEncoding == null) {
        // not found
        // throw exception -- we are stuck. It can't be written as String.
        Diagnostic.println("Error: unknown file.encoding: \'" + fileEnc + "\'");
        throw new JTPersistenceException("25305");

      } else {
        // found!
        Diagnostic.println("Translated local JDK character encoding: \'" + fileEnc +
                           "\' --> XML standard name: \'" + sIanaEncoding + "\'");
      }
    }

    return sIanaEncoding;
  }
}
