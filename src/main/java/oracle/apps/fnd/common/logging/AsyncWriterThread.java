/*
 * Runs one batch of log records through a handler on a separate thread. The constructor stores the
 * handler and the record Vector, and run passes the whole Vector to the handler's batch publish in
 * one call.
 */
package oracle.apps.fnd.common.logging;

import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;

class AsyncWriterThread extends Thread
{
	public static final String RCS_ID="$Header: AsyncWriterThread.java 115.2 2004/05/24 17:15:30 devuser1 noship $";
	public static final boolean RCS_ID_RECORDED =
		VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.common.logging");

	private Handler mHandler;
	private Vector mRecs;
	private EventManager mEventManager;

	private static long flushInterval = 10; // defaults to 10
	private static boolean kill = false;
	private static Object lockObj = new Object();
	private static Object syncObj = new Object();


	AsyncWriterThread(Handler hnd, Vector recs)
	{
		this.mHandler = hnd;
		this.mRecs = recs;
	}

	static void kill()
	{
		try
		{
			kill = true;
			synchronized(syncObj)
			{
				syncObj.notifyAll();
			}
		}
		catch (Exception ex)
		{
		}
	}

	public void run()
	{
		if (mHandler != null) mHandler.publish(this.mRecs);
		// Clearing both references after publishing lets the batch be collected, and a second run
		// call then publishes nothing because of the null check above.
		mHandler = null;
		mRecs = null;
	}
}
