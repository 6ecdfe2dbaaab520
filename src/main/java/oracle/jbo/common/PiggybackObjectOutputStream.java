package oracle.jbo.common;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Locale;

import oracle.jbo.ApplicationModule;

/**
 * Object stream that piggyback entries are written to. It carries the locale of the session and the
 * module the entries come from, for the entries that write messages or module objects.
 */
public class PiggybackObjectOutputStream extends ObjectOutputStream
{
    Locale mLocale;
    ApplicationModule mAppModule;

    public PiggybackObjectOutputStream(OutputStream stm, Locale aLocale, ApplicationModule amImpl)
        throws IOException
    {
        super(stm);
        mLocale = aLocale;
        mAppModule = amImpl;
    }

    public Locale getLocale()
    {
        return mLocale;
    }

    public ApplicationModule getApplicationModule()
    {
        return mAppModule;
    }
}
