/*
 * Value holder for one function's id, name and parameters, as FunctionSecurity.getFunction reads
 * them and getRunFunctionURL uses them.
 */
package oracle.apps.fnd.functionSecurity;

/**
 * A function of FND_FORM_FUNCTIONS.
 */
public class Function
{
    public static final String RCS_ID = "$Header: Function.java 115.0 $";

    private final int mId;
    private final String mName;
    private final String mParameters;

    /**
     * The values are stored as given, with no checks, so a null name or parameters comes back
     * unchanged from the getters.
     */
    public Function(int id, String name, String parameters)
    {
        mId = id;
        mName = name;
        mParameters = parameters;
    }

    public int getFunctionID() { return mId; }

    public String getFunctionName() { return mName; }

    public String getParameters() { return mParameters; }
}
