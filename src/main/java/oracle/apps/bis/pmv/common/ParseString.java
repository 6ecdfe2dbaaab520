package oracle.apps.bis.pmv.common;

import oracle.apps.fnd.common.VersionInfo;

import org.apache.regexp.RE;
import org.apache.regexp.REProgram;
import org.apache.regexp.RESyntaxException;

/**
 * Wraps the RE matching engine for performing AWK style regular expression
 * searches. Holds the compiled regular expression program used with the RE
 * matching engine.
 */
public class ParseString {
    public static final String RCS_ID="$Header: ParseString.java 115.0 2003/03/10 23:33:20 bjones noship $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

    /**
     * Construct a matcher for the default RE pattern.
     */
    public ParseString (String pattern) throws RESyntaxException {
        // The pattern is compiled once here, and a bad pattern throws RESyntaxException. m_program
        // keeps the compiled form of the matcher's program.
        m_matcher=new RE(pattern);//construct RE
        m_program=m_matcher.getProgram();//get program
    }
    /**
     * Construct a matcher for a precompiled RE pattern.
     */
    public ParseString (char  pattern[]) throws RESyntaxException {
        if(m_matcher == null) {//If null then you need to construct a new REProgram
            // The array is taken as compiled RE instructions, not as pattern source text.
            m_program = new REProgram(pattern);
            m_matcher = new RE(m_program);
        }
        else {//otherwise also construct a new REProgram from the char array
            m_program = new REProgram(pattern);
            m_matcher = new RE(m_program);
        }
    }
    /**
     * Matches the entire input against the regular expression.
     * @return true if the regular expression matches the entire input, and false otherwise.
     */
    public boolean match(String s) {
        // All match calls share one matcher state. getParen, getParenStart, getParenEnd and
        // getParenLength report the most recent match, so one instance must not serve concurrent
        // callers.
        return m_matcher.match(s);
    }
    /**
     * Matches the input starting at an offset against the regular expression.
     * @return true if the regular expression matches the input starting from the specified
     * index.
     */
    public boolean match(String s, int i) {
       // i is the character index in s where matching starts. Characters before it are ignored.
       return m_matcher.match(s,i);
    }
    /**
     * Splits the input into fields separated by matches for this regular
     * expression.
     * @return an array of strings containing the split fields
     */
    public String[] split(String s) {
       // Matches of the pattern act as separators. The matched text is not part of any returned
       // field.
       return m_matcher.split(s);
    }
    /**
     * Substitutes replacement in place of matches of the regular expression
     * in input.
     * @return a new string resulting from the substitution
     */
    public String subst(String s,String t) {
        // t replaces each match of the pattern in s. The input string is left unchanged.
        return m_matcher.subst(s,t);
    }
    /**
     * Returns the number of parenthetical groups found inside a regular
     * expression.
     * @return max number of groups
     */
    public int getParenCount() {
        return m_matcher.getParenCount();
    }
    /**
     * Returns the last matched paren.
     * @param which index of parenthesized expression
     * @return the a string of the paren. null is if there is no match.
     */
    public String getParen(int which) {
        return m_matcher.getParen(which);
    }
    /**
     * Returns the start index of a given paren.
     * @param which index of parenthesized expression
     * @return the start index.-1 is if there is no match.
     */
    public int getParenStart(int which) {
       return m_matcher.getParenStart(which);
    }
    /**
     * Returns the end index of the text matched for a given paren.
     * @param which index of parenthesized expression
     * @return the end index.-1 is if there is no match.
     */
    public int getParenEnd(int which) {
        return m_matcher.getParenEnd(which);
    }
    /**
     * Sets the current regular expression program used by this matcher object.
     * @param p compiled regular expression program
     */
    public void setProgram(REProgram p) {
        m_matcher.setProgram(p);
    }
    /**
     * Length of the paren
     * @param which index of parenthesized expression
     * @return length of the a string of the paren. -1 is if there is no match.
     */
    public int getParenLength(int which) {
        return m_matcher.getParenLength(which);
    }

    // Instance variables
    private REProgram m_program;
    private RE m_matcher;
}
