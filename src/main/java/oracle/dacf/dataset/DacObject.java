package oracle.dacf.dataset;

import java.util.Vector;

import oracle.dacf.util.ItemNameTokenizer;

/**
 * The base class of Dac objects.
 */
public abstract class DacObject implements Cloneable
{
  /*-----------------------------------------------------------------------
   * S T A T I C   V A R I A B L E S
   *-----------------------------------------------------------------------
   */

  /**
   * ITEMNAME_DELIMITER is used to separate itemPaths when accessing 
   * DacObjects.
   */
  public static final String ITEMNAME_DELIMITER = "/";

  /**
   * The Initial number of children
   */
  protected static final int INITIAL_CAPACITY = 3;

  /**
   * The number of DacObject clones created. 
   */
  private static int cloneCount;

  /**
   * The number of names generated for DacObject instances. 
   */
  private static int _sNameCounter;

  /**
   * True to enable debug messages.
   */
  private static final boolean _DEBUG = true;

  /*-----------------------------------------------------------------------
   * I N S T A N C E  V A R I A B L E S
   *-----------------------------------------------------------------------
   */

  /**
   * A vector containing the children of this object.
   */
  private Vector    _children;

  /**
   * The object's name
   */
  private String _name;

  /**
   * The parent of this object.
   */
  private DacObject _parent;


  /*-----------------------------------------------------------------------
   * C L A S S   M E T H O D S
   *-----------------------------------------------------------------------
   */
  
  /**
   * Initialize the Names Counter and the Clone Counter.
   */
  static
  {
    _sNameCounter = 0;
    cloneCount    = 0;
  }
  
  /*-----------------------------------------------------------------------
   * I N S T A N C E   M E T H O D S
   *-----------------------------------------------------------------------
   */

  /**
   * Default Constructor
   */
  protected DacObject()
  {
    // A null name makes setName generate one.
    this(null, null, null);
  }

  /**
   * Constructor of a DacObject with a given name.
   * 
   * @param name             name of this DacObject.
   */
  protected DacObject(String name)
  {
    this(name, null, null);
  }

  /**
   * Constructor of a DacObject for the dac variations.
   * 
   * @param name             name of this DacObject.
   * @param parent           parent of this DacObject
   * @param children         the potential children of this DacObject.
   */
  protected DacObject(String name, DacObject parent, DacObject[] children)
  {
    // Initialize attributes
    _children = new Vector(INITIAL_CAPACITY);

    // Set specified name, parent and chldren
    setName(name);
    setParent(parent);
    setChildren(children);
  }
  /**
   *  Returns a copy of this Dac whose children are cloned as well.
   *  instance variables are from the subclass should also be copied.
   *
   *  @return          the copy
   */
  public synchronized Object clone()
  {
    String   cloneName  = genCloneName();
    Object   object     = null;
    DacObject obj        = null;
    
    try 
    {
      // Snapshot taken before super.clone(); the loop below walks this array, not the Vector the
      // copy briefly shares.
      DacObject[] children      = getChildren();
      DacObject parent       = getParent();

      // super.clone() is shallow, so the copy starts out sharing this object's _children Vector
      // and parent. The fresh Vector assigned next keeps added clones out of the original's list.
      // The copy keeps the same parent reference but is not in that parent's children.
      obj = (DacObject)super.clone();
      obj.setName(cloneName);

      // a new Vector of children is created
      obj._children = new Vector(INITIAL_CAPACITY);
                      
      // Each child is deep-copied through its own clone(). addChild then re-parents the child copy
      // to the new object, so the copied subtree mirrors this one.
      for (int i=0; i < children.length; i++)
        obj.addChild((DacObject)children[i].clone());
      
      object = obj;
    } 
    catch (CloneNotSupportedException e) 
    {
      // Should never get here.  (We know that Object.clone() is supported)
      object = obj;
    }

    return object;
  }

  /**
   *  Generates a unique name for a Dac instance.  (the counter is included)
   *
   */
  protected String genCloneName()
  {
    // Strips any dotted prefix and appends the shared counter, e.g. "a.b.Emp" with the counter at
    // 3 gives "Emp_4". Cloning "Emp_4" later gives "Emp_4_5", so suffixes accumulate.
    String cloneName = getName();
    
    if (cloneName.lastIndexOf(".") != -1)
    {
      cloneName = cloneName.substring(cloneName.lastIndexOf(".")+1);
    }
    
    int count;
    synchronized (DacObject.class)
    {
      count = ++cloneCount;
    }
    return cloneName+"_"+ count;
  }

  /**
   * Return the name of this DacObject object.
   *
   * @return           the name of this DacObject object.
   */
  public String getName()
  {
    return _name;
  }

  /**
   * Set the name of this DacObject object.
   *
   * @param name       the name of this DacObject object.
   */
  public void setName(String name)
  { 
    // _name is assigned only here, so getName never returns null.
    _name = (name == null) ? generateName() : name;
  }

  /**
   * Returns the item with the specified path
   *
   * @param path
   */
  protected DacObject findDescendant(String path)
  {
    // The first token selects a direct child and the rest of the path is resolved recursively from
    // it. With no token this object itself is returned. A missing child at any level yields null.
    DacObject item = this;
    ItemNameTokenizer tokens =  new ItemNameTokenizer(path);

    String token     =   tokens.next();
    String remaining = tokens.peekAll();

    if (token != null)
    {
      item = getChild(token);
      if ((item != null)  && (remaining != null))
      {
        item = item.findDescendant(remaining);
      }
    }
    return item;
  }

  /**
   * Returns the path prefix built from the names of the ancestors,
   * separated by ITEMNAME_DELIMITER.
   */
  protected String getPrefix()
  {
    // Ancestor names only, each preceded by the delimiter, excluding this object's own name. For
    // root "R" with child "A" holding "B", B gives "/R/A". A root gives "".
    String prefix = "";      
    DacObject parent  = getParent();

    if (parent != null)
      prefix = parent.getPrefix() + ITEMNAME_DELIMITER + 
                                    parent.getName() ;

    return prefix;
  }

  /**
   * Return the parent of this DacObject object.
   *
   * @return           the parent of this DacObject object.
   */
  protected DacObject getParent()
  {
    return _parent;
  }

  /**
   * Set the parent of this DacObject object.
   *
   * @param parent     the parent of this DacObject object.
   */
  protected void setParent(DacObject parent)
  {
    _parent = parent;
  }

  /**
   * Return the children of this DacObject object.
   *
   * @return           the children of this DacObject object.
   */
  protected DacObject[] getChildren()
  {
    // Copies under the Vector's lock, so callers iterate a snapshot that later adds or removes do
    // not change.
    Vector       childList = _children;
    DacObject[] children;

    synchronized (childList)
    {
      children = new DacObject[childList.size()];
      childList.copyInto(children);
    }
    return children;
  }

  /**
   * Unlike getChild, an absent name throws IllegalArgumentException instead of returning null. The
   * index refers to the snapshot taken here.
   */
  protected int getChildIndex(String name)
  {
    int index = -1;
    DacObject[] chillen = getChildren();
    for (int i = 0; i < chillen.length; i++)
    {
      if (chillen[i].getName().equals(name))
      {
        index = i;
        break;
      }
    }
    if (index >= 0)
    {
      return index;
    }
    else
    {
      throw new IllegalArgumentException("Unable to find child " + name);
    }
  }


  /** 
   * Set the current children with the specified DacObjects.
   *
   * @param children  the DacObjects.
   */
  protected void setChildren(DacObject[] children)
  {
    // A null array leaves the current children untouched. Otherwise they are replaced by the given
    // objects as they are: their parents are not set and duplicates are kept.
    if (children != null)
    {
       removeChildren();

       synchronized (_children)
       {
         for (int i = 0; i < children.length; i++)
         {
          _children.addElement(children[i]);
         }
       }
    }
  }

  /**
   * Reove all children DacObjects
   */
  protected void removeChildren()
  {
    // Current children lose their parent link before the list is cleared.
    DacObject[] curChillen = getChildren();
    
    for (int i = 0; i < curChillen.length; i++)
      curChillen[i].setParent(null);

    _children.removeAllElements();
  }

  /**
   * Return the number of children DacObjects object contained by this DacObject
   * object. 
   *
   * @return           the no. of children DacObjects object contained by this DacObject object.
   */
  protected int getNumOfChildren()
  {
    return _children.size();
  }

  /**
   * Return the children DacObject with the specified name.
   *
   * @param name       the name of the DacObject to be returned.
   * @return           the first DacObject encountered with the specified name.
   */
  protected DacObject getChild(String name)
  {
    DacObject[] children = getChildren();
    DacObject   child    = null;

    for (int i = 0; i < children.length; i++)
    {
      // The name must not be null. The first child with a matching name wins.
      if (name.equals(children[i].getName()))
      {
        child = children[i];
        break;
      }
    }

    return child;
  }

  /**
   * Insert the given DacObject as a child of this DacObject
   * @param child      the DacObject to be added as a child of this DacObject
   *                   object.
   */
  protected void addChild(DacObject child)
  {
    // A null child is ignored. A child with a parent is first removed from it, so an object sits
    // under one parent at a time. Re-adding an existing child moves it to the end.
    if (child != null)
    {
      DacObject oldParent = child.getParent();

      if (oldParent != null)
        oldParent.removeChild(child);

      child.setParent(this);
      _children.addElement(child);
    }
  }

  /**
   * Insert the given DacObject as a child of this DacObject
   * @param child      the DacObject to be added as a child of this DacObject
   *                   object.
   * @param index      the position to insert the child DacObject.
   */
  protected void insertChildAt(DacObject child, int index)
  {
    if (child != null)
    {
      DacObject oldParent = child.getParent();

      if (oldParent != null)
        oldParent.removeChild(child);

      child.setParent(this);
      // The index must lie in 0..size, or Vector throws. This happens only after the child has
      // already left its old parent and been given this one.
      _children.insertElementAt(child, index);
    }
  }

  /**
   * Remove the given DacObject from this DacObject.
   * @param child      the child DacObject to be removed.
   */
  protected void removeChild(DacObject child)
  {
    if (child != null)
    {
      // Removes the first equal element. The parent is cleared even if the child was not in this
      // list.
      _children.removeElement(child);
      child.setParent(null);
    }
  }

  /**
   * Generate a name which would be unique to this Dac
   */
  static synchronized String generateName()
  {
    // Synchronized on the class, since the counter is shared by all instances. The first name is
    // "Dac__0".
    return "Dac__" + _sNameCounter++;
  }

  /**
   * Print a debug message
   * @param message    the debug message to be printed.
   */
  private void _debug(String message)
  {
    if (_DEBUG)
      System.out.println("DacObject: " + message);
  }

}
