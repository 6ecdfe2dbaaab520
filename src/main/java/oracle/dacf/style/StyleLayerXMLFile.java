/*
 * Reads a style layer from an XML file, keeping its root (or a new "Styles" element) and its first
 * piggyback element; save rebuilds the document from the root and writes it back to the same file.
 */
package oracle.dacf.style;

import java.io.File;

import oracle.jbo.common.ClientDocument;
import oracle.jbo.common.ClientElement;

public class StyleLayerXMLFile extends StyleLayerImpl {
  
    private File _file;

    private StyleLayerXMLFile() {

    }

    public StyleLayerXMLFile(File file) {
        String filename = file.getAbsolutePath();
        _file = file;
        _clientDocument = new ClientDocument();
        try {
            // A failed read is only reported and construction continues; if no root was read, a
            // new one is made below.
            _clientDocument.readXML(filename);
        } catch (Exception e) {
            // Report the failure and continue with whatever was read
            StyleManager.addError(Res.getString(Res.ERR_OPEN_FILE));
        }

        _root = _clientDocument.getRoot();
        if (_root == null) {
            _root = new ClientElement("Styles");
        }
        // Look for piggyback
        ClientElement[] elePBs = _root.getElementsOfType(StyleLayerXMLFile.PIGGYBACK);
        if (elePBs != null && elePBs.length > 0) {
            _piggyback = elePBs[0];
        } else {
            _piggyback = new ClientElement(StyleLayerXMLFile.PIGGYBACK);
        }
    }

    public StyleLayerXMLFile(String file) {
        this(new File(file));
    }

    public void save() {
        // This must come before writeXML, because the base save builds a new document from _root
        // and re-adds the piggyback.
        super.save();
        try {
            _clientDocument.writeXML(_file);
        } catch (Exception e) {
            StyleManager.addError(Res.getString(Res.ERR_OPEN_FILE));
        }
    }
}
