/*
 * Stand-in for the page framework's row interface (the framework can't be had): a business
 * components row of a framework view object.
 */
package oracle.apps.fnd.framework;

import oracle.jbo.Row;

public interface OARow extends Row
{
}
