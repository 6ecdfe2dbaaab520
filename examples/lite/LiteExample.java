/*
 * Runs either the sync client alone or a JDBC session followed by the connection manager. main
 * either branches to syncClient and returns, or gets a port, works through one connection and
 * closes it, then passes the same URL to connectionManager. The port is given as an argument or
 * comes from a server started on port 0. The EMP table is the shared state: each step reads what
 * earlier steps committed, and connectionManager counts the rows again over a new connection.
 * syncClient uses its own temporary mobile directory and one SyncOption, reconfigured before each
 * attempt.
 */
package lite;

import java.io.Writer;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;

import oracle.OAS.deploy.DeployServer;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionEvent;
import oracle.jdeveloper.cm.ConnectionListener;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.ConnectionWrapper;
import oracle.jdeveloper.cm.HttpConnectionWrapper;
import oracle.jdeveloper.cm.IiopConnectionWrapper;
import oracle.jdeveloper.cm.JdbcConnectionWrapper;
import oracle.lite.mSync.BGSyncControl;
import oracle.lite.mSync.BGSyncMsg;
import oracle.lite.mSync.BGSyncStatus;
import oracle.lite.mSync.Sync;
import oracle.lite.mSync.SyncException;
import oracle.lite.mSync.SyncOpenTransport;
import oracle.lite.mSync.SyncOption;
import oracle.lite.poljdbc.CLOB;
import oracle.lite.poljdbc.OracleConnection;
import oracle.lite.poljdbc.OracleResultSet;
import oracle.lite.poljdbc.POLClobWriter;
import oracle.lite.poljdbc.POLJDBCDataSource;
import oracle.lite.poljdbc.SQLJThreadConnection;
import oracle.lite.stub.LiteThinServer;
import sqlj.runtime.ref.DefaultContext;

/**
 * The oracle.lite and oracle.jdeveloper example: the JDBC driver, then the connection manager. It starts the
 * loopback database server stand-in on a free port and works through
 * jdbc:polite4:...@127.0.0.1:port:DSN; then it lists the connections of connections.properties,
 * adds descriptors and opens them: JDBC over the driver, IIOP over the session service stand-in,
 * HTTP against the deploy stand-in. With the argument "sync" it runs the sync client instead,
 * in a new mobile path, over the native stand-in (its directory on LD_LIBRARY_PATH): over HTTP
 * to a loopback port where nothing listens, then to the loopback answer (SyncAnswer) with a wrong
 * and the right password, then through a transport of its own. Args: [sync | port [dsn]]; with a port, a server already running there is
 * used instead.
 */
public class LiteExample {
  /**
   * An exact "sync" first argument runs only syncClient and returns, so the database and
   * connection manager steps are skipped.
   */
  public static void main(String[] args) throws Exception {
    if (args.length > 0 && args[0].equals("sync")) {
      syncClient();
      return;
    }
    // Any other first argument must be a decimal port, or Integer.parseInt throws
    // NumberFormatException. With no arguments the server starts on port 0, lets the system choose
    // a free port, and start returns the port actually bound.
    int port;
    if (args.length > 0)
      port = Integer.parseInt(args[0]);
    else {
      port = new LiteThinServer().start(0);
      System.out.println("started the loopback server on port " + port);
    }
    String dsn = args.length > 1 ? args[1] : "POLITE";
    // Loading the driver class registers it with DriverManager, which getConnection needs to
    // accept the jdbc:polite4 URL.
    Class.forName("oracle.lite.poljdbc.POLJDBCDriver");
    String url = "jdbc:polite4:system/manager@127.0.0.1:" + port + ":" + dsn;
    // The try-with-resources closes this connection before connectionManager runs, so that method
    // reaches the database over a connection of its own.
    try (Connection c = DriverManager.getConnection(url)) {
      DatabaseMetaData md = c.getMetaData();
      System.out.println("connected: " + md.getURL() + " as " + md.getUserName());
      System.out.println("metadata: union " + md.supportsUnion() + ", group by " + md.supportsGroupBy() + ", nulls sorted low "
          + md.nullsAreSortedLow() + ", CHAR to INTEGER " + md.supportsConvert(Types.CHAR, Types.INTEGER) + ", DATE to INTEGER "
          + md.supportsConvert(Types.DATE, Types.INTEGER) + ", time and date functions " + md.getTimeDateFunctions());
      Statement st = c.createStatement();
      // This runs while auto-commit is still on, so the table exists apart from the transaction
      // that starts below.
      st.executeUpdate("CREATE TABLE EMP (ID INTEGER PRIMARY KEY, NAME VARCHAR(40), SAL NUMBER(8,2), HIRED DATE, NOTES CLOB)");

      // From here on, changes wait for an explicit commit or rollback; the three inserts become
      // visible together at the commit after the loop.
      c.setAutoCommit(false);
      PreparedStatement ins = c.prepareStatement("INSERT INTO EMP (ID, NAME, SAL, HIRED) VALUES (?, ?, ?, ?)");
      // The salary stays a string so BigDecimal keeps its exact digits and scale: 1250.50 stays at
      // scale 2 instead of passing through a binary double. Date.valueOf accepts only the
      // yyyy-mm-dd form used here.
      Object[][] rows = { { 1, "SMITH", "800.00", "1980-12-17" }, { 2, "ALLEN", "1600.00", "1981-02-20" },
                          { 3, "WARD", "1250.50", "1981-02-22" } };
      for (Object[] r : rows) {
        ins.setInt(1, (Integer) r[0]);
        ins.setString(2, (String) r[1]);
        ins.setBigDecimal(3, new BigDecimal((String) r[2]));
        ins.setDate(4, java.sql.Date.valueOf((String) r[3]));
        System.out.println("inserted " + ins.executeUpdate() + " row: " + r[1]);
      }
      c.commit();

      // The savepoint directly follows the commit, so rolling back to it undoes exactly the
      // doubling while the transaction stays open.
      Savepoint sp = c.setSavepoint("BEFORE_RAISE");
      System.out.println("raised " + st.executeUpdate("UPDATE EMP SET SAL = SAL * 2") + " salaries");
      c.rollback(sp);
      System.out.println("rolled back to savepoint " + sp.getSavepointName());
      st.executeUpdate("DELETE FROM EMP WHERE ID = 3");
      // A full rollback returns to the last commit, so the delete of row 3 is undone and three
      // rows remain for the queries that follow.
      c.rollback();
      System.out.println("rolled back the delete");

      ((OracleConnection) c).setDefaultRowPrefetch(10);
      ResultSet rs = st.executeQuery("SELECT ID, NAME, SAL, HIRED FROM EMP ORDER BY ID");
      ResultSetMetaData rmd = rs.getMetaData();
      StringBuilder head = new StringBuilder();
      for (int i = 1; i <= rmd.getColumnCount(); i++)
        head.append(rmd.getColumnName(i)).append('(').append(rmd.getColumnTypeName(i)).append(") ");
      System.out.println(head);
      while (rs.next())
        System.out.println(rs.getInt(1) + " " + rs.getString("NAME") + " " + rs.getBigDecimal(3) + " " + rs.getDate(4));

      // With three rows at this point: last() lands on row 3, WARD, isLast true; relative(-1)
      // moves to row 2, ALLEN, isLast false; absolute(5) is past the end, so it returns false and
      // leaves the cursor after the last row, which isAfterLast reports.
      ResultSet scroll = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
          .executeQuery("SELECT NAME FROM EMP ORDER BY ID");
      scroll.last();
      System.out.println("scroll: last is row " + scroll.getRow() + " " + scroll.getString(1) + ", isLast " + scroll.isLast());
      scroll.relative(-1);
      System.out.println("scroll: one back is row " + scroll.getRow() + " " + scroll.getString(1) + ", isLast " + scroll.isLast());
      System.out.println("scroll: absolute(5) " + scroll.absolute(5) + ", after last " + scroll.isAfterLast());

      // The sequence starts at 100, so the first NEXTVAL read below is 100, fetched by its column
      // label.
      st.executeUpdate("CREATE SEQUENCE EMP_SEQ START WITH 100");
      ResultSet seq = st.executeQuery("SELECT EMP_SEQ.NEXTVAL FROM DUAL");
      seq.next();
      System.out.println("sequence: EMP_SEQ.NEXTVAL = " + seq.getLong("NEXTVAL"));

      // JDBC escape syntax: parameter 1 takes the return value and must be registered before
      // execute, parameter 2 is UPPER's argument, so getString(1) gives CALLABLE WORKS.
      CallableStatement call = c.prepareCall("{? = call UPPER(?)}");
      call.registerOutParameter(1, Types.VARCHAR);
      call.setString(2, "callable works");
      call.execute();
      System.out.println("callable: " + call.getString(1));

      CLOB clob = (CLOB) c.createClob();
      try (Writer w = new POLClobWriter(clob)) {
        w.write("A note written through POLClobWriter.");
      }
      PreparedStatement upd = c.prepareStatement("UPDATE EMP SET NOTES = ? WHERE ID = ?");
      upd.setClob(1, clob);
      upd.setInt(2, 1);
      upd.executeUpdate();
      c.commit();
      OracleResultSet lobs = (OracleResultSet) st.executeQuery("SELECT NOTES FROM EMP WHERE ID = 1");
      lobs.next();
      CLOB read = lobs.getCLOB(1);
      // CLOB positions start at 1 and length returns a long, hence the cast; for the 37-character
      // note above this reads positions 1 through 37.
      System.out.println("clob (" + read.length() + " chars): " + read.getSubString(1, (int) read.length()));

      SQLJThreadConnection.setContext(c);
      Connection sqlj = DefaultContext.getDefaultContext().getConnection();
      try (ResultSet n = sqlj.createStatement().executeQuery("SELECT COUNT(*) FROM EMP")) {
        n.next();
        System.out.println("SQLJ default context sees " + n.getInt(1) + " rows");
      }

      st.addBatch("INSERT INTO EMP (ID, NAME) VALUES (4, 'JONES')");
      st.addBatch("INSERT INTO EMP (ID, NAME) VALUES (5, 'MARTIN')");
      // executeBatch returns one count per batched statement, so counts.length is 2 whatever each
      // count holds; the commit is needed because auto-commit is still off.
      int[] counts = st.executeBatch();
      c.commit();
      System.out.println("batch inserted " + counts.length + " rows");

      // The data source URL carries no account; getConnection supplies it. This second connection
      // can list EMP because the CREATE ran under auto-commit.
      POLJDBCDataSource ds = new POLJDBCDataSource();
      ds.setUrl("jdbc:polite4@127.0.0.1:" + port + ":" + dsn);
      try (Connection other = ds.getConnection("system", "manager")) {
        System.out.println("data source connection sees " + other.getMetaData().getTables(null, null, "EMP", null).next());
      }

      // md belongs to the first connection, still open here; columns 3 and 4 of a getTables row
      // are the table name and type.
      ResultSet tables = md.getTables(null, null, "EMP", null);
      while (tables.next())
        System.out.println("table: " + tables.getString(3) + " (" + tables.getString(4) + ")");
    }
    connectionManager(url);
  }

  /**
   * Only the JDBC descriptor is registered by name. The IIOP and HTTP descriptors are passed
   * straight to getConnection, and each connection is closed after its check.
   */
  static void connectionManager(String liteUrl) throws Exception {
    ConnectionManager cm = ConnectionManager.getInstance();
    // The listener is added before any descriptor is put or opened, so every step below can report
    // its events.
    cm.addConnectionListener(new ConnectionListener() {
      public void connectionAdded(ConnectionEvent e) { System.out.println("cm: added " + e.getSource()); }
      public void connectionModified(ConnectionEvent e) { System.out.println("cm: modified"); }
      public void connectionRemoved(ConnectionEvent e) { System.out.println("cm: removed"); }
      public void connectionOpened(ConnectionEvent e) { System.out.println("cm: opened " + e.getSource().getClass().getSimpleName()); }
      public void connectionClosed(ConnectionEvent e) { System.out.println("cm: closed " + e.getSource().getClass().getSimpleName()); }
    });
    System.out.println("cm: connections " + java.util.Arrays.asList(cm.getConnectionNames()));

    ConnectionDescriptor lite = new ConnectionDescriptor();
    lite.put(ConnectionDescriptor.CONNECTION_TYPE, ConnectionDescriptor.TYPE_JDBC);
    lite.put(ConnectionDescriptor.JDBC_DRIVER, "oracle.lite.poljdbc.POLJDBCDriver");
    lite.put(ConnectionDescriptor.URL, liteUrl);
    // Registering under the name Lite lets getConnection find it by name next and lets
    // removeConnectionDescriptor drop it at the end.
    cm.putConnectionDescriptor("Lite", lite);
    JdbcConnectionWrapper jdbc = (JdbcConnectionWrapper) cm.getConnection("Lite");
    try (ResultSet rs = jdbc.createStatement().executeQuery("SELECT COUNT(*) FROM EMP")) {
      rs.next();
      System.out.println("cm: Lite has " + rs.getInt(1) + " rows in EMP");
    }
    jdbc.close();

    ConnectionDescriptor iiop = new ConnectionDescriptor();
    iiop.put(ConnectionDescriptor.CONNECTION_TYPE, ConnectionDescriptor.TYPE_IIOP);
    iiop.put(ConnectionDescriptor.URL, "sess_iiop://127.0.0.1:2481:ORCL");
    iiop.put(ConnectionDescriptor.USERNAME, "scott");
    iiop.put(ConnectionDescriptor.PASSWORD, "tiger");
    iiop.put(ConnectionDescriptor.IIOP_LOGIN_METHOD, "NON_SSL_LOGIN");
    IiopConnectionWrapper session = (IiopConnectionWrapper) cm.getConnection(iiop);
    System.out.println("cm: IIOP session " + session.getSessionCtx().getNameInNamespace());
    session.close();

    DeployServer deploy = new DeployServer("admin", "welcome");
    // Port 0 lets the deploy server pick a free port; start returns the bound port, which both the
    // URL and HTTP_PORT repeat.
    int httpPort = deploy.start(0);
    ConnectionDescriptor http = new ConnectionDescriptor();
    http.put(ConnectionDescriptor.CONNECTION_TYPE, ConnectionDescriptor.TYPE_HTTP);
    http.put(ConnectionDescriptor.URL, "127.0.0.1:" + httpPort);
    http.put(ConnectionDescriptor.HTTP_PORT, String.valueOf(httpPort));
    http.put(ConnectionDescriptor.USERNAME, "admin");
    http.put(ConnectionDescriptor.PASSWORD, "welcome");
    ConnectionWrapper web = cm.getConnection(http);
    System.out.println("cm: HTTP deploy service reached on port " + httpPort);
    ((HttpConnectionWrapper) web).close();
    deploy.stop();

    java.io.File file = java.io.File.createTempFile("connections", ".properties");
    cm.deployToFile(file.getPath(), true);
    // The names are counted after deployToFile but before Lite is removed, so the count includes
    // Lite.
    System.out.println("cm: deployed " + cm.getConnectionNames().length + " connections to " + file);
    cm.removeConnectionDescriptor("Lite");
    file.delete();
  }

  /**
   * A fresh temporary mobile directory each run means no earlier sync state is picked up; the
   * agent started here runs until the message loop at the end sees it stop.
   */
  static void syncClient() throws Exception {
    String mobilePath = java.nio.file.Files.createTempDirectory("mobile").toString();
    BGSyncControl agent = new BGSyncControl(mobilePath);
    agent.start();

    SyncOption opt = new SyncOption(mobilePath);
    opt.setUser("S11U1", "manager");
    opt.setSyncParam("security=SSL;pushonly;syncDirection=SendOnly");
    // sync is built from opt, and the loop below changes that same opt object, setting server and
    // user before each doSync.
    Sync sync = new Sync(opt);
    int nothing;
    // Binding port 0 on loopback picks a free port, and closing the socket when the try ends
    // releases it, so the first try targets a port with no listener.
    try (java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
      nothing = free.getLocalPort();
    }
    org.eclipse.jetty.server.Server answer = SyncAnswer.start(0, java.util.Map.of("S11U1", "manager", "S11U2", "welcome"));
    String answerUrl = "http://127.0.0.1:" + answer.getConnectors()[0].getLocalPort() + "/mobile/sync";
    // Three tries in order: the unused port, the answer with a password the map does not hold for
    // S11U1, and the answer with the matching one. A SyncException ends only its own try.
    String[][] tries = { { "http://127.0.0.1:" + nothing + "/mobile/sync", "manager" }, { answerUrl, "tiger" },
                         { answerUrl, "manager" } };
    for (String[] t : tries) {
      opt.setTransportParam("server=" + t[0]);
      opt.setUser("S11U1", t[1]);
      try {
        sync.doSync();
        System.out.println("sync over HTTP to " + t[0] + " with password " + t[1] + ": " + opt.getSyncProperty("LASTREPLY"));
      } catch (SyncException e) {
        System.out.println("sync over HTTP to " + t[0] + " with password " + t[1] + " failed, code " + e.getErrorCode() + ": "
            + e.getErrorMessage());
      }
    }
    answer.stop();

    opt.setTransportParam("server=127.0.0.1;proxyPort=8080");
    sync.addProgressListener((stage, percent) -> System.out.println("sync: stage " + stage + " " + percent + "%"));
    final StringBuilder sent = new StringBuilder();
    // write appends only the first size bytes of each buffer: size 5 of a 64-byte buffer adds 5
    // characters. Every read puts the two bytes of OK at the buffer's start and returns 2, so the
    // buffer must hold at least two bytes.
    sync.setTransport(new SyncOpenTransport() {
      public void connect() { System.out.println("sync: transport connected"); }
      public void disconnect() { System.out.println("sync: transport disconnected"); }
      public void write(byte[] buffer, int size, int packId) { sent.append(new String(buffer, 0, size)); }
      public int read(byte[] buffer, int size, int packId) {
        byte[] reply = "OK".getBytes();
        System.arraycopy(reply, 0, buffer, 0, reply.length);
        return reply.length;
      }
    });
    sync.doSync();
    System.out.println("sync: sent '" + sent + "'");
    sync.setSyncFlag("PUB_EMP", null, (short) 1);
    System.out.println("sync: flag of PUB_EMP = " + opt.getPublication("PUB_EMP"));
    sync.saveUserInfo();
    System.out.println("sync: user after reload = " + new SyncOption(mobilePath).getUser());

    // This listener runs alongside the printing one and calls abort at stage 2; the abort line
    // prints only if doSync throws SyncException.
    sync.addProgressListener((stage, percent) -> { if (stage == 2) sync.abort(); });
    try {
      sync.doSync();
    } catch (SyncException e) {
      System.out.println("sync: aborted, code " + e.getErrorCode() + ": " + e.getErrorMessage());
    }
    BGSyncStatus status = agent.getStatus();
    System.out.println("agent: client " + status.clientId + ", state " + status.syncStateStr + ", last error "
        + status.lastSyncError + " at " + status.lastSyncTime);
    // After stop, messages are read until one carries the AGENT_STOPPED id; the do-while reads at
    // least one before close.
    agent.stop();
    BGSyncMsg m;
    do {
      m = agent.getMessage();
      System.out.println("agent message " + m.type + "/" + m.id + ": " + m.msg);
    } while (m.id != BGSyncMsg.AGENT_STOPPED);
    agent.close();
    sync.close();
  }
}
