package oracle.lite.poljdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.Vector;

// In case of LOB operations where the size passed (or read) is greater than
// JNILIMIT, internally, we read (or write) in JNILIMIT sized chunks
 
class LiteThinJDBCLob implements LiteJDBCLob
{
  /**
   * Per-request length limit, equal to Short.MAX_VALUE; each request sends its length as a short,
   * so no single request may ask for more than this.
   */
  private static int JNILIMIT = 32767;          // JNI buffer limit
  private int jhdbc;                            // Db Connection Handle
  private int jhlob;                            // Lob Locator handle
  private LiteThinJDBCConnection conn;          // Connection object
  private LiteThinRequest lt_req;               // Message formation object
  private LiteThinResult lt_res;                // Result handling object

  LiteThinJDBCLob(LiteThinJDBCConnection conn) throws SQLException
  {
    if (conn == null)
      POLJDBCErrMsg.throwSQLException(3,"LiteThinJDBCLob: Invalid Connection");
    this.conn = conn;
    jhdbc = conn.getConnectionHdl();
    lt_req = conn.getRequestObject();
    lt_res = conn.getResultObject();

    // The handle and request/result objects must be read first because thinCreateBlob sends on
    // them. This asks the server for a new transient locator, which is then checked with the other
    // handles below.
    jhlob = thinCreateBlob(); // Create Transient blob locator...
                              // Same can be used for clobs too..
    if(jhdbc == 0 || lt_req == null || lt_res == null || jhlob == 0)
      POLJDBCErrMsg.throwSQLException(3,"LiteThinJDBCLob: One or More Invalid Handle(s)");
  }

  /**
   * Wraps an existing locator instead of creating one; a zero locator or handle is rejected.
   */
  LiteThinJDBCLob(LiteThinJDBCConnection conn,int jhlob) throws SQLException
  {
    if (conn == null)
      POLJDBCErrMsg.throwSQLException(3, "LiteThinJDBCLob: Invalid Connection");
    this.conn = conn;
    jhdbc = conn.getConnectionHdl();
    lt_req = conn.getRequestObject();
    lt_res = conn.getResultObject();
    this.jhlob = jhlob;

    if(jhdbc == 0 || lt_req == null || lt_res == null || this.jhlob == 0)
      POLJDBCErrMsg.throwSQLException(3,"LiteThinJDBCLob: One or More Invalid Handle(s)");
  }

  /**
   * Reads up to min(len, buf.length) bytes starting at pos and returns the byte count the server
   * reports. Larger reads are split, e.g. 70000 bytes go as 32767 + 32767 + 4466, if every chunk
   * is read in full.
   */
  public int getBlobVal(long pos, int len, byte buf[]) throws SQLException
  {
    int readLen;                                // read len for partial reads
    int lobposition; 
    Vector args =         						// args for the request..
    	new Vector(4);
    
    //check pos and len and buf, they should not exceed limits...
    if((pos < 0) || (pos > 2147483647)) 
    	POLJDBCErrMsg.throwSQLException(3,"getLobVal: Invalid Lob Position");
    if((len < 0) || (len > Integer.MAX_VALUE))
    	POLJDBCErrMsg.throwSQLException(3,"getLobVal: Invalid Lob Length");
    if(buf == null)
    	POLJDBCErrMsg.throwSQLException(3,"getLobVal: Invalid Lob Buffer");
    
    int  bufLen = buf.length;
    // Never ask the server for more than the caller's buffer can hold.
    if(bufLen > len) bufLen = len;		// limit read from lant to buffer len...
		readLen = bufLen;

		//first set the three args into the vector...	
		args.addElement(new Integer(jhdbc));		// first element is the db handle
		args.addElement(new Integer(jhlob));        // second element is the lob handle
		    
		// Fits in one request, so the short length cannot wrap.
		if (readLen <= JNILIMIT) {
				lobposition = (int) pos;			// Position already checked to be within (0...2**31-1)
				args.addElement(new Integer(lobposition));
    		args.addElement(new Short((short)readLen));
   			return getLobVal2(buf,args);
 			}
			
		else { /* Lob length > JNI LIMIT */
			int readlant = 0;
			long readfrom = pos;
			int totread=0;
			// Each chunk lands in this staging buffer first, then is copied into buf at offset
			// totread.
			byte tembuf[] = new byte[JNILIMIT];
			args.addElement(new Integer((int)readfrom));
			args.addElement(new Short((short)JNILIMIT));
			do {
				args.set(2,new Integer((int)readfrom));	
				readlant = getLobVal2(tembuf, args);	
				// Returns only the bytes gathered by earlier chunks.
				if (readlant == -1) 		// sometimes partial lob data... still return
					return totread;
				System.arraycopy(tembuf, 0, buf, totread, JNILIMIT);
				
				// Advance by the count the server actually read, not by JNILIMIT, so a short read
				// continues from the right offset.
				readfrom+=readlant;			// fields for Stream read next time..
				totread+=readlant;			// this is the actual # read so far
				readLen -= readlant;		// this is the len left to be asked for read
				args.set(2,new Integer((int)readfrom));		
				
			} while(readLen > JNILIMIT); 	// # bytes read in this iteration...
			
			// The tail is now at most JNILIMIT, so the length argument is replaced with the exact
			// remainder.
			if(readLen > 0) {
				args.set(2,new Integer((int)readfrom));
				args.set(3,new Short((short)readLen));
				readlant =getLobVal2(tembuf,args);	// standard get Value
				if (readlant == -1) 		// sometimes partial lob data... still return
					return totread;
		    	System.arraycopy(tembuf,0,buf,totread,readLen);
		    	totread += readlant;
			}	
			return(totread);
		}
  }

  //private method to do the actual transfer from lant and do a read
  private int getLobVal2(byte[] buf, Vector args) throws SQLException
  {
    int nlantRead = 0;					// # of bytes lant actually read
    
    try {
			//This writes it to the output stream...
      if(!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_GET_BLOB_VAL, args))
				POLJDBCErrMsg.throwSQLException(3, "getLobVal: Prepare Request Failed");

    	lt_req.sendRequest();
    
    } catch (IOException ioe) {
				// Both objects are reset on an I/O failure so a half-written request or unread
				// reply is not left for the next call.
				lt_req.reset();
				lt_res.reset();
				POLJDBCErrMsg.throwSQLException(3, "getLobVal: Request Communication Failed");
    }
    
    try {
    	// Process the reply...
        lt_res.readResult();
        
        // See if status is error or Warning for this method...
        if(lt_res.getStatus() != -1){
		    nlantRead = lt_res.getInt();
		    int dataLen = lt_res.getInt();		// # of bytes sent in this reply
		    // A reply longer than buf is rejected before any byte is stored.
		    if (dataLen > buf.length) POLJDBCErrMsg.throwSQLException(3,
		    													"getLobVal: Lob of Len: "+dataLen + "Truncated to length: "+buf.length);
		    for(int i = 0; i < dataLen; i++)
		    	buf[i] = lt_res.getByte();
		    
        } else
        	conn.thinSQLError(conn.jhenv, jhdbc, 0);
        
    } catch(IOException ioe) {
            lt_req.reset();
            lt_res.reset();
            POLJDBCErrMsg.throwSQLException(3, "getLobVal: Result Communication Failed");
    }

	// Stays 0 if the status was -1 and thinSQLError returned.
	return(nlantRead);
  }
  // Note: lenChar in number of chars to read - NOT number of bytes to read
  // since streaming is done in bytes, assume that max. of length byteLen = charLen * maxBytesPerchar  
  // Similarly caller should ensure that buf length should be >= lenChar * maxBytesPerChar

  public int getClobVal(long pos,int lenChar,char buf[],int ret[]) throws SQLException
  {
    // Get a byte buf and get getBlobVal to read into it...
  	// The conversion depends on Client char set (same as db char set)
  	
  	int retVal = 0;

		// maxBytesPerChar is truncated to an int; for UTF-8 it is 3.0, so lenChar 10 reserves 30
		// bytes.
		int chtobyt = new Float(Charset.forName(conn.getDbCharEncoding()).newEncoder().maxBytesPerChar()).intValue();
		byte[] blobVal = new byte[lenChar * chtobyt];
    
    // getBlobVal may return fewer bytes than requested; only that many are decoded below.
    if((retVal=getBlobVal(pos, lenChar * chtobyt, blobVal)) == -1) return(retVal);  // error
    String strRep;                            //  Map to db specific char set

    try
    {
      strRep = new String(blobVal, 0, retVal, conn.getDbCharEncoding()); // limit to num bytes read from lant
      int slen = strRep.length();
      int clen = slen;
      if (clen > lenChar) clen = lenChar; 
      strRep.getChars(0, clen, buf, 0);

   	  // If more chars were decoded than fit in buf, ret[0] gets the encoded byte length of only
   	  // the chars kept, so the caller can advance by bytes actually consumed. ret needs at least
   	  // one element.
   	  if (slen > clen)
      {
   	  // if string > caller buffer, find # of bytes taken for the chars in caller buf
   	  // transfer only that amt - discard rest, and adjust returned value ret accordingly
    	  ret[0] = (strRep.substring(0,clen)).getBytes(conn.getDbCharEncoding()).length;
      } else ret[0] = retVal;
    
      // A count of chars, while ret[0] holds a count of bytes.
      return(clen);							// return # of chars read..
    } catch (UnsupportedEncodingException ue)
    {
			 throw new SQLException ("Encoding not supported: " + conn.getDbCharEncoding());
    }
  }

  /**
   * Writes min(len, buf.length) bytes at pos in chunks of at most JNILIMIT and returns the total
   * byte count the server reports as written.
   */
  public int setBlobVal(long pos, int len, byte buf[]) throws SQLException
  {
    int writeLen;										// write len for partial writes
    int lobposition;
    Vector args =         						// args for the request..
    				new Vector(6);
    int totwritelant = 0;							// total bytes actually written
      
    //check pos and len and buf, they should not exceed limits...
    if((pos < 0) || (pos > 2147483647)) 
    	POLJDBCErrMsg.throwSQLException(3,"setLobVal: Invalid Lob Set Position");
    if((len < 0) || (len > Integer.MAX_VALUE))
    	POLJDBCErrMsg.throwSQLException(3,"setLobVal: Invalid Lob Size");
    if(buf == null)
    	POLJDBCErrMsg.throwSQLException(3,"setLobVal: Invalid Lob Set Buffer");
   
    int  bufLen = buf.length;
    if(bufLen > len) bufLen = len;		// limit write to lant to buffer len...
		writeLen = bufLen;
		// first set the args into the vector...
      
		args.addElement(new Integer(jhdbc));    // first element is the db handle
		args.addElement(new Integer(jhlob));    // second element is the lob handle
		// Single request, args (db, lob, position, short length, int length, data).
		if (writeLen <= JNILIMIT) {  		// transfer simple input buf, no loop
			lobposition = (int)pos;
    	args.addElement(new Integer(lobposition));
    	args.addElement(new Short((short)writeLen));
    
    	// The request carries the start position, length, and actual buffer data.
    	args.addElement(new Integer(writeLen));
    	args.addElement(buf);
    
    		return setLobVal2(args);			// transfer data from buf to lant

  	} else {  /* Len> JNI LIMIT bytes to be transfer */
  				
  		int writelant = 0;
  		// Reused for every chunk and reset at the end of each iteration, so each request carries
  		// only its own chunk.
  		ByteArrayOutputStream os = new ByteArrayOutputStream();
  		long writefrom = pos;						// offset from which to write to lobs
  		int writebuf = 0;								// amount of data read from i/o buf
    
    	// Placeholders for slots 2 to 5; the loop below overwrites position and data in place.
    	args.addElement(new Integer((int)writefrom));
    	args.addElement(new Short((short)JNILIMIT));
    	args.addElement(new Integer(JNILIMIT));
    	args.addElement(os.toByteArray());	// empty initially...
        		
    	do {					/* Write multiples JNI limit */
    		os.write(buf,writebuf,JNILIMIT);     // make JNI length chunk
    		
    		args.set(5,os.toByteArray());			// write byte array to output stream...
    		writelant = setLobVal2(args);			// transfer data from buf to lant
    		writeLen -= writelant;						// # of bytes left to be written in this method call
    		// The source offset advances by what the server wrote, so unwritten bytes are resent
    		// from the right place.
    		writebuf += writelant;				// this should be JNI Length, unless undercommit
    		writefrom += writelant;				// # of bytes actually written to database
    		totwritelant+= writelant;			// total # of bytes that have been written in this method
      	args.set(2,new Integer((int)writefrom));
      	os.reset(); 
      			 
    	} while(writeLen > JNILIMIT);									// # bytes actually written
	
	 		// The tail is under JNILIMIT, so both length slots are replaced with its exact size.
	 		if(writeLen > 0){
    		os.write(buf,writebuf,writeLen); 					// make proximate length write buffer
      		args.set(3,new Short((short)writeLen));
      		args.set(4,new Integer(writeLen));
    		args.set(5,os.toByteArray());
    	
       	totwritelant += setLobVal2(args);									// finally write rest of it...
       	
      }
   		return(totwritelant);
  	}
 }
 
  /* private method to write to lant
   * Elements of args are db handle, lob locator, position, length (short),
   * length (int) and the data to write
   * returns :- The number of bytes written
   *
  */
  private int setLobVal2(Vector args) throws SQLException
  {
    int nlantWrite = 0;							// # of bytes lant actually wrote
    
    try {
		//This writes it to the output stream...
      if(!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_SET_BLOB_VAL, args))
			POLJDBCErrMsg.throwSQLException(3, "setLobVal: Prepare Request Failed");

    	lt_req.sendRequest();
    
    } catch (IOException ioe) {
			lt_req.reset();
			lt_res.reset();
			POLJDBCErrMsg.throwSQLException(3, "setLobVal: Request Communication Failed");
    }
    

    try {
    	// Process the reply...
      lt_res.readResult();
	  if (lt_res.getStatus() != -1) {
			nlantWrite = lt_res.getInt();
		} else
      		conn.thinSQLError(conn.jhenv, jhdbc, 0);
        
    } catch(IOException ioe) {
             lt_req.reset();
             lt_res.reset();
             POLJDBCErrMsg.throwSQLException(3, "setLobVal: Result Communication Failed");
    }

	return nlantWrite; 

  }
  
  // Assumes db and OS have the same (byte-char) encoding
  // A char set conversion is done from char [] -> String -> byte []
  // Char sets are assumed to be compatible, ie. one encoding doesn't return a different
  // byte len from another.
  
  public int setClobVal(long pos, char[] buf) throws SQLException
  {
    // The chars are encoded whole, and pos is passed on unchanged as a byte position.
    String strRep = new String(buf);				// assume OS encoding same as Db 
    byte[] byteVal;
    
    try
    {
			byteVal =  strRep.getBytes(conn.getDbCharEncoding());
		} catch (UnsupportedEncodingException ue)
		{
			 throw new SQLException ("Encoding not supported: " + conn.getDbCharEncoding());
		}
    return(setBlobVal(pos,byteVal.length, byteVal));
  }

  /**
   * Request 60 with db and lob handles; the reply carries the size as a long.
   */
  public long getLobSize() throws SQLException
  {
    long retval = 0;									// long returned by server
    Vector args =         						// args for the request..
    				new Vector(2);

		// first set the args into the vector...
      
		args.addElement(new Integer(jhdbc));    // first element is the db handle
		args.addElement(new Integer(jhlob));    // second element is the lob handle
			
    try {
		//This writes it to the output stream...
      if(!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_GET_BLOB_SIZE, args))
			POLJDBCErrMsg.throwSQLException(3, "getLobSize: Prepare Request Failed");

      lt_req.sendRequest();
    
    } catch (IOException ioe) {
        lt_req.reset();
        lt_res.reset();
        POLJDBCErrMsg.throwSQLException(3,
                                        "getLobSize: Request Communication Failed");
    }
    
    try {
    	// Process the reply...
        lt_res.readResult();
	  
	  if (lt_res.getStatus() != -1) {
			retval = lt_res.getLong();
		} else
      		conn.thinSQLError(conn.jhenv, jhdbc, 0);
        
    } catch(IOException ioe) {
        lt_req.reset();
        lt_res.reset();
        POLJDBCErrMsg.throwSQLException(3,
                                        "getLobSize: Result Communication Failed");
    }

		args.removeAllElements();
		return retval;
  }

  public void setLobSize(long newSize) throws SQLException {
    
    Vector args =         						// args for the request..
    				new Vector(3);	
    
    //  add db handle,lob handle, and the new size...
    args.addElement(new Integer(jhdbc));    
    args.addElement(new Integer(jhlob));    
    // The new size goes on the wire as a 32-bit int.
    args.addElement(new Integer((int)newSize));
    
    try {
      if(!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_SET_BLOB_SIZE, args))
	POLJDBCErrMsg.throwSQLException(3, "setLobSize: Prepare Request Failed");

      lt_req.sendRequest();

    } catch (IOException ioe) {
      lt_req.reset();
      lt_res.reset();
      POLJDBCErrMsg.throwSQLException(3,
				      "setLobSize: Request Communication Failed");
    }
    
    try {
      // Process the reply...
      lt_res.readResult();
      
      
      if (lt_res.getStatus() == -1) {
	conn.thinSQLError(conn.jhenv, jhdbc, 0);
      } 
    } catch(IOException ioe) {
      lt_req.reset();
      lt_res.reset();
      POLJDBCErrMsg.throwSQLException(3,
				      "setLobSize: Result Communication Failed");
    }
    args.removeAllElements();
    return;
  }

  public int getLocator() throws SQLException
  {
    return jhlob;
  }

  public void setLocator(int jhlob) throws SQLException
  {
    // Rejects zero and negative locators, while the constructors reject only zero.
    if(jhlob > 0) this.jhlob = jhlob;
    else POLJDBCErrMsg.throwSQLException(3,"setLocator: Attempt To Set Invalid Locator");
  }

  /**
   * Request 63 with only the db handle; returns the new locator, or 0 if the status was -1 and
   * thinSQLError returned.
   */
  private int thinCreateBlob() throws SQLException
  {
    int retval = 0;								// locator returned by server
    Vector args =         						// args for the request..
    				new Vector(1);				// single argument - dbhandle alone 

		args.addElement(new Integer(jhdbc));    // first element is the db handle
			
    try {
		//This writes it to the output stream...
      if(!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_CREATE_BLOB, args))
			POLJDBCErrMsg.throwSQLException(3, "thinCreateBlob: Prepare Request Failed");

      lt_req.sendRequest();
    } catch (IOException ioe) {
        lt_req.reset();
        lt_res.reset();
        POLJDBCErrMsg.throwSQLException(3,
                                        "thinCreateBlob: Request Communication Failed");
    }
    
    try {
    	// Process the reply...
        lt_res.readResult();
	  

	  	if (lt_res.getStatus() != -1) {
			retval = lt_res.getInt();
		} else
			conn.thinSQLError(conn.jhenv, jhdbc, 0);

    } catch(IOException ioe) {
            lt_req.reset();
            lt_res.reset();
            POLJDBCErrMsg.throwSQLException(3,
                                        "thinCreateBlob: Result Communication Failed");
    }
    
    args.removeAllElements();
    return retval;
  }
}
