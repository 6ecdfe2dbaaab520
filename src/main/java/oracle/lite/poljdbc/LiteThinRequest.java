/*
 * Builds and sends one client request message over a socket stream. prepareRequest turns a
 * function code and a Vector of typed parameters into a binary body, and sendRequest writes the
 * framed message. The body is staged in an in-memory buffer so its size is known before anything
 * reaches the socket, and computeMessageSize adds that size to the header size to get
 * total_length. sendRequest sends whatever the last prepareRequest left in the buffer and header,
 * and each prepareRequest clears the previous body first. Strings are encoded with a shared static
 * charset, and a static initializer decides once per class load whether request names are traced
 * to a file.
 */
package oracle.lite.poljdbc;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Reused across requests: the same socket writer, body buffer and buffer writer serve each
 * prepareRequest and sendRequest pair.
 */
class LiteThinRequest extends LiteThinMessage implements LiteThinFunctionIndex {

    /**
     * Only used while the class initializes, to read the ini file, and closed once that scan ends.
     */
    private static BufferedReader _polite_ini;
    private LiteJdbcDataOutputStream soc_dos;
    /**
     * Accumulates the body of the request being prepared; obuf writes into it, and sendRequest
     * copies it to the socket after the header.
     */
    protected ByteArrayOutputStream buf;
    private LiteJdbcDataOutputStream obuf;

    /**
     * Static, so setNLSEncoding on any instance changes the charset that every instance uses for
     * writeString and SQLNativeSql.
     */
    private static String NLS_ENCODING = "latin1";

    private static final String INVALID_PROTOCOL_OR_SUBPROTOCOL = "SEND REQUEST FAILED: Invalid Protocol/SubProtocol Id";
    private static final String INVALID_HDR_LENGTH = "SEND REQUEST FAILED: Invalid header length";
    private static final String INVALID_SOCKET_OUTPUT_STREAM = "Unable to construct LiteThinRequest: Invalid Socket output stream";

    // Request names, indexed by function code
    private static final String[] _requestMap =
    {
    //0 - 9
    "*** UNKNOWN ***",
    "SQLAllocConnect",
    "SQLAllocEnv",
    "SQLAllocStmt",
    "SQLBindCol",
    "SQLBindParameter",
    "SQLBrowserConnect",
    "SQLCancel",
    "SQLColAttributes",
    "SQLColumnPrivileges",
    //10 - 19
    "SQLColumns",
    "SQLConnect",
    "SQLDataSources",
    "SQLDescribeCol",
    "SQLDescribeParam",
    "SQLDisconnect",
    "SQLDriverConnect",
    "SQLDrivers",
    "SQLError",
    "SQLExecDirect",
    //20 - 29
    "SQLExecute",
    "SQLExtendedFetch",
    "SQLFetch",
    "SQLForeignKeys",
    "SQLFreeConnect",
    "SQLFreeEnv",
    "SQLFreeStmt",
    "SQLGetConnectOption",
    "SQLGetCursorName",
    "SQLGetData",
    //30 - 39
    "SQLGetFunctions",
    "SQLGetInfo",
    "SQLGetStmtOption",
    "SQLGetTypeInfo",
    "SQLMoreResults",
    "SQLNativeSql",
    "SQLNumParams",
    "SQLNumResultCols",
    "SQLParamData",
    "SQLParamOptions",
    //40 - 49
    "SQLPrepare",
    "SQLPrimaryKeys",
    "SQLProcedureColumns",
    "SQLProcedures",
    "SQLPutData",
    "SQLRowCount",
    "SQLSetConnectOption",
    "SQLSetCursorName",
    "SQLSetParam",
    "SQLSetPos",
    //50 - 59
    "SQLSetScrollOptions",
    "SQLSetStmtOption",
    "SQLSpecialColumns",
    "SQLStatistics",
    "SQLTablePrivileges",
    "SQLTables",
    "SQLTransact",
    "SQLColumns30",
    "SQLForeignKeys30",
    "SQLGetTypeInfo30",
    //60 - 69
    "SQLGetBlobSize",
    "SQLSetBlobVal",
    "SQLGetBlobVal",
    "SQLCreateBlob",
    "SQLGetDBLang",
    "SQLSetBlobSize",
    "SQLCOLUMNPRIVILEGES30",
    "SQLPRIMARYKEYS30",
    "SQLSPECIALCOLUMNS30",
    "SQLTABLES30",
    //70 - 71
    "SQLSAVEPOINTOPERATION",
    "*** UNKNOWN ***"
    };

    /**
     * Looks for the [All Databases] section of polite.ini and turns tracing on only when a ClTrace
     * key in that section has the value On, compared case-insensitively after trimming. If no ini
     * file is found, the section is absent, or an exception stops the scan, clTrace stays false
     * and Debug.init does nothing.
     */
    static
    {                
        boolean clTrace = false;
        String section = "[All Databases]";
        FileReader fileReader = LiteThinJDBCConnection.getIniFile("polite.ini");
        if(fileReader != null)
        {
            _polite_ini = new BufferedReader(fileReader);
            int eqidx;
            String line, key, val;
            try
            {
                // The first pass only skips lines, leaving the reader just after the section
                // header, or at end of file if there is no such header.
                while ((line = _polite_ini.readLine()) != null) { // until EOF
                    if (line.trim().equalsIgnoreCase(section)) { // if matches
                        break;
                    }
                }
                // The second pass reads key=value lines of that section and stops at the next line
                // starting with '[' or at the first ClTrace=On match.
                while ((line = _polite_ini.readLine()) != null) {
                    if (line.charAt(0) == '[') { // start of next section
                        break;
                    }
                    eqidx = line.indexOf('=');
                    // The key is everything before the first '=' and the value everything after
                    // it, so 'ClTrace = On' still matches once both sides are trimmed.
                    key = line.substring(0, eqidx).toUpperCase();
                    val = line.substring(eqidx + 1);
                    if (key != null && key.trim().equalsIgnoreCase("ClTrace")
                            && val != null && val.trim().equalsIgnoreCase("On")) {
                        clTrace = true;
                        break;
                    }
                }
            }
            catch(Exception ioe) {}
            finally {
                // Closing in finally releases the file whether the scan finished, broke out early
                // or threw.
                try { _polite_ini.close(); } catch(IOException e) {}
            }
        }      
        Debug.init(clTrace);
    }
        
    /**
     * Writes trace lines to the file olcl.trc, relative to the working directory, and stays silent
     * unless init managed to open that file.
     */
    static class Debug
    {
        private static boolean _trace;
        private static PrintStream _print = null;
        static void init(boolean turnOn)
        {
            // A false argument changes nothing, so tracing that was once enabled is not turned off
            // here.
            if(turnOn)
            {
                try
                {
                    // The stream is created at most once, so repeated init calls reuse the same
                    // file.
                    if(_print == null)
                        _print = new PrintStream(new FileOutputStream("olcl.trc"));
                    _trace = turnOn;
                }
                catch(Exception e)
                {
                    // If the file can't be opened, tracing stays off and println writes nothing.
                    _trace = false;
                }
            }
        }

        static void println(String text)
        {
            if(_trace)
                 if(_print != null)
                     _print.println(text);
        }
    }

    /**
     * Rejects a null stream up front so later writes have a target. The body writer targets the
     * in-memory buffer, not the socket, so a request is fully assembled before sendRequest touches
     * the socket.
     */
    LiteThinRequest(DataOutputStream soc_Ostream) throws IOException {
    
        if(soc_Ostream == null)
            throw new IOException(INVALID_SOCKET_OUTPUT_STREAM);
        else
        {
	    soc_dos = new LiteJdbcDataOutputStream(soc_Ostream);
            msg_Hdr = new LiteThinRequestHdr();
            buf = new ByteArrayOutputStream();
	    obuf = new LiteJdbcDataOutputStream(buf);
        }
    }

    /**
     * Empties the body buffer in addition to the parent's reset, so bytes from an earlier or
     * abandoned request never reach the next one.
     */
    protected void reset() {
	   super.reset();
	   buf.reset();
	}
    
    /**
     * Returns false, without setting the header ids, when the code is unsupported or the parameter
     * count does not match that code's layout; a parameter of the wrong type throws
     * ClassCastException instead. Every layout that writes a body begins with the Integer at
     * element 0, written as an int.
     */
    public boolean prepareRequest(short functionCode, Vector parameters) throws java.io.IOException {
        
        int no_of_params = 0;
    
	// Names come from _requestMap indexed by the function code, so entry n must describe code n.
	Debug.println(_requestMap[functionCode] + " Thread= " + Thread.currentThread());
	    // The reset must come before any write so that the body holds only this request's fields.
	    reset();
        if(parameters != null)
            no_of_params = parameters.size();

        switch(functionCode) {
        case SQL_ALLOC_CONNECT:
        case SQL_ALLOC_STMT:
        case SQL_CANCEL:
        case SQL_DISCONNECT:
        case SQL_FETCH:
        case SQL_FREE_CONNECT:
        case SQL_FREE_ENV:
        case SQL_MORE_RESULTS:
        case SQL_NUM_PARAMS:
        case SQL_NUM_RESULT_COLS:
        case SQL_PARAM_DATA:
        case SQL_ROW_COUNT:
        case SQL_CREATE_BLOB:
                // These calls carry only the leading int.
                if(no_of_params == 1){
    			obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
                            }
                else return false;
            break;

        case SQL_ALLOC_ENV:
                 // no parameters to write
                 break;

        case SQL_BIND_COL:
                if(no_of_params == 5) {
    			obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
    			obuf.writeShort(((Short) parameters.elementAt(1)).shortValue());
    			obuf.writeShort(((Short) parameters.elementAt(2)).shortValue());
    			obuf.writeInt(((Integer) parameters.elementAt(3)).intValue());
    			// flags whether a target value was supplied
    			if(parameters.elementAt(4) == null)
    			    obuf.writeInt(0);
    			else
    			    obuf.writeInt(1);
                    }
                    else return false;
            break;

    case SQL_BIND_PARAMETER:
		if(no_of_params == 2)
		{
        	obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
        	// The Binder appends its own parameter description. A false result or an IOException
        	// rejects the request, and any bytes already written are dropped by the reset at the
        	// next prepareRequest.
        	Binder bd = (Binder)parameters.elementAt(1);
        	boolean retValue = false;
        	try
        	{
			    retValue = bd.prepareBindParameterRequest(obuf);
        	}
                    catch(IOException ioe)
		    {
         		return false;
		    }
		if(retValue == false)
                         return false;
	}
		else return false;
	        break;

        case SQL_COL_ATTRIBUTES:
		      if(no_of_params == 4) {
    		  	obuf.writeInt(((Integer)parameters.elementAt(0)).intValue());
    			obuf.writeShort(((Short)parameters.elementAt(1)).shortValue());
    		  	obuf.writeShort(((Short)parameters.elementAt(2)).shortValue());
          		obuf.writeShort(((Short)parameters.elementAt(3)).shortValue());
                              }
                else return false;
            	      break;

        // Catalog calls with four name filters: the int, then elements 1..4, each in ANSI framing
        // (short length, int length, bytes, short length).
        case 9:  // SQLColumnPrivileges
        case 10: // SQLColumns
        case 42: // SQLProcedureColumns
        case 55: // SQLTables
        case 57: // SQLColumns30
        case 66: // SQLCOLUMNPRIVILEGES30
        case 69: // SQLTABLES30
                if(no_of_params == 5) {
                    String tmpPrm = null;
    			obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
    			for(int i = 1;i < 5;i++) {
    			    tmpPrm = (String) parameters.elementAt(i);
    			    writeString(tmpPrm,true,0);
    			}
                }
                else return false;
            break;

	    // An int followed by two shorts taken from elements 1 and 2.
	    case 13: // SQLDescribeCol
	    case SQL_GET_INFO:
		    if(no_of_params == 3)
		    {
    			obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
    			obuf.writeShort(((Short) parameters.elementAt(1)).shortValue());
    			obuf.writeShort(((Short) parameters.elementAt(2)).shortValue());
            	    }
                else return false;
            break;

        // An int followed by one short.
        case 14: // SQLDescribeParam
        case SQL_FREE_STMT:
        case SQL_GET_CONNECT_OPTION:
        case SQL_GET_CURSOR_NAME:
        case SQL_GET_STMT_OPTION:
        case 33: // SQLGetTypeInfo
        case 59: // SQLGetTypeInfo30
        case SQL_GET_DB_LANG:
                  if(no_of_params == 2) {
    			obuf.writeInt(((Integer)parameters.elementAt(0)).intValue());
    			obuf.writeShort(((Short) parameters.elementAt(1)).shortValue());
                   }
                else return false;
                break;

        // The connection string goes between the int and the two trailing shorts, in ANSI framing.
        case SQL_DRIVER_CONNECT:
		   if(no_of_params == 4)
		   {
    			obuf.writeInt(((Integer)parameters.elementAt(0)).intValue());
    			String tmpPrm = (String)parameters.elementAt(1);
    			writeString(tmpPrm,true,0);
    			obuf.writeShort(((Short)parameters.elementAt(2)).shortValue());
    			obuf.writeShort(((Short)parameters.elementAt(3)).shortValue());
               	   }
                 else return false;
                 break;

        // Three ints, then a short.
        case SQL_ERROR:
        case SQL_GET_BLOB_VAL:
                if(no_of_params == 4) {
    			obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
    			obuf.writeInt(((Integer) parameters.elementAt(1)).intValue());
    			obuf.writeInt(((Integer) parameters.elementAt(2)).intValue());
    			obuf.writeShort(((Short) parameters.elementAt(3)).shortValue());
                    }
                    else return false;
            break;

	case SQL_EXECUTE:
          // Any number of Binders may follow the int, each writing its values in order; only an
          // empty or null Vector is refused.
          if(no_of_params < 1) return false;
	
          obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
          for(int i=1; i<no_of_params; i++) {
          Binder bd = (Binder)parameters.elementAt(i);
          bd.writeDataFromBinder(obuf);
	}
	break;

        // Int, short, int: the option or row value from element 2 is written as an int.
        case SQL_EXTENDED_FETCH:
        case SQL_SET_STMT_OPTION:
		    if( no_of_params == 3)
		    {
    			obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
        		obuf.writeShort(((Short) parameters.elementAt(1)).shortValue());
        		obuf.writeInt(((Integer) parameters.elementAt(2)).intValue());
    		  }
                  else return false;
    	 break;

	// Six name strings follow the int, elements 1..6, all in ANSI framing.
	case 23: // SQLForeignKeys
	case 58: // SQLForeignKeys30
	    if(no_of_params == 7) {
		    String temps = null;                                                                                
		    obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
		    for(int i = 1;i < 7;i++) {
		    	temps = (String) parameters.elementAt(i);
		    	writeString(temps,true,0);
            }
                    }else return false;
	    break;

	case SQL_GET_DATA:
		if(no_of_params == 4) {
		    obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
		    obuf.writeShort(((Short) parameters.elementAt(1)).shortValue());
		    obuf.writeShort(((Short) parameters.elementAt(2)).shortValue());
		    obuf.writeInt(((Integer) parameters.elementAt(3)).intValue());
         		         }
                else return false;
            	break;

	case SQL_NATIVE_SQL:
	    if(no_of_params == 3) {
		    obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
		    // The SQL text is encoded with the shared charset and framed as two int lengths and
		    // then the bytes, like the wide form of writeString but with no trailing length. For
		    // example, 'SELECT 1' in latin1 gives 8, 8 and 8 bytes, followed by the int from
		    // element 2.
		    byte[] sqlBytes = ((String) parameters.elementAt(1)).getBytes(NLS_ENCODING);
		    obuf.writeInt(sqlBytes.length);
		    obuf.writeInt(sqlBytes.length);
		    obuf.write(sqlBytes);
		    obuf.writeInt(((Integer) parameters.elementAt(2)).intValue());
	    }
	    else return false;
	break;

	// Two ints.
	case 39: // SQLParamOptions
	case SQL_GET_BLOB_SIZE:
	    if(no_of_params == 2) {
		    obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
		    obuf.writeInt(((Integer) parameters.elementAt(1)).intValue());
    		}else return false;
	break;

        case SQL_PREPARE:
		   if(no_of_params == 2)
		   {
    			obuf.writeInt(((Integer)parameters.elementAt(0)).intValue());
    			String tmpPrm = (String)parameters.elementAt(1);
    			// SQL text uses the wide framing, with int lengths before and after the bytes
    			// instead of shorts.
    			writeString(tmpPrm,false,0);
               	   }
                 else return false;
                 break;

	// Three name strings follow the int.
	case 41: // SQLPrimaryKeys
	case 43: // SQLProcedures
	case 54: // SQLTablePrivileges
	case 67: // SQLPRIMARYKEYS30
	    if(no_of_params == 4) {
		    String temps = null;
    		obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
    		for(int i = 1; i<4;i++) {
            	temps = (String) parameters.elementAt(i);
            	writeString(temps,true,0);
    		}
	   }
           else return false;
	break;

	case SQL_PUT_DATA:
	    if(no_of_params == 5) {
		    // Elements 0..3 are ints; element 4 is written as raw bytes with no length field of
		    // its own.
		    for(int i = 0; i < 4; i++) {
		        obuf.writeInt(((Integer) parameters.elementAt(i)).intValue());
		    }
		    obuf.write(((byte[]) parameters.elementAt(4)));
	    }
	    else return false;
	break;

        case SQL_SET_CONNECT_OPTION:
	        if(no_of_params == 3){		
                String tmpPrm = null;
		    // The option value decides below whether element 2 is read as a String or as an
		    // Integer.
		    short option = ((Short) parameters.elementAt(1)).shortValue();
		    obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
		    obuf.writeShort(option);

		    // these options carry a string value, the others an int
		    if(option == 109
			   || option == 105
			   || option == 106){
			tmpPrm = (String) parameters.elementAt(2);
			// String values get a trailing zero byte that is counted in the lengths; for example,
			// 'AB' goes out as short 3, int 3, bytes A B 0, short 3.
			writeString(tmpPrm,true,1);
                         }
		    else {
			obuf.writeInt(((Integer) parameters.elementAt(2)).intValue());
                         }
                  }
                else return false;
            break;

        case SQL_SET_CURSOR_NAME:
		   if(no_of_params == 2)
		   {
    			obuf.writeInt(((Integer)parameters.elementAt(0)).intValue());
    			String tmpPrm = (String)parameters.elementAt(1);
    			writeString(tmpPrm,true,0);
               	   }
                 break;

	case 49: // SQLSetPos
	    // Three shorts follow the int, then each element from index 4 on is a Binder that writes
	    // its values; exactly four elements sends no Binder data.
	    if(no_of_params >= 4) {
		      obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
		      obuf.writeShort(((Short) parameters.elementAt(1)).shortValue());
		      obuf.writeShort(((Short) parameters.elementAt(2)).shortValue());
		      obuf.writeShort(((Short) parameters.elementAt(3)).shortValue());
		      for(int i = 4; i < no_of_params; i++) {
		          Binder bd = (Binder)parameters.elementAt(i);
		          bd.writeDataFromBinder(obuf);
		      }
             } else return false;
           break;

	case 50: // SQLSetScrollOptions
                        if(no_of_params == 4) {
			obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
			obuf.writeShort(((Short) parameters.elementAt(1)).shortValue());
			obuf.writeInt(((Integer) parameters.elementAt(2)).intValue());
			obuf.writeShort(((Short) parameters.elementAt(3)).shortValue());
		}
		else return false;
	break;

	// Int, short, three ANSI strings from elements 2..4, then two shorts.
	case 52: // SQLSpecialColumns
	case 68: // SQLSPECIALCOLUMNS30
	    if( no_of_params == 7)
	    {
    	        String temps = null;
    		obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
    		obuf.writeShort(((Short) parameters.elementAt(1)).shortValue());
    		for(int i = 2; i<5;i++) {
    			temps = (String) parameters.elementAt(i);
    			writeString(temps,true,0);
    		}
    		obuf.writeShort(((Short) parameters.elementAt(5)).shortValue());
    		obuf.writeShort(((Short) parameters.elementAt(6)).shortValue());
	       }
                   else return false;
	 	break;

	// Int, three ANSI strings, then two shorts, six elements in all.
	case 53: // SQLStatistics
			   if( no_of_params == 6)
		   {
		       String temps = null;			   
		       obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
		       for(int i = 1;i < 4;i++)
		       {
    			   temps = (String) parameters.elementAt(i);
    			   writeString(temps,true,0);
		       }
		       obuf.writeShort(((Short) parameters.elementAt(4)).shortValue());
		       obuf.writeShort(((Short) parameters.elementAt(5)).shortValue());
    		  }
                  else return false;
	break;

	case SQL_TRANSACT:
	    if(no_of_params == 3) {
		    obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
		    obuf.writeInt(((Integer) parameters.elementAt(1)).intValue());
		    obuf.writeShort(((Short) parameters.elementAt(2)).shortValue());
		    }
		    else return false;
	break;

	// Three ints, a short and an int, then raw bytes from element 5 with no length field of their
	// own.
	case SQL_SET_BLOB_VAL:
	        if( no_of_params == 6)
		{
		    obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
		    obuf.writeInt(((Integer)parameters.elementAt(1)).intValue());
		    obuf.writeInt(((Integer)parameters.elementAt(2)).intValue());
		    obuf.writeShort(((Short) parameters.elementAt(3)).shortValue());
		    obuf.writeInt(((Integer)parameters.elementAt(4)).intValue());
    			obuf.write(((byte[])parameters.elementAt(5)));
        	}
	        else return false;
		break;

	case SQL_SET_BLOB_SIZE:
	    if(no_of_params == 3) {
    		obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
    		obuf.writeInt(((Integer) parameters.elementAt(1)).intValue());
    		obuf.writeInt(((Integer) parameters.elementAt(2)).intValue());
    		}else return false;
	break;

	// Int, ANSI string, short.
	case SQL_SAVEPOINT_OPERATION:
	    if(no_of_params == 3) {
		    obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
		    writeString((String) parameters.elementAt(1),true,0);
		    obuf.writeShort(((Short) parameters.elementAt(2)).shortValue());
	    }
	    else return false;
	break;

	// Int, ANSI string, int.
	case SQL_EXECUTE_BATCH:
	    if(no_of_params == 3) {
		    obuf.writeInt(((Integer) parameters.elementAt(0)).intValue());
		    writeString((String) parameters.elementAt(1),true,0);
		    obuf.writeInt(((Integer) parameters.elementAt(2)).intValue());
	    }
	    else return false;
	break;

	// These codes are refused explicitly, with the same result as the default branch.
	case 6:  // SQLBrowserConnect
	case 11: // SQLConnect
	case 12: // SQLDataSources
	case 17: // SQLDrivers
	case 19: // SQLExecDirect
	case 30: // SQLGetFunctions
	case 48: // SQLSetParam
	    return false;

        default:
            return false;
        }

	    ((LiteThinRequestHdr)msg_Hdr).setProtocolId((short) 1);
            ((LiteThinRequestHdr)msg_Hdr).setSubProtocolId(functionCode);
            // The size is computed only after the body is complete, because it reads buf.size();
            // the header part of the size is fixed.
            computeMessageSize((LiteThinRequestHdr)msg_Hdr);
        return true;
    }

    /**
     * total_length covers both length fields, the header and the body. For a 10-byte body it is
     * MSG_LENGTH_FIELD_SIZE + MSG_HDR_LENGTH_FIELD_SIZE + 4 + 10, where 4 is the two 2-byte id
     * fields.
     */
    private void computeMessageSize(LiteThinMsgHdr msgHdr) {
        int buf_size = 0;
        int hdr_size = 0;
        hdr_size = ((LiteThinRequestHdr)msgHdr).computeHdrSize();
        buf_size = buf.size();
    
        total_length = MSG_LENGTH_FIELD_SIZE + MSG_HDR_LENGTH_FIELD_SIZE + hdr_size + buf_size;
    }

    /**
     * The wire order is total length, header length, protocol id, sub-protocol id, then the
     * buffered body, followed by a flush; the method returns total_length.
     */
    public  int sendRequest() throws IOException {

	soc_dos.writeInt(total_length);

        int hdrLen = ((LiteThinRequestHdr)msg_Hdr).getHeaderLength();
        if(hdrLen > 0) {
	    	soc_dos.writeInt(hdrLen);

	    // The ids are checked here because prepareRequest ignores the booleans returned by the
	    // setters; a sub-protocol outside 1..71, for instance, is not stored.
	    if(!((LiteThinRequestHdr)msg_Hdr).isValidProtocol() || !((LiteThinRequestHdr)msg_Hdr).isValidSubProtocol())
        	throw new IOException(INVALID_PROTOCOL_OR_SUBPROTOCOL);
            short prot_id = ((LiteThinRequestHdr)msg_Hdr).getProtocolId();
            short subProt_id = ((LiteThinRequestHdr)msg_Hdr).getSubProtocolId();
	
	    soc_dos.writeShort(prot_id);
	    soc_dos.writeShort(subProt_id);
	    // An empty body, as for SQLAllocEnv, sends the header alone.
	    if(buf.size() > 0) {
                soc_dos.write(buf.toByteArray());
            }

		soc_dos.flush();
        return total_length;
        } else  {
	    // Reached with the total length already written to the socket but nothing after it.
	    throw new IOException(INVALID_HDR_LENGTH);
	    }
    }

    /**
     * Takes a charset name for String.getBytes. An unknown name surfaces later as
     * UnsupportedEncodingException from writeString or SQLNativeSql, which prepareRequest passes
     * on as an IOException.
     */
    public void setNLSEncoding(String nlsEncode){
	NLS_ENCODING = nlsEncode;
    }

    /**
     * Encodes with the shared charset and frames the result as length, length, bytes, length;
     * isAnsi picks short outer lengths, otherwise int. For example, 'AB' with isAnsi true and no
     * terminator gives short 2, int 2, 'A', 'B', short 2.
     */
    private void writeString(String _aString, boolean isAnsi, int needExtraZeroTerm) throws IOException{

	byte[] foo = _aString.getBytes(NLS_ENCODING);
	byte[] new_foo = null;

	// A positive flag appends one zero byte, and all three lengths include it.
	if(needExtraZeroTerm > 0){ // client needs an extra zero terminator
	    new_foo =  new byte[foo.length+1];
	    System.arraycopy(foo,0,new_foo,0,foo.length);
	    new_foo[new_foo.length - 1] = 0;
	    foo  = new_foo;
	}
	
	if(isAnsi) 
	   obuf.writeShort(foo.length);
	else
	   obuf.writeInt(foo.length);
	  
	  // The middle length is always an int, whichever framing is used.
	  obuf.writeInt(foo.length);
  	  obuf.write(foo);  	

	  if(isAnsi)
	     obuf.writeShort(foo.length);
	   else
	     obuf.writeInt(foo.length);
      } 
}
