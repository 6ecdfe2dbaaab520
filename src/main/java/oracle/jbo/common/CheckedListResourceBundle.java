package oracle.jbo.common;

import java.util.ListResourceBundle;

/**
 * Base of the message bundles: a ListResourceBundle whose rows pair a message number with its text.
 */
public abstract class CheckedListResourceBundle extends ListResourceBundle
{
    public CheckedListResourceBundle()
    {
    }
}
