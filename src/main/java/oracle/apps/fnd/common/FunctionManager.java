/*
 * Builds and caches the menu tree of one responsibility. It finds the responsibility's menu id,
 * then reads that menu's entries in entry-sequence order and recurses into each submenu entry,
 * while function entries become leaves. During the build a table maps each function id to its
 * first node, and later nodes for the same function are passed to setNextDupNode on that first
 * node. The tree and table are rebuilt only when another responsibility/application pair is asked
 * for. The public lookups go through getRespTree with the context's current ids, so a change of
 * responsibility is picked up on the next call.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.apps.fnd.functionSecurity.Function;
import oracle.apps.fnd.functionSecurity.FunctionSecurity;
import oracle.apps.fnd.util.JDBC;

/**
 * The functions of the current responsibility of a web context: the tree of
 * its menu (FND_RESPONSIBILITY, FND_MENU_ENTRIES, FND_FORM_FUNCTIONS) as
 * FunctionObj nodes, where the instances of a function that is reached
 * more than once are chained from the first one.
 */
public class FunctionManager
{
    public static final String RCS_ID = "$Header: FunctionManager.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

    private static final String SQL_MENU =
        "select menu_id from fnd_responsibility where responsibility_id = :1 and application_id = :2";
    /**
     * The left join keeps entries that have no function, with NULL function columns; addEntries
     * reads the columns by position 1 to 13 in this select order.
     */
    private static final String SQL_ENTRIES =
        "select e.entry_sequence, e.sub_menu_id, e.function_id, e.description, e.prompt, e.grant_flag,"
        + " f.web_icon, f.web_html_call, f.web_host_name, f.web_agent_name, f.type, f.function_name, f.parameters"
        + " from fnd_menu_entries e left join fnd_form_functions f on f.function_id = e.function_id"
        + " where e.menu_id = :1 order by e.entry_sequence";

    private final WebAppsContext mCtx;
    /**
     * mRoot is the cached tree, mRootResp and mRootApp the ids it was built for, and mFunctions
     * maps each function id to its first node in that tree.
     */
    private FunctionObj mRoot;
    private int mRootResp, mRootApp;
    private Hashtable mFunctions;

    public FunctionManager(WebAppsContext ctx)
    {
        mCtx = ctx;
    }

    public WebAppsContext getContext() { return mCtx; }

    public int getRespId() { return mCtx.getRespId(); }

    public int getAppId() { return mCtx.getRespApplId(); }

    /** The menu tree of the responsibility; a root without children if it has no menu. */
    public FunctionObj getRespTree(int respId, int appId)
    {
        // A cache hit needs mRoot to be non-null; after a failed build mRoot is null, so the next
        // call tries again.
        if (mRoot != null && mRootResp == respId && mRootApp == appId)
            return mRoot;
        mFunctions = new Hashtable();
        Connection conn = mCtx.getLocalJDBCConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        // -1 stands for no menu: it stays -1 when the responsibility has no row or there is no
        // connection, and the cached root then has no children.
        int menuId = -1;
        try {
            if (conn != null) {
                ps = conn.prepareStatement(SQL_MENU);
                ps.setInt(1, respId);
                ps.setInt(2, appId);
                rs = ps.executeQuery();
                if (rs.next())
                    menuId = rs.getInt(1);
            }
            // The root takes the menu id in the submenu position and -1 as its function id.
            mRoot = new FunctionObj(-1, 0, menuId, -1, "", "ROOT");
            // A new path vector per build holds the menu ids being expanded above the current
            // node.
            if (menuId != -1)
                addEntries(conn, mRoot, menuId, new Vector());
        }
        catch (SQLException e) {
            ErrorStack es = mCtx.getErrorStack();
            es.addMessage("FND", "SQL_PLSQL_ERROR");
            es.addToken("ERRNO", e.getErrorCode());
            es.addToken("REASON", e.toString());
            es.addToken("ROUTINE", "FunctionManager.getRespTree");
            es.addStackTrace(e);
            // The partial tree is dropped and the error goes to the context's error stack; the
            // root returned here is not cached, and mRootResp and mRootApp are left unchanged.
            mRoot = null;
            mFunctions = new Hashtable();
            return new FunctionObj(-1, 0, -1, -1, "", "ROOT");
        }
        finally {
            JDBC.close(ps, rs);
            mCtx.releaseLocalJDBCConnection(conn);
        }
        // The ids are recorded only after a build without SQLException, including an empty one
        // made without a connection.
        mRootResp = respId;
        mRootApp = appId;
        return mRoot;
    }

    /** Adds the entries of the menu under the node; a menu already on the path is not entered again. */
    private void addEntries(Connection conn, FunctionObj parent, int menuId, Vector path) throws SQLException
    {
        Integer key = new Integer(menuId);
        // Stops cycles: if menu 10 holds menu 20 and 20 holds 10, the inner 10 becomes a node with
        // no children. The same menu under two separate branches is still expanded twice, because
        // its id is removed on the way out.
        if (path.contains(key))
            return;
        path.addElement(key);
        // Rows are gathered and the statement closed before any recursion, so deeper menu levels
        // do not each keep a statement of this method open.
        Vector entries = new Vector();
        PreparedStatement ps = conn.prepareStatement(SQL_ENTRIES);
        ResultSet rs = null;
        try {
            ps.setInt(1, menuId);
            rs = ps.executeQuery();
            while (rs.next()) {
                int sub = rs.getInt(2);
                // getInt returns 0 for NULL, so wasNull maps absent ids to -1, the marker every
                // later test uses.
                if (rs.wasNull())
                    sub = -1;
                int func = rs.getInt(3);
                if (rs.wasNull())
                    func = -1;
                // An entry with a submenu becomes a menu node even if it also names a function;
                // for a function node the HTML call (column 8) is passed before the icon (column
                // 7) and the grant flag (column 6) goes last.
                FunctionObj node = sub != -1
                    ? new FunctionObj(menuId, rs.getInt(1), sub, -1, rs.getString(4), rs.getString(5))
                    : new FunctionObj(menuId, rs.getInt(1), -1, func, rs.getString(4), rs.getString(5),
                                      rs.getString(8), rs.getString(7), rs.getString(9), rs.getString(10),
                                      rs.getString(11), rs.getString(12), rs.getString(13), rs.getString(6));
                entries.addElement(node);
            }
        }
        finally {
            JDBC.close(ps, rs);
        }
        for (Enumeration e = entries.elements(); e.hasMoreElements(); ) {
            FunctionObj node = (FunctionObj) e.nextElement();
            // Every entry is attached, also one with neither a submenu nor a function.
            parent.add(node);
            if (node.getSubmenuId() != -1) {
                addEntries(conn, node, node.getSubmenuId(), path);
            }
            else if (node.getFuncId() != -1) {
                // The first node built for a function id goes into the table; each later one is
                // chained from it, and submenu nodes are never registered.
                FunctionObj first = (FunctionObj) mFunctions.get(new Integer(node.getFuncId()));
                if (first == null)
                    mFunctions.put(new Integer(node.getFuncId()), node);
                else
                    first.setNextDupNode(node);
            }
        }
        path.removeElement(key);
    }

    private Hashtable functions()
    {
        // Makes sure the table belongs to the context's current responsibility; after a failed
        // build it is empty, so lookups give null.
        getRespTree(getRespId(), getAppId());
        return mFunctions;
    }

    /** The first instance of the function in the current responsibility's menu, or null. */
    public FunctionObj getFunctionObj(int funcId)
    {
        return (FunctionObj) functions().get(new Integer(funcId));
    }

    /** The functions of the current responsibility's menu that have a prompt, in menu order. */
    public FunctionObj[] getDisplayableFunctionList()
    {
        Vector list = new Vector();
        Hashtable seen = new Hashtable();
        for (Enumeration e = getRespTree(getRespId(), getAppId()).preorderEnumeration(); e.hasMoreElements(); ) {
            FunctionObj node = (FunctionObj) e.nextElement();
            // The seen table is only updated for prompted nodes, so each function id is listed
            // once at its first prompted position in pre-order; an unprompted earlier instance
            // does not hide a later prompted one.
            if (node.getFuncId() != -1 && node.getPrompt() != null && seen.put(new Integer(node.getFuncId()), node) == null)
                list.addElement(node);
        }
        FunctionObj[] result = new FunctionObj[list.size()];
        list.copyInto(result);
        return result;
    }

    /** True if the current responsibility's menu grants the function. */
    public boolean testFunc(int funcId)
    {
        for (FunctionObj f = getFunctionObj(funcId); f != null; f = f.getNextDupFunc()) {
            // Any instance counts if its grant flag is anything but "N", a null flag included.
            if (!"N".equals(f.getGrantFlag()))
                return true;
        }
        return false;
    }

    /** The URL that runs the function under the current responsibility; null if it is not granted. */
    public String getURL(int funcId)
    {
        FunctionObj f = getFunctionObj(funcId);
        // A function with no instance, or only "N" instances, gets no URL.
        if (f == null || !testFunc(funcId))
            return null;
        FunctionSecurity fs = new FunctionSecurity(mCtx);
        // The first instance's name and parameters are used, and the parameters are passed twice:
        // once in the Function and once as the call's own parameters.
        return fs.getRunFunctionURL(new Function(funcId, f.getFunctionName(), f.getParameters()),
                                    fs.getResp(), fs.getSecurityGroup(), f.getParameters());
    }
}
