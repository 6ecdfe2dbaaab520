/*
 * Holds the project, package, module name and a type flag that identify an application module,
 * checks them on construction and compares them field by field.
 */
package oracle.dacf.dataset;

/**
 * The ModuleDescriptor class is meant to simply encapsulate all the
 * information needed to encode an ApplicationModuleInfo's unique
 * identity.
 *
 */
public class ModuleDescriptor
{
    public String projectName;
    public String appModulePackage;
    public String appModuleName;
    public int moduleType;

    public ModuleDescriptor() {
	this( null, 
	      0, 
	      null, null);
    }
    
    /**
     * Type must be 0 (package) or 1 (module), otherwise IllegalArgumentException; a module may not
     * use the reserved name "<<DEFAULT_MODULE>>", and for type 1 moduleName must be non-null. The
     * no-argument constructor passes type 0, so its null names are accepted.
     */
    public ModuleDescriptor( String prjName,
			     int type,
			     String pkg,
			     String moduleName ) {
	
	// type 0 is a package, type 1 is a module
	if( (0 != type)&&
	    (1 != type) ) {
	    throw new IllegalArgumentException(Res.getString(Res.ERR_ILLEGAL_MODULE_TYPE));
	}
	
	if (1 == type &&
	    moduleName.equals("<<DEFAULT_MODULE>>") ) {
	    throw new IllegalArgumentException(Res.getString(Res.ERR_ILLEGAL_MODULE_NAME));
	}
	
	projectName = prjName;
	appModulePackage = pkg;
	appModuleName = moduleName;
	moduleType = type;
    }
    
    /**
     * Equal only when all three strings are non-null on both sides, match exactly, and the types
     * agree; two descriptors that both have a null package are therefore unequal.
     */
    public boolean equals( Object o ) {
	
	if( null == o ) {
	    return false;
	}
	if (!(o instanceof ModuleDescriptor)) {
	    return false;
	}
	
	ModuleDescriptor md = (ModuleDescriptor)o;
	
	if( (null == md.appModulePackage) ||
	    (null == md.appModuleName)||
	    (null ==  md.projectName) ) {
	    return false;
	}
	
	if( (null == appModulePackage) ||
	    !(appModulePackage.equals(md.appModulePackage))) {
	    return false;
	}
	
	if( (null == appModuleName) ||
	    !(appModuleName.equals(md.appModuleName))) {
	    return false;
	}
	
	if( (null == projectName) ||
	    !(projectName.equals(md.projectName) )) {
	    return false;
	}
	
	if( moduleType != md.moduleType ) {
	    return false;
	}

	return true;
	
    }


    public String toString() {
	String res;

	if( 0 == moduleType ) {
	    res = "PACKAGE";
	} else {
	    res = "MODULE";
	}

	// For example "Proj, MODULE, pkg, Emp"; a null field prints as "null".
	res=projectName + ", " + res + ", " + appModulePackage + ", " + appModuleName;

	return res;
    }

}
