package oracle.jbo.server.xml;

import static org.junit.Assert.assertEquals;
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
    JboXMLUtil.main(new String[] {"jbo.model.DeptView", out.getPath()});
    ObjectInputStream in = new ObjectInputStream(new FileInputStream(out));
    JboElementImpl root = (JboElementImpl) in.readObject();
    in.close();
    assertEquals("ViewObject", root.getElementName());
    assertEquals("DeptView", root.readString("Name"));
    assertEquals(3, root.getChildren("ViewAttribute").size());
    assertTrue(root.readString("FromList").startsWith("DEPT"));
  }
}
