package oracle.jbo.server.xml;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLParser;

/**
 * Converts between jbo XML on the classpath and Java-serialized JboElementImpl trees.
 */
public class JboXMLUtil {
  public JboXMLUtil() {
  }

  /*
   * Store a ser format version of the object.
   */
  public void createSerFile(JboElementImpl root, String fName) throws Exception {

      // An existing file at fName is overwritten.
      FileOutputStream xsOutputStream = new FileOutputStream(fName);
      ObjectOutputStream serWriter = new ObjectOutputStream(xsOutputStream);
      serWriter.writeObject(root);
      serWriter.flush();
      xsOutputStream.close();

  }

  /*
   * create a XML document node from serialized object
   */
  public JboElementImpl createXMLFromSerFile(String pkgName) throws Exception {
      // A pkgName without a leading '/' is resolved relative to this class's package. The
      // ObjectInputStream constructor reads the stream header immediately.
      InputStream is = getClass().getResourceAsStream(pkgName);
      try {
          ObjectInputStream serReader = new ObjectInputStream(is);
          Object obj = serReader.readObject();
          return (JboElementImpl)obj;
      } finally {
          if (is != null) {
              is.close();
          }
      }

  }

  /*
   * A very simple utility for converting an xml file into a ser file
   * for faster loading.
   */
  public static void main(String[] args) {
      // Expects the input package name first and the output file name second.
      if (args.length < 2) {
          System.out.println("Error: Invalid Syntax");
          System.out.println("JboXMLUtil InputFileName OutputFileName");
          return;
      }
      try {          
          // Maps a dotted name to a classpath resource, for example "a.b.Pkg" to "/a/b/Pkg.xml".
          // The leading '/' makes the lookup absolute.
          String pkgName = "/" + args[0].replace('.', '/') + ".xml";
          InputStream is = JboXMLUtil.class.getResourceAsStream(pkgName);
          if (is == null) {
              System.out.println("Error:  Input File " + pkgName + " Could not be loacted in the classpath");
              return;
          }
          JboXMLUtil util = new JboXMLUtil();

          // now create the XML parser and parse the input file
          JboXMLDoc parser = new JboXMLDoc();
          parser.parse(is);
          // The root element cast holds because JboXMLDoc installs JboNodeFactory.
          util.createSerFile((JboElementImpl)parser.getDocument().getDocumentElement(), args[1]);

      } catch(Exception e) {
          System.out.println(e);
      }
  }
}
