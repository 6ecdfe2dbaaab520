/*
 * Holds the root of a ClientElement tree and moves it to and from an XML file. Reading builds the
 * tree with a SAX handler that keeps the chain of open elements in a fixed array. Writing prints a
 * UTF-8 declaration and asks the root to print itself recursively.
 */
package oracle.jbo.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A tree of ClientElements with XML file storage (client style definitions).
 */
public class ClientDocument implements Serializable
{
    private ClientElement mRoot;

    public ClientDocument()
    {
    }

    public ClientDocument(ClientElement root)
    {
        mRoot = root;
    }

    public ClientElement getRoot()
    {
        return mRoot;
    }

    public void setRoot(ClientElement root)
    {
        mRoot = root;
    }

    /**
     * Reads the document from an XML file; the root is null when the file cannot be read.
     */
    public void readXML(String path)
    {
        // Cleared first so a failed read never leaves an earlier document in place.
        mRoot = null;
        try
        {
            // stack[d] is the open element at depth d; nesting deeper than 256 overflows it, and
            // that exception is caught like any parse failure.
            final ClientElement[] stack = new ClientElement[256];
            // A one-slot array, because the anonymous handler can change a final array's contents
            // but not a local int.
            final int[] depth = {0};
            SAXParserFactory.newInstance().newSAXParser().parse(new File(path), new DefaultHandler()
            {
                public void startElement(String uri, String local, String qName, Attributes atts)
                {
                    ClientElement e = new ClientElement(qName);
                    for (int i = 0; i < atts.getLength(); i++)
                    {
                        e.addAttribute(atts.getQName(i), atts.getValue(i));
                    }
                    // The first element opened becomes the root.
                    if (depth[0] == 0)
                    {
                        mRoot = e;
                    }
                    else
                    {
                        // The parent is the element one level up, still open on the stack.
                        stack[depth[0] - 1].addChild(e);
                    }
                    // Pushes the new element so its own children attach to it.
                    stack[depth[0]++] = e;
                }

                public void endElement(String uri, String local, String qName)
                {
                    // Closing only pops; the element is already linked to its parent.
                    depth[0]--;
                }
            });
        }
        catch (Exception e)
        {
            // Drops any partial tree built before the failure.
            mRoot = null;
            Diagnostic.println("ClientDocument: cannot read " + path + ": " + e);
        }
    }

    public void writeXML(File file) throws IOException
    {
        // The writer encodes UTF-8 to match the declaration printed next.
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try
        {
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            if (mRoot != null)
            {
                // With no root the file holds only the declaration.
                mRoot.writeXML(out, "");
            }
        }
        finally
        {
            // Closing in finally releases the file even when writing throws.
            out.close();
        }
    }
}
