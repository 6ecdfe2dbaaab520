package oracle.apps.fnd.common;

import javax.swing.tree.DefaultMutableTreeNode;

//----------------------------------------------------------------------
/*

DESCRIPTION
public class FunctionObj represents every node in the
navigator tree. It extends javax.swing.tree.DefaultMutableTreeNode
so it can be inserted, deleted, imported, or exported to the
navigator tree just like a swing DefaultMutableTreeNode.

Each FunctionObj has a userObject. javax.swing.tree.DefaultMutableTreeNode
requires the userObject be a string to display.
A FunctionObj may have an associated userObject(String), the userObject must
be some "printable object"(override toString method if necessary)
so DefaultMutableTreeNode can display. But later on, a FunctionObj can set
its userObject to something else, e.g. NLS prompt of one of its child
if it's appropriate.

NOTES
a FunctionObj can have a submenu. ie. be a submenu node.
*/
//----------------------------------------------------------------------

public class FunctionObj extends DefaultMutableTreeNode
{
public static final String RCS_ID="$Header: FunctionObj.java 115.26 2003/02/14 17:43:49 asmith ship $";
public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  // -1 unless navigator assigns it as a value
  private int     mMenuId = -1;
  private int     mSeq;
  private int     mSubMenuId =-1;
  private int     mFuncId =-1;
  private String  mDescription;
  private String  mPrompt;
  private String  mType;
  private String  mWebHtmlCall;
  private String  mWebHost;
  private String  mWebAgent;
  private String  mWebIcon;
  private String  mFunctionName;
  private String  mParameters;
  private int     mLevel;
  /**
   * -1 means unknown; see getNumOfOccurrence().
   */
  private int     mNumOfOccurrence = -1;

  // This means clock on it will display something on NavigatorPanel
  private boolean mDisplay=true;

  private FunctionObj   m_nextDupSubMenu;
  private FunctionObj   m_nextDupFunc;

  private String mNodeType = "U";//FunctionObj type: U unknown, M submenu, F function
  private String  m_grantFlag;
  private String  m_maintenanceModeSupport;

   // ------------------------------------------------------------------
   // Methods
   // ------------------------------------------------------------------
  // constructors
  FunctionObj()
  {
  }

  //constructor that has exactly one argument of type Object
  //just like the Object in super(Object) to display
   FunctionObj(Object item)
   {
      super(item);
      mPrompt = (String)item;
   }

   //use this to build top level root node(s)
   FunctionObj(int subMenuId)
   {
      // Root nodes carry the Integer id as their user object. An id of -1 makes the node a
      // function ("F"), and any other id makes it a submenu ("M").
      super(new Integer(subMenuId) );
      if(subMenuId == -1)
         mNodeType = "F";
      else
         mNodeType = "M";
      mSubMenuId = subMenuId;
   }
   FunctionObj(int subMenuId, String prompt)
   {
      super(new Integer(subMenuId) );
      if(subMenuId == -1)
         mNodeType = "F";
      else
         mNodeType = "M";
      mSubMenuId = subMenuId;
      mPrompt = prompt;
   }

  // use this to build others
  public FunctionObj(int menuId, int seq, int subMenuId, int funcId,
                      String description, String prompt)
   {
      // Here the userObj displayed on the tree will be the prompt with
      // the funcId/subMenuId right after the prompt,
      // so user can easily differentiate between the nodes with the same prompt.
      super(prompt+"("+ (subMenuId + funcId + 1) +")");
      // The label given to super is prompt followed by (subMenuId + funcId + 1). For a function,
      // subMenuId is -1, so the label shows funcId: prompt "Orders" with funcId 42 gives
      // "Orders(42)". A submenu with funcId -1 shows its subMenuId.
      if(subMenuId == -1)
         mNodeType = "F";
      else
         mNodeType = "M";
      mDescription = description;
      mMenuId = menuId;
      mSeq = seq;
      mSubMenuId = subMenuId;
      mFuncId = funcId;
      mPrompt = prompt;
   }

   //use this to build others
   public FunctionObj(int menuId, int seq, int subMenuId, int funcId,
                       String description, String prompt,
                       String webHtmlCall, String webIcon,
                       String webHost, String webAgent, String type,
                       String functionName, String parameters, String grantFlag)
   {
      // Here the userObj displayed on the tree will be the prompt with
      // the funcId/subMenuId right after the prompt,
      // so user can easily differentiate between the nodes with the same prompt.
      super(prompt+"("+ (subMenuId + funcId + 1) +")");
      if(subMenuId == -1)
         mNodeType = "F";
      else
         mNodeType = "M";
      mDescription = description;
      mMenuId = menuId;
      mSeq = seq;
      mSubMenuId = subMenuId;
      mFuncId = funcId;
      mPrompt = prompt;
      mWebHtmlCall = webHtmlCall;
      mWebIcon = webIcon;
      mWebHost = webHost;
      mWebAgent = webAgent;
      mFunctionName = functionName;
      mParameters = parameters;
      mType = type;
      m_grantFlag = grantFlag;
   }

   // use this to build duplicated function node
   // with the given occurrence shown after the prompt
   public FunctionObj (int menuId, int seq, int subMenuId, int funcId,
                       String description, String prompt, int occurrence, String nodetype)
   {
      // Duplicate nodes show the occurrence number instead of an id, and take the node type
      // exactly as passed.
      super(prompt+"("+ (occurrence)+")");
      mNodeType = nodetype;
      mDescription = description;
      mMenuId = menuId;
      mSeq = seq;
      mSubMenuId = subMenuId;
      mFuncId = funcId;
      mPrompt = prompt;
   }

   //set the nextDupNode
   void setNextDupNode( FunctionObj dupObj )
   {
      FunctionObj current;
      // A submenu node (M or BM) with the same submenu id is linked on the submenu duplicate
      // chain. Anything else goes on the function chain. Either way the node is appended at the
      // tail, so chain order is insertion order.
      if( mNodeType.equals("M") || mNodeType.equals("BM") )
      {
         if( dupObj.getSubmenuId() == mSubMenuId )
         {

            for( current=this; current.m_nextDupSubMenu!=null ; )
            {
               current = current.m_nextDupSubMenu;
            }
            current.m_nextDupSubMenu = dupObj;
            return;
         }
      }
      for( current=this; current.m_nextDupFunc!=null ; )
      {
                current = current.m_nextDupFunc;
      }
      current.m_nextDupFunc = dupObj;
   }


   //get the next Dup Sub Menu
   FunctionObj getNextDupSubMenu()
   {
      return m_nextDupSubMenu;
   }

   //get the next Dup Function
   FunctionObj getNextDupFunc()
   {
      return m_nextDupFunc;
   }

   //get the node type
   public String getNodeType()
   {
      return mNodeType;
   }

   void insert (FunctionObj aChild, int index)
   {
      //get the last node
      FunctionObj current, dupClone;
      // The child is added here, then a clone is added under every duplicate of this node along
      // m_nextDupSubMenu. Each clone is linked to the previous copy's duplicate chain, so remove()
      // can later reach every copy.
      simpleInsert( aChild );
      for( current=this; current.m_nextDupSubMenu!=null ; )
      {
         dupClone = (FunctionObj)aChild.clone();
         aChild.setNextDupNode( dupClone );
         current.m_nextDupSubMenu.simpleInsert( dupClone );
         current = current.m_nextDupSubMenu;
         aChild = dupClone;
      }
   }

   private void simpleInsert( FunctionObj aChild )
   {
      // BF nodes take no children, so inserts into them are ignored without an error.
      if( !mNodeType.equals("BF") )
         super.insert( aChild, this.getChildCount() );
   }

   void remove (FunctionObj aChild, String nodetype)
   {
      // This detaches aChild and every node on its duplicate chain: the function chain for "F",
      // the submenu chain otherwise. The chain links themselves are left in place.
      aChild.removeFromParent();
      FunctionObj current;
      if( nodetype.equals("F") )
      {

         for ( current=aChild; current.m_nextDupFunc!=null ; )
         {
            current.m_nextDupFunc.removeFromParent();
            current = current.m_nextDupFunc;
         }
      }
      else
      {
         for ( current=aChild; current.m_nextDupSubMenu!=null ; )
         {
            current.m_nextDupSubMenu.removeFromParent();
            current = current.m_nextDupSubMenu;
         }
      }
   }

   void setFuncDefInfo( String icon, String webHtml, String host,
                   String agent, String type,
                   String functionName, String parameters,
                   String funcMaintenanceModeSupport)
   {
      mType = type;
      mWebHost = host;
      mWebAgent = agent;
      mWebHtmlCall = webHtml;
      mWebIcon = icon;
      mFunctionName = functionName;
      mParameters = parameters;
      m_maintenanceModeSupport = funcMaintenanceModeSupport;
   }

   public String getFuncDefInfo()
   {
      // Null fields appear as "null" in this dump.
      String temp = "Dump of FunctionObj:\n\t";
      temp += "MenuId:  "+mMenuId+"\n\t";
      temp += "SubMenuId:  "+mSubMenuId+"\n\t";
      temp += "FuncId:  "+mFuncId+"\n\t";
      temp += "Description:  "+mDescription+"\n\t";
      temp += "Prompt:  "+mPrompt+"\n\t";
      temp += "WebHost:  "+mWebHost+"\n\t";
      temp += "WebAgent:  "+mWebAgent+"\n\t";
      temp += "WebHtmlCall:  "+mWebHtmlCall+"\n\t";
      temp += "WebIcon:  "+mWebIcon+"\n\t";
      temp += "FunctionName:  "+mFunctionName+"\n\t";
      temp += "Parameters:  "+mParameters+"\n\t";
      temp += "MaintenanceModeSupport:  "+m_maintenanceModeSupport+"\n\t";
      return temp;
   }

   void setCall( String call )
   {
      mWebHtmlCall = call;
   }

   void setIcon( String icon )
   {
      mWebIcon = icon;
   }

   public String getType()
   {
      return mType;
   }

   void setType( String type )
   {
      mType = type;
   }

   public String getHost()
   {
      return mWebHost;
   }

   public void setHost( String host )
   {
      mWebHost = host;
   }

   public String getAgent()
   {
      return mWebAgent;
   }

   public void setAgent( String agent )
   {
      mWebAgent = agent;
   }

   public String getCall()
   {
      return mWebHtmlCall;
   }

   public String getIcon()
   {
      return mWebIcon;
   }

   public int getFuncId()
   {
      return mFuncId;
   }

   public void setFuncId( int funcid )
   {
      mFuncId = funcid;
   }

   public int getSubmenuId()
   {
      return mSubMenuId;
   }

   public int getMenuId()
   {
      return mMenuId;
   }

   void setMenuId( int menuid )
   {
      mMenuId = menuid;
   }

   //Level attribute
   public int getLevel()
   {
      return mLevel;
   }

   void setLevel( int level )
   {
      mLevel = level;
   }

   public String getDescription()
   {
     // Without a description, the display label is returned instead, e.g. "Orders(42)".
     if(mDescription != null)
       return mDescription;
       //
       // No description for this FunctionObj. So return toString() of UserObject
       //
     if( getUserObject()!=null )
       return getUserObject().toString();
       // Guess we have to return null
     return null;
   }

   void setDescription( String desc )
   {
      mDescription = desc;
   }

   void setSeq( int seq )
   {
      mSeq = seq;
   }

   public String getPrompt()
   {
      return mPrompt;
   }

   public void setPrompt( String prompt )
   {
      mPrompt = prompt;
   }

   void setDisplay( boolean displayIt )
   {
      mDisplay = displayIt;
   }

   // currently this is called to render proper displayname
   public boolean getDisplay()
   {
      return mDisplay;
   }

   public String getFunctionName()
   {
      return mFunctionName;
   }

   public void setFunctionName(String functionName)
   {
      mFunctionName = functionName;
   }
   //
   // lazy load, number of occurrence
   //
   void setNumOfOccurrence(int occ)
   {
     mNumOfOccurrence = occ;
   }
   int getNumOfOccurrence()
   {
     // -1 means not yet set. The count is the number of nodes after this one on its duplicate
     // chain, not counting this node. It is not stored, so it is recounted on each call. Node
     // types other than F, BF, M and BM give 0.
     if(mNumOfOccurrence != -1)
       return mNumOfOccurrence;

     int count = 0;
     if( getNodeType().equals("F") || getNodeType().equals("BF"))
       {
     for (FunctionObj current = this;
         (current = current.getNextDupFunc()) != null; )
       count++;
       }
     else if(getNodeType().equals("M") || getNodeType().equals("BM"))
       {
     for (FunctionObj current = this;
         (current = current.getNextDupSubMenu()) != null; )
       count++;
       }
     return count;
   }

   public String getGrantFlag()
   {
      return m_grantFlag;
   }

   public void setGrantFlag(String grantFlag)
   {
      m_grantFlag = grantFlag;
   }

   public String getParameters()
   {
      return mParameters;
   }

   public void setParameters(String parameters)
   {
      mParameters = parameters;
   }

   String getMaintenanceModeSupport()
   {
     return m_maintenanceModeSupport;
   }

   void setMaintenanceModeSupport(String maintenanceModeSupport)
   {
     m_maintenanceModeSupport = maintenanceModeSupport;
   }
}
