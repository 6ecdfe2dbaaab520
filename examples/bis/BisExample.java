package bis;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.apps.bis.pmv.common.CSVFileFndVector;
import oracle.apps.bis.pmv.common.CSVFileToDB;
import oracle.apps.bis.pmv.common.CSVFileVector;
import oracle.jdbc.stub.plsql.BisTables;

/**
 * The bis part's example: does a report page's part with the PMV helpers on the database stand-in. It
 * loads a CSV file (the one given, else a small sample) into rows, into a table and from FND_LOBS.
 * Args: [csvFile].
 */
public class BisExample
{
  private static final String SAMPLE = "REGION,PRODUCT,AMOUNT\nNorth,Widgets,1200\nSouth,\"Gears, large\",850\n";

  public static void main(String[] args) throws Exception
  {
    if (System.getProperty("oracle.jdbc.stub.url") == null)
      System.setProperty("oracle.jdbc.stub.url", "jdbc:h2:mem:bis;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
    String url = "jdbc:oracle:thin:@localhost:1521:bis";
    System.setProperty("bis.csv.connect", System.getProperty("bis.csv.connect", url));
    Class.forName("oracle.jdbc.OracleDriver");
    Connection conn = DriverManager.getConnection(url);
    BisTables.create(conn);
    seed(conn);

    File csv;
    if (args.length > 0)
      csv = new File(args[0]);
    else
    {
      csv = File.createTempFile("bis-example", ".csv");
      csv.deleteOnExit();
      FileWriter out = new FileWriter(csv);
      out.write(SAMPLE);
      out.close();
    }

    System.out.println("== CSV loading: " + csv);
    CSVFileVector rows = new CSVFileVector(csv.getPath());
    rows.parseFile();
    System.out.println(rows.getNumColumns() + " columns, rows: " + rows.getRows());

    Statement st = conn.createStatement();
    st.execute("CREATE TABLE IF NOT EXISTS BIS_EXAMPLE_LOAD (C1 VARCHAR2(2000), C2 VARCHAR2(2000), C3 VARCHAR2(2000))");
    new CSVFileToDB(csv.getPath(), "BIS_EXAMPLE_LOAD (C1, C2, C3)").parseFile();
    ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM BIS_EXAMPLE_LOAD");
    rs.next();
    System.out.println("table BIS_EXAMPLE_LOAD holds " + rs.getInt(1) + " rows");

    PreparedStatement ps = conn.prepareStatement("INSERT INTO FND_LOBS (FILE_ID, FILE_NAME, FILE_CONTENT_TYPE,"
                                                 + " FILE_DATA, UPLOAD_DATE) VALUES (501, ?, 'text/csv', ?, SYSDATE)");
    ps.setString(1, csv.getName());
    ps.setBytes(2, Files.readAllBytes(csv.toPath()));
    ps.executeUpdate();
    ps.close();
    CSVFileFndVector stored = new CSVFileFndVector("501", conn);
    stored.parseFile();
    System.out.println("from FND_LOBS file 501: " + stored.getRows());

    conn.close();
  }

  private static void seed(Connection conn) throws Exception
  {
    Statement st = conn.createStatement();
    st.execute("DELETE FROM FND_LOBS WHERE FILE_ID = 501");
    st.execute("DROP TABLE IF EXISTS BIS_EXAMPLE_LOAD");
    st.close();
  }
}
