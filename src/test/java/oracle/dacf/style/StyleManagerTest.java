package oracle.dacf.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import javax.swing.JLabel;

import oracle.dacf.util.errormanager.ErrorManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StyleManagerTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void stylesInheritApplyAndSurviveSaveAndLoad() throws Exception
  {
    // no dialogs in a test
    ErrorManager.removeErrorLogger("DacfErrorPopupLogger");
    File file = new File(folder.getRoot(), "styles.xml");
    StyleManager.initLayers(new StyleLayer[] { new StyleLayerXMLFile(file) });
    StyleManager.initialize();

    Style base = new Style("Base");
    base.addElement(new StyleElement("background", Color.red));
    base.addElement(new StyleElement("foreground", Color.green));
    StyleManager.addStyle(base);
    Style child = new Style("Child", base);
    child.getStyleElement("foreground").setValue(Color.blue);
    child.getStyleElement("foreground").setParentValue(false);
    StyleManager.addStyle(child);

    JLabel label = new JLabel("x");
    StyleManager.setStyle("Child", label);
    assertEquals(Color.red, label.getBackground());
    assertEquals(Color.blue, label.getForeground());
    assertTrue(StyleManager.getStyle(label) == child);

    // a changed parent value reaches the child and its components
    StyleManager.updateStyle(base, new StyleElement[] { new StyleElement("background", Color.yellow) });
    assertEquals(Color.yellow, label.getBackground());

    StyleManager.saveStyles();
    assertTrue(file.length() > 0);
    new StylesLoader();
    Style loaded = StyleManager.getStyle("Child");
    assertNotNull(loaded);
    assertEquals("Base", loaded.getParentStyleName());
    assertEquals(Color.blue, loaded.getStyleElement("foreground").getValue());
  }
}
