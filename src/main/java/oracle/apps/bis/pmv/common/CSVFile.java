package oracle.apps.bis.pmv.common;

import java.util.ArrayList;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.sql.SQLException;

import oracle.apps.fnd.common.VersionInfo;

/***

 * Superclass for classes that deal with reading comma-separated
 * values into an abstract data store. Subclasses that implement
 * the the abstract methods can save the data as a vector of
 * hashtables, or write into an oracle database table.
 *
 * This class requires that the first row of the csv file
 * consists of a list of header columns, for instance
 * column1,column2,column3
 * val11,val12,val13
 * val21, val22, val23
 * etc
 *
 * Assumes the following constraints on the format of
 * the column values.
 * - row delimiter is \n
 * - columns are separated by commas ,
 * - values are either not enclosed in quote marks,
 * - or enclosed in only one pair of quote marks.
 *   For instance
 *   "val11","val12","val13","val14"
 *   "val21","val22","val23","val24",
 *   ,"val32","val33",val34
 *
 *   Quoted values are kept together with their enclosing
 *   quote marks. Commas inside quote marks are part of the value.
 *
 *   Note that it does not adhere to the Comma-Separated-Values
 *   (CSV) standard, where a double quote character inside a value
 *   is escaped by another double quote.
 *
 */
public abstract class CSVFile
{
 public static final String RCS_ID = "$Header: CSVFile.java 115.3 2002/01/18 22:43:37 devone ship      $";
 public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

  protected String filename;

  protected int numColumns;
  protected String[] headerArray;


  public CSVFile(String filename)
  {
    this.filename = filename;
    numColumns = 0;
  }


  public int getNumColumns()
  {
    return numColumns;
  };

  /**
   *  Only subclasses know the mechanisms for getting the input stream
   */
  protected InputStream getInputStream()
  throws SQLException, IOException
  {
    return new FileInputStream(filename);
  }

  /**
   * Parses the file
   *
   */
  public void parseFile()
  throws FileNotFoundException, IOException, SQLException
  {
    InputStream filestream = getInputStream();
    if (filestream==null) {
       throw new RuntimeException("No InputStream in CSVFileFnd");
    }
    BufferedReader reader = new BufferedReader(new InputStreamReader(filestream));

    int token;
    boolean parsingHeader = true;

    try {
      initialiseRowHandler();

      StreamTokenizer str = new StreamTokenizer(reader);
      str.ordinaryChars(0,255); // reset the syntax table
      // Every character becomes part of a word, so spaces and tabs stay in unquoted values: "
      // val22" keeps its leading space.
      str.wordChars(0,255);
      // have to turn the quote into an ordinary character
      // otherwise the disruptive character will not be returned
      str.ordinaryChar('\"');

      // only "\n" and "\r" are taken as whitespace
      str.whitespaceChars('\n','\n');
      // With eolIsSignificant set, both come back as TT_EOL, and \r\n is read as a single end of
      // line.
      str.whitespaceChars('\r','\r');

      // if the character is not an ordinary character
      // then a quoted string will be read in as one token

      str.eolIsSignificant(true);
      str.ordinaryChar(',');
      // initialise the columns

      ArrayList columns = new ArrayList(10);
      // True right after a line break or a comma. A comma seen while it is true adds an empty
      // column, so a,,b gives a, "", b, while a trailing comma adds nothing.
      boolean columnsStart = false;

      // make a beginning for the columns
      // create the columns on the event of
      // a delimiter or an EOL.

      while ((token = str.nextToken())!=StreamTokenizer.TT_EOF)
      {
        // Rows are only delivered on an end of line, so the last row needs a line break after it
        // to reach handleRow. A blank line gives handleRow an empty list.
        if (token==StreamTokenizer.TT_EOL) {

          if (parsingHeader) {
            if (columns.size()==0) {
              throw new RuntimeException(" No header specified ");
            }
            else {
              // the first row is the header
              handleHeaderRow(columns);
            }
          }
          else {
            handleRow(columns);
          }
          parsingHeader = false;
          // A new list is made for each row, so a handler may keep the list it was given.
          columns = new ArrayList(numColumns);
          columnsStart = true;
        }
        // End of the if (token == EOL) block
        // encountered a column delimiter case
        else if (token == ',') {
          if (columnsStart) {
            // blank column
            columns.add(new String(""));
          }
          columnsStart = true;
        }
        else
        // case of a quote character

        if (token=='\"') {
          // case of 2 consecutive quote marks inside a column string
          // create a blank string
          token = str.nextToken();
          // Two adjacent quote marks give an empty value without quote marks, while "ab,c" is kept
          // as "ab,c" with its quotes.
          if (token=='\"') {
            // empty
            columns.add(new String(""));
          }
          else
          // case of end or file
          // create the final column and end
          if (token== StreamTokenizer.TT_EOF) {
            break;
          }
          else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("\"");
            while (true) {
              if (token=='\"') {
                break;
              }
              else if (token==StreamTokenizer.TT_EOF) {
                // unterminated quoted value at the end of the file
                break;
              }
              else if (token==',') {
                // don't want to append string "," since it is a
                // non-disruptive character
                buffer.append(',');
              }
              else if (token=='\n') {
                // TT_EOL has the value '\n', so a line break inside quotes, whether \n, \r or
                // \r\n, is kept in the value as one '\n' instead of ending the row.
                buffer.append('\n');
              }
              else if (token=='\t') {
                buffer.append('\t');
              }
              else {
                buffer.append(str.sval);
              }
              token = str.nextToken();
            }
            // last quote mark, so close it off

            buffer.append("\"");
            columns.add(buffer.toString());
          }
          columnsStart = false;
        }

        else {
          // case of a non-blank string without quote marks
          columns.add(str.sval);
          columnsStart = false;
        }
      }
      // Called only when the whole stream parsed without an exception; releaseResources below runs
      // in every case.
      completeRowHandler();
    }
    finally {
      if (filestream!=null) {
        filestream.close();
      }
      if (reader!=null) {
        reader.close();
      }
      releaseResources();
    }
  }

  /**
   * Call order: initialiseRowHandler once, handleHeaderRow once, handleRow for each later line,
   * completeRowHandler on success, and releaseResources always.
   */
  protected abstract void initialiseRowHandler() throws SQLException;
  protected abstract void handleRow(ArrayList row) throws SQLException;
  protected abstract void completeRowHandler() throws SQLException;
  protected abstract void releaseResources() throws SQLException;

  protected void handleHeaderRow(ArrayList row)
  {
    headerArray = (String[]) row.toArray(new String[row.size()]);
    numColumns = row.size();
  }

}
