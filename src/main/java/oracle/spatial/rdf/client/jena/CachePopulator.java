package oracle.spatial.rdf.client.jena;

import oracle.spatial.rdf.client.cache.MidtierCache;

/**
 * Class for populating midtier cache in parallel.
 */
class CachePopulator implements Runnable
  {
    private static final SimpleLog   log       = SimpleLog.getLog(CachePopulator.class);
    private final MidtierCache       mc;
    private final int                skipSize;
    private final int                offset;
    private       String[]           sArray;
    private       long []            vidArray;
    private       int                length;

    /**
     * offset is the first index this populator handles and skipSize is the stride. A negative
     * offset would index outside the arrays, and a stride below 1 would never advance.
     */
    private CachePopulator(MidtierCache _mc, int _offset, int _skipSize)
    {
        mc = _mc;
        offset = _offset;
        skipSize = _skipSize;
        sArray = null;
        vidArray = null;
        length = 0;
        
        if (offset < 0)
            throw new IllegalArgumentException("offset must be non-negative for a midtier cache populator");
        if (skipSize < 1)
            throw new IllegalArgumentException("skip size must be positive for a midtier cache populator");
    }

    private void setData(String[] s, long [] vid, int arrayLen)
    {
        sArray = s;
        vidArray = vid;
        length = arrayLen;
        
        // length may be 0, giving nothing to put, but may not exceed either array, so every index
        // run reaches is valid in both.
        if (length >= 0 && length <= sArray.length && length <= vidArray.length)
            return;
       
        throw new IllegalArgumentException("invalid length specified for data: " + length);
    }

    private String getName() { return "cache_populator_" + offset; }

    /**
     * Populate the cache with the data that it is assigned.
     * Note that each thread handles the data set <offset, skipSize>, i.e.,
     * thread with offset number k handles data strings at positions 
     * with index k modulo skipSize.
     */
    public void run() 
     {
        // For example, with 3 threads and length 7, thread 0 puts indexes 0, 3 and 6, and thread 1
        // puts 1 and 4.
        for (int li = offset; li < length; li+=skipSize)
             mc.put( vidArray[li], sArray[li]);
            
        if (log.isDebugEnabled() && Parameters.getInstance().showDetailedCacheStats())
           log.debug("CachePopulator: thread [" + getName() + "] done");
     }

    /**
     * Wait until all the given threads are finished.
     */
    private static void waitForThreads(Thread[] threads)
      {
        for(int li = 0; li < threads.length; li++)
        {
            // An interrupted join is logged and retried, so this returns only after every thread
            // has ended.
            while (true)
                try 
                  { 
                    threads[li].join(); 
                    break;
                  }
                catch(InterruptedException ie)
                 {
                    log.debug("waitForThreads: ", ie);
                 }
        }
      }

    /**
     * Populate the cache with the specified array data using concurrent threads
     * modulo theNumberOfThreads.
     */
    static void populateInParallel(MidtierCache mc, 
                                   int theNumberOfThreads, 
                                   String[] sArray, long [] vidArray, int arrayLen)
      {
        // With 0 threads nothing is put. A negative count fails while creating the arrays.
        final CachePopulator[] cps = new CachePopulator[theNumberOfThreads];
        final Thread[] threads = new Thread[theNumberOfThreads];

	for (int i = 0; i < theNumberOfThreads; i++)
	    cps[i] = new CachePopulator(mc, i, theNumberOfThreads);
		
        for (int i = 0; i < theNumberOfThreads; i++)
          {
            // All populators share the same arrays and cache, so mc.put is called from several
            // threads at once.
            cps[i].setData(sArray, vidArray, arrayLen);
            threads[i] = new Thread(cps[i], cps[i].getName());
            threads[i].start();
          }

        waitForThreads(threads);
      }
  }
