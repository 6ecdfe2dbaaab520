/*
 * Builds a WHERE clause and a matching list of positional binds for this view object, then runs
 * the query. One overload filters by grantee type, grantee key and an optional program-tag
 * exclusion; the other filters on menu_id. Each call resets the previous where clause and binds
 * first, so filters from an earlier search never carry over. Blank filter values add no condition,
 * and with none set the query runs unfiltered.
 */
package oracle.apps.fnd.security.grants.server;

import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

/**
 * Controls behavior for Grant Results view object.
 *
 */
 public class GrantResultsVOImpl extends OAViewObjectImpl {

    public static  final String RCS_ID="$Header: GrantResultsVOImpl.java 115.6 2004/07/14 01:22:31 devuser noship $";

    public  static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");

    /** Creates a new instance of GrantResultsVOImpl */
    public GrantResultsVOImpl() {
    }

    /**
     * query based view criteria
     */
    public void initQuery(String granteeType, String granteeKey, String programTagFilter,
            String programTag) {

        StringBuffer strBuffer = new StringBuffer(100);
        Vector bindVector = new Vector(2);
        int numWhere = 0;
        int numBinds = 0;

        setWhereClauseParams(null);
        setWhereClause(null);

        // Null or whitespace-only values are skipped. Binds are numbered :1, :2, :3 in the order
        // they are appended, and bindVector keeps that same order so each value lands on its
        // placeholder.
        if (granteeType != null && !"".equals(granteeType.trim())) {
            strBuffer.append(" grantee_type = upper(:");
            strBuffer.append(++numBinds);
            strBuffer.append(")");
            bindVector.addElement(granteeType);
            numWhere++;
        }

        if (granteeKey != null && !"".equals(granteeKey.trim())) {
            if (numWhere > 0) {
                strBuffer.append(" AND ");
            }
            strBuffer.append(" grantee_key = upper (:");
            strBuffer.append(++numBinds);
            strBuffer.append(")");
            bindVector.addElement(granteeKey);
            numWhere++;
        }

        // Example: type "GROUP", no key, filter "YES" gives "grantee_type = upper(:1) AND (
        // program_tag != :2 OR program_tag is null )" with binds [GROUP, programTag]. The IS NULL
        // branch keeps untagged rows, which != alone would drop.
        if ("YES".equals(programTagFilter)) {
            if (numWhere > 0) {
                strBuffer.append(" AND ");
            }
            strBuffer.append("(");
            strBuffer.append(" program_tag != :");
            strBuffer.append(++numBinds);
            bindVector.addElement(programTag);
            numWhere++;
            strBuffer.append(" OR ");
            strBuffer.append(" program_tag is null ");
            numWhere++;
            strBuffer.append(")");
        }


        this.setWhereClause(strBuffer.toString());

        // Binds are set only when at least one exists; otherwise they stay null from the reset
        // above.
        if (numBinds > 0) {
            Object[] objects = new Object[numBinds];
            bindVector.copyInto(objects);
            this.setWhereClauseParams(objects);
        }

        this.executeQuery();
    }

    public void initQuery(String menuName) {

        StringBuffer strBuffer = new StringBuffer(100);
        Vector bindVector = new Vector(1);
        int numWhere = 0;
        int numBinds = 0;

        setWhereClauseParams(null);
        setWhereClause(null);

        // The value is bound against menu_id as given, with no upper() applied.
        if (menuName != null && !"".equals(menuName.trim())) {
           strBuffer.append(" menu_id = :");
           strBuffer.append(++numBinds);
           bindVector.addElement(menuName);
           numWhere++;
        }

      this.setWhereClause(strBuffer.toString());

      if (numBinds > 0) {
          Object[] objects = new Object[numBinds];
          bindVector.copyInto(objects);
          this.setWhereClauseParams(objects);
        }
      this.executeQuery();
    }

 }
