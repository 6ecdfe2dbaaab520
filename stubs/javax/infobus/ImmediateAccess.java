/*
 * Stand-in for the InfoBus API (javax.infobus), which no repository serves: a small working
 * replacement with the members oracle.dacf uses, written from its callers.
 */
package javax.infobus;

import java.util.Locale;

public interface ImmediateAccess
{
    String getValueAsString();

    Object getValueAsObject();

    String getPresentationString(Locale locale);

    void setValue(Object value) throws InvalidDataException;
}
