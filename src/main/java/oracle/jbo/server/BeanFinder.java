/*
 * Holds a name plus where and order-by clause strings.
 */
package oracle.jbo.server;

class BeanFinder {
    String mName, mWhere, mOrderBy;
    BeanFinder(String name, String where, String orderBy) {
        mName = name;
        mWhere = where;
        mOrderBy = orderBy;
    }
}
