package oracle.dacf.style;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import oracle.jbo.common.ClientDocument;
import oracle.jbo.common.ClientElement;

/**
 * The StyleLayer implementation for files, its a binary persistence 
 * through compressed Java object serialization.
 * 
 * @see oracle.dacf.style.StyleLayerImpl
 */
public class StyleLayerFile extends StyleLayerImpl {
  
  private File _file;
  
  
  private StyleLayerFile() {
    
  }
  
  public StyleLayerFile(File file) {
    _file = file;
    // If the file doesnt exist, log an error.
    if (!file.exists()){
      StyleManager.addError(Res.getString(Res.ERR_EXIST_FILE));
      _root = new ClientElement("Styles");
      _clientDocument = new ClientDocument(_root);
    } else {
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(file);
        GZIPInputStream gs = new GZIPInputStream(fis);
        ObjectInputStream ois = new ObjectInputStream(gs);
        try {
          _clientDocument = (ClientDocument)ois.readObject();
        } catch (ClassNotFoundException cnfe) {
          // We shouldnt crash
          StyleManager.addError(Res.getString(Res.ERR_OPEN_FILE));
        } 
        ois.close();
      } catch (IOException ioe)  {
        // Invalid file might not be there ...
        StyleManager.addError(Res.getString(Res.ERR_OPEN_FILE));
      } finally {
        if (fis != null) {
          try {
            fis.close();
          } catch (IOException e) {
          }
        }
      }
    }
    // Fall back to an empty document if nothing could be read
    if (_clientDocument == null) {
      _root = new ClientElement("Styles");
      _clientDocument = new ClientDocument(_root);
    }
    // Now populate the internals
    _root = _clientDocument.getRoot();
    if (_root == null) {
      _root = new ClientElement("Styles");
    }
    // Look for piggyback
    ClientElement[] elePBs = _root.getElementsOfType(StyleLayerFile.PIGGYBACK);
    if (elePBs != null && elePBs.length > 0) {
      _piggyback = elePBs[0];
    } else {
      _piggyback = new ClientElement(StyleLayerFile.PIGGYBACK);
    }
      
  }
  
  
  public StyleLayerFile(String file) {  
    this(new File(file));
  }
  
  /**
   * Used for persisting an instance of this StyleLayer implementation.
   */
  public void save() {  
    // Populate the _clientDocument from the _root.
    super.save();
    FileOutputStream fis = null;
    try {
      // Save the compressed document
      fis = new FileOutputStream(_file);
      GZIPOutputStream gs = new GZIPOutputStream(fis);
      ObjectOutputStream oos = new ObjectOutputStream(gs);    
      oos.writeObject(_clientDocument);
      oos.flush();
      oos.close();
    } catch (IOException ioe)  {
      StyleManager.addError(Res.getString(Res.ERR_OPEN_FILE));
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
        }
      }
    }
  }  
  
}
