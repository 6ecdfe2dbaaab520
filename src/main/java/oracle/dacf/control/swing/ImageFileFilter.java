package oracle.dacf.control.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

//  ===========================================================================
//  CLASS:	ImageFileFilter
//
//  DESCRIPTION: 
//  An implementation of the FileFilter class that accepts directories and
//	files with a "gif" or "jpeg" extension.
//
//	METHODS:
//	accept()
//	getDescription()
//  ===========================================================================

class ImageFileFilter extends FileFilter {
	private String _imageFileExt = Res.getString(Res.IMAGE_CONTROL_IMAGE_FILE_EXT);
	
	public ImageFileFilter() {
	}
	
	public boolean accept(File f)
	{
		if (f.isDirectory())
			return true;
			
		if (!_isImageFile(_getExtension(f)))
			return false;
            
        return true;
	}
	
	public String getDescription()
	{
		return _imageFileExt;
	}
	
	private String _getExtension(File f)
	{
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');
		
		// "Photo.GIF" gives "gif". ".gif" (dot first) and "a." (dot last) give null, so both are
		// rejected.
		if ((i > 0) && (i < s.length()-1))
			ext = s.substring(i+1).toLowerCase();
		
		return ext;
	}
	
	private boolean _isImageFile(String s)
	{	
		// Only the exact extensions "gif" and "jpeg" pass. A null extension is rejected.
		if ((s != null) && (s.equals("gif") || (s.equals("jpeg"))))
			return true;
			
		return false;
	}
}
