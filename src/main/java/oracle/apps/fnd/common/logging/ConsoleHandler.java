/*
 * A handler that prints each log record's toString to standard error and accepts every record. The
 * batch form drains a shared Vector from the front, printing and then removing one record at a
 * time. flush and close do nothing because nothing is buffered.
 */
package oracle.apps.fnd.common.logging;

import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;

class ConsoleHandler extends Handler
{

	public static final String RCS_ID="$Header: ConsoleHandler.java 115.3 2003/08/28 15:35:54 devuser1 noship $";
	public static final boolean RCS_ID_RECORDED =
		VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.common.logging");

	private String mFormatPattern;

	ConsoleHandler(EventManager em)
	{
		this(em, null);
	}

	ConsoleHandler (EventManager em, String pat)
	{
		super(em, 12);

		// the pattern validation is not done
		this.mFormatPattern = pat;
	}


	boolean isLoggable(LogRecord rec)
	{
		return true;
	}

	boolean publish(LogRecord rec)
	{
		System.err.println (format(rec));
        return true;
    }

	boolean publish(Vector v)
	{
		LogRecord rec = null;
		if (v == null || v.size() <= 0)
			return true;
		// Removal happens under the Vector's lock after printing, and the loop ends once the
		// Vector is empty, so records appended by other threads during draining are printed too.
		while ((rec = (LogRecord)v.firstElement()) != null)
		{
			this.publish(rec);
			synchronized(v)
			{
				if (v.size() != 0) v.removeElementAt(0); // remove from Vector
				if (v.size() == 0) break;
			}
		}
		return true;
	}



	void flush()
	{
		return;
	}

	void close()
	{
		return;
	}





	private String format(LogRecord rec)
	{
		return rec.toString();
	}
}
