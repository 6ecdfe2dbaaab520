/*
 * Stand-in for the UI toolkit's error log (the toolkit can't be had); nothing is logged through it.
 */
package oracle.cabo.share.error;

public class BaseErrorLog
{
}
