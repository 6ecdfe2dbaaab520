package oracle.jbo.common;

import sun.misc.Ref;

/**
* Ref to support WeakVector Implementation details.
**/

class WeakVectorImplRef  extends Ref {
    /**
     * Always returns null; this ref rebuilds no object.
     */
    public Object reconstitute() { return null; }
}
