/*
 * Keeps one process-wide cache from value ids to lexical strings, plus a table that numbers
 * literal types and language tags from zero. getInstance builds the cache once from Parameters.
 * put and get route each id to a partition by its low bits, hand the remaining bits to that
 * partition as its key, and lock only that partition. put stops storing values once a periodic
 * memory estimate exceeds the configured maximum. The type table and checkMemory share the cache's
 * own monitor.
 */
package oracle.spatial.rdf.client.cache;

import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.spatial.rdf.client.jena.Parameters;
import oracle.spatial.rdf.client.jena.SimpleLog;

/**
 * The mid-tier value cache: maps value ids to their cached lexical forms ("<uri>", "_:b1",
 * "\"lit\"7") and literal types and language tags to small integers. Values are spread over
 * 2^cachePartitions partitions by the low bits of the id; each partition is locked on its own,
 * so several CachePopulator threads can fill the cache at once.
 */
public class MidtierCache
{
    static SimpleLog m_log = SimpleLog.getLog (MidtierCache.class);

    static final int DEFAULT_PARTITION_BITS = 4;
    static final int BIN_BITS = 12;
    static final int DEFAULT_SAMPLE_FACTOR = 1000;
    /** The memory estimate is refreshed after this many puts. */
    static final int MEM_CHECK_INTERVAL = 10000;

    private static MidtierCache ms_instance = null;

    private final int m_iPartitionBits;
    private final CachePartition [] m_partitions;
    private final long m_lMaxSize;
    private volatile boolean m_bFull = false;
    private int m_iPutsSinceCheck = 0;

    private final Map<String, Integer> m_typeMap = new HashMap<String, Integer> ();
    private final List<String> m_typeList = new ArrayList<String> ();

    private MidtierCache ()
    {
        Parameters p = Parameters.getInstance ();
        int iBits = p.getCachePartitions ();
        // A negative setting selects 4 bits, giving 16 partitions; 0 is kept and gives a single
        // partition. A maximum size of zero or less turns the memory check off, because put calls
        // checkMemory only when the maximum is positive.
        m_iPartitionBits = (iBits < 0) ? DEFAULT_PARTITION_BITS : iBits;
        int iSample = p.getCacheSamplingFactor ();
        if (iSample <= 0)
            iSample = DEFAULT_SAMPLE_FACTOR;
        m_lMaxSize = p.getCacheMaxSize ();

        m_partitions = new CachePartition [1 << m_iPartitionBits];
        for (int i = 0; i < m_partitions.length; i ++)
            m_partitions [i] = CachePartitionFactory.createPartition (m_iPartitionBits, BIN_BITS, iSample);
        if (m_log.isDebugEnabled ())
            m_log.debug ("MidtierCache: partitions " + m_partitions.length + " sampling " + iSample
                         + " max size " + m_lMaxSize);
    }

    /**
     * The instance is created lazily under the class lock. Parameters are read only on the first
     * call, so later changes to them do not reach the cache.
     */
    public static synchronized MidtierCache getInstance ()
    {
        if (ms_instance == null)
            ms_instance = new MidtierCache ();
        return ms_instance;
    }

    /**
     * Returns bb when it holds at least minCapacity bytes, else a larger buffer (by 10% more than
     * asked) holding bb's whole content at the same absolute positions.
     */
    public static ByteBuffer ensureBufferCapacity (ByteBuffer bb, int minCapacity)
    {
        if (bb.capacity () >= minCapacity)
            return bb;
        // Example: capacity 1048576 and minCapacity 1048600 give max(1153461, 1153434), so the new
        // buffer holds 1153461 bytes.
        int iNew = Math.max (minCapacity + minCapacity / 10 + 1, bb.capacity () + bb.capacity () / 10 + 1);
        ByteBuffer bbNew = ByteBuffer.allocate (iNew);
        // The duplicate is cleared so the copy covers bb's whole capacity whatever its position
        // and limit, without moving bb itself. The new buffer is cleared again, leaving position 0
        // for callers that write at absolute offsets.
        ByteBuffer bbOld = bb.duplicate ();
        bbOld.clear ();
        bbNew.put (bbOld);
        bbNew.clear ();
        return bbNew;
    }

    private CachePartition partitionFor (long lid)
    {
        // With 4 bits, id 291 (0x123) goes to partition 3 under key 18 (0x12). The mask keeps the
        // index non-negative even for negative ids.
        return m_partitions [(int) (lid & ((1 << m_iPartitionBits) - 1))];
    }

    public String get (long lid)
    {
        CachePartition cp = partitionFor (lid);
        // Every access to a partition holds its monitor. ZipCachePartitionImpl, for one, moves its
        // shared buffer's position while reading.
        synchronized (cp)
        {
            return cp.getURI (lid >>> m_iPartitionBits);
        }
    }

    public String get (Long lid)
    {
        return (lid == null) ? null : get (lid.longValue ());
    }

    public String get (String vid)
    {
        return (vid == null) ? null : get (Long.parseLong (vid.trim ()));
    }

    public void put (long lid, String value)
    {
        // Null values are ignored, and once m_bFull is set every put is dropped. The flag is
        // volatile, so this check needs no lock.
        if (value == null || m_bFull)
            return;
        CachePartition cp = partitionFor (lid);
        long lKey = lid >>> m_iPartitionBits;
        synchronized (cp)
        {
            // The first value stored for an id wins. Lookup and insert run under one lock, so two
            // threads putting the same id cannot both insert.
            if (cp.getURI (lKey) == null)
                cp.putURI (lKey, value);
        }
        // checkMemory runs after the partition lock is released. It takes partition locks itself
        // through estimateMemUsage, so no thread holds a partition lock while waiting for the
        // cache monitor.
        if (m_lMaxSize > 0)
            checkMemory ();
    }

    public void put (String vid, String value)
    {
        put (Long.parseLong (vid.trim ()), value);
    }

    private synchronized void checkMemory ()
    {
        // Every put that gets here counts, including one that found its id already cached. Only
        // every 10000th put triggers a full estimate, which locks each partition in turn.
        if (++ m_iPutsSinceCheck < MEM_CHECK_INTERVAL)
            return;
        m_iPutsSinceCheck = 0;
        if (estimateMemUsage () > m_lMaxSize)
        {
            // Nothing in this class clears the flag, so the cache takes no new values from then
            // on.
            m_bFull = true;
            m_log.info ("MidtierCache: max size reached, no more values are cached");
        }
    }

    public long estimateMemUsage ()
    {
        long lTotal = 0;
        for (CachePartition cp : m_partitions)
            synchronized (cp)
            {
                lTotal += cp.estimateMemUsage ();
            }
        return lTotal;
    }

    public int size ()
    {
        int iSize = 0;
        for (CachePartition cp : m_partitions)
            iSize += cp.size ();
        return iSize;
    }

    /**
     * Returns the id for a literal type or an "@"-prefixed language tag, adding it if new.
     */
    public synchronized Integer putInTypeMap (String typeLang)
    {
        Integer id = m_typeMap.get (typeLang);
        if (id == null)
        {
            // Ids are handed out in insertion order from 0, so an id is also the index of its
            // string in m_typeList, and getTypeLang reads it directly.
            id = Integer.valueOf (m_typeList.size ());
            m_typeList.add (typeLang);
            m_typeMap.put (typeLang, id);
        }
        return id;
    }

    public synchronized String getTypeLang (Integer id)
    {
        if (id == null || id.intValue () < 0 || id.intValue () >= m_typeList.size ())
            return null;
        return m_typeList.get (id.intValue ());
    }

    public void printStats (PrintWriter pw)
    {
        pw.println ("midtier cache: " + m_partitions.length + " partitions, " + size () + " values, "
                    + m_typeList.size () + " types and languages, estimated memory " + estimateMemUsage ()
                    + (m_bFull ? " (full)" : ""));
        for (int i = 0; i < m_partitions.length; i ++)
        {
            pw.println ("partition " + i + ":");
            synchronized (m_partitions [i])
            {
                m_partitions [i].printStats (pw);
            }
        }
        pw.flush ();
    }
}
