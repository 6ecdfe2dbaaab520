package oracle.apps.fnd.common;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.apps.fnd.cache.AppsCache;

/**
 * The object which describes the context of a user
 * traversing a function tree (the resp menu)
 *
 * A function tree can be hierarchical. A function
 * is selected for a particular context. A context
 * can be a user's Home page, a user's responsibility
 * menu. A context is identified by a function tree.
 */
public class MenuContext
{
  public static final String RCS_ID="$Header: MenuContext.java 115.17 2002/10/14 12:58:31 devuser1 ship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion
    (RCS_ID, "oracle.apps.fnd.common");

  /**
   * Static caches shared by every instance. This one maps the key from buildKey to the
   * breadth-first node array of that tree, and s_indexTable maps each node back to its position in
   * the array.
   */
  private static AppsCache s_treeTable = new AppsCache();
  private static AppsCache s_indexTable = new AppsCache();

  private FunctionManager m_fm;
  private WebAppsContext m_ctx;
  private int m_respID;
  private int m_appID;
  private String m_treeTableKey;
  private FunctionObj m_selectedFunction;
  private FunctionObj m_mainMenu;
  private FunctionObj m_root;


  //--------------------------public section--------------------------------------------------------

  public MenuContext(FunctionManager fm)
  {
    // Throws IllegalArgumentException for a null FunctionManager, so a constructed context always
    // has a tree and a cache key.
    init(fm);
  }

  /**
   * String equivalent of the menu context
   */
  public String toString()
  {
    // sanity checks
    FunctionObj selected = m_selectedFunction;
    if (selected == null) return null;
    FunctionObj mainMenu = m_mainMenu;
    if (mainMenu == null) return null;
    // Must run before the index lookups below, because s_indexTable is filled only when
    // getNodeArray builds the node array.
    FunctionObj[] nodePool = getNodeArray();
    if (nodePool == null) return null;

    // get reversed index from cache
    Integer i = (Integer)s_indexTable.get(selected, m_ctx);
    if (i == null) return null;
      else
        i = new Integer(i.intValue());
    Integer m = (Integer)s_indexTable.get(mainMenu, m_ctx);
    if (m == null) return null;
      else
        m = new Integer(m.intValue());

    // build context text
    StringBuffer sb = new StringBuffer(""+i);
    sb.append("_");
    sb.append(m);
    return sb.toString();
  }

  /**
   * Getter method
   */
  public FunctionObj getSelectedFunction()
  {
    return m_selectedFunction;
  }

  /**
   * Setter method
   */
  public void setSelectedFunction(FunctionObj function)
  {
    // The main menu is guessed only while none is set, so later calls keep the first guess or an
    // explicit setMainMenu value.
    m_selectedFunction = function;

    // guess the menu context
    // the nearest HOMEPAGE ancestor of the selectedFunction is taken
    // if none found, use the root node
    if ((m_selectedFunction != null) && (m_mainMenu == null))
    {
      FunctionObj p = function;
      while (((p != null) && (! "HOMEPAGE".equalsIgnoreCase(p.getType())))) p = (FunctionObj)p.getParent();
      // With no HOMEPAGE ancestor, the root of the selected node's tree becomes the main menu.
      if (p == null)
        // context-less or wrong context
        m_mainMenu = (FunctionObj)m_selectedFunction.getRoot();
      else
        m_mainMenu = p;
    }
  }

  /**
   * Getter method
   */
  public FunctionObj getMainMenu()
  {
    return m_mainMenu;
  }

  /**
   * Setter method
   */
  public void setMainMenu(FunctionObj mainMenu)
  {
    m_mainMenu = mainMenu;
  }

  /**
   * Builds and returns the menu path leading to the current selected function
   */
  public FunctionObj[] getSelectedMenuPath()
  {
    FunctionObj selected = m_selectedFunction;
    if (selected == null) return null;
    FunctionObj mainMenu = m_mainMenu;
    // determine length of path
    int count = 0;
    DefaultMutableTreeNode node = selected;
    // Counts the nodes from the selected node up to and including the main menu. If the main menu
    // is null or not an ancestor, the walk continues to the tree root.
    while (node != null)
    {
      count++;
      if (node == mainMenu) break;
      node = (FunctionObj)node.getParent();
    }
    // build menu path
    FunctionObj[] path = new FunctionObj[count];
    node = selected;
    for (int i=0; i<path.length; i++)
    {
      // Filled from the end so path[0] is the topmost node, e.g. main menu M, submenu S and
      // selected F give {M, S, F}.
      path[path.length- (i+1)] = (FunctionObj)node;
      node = (FunctionObj)node.getParent();
    }
    return path;
  }

  /**
   * Guesses the menu context of the given root function.
   * The guessed context is constructed fresh.
   * If an instance of the given root function is an ancestor of the current
   * context node, that instance is used; else the first instance is used.
   */
  public MenuContext guessMenuContext(int rootFunctionId)
  {
    // an anchor is needed as the selectedFunction may be NULL
    DefaultMutableTreeNode anchor = m_selectedFunction;
    // if no function is selected, pick the leftmost leaf-node as anchor
    if (anchor == null)
      anchor = (FunctionObj)m_root.getFirstLeaf();

    FunctionObj[] rootFunctions;
    // determine size of array
    FunctionObj rootFunction = m_fm.getFunctionObj(rootFunctionId);
    int count = 0;
    FunctionObj iterator = rootFunction;
    // Counts every instance of the function by following the duplicate chain. An unknown id gives
    // a null head and a count of zero.
    while (iterator != null)
    {
      count++;
      iterator = iterator.getNextDupFunc();
    }
    // prepare array
    rootFunctions = new FunctionObj[count];
    iterator = rootFunction;
    for (int i=0; i<rootFunctions.length; i++)
    {
      // Stored in reverse, so the last instance of the chain is tested first and the chain head
      // last.
      rootFunctions[rootFunctions.length - (i+1)] = iterator;
      iterator = iterator.getNextDupFunc();
    }
    // roll up to ancestors from the anchor
    DefaultMutableTreeNode node = anchor;
    while (node != null)
    {
      // check if the current ancestor lies under one of the root function instances
      for (int i=0; i<rootFunctions.length; i++)
      {
        // Per DefaultMutableTreeNode, this is true when node is this instance or one of its
        // descendants. Walking up from the anchor, the nearest matching node wins.
        if (rootFunctions[i].isNodeDescendant(node))
        {
          MenuContext newContext = new MenuContext(m_fm);
          newContext.setSelectedFunction(rootFunctions[i]);
          return newContext;
        }
      }
      node = (FunctionObj)node.getParent();
    }
    // no ancestor of the anchor matched, use the root function itself
    if (rootFunction == null) return null;
    MenuContext newContext = new MenuContext(m_fm);
    newContext.setSelectedFunction(rootFunction);
    return newContext;
  }


  /*****************************************public info*********************************************/

  /**
   * Given a String e.g. generate by toString() method, this method
   * generates a corresponding menucontext.
   * @return Returns corresponding MenuContext, or null if wrong String
   */
  public static MenuContext parseMenuContext(String menuContextString, FunctionManager fm)
  {
    // Expects the toString format. A missing part throws NoSuchElementException and a non-number
    // throws NumberFormatException; neither is caught.
    StringTokenizer st = new StringTokenizer(menuContextString, "_");
    int selectedFuncIndex = Integer.parseInt(st.nextToken());
    int mainMenuIndex = Integer.parseInt(st.nextToken());
    MenuContext mc = new MenuContext(fm);
    // Indexes refer to the breadth-first array for this responsibility, application, language,
    // security group and database. A string is only meaningful under the same key.
    FunctionObj[] nodeArray = mc.getNodeArray();
    if (nodeArray == null) return null;

    if (selectedFuncIndex >= nodeArray.length) return null;
    if (mainMenuIndex >= nodeArray.length) return null;

    // selectedFunction
    FunctionObj selectedFunc = nodeArray[selectedFuncIndex];
    if (selectedFunc == null) return null;
    else
      mc.setSelectedFunction(selectedFunc);

    // mainMenu
    FunctionObj mainMenu = nodeArray[mainMenuIndex];
    if (mainMenu == null) return null;
    else
      mc.setMainMenu(mainMenu);

    return mc;
  }

  //--------------------------private section-------------------------------------------------------

  private void init(FunctionManager fm)
  {
    if (fm == null) throw new IllegalArgumentException("NULL FunctionManager");
    m_fm = fm;
    m_ctx = fm.getContext();
    m_respID = m_fm.getRespId();
    m_appID = m_fm.getAppId();
    m_root = fm.getRespTree(m_respID, m_appID);
    m_treeTableKey = buildKey(m_respID, m_appID);
  }

  // Return a collection of function tree nodes for the current key
  // if there's anything in the cache,
  // otherwise, it traverses the function tree for the
  // specific responsibility,
  // and add them to cache.
  private FunctionObj[] getNodeArray()
  {
    // One array per cache key. Building it also records every node's index in s_indexTable.
    FunctionObj[] nodePool = (FunctionObj[])s_treeTable.get(
                                                            m_treeTableKey, m_ctx);
    if (nodePool != null)
      return nodePool;

    // initialize the node pool
    Enumeration everyNodes = m_root.breadthFirstEnumeration();

    // collect every nodes
    Vector v = new Vector();
    while (everyNodes.hasMoreElements())
    {
      FunctionObj node = (FunctionObj)everyNodes.nextElement();
      v.addElement(node);
    }

    // With no nodes, null is returned and nothing is cached.
    if (!v.isEmpty())
    {
      // edit node pool
      nodePool = new FunctionObj[v.size()];
      for (int i=0; i < nodePool.length; i++)
      {
        FunctionObj node = (FunctionObj)v.elementAt(i);
        // reversed linkage
        nodePool[i] = node;
        s_indexTable.put(node, new Integer(i), m_ctx);
      }
      s_treeTable.put(m_treeTableKey, nodePool, m_ctx);
    }
    return nodePool;
  }


  /**
   * Shows debugging info
   */
  private static void debug(String msg)
  {
    System.out.println("[DEBUG] " + msg);
  }

  /**
   * Creates a cache key based on user scope
   * @param respId Resp ID
   * @param appId App ID
   * @return A cache key text
   */
  private String buildKey(int respId, int appId)
  {
    String language = null;
    String security = null;
    String database = null;

    if(m_ctx != null)
    {
      if(m_ctx.getEnvStore() != null)
      {
        language = m_ctx.getEnvStore().getEnv("DISPLAY_LANGUAGE");
        security = m_ctx.getEnvStore().getEnv("SECURITY_GROUP_ID");
        database = m_ctx.getEnvStore().getEnv("TWO_TASK");
      }
    }

    if(language == null)
    {
      // Defaults to "US" when no display language is available. Security group and database stay
      // null.
      language = "US";
    }

    // Tab-separated key. For example, resp 50 and app 0 with no environment give
    // "50\t0\tUS\tnull\tnull", because a null String is appended as "null".
    StringBuffer buf = new StringBuffer();
    buf.append(respId).append("\t");
    buf.append(appId).append("\t");
    buf.append(language).append("\t");
    buf.append(security).append("\t");
    buf.append(database);

    return buf.toString();
  }
} // MenuContext
