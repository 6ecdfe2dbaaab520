/*
 * Builds view definitions and their attribute descriptors at run time, and runs key lookups
 * through a generated companion view object. createViewObject registers a new ViewDefImpl in the
 * dynamic objects package and links it to an entity. createViewAttributeDefImpls then fills that
 * definition's attributes in one of two ways: straight from the entity's persistent attributes, or
 * from the column metadata of the view's executed query, matching each column to an entity
 * attribute by name or by column name. findByKey copies the view's where, criteria and association
 * clauses into a fresh view object, appends primary-key predicates bound to values taken from the
 * key, runs it and returns the matching rows.
 */
package oracle.jbo.server;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import oracle.jbo.AttributeDef;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.SQLStmtException;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.JboTypeMap;
import oracle.jbo.domain.NullValue;

/*
**  This class interfaces with meta object mgr. function calls. 
*/

class ViewUsageHelper
{
    /**
     * Only static helpers live here; the private constructor keeps the class from being
     * instantiated.
     */
    private ViewUsageHelper() { }


    /**
     * Returns a new view definition named viewUsage, or, when viewUsage is null, named by the
     * instance name derived from the entity definition's name; the definition is added to the
     * dynamic objects package under the "ViewObject" kind before it is returned.
     */
    static ViewDefImpl createViewObject(String viewUsage, EntityDefImpl ed)
    {

        if (viewUsage == null)
        {
            viewUsage = JboNameUtil.getInstNameFromDefName(ed.getName());
        }
        ViewDefImpl vo = new ViewDefImpl();
        vo.setName(viewUsage); 
        vo.setFullName(viewUsage);
        MetaObjectManager.getDynamicObjectsPackage().addChild(vo, "ViewObject");
        if (ed != null)
        {
            // This single reference becomes the view's only entity reference, which
            // hasPrimaryEntity and getEntityReferences()[0] in createViewAttributeDefImpls later
            // rely on.
            EntityReference er = (EntityReference)ComponentObjectImpl.createRef(ed.getSource(), ed);
            vo.setEntityReferences(new EntityReference[]{ er });
        }
        return vo;
    }

    /**
     * Fills the view definition of rs's view object with attribute descriptors, in entity
     * attribute order or query column order, and stores them with setViewAttributeDefImpls.
     */
    static void createViewAttributeDefImpls(ViewRowSetImpl rs)
    {
        ViewObjectImpl view = rs.getViewObjectImpl();
        Vector vAttrs = new Vector();
        EntityReference er = null;
        EntityDefImpl ed = null;
        String attrName = null;
        int index = 0;
        PreparedStatement stmt = null;
        ResultSet fRset = null;
        // er and ed stay null when the view has no primary entity, so every query column then
        // becomes a plain view attribute through the else branch below.
        ViewDefImpl vo = view.getViewDef();
        String sql = null;
        // Initialize EntityReference if it exists.
        if (vo.hasPrimaryEntity()) 
        {
            // do we need to support more than one associated entity?
            er = vo.getEntityReferences()[0];
            ed = er.getEntityDef();
        }
        // A default view maps entity attributes directly, so no query is run and the method
        // returns before any statement is prepared.
        if (vo.isDefaultVO()) 
        {
            // create descs. for all persistent attrs in the entity object
            AttributeDefImpl[] attrs = ed.getAttributeDefImpls();
            for (int i = 0; i < attrs.length; i++) {
                AttributeDefImpl a = attrs[i];
                // there are some special attributes that should not be created here
                // (kind 0 is persistent, load mode 2 is never loaded)
                if (a.getAttributeKind() == AttributeDef.ATTR_PERSISTENT &&
                    a.getAttrLoad() != AttributeDefImpl.ATTR_LOAD_SKIP) 
                {
                    // The loop index i, the attribute's position in the entity's array, is passed
                    // rather than a running count of added descriptors, so the values passed are
                    // not consecutive when an attribute is skipped.
                    vAttrs.addElement(er.attributeDescriptorReference(a.getName(), null, a, i, a.getAttrLoad(), a.getJavaType(), vo));
                }
            }
            vo.setViewAttributeDefImpls(vAttrs); 
            return; // end of default VO case
        }
        try {
            // The query is built for as many where-clause parameters as rs currently has, matching
            // the parameters bound a few lines below.
            sql = view.buildQuery(rs.getWhereClauseParams().length);
            if (sql != null && sql.length() > 0) 
            {
                stmt = ((DBTransactionImpl)view.getDBTransaction()).
                       createPreparedStatement(sql, 1);
                view.setBindingStyle(stmt);
                // Zero tells JDBC to place no row limit on the statement.
                stmt.setMaxRows(0);
                ViewRowSetImpl.bindParameters(rs.getParametersAsStorageTypes(), stmt);
            }
        } 
        catch (SQLException ex) 
        {
            try 
            {
                if (stmt != null) 
                {
                    stmt.close(); 
                    stmt = null;
                }
            }
            catch (SQLException ex2) {}
            Diagnostic.println("ViewUsageHelper.createViewAttributeDefImpls failed...");
            Diagnostic.printStackTrace(ex);
            throw new SQLStmtException(CSMessageBundle.class, "27122", sql, ex);
        }
        try 
        {
            // When the query text was null or empty no statement exists, and the view ends up with
            // an empty attribute list.
            if (stmt != null) 
            {
                // The query is executed only to read its column metadata; no rows are fetched
                // here.
                fRset = stmt.executeQuery();
                ResultSetMetaData metaData = fRset.getMetaData();
                int totalcols = metaData.getColumnCount();
                Diagnostic.println("Column count: " + totalcols);
                for (int i = 1; i <= totalcols; i++) 
                {
                    // The column name, usually the select-list alias, is tried first as an entity
                    // attribute name and then as an entity column name.
                    attrName = metaData.getColumnName(i); //  alias
                    AttributeDefImpl attr = (ed == null) ? null : ed.getAttributeDefImpl(attrName);
                    if (attr == null && ed != null) 
                    { 
                        // look for column name mapping
                        attr = ed.getAttributeDefImplByColumnName(attrName);
                    }
                    if (attr != null) 
                    {
                        // JDBC columns are 1-based while descriptor indexes are 0-based, so column
                        // 3 becomes index 2.
                        vAttrs.addElement(er.attributeDescriptorReference(
                                             attrName, null, attr, i-1, attr.getAttrLoad(), attr.getJavaType(), vo));
                    } 
                    else 
                    { 
                        // non-entity attr.
                        String colType = metaData.getColumnTypeName(i);
                        int colTypeCode = metaData.getColumnType(i);
                        // The database type name is mapped to an attribute type and then to a Java
                        // class name, which is loaded by name; a class that cannot be loaded ends
                        // the loop through the ClassNotFoundException handler.
                        String attrType = JboTypeMap.columnTypeToAttrType(colType);
                        String javaType = JboTypeMap.attrTypeToJavaType(attrType);
                        vAttrs.addElement(new ViewAttributeDefImpl(attrName, i-1,(byte)1, colTypeCode, Class.forName(javaType), vo, null));
                    }
                }
            }
        }
        catch (SQLException ex) 
        {
            // Execution or metadata errors are reported as message 27120; the finally block still
            // closes the result set and statement.
            Diagnostic.println("ViewUsageHelper.createViewAttributeDefImpls failed...");
            Diagnostic.printStackTrace(ex);
            throw new SQLStmtException(CSMessageBundle.class, "27120", sql, ex);
        }
        catch (ClassNotFoundException e) 
        {
            // Load failures are only logged, so the descriptors gathered before the failing column
            // are still stored at the end of the method.
            Diagnostic.println("ViewUsageHelper.createViewAttributeDefImpls could not load class for attribute : " + attrName);
            Diagnostic.printStackTrace(e);
        } 
        finally
        {
            try 
            {
                // The result set is closed before its statement; close errors are swallowed so
                // they cannot hide an exception already in flight.
                if (fRset != null)
                {
                    fRset.close();
                    fRset = null;
                }
                if (stmt != null) 
                {
                    stmt.close(); 
                    stmt = null;
                }
            }
            catch (SQLException ex2) {}
        }
        vo.setViewAttributeDefImpls(vAttrs);
    }


    /**
     * Returns up to fetchCount rows whose key matches key. It queries a new view object, named
     * after the definition plus "_findByKey", that repeats this view's filters and adds one
     * predicate per primary-key column.
     */
    static Row[] findByKey(ViewRowSetImpl _this, Key key, int fetchCount)
    {
        ViewObjectImpl vi = _this.getViewObjectImpl();
        String voname = JboNameUtil.getInstNameFromDefName(vi.getViewDef().getName()) + "_findByKey";
        
        ViewObjectImpl ro = (ViewObjectImpl)((ApplicationModuleImpl)vi.getApplicationModule()).
        																	createViewObject(voname, vi.getViewDef());
        // Construct the where clause and bind vars for findByKey
        EntityReference[] entityRefs = vi.getViewDef().getEntityReferences(); // do we need to support more than 1 entity ref?
        int nBindVars = _this.getWhereClauseParams().length;
        String where = vi.getWhereClause();
        StringBuffer whereClause = new StringBuffer(100);
        EntityDefImpl m = null;
        AttributeDefImpl[] pkdefs = null;
        boolean whereAdded = false;
        Key keyvals = null;
        Object[] objValues = null;
        String sep = " AND ";
        
        int bindingStyle = vi.getBindingStyle();
        // Indexed binds continue after the existing where-clause parameters: with two of them, the
        // first key value binds as :3.
        int bindIndex = _this.getWhereClauseParams().length;

        // The view's where clause, view-criteria clause and association clause are joined with
        // AND, each only when non-empty; whereAdded tells later parts whether a separator is
        // needed.
        if (where != null && where.length() > 0) 
        {
            whereClause.append(where);
            whereAdded = true;
        }
        
        String viewWhere = vi.getViewCriteriaClause();
        if (viewWhere != null && viewWhere.length() > 0) 
        {
            if (whereAdded)
                whereClause.append(sep);
            whereClause.append(viewWhere);
            whereAdded = true;
      	}
        
        String assocClause = vi.getAssociationClause(nBindVars);
        if ((assocClause != null) && (assocClause.length() > 0))
        {
            if (whereAdded)
                whereClause.append(sep);
            whereClause.append(assocClause);
            whereAdded = true;
        }        

        // objValues is sized for all key values; cnt counts how many are actually filled, which is
        // fewer when null key parts are dropped.
        objValues = new Object[key.getKeyValues().length];
        int cnt = 0;
        for (int ref = 0; ref < entityRefs.length; ref++) 
        {
            // The view row key is split per entity reference; references with no key part add
            // nothing.
            keyvals = ViewRowImpl.getEntityKeyFromViewRowKey(key, ref, vi);
            if (keyvals != null) 
            {
                Object[] oKeyVals = keyvals.getKeyValues();
                m = entityRefs[ref].getEntityDef();
                pkdefs = m.getPrimaryKeys();
                int removed = 0;
                for (int i = 0; i < pkdefs.length; i++) 
                {
                    Vector vPkeys = entityRefs[ref].findViewAttributeDefImpls(pkdefs[i]);
                    // Key attributes not exposed as view attributes add no predicate.
                    if (vPkeys.size() == 0)
                        continue;
                    whereClause.append(whereAdded ? sep : "").
                                append(((ViewAttributeDefImpl)vPkeys.elementAt(0)).getColumnNameForQuery());
                    // i - removed indexes oKeyVals because each null found earlier has been
                    // dropped from it. Example: key (10, NullValue) with two existing params
                    // yields "A = :3 AND B IS NULL", oKeyVals shrinks to {10}, and only 10 is
                    // bound.
                    if (i - removed < oKeyVals.length && (oKeyVals[i - removed] instanceof NullValue))
                    {                                                     
                         whereClause.append(" IS NULL"); 
                        // Remove this null from the array.
                        Object[] temp = new Object[oKeyVals.length-1];
                        int k = 0;
                        for (int j = 0; j < oKeyVals.length; j++)
                        { 
                        	if (j != i - removed)
                        	{
                            	temp[k] = oKeyVals[j];
                            	k++;
                        	} 
                        }
                        oKeyVals = temp;
                        removed++;
                    }
                    else if (bindingStyle == 1)
                    {
                        // Oracle-style indexed bind variables
                        bindIndex++;
                        whereClause.append( " = :" ).append(bindIndex);
                    }
                    else
                    {  
                        // Other binding styles use positional markers, filled in the order the
                        // values are copied below.
                        whereClause.append(" = ?");
                    }
                    whereAdded = true;
                }
                // Populate the binding array		                
        		System.arraycopy(oKeyVals, 0, objValues, cnt, oKeyVals.length);		                		
        		// Each reference's values are appended after the earlier ones, matching the order
        		// in which their predicates were added.
        		cnt += oKeyVals.length;
            }
        }
        ro.setWhereClause(whereClause.toString());
        // construct the params array for binding
        Object[] parms = _this.getParameters(false);
        // Existing parameters come first and the key values follow, matching indexed binds that
        // start after the existing count.
        int len = (parms  == null) ? 0 : parms.length;
        Object[] bindVars = new Object[len + cnt]; // get existing bind vars and add to it.
        if (parms != null) 
        {
        	System.arraycopy(parms, 0, bindVars, 0, len);
        }
        // Only the first cnt entries are copied, so slots left unused by dropped nulls are not
        // bound.
        System.arraycopy(objValues, 0, bindVars, len, cnt);
        
        ro.setWhereClauseParams(bindVars);
        ro.setOrderByClause(vi.getOrderByClause());
        ro.setRangeSize(fetchCount);
        // Execute query (base table) and find/retrieve entity
        ro.getAllRowsInRange(); // execute query
        // getAllRowsInRange has already executed the query on the new view object; findByKey then
        // searches that view for the key.
        return ro.findByKey(key, fetchCount); // ret rows from result set
    }


}
