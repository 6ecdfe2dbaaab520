// Stand-in for the database server that the thin JDBC driver (jdbc:polite4:...@host:port:DSN) speaks to: the
// server of the database can't be had, so this small loopback server answers the thin protocol's function codes on
// H2. Each DSN is an H2 database named by the system property oracle.lite.stub.url with %s replaced by the DSN
// (default jdbc:h2:mem:%s;MODE=Oracle;DB_CLOSE_DELAY=-1); UID and PWD of the connect string are its user and
// password. It listens on 127.0.0.1 only.
//
// Wire format: a request is int total length, int header length (4), short protocol (1), short function code,
// then the body; a reply is int total length, int header length (2), short status (0 ok, 1 ok with info, 100 no
// data, 99 needs data, -1 error, -2 invalid handle), then the body. Strings in requests are length-prefixed as
// LiteThinRequest writes them; parameter values are as oracle.lite.poljdbc.Binder writes them.
//
//   java oracle.lite.stub.LiteThinServer [port]     (port 0 or none: a free port, printed on start)
package oracle.lite.stub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiteThinServer {
  public static final String URL = "oracle.lite.stub.url";
  public static final String DEFAULT_URL = "jdbc:h2:mem:%s;MODE=Oracle;DB_CLOSE_DELAY=-1";

  // driver codes (oracle.lite.poljdbc.POLJDBCSqlmacros)
  static final int SQL_BLOB = -98, SQL_CLOB = -99;
  static final int C_CHAR = 1, C_LONG = 4, C_SHORT = 5, C_FLOAT = 7, C_DOUBLE = 8, C_DATE = 9, C_TIME = 10,
      C_TIMESTAMP = 11, C_BINARY = -2, C_BIT = -7, C_TINYINT = -6, C_BLOB = 31, C_CLOB = 41;
  static final int B_STRING = 36865, B_BOOLEAN = 36866, B_BYTE = 36867, B_SHORT = 36868, B_INT = 36869,
      B_LONG = 36870, B_FLOAT = 36871, B_DOUBLE = 36872, B_BIGDECIMAL = 36873, B_BYTES = 36874, B_DATE = 36875,
      B_TIME = 36876, B_TIMESTAMP = 36877, B_BLOB = 36878, B_CLOB = 36879;

  /** "select s.nextval from ...": the select item is labelled NEXTVAL (or CURRVAL) as the vendor's database does. */
  private static final Pattern SEQUENCE_ITEM =
      Pattern.compile("(?is)(\\s*select\\s+[\\w$#]+(?:\\.[\\w$#]+)?\\.(nextval|currval))(\\s+from\\s.*)");

  private final AtomicInteger handles = new AtomicInteger(100);
  /** LOBs by locator, shared by all connections. */
  private final Map<Integer, ByteArrayOutputStream> lobs = new ConcurrentHashMap<>();
  private ServerSocket server;
  private Thread acceptor;

  /** Binds 127.0.0.1:port (0: a free port) and serves each connection on a thread; returns the port. */
  public synchronized int start(int port) throws IOException {
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    acceptor = new Thread(() -> {
      while (!server.isClosed()) {
        try {
          Socket s = server.accept();
          Thread t = new Thread(() -> serve(s), "LiteThinServer-" + s.getPort());
          t.setDaemon(true);
          t.start();
        } catch (IOException e) {
          // closed
        }
      }
    }, "LiteThinServer");
    acceptor.setDaemon(true);
    acceptor.start();
    return server.getLocalPort();
  }

  public synchronized void stop() throws IOException {
    if (server != null)
      server.close();
  }

  public static void main(String[] args) throws Exception {
    LiteThinServer s = new LiteThinServer();
    int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("LiteThinServer listening on 127.0.0.1:" + port);
    Thread.currentThread().join();
  }

  // ---------------------------------------------------------------- one client

  static class Err {
    final String state; final int code; final String msg;
    Err(String state, int code, String msg) { this.state = state; this.code = code; this.msg = msg; }
  }

  static class Param {
    int pos, bindType, sqlType, dir;
    Object value;
    ByteArrayOutputStream stream;
  }

  static class Stmt {
    final Conn conn;
    String sql;
    PreparedStatement ps;
    ResultSet rs;
    int updateCount = -1;
    int maxRows, queryTimeout, maxFieldSize, scroll;
    String cursorName;
    List<Param> params = new ArrayList<>();
    List<Param> streams = new ArrayList<>();
    int streamIndex = -1;
    int dataCol = -1, dataOffset;
    byte[] dataBytes;
    Stmt(Conn c) { conn = c; }
  }

  static class Conn {
    Connection db;
    String dsn = "", user = "";
    final Map<String, Savepoint> savepoints = new HashMap<>();
  }

  private static class Session {
    final Map<Integer, Object> objects = new HashMap<>();
    final Map<Integer, Err> errors = new HashMap<>();
  }

  private void serve(Socket s) {
    Session session = new Session();
    try (Socket sock = s) {
      DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
      DataOutputStream out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
      while (true) {
        int total;
        try {
          total = in.readInt();
        } catch (IOException eof) {
          break;
        }
        int hdr = in.readInt();
        in.readShort();
        short function = in.readShort();
        byte[] body = new byte[total - 8 - hdr];
        in.readFully(body);
        Reply r = new Reply();
        try {
          handle(session, function, new DataInputStream(new ByteArrayInputStream(body)), r);
        } catch (SQLException e) {
          session.errors.put(r.handle, new Err(e.getSQLState() == null ? "S1000" : e.getSQLState(), e.getErrorCode(),
              e.getMessage()));
          r.error();
        } catch (RuntimeException | IOException e) {
          session.errors.put(r.handle, new Err("S1000", 0, String.valueOf(e)));
          r.error();
        }
        byte[] b = r.buf.toByteArray();
        out.writeInt(10 + b.length);
        out.writeInt(2);
        out.writeShort(r.status);
        out.write(b);
        out.flush();
      }
    } catch (IOException e) {
      // client gone
    } finally {
      for (Object o : session.objects.values())
        if (o instanceof Conn && ((Conn) o).db != null)
          try { ((Conn) o).db.close(); } catch (SQLException e) { }
    }
  }

  static class Reply {
    short status = 0;
    int handle;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buf);
    void error() { status = -1; buf.reset(); }
    void str(String s) throws IOException {
      byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
      out.writeInt(b.length);
      out.write(b);
      out.writeShort(b.length);
    }
  }

  private static String ansi(DataInputStream in) throws IOException {
    in.readShort();
    byte[] b = new byte[in.readInt()];
    in.readFully(b);
    in.readShort();
    return text(b);
  }

  private static String text(byte[] b) {
    int n = 0;
    while (n < b.length && b[n] != 0)
      n++;
    return new String(b, 0, n, StandardCharsets.UTF_8);
  }

  /** An empty catalog, schema or name pattern means "not given". */
  private static String pat(String s) {
    return s == null || s.isEmpty() ? null : s;
  }

  private Stmt stmt(Session ss, int h, Reply r) throws SQLException {
    r.handle = h;
    Object o = ss.objects.get(h);
    if (!(o instanceof Stmt))
      throw new SQLException("Invalid statement handle " + h, "S1009");
    return (Stmt) o;
  }

  private Conn conn(Session ss, int h, Reply r) throws SQLException {
    r.handle = h;
    Object o = ss.objects.get(h);
    if (!(o instanceof Conn))
      throw new SQLException("Invalid connection handle " + h, "S1009");
    return (Conn) o;
  }

  private void handle(Session ss, short function, DataInputStream in, Reply r) throws IOException, SQLException {
    DataOutputStream out = r.out;
    switch (function) {
      case 2: { // SQLAllocEnv
        int h = handles.incrementAndGet();
        ss.objects.put(h, "env");
        out.writeInt(h);
        break;
      }
      case 1: { // SQLAllocConnect
        r.handle = in.readInt();
        int h = handles.incrementAndGet();
        ss.objects.put(h, new Conn());
        out.writeInt(h);
        break;
      }
      case 16: { // SQLDriverConnect
        Conn c = conn(ss, in.readInt(), r);
        Properties p = new Properties();
        for (String kv : ansi(in).split(";")) {
          int eq = kv.indexOf('=');
          if (eq > 0)
            p.setProperty(kv.substring(0, eq).trim().toUpperCase(), kv.substring(eq + 1));
        }
        c.dsn = p.getProperty("DSN", "polite");
        c.user = p.getProperty("UID", "SYSTEM");
        Properties login = new Properties();
        login.setProperty("user", c.user);
        login.setProperty("password", p.getProperty("PWD", ""));
        c.db = new org.h2.Driver().connect(String.format(System.getProperty(URL, DEFAULT_URL), c.dsn), login);
        break;
      }
      case 64: // SQLGetDBLang
        conn(ss, in.readInt(), r);
        r.str("UTF-8");
        break;
      case 15: { // SQLDisconnect
        Conn c = conn(ss, in.readInt(), r);
        if (c.db != null)
          c.db.close();
        c.db = null;
        break;
      }
      case 24: // SQLFreeConnect
      case 25: // SQLFreeEnv
        ss.objects.remove(r.handle = in.readInt());
        break;
      // Integer options other than 101, 102 and 108 are read and dropped without error, as are the
      // string options 105 and 106, so setting them has no effect here, whereas an ODBC driver
      // applies such options or reports them as unsupported.
      case 46: { // SQLSetConnectOption
        Conn c = conn(ss, in.readInt(), r);
        short option = in.readShort();
        if (option == 109 || option == 105 || option == 106) {
          String v = ansi(in);
          if (option == 109)
            c.db.setCatalog(v);
        } else {
          int v = in.readInt();
          if (option == 102)
            c.db.setAutoCommit(v != 0);
          else if (option == 101)
            c.db.setReadOnly(v != 0);
          else if (option == 108)
            c.db.setTransactionIsolation(v);
        }
        break;
      }
      case 27: { // SQLGetConnectOption
        Conn c = conn(ss, in.readInt(), r);
        short option = in.readShort();
        if (option == 109) {
          String cat = c.db.getCatalog();
          byte[] b = cat == null ? new byte[0] : cat.getBytes(StandardCharsets.UTF_8);
          out.writeInt(b.length);
          out.write(b);
        } else if (option == 102)
          out.writeInt(c.db.getAutoCommit() ? 1 : 0);
        else if (option == 101)
          out.writeInt(c.db.isReadOnly() ? 1 : 0);
        else if (option == 108)
          out.writeInt(c.db.getTransactionIsolation());
        else
          out.writeInt(0);
        break;
      }
      // Only info types 2, 16, 18, 26 and 47 get a real answer; every other type is answered with
      // 0 and a length of 0 instead of the value ODBC defines for it.
      case 31: { // SQLGetInfo
        Conn c = conn(ss, in.readInt(), r);
        short type = in.readShort();
        in.readShort();
        DatabaseMetaData md = c.db.getMetaData();
        switch (type) {
          case 2: r.str(c.dsn); break;
          case 16: r.str(c.dsn); break;
          case 18: r.str(md.getDatabaseProductVersion()); break;
          case 47: r.str(c.user); break;
          case 26: out.writeInt(md.getDefaultTransactionIsolation()); out.writeShort(4); break;
          default: out.writeInt(0); out.writeShort(0); break;
        }
        break;
      }
      case 56: { // SQLTransact
        in.readInt();
        Conn c = conn(ss, in.readInt(), r);
        if (in.readShort() == 0)
          c.db.commit();
        else
          c.db.rollback();
        break;
      }
      case 70: { // SQLSAVEPOINTOPERATION
        Conn c = conn(ss, in.readInt(), r);
        String name = ansi(in);
        short op = in.readShort();
        if (op == 1)
          c.savepoints.put(name, c.db.setSavepoint(name));
        else {
          Savepoint sp = c.savepoints.get(name);
          if (sp == null)
            throw new SQLException("No savepoint " + name, "3B001");
          if (op == 2)
            c.db.rollback(sp);
          else {
            c.db.releaseSavepoint(sp);
            c.savepoints.remove(name);
          }
        }
        break;
      }
      case 35: { // SQLNativeSql
        Conn c = conn(ss, in.readInt(), r);
        int n = in.readInt();
        in.readInt();
        byte[] b = new byte[n];
        in.readFully(b);
        String sql = c.db.nativeSQL(text(b));
        byte[] o = sql.getBytes(StandardCharsets.UTF_8);
        out.writeInt(o.length);
        out.write(o);
        out.writeInt(o.length);
        break;
      }
      case 18: { // SQLError
        int env = in.readInt(), dbc = in.readInt(), st = in.readInt();
        int key = st != 0 ? st : dbc != 0 ? dbc : env;
        Err e = ss.errors.remove(key);
        if (e == null) {
          r.status = 100;
          break;
        }
        byte[] state = e.state.getBytes(StandardCharsets.UTF_8);
        out.writeInt(state.length);
        out.write(state);
        out.writeInt(e.code);
        r.str(e.msg);
        break;
      }
      case 3: { // SQLAllocStmt
        Conn c = conn(ss, in.readInt(), r);
        int h = handles.incrementAndGet();
        ss.objects.put(h, new Stmt(c));
        out.writeInt(h);
        break;
      }
      case 40: { // SQLPrepare
        Stmt s = stmt(ss, in.readInt(), r);
        in.readInt();
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        in.readInt();
        close(s);
        s.sql = text(b);
        Matcher seq = SEQUENCE_ITEM.matcher(s.sql);
        if (seq.matches()) s.sql = seq.group(1) + " " + seq.group(2).toUpperCase() + seq.group(3);
        String t = s.sql.trim().toLowerCase();
        s.ps = t.startsWith("{") || t.startsWith("call") ? s.conn.db.prepareCall(s.sql, type(s), ResultSet.CONCUR_READ_ONLY)
            : s.conn.db.prepareStatement(s.sql, type(s), ResultSet.CONCUR_READ_ONLY);
        s.params.clear();
        break;
      }
      case 36: { // SQLNumParams
        Stmt s = stmt(ss, in.readInt(), r);
        out.writeShort(s.ps == null ? 0 : s.ps.getParameterMetaData().getParameterCount());
        break;
      }
      case 20: { // SQLExecute
        Stmt s = stmt(ss, in.readInt(), r);
        s.params.clear();
        s.streams.clear();
        while (in.available() > 0)
          s.params.add(readParam(in));
        for (Param p : s.params)
          if (p.dir == 0) {
            p.stream = new ByteArrayOutputStream();
            s.streams.add(p);
          }
        s.streamIndex = -1;
        if (!s.streams.isEmpty()) {
          r.status = 99;
          break;
        }
        execute(s, out);
        break;
      }
      case 38: { // SQLParamData
        Stmt s = stmt(ss, in.readInt(), r);
        if (s.streamIndex + 1 < s.streams.size()) {
          Param p = s.streams.get(++s.streamIndex);
          r.status = 99;
          out.writeShort(p.pos);
          out.writeByte(p.bindType == B_BYTES ? 1 : 0);
        } else {
          for (Param p : s.streams)
            p.value = p.bindType == B_BYTES ? p.stream.toByteArray() : new String(p.stream.toByteArray(), StandardCharsets.UTF_8);
          s.streams.clear();
          execute(s, out);
        }
        break;
      }
      case 44: { // SQLPutData
        Stmt s = stmt(ss, in.readInt(), r);
        int n = in.readInt();
        in.readInt();
        in.readInt();
        byte[] b = new byte[n];
        in.readFully(b);
        if (s.streamIndex < 0 || s.streamIndex >= s.streams.size())
          throw new SQLException("No parameter waits for data", "S1010");
        s.streams.get(s.streamIndex).stream.write(b);
        break;
      }
      case 45: { // SQLRowCount
        Stmt s = stmt(ss, in.readInt(), r);
        out.writeInt(s.updateCount);
        break;
      }
      case 37: { // SQLNumResultCols
        Stmt s = stmt(ss, in.readInt(), r);
        ResultSetMetaData md = meta(s);
        out.writeShort(md == null ? 0 : md.getColumnCount());
        break;
      }
      case 8: { // SQLColAttributes
        Stmt s = stmt(ss, in.readInt(), r);
        colAttribute(s, in.readShort(), in.readShort(), r);
        break;
      }
      case 22: // SQLFetch
      case 21: { // SQLExtendedFetch
        Stmt s = stmt(ss, in.readInt(), r);
        short orientation = function == 21 ? in.readShort() : 1;
        int offset = function == 21 ? in.readInt() : 0;
        if (s.rs == null)
          throw new SQLException("Function sequence error: no result set", "S1010");
        boolean found;
        switch (orientation) {
          case 2: found = s.rs.first(); break;
          case 3: found = s.rs.last(); break;
          case 4: found = s.rs.previous(); break;
          case 5: found = offset == 0 ? beforeFirst(s.rs) : s.rs.absolute(offset); break;
          case 6: found = s.rs.relative(offset); break;
          default: found = s.rs.next(); break;
        }
        if (found && s.maxRows > 0 && s.rs.getRow() > s.maxRows)
          found = false;
        s.dataCol = -1;
        if (!found)
          r.status = 100;
        break;
      }
      case 29: { // SQLGetData
        Stmt s = stmt(ss, in.readInt(), r);
        getData(s, in.readShort(), in.readShort(), in.readInt(), r);
        break;
      }
      case 26: { // SQLFreeStmt
        Stmt s = stmt(ss, in.readInt(), r);
        short option = in.readShort();
        if (option == 0)
          closeCursor(s);
        else if (option == 1) {
          close(s);
          ss.objects.remove(r.handle);
        } else if (option == 3)
          s.params.clear();
        break;
      }
      case 47: { // SQLSetCursorName
        Stmt s = stmt(ss, in.readInt(), r);
        s.cursorName = ansi(in);
        break;
      }
      case 28: { // SQLGetCursorName
        Stmt s = stmt(ss, in.readInt(), r);
        r.str(s.cursorName != null ? s.cursorName : "SQL_CUR" + r.handle);
        break;
      }
      // Always reports no data, so a statement here never yields a second result set or update
      // count, even where an ODBC data source would.
      case 34: // SQLMoreResults
        stmt(ss, in.readInt(), r);
        r.status = 100;
        break;
      case 7: { // SQLCancel
        Stmt s = stmt(ss, in.readInt(), r);
        if (s.ps != null)
          s.ps.cancel();
        break;
      }
      // Only the timeout, max rows, max field size and scroll options are kept. Any other option
      // is read and dropped with success instead of being applied or refused. The max field size
      // is stored and reported back but is not applied to the data returned.
      case 51: { // SQLSetStmtOption
        Stmt s = stmt(ss, in.readInt(), r);
        short option = in.readShort();
        int v = in.readInt();
        switch (option) {
          case 0: s.queryTimeout = v; break;
          case 1: s.maxRows = v; break;
          case 3: s.maxFieldSize = v; break;
          case 6: s.scroll = v; break;
          default: break;
        }
        break;
      }
      // Option 7 is always answered 1 (read-only concurrency, matching CONCUR_READ_ONLY in
      // SQLPrepare). Unknown options give 0 instead of an error.
      case 32: { // SQLGetStmtOption
        Stmt s = stmt(ss, in.readInt(), r);
        short option = in.readShort();
        out.writeInt(option == 0 ? s.queryTimeout : option == 1 ? s.maxRows : option == 3 ? s.maxFieldSize
            : option == 6 ? s.scroll : option == 7 ? 1 : option == 14 ? (s.rs == null ? 0 : s.rs.getRow()) : 0);
        break;
      }
      case 71: { // batch of commands joined by ';'
        Stmt s = stmt(ss, in.readInt(), r);
        String sql = ansi(in);
        in.readInt();
        List<Integer> counts = new ArrayList<>();
        SQLException failure = null;
        try (Statement st = s.conn.db.createStatement()) {
          for (String cmd : sql.split(";"))
            if (!cmd.trim().isEmpty())
              counts.add(st.executeUpdate(cmd));
        } catch (SQLException e) {
          failure = e;
        }
        if (failure != null) {
          ss.errors.put(r.handle, new Err(failure.getSQLState(), failure.getErrorCode(), failure.getMessage()));
          r.status = -1;
        }
        out.writeInt(counts.size());
        for (int c : counts)
          out.writeInt(c);
        break;
      }
      case 43: { // SQLProcedures
        Stmt s = stmt(ss, in.readInt(), r);
        catalog(s, s.conn.db.getMetaData().getProcedures(pat(ansi(in)), pat(ansi(in)), pat(ansi(in))));
        break;
      }
      case 42: { // SQLProcedureColumns
        Stmt s = stmt(ss, in.readInt(), r);
        catalog(s, s.conn.db.getMetaData().getProcedureColumns(pat(ansi(in)), pat(ansi(in)), pat(ansi(in)), pat(ansi(in))));
        break;
      }
      case 55: // SQLTables
      case 69: { // SQLTABLES30
        Stmt s = stmt(ss, in.readInt(), r);
        String cat = ansi(in), schema = ansi(in), table = ansi(in), types = ansi(in);
        DatabaseMetaData md = s.conn.db.getMetaData();
        // ODBC's special forms: only the catalog "%", only the schema "%" or only the types "%"
        if (cat.equals("%") && schema.isEmpty() && table.isEmpty())
          catalog(s, md.getCatalogs());
        else if (schema.equals("%") && cat.isEmpty() && table.isEmpty())
          catalog(s, md.getSchemas());
        else if (types.equals("%") && cat.isEmpty() && schema.isEmpty() && table.isEmpty())
          catalog(s, md.getTableTypes());
        else
          catalog(s, md.getTables(pat(cat), pat(schema), pat(table), pat(types) == null ? null : types.replace("'", "").split(",")));
        break;
      }
      case 10: // SQLColumns
      case 57: { // SQLColumns30
        Stmt s = stmt(ss, in.readInt(), r);
        catalog(s, s.conn.db.getMetaData().getColumns(pat(ansi(in)), pat(ansi(in)), pat(ansi(in)), pat(ansi(in))));
        break;
      }
      case 9: // SQLColumnPrivileges
      case 66: { // SQLCOLUMNPRIVILEGES30
        Stmt s = stmt(ss, in.readInt(), r);
        catalog(s, s.conn.db.getMetaData().getColumnPrivileges(pat(ansi(in)), pat(ansi(in)), ansi(in), pat(ansi(in))));
        break;
      }
      case 54: { // SQLTablePrivileges
        Stmt s = stmt(ss, in.readInt(), r);
        catalog(s, s.conn.db.getMetaData().getTablePrivileges(pat(ansi(in)), pat(ansi(in)), pat(ansi(in))));
        break;
      }
      case 52: // SQLSpecialColumns
      case 68: { // SQLSPECIALCOLUMNS30
        Stmt s = stmt(ss, in.readInt(), r);
        short kind = in.readShort();
        String cat = pat(ansi(in)), schema = pat(ansi(in)), table = ansi(in);
        short scope = in.readShort();
        short nullable = in.readShort();
        DatabaseMetaData md = s.conn.db.getMetaData();
        catalog(s, kind == 1 ? md.getBestRowIdentifier(cat, schema, table, scope, nullable != 0)
            : md.getVersionColumns(cat, schema, table));
        break;
      }
      case 41: // SQLPrimaryKeys
      case 67: { // SQLPRIMARYKEYS30
        Stmt s = stmt(ss, in.readInt(), r);
        catalog(s, s.conn.db.getMetaData().getPrimaryKeys(pat(ansi(in)), pat(ansi(in)), ansi(in)));
        break;
      }
      case 23: // SQLForeignKeys
      case 58: { // SQLForeignKeys30
        Stmt s = stmt(ss, in.readInt(), r);
        String pc = pat(ansi(in)), ps = pat(ansi(in)), pt = pat(ansi(in)), fc = pat(ansi(in)), fs = pat(ansi(in)),
            ft = pat(ansi(in));
        DatabaseMetaData md = s.conn.db.getMetaData();
        catalog(s, pt != null && ft != null ? md.getCrossReference(pc, ps, pt, fc, fs, ft)
            : pt != null ? md.getExportedKeys(pc, ps, pt) : md.getImportedKeys(fc, fs, ft));
        break;
      }
      case 33: // SQLGetTypeInfo
      case 59: { // SQLGetTypeInfo30
        Stmt s = stmt(ss, in.readInt(), r);
        catalog(s, s.conn.db.getMetaData().getTypeInfo());
        break;
      }
      case 53: { // SQLStatistics
        Stmt s = stmt(ss, in.readInt(), r);
        String cat = pat(ansi(in)), schema = pat(ansi(in)), table = ansi(in);
        short unique = in.readShort();
        short accuracy = in.readShort();
        catalog(s, s.conn.db.getMetaData().getIndexInfo(cat, schema, table, unique == 0, accuracy != 1));
        break;
      }
      case 63: { // SQLCreateBlob
        conn(ss, in.readInt(), r);
        out.writeInt(newLob(new byte[0]));
        break;
      }
      case 60: { // SQLGetBlobSize
        conn(ss, in.readInt(), r);
        out.writeLong(lob(in.readInt()).size());
        break;
      }
      case 62: { // SQLGetBlobVal
        conn(ss, in.readInt(), r);
        byte[] all = lob(in.readInt()).toByteArray();
        int pos = in.readInt();
        int len = in.readShort() & 0xffff;
        if (pos >= all.length && len > 0) {
          out.writeInt(-1);
          out.writeInt(0);
          break;
        }
        int n = Math.max(0, Math.min(len, all.length - pos));
        out.writeInt(n);
        out.writeInt(n);
        out.write(all, pos, n);
        break;
      }
      case 61: { // SQLSetBlobVal
        conn(ss, in.readInt(), r);
        ByteArrayOutputStream lob = lob(in.readInt());
        int pos = in.readInt();
        in.readShort();
        int n = in.readInt();
        byte[] b = new byte[n];
        in.readFully(b);
        synchronized (lob) {
          byte[] all = lob.toByteArray();
          byte[] res = new byte[Math.max(all.length, pos + n)];
          System.arraycopy(all, 0, res, 0, all.length);
          System.arraycopy(b, 0, res, pos, n);
          lob.reset();
          lob.write(res);
        }
        out.writeInt(n);
        break;
      }
      case 65: { // SQLSetBlobSize
        conn(ss, in.readInt(), r);
        ByteArrayOutputStream lob = lob(in.readInt());
        int size = in.readInt();
        synchronized (lob) {
          byte[] all = lob.toByteArray();
          byte[] res = new byte[size];
          System.arraycopy(all, 0, res, 0, Math.min(size, all.length));
          lob.reset();
          lob.write(res);
        }
        break;
      }
      default:
        throw new SQLException("Function " + function + " is not supported by this server", "IM001");
    }
  }

  private static boolean beforeFirst(ResultSet rs) throws SQLException {
    rs.beforeFirst();
    return false;
  }

  private static int type(Stmt s) {
    return s.scroll != 0 ? ResultSet.TYPE_SCROLL_INSENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
  }

  private int newLob(byte[] data) {
    int h = handles.incrementAndGet();
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    b.write(data, 0, data.length);
    lobs.put(h, b);
    return h;
  }

  private ByteArrayOutputStream lob(int h) throws SQLException {
    ByteArrayOutputStream b = lobs.get(h);
    if (b == null)
      throw new SQLException("Invalid LOB locator " + h, "S1009");
    return b;
  }

  private static void closeCursor(Stmt s) throws SQLException {
    if (s.rs != null)
      s.rs.close();
    s.rs = null;
    s.dataCol = -1;
  }

  private static void close(Stmt s) throws SQLException {
    closeCursor(s);
    if (s.ps != null)
      s.ps.close();
    s.ps = null;
    s.updateCount = -1;
  }

  private static void catalog(Stmt s, ResultSet rs) throws SQLException {
    close(s);
    s.rs = rs;
  }

  private static ResultSetMetaData meta(Stmt s) throws SQLException {
    if (s.rs != null)
      return s.rs.getMetaData();
    return s.ps == null ? null : s.ps.getMetaData();
  }

  private static Param readParam(DataInputStream in) throws IOException {
    Param p = new Param();
    p.pos = in.readShort();
    p.bindType = in.readUnsignedShort();
    p.sqlType = in.readShort();
    p.dir = in.readShort();
    boolean isNull = in.readByte() != 0;
    if (!isNull && p.dir != 2 && p.dir != 0)
      p.value = readValue(in, p.bindType);
    return p;
  }

  private static Object readValue(DataInputStream in, int type) throws IOException {
    switch (type) {
      case B_STRING: return new String(bytes(in), StandardCharsets.UTF_8);
      case B_LONG: return Long.valueOf(new String(bytes(in), StandardCharsets.UTF_8));
      case B_BIGDECIMAL: return new BigDecimal(new String(bytes(in), StandardCharsets.UTF_8));
      case B_BOOLEAN: return in.readByte() != 0;
      case B_BYTE: return in.readByte();
      case B_SHORT: return in.readShort();
      case B_INT: return in.readInt();
      case B_FLOAT: return in.readFloat();
      case B_DOUBLE: return in.readDouble();
      case B_BYTES: return bytes(in);
      case B_DATE: {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(in.readShort(), in.readShort() - 1, in.readShort());
        return new java.sql.Date(c.getTimeInMillis());
      }
      case B_TIME: {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1970, 0, 1, in.readShort(), in.readShort(), in.readShort());
        return new java.sql.Time(c.getTimeInMillis());
      }
      case B_TIMESTAMP: {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(in.readShort(), in.readShort() - 1, in.readShort(), in.readShort(), in.readShort(), in.readShort());
        java.sql.Timestamp t = new java.sql.Timestamp(c.getTimeInMillis());
        t.setNanos(in.readInt());
        return t;
      }
      case B_BLOB:
      case B_CLOB:
        return new int[] { in.readInt() };
      default:
        throw new IOException("Invalid binding type " + type);
    }
  }

  private static byte[] bytes(DataInputStream in) throws IOException {
    byte[] b = new byte[in.readInt()];
    in.readFully(b);
    return b;
  }

  private void execute(Stmt s, DataOutputStream out) throws SQLException, IOException {
    if (s.ps == null)
      throw new SQLException("Function sequence error: statement not prepared", "S1010");
    closeCursor(s);
    s.updateCount = -1;
    s.ps.clearParameters();
    s.ps.setMaxRows(s.maxRows);
    s.ps.setQueryTimeout(s.queryTimeout);
    List<Param> outs = new ArrayList<>();
    for (Param p : s.params) {
      if (p.dir == 2 || p.dir == 3) {
        ((CallableStatement) s.ps).registerOutParameter(p.pos, jdbcType(p.bindType));
        outs.add(p);
      }
      if (p.dir == 2)
        continue;
      if (p.value == null)
        s.ps.setNull(p.pos, jdbcType(p.bindType));
      else if (p.bindType == B_BLOB)
        s.ps.setBytes(p.pos, lob(((int[]) p.value)[0]).toByteArray());
      else if (p.bindType == B_CLOB)
        s.ps.setString(p.pos, new String(lob(((int[]) p.value)[0]).toByteArray(), StandardCharsets.UTF_8));
      else
        s.ps.setObject(p.pos, p.value);
    }
    if (s.ps.execute())
      s.rs = s.ps.getResultSet();
    else
      s.updateCount = s.ps.getUpdateCount();
    for (Param p : outs) {
      CallableStatement cs = (CallableStatement) s.ps;
      Object v = p.bindType == B_BYTES || p.bindType == B_BLOB ? cs.getBytes(p.pos) : cs.getObject(p.pos);
      if (v == null) {
        out.writeByte(1);
        continue;
      }
      out.writeByte(0);
      writeValue(out, p.bindType, v);
    }
  }

  private void writeValue(DataOutputStream out, int type, Object v) throws IOException {
    Calendar c = Calendar.getInstance();
    switch (type) {
      case B_STRING: case B_LONG: case B_BIGDECIMAL: {
        byte[] b = String.valueOf(v).getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
        break;
      }
      case B_BOOLEAN: out.writeByte(Boolean.TRUE.equals(v) || (v instanceof Number && ((Number) v).intValue() != 0) ? 1 : 0); break;
      case B_BYTE: out.writeByte(((Number) v).byteValue()); break;
      case B_SHORT: out.writeShort(((Number) v).shortValue()); break;
      case B_INT: out.writeInt(((Number) v).intValue()); break;
      case B_FLOAT: out.writeFloat(((Number) v).floatValue()); break;
      case B_DOUBLE: out.writeDouble(((Number) v).doubleValue()); break;
      case B_BYTES: { byte[] b = (byte[]) v; out.writeInt(b.length); out.write(b); break; }
      case B_DATE: c.setTime((java.util.Date) v); dateShorts(out, c); break;
      case B_TIME: c.setTime((java.util.Date) v); timeShorts(out, c); break;
      case B_TIMESTAMP: c.setTime((java.util.Date) v); dateShorts(out, c); timeShorts(out, c);
        out.writeInt(v instanceof java.sql.Timestamp ? ((java.sql.Timestamp) v).getNanos() : 0); break;
      case B_BLOB: out.writeInt(newLob((byte[]) v)); break;
      case B_CLOB: out.writeInt(newLob(String.valueOf(v).getBytes(StandardCharsets.UTF_8))); break;
      default: throw new IOException("Invalid binding type " + type);
    }
  }

  private static void dateShorts(DataOutputStream out, Calendar c) throws IOException {
    out.writeShort(c.get(Calendar.YEAR));
    out.writeShort(c.get(Calendar.MONTH) + 1);
    out.writeShort(c.get(Calendar.DAY_OF_MONTH));
  }

  private static void timeShorts(DataOutputStream out, Calendar c) throws IOException {
    out.writeShort(c.get(Calendar.HOUR_OF_DAY));
    out.writeShort(c.get(Calendar.MINUTE));
    out.writeShort(c.get(Calendar.SECOND));
  }

  private static int jdbcType(int bindType) {
    switch (bindType) {
      case B_BOOLEAN: return Types.BOOLEAN;
      case B_BYTE: return Types.TINYINT;
      case B_SHORT: return Types.SMALLINT;
      case B_INT: return Types.INTEGER;
      case B_LONG: return Types.BIGINT;
      case B_FLOAT: return Types.REAL;
      case B_DOUBLE: return Types.DOUBLE;
      case B_BIGDECIMAL: return Types.NUMERIC;
      case B_BYTES: return Types.VARBINARY;
      case B_DATE: return Types.DATE;
      case B_TIME: return Types.TIME;
      case B_TIMESTAMP: return Types.TIMESTAMP;
      case B_BLOB: return Types.BLOB;
      case B_CLOB: return Types.CLOB;
      default: return Types.VARCHAR;
    }
  }

  /** The ODBC 2 type the driver reads for a JDBC type of H2. */
  private static int odbcType(int jdbcType) {
    switch (jdbcType) {
      case Types.DATE: return 9;
      case Types.TIME: case Types.TIME_WITH_TIMEZONE: return 10;
      case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return 11;
      case Types.BLOB: return SQL_BLOB;
      case Types.CLOB: case Types.NCLOB: return SQL_CLOB;
      case Types.BOOLEAN: return Types.BIT;
      case Types.NCHAR: return Types.CHAR;
      case Types.NVARCHAR: return Types.VARCHAR;
      case Types.LONGNVARCHAR: return Types.LONGVARCHAR;
      default: return jdbcType;
    }
  }

  private static void colAttribute(Stmt s, int col, int field, Reply r) throws SQLException, IOException {
    ResultSetMetaData md = meta(s);
    if (md == null || col < 1 || col > md.getColumnCount())
      throw new SQLException("Invalid column number " + col, "S1002");
    DataOutputStream out = r.out;
    switch (field) {
      case 1: r.str(md.getColumnName(col)); break;
      case 18: r.str(md.getColumnLabel(col)); break;
      case 14: r.str(md.getColumnTypeName(col)); break;
      case 15: r.str(md.getTableName(col)); break;
      case 16: r.str(md.getSchemaName(col)); break;
      case 17: r.str(md.getCatalogName(col)); break;
      case 2: out.writeInt(odbcType(md.getColumnType(col))); break;
      case 4: out.writeInt(md.getPrecision(col)); break;
      case 5: out.writeInt(md.getScale(col)); break;
      case 6: out.writeInt(md.getColumnDisplaySize(col)); break;
      case 7: out.writeInt(md.isNullable(col)); break;
      // Searchability is reduced to 3 or 0, never the partial levels 1 or 2 that ODBC allows.
      case 13: out.writeInt(md.isSearchable(col) ? 3 : 0); break;
      case 8: out.writeInt(md.isSigned(col) ? 0 : 1); break; // unsigned
      case 9: out.writeInt(md.isCurrency(col) ? 1 : 0); break;
      case 10: out.writeInt(md.isWritable(col) ? 1 : 0); break;
      case 11: out.writeInt(md.isAutoIncrement(col) ? 1 : 0); break;
      case 12: out.writeInt(md.isCaseSensitive(col) ? 1 : 0); break;
      default: throw new SQLException("Invalid descriptor field " + field, "S1091");
    }
  }

  /**
   * One column of the current row in the C type asked for. Character and binary data is returned in pieces of at
   * most the buffer length, characters followed by a 0 terminator within it; the next call on the same column
   * continues where the last stopped, and a call after the end gives status 100.
   */
  private void getData(Stmt s, int col, int ctype, int bufLen, Reply r) throws SQLException, IOException {
    if (s.rs == null)
      throw new SQLException("Function sequence error: no result set", "S1010");
    ResultSet rs = s.rs;
    DataOutputStream out = r.out;
    if (ctype == C_CHAR || ctype == C_BINARY) {
      if (s.dataCol != col) {
        s.dataCol = col;
        s.dataOffset = 0;
        int t = rs.getMetaData().getColumnType(col);
        if (ctype == C_BINARY || t == Types.BLOB || t == Types.BINARY || t == Types.VARBINARY || t == Types.LONGVARBINARY) {
          byte[] b = rs.getBytes(col);
          s.dataBytes = b == null ? null : ctype == C_BINARY ? b : hex(b).getBytes(StandardCharsets.UTF_8);
        } else {
          String v = rs.getString(col);
          s.dataBytes = v == null ? null : v.getBytes(StandardCharsets.UTF_8);
        }
      } else if (s.dataBytes != null && s.dataOffset >= s.dataBytes.length && s.dataOffset > 0) {
        r.status = 100;
        out.writeInt(-1);
        return;
      }
      if (s.dataBytes == null) {
        out.writeInt(-1);
        return;
      }
      int left = s.dataBytes.length - s.dataOffset;
      int room = ctype == C_CHAR ? Math.max(0, bufLen - 1) : bufLen;
      int n = Math.min(left, room);
      boolean terminated = ctype == C_CHAR && bufLen > 0;
      out.writeInt(left);
      out.writeInt(terminated ? n + 1 : n);
      out.write(s.dataBytes, s.dataOffset, n);
      if (terminated)
        out.writeByte(0);
      s.dataOffset += n;
      if (n == 0 && left == 0)
        s.dataOffset = 1;
      return;
    }
    s.dataCol = -1;
    Calendar c = Calendar.getInstance();
    switch (ctype) {
      case C_LONG: { int v = rs.getInt(col); if (nul(rs, out)) return; fixed(out, 4).writeInt(v); break; }
      case C_SHORT: { short v = rs.getShort(col); if (nul(rs, out)) return; fixed(out, 2).writeShort(v); break; }
      case C_TINYINT: { byte v = rs.getByte(col); if (nul(rs, out)) return; fixed(out, 1).writeByte(v); break; }
      case C_BIT: { boolean v = rs.getBoolean(col); if (nul(rs, out)) return; fixed(out, 1).writeByte(v ? 1 : 0); break; }
      case C_FLOAT: { float v = rs.getFloat(col); if (nul(rs, out)) return; fixed(out, 4).writeFloat(v); break; }
      case C_DOUBLE: { double v = rs.getDouble(col); if (nul(rs, out)) return; fixed(out, 8).writeDouble(v); break; }
      case C_DATE: {
        java.sql.Date v = rs.getDate(col);
        if (nul(rs, out)) return;
        c.setTime(v);
        dateShorts(fixed(out, 6), c);
        break;
      }
      case C_TIME: {
        java.sql.Time v = rs.getTime(col);
        if (nul(rs, out)) return;
        c.setTime(v);
        timeShorts(fixed(out, 6), c);
        break;
      }
      case C_TIMESTAMP: {
        java.sql.Timestamp v = rs.getTimestamp(col);
        if (nul(rs, out)) return;
        c.setTime(v);
        dateShorts(fixed(out, 16), c);
        timeShorts(out, c);
        out.writeInt(v.getNanos());
        break;
      }
      case C_BLOB: { byte[] v = rs.getBytes(col); if (nul(rs, out)) return; fixed(out, 4).writeInt(newLob(v)); break; }
      case C_CLOB: {
        String v = rs.getString(col);
        if (nul(rs, out)) return;
        fixed(out, 4).writeInt(newLob(v.getBytes(StandardCharsets.UTF_8)));
        break;
      }
      default:
        throw new SQLException("Invalid C type " + ctype, "S1003");
    }
  }

  private static boolean nul(ResultSet rs, DataOutputStream out) throws SQLException, IOException {
    if (!rs.wasNull())
      return false;
    out.writeInt(-1);
    return true;
  }

  private static DataOutputStream fixed(DataOutputStream out, int size) throws IOException {
    out.writeInt(size);
    out.writeInt(size);
    return out;
  }

  private static String hex(byte[] b) {
    StringBuilder sb = new StringBuilder();
    for (byte x : b)
      sb.append(String.format("%02X", x & 0xff));
    return sb.toString();
  }
}
