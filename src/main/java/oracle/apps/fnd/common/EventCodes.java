/*
 * Declares one contract, getMaximum, through which implementers report an int maximum, alongside
 * the version header constants.
 */
package oracle.apps.fnd.common;

public abstract interface EventCodes
{

	public static final String RCS_ID = "$Header: EventCodes.java 115.3 2002/12/04 22:53:09 bcarter ship $";
	public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion("$Header: EventCodes.java 115.3 2002/12/04 22:53:09 bcarter ship $", "oracle.apps.fnd.common");

	public abstract int getMaximum();
}
