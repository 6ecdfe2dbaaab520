/*
 * Serves HTTP GET and POST requests in four steps. It loads a SPARQL query and an optional XSLT
 * stylesheet from one of several sources: a file in the web application, the repository directory,
 * the repository URL, a database row, or an inline request parameter. It then runs the query
 * against a SPARQL endpoint and writes the XML results back, transformed when the stylesheet is
 * non-empty. processRequest drives the flow: getMetaData loads the query, getQueryResponse runs it
 * through Jena or a plain HTTP callout, and getMetaData then loads the stylesheet. In best-effort
 * mode, generateBestEffortQueries and generateSequence build request URLs with growing LIMIT
 * values, and executeInBestEffort runs them in timed batches of QueryExecutor threads. init sets
 * the repository, best-effort and data source fields once, and request handling only reads them.
 */
package oracle.spatial.rdf.client;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFormatter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;
import javax.xml.XMLConstants;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import oracle.spatial.rdf.client.jena.OracleUtils;
import oracle.spatial.rdf.client.jena.SGDBHandler;
import oracle.spatial.rdf.client.jena.SimpleLog;

public class SparqlGateway extends HttpServlet 
{
  /**
   * A single static logger shared by the servlet, its static helpers and the QueryExecutor
   * threads.
   */
  static SimpleLog m_log = SimpleLog.getLog(SparqlGateway.class);

  public static SimpleLog getLogger()
  { 
    return m_log;
  }

  /**
   * Stays null when the OracleSGDS lookup fails in init; getConn then returns null and
   * database-backed lookups are skipped.
   */
  private DataSource m_ds=null;
  /**
   * Parent directory for fx/fq file names; init clears it only when the init parameter is missing.
   */
  private String m_szQueryRepoFileDir;
  /**
   * Prefix joined directly to ux/uq values with no separator added, so any needed slash must
   * already end this value.
   */
  private String m_szQueryRepoUrl;
  /**
   * Raw init-parameter text, kept only for parsing and logging; the int fields below hold the
   * values actually used.
   */
  private String m_szQueryMaxRounds;
  private String m_szQueryMaxThreads;
  /**
   * Initial values only: init always overwrites both, and a missing or non-numeric setting gives
   * 10 for each, so the thread initializer 3 is replaced by 10.
   */
  private int    m_iQueryMaxRounds=10;
  private int    m_iQueryMaxThreads=3;
  /**
   * Empty-results document returned on timeouts, not-found responses and when best effort gets no
   * answer; isResultReady compares results to it with equals, so an answer with exactly this text
   * counts as no answer.
   */
  private static final String ms_szEmptySPARQLXML="<sparql xmlns=\"http://www.w3.org/2005/sparql-results#\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.w3.org/2001/sw/DataAccess/rf1/result2.xsd\"> <results/></sparql>";


  public void init(ServletConfig config) 
    throws ServletException
  {
    // GenericServlet stores the config here, and processRequest later depends on it through
    // getServletContext.
    super.init(config);
    Connection conn = null;
    try
    {
        m_szQueryRepoFileDir =config.getInitParameter("sparql_gateway_repository_filedir");
        m_szQueryRepoUrl =config.getInitParameter("sparql_gateway_repository_url");

        m_szQueryMaxRounds =config.getInitParameter("sparql_gateway_besteffort_maxrounds");
        m_szQueryMaxThreads =config.getInitParameter("sparql_gateway_besteffort_maxthreads");
        try
        {
          // Integer.parseInt throws NumberFormatException for null too, so a missing parameter
          // falls back to the same default as a malformed one.
          m_iQueryMaxRounds = Integer.parseInt(m_szQueryMaxRounds);
        }
        catch(Throwable e)
        {
          // if it does not work, revert to the default 
          m_iQueryMaxRounds = 10;
        }
        try
        {
          m_iQueryMaxThreads = Integer.parseInt(m_szQueryMaxThreads);
        }
        catch(Throwable e)
        {
          // if it does not work, fall back to 10
          m_iQueryMaxThreads = 10;
        }

        if ( m_log.isDebugEnabled() )
        {
          m_log.debug("init: m_szQueryRepoFileDir ", m_szQueryRepoFileDir);
          m_log.debug("init: m_szQueryRepoUrl     ", m_szQueryRepoUrl);
          m_log.debug("init: m_iQueryMaxRounds    ", Integer.toString(m_iQueryMaxRounds));
          m_log.debug("init: m_iQueryMaxThreads   ", Integer.toString(m_iQueryMaxThreads));

          m_log.debug("init: locating OracleSGDS");
        }

        // try out whether it works as a directory
        try
        {
          // new File(null) throws NullPointerException, which is the only way this block clears
          // the setting; a path that does not exist or is not a directory is kept unchanged.
          File fd = new File(m_szQueryRepoFileDir);
          if ( fd!= null && fd.isDirectory() ) 
          {
            m_log.debug("init: m_szQueryRepoFileDir is a directory");
          }
        }
        catch(Throwable e)
        {
          m_log.debug("init: m_szQueryRepoFileDir is not a directory ",e);
          m_szQueryRepoFileDir =null;
        }

        // If this lookup throws, m_ds stays null; if only the connection or db.init below fails,
        // m_ds stays set and every later getConn asks the pool again.
        m_ds = OracleUtils.getDataSource("OracleSGDS");
        m_log.debug("init: done locating OracleSGDS");

        // call this method so that SGDBHandler gets initialized
        conn = m_ds.getConnection();
        // disable autocommit
        conn.setAutoCommit(false);
        // The connection is opened only so SGDBHandler can run its setup against the database; the
        // finally block closes it, so init holds no connection afterwards.
        SGDBHandler db = SGDBHandler.getInstance(conn);
        // call to get db init work
        db.init();
    }
    catch(Throwable e)
    {
      // Failure is logged at debug level only and the servlet still starts; requests using war,
      // file, URL or inline metadata keep working.
      m_log.debug("init: DataSource OracleSGDS is not ready or mis-configured. Go ahead without using the database");
      m_log.debug("init: exception "+e.toString());
    }
    finally
    {
      // Errors from close are swallowed so cleanup can never make init fail.
      if ( conn != null )
      {
        try
        {
          conn.close();
        }
        catch(Throwable e)
        {
          m_log.debug("init: throwable ",e);
        }
      }
    }
  }

  /**
   * Returns a new pooled connection with autocommit off, or null when init found no data source;
   * the caller must check for null and close it.
   */
  private Connection getConn()
    throws SQLException
  {
    Connection conn = null;
    if ( this.m_ds != null )
    {
      conn = this.m_ds.getConnection();
      // disable autocommit
      conn.setAutoCommit(false);
    }
    return conn;
  }

  /**
   * Joins the lines with a single \n, so line terminators are normalised and a final newline is
   * dropped: "a\r\nb\n" becomes "a\nb". A missing file surfaces as FileNotFoundException from
   * FileReader.
   */
  private static String readFile(File fd) 
    throws java.io.IOException, java.io.FileNotFoundException
  {
    m_log.debug("readFile: start with file name ",fd);

    BufferedReader br=null;
    StringBuilder sb = new StringBuilder();
    String line;

    try
    {
      br = new BufferedReader(new FileReader(fd));
      int i=0;
      while( (line=br.readLine()) != null )
      {
        if ( i > 0 ) 
          sb.append("\n");
            
        sb.append(line);
        i++;
      }
      if ( m_log.isDebugEnabled() ) m_log.debug("readFile: file contents ",sb.toString());
    }
    finally
    {
      // Closing here runs even when a read fails part way.
      if ( br!= null ) br.close();
    }
    return sb.toString();
  }

  /**
   * Delegates to the File overload; used for paths resolved through the servlet context.
   */
  private static String readFile(String fpath) 
    throws java.io.IOException, java.io.FileNotFoundException
  {
   return readFile(new File(fpath)); 
  }

  /**
   * Parses the text with Jena, sends it to the endpoint as a remote SELECT and renders the rows as
   * SPARQL XML. A query that fails to parse, or that is not a SELECT, throws here;
   * getQueryResponse wraps that in a ServletException. No timeout is set on this path.
   */
  private static String executeViaJena(String sparqlQuery, String endpoint)
  {
    //create query
    Query query = QueryFactory.create(sparqlQuery);

    //create query execution
    QueryExecution qe = QueryExecutionFactory.sparqlService(endpoint, query);

    try
    {
      //execute
      ResultSet rs = qe.execSelect();

      // The rows are rendered to a string before the finally block closes the execution, because
      // the result set is read through the open execution.
      String rString = ResultSetFormatter.asXMLString(rs);

      if ( m_log.isDebugEnabled() ) m_log.debug("executeViaJena: ",rString);

      return rString;
    }
    finally
    {
      qe.close();
    }
  }

  /**
   * Form-encodes the query for a URL parameter; for example a space becomes "+" and "{" becomes
   * "%7B". Every Java platform must support UTF-8, so the checked exception is only rethrown
   * unchecked.
   */
  private static String encodeQuery(String s)
  {
    try
    {
      return URLEncoder.encode(s, "UTF-8");
    }
    catch(UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Fetches the text at the URL as UTF-8 and joins its lines with \n like readFile. Unlike
   * httpCallout, it sets no connect or read timeout and no Accept header, and it lets every
   * IOException propagate.
   */
  private String readFromURL(String sparqlQuery)
    throws UnsupportedEncodingException, MalformedURLException, IOException
  {
    m_log.debug("readFromURL: starts with URL ",sparqlQuery);
    String charEnc = "UTF-8";
      URLConnection connection = new URL(sparqlQuery).openConnection();

      BufferedReader br=null;
      InputStream is=null;
      Reader r=null;

      try
      {
        is = connection.getInputStream();
        r = new InputStreamReader(is, charEnc);
        StringBuilder buf = new StringBuilder();
        br = new BufferedReader(r);
        String line;
        int i=0;
        while ((line = br.readLine()) != null) {
          if ( i > 0 )
            buf.append("\n");
          buf.append(line);
          i++;
        }
        return buf.toString();
      }
      finally
      {
        // Each close has its own guard so one failure does not skip the others; closing the
        // BufferedReader already closes the streams it wraps.
        try
        {
          if ( br != null )
            br.close();
        }
        catch(Throwable et)
        {
        }

        try
        {
          if ( r != null )
            r.close();
        }
        catch(Throwable et)
        {
        }

        try
        {
          if ( is != null )
            is.close();
        }
        catch(Throwable et)
        {
        }
      }
  }

  /**
   * Single-query form: with no alternates and best effort off, the five-argument overload always
   * takes the plain httpCallout path.
   */
  private String executeViaHTTP(String sparqlEndpoint, int timeoutMillisec)
    throws UnsupportedEncodingException, MalformedURLException, IOException, SocketTimeoutException
  {
    return executeViaHTTP(sparqlEndpoint, null, timeoutMillisec,false, 1);
  }


  /**
   * Runs the candidates in consecutive batches. With 7 candidates and iMaxThreads 3, the batches
   * hold queries 0-2, 3-5 and 6. A batch starts only if the previous batch produced at least one
   * non-empty answer, and each batch gets what remains of timeoutMillisec: with a 5000 ms budget
   * and a first batch taking 2000 ms, the second gets about 3000 ms.
   */
  private static String executeInBestEffort(String[] candidateSparqlQueries, int timeoutMillisec, int iMaxThreads)
  {
    // run the candidate queries in batches of at most iMaxThreads threads,
    // each thread with one query, all within the overall timeout.
    // Keep the result of the last query in a batch that returned a non-empty answer.


    int i, iQueries;
    String szSparqlBestQueryResult = null;

    long lStartClock= System.currentTimeMillis();
    int iRound=0;
    for( iQueries=0; iQueries<candidateSparqlQueries.length; )
    {
      iRound++;
      int iUpperLimit=0;
      // The batch size is the smaller of the remaining count and iMaxThreads. An iMaxThreads of 0
      // or less gives 0, which ends the loop at once and returns the empty-results XML.
      if ( candidateSparqlQueries.length - iQueries < iMaxThreads )
        iUpperLimit=candidateSparqlQueries.length - iQueries;
      else
        iUpperLimit=iMaxThreads;
      if ( iUpperLimit > 0 )
      {
        // deal with this batch 
        Thread[] t_a = new Thread[iUpperLimit];
        QueryExecutor[] qt_a = new QueryExecutor[iUpperLimit];

        // shrink it down
        int iAdjustedTimeout=(int)(timeoutMillisec + lStartClock - System.currentTimeMillis());
        if ( m_log.isDebugEnabled() )
        {
          m_log.debug("executeInBestEffort: iBatchSize ",Integer.toString(iUpperLimit)+" , adjusted timeout "+Integer.toString(iAdjustedTimeout));
          m_log.debug("executeInBestEffort: round # ",Integer.toString(iRound));
        }
        // Stops when 1 ms or less remains. URLConnection treats 0 as no timeout at all and rejects
        // negative values, so neither may be passed on.
        if ( iAdjustedTimeout > 1 )
        {
          try
          {
            for( i=0; i< iUpperLimit; i++ )
            {
              qt_a[i] = new QueryExecutor(candidateSparqlQueries[iQueries+i],iAdjustedTimeout);
              // The thread is named with the full request URL, which is what getName returns.
              t_a[i] = new Thread(qt_a[i], qt_a[i].getName() );
              t_a[i].start();
            }
          
            // Waits for every thread in the batch; each thread's own timeouts bound how long this
            // takes.
            for( i=0; i< iUpperLimit; i++ )
              t_a[i].join();
          }
          catch(InterruptedException ie)
          {
            // On interruption the wait ends early, and the scan below reads whatever results the
            // threads have already set.
            m_log.debug("executeInBestEffort: InterruptedException ",ie);
          }

          // pick the last query in the batch that returned a non-empty result
          boolean bSuccess = false;
          int iBestQueryIdx=-1;
          // Candidates are ordered by growing LIMIT, so scanning from the highest index finds the
          // largest limit that answered. If queries 0 and 1 answered but 2 timed out, query 1's
          // result is kept.
          for( i=iUpperLimit-1; i>=0; i-- )
          {
            if ( qt_a[i].isResultReady() )
            {
              bSuccess = true;
              iBestQueryIdx = i;

              // Replaces any answer from an earlier batch, so a later batch's answer always wins.
              szSparqlBestQueryResult = qt_a[i].getResult();
              if ( m_log.isDebugEnabled() )
              {
                m_log.debug("executeInBestEffort: iBestQueryIdx ",Integer.toString(iBestQueryIdx));
                m_log.debug("executeInBestEffort: best answer length ",szSparqlBestQueryResult.length());
              }
              break;
            }
          }
          if ( bSuccess )
          {
            iQueries+=iUpperLimit;
          }
          else
          {
            // none has return correctly. need to give up
            m_log.debug("executeInBestEffort: none succeeded. No point to move on");
            // A batch with no usable answer ends the search; the best answer from earlier batches
            // is still returned below.
            break;
          }
        }
        else
        {
          // running out of time. Do not waste more time
          break;
        }
      }
      else
      {
        break;
      }
    }

    m_log.debug("executeInBestEffort: done");
    // Null means no batch produced a usable answer.
    if ( szSparqlBestQueryResult == null )
    {
      m_log.debug("executeInBestEffort: done returning empty SPARQL XML");
      return ms_szEmptySPARQLXML;
    }
    else
    {
      return szSparqlBestQueryResult;
    }
  }

  private static String executeViaHTTP(String sparqlQuery, String[] alternateQueries, int timeoutMillisec, boolean bBestEffort, int iMaxThreads)
    throws UnsupportedEncodingException, MalformedURLException, IOException, SocketTimeoutException
  {
    // Best effort runs only when it was requested and there are at least two candidate URLs. The
    // single-candidate LIMIT 0 case, or no candidates, falls back to one plain callout on
    // sparqlQuery.
    if ( bBestEffort && alternateQueries !=null && alternateQueries.length > 1 )
    {
      return executeInBestEffort(alternateQueries, timeoutMillisec, iMaxThreads);
    }
    else
    {
      return httpCallout(sparqlQuery, timeoutMillisec, false);
    }
  }



  /**
   * Fetches the URL as UTF-8 text, joined with \n, while asking for SPARQL XML results.
   * bReturnNullOnTimeOut lets a caller tell a timeout apart from an empty answer; every call in
   * this file passes false.
   */
  static String httpCallout(String sparqlQuery, int timeoutMillisec, boolean bReturnNullOnTimeOut)
    throws UnsupportedEncodingException, MalformedURLException, IOException
  {
    String charEnc = "UTF-8";
      InputStream is = null;
      URL url = new URL(sparqlQuery);
      URLConnection connection=null;

      Reader r=null;
      BufferedReader br=null;
      try
      {
        connection = url.openConnection();
        // add timeout option
        connection.setConnectTimeout(timeoutMillisec);
        // Both timeouts take the same value; 0, which parseTimeout returns for a missing t
        // parameter, means wait indefinitely. The read timeout limits each blocking read, not the
        // whole download.
        connection.setReadTimeout(timeoutMillisec);

        // ask for SPARQL XML results
        connection.setRequestProperty("Accept","application/sparql-results+xml");

        StringBuilder buf = new StringBuilder();
        is = connection.getInputStream();
        r = new InputStreamReader(is, charEnc);
        String line;

        br = new BufferedReader(r);
        int i=0;
        while ((line = br.readLine()) != null) {
          if ( i > 0 )
            buf.append("\n");
          buf.append(line);
          i++;
        }
        return buf.toString();
      }
      catch(SocketTimeoutException ste)
      {
        m_log.debug("httpCallout: time out");
        // With the flag false, as in all calls here, a timeout yields the empty-results XML rather
        // than null.
        if ( bReturnNullOnTimeOut )
        {
          return null;
        }
        else
        {
          return ms_szEmptySPARQLXML;
        }
      }
      catch(java.io.FileNotFoundException fe)
      {
        // For HTTP URLs, a 404 or 410 status comes out of getInputStream as FileNotFoundException
        // and is handled like a timeout; other IO errors propagate to the caller.
        m_log.debug("httpCallout: file not found");
        if ( bReturnNullOnTimeOut )
        {
          return null;
        }
        else
        {
          return ms_szEmptySPARQLXML;
        }
      }
      finally
      {
        try
        {
          if ( br != null )
            br.close();
        }
        catch(Throwable t)
        {
        }

        try
        {
          if ( r != null )
            r.close();
        }
        catch(Throwable t)
        {
        }

        try
        {
          if ( is != null )
          {
            is.close();
          }
        }
        catch(Throwable t)
        {
        }
      }
  }

  /**
   * doPost delegates here, so both methods read the same request parameters.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
    processRequest(request,response);
  }

  /**
   * Sources are tried in a fixed order: war file, repository file, repository URL, database id,
   * then inline text. The XSLT uses parameters wx, fx, ux, dx and ex; the SPARQL query uses wq,
   * fq, uq, dq and eq. dir is the repository directory passed in by processRequest.
   */
  private String getMetaData(HttpServletRequest request, boolean bGetXSLT,ServletContext ctx, String dir) 
    throws IOException, FileNotFoundException, ServletException , SQLException
  {
    String szWarFileName=null;
    String szFileName=null;
    String szOriginalUrl=null;
    String szQid=null;
    String szExInHtml=null;
    String szMetaLabel="Xslt";

    if ( bGetXSLT )
    {
      szWarFileName = request.getParameter("wx");
      szFileName    = request.getParameter("fx");
      szOriginalUrl = request.getParameter("ux");
      szQid         = request.getParameter("dx");
      szExInHtml    = request.getParameter("ex");

      // The default applies only when all five parameters are absent. An empty value such as ex=
      // counts as present, so ex= alone returns an empty stylesheet and the results are sent
      // untransformed.
      if ( szWarFileName == null &&
          szFileName == null &&
          szOriginalUrl == null &&
          szQid == null &&
          szExInHtml == null
         )
      {
        m_log.debug("getMetaData: use default.xslt in the war file");
        szWarFileName = "default.xslt";
      }
    }
    else
    {
      szWarFileName = request.getParameter("wq");
      szFileName    = request.getParameter("fq");
      szOriginalUrl = request.getParameter("uq");
      szQid         = request.getParameter("dq");
      szExInHtml    = request.getParameter("eq");

        szMetaLabel="SPARQL";

      if ( szWarFileName == null &&
          szFileName == null &&
          szOriginalUrl == null &&
          szQid == null &&
          szExInHtml == null
         )
      {
        m_log.debug("getMetaData: use qb1.sparql in the war file");
        szWarFileName = "qb1.sparql";
      }
    }

    if ( szWarFileName != null && szWarFileName.trim().length() > 0 )
    {
      String szFpath;
      // The check runs on an upper-cased copy with backslashes turned into slashes, so letter case
      // and backslashes cannot hide a parent step or the protected folders; the trimmed original
      // name is what gets resolved.
      String szWarName = szWarFileName.trim().replace('\\','/').toUpperCase();
      if ( szWarName.contains("..") || szWarName.contains("WEB-INF") || szWarName.contains("META-INF") )
      {
        throw new ServletException("Cannot fetch "+szMetaLabel);
      }
      // getRealPath maps the name into the deployed web application's directory.
      szFpath = ctx.getRealPath(szWarFileName.trim());
      m_log.debug("getMetaData: war location ",szFpath);

      return readFile(szFpath);
    }
    else if ( szFileName != null && szFileName.trim().length() > 0 )
    {
      m_log.debug("getMetaData: original name ",szFileName);
      // Quotes, double quotes, "..", & and # become underscores; "../x.sparql" becomes
      // "_/x.sparql", which then resolves under the repository directory.
      szFileName = szFileName.trim().replace("'","_").replace("\"","_").replace("..","_").replace("&","_").replace("#","_");
      m_log.debug("getMetaData: processed name ",szFileName);
      if ( m_szQueryRepoFileDir != null )
      {
        try
        {
          // Any read error, including a missing file, becomes a ServletException.
          return readFile(new File(dir,szFileName));
        }
        catch(Exception e)
        {
          throw new ServletException("Error reading from sparql_gateway_repository_filedir ",e);
        }
      }
      else
      {
        // just in case wrong param is used.
        throw new ServletException("Incorrect sparql_gateway_repository_filedir setting in web.xml");
      }
    }
    else if ( szOriginalUrl != null && szOriginalUrl.trim().length() > 0 )
    {
      m_log.debug("getMetaData: original name for url ",szOriginalUrl);

      szOriginalUrl = szOriginalUrl.trim().replace("'","_").replace("\"","_").replace("..","_").replace("&","_").replace("#","_");
      if ( m_szQueryRepoUrl != null )
      {
        // Plain concatenation: a prefix ending in "/q/" and a value "a.sparql" give
        // ".../q/a.sparql".
        szOriginalUrl = m_szQueryRepoUrl+szOriginalUrl;
        m_log.debug("getMetaData: read metadata from this url ",szOriginalUrl);  

        // This fetch has no timeout, unlike the query callout.
        return readFromURL(szOriginalUrl);
      }
      else
      {
        // just in case wrong param is used
        throw new ServletException("Incorrect setting of sparql_gateway_repository_url ");
      }
    }
    else if ( szQid != null )
    {
      {
        int iQid=0;
        try
        {
          // A non-numeric id is ignored, and id 0 is looked up instead.
          iQid = Integer.parseInt(szQid);
        }
        catch(Exception nfe){}
        m_log.debug("getMetaData: iQid = ",szQid);

        Connection conn = null;
        try
        {
          long tt1 = System.currentTimeMillis(),tt2;

          conn = getConn();

          tt2 = System.currentTimeMillis();
          if ( m_log != null )
            m_log.debug("getMetaData: getConn time spent in ms ",Long.toString(tt2-tt1));

          // Without a data source conn is null, and the method falls through to the
          // inline-parameter check, so an inline value can still be used.
          if ( conn != null )
          {
            StringBuilder c_ptr = new StringBuilder();
            StringBuilder c_version = new StringBuilder();

            if ( bGetXSLT )
            {
              // SGDBHandler writes the stored text into c_ptr; the version it writes into
              // c_version is not used here.
              SGDBHandler.getXslt(conn, iQid, c_ptr, c_version);
              m_log.debug("getMetaData: read XSLT from DB ",c_ptr.toString());  
            }
            else
            {
              SGDBHandler.getSparqlQuery(conn, iQid, c_ptr, c_version);
              m_log.debug("getMetaData: read SPARQL from DB ",c_ptr.toString());  
            }

            return c_ptr.toString();
          }
        }
        finally
        {
          // The connection is closed whether or not the lookup succeeds; an SQLException
          // propagates and processRequest wraps it for the query lookup.
          if ( conn != null )
          {
            conn.close();
          }
        }
      }
    }

    // Last resort: the inline value is returned unchanged, even when blank.
    if ( szExInHtml != null )
    {
      // use the value given in the request as is
      return szExInHtml;
    }
    // Reached when no source applies, for example when only blank file, war or URL parameters were
    // given.
    throw new ServletException("Cannot fetch "+szMetaLabel);
  }

  /**
   * Looks only at the first character: "true", "T" and "tx" are true, while "yes", "1", "" and
   * null are false.
   */
  static boolean isTrue(String x1)
  {
    if ( x1 != null && ( x1.startsWith("t") || x1.startsWith("T") ))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Reads the limit digits from the text after LIMIT and puts everything from the first other
   * character into sbRemaining. For " 50 OFFSET 10", it returns 50 and sbRemaining becomes "OFFSET
   * 10".
   */
  static int parseLimitValue(String szContentAfterLimit, StringBuilder sbRemaining)
  {
    if ( m_log.isDebugEnabled() ) m_log.debug("parseLimitValue: starts with szContentAfterLimit ",szContentAfterLimit);

    char[] c_a=szContentAfterLimit.toCharArray();
    StringBuilder szIntegerInString=new StringBuilder();
    int iBreakPoint=c_a.length;
    for( int i=0; i<c_a.length ; i++ ) 
    {
      // Whitespace is skipped even between digits, so " 1 0" yields 10.
      if ( c_a[i] == '\n' ||
          c_a[i] == ' '  ||
          c_a[i] == '\r' ||
          c_a[i] == '\t' 
         )
      {
        // skip space
        continue;
      }
      else if ( c_a[i] >= '0' && c_a[i] <= '9' )
      {
        szIntegerInString.append(c_a[i]);
        continue;
      }
      else
      {
        iBreakPoint=i;
        break;
      }
    }
    // If the text holds only digits and whitespace, sbRemaining stays empty.
    for( int i=iBreakPoint;  i<c_a.length; i++ )
    {
      sbRemaining.append(c_a[i]);
    }

    if ( m_log.isDebugEnabled() )
    {
      m_log.debug("parseLimitValue: limit value in string ",szIntegerInString.toString());
      m_log.debug("parseLimitValue: sbRemaining ",sbRemaining.toString());
    }

    // 10 is used when no digits were found or the digits exceed the int range.
    int iLimitValue=10;
    try
    {
      iLimitValue = Integer.parseInt(szIntegerInString.toString());
      if ( m_log.isDebugEnabled() ) m_log.debug("parseLimitValue: true limit value setting  ",Integer.toString(iLimitValue));
    }
    catch(Exception e)
    {
      // this is not a valid int
      m_log.debug("parseLimitValue: not a valid int ",szIntegerInString.toString());
    }
    return iLimitValue;
  }

  /**
   * Builds full request URLs of the form endpoint + "?query=" + encoded query, ordered by growing
   * LIMIT. It returns null when best effort is off, when rounds are 1 or less, or when the query
   * has no closing brace at index 8 or later.
   */
  private static String[] generateBestEffortQueries(String sparqlEndpoint, String szSparqlQuery, boolean bBestEffort, int iQueryMaxRounds)
  {
    if ( ! bBestEffort )
    {
      m_log.debug("generateBestEffortQueries: quit because best effort is not set");
      return null;
    }

    if ( iQueryMaxRounds <= 1 )
    {
      m_log.debug("generateBestEffortQueries: quit because m_iQueryMaxRounds <= 1");
      return null;
    }

    int i;
    int lastBracketLoc = szSparqlQuery.lastIndexOf("}");
    // "select*{}" has its closing brace at index 8, so a last brace before that index is treated
    // as too short to be a query.
    if ( lastBracketLoc < ("select*{}".length()-1 ))
    {
      m_log.debug("generateBestEffortQueries: query too short");
      return null;
    }
    // Only the text from the last closing brace onward is searched, so a LIMIT inside braces is
    // not picked up. Upper-casing lets LIMIT match in any case, but it also upper-cases the
    // clauses kept after the value.
    String szLastPortion = szSparqlQuery.substring(lastBracketLoc).toUpperCase();
    if ( m_log.isDebugEnabled() )
    {
      m_log.debug("generateBestEffortQueries: szLastPortion ",szLastPortion);
    }

    List<String> queryList = new ArrayList<String>();

    boolean bIfFoundLimit=false;
    StringBuilder sbRemaining = new StringBuilder();
    String szSparqlQueryBeforeLimit=szSparqlQuery;

    String szJoseki="?query=";
    StringBuffer sbSparqlUrl=null;
    int iLimitValue=0;
    if ( szLastPortion.indexOf("LIMIT") >= 0 )
    {
      // run a special limit over limit query
      szSparqlQueryBeforeLimit=szSparqlQuery.substring(0, szSparqlQuery.toUpperCase().lastIndexOf("LIMIT"));
      m_log.debug("generateBestEffortQueries: szSparqlQueryBeforeLimit ",szSparqlQueryBeforeLimit);


      bIfFoundLimit=true;
      // For a query ending "} limit 50 offset 10", the limit is 50, the remaining text is "OFFSET
      // 10", and the text before LIMIT ends with "} ".
      iLimitValue = parseLimitValue(szLastPortion.substring(szLastPortion.indexOf("LIMIT")+5), sbRemaining);
      // LIMIT 0 yields a one-element array; executeViaHTTP needs at least two candidates, so the
      // original URL is run once.
      if ( iLimitValue == 0 )
      {
        m_log.debug("generateBestEffortQueries: has a limit 0 setting. use the query as is");
        // just use the current query.
        sbSparqlUrl=new StringBuffer();
        sbSparqlUrl.append(sparqlEndpoint).append(szJoseki).append(encodeQuery(szSparqlQuery));
        queryList.add(sbSparqlUrl.toString());

        return queryList.toArray(new String[0]);
      }
    }

    // Uses a step of 10 and a final value equal to the query's own limit. Without a limit,
    // iLimitValue is 0 and the sequence aims at 1,000,000, with 0 marking a final query that has
    // no added limit.
    int[] limit_array = generateSequence(iQueryMaxRounds, 10 /* starts with 10 */, iLimitValue, 1000*1000 /* beyond the true limit value, we do not want this limit value. too much is too much*/);

    // Consecutive equal limits are skipped; with a query limit of 5 and 4 rounds, the sequence
    // 1,5,5,5 yields only limits 1 and 5.
    int iLast=-1;
    if ( bIfFoundLimit )
    {
      for( i=0; i< limit_array.length; i++ )
      {
        if ( limit_array[i] != iLast )
        {
          iLast=limit_array[i];
          sbSparqlUrl=new StringBuffer();
          // The new limit goes between the text before LIMIT and the kept clauses, for example
          // "... }  limit 11 OFFSET 10".
          sbSparqlUrl.append(sparqlEndpoint).append(szJoseki).append(encodeQuery(
                szSparqlQueryBeforeLimit+ " limit "+Integer.toString(iLast) +" "+ sbRemaining.toString()));
          if ( m_log.isDebugEnabled() ) m_log.debug("generateBestEffortQueries: idx [with limit] "+i,sbSparqlUrl.toString());
          queryList.add(sbSparqlUrl.toString());
        }
      }
    }
    else
    {
      for( i=0; i< limit_array.length; i++ )
      {
        // 0 marks the end: the original query, without an added limit, runs last, and no later
        // entry is used.
        if ( limit_array[i] == 0 )
        {
          // run the last query with no limit at all
          sbSparqlUrl=new StringBuffer();
          sbSparqlUrl.append(sparqlEndpoint).append(szJoseki).append(encodeQuery(szSparqlQuery));
          if ( m_log.isDebugEnabled() ) m_log.debug("generateBestEffortQueries: idx (last) "+i,sbSparqlUrl.toString());
          queryList.add(sbSparqlUrl.toString());

          break;
        }

        if ( limit_array[i] != iLast )
        {
          iLast=limit_array[i];
          sbSparqlUrl=new StringBuffer();
          // Without an existing LIMIT the value is appended at the very end of the query text.
          sbSparqlUrl.append(sparqlEndpoint).append(szJoseki).append(encodeQuery(szSparqlQuery+ " limit "+Integer.toString(iLast)));
          if ( m_log.isDebugEnabled() ) m_log.debug("generateBestEffortQueries: idx "+i,sbSparqlUrl.toString());
          queryList.add(sbSparqlUrl.toString());
        }
      }
    }

    String[] a_sparqlQueries = queryList.toArray(new String[0]);
    if ( m_log.isDebugEnabled() )
    {
      if ( a_sparqlQueries!= null )
        m_log.debug("generateBestEffortQueries: array length ",Integer.toString(a_sparqlQueries.length));
    }

    return a_sparqlQueries;
  }

  /**
   * Runs szQuery against the endpoint and returns the SPARQL XML text. The round and thread counts
   * come from the arguments, not from the instance fields.
   */
  public static String getQueryResponse(String sparqlEndpoint, String szFlagUseJena, int iTimeOut, 
      boolean bBestEffort, String szQuery, 
      String szScheme, int iServerPort,
      int m_iQueryMaxRounds, int m_iQueryMaxThreads)
    throws IOException, ServletException
  {
    String szRet = null;
    try
    {
      // A missing or blank endpoint defaults to the local Joseki service on the same scheme and
      // port as the request.
      if ( sparqlEndpoint == null || sparqlEndpoint.trim().length() < 1 )
      {
        // default to the joseki endpoint on this server
        sparqlEndpoint=szScheme+"://127.0.0.1"+":"+iServerPort+"/joseki/oracle";
        m_log.debug("getQueryResponse: use default sparql endpoint ",sparqlEndpoint);
      }

      String szEncodedQuery = szQuery;
      String szEncodedEndpoint = sparqlEndpoint;

      m_log.debug("getQueryResponse: szEncodedQuery ",szEncodedQuery);
      m_log.debug("getQueryResponse: szEncodedEndpoint ",szEncodedEndpoint);

      if ( isTrue(szFlagUseJena) )
      {
        m_log.debug("getQueryResponse: use jena to call out");
        szRet = executeViaJena(szEncodedQuery, szEncodedEndpoint);
      }
      else
      {
        StringBuilder sbSparqlUrl = new StringBuilder();
        // This single-query URL is what runs when best effort does not apply; the candidate URLs
        // are built separately.
        sbSparqlUrl.append(szEncodedEndpoint).append("?query=").append(URLEncoder.encode(szEncodedQuery, "UTF-8"));
        String[] a_sparqlQueries = generateBestEffortQueries(szEncodedEndpoint, 
                                                szEncodedQuery, 
                                                bBestEffort,
                                                m_iQueryMaxRounds);
        m_log.debug("getQueryResponse: contacting ... ",sbSparqlUrl.toString());
        szRet = executeViaHTTP(sbSparqlUrl.toString(), a_sparqlQueries, iTimeOut, bBestEffort, m_iQueryMaxThreads);
        if ( m_log.isDebugEnabled() )
        {
          m_log.debug("getQueryResponse: query output is ");
          if ( szRet != null )
          {
            m_log.debug(szRet);
          }
          else
          {
            m_log.debug("getQueryResponse: null output ... ");
          }

          m_log.debug("getQueryResponse: done with query output");
        }
      }
    }
    catch(Throwable t)
    {
      // Every failure, including Jena parse errors and IO errors, leaves as a ServletException.
      throw new ServletException(t);
    }

    return szRet;
  }

  /**
   * A null, non-numeric or negative value gives 0, which the HTTP callout treats as no timeout.
   */
  public static int parseTimeout(String szTimeOut)
  {
    int iTimeOut=0;
    if ( szTimeOut != null )
    {
      // check for validity. If not valid iTimeOut=0
      try
      {
        iTimeOut =Integer.parseInt(szTimeOut);
      }
      catch(Exception e){ iTimeOut=0;}
      if ( iTimeOut < 0 ) iTimeOut = 0;
      m_log.debug("parseTimeout: time out set ",Integer.toString(iTimeOut));
    }
    return iTimeOut;
  }

  /**
   * Best effort needs b true, j not true and a positive timeout, since the Jena path has no
   * best-effort mode and the batches depend on a time budget.
   */
  public static boolean parseBestEffort(String szFlagBestEffort, String szFlagUseJena, int iTimeOut)
  {
    boolean bBestEffort=false;
    if ( isTrue(szFlagBestEffort) && ! isTrue(szFlagUseJena) && iTimeOut > 0 )
    {
      bBestEffort = true;
    }
    return bBestEffort;
  }

  /**
   * Parameters: ee is the endpoint, j selects Jena, t is the timeout in ms, b requests best effort
   * and rt sets the response content type.
   */
  private void processRequest(HttpServletRequest request, HttpServletResponse response) 
    throws IOException, ServletException
  {
    String szSparqlEndPoint = request.getParameter("ee");
    String szFlagUseJena = request.getParameter("j");
    String szTimeOut = request.getParameter("t");
    String szFlagBestEffort = request.getParameter("b");
    String szClientResponseType=request.getParameter("rt");

    int iTimeOut=parseTimeout(szTimeOut);
    boolean bBestEffort=parseBestEffort(szFlagBestEffort, szFlagUseJena, iTimeOut);

    if ( m_log.isDebugEnabled() ) m_log.debug("processRequest: bBestEffort ",Boolean.toString(bBestEffort));

    String XSLT_Page=null;

    String SparqlQuery=null;
    try
    {
      SparqlQuery = getMetaData(request, false, getServletContext(), m_szQueryRepoFileDir);
    }
    catch(SQLException sqle)
    {
      throw new ServletException(sqle);
    }

    // The query runs before the stylesheet is fetched, so a bad stylesheet source fails only after
    // the endpoint has been contacted.
    String szQueryResult = getQueryResponse(szSparqlEndPoint, szFlagUseJena, iTimeOut, bBestEffort, SparqlQuery, request.getScheme(), request.getServerPort(), m_iQueryMaxRounds, m_iQueryMaxThreads);

    try
    {
      XSLT_Page=getMetaData(request, true, getServletContext(), m_szQueryRepoFileDir);

      if ( szQueryResult == null )
      {
        response.sendError(400, "Did not get a valid query response.");
        return;
      }

      byte[] a_inbytes;
      // Encoded with the platform default charset; these bytes are either parsed by the
      // transformer or written out unchanged.
      a_inbytes = szQueryResult.getBytes();

      // A blank stylesheet means the raw results are sent as is.
      if ( XSLT_Page != null && XSLT_Page.trim().length() > 0 )
      {
        TransformerFactory tFactory = TransformerFactory.newInstance();
        // Some factories reject this attribute with IllegalArgumentException; that is logged and
        // the transform proceeds without it.
        try
        {
          // do not resolve external DTDs in the query results or the stylesheet
          tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        }
        catch(IllegalArgumentException iae)
        {
          m_log.debug("processRequest: external DTD access setting not supported ",iae);
        }

        Transformer transformer = null;

        // Secure processing makes the factory enforce its processing limits while the stylesheet
        // is compiled and applied.
        tFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

        // The stylesheet is compiled anew on every request; nothing is cached between requests.
        Templates ss = tFactory.newTemplates(new StreamSource(new StringReader(XSLT_Page)));

        transformer=ss.newTransformer();

        if ( m_log.isDebugEnabled() )
        {
          m_log.debug("processRequest: Transformer is of type ",transformer.getClass().getName());
        }

        ByteArrayInputStream bios = new ByteArrayInputStream(a_inbytes);
        StreamSource ss_in = new StreamSource(bios);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StreamResult sr= new StreamResult(baos);

        transformer.transform(ss_in,sr);
        // The length is taken from the transformed bytes, before they are written.
        response.setContentLength(baos.size());

        // set to use the client requested response type
        if ( szClientResponseType == null || szClientResponseType.trim().length() == 0 )
        {
          // not set, so set a default. This is important
          m_log.debug("processRequest: set default response type to text/xml");
          // text/xml is used when rt is absent or blank.
          response.setContentType("text/xml");
        }
        else
        {
          m_log.debug("processRequest: set response type to ",szClientResponseType);
          // this is dangerous value, needs to consider possible attack
          response.setContentType(szClientResponseType);
        }

        byte[] a_outbytes=baos.toByteArray();
        response.getOutputStream().write(a_outbytes);
        response.flushBuffer();

        // Decoded with the default charset for the debug log only.
        String szDebug = new String(a_outbytes);

        m_log.debug("Converted: "+szDebug);
      }
      else
      {
        // no xslt is needed
        OutputStream os=response.getOutputStream();
        // No content type or length is set in this branch.
        os.write(a_inbytes);
        os.flush();
      }
    }
    catch(ServletException se)
    {
      // A ServletException is rethrown as is; any other failure, including transformer errors, is
      // wrapped.
      m_log.debug("processRequest: servlet exception ",se);
      throw se;
    }
    catch(Throwable te)
    {
      throw new ServletException(te);
    }
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response) 
    throws IOException, ServletException
  {
    doGet(request, response);
  }


  /**
   * Runnable that performs one HTTP callout for executeInBestEffort. The batch reads the result
   * through isResultReady and getResult only after join.
   */
  static class QueryExecutor implements Runnable
  {
    String m_szSparqlQuery;
    int m_iTimeout;
    String m_szQueryResult=null;
    boolean m_bResultReady=false;

    /**
     * q is a full request URL, and iTimeout is used as both connect and read timeout.
     */
    public QueryExecutor(String q, int iTimeout)
    {
      m_log.debug("QueryExecutor: constructor");
      m_szSparqlQuery = q;
      m_iTimeout = iTimeout;
    }

    public String getName()
    {
      return m_szSparqlQuery;
    }

    /**
     * Keeps the first and last parts of long text for log lines: a 100-character URL with 30 and
     * 30 becomes its first 30 characters, " ... " and its last 30.
     */
    private String shorten(String q, int iShortLen1, int iShortLen2)
    {
      if ( q== null ) return null;

      if ( q.length() < iShortLen1+iShortLen2 )
        return q;
      else
        return q.substring(0,iShortLen1)+" ... "+q.substring(q.length()-iShortLen2);
    }

    /**
     * Any exception is logged and leaves m_bResultReady false, so the batch sees this query as
     * unanswered.
     */
    public void run()
    {
      if (m_log.isDebugEnabled()) m_log.debug("run: starts running thread ",shorten(getName(), 30,30));
      try
      {
        m_szQueryResult =  httpCallout(m_szSparqlQuery, m_iTimeout, false);
        // Set only after httpCallout returns normally.
        m_bResultReady = true;
      }
      catch(Throwable e)
      {
        m_log.debug("run: exception in thread "+shorten(getName(), 30,30),e);
      }
    }

    /**
     * True only for a returned, non-null answer that is not the empty-results XML, which is what a
     * timeout or not-found response yields.
     */
    public boolean isResultReady()
    {
      if (  m_bResultReady && m_szQueryResult !=null )
      {
        if ( ms_szEmptySPARQLXML.equals(m_szQueryResult) )
        {
          // empty result, e.g. after a time out
          return false;
        }
        else
          return true;
      }
      else
        return false;
    }

    public String getResult()
    {
      return m_szQueryResult;
    }
  }

  /**
   * Walks from aNode itself along its following siblings and returns the first node whose name
   * equals szNodeName, or null when none matches.
   */
  public static org.w3c.dom.Node lookForNextNamedNode(org.w3c.dom.Node aNode, String szNodeName)
  {
    m_log.debug("lookForNextNamedNode: starts");

    if ( aNode == null ) return null;

    while ( aNode != null )
    {
      if ( szNodeName.equals(aNode.getNodeName()) )
      {
        return aNode;
      }

      if ( m_log.isDebugEnabled() )
      {
        m_log.debug("lookForNextNamedNode: hit node type ",translateNodeType(aNode.getNodeType()));
        org.w3c.dom.Node parent = aNode.getParentNode();
        if ( aNode.getParentNode() != null )
        {
          m_log.debug("lookForNextNamedNode: hit node parent name ",parent.getNodeName());
        }
      }

      aNode = aNode.getNextSibling();
    }

    return aNode;
  }

  /**
   * Walks from aNode itself along its following siblings and returns the first element node,
   * skipping text, comments and other node types; returns null if none is found.
   */
  public static org.w3c.dom.Node lookForNextNode(org.w3c.dom.Node aNode)
  {
    m_log.debug("lookForNextNode: starts");

    if ( aNode == null ) return null;

    while ( aNode != null )
    {
      if ( aNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE )
      {
        return aNode;
      }

      if ( m_log.isDebugEnabled() )
      {
        m_log.debug("lookForNextNode: hit node type ",translateNodeType(aNode.getNodeType()));
        org.w3c.dom.Node parent = aNode.getParentNode();
        if ( aNode.getParentNode() != null )
        {
          m_log.debug("lookForNextNode: hit node parent name ",parent.getNodeName());
        }
      }

      aNode = aNode.getNextSibling();
    }

    return aNode;
  }

  /**
   * Readable DOM node-type names for debug logging; document and document-fragment nodes fall
   * through to "Unknown".
   */
  static String translateNodeType(short typeId)
  {
    switch(typeId)
    {
      case org.w3c.dom.Node.ELEMENT_NODE:
        return "Element";

      case org.w3c.dom.Node.ATTRIBUTE_NODE:
        return "Attribute";

      case org.w3c.dom.Node.TEXT_NODE:
        return "Text";

      case org.w3c.dom.Node.CDATA_SECTION_NODE:
        return "CDATA Section";

      case org.w3c.dom.Node.ENTITY_REFERENCE_NODE:
        return "Entity reference";

      case org.w3c.dom.Node.ENTITY_NODE: 
        return "Entity";

      case org.w3c.dom.Node.PROCESSING_INSTRUCTION_NODE:
        return "Processing instruction";

      case org.w3c.dom.Node.COMMENT_NODE:
        return "Comment";

      case org.w3c.dom.Node.DOCUMENT_TYPE_NODE:
        return "Document type";

      case org.w3c.dom.Node.NOTATION_NODE:
        return "Notation";

      default:
        return "Unknown";
    }
  }

  /**
   * Builds m_iQueryMaxRounds limits that start at 1 and grow toward iFinalMark. For 4 rounds, step
   * 10 and final mark 100, it returns 1, 11, 22, 100.
   */
  static int[] generateSequence(
      int m_iQueryMaxRounds, 
      int iSeqPosition,
      int iFinalMark,
      int iLargeMark)
  {
    int[] a_int = new int[m_iQueryMaxRounds];
    // A single round is just the final value, without the starting 1.
    if ( m_iQueryMaxRounds == 1 )
    {
      a_int[0]=iFinalMark;
      return a_int;
    }

    // The first limit is always 1, so the cheapest query runs first.
    a_int[0]=1;
    boolean bRecordLimit=true;
    if ( iFinalMark == 0 )
    {
      bRecordLimit=false;
      iFinalMark=iLargeMark;
    }

    // Spaces the values geometrically so that exp(lnF * (rounds - 1)) equals the final mark. For
    // final 100 and 4 rounds, lnF is about 1.535, so i = 2 gives ceil(21.54) = 22.
    double lnF = Math.log(iFinalMark);
    lnF/=(m_iQueryMaxRounds-1);
    int i;
    boolean bPassLarge=false;
    for( i=1; i<m_iQueryMaxRounds-1; i++ )
    {
      // min value to be incremental
      a_int[i] = (int)Math.ceil(Math.exp(lnF*i));

      // If the geometric value grows by less than the step, a cubic value is used: for i = 1 with
      // step 10, 5 is below 1 + 10, so ceil(2*2*2*11/8.0) = 11.
      if ( a_int[i] < a_int[i-1]+iSeqPosition )
      {
        // cubic growth divided by 8 to make it increase a bit slowly at the beginning
        a_int[i] = (int)Math.ceil((i+1)*(i+1)*(i+1)*(iSeqPosition+1)/8.0);
      }

      // The first value that reaches the final mark is capped to it. Later ones repeat it when a
      // real limit exists; otherwise they become 0, which ends the generated list early.
      if ( a_int[i] >= iFinalMark )
      {
        if ( ! bPassLarge )
        {
          a_int[i]=iFinalMark;
          bPassLarge=true;
        }
        else
        {
          // keep the limit if one exists, otherwise put 0 to mark the end
          if ( bRecordLimit )
          {
            a_int[i]=iFinalMark;
          }
          else
          {
            a_int[i]=0;
          }
        }
      }
    }
    // the last one is the limit, if a limit exists. 
    // otherwise, the last one is 0 to indicate no limit at all.
    if ( bRecordLimit )
    {
      // The last entry is the query's own limit, or 0 to request a final query with no added
      // limit.
      a_int[m_iQueryMaxRounds-1]=iFinalMark;
    }
    else
    {
      a_int[m_iQueryMaxRounds-1]=0;
    }
    return a_int;
  }
}
