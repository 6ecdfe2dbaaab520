/*
 * Drives the static StyleManager through its layers: it defines styles with inheritance, applies
 * them to Swing components, saves and reloads them, and opens the style editing panels. Each test
 * first picks the layers with initLayers and then calls initialize, because the manager's state is
 * shared across tests. Files go to a temporary folder that JUnit creates for each test.
 */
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
    // Layers must be chosen before initialize, which sets the manager up over them.
    StyleManager.initLayers(new StyleLayer[] { new StyleLayerXMLFile(file) });
    StyleManager.initialize();

    Style base = new Style("Base");
    base.addElement(new StyleElement("background", Color.red));
    base.addElement(new StyleElement("foreground", Color.green));
    StyleManager.addStyle(base);
    Style child = new Style("Child", base);
    child.getStyleElement("foreground").setValue(Color.blue);
    // Turning off the parent value makes Child keep its own foreground instead of Base's.
    child.getStyleElement("foreground").setParentValue(false);
    StyleManager.addStyle(child);

    JLabel label = new JLabel("x");
    StyleManager.setStyle("Child", label);
    // Child sets no background of its own, so the red comes from Base.
    assertEquals(Color.red, label.getBackground());
    assertEquals(Color.blue, label.getForeground());
    assertTrue(StyleManager.getStyle(label) == child);

    // a changed parent value reaches the child and its components
    StyleManager.updateStyle(base, new StyleElement[] { new StyleElement("background", Color.yellow) });
    // updateStyle on the parent reaches the label through Child, which still inherits background.
    assertEquals(Color.yellow, label.getBackground());

    StyleManager.saveStyles();
    assertTrue(file.length() > 0);
    // Creating a loader reads the saved file back into the manager.
    new StylesLoader();
    Style loaded = StyleManager.getStyle("Child");
    assertNotNull(loaded);
    assertEquals("Base", loaded.getParentStyleName());
    assertEquals(Color.blue, loaded.getStyleElement("foreground").getValue());
  }

  /** The names of the styles a layer holds (its root StylesDefinition/Styles/Style). */
  private static java.util.List names(StyleLayerImpl layer)
  {
    // Each Style element under a Styles element yields its Name attribute.
    java.util.List names = new java.util.ArrayList();
    for (oracle.jbo.common.ClientElement styles : layer.getRoot().getElementsOfType("Styles"))
      for (oracle.jbo.common.ClientElement style : styles.getElementsOfType("Style"))
        names.add(style.getAttribute("Name"));
    return names;
  }

  @Test
  public void fileAndMiddletierLayersSaveAndLoadTheStyles() throws Exception
  {
    ErrorManager.removeErrorLogger("DacfErrorPopupLogger");
    // The middletier layer works through an application module, which needs the published session.
    oracle.dacf.dataset.SessionInfoTest.publish();
    // Points the styles directory at this test's temporary folder.
    oracle.jbo.common.MOMProperties.setProperty("DACStylesDirectory", folder.getRoot().getPath());
    File file = new File(folder.getRoot(), "styles.ser");
    StyleAppModule appModule = new StyleAppModule(null, 2, null, "dacf.DacfExampleAM");
    StyleLayerImpl[] layers = { new StyleLayerFile(file), new StyleLayerMiddletier(appModule, "dacf.Styles") };
    StyleManager.initLayers(new StyleLayer[] { layers[0] });
    StyleManager.initialize();
    Style saved = new Style("Layered");
    saved.addElement(new StyleElement("background", Color.red));
    StyleManager.addStyle(saved);
    for (int i = 0; i < layers.length; i++)
    {
      // Swapping in one layer at a time sends the same styles to each layer in turn.
      StyleManager.initLayers(new StyleLayer[] { layers[i] });
      StyleManager.saveStyles();
    }
    // New layer instances read back what was saved, not what the first instances still hold.
    assertTrue(names(new StyleLayerFile(file)).contains("Layered"));
    assertTrue(names(new StyleLayerMiddletier(appModule, "dacf.Styles")).contains("Layered"));
  }

  @Test
  public void stylesPanelAndPropertyPanelOpen() throws Exception
  {
    ErrorManager.removeErrorLogger("DacfErrorPopupLogger");
    StyleManager.initLayers(new StyleLayer[] { new StyleLayerXMLFile(new File(folder.getRoot(), "panel.xml")) });
    StyleManager.initialize();
    Style plain = new Style("Plain");
    plain.addElement(new StyleElement("background", Color.yellow));
    StyleManager.addStyle(plain);
    // the find buttons' images and the left aligned headers: the panel holds its find, list and
    // description parts
    oracle.dacf.style.control.JStylesPanel panel = new oracle.dacf.style.control.JStylesPanel(plain, null);
    assertEquals(3, panel.getComponentCount());
    java.beans.PropertyEditorSupport editor = new java.beans.PropertyEditorSupport();
    editor.setValue(Color.yellow);
    // With a value set on the editor, the property panel builds its two components.
    assertEquals(2, new oracle.dacf.style.control.properties.PropertyPanel(editor, null).getComponentCount());
  }

  @Test
  public void aCloneOwnsItsElements()
  {
    Style original = new Style("Original");
    original.addElement(new StyleElement("background", Color.red));
    // Changing the copy's element must leave the original red, so the clone holds elements of its
    // own.
    Style copy = (Style)original.clone();
    copy.getStyleElement("background").setValue(Color.blue);
    assertEquals(Color.red, original.getStyleElement("background").getValue());
  }

  @Test
  public void theCellEditorShowsTheEditedValue()
  {
    javax.swing.JTextField field = new javax.swing.JTextField("old");
    oracle.dacf.style.control.PropertyCellEditor editor =
      new oracle.dacf.style.control.PropertyCellEditor(field, new java.beans.PropertyEditorSupport());
    // The table is null and the row and column indexes are arbitrary. The value passed in must end
    // up as the field's text.
    editor.getTableCellEditorComponent(null, "12", true, 0, 3);
    assertEquals("12", field.getText());
  }
}
