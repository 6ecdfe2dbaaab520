package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.sparql.core.Var;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * ReservedKeywordHandler is responsible for handling SQL reserved keywords
 * issues encountered when a resource/variable name is detected to be SQL
 * reserved word.
 * 
 * It allows to create a mapping between a resource/variable and a meaningful
 * and SQL safe name (called SQL-safe name). It also provides a way of mapping
 * back a SQL-safe name to its original resource/variable.
 * 
 * */
class ReservedKeywordHandler
{

    private static final SimpleLog log =
        SimpleLog.getLog(ReservedKeywordHandler.class);

    @Deprecated
    private static final String[] INVALID_CHARACTERS = { "\u00C0-\u00D6",
                                                         "\u00D8-\u00F6",
                                                         "\u00F8-\u02FF",
                                                         "\u0370-\u037D",
                                                         "\u037F-\u1FFF",
                                                         "\u200C-\u200D",
                                                         "\u2070-\u218F",
                                                         "\u2C00-\u2FEF",
                                                         "\u3001-\uD7FF",
                                                         "\uF900-\uFDCF",
                                                         "\uFDF0-\uFFFD",
                                                         "\u10000-\uEFFFF",
                                                         "\u00b7",
                                                         "\u0300-\u036F",
                                                         "\u203f-\u2040" };

    /**
     * The name must start with an ASCII letter, followed by ASCII letters, digits, '_' or '$'. For
     * example "x1" matches, while "1x", "_x" and "café" do not.
     */
    private static final Pattern SQL_SIMPLE_NAME_PATTERN =
        Pattern.compile("^[a-zA-Z][a-zA-Z0-9_\\$]*$");

    private static final String SQL_RESERVED_KEYWORDS_PROPERTY =
        "oracle.reserved.keywords.file";

    /**
     * Not final because the static block replaces it. It stays empty when the keyword list cannot
     * be found or parsed.
     */
    private static Set<String> SQL_RESERVED_KEYWORDS = new HashSet<String>();

    /**
     * Runs once at class load. A missing or broken list is only logged, and the class still loads
     * with no reserved words.
     */
    static
    {
        loadReservedKeywords();
    }

    // prefix of the generated SQL-safe names
    final static String SQL_GENERATED_NAME_PREFIX = "SEM_VAR";

    /**
     * Only lines with '#' in the first column are skipped. Every other line is trimmed,
     * upper-cased and split on whitespace. A blank line adds an empty string, which the name
     * pattern already rejects.
     */
    private static Set<String> parseKeywordsFile(URL keywords_file) throws Exception
    {
        Set<String> sql_reserved_keywords = new HashSet<String>();

        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(keywords_file.openStream()));
            
            String line = reader.readLine();
            while (line != null)
            {
                // skip comments
                if (line.startsWith("#"))
                {
                    line = reader.readLine();
                    continue;
                }

                // split line into an array of keywords
                String[] keywords = line.trim().toUpperCase().split("\\s+");
                for (String keyword : keywords)
                {
                    sql_reserved_keywords.add(keyword);
                    if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn()) {
                        log.debug("parseKeywordsFile: keyword added '" + keyword + "'");
                    }
                }

                line = reader.readLine();
            }
        }
        finally
        {
            // A failure to close is only logged, so it never hides the result or an exception from
            // parsing.
            if (reader != null) {
                try 
                { 
                    reader.close(); 
                } 
                catch (Exception e) {
                    log.error("unable to close reader", e);
                }
            }
            
        }
        return sql_reserved_keywords;
    }

    
    private static void loadReservedKeywords() {
        // The system property overrides the built-in list. Either value is looked up first as a
        // class-path resource, then as a file path.
        String reserved_keyword_file = System.getProperty(SQL_RESERVED_KEYWORDS_PROPERTY);
        if (reserved_keyword_file == null) {
            if (log.isDebugEnabled()) {
                log.debug("loadReservedKeywords: no keywords file specified. Use the default one in the jar file");
            }
            reserved_keyword_file = "oracle/spatial/rdf/client/jena/oracle_sem_reserved_keywords.lst";
        }

        try {
            final ClassLoader loader = ReservedKeywordHandler.class.getClassLoader();
            URL keywords_file_url = loader.getResource(reserved_keyword_file);
            
            if (keywords_file_url == null) {
                // Try to open it as a file with that name
                File keywords_file = new File(reserved_keyword_file);
                if (!keywords_file.exists()) {
                    log.error("loadReservedKeywords: unable to open reserved SQL keywords resource: '" 
                            + reserved_keyword_file + "'");
                    log.error("loadReservedKeywords: using empty SQL reserved keywords list");
                    return;
                }
                keywords_file_url = keywords_file.toURI().toURL();
            }
            
            // Assigned only after the whole file has parsed, so a parse error leaves the previous
            // (empty) set in place.
            SQL_RESERVED_KEYWORDS = parseKeywordsFile(keywords_file_url);
            
        } catch (Exception e) {
            log.error("loadReservedKeywords: unable to parse reserved SQL keywords file", e);
        }
    }

    static boolean isValidSQLName(Var var) {
        return isValidSQLName(var.getVarName());
    }
    
    /**
     * The checks run in order: null, pattern, reserved word (compared upper-cased), then length.
     * The pattern admits only ASCII, so bytes equal characters. At most 22 characters pass: a
     * 22-character name gives 22 + 8 = 30.
     */
    static boolean isValidSQLName(String name) {
        if (name == null) {
            return false;
        }
        
        // First pass: check that the name is matching the SQL regex for simple names
        if (!SQL_SIMPLE_NAME_PATTERN.matcher(name).matches()) {
            return false;
        }

        // Second pass: check that it is not a reserved keyword
        if (SQL_RESERVED_KEYWORDS.contains(name.toUpperCase())) {
            return false;
        }
        
        // Keep the name plus 8 bytes of room within a 30-byte limit.
        if ( name.getBytes().length + 8 > 30) 
            return false;
        
        // If we end up here, the name is valid 
        return true;
    }

    /**
     * For example, 7 gives "SEM_VAR7".
     */
    private static String generateValidName(int i) {
        return SQL_GENERATED_NAME_PREFIX + Integer.toString(i);
    }
    
    private static boolean isConflictingVariableName(String name, Collection<? extends Var> vars) {
        Set<String> names = new HashSet<String>();
        for (Var var: vars) {
            names.add(var.getVarName());
        }
        
        return isConflictingName(name, names);
    }
    
    /**
     * An invalid name, including null, counts as conflicting. This is what makes the generating
     * loops, which start from null, run at least once. The comparison ignores case.
     */
    private static boolean isConflictingName(String name, Collection<String> names) {
        if (!isValidSQLName(name)) {
            return true;
        }
        
        for (String n: names) {
            if (name.equalsIgnoreCase(n)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * One map holds both directions, original to generated and generated to original. var_number
     * only grows, so two variables in one call never get the same generated name.
     */
    @Deprecated
    static Map<String, String> createInvalidNameMapping(Collection<? extends Var> vars) {
        // Build a valid name that is unique for the given query
        Map<String, String> mapping = new HashMap<String, String>();
        int var_number = 0;
        for (Var var: vars) 
        {
            String valid_name = null;
            String current_name = var.getVarName();
            
            // Skip this variable only if it is a valid one
            if (isValidSQLName(current_name)) {
                continue;
            }
            
            // encode it 
            int count = 0;
            // Candidates are checked only against the query's own variable names, ignoring case.
            while (isConflictingVariableName(valid_name, vars)) {
                valid_name = generateValidName(var_number);
                var_number++;
                // More than 1000 attempts ends the whole call, returning the mapping built so far,
                // which may leave later variables unmapped.
                if (count > 1000) {
                    log.error("createInvalidNameMapping: hit possible infinite loop for name: '" 
                             + current_name + "'");
                    log.error("createInvalidNameMapping: disabling reserved keyword mapping, only some variables may be mapped");
                    return mapping;
                }
                count++;
            }
            
            // Add a mapping between this new variable name and the old one
            mapping.put(valid_name, current_name);

            // Additionally, add it in the other direction for a simple way to
            // test if a variable should be mapped
            mapping.put(current_name, valid_name);
            
            if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn()) {
                log.debug("createInvalidNameMapping: mapping added [ '" 
                        + current_name + "' --> '" + valid_name + "' ]");
            }
           
        }
        
        return mapping;
    }
    
    /** maps lower-cased original names to their SQL-safe names */
    private final Map<String, String> mapping = new HashMap<String, String>();
    
    /** maps SQL-safe names back to the lower-cased original names */
    private final Map<String, String> reverseMapping = new HashMap<String, String>();
    
    /** the counter allows to generate unique names */
    private int counter = 0;

    /**
     * When the safe name equals the original ignoring case, the caller's own Var is returned. For
     * example "Foo" maps to "foo" and comes back as the original "Foo" variable.
     */
    Var mapToSQLSafeVariable(Var var) {
        final String var_name = var.getVarName();
        final String safe_name = mapToSQLSafeName(var_name);
        if (var_name.equalsIgnoreCase(safe_name)) {
            // Return exactly the same variable
            return var;
        }

        // The safe name differs, so allocate a variable with it
        return Var.alloc(safe_name);
    }
    
    /**
     * Keys are lower-cased, so "?Foo" and "?foo" share one entry. A valid lower-cased name that no
     * other original already maps to is kept. Otherwise a generated name is used, for example
     * "sem_var0" for the first one.
     */
    String mapToSQLSafeName(final String name) {
        final String name_lowercase = name.toLowerCase();
                
        // Search in the existing mapping first
        if (mapping.containsKey(name_lowercase)) {
            return mapping.get(name_lowercase);
        }

        String new_var_name = null;
        
        // That means we need to create a new mapping and also return a human readable string
        final Collection<String> values = mapping.values();
        // Checking against the safe names already handed out keeps two originals from sharing one
        // safe name. For example an original "sem_var0" gets a new name if "sem_var0" was already
        // generated.
        if (isValidSQLName(name_lowercase) && !isConflictingName(name_lowercase, values)) {
            new_var_name = name_lowercase;
        } else {
            int count = 0;
            // counter belongs to the instance and is never reset, so generated suffixes keep
            // rising across calls.
            while (isConflictingName(new_var_name, values)) {
                new_var_name = generateValidName(counter).toLowerCase();
                counter++;
                if (count > 1000) {
                    log.error("mapToSQLSafeName: hit possible infinite loop for name: '" + name_lowercase + "'");
                    log.error("mapToSQLSafeName: disabling reserved keyword mapping, only some variables may be mapped");
                    new_var_name = name_lowercase;
                }
                count++;
            }
        }
        

        // Note that we require all names in this mapping to be lower case strings
        mapping.put(name_lowercase, new_var_name);
        
        
        // Create the reverse mapping as well
        reverseMapping.put(new_var_name, name_lowercase);
        
        if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn()) {
            log.debug("mapToSQLSafeName: mapping added [ '" 
                    + name_lowercase + "' --> '" + new_var_name + "' ]");
        }
        
        return new_var_name;
    }
    
    
    /**
     * Maps a SQL-safe variable back to the variable with its original name.
     * @param var a SQL-safe variable
     * @return the variable with the original name, or null if no mapping exists
     */
    Var mapFromSQLSafeVariable(final Var var) {
        // Lookup ignores case. A name this handler never produced yields null.
        final String varName = var.getVarName();
        final String original_name = mapFromSQLSafeName(varName);
        
        if (original_name == null) {
            return null;
        }
        
        // When only the case differs, the Var passed in is returned, so the caller's spelling is
        // kept.
        if (varName.equalsIgnoreCase(original_name)) {
            // Return exactly the same variable
            return var;
        }

        // The original name differs, so allocate a variable with it
        return Var.alloc(original_name);
    }
    
    /**
     * Safe names are stored lower-cased and the original comes back lower-cased, not in its first
     * spelling.
     */
    String mapFromSQLSafeName(final String safe_name) {
        return reverseMapping.get(safe_name.toLowerCase());
    }

}
