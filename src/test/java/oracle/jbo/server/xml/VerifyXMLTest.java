/*
 * Runs VerifyXML.main with standard output redirected into a buffer. It checks the report for a
 * definition found on the class path and for a malformed file in a directory scanned with -r.
 */
package oracle.jbo.server.xml;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Test;

public class VerifyXMLTest
{
  private static String run(String[] args)
  {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try
    {
      VerifyXML.main(args);
    }
    finally
    {
      // Restored in finally, so an exception from main does not leave later output going into the
      // buffer.
      System.setOut(old);
    }
    return buf.toString();
  }

  @Test
  public void checksDefinitionsFromTheClassPathAndADirectory() throws Exception
  {
    String out = run(new String[] {"jbo.model.EmpView"});
    assertTrue(out, out.contains("Valid: jbo.model.EmpView"));

    // The unique temp file name is reused as a directory by deleting the file and creating a
    // directory in its place.
    File dir = File.createTempFile("verifyxml", "");
    dir.delete();
    dir.mkdir();
    FileWriter w = new FileWriter(new File(dir, "Broken.xml"));
    w.write("<?xml version=\"1.0\"?>\n<ViewObject Name=\"Broken\">\n  <ViewAttribute Name=\"A\">\n</ViewObject>\n");
    w.close();
    out = run(new String[] {"-r", dir.getPath()});
    assertTrue(out, out.contains("XML parse error in file") && out.contains("at line 4"));
  }
}
