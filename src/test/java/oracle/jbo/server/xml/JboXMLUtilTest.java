/*
 * Checks two parts of the XML definition handling. JboXMLUtil.main loads a named definition and
 * writes it as a serialized JboElementImpl tree to a file. Design-time lookups on an element read
 * only that element's own DesignTime block.
 */
package oracle.jbo.server.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.Test;

public class JboXMLUtilTest
{
  @Test
  public void mainWritesTheSerializedDefinition() throws Exception
  {
    File out = File.createTempFile("DeptView", ".ser");
    out.deleteOnExit();
    // Arguments are the definition name and then the output path; the file is read back with Java
    // serialization.
    JboXMLUtil.main(new String[] {"jbo.model.DeptView", out.getPath()});
    ObjectInputStream in = new ObjectInputStream(new FileInputStream(out));
    JboElementImpl root = (JboElementImpl) in.readObject();
    in.close();
    assertEquals("ViewObject", root.getElementName());
    assertEquals("DeptView", root.readString("Name"));
    assertEquals(3, root.getChildren("ViewAttribute").size());
    assertTrue(root.readString("FromList").startsWith("DEPT"));
  }

  @Test
  public void designTimeValuesAreAnElementsOwnNotThoseOfANestedChild() throws Exception
  {
    JboXMLDoc parser = new JboXMLDoc();
    parser.parse(new java.io.ByteArrayInputStream(("<Entity Name=\"Emp\">"
        + "<Attribute Name=\"Sal\"><DesignTime><Attr Name=\"_DisplaySize\" Value=\"10\"/>"
        + "<AttrArray Name=\"_Hints\"><Item Value=\"money\"/></AttrArray></DesignTime></Attribute>"
        + "</Entity>").getBytes("UTF-8")));
    JboElementImpl entity = (JboElementImpl) parser.getDocument().getDocumentElement();
    JboElementImpl sal = (JboElementImpl) entity.getChildren("Attribute").elementAt(0);
    // The DesignTime block sits under the Sal child only. At entity level the string is therefore
    // null and the array empty, rather than taking the child's values.
    assertNull(entity.readString("_DisplaySize"));
    assertEquals(0, entity.readStringArray("_Hints").size());
    assertEquals("10", sal.readString("_DisplaySize"));
    assertEquals("money", sal.readStringArray("_Hints").elementAt(0));
  }
}
