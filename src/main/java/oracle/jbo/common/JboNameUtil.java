/*
 * Static helpers for checking and converting the dotted names of Business Components objects.
 * Names are split at dots into parts, flattened into single tokens by turning dots into
 * underscores and back, and converted between definition names ending in Def, instance names with
 * a numeric suffix, JNDI names and XML names. A table built on first use classifies SQL words,
 * Java keywords and Object method names, and findMethod looks up public instance methods through a
 * class hierarchy by reflection. The only state is the instance counter and the reserved-word
 * table, both static and shared by all callers.
 */
package oracle.jbo.common;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

/**
 * Utilities for dealing with Business Components names.<BR>
 * 
 */
public class JboNameUtil
{
    /**
     * Suffix counter for getInstNameFromDefName; it only grows, is shared by all callers and is
     * never reset.
     */
    private static int mInstanceCount = 0;
    
    /**
     * Validate simple name.
     * 
     * @param s
     *                string to validate.
     * @return <code>true</code> if the name is a valid object name,
     *         <code>false</code> otherwise
     */
    public static boolean isNameValid(String s)
    {
        String idenString = s;
        
        // Null or empty input is rejected before charAt(0) is reached. Each character is checked
        // against the Java identifier rules only, so reserved words such as class still pass.
        boolean isIden = (idenString != null && idenString.length() != 0);
        
        if (!isIden || !Character.isJavaIdentifierStart(idenString.charAt(0)))
        {
            return false;
        }
        int i = 1;
        
        while (i < s.length())
        {
            if (!Character.isJavaIdentifierPart(idenString.charAt(i)))
            {
                isIden = false;
                break;
            }
            i++;
        }
        return isIden;
    }
    
    public static boolean isFullNameValid(String fname)
    {
        if (fname == null)
        {
            return false;
        }
        String remainingName = fname;
        
        String nextName;
        // Each pass validates the part before the first dot and moves on to the text after it,
        // stopping when no dot remains. Parts are trimmed, so " a . b " is valid, while "a..b" or
        // "a." leaves an empty part and fails.
        do
        {
            nextName = getFirstPartOfName(remainingName);
            if (!isNameValid(nextName))
                return false;
            
            remainingName = getRemainingPartOfName(remainingName);
        }
        while (remainingName != null);
        
        return true;
    }
    
    public static boolean isFlattenedName(String name)
    {
        // A null name counts as flattened because it has no dots.
        if (name == null)
            return true;
        
        return name.indexOf('.') == -1;
    }
    
    // ------------------------------------------------------------------------
    // Flattening.
    // ------------------------------------------------------------------------
    public static String flattenName(String fname)
    {
        // Flattening and unflattening do not round-trip when a name already contains underscores:
        // "my_pkg.Dept" flattens to "my_pkg_Dept", which unflattens to "my.pkg.Dept".
        return fname.replace('.', '_');
    }
    
    public static String unflattenName(String fname)
    {
        return fname.replace('_', '.');
    }
    
    // ------------------------------------------------------------------------
    // Name modification.
    // ------------------------------------------------------------------------
    public static String shortenDefName(String defName)
    {
        if (defName == null)
            return null;
        
        String shortName = defName;
        // Removes only one trailing Def, so "DeptDefDef" becomes "DeptDef" and "Def" alone becomes
        // an empty string.
        if (defName.endsWith("Def"))
        {
            shortName = defName.substring(0, defName.length()
                    - "Def".length());
        }
        return shortName;
    }
    
    public static String lengthenDefName(String defName)
    {
        if (defName == null)
            return null;
        
        String longDefName = defName;
        // Appends Def only when it is missing, so applying this twice gives the same result as
        // once.
        if (!defName.endsWith("Def"))
        {
            longDefName = longDefName + "Def";
        }
        return longDefName;
    }
    
    public static String getInstNameFromDefName(String defName)
    {
        // Example: "pkg.DeptDef" shortens to "pkg.Dept", flattens to "pkg_Dept" and, with the
        // counter at 0, becomes "pkg_Dept_0"; the counter then moves to 1, and any '$' in the
        // result becomes 'a'.
        return (flattenName(shortenDefName(defName)) + "_"
                + (mInstanceCount++)).replace('$', 'a'); // Replace
        // non-valid
        // characters.
    }
    
    // ------------------------------------------------------------------------
    // Name parts.
    // ------------------------------------------------------------------------
    
    public static String getFirstPartOfName(String fullName)
    {
        // For "a.b.c" this returns "a"; with no dot it returns the whole name, trimmed.
        int i = fullName.indexOf('.');
        if (i < 0)
        {
            return fullName.trim();
        }
        else
        {
            return fullName.substring(0, i).trim();
        }
    }
    
    public static String getRemainingPartOfName(String fullName)
    {
        // For "a.b.c" this returns "b.c"; a name without a dot gives null, which ends the loop in
        // isFullNameValid.
        int i = fullName.indexOf('.');
        if (i < 0)
        {
            return null;
        }
        else
        {
            return fullName.substring(i + 1).trim();
        }
    }
    
    public static String getLastPartOfName(String fullName)
    {
        // For "a.b.c" this returns "c"; with no dot it returns the whole name, trimmed.
        int i = fullName.lastIndexOf('.');
        if (i < 0)
        {
            return fullName.trim();
        }
        else
        {
            return fullName.substring(i + 1).trim();
        }
    }
    
    public static String getContainerPartOfName(String fullName)
    {
        // For "a.b.c" this returns "a.b"; a name without a dot has no container and gives null.
        int i = fullName.lastIndexOf('.');
        if (i < 0)
        {
            return null;
        }
        else
        {
            return fullName.substring(0, i).trim();
        }
    }
    
    // ------------------------------------------------------------------------
    // Conversion between name types.
    // ------------------------------------------------------------------------

    public static String getDefNameFromInstName(String instName)
    {
        // Reverses getInstNameFromDefName: the name is unflattened and a last part that
        // Integer.decode accepts as a number is dropped, so "pkg_Dept_0" gives "pkg.Dept". The Def
        // suffix is not restored. Integer.decode also accepts signs and hex or octal forms, so
        // "pkg_Dept_0x1F" loses its last part too, while a non-numeric last part keeps the whole
        // unflattened name.
        String defName = unflattenName(instName);
        if (defName == null)
            return null;
        
        if (defName.lastIndexOf('.') != -1)
        {
            String precicseName = defName.substring(defName
                    .lastIndexOf('.') + 1, defName.length());
            try
            {
                Integer.decode(precicseName);
                defName = defName.substring(0, defName.lastIndexOf('.'));
            }
            catch (Exception e)
            {
                // Last part is not an instance number; keep the whole name.
            }
        }
        
        return defName;
    }
    
    public static String getInfoNameFromJNDIName(String jndiName)
    {
        if (jndiName == null)
            return null;
        
        String infoName = jndiName;
        
        // Only the text after the last '/' is kept, so "app/pkg_Dept" gives "pkg.Dept"; without a
        // slash the whole name is unflattened.
        int lastComponent = jndiName.lastIndexOf('/');
        if (lastComponent != -1)
        {
            infoName = jndiName.substring(lastComponent + 1, jndiName
                    .length());
        }
        
        return unflattenName(infoName);
    }
    
    private static String getDefNameFromJNDIName(String jndiName)
    {
        if (jndiName == null)
            return null;
        
        String defName = jndiName;
        
        int lastComponent = jndiName.lastIndexOf('/');
        if (lastComponent != -1)
        {
            defName = jndiName.substring(lastComponent + 1,
                    jndiName.length());
        }
        
        // Same parsing as getInfoNameFromJNDIName with Def added, so "app/pkg_Dept" gives
        // "pkg.DeptDef".
        return lengthenDefName(unflattenName(defName));
    }
    
    public static String getJNDINameFromDefName(Hashtable ctxEnv,
            String defName)
    {
        if (defName == null)
            return null;
        
        // Flattening happens before the Def suffix is removed: "pkg.DeptDef" becomes "pkg_Dept",
        // prefixed with the application name from the environment and a slash.
        return (JboEnvUtil.getApplicationName(ctxEnv) + "/")
                + shortenDefName(flattenName(defName));
    }
    
    public static String getXMLNameFromDefName(String realName)
    {
        
        // Keeps only the last two dot-separated parts of the shortened name: "a.b.c.DeptDef" gives
        // "c.Dept" and "pkg.DeptDef" gives "pkg.Dept". The name needs at least one dot; with none,
        // lastDot is -1 and substring(-1) throws StringIndexOutOfBoundsException.
        String xmlName = shortenDefName(realName);
        int lastDot = xmlName.lastIndexOf(".");
        String packaagePortion = xmlName.substring(lastDot);
        int precedingDot = xmlName.lastIndexOf(".", lastDot - 1);
        xmlName = xmlName.substring(precedingDot + 1, lastDot);
        xmlName += packaagePortion;
        return xmlName;
    }
    
    public static Object getDefObject(String defName) throws Exception
    {
        Object defObject = null;
        
        Class defClass = null;
        
        Method defAccessor = null;
        
        // The named class must have a public no-argument getDefObject; it is invoked with a null
        // target, so it has to be static. Lookup and invocation failures propagate to the caller,
        // and exceptions thrown inside the method arrive wrapped in InvocationTargetException.
        defClass = Class.forName(defName);
        
        defAccessor = defClass.getMethod("getDefObject",
                (Class[]) null);
        
        defObject = defAccessor.invoke(null, (Object[]) null);
        return defObject;
    }
    
    /**
     * Maps each word to its category, "SQL", "java" or "java method"; it stays null until the
     * first isJavaReservedWord call fills it.
     */
    static java.util.Hashtable reservedWords = null;
    static boolean reservedWordsInitted = false;
    
    private static void initReservedWords()
    {
        // SQL words are stored in upper case and Java words in their own case, which the
        // case-insensitive check in isJavaReservedWord depends on.
        reservedWords = new java.util.Hashtable();
        reservedWords.put("ALTER", "SQL");
        reservedWords.put("AND", "SQL");
        reservedWords.put("AVG", "SQL");
        reservedWords.put("BEGIN", "SQL");
        reservedWords.put("BETWEEN", "SQL");
        reservedWords.put("CASCADE", "SQL");
        reservedWords.put("CAST", "SQL");
        reservedWords.put("CHECK", "SQL");
        reservedWords.put("COALESCE", "SQL");
        reservedWords.put("COLUMN", "SQL");
        reservedWords.put("CONSTRAINT", "SQL");
        reservedWords.put("CONTAINS", "SQL");
        reservedWords.put("COUNT", "SQL");
        reservedWords.put("CREATE", "SQL");
        reservedWords.put("DEFAULT", "SQL");
        reservedWords.put("DELETE", "SQL");
        reservedWords.put("DO", "SQL");
        reservedWords.put("DROP", "SQL");
        reservedWords.put("ELSE", "SQL");
        reservedWords.put("END", "SQL");
        reservedWords.put("EXISTS", "SQL");
        reservedWords.put("FROM", "SQL");
        reservedWords.put("FUNCTION", "SQL");
        reservedWords.put("GROUPBY", "SQL");
        reservedWords.put("INSERT", "SQL");
        reservedWords.put("IF", "SQL");
        reservedWords.put("IS", "SQL");
        reservedWords.put("KEY", "SQL");
        reservedWords.put("LIKE", "SQL");
        reservedWords.put("MAX", "SQL");
        reservedWords.put("MIN", "SQL");
        reservedWords.put("NOT", "SQL");
        reservedWords.put("SQL", "SQL");
        reservedWords.put("NULLIF", "SQL");
        reservedWords.put("OR", "SQL");
        reservedWords.put("ORDERBY", "SQL");
        reservedWords.put("OVERLAPS", "SQL");
        reservedWords.put("PRIMARY", "SQL");
        reservedWords.put("REFERENCES", "SQL");
        reservedWords.put("ROWID", "SQL");
        reservedWords.put("SELECT", "SQL");
        reservedWords.put("SUM", "SQL");
        reservedWords.put("TABLE", "SQL");
        reservedWords.put("THEN", "SQL");
        reservedWords.put("UNION", "SQL");
        reservedWords.put("UNIQUE", "SQL");
        reservedWords.put("UPDATE", "SQL");
        reservedWords.put("VIEW", "SQL");
        reservedWords.put("WHERE", "SQL");
        
        reservedWords.put("abstract", "java");
        reservedWords.put("boolean", "java");
        reservedWords.put("break", "java");
        reservedWords.put("byte", "java");
        reservedWords.put("byvalue", "java");
        reservedWords.put("case", "java");
        reservedWords.put("cast", "java");
        reservedWords.put("catch", "java");
        reservedWords.put("char", "java");
        reservedWords.put("class", "java");
        reservedWords.put("const", "java");
        reservedWords.put("continue", "java");
        reservedWords.put("default", "java");
        reservedWords.put("do", "java");
        reservedWords.put("double", "java");
        reservedWords.put("else", "java");
        reservedWords.put("extends", "java");
        reservedWords.put("false", "java");
        reservedWords.put("final", "java");
        reservedWords.put("finally", "java");
        reservedWords.put("float", "java");
        reservedWords.put("for", "java");
        reservedWords.put("future", "java");
        reservedWords.put("generic", "java");
        reservedWords.put("goto", "java");
        reservedWords.put("if", "java");
        reservedWords.put("implements", "java");
        reservedWords.put("import", "java");
        reservedWords.put("inner", "java");
        reservedWords.put("instanceof", "java");
        reservedWords.put("int", "java");
        reservedWords.put("interface", "java");
        reservedWords.put("long", "java");
        reservedWords.put("native", "java");
        reservedWords.put("new", "java");
        reservedWords.put("java", "java");
        reservedWords.put("operator", "java");
        reservedWords.put("outer", "java");
        reservedWords.put("package", "java");
        reservedWords.put("private", "java");
        reservedWords.put("protected", "java");
        reservedWords.put("public", "java");
        reservedWords.put("rest", "java");
        reservedWords.put("return", "java");
        reservedWords.put("short", "java");
        reservedWords.put("static", "java");
        reservedWords.put("super", "java");
        reservedWords.put("switch", "java");
        reservedWords.put("synchronized", "java");
        reservedWords.put("this", "java");
        reservedWords.put("throw", "java");
        reservedWords.put("throws", "java");
        reservedWords.put("transient", "java");
        reservedWords.put("true", "java");
        reservedWords.put("try", "java");
        reservedWords.put("var", "java");
        reservedWords.put("void", "java");
        reservedWords.put("volatile", "java");
        reservedWords.put("while", "java");
        
        // Java method names
        reservedWords.put("clone", "java method");
        reservedWords.put("equals", "java method");
        reservedWords.put("finalize", "java method");
        reservedWords.put("getClass", "java method");
        reservedWords.put("hashCode", "java method");
        reservedWords.put("notify", "java method");
        reservedWords.put("notifyAll", "java method");
        reservedWords.put("toString", "java method");
        reservedWords.put("wait", "java method");
        
        // Set last, once every entry is in the table.
        reservedWordsInitted = true;
    }
    
    public static boolean isJavaReservedWord(String word, boolean respectCase)
    {
        if (!reservedWordsInitted)
            initReservedWords();
        
        // SQL words and Object method names count as reserved here too. Without respectCase the
        // word is tried as given, in upper case and in lower case: "Select" matches SELECT, but
        // "getclass" matches nothing because getClass is only found in its exact mixed case.
        if (respectCase)
        {
            return reservedWords.containsKey(word);
        }
        else
        {
            String check = new String(word);
            return (reservedWords.containsKey(check)
                    || reservedWords.containsKey(check.toUpperCase()) || reservedWords
                    .containsKey(check.toLowerCase()));
        }
    }
    
    /**
     * Retrieve the method from the specified class.
     * 
     * @param searchClass
     *                The Class for which to retrieve the method.
     * @param methName
     *                The name of the method to retrieve.
     * @param methArgCount
     *                The number of arguments of the method to retrieve.
     * @param baseClass
     *                The Class at which to stop searching.
     */
    public static Method findMethod(Class searchClass, String methName,
            int methArgCount, Class baseClass)
    {
        if (methName == null)
        {
            return null;
        }
        
        Class clazz;
        
        // The base class itself is never searched, so passing it as searchClass finds nothing; a
        // null baseClass lets the search run up to Object.
        if (searchClass.equals(baseClass))
        {
            clazz = null;
        }
        else
        {
            clazz = searchClass;
        }
        
        while (clazz != null)
        {
            
            Method methList[];
            try
            {
                // Declared methods include non-public ones, which the checks below skip; inherited
                // methods are reached only by moving on to the superclass.
                methList = clazz.getDeclaredMethods();
            }
            catch (SecurityException se)
            {
                return null;
            }
            
            for (int i = 0; i < methList.length; i++)
            {
                
                Method meth = methList[i];
                int modifiers = meth.getModifiers();
                
                // Only public instance methods count, matched by name and parameter count alone;
                // among overloads with the same count, the first in getDeclaredMethods order is
                // returned, and that order is not defined.
                if (Modifier.isStatic(modifiers)
                        || !Modifier.isPublic(modifiers))
                {
                    continue;
                }
                
                String mName = meth.getName();
                if (!mName.equals(methName))
                {
                    continue;
                }
                
                Class args[] = meth.getParameterTypes();
                if (args.length != methArgCount)
                {
                    continue;
                }
                
                return meth;
            }
            
            // The loop ends at the top of the hierarchy, or when the next class is baseClass, in
            // which case clazz is set to null instead of searching it.
            clazz = clazz.getSuperclass();
            
            if (clazz == null)
                continue;
            if (baseClass == null || !clazz.equals(baseClass))
                continue;
            clazz = null;
        }
        
        return null;
    }
}
