/*
 * Command-line checker that runs XML files through the parser from MetaObjectManager.getParser()
 * and prints whether each one parses. main either checks one argument with parseXML or, given -r,
 * walks a directory tree through processRecursiveOption and parseDir. parseDir calls parseXML for
 * each file that XMLFilenameFilter accepts. parseXML first treats its argument as a file path and,
 * if that fails, as a dotted name found on the class path. Results and errors go to standard
 * output rather than being thrown.
 */
package oracle.jbo.server.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

import oracle.jbo.server.MetaObjectManager;
import oracle.xml.parser.v2.XMLParser;

import org.xml.sax.SAXParseException;

public class VerifyXML {  

  private FilenameFilter mFilenameFilter;
    
  /**
   * Accepts names ending in .xml and any entry that is a directory, so one listing gives parseDir
   * both the files to check and the subdirectories to descend into.
   */
  class XMLFilenameFilter implements FilenameFilter {
    
    XMLFilenameFilter() {        
    }
    
    public boolean accept(File dir, String name) {
      
      if (name.endsWith(".xml") || 
            new File(dir, name).isDirectory()) {
        return true;
      }
      return false;
    }  
    
    // END - inner class XMLFilenameFilter
  }
  
  
  public void parseXML(String xmlObjName) {
    InputStream xmlObj = null;

    try {
      xmlObj = new FileInputStream(xmlObjName);
    } 
    catch (FileNotFoundException exc) {
      System.out.println("Could not locate file : "+xmlObjName);
      System.out.println("Trying in the Class Path...");
      
      // Falls back to a class-path resource by turning dots into slashes and appending .xml, so
      // "package1.dept" becomes "/package1/dept.xml"; the leading slash makes getResourceAsStream
      // resolve from the class-path root instead of this class's package.
      String xmlFileName = "/" + 
                           xmlObjName.replace('.', '/') +
                           ".xml";
            
      xmlObj = this.getClass().getResourceAsStream(xmlFileName);
      
      if (xmlObj == null) {
        System.out.println("XML File Not found in the CLASSPATH.");
        // Returning here keeps the second try, and the finally that closes xmlObj, from running
        // without a stream.
        return;    
      }
      
      System.out.println("XML File found in the ClassPath");              
    }
    
    try {
      System.out.println("Validating: "+xmlObjName);
      XMLParser parser = (XMLParser)MetaObjectManager.getParser();
      parser.parse(xmlObj);

      System.out.println("     Valid: "+xmlObjName);              
    } 
    catch (SAXParseException ex) {
      System.out.println("---[ Error ]------------------------------------");
      System.out.println(xmlError(ex, xmlObjName));  
      System.out.println("------------------------------------------------");
    } 
    catch (Exception ex) {
      System.out.println("Error While Parsing XML File : "+ xmlObjName);
      System.out.println(ex.toString());
    }    
    finally {
      // Close failures are swallowed so they cannot hide the validation result already printed.
      try {
        xmlObj.close();
      }
      catch (IOException ex) {
      }
    }
  }

  
  /**
   * Creates the filter on first use and reuses that one instance for every later directory
   * listing.
   */
  public FilenameFilter getFilenameFilter() {    
    if (mFilenameFilter == null) {
      mFilenameFilter = new XMLFilenameFilter();
    }
    return mFilenameFilter;
  }
  
  
  private void parseDir(File searchDir, 
                        String objectPath) 
         throws Exception
    {    
    // File.list returns null when searchDir is not a readable directory, and the check below then
    // does nothing.
    String[] files = searchDir.list(getFilenameFilter());
    
    if (files != null && 
          files.length > 0) {
        
      File      subDir = null;
      String    absFileName = null;
        
      for (int i=0; i < files.length; i++) {          
        absFileName = searchDir.getAbsolutePath() + 
                      File.separator+ 
                      files[i];

        subDir = new File(absFileName);
        // Subdirectories are walked depth-first, and objectPath is passed down as received.
        if (subDir.isDirectory()) {
          parseDir(subDir, objectPath);
        }
        else {
          parseXML(absFileName);                   
        }
      }
    }
  }

  
  private void processRecursiveOption (String rootDir) {
      
    try {      
      if (rootDir == null) {
        // A missing directory argument means the current working directory.
        rootDir = ".";
      }        
      parseDir(new File(rootDir), null);
    } 
    catch (Exception ex) {
      System.out.println("Error While looking for XML Files ");
      System.out.println(ex.toString());
    }
  }

  
  private static void printUsage() {
    System.out.println("VerifyXML:Invalid Syntax");
    System.out.println("VerifyXML Usage: VerifyXML [options] XML-File-Name");
    System.out.println("options: ");
    System.out.println("\t -r Recurse subdirectories for all XML Files");
    System.out.println("\nExample: ");
    System.out.println("VerifyXML -r j:\\myprojects");
    System.out.println("VerifyXML j:\\myprojects\\package1\\dept.xml");
    System.out.println("VerifyXML package1.dept");
  }
  

  public static void main(String[] args) {
    
    if (args == null || args.length == 0) {
      printUsage();
      return;
    }

    VerifyXML vxml = new VerifyXML();
    // Only "-r", in any case, is recognised; any other argument starting with a dash prints usage
    // instead of being parsed as a file.
    if (args[0].charAt(0) == '-') {
      if (args[0].equalsIgnoreCase("-r")) {
        if (args.length > 1) {        
          vxml.processRecursiveOption(args[1]);
        }
        else {
          // look for XML files in the current directory.
          vxml.processRecursiveOption(null);
        }
      }
      else {        
        printUsage();
      }
    }
    else {
      vxml.parseXML(args[0]);
    }
  }
  
  
  private static String xmlError(SAXParseException ex, String file) {
    int line = ex.getLineNumber();
    int column = ex.getColumnNumber();
    String msg = ex.getMessage();

    StringBuilder user_msg = new StringBuilder();

    user_msg.append("XML parse error in file "+ file +"\n");
    user_msg.append("at line ").append(line);
    user_msg.append(", character ").append(column);
    user_msg.append("\n");
    user_msg.append(msg);

    return user_msg.toString();
  }
}
