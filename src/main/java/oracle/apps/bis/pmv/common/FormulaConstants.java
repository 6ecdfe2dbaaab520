package oracle.apps.bis.pmv.common;

import java.util.HashMap;
import java.util.HashSet;

import oracle.apps.fnd.common.VersionInfo;

/** 
 * This class holds constants related to Customized Formula 
 * 
 */
public final class FormulaConstants {
	
	public static final String RCS_ID =
		"$Header: FormulaConstants.java 115.2 2003/07/15 22:45:45 jprabhud noship $";
	public static final boolean RCS_ID_RECORDED =
		VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");
    
    //set that contains formula constants
	private static HashSet formulaConstants = new HashSet(5);
	
	//map that holds formula constants as a key and corresponding formula as its value
	private static HashMap predefinedFormula = new HashMap(5);
	
	//constants that can be used to form a formula
	private static String ACTUAL = "A";
	private static String COMPARE_TO = "CT";
	
	//formula set and map are initialized.
	static {
						
		// These codes must match the keys put in predefinedFormula below.
		formulaConstants.add("1");
		formulaConstants.add("2");		

		// Percent change against the compare-to value, wrapped in double quotes. A=120 and CT=100
		// give ((120-100)/abs(100))*100 = 20.
		predefinedFormula.put("1", "\"((" + ACTUAL + "-" + COMPARE_TO + ")" + "/" + "abs(" + COMPARE_TO + ")" + ")" + "*100" + "\"");
		// Plain difference, so A=120 and CT=100 give 20.
		predefinedFormula.put("2", "\"" + ACTUAL + "-" + COMPARE_TO +  "\"");

	}

	/**
	 *  @param predefCode - predefined formula code
	 */
	public static String getPredefinedFormula(String predefCode) {
		// An unknown code returns null.
		return (String) predefinedFormula.get(predefCode);
	}
	
	/**
	 *  @param predefCode - predefined formula code
	 */
	public static boolean isFormulaConstant(String predefCode) {
		return formulaConstants.contains(predefCode);
	} 

	public static String getActualConstant() {
		return ACTUAL;
	}
    
    public static String getCompareToConstant() {
    	return COMPARE_TO;	
    }
	
}
