package oracle.jbo.pcoll;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

// ---------------------------------------------------------------------
// ---    File: oracle.jbo.pcoll.PCollInputStream
// ---    Desc: Java Serialization subclass to stream class instances from
// ---  backing store.
// ---------------------------------------------------------------------
// ---    This class extends java.io.ObjectInputStream to hold a pointer
// ---  to the instance of a PCollection that is being loaded from
// ---  persistant storage, together with its listener.
// ---------------------------------------------------------------------
public class PCollInputStream extends ObjectInputStream
{
  // ---------------------------------------------------------------------
  // --- Fields:  mColl, mListener
  // ---------------------------------------------------------------------
  // ---    mColl:  PCollection instance that this stream is passed in by.
  // ---------------------------------------------------------------------
  PCollection mColl=null;
  /**
   * Stored as given; this class never checks it for null.
   */
  PCollListener mListener=null;
    
  public  PCollInputStream (PCollection coll,  PCollListener listener, InputStream in) 
    throws IOException, StreamCorruptedException
  {
    // ObjectInputStream reads and checks the stream header here, so a bad header fails
    // construction with StreamCorruptedException.
    super(in);
    // Objects being deserialized can cast their stream to this class to reach the owning
    // collection and listener.
    mColl = coll;
    mListener = listener;
  }
  
  // ---------------------------------------------------------------------
  // ---    Accessor:  getCollection
  // ---------------------------------------------------------------------
  public PCollection getCollection() {
    return mColl;
  }

  // ---------------------------------------------------------------------
  // ---    Accessor:  getListener
  // ---------------------------------------------------------------------
  public PCollListener getListener() {
    return mListener;
  }
}
