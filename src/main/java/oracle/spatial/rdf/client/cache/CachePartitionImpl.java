/*
 * Keeps each URI's suffix bytes in a single growable ByteBuffer shared by every bin, while the
 * base class holds the sorted IDs and prefix-trie pointers. storeSuffixInBuffer appends the bytes
 * after the trie prefix at m_iSfxLast and records the start offset and length at the entry's bin
 * position. appendSuffix later reads those bytes back onto the prefix rebuilt from the trie.
 */
package oracle.spatial.rdf.client.cache;

import com.javamex.classmexer.MemoryUtil;

import java.io.PrintWriter;
import java.nio.ByteBuffer;

import oracle.spatial.rdf.client.jena.SimpleLog;

class CachePartitionImpl extends AbstractCachePartition implements CachePartition
{
    static SimpleLog m_log = SimpleLog.getLog(CachePartitionImpl.class);

    /**
     * The initial buffer holds 1 MiB of suffix bytes and grows as needed.
     */
    int m_initialSfxSize = 1<<20;
    ByteBuffer m_bbSuffixBuffer = ByteBuffer.allocate (m_initialSfxSize); // ByteBuffer to hold original char array for suffixes   

    public CachePartitionImpl (int iPredictBits, int iBinBits, int iSampleFactor)
    {
        super (iPredictBits, iBinBits, iSampleFactor);
    }

    @Override
    protected void storeSuffixInBuffer (int iBinIndex, int iPosition, byte [] ba, int iSuffixStart)
    {
        // The capacity check runs before any write, and the buffer it returns replaces the field.
        m_bbSuffixBuffer = MidtierCache.ensureBufferCapacity (m_bbSuffixBuffer, m_iSfxLast + ba.length - iSuffixStart);  // resize if needed

        // When the trie prefix covers the whole URI, offset and length are both set to -1, and
        // appendSuffix's length > 0 test then adds nothing.
        if (ba.length > iSuffixStart) // not ending with the prefix
        {
            m_iaSfxPtr [iBinIndex] [iPosition] = m_iSfxLast;
            // For example, a 30-byte URI with an 18-byte prefix stores 12 bytes starting at the
            // current m_iSfxLast, and m_iSfxLast then advances by 12.
            m_sfxLen [iBinIndex] [iPosition] = (short) (ba.length - iSuffixStart);

            // Absolute put leaves the buffer's position untouched, so m_iSfxLast alone tracks
            // where the next suffix goes.
            for (int i = iSuffixStart; i < ba.length; i ++, m_iSfxLast ++) // copy suffix into the buffer
                m_bbSuffixBuffer.put (m_iSfxLast, ba [i]);
        }
        else // no suffix
        {
            m_iaSfxPtr [iBinIndex] [iPosition] = -1;
            m_sfxLen [iBinIndex] [iPosition] = -1;
        }
    }

    //
    // Not synchronized, so callers need to synchronize.
    //
    @Override
    public String  appendSuffix (StringBuilder sb, int iBinIndex, int iPos, long lid)
    {
        if (m_sfxLen [iBinIndex] [iPos] > 0)
        {
            // get character in suffix if any
            byte [] bSuffix = new byte [m_sfxLen [iBinIndex] [iPos]];
            if (isVDebug ()) // slow
            {
                vdebug ("adding suffix for vid:" + lid + " bin:" + iBinIndex + 
                         "len:" + m_sfxLen [iBinIndex] [iPos]);
                vdebug ("byte dest array len:" + bSuffix.length + " start:"+ m_iaSfxPtr [iBinIndex] [iPos]);
                vdebug ("\n");
            }
            // Setting the position then doing a relative get moves the shared buffer's position,
            // which is why concurrent readers would interfere.
            m_bbSuffixBuffer.position (m_iaSfxPtr [iBinIndex] [iPos]);
            m_bbSuffixBuffer.get (bSuffix, 0, m_sfxLen [iBinIndex] [iPos]);
            // The bytes are decoded with the default charset, the same one getBytes used when the
            // URI was stored.
            sb.append (new String (bSuffix));
        }
        return sb.toString ();
    }

    @Override
    public void printStats (PrintWriter pw) {
        super.printStats (pw);
        try {
           pw.println ("total mem size of suffix buffer: " + MemoryUtil.deepMemoryUsageOf (m_bbSuffixBuffer));
        } catch (Throwable e) {
            // ignore
        }
    }

    /* (non-Javadoc)
     * @see oracle.spatial.rdf.client.cache.CachePartition#estimateMemUsage()
     */
    @Override
    public long estimateMemUsage () {
        // The estimate assumes a 12-byte header per array plus 1, 2 or 4 bytes per element,
        // depending on the element type.
        long lTotal = m_triePrefix.estimateMemUsage ();
        lTotal += 12 + m_bbSuffixBuffer.capacity ();
        lTotal += 12 + m_iaVidsBinSize.length * 4; // counting vid bin sizes

        try 
        {
            // This counts the four outer per-bin arrays of m_iNumBins references at 4 bytes each.
            lTotal += (12 + m_iNumBins * 4) * 4;
            for (int i = 0; i < m_iNumBins; i ++)
            {
                if (m_baPfxPtr [i] != null)
                    lTotal += 12 + m_baPfxPtr [i].length;
                if (m_baVids [i] != null)
                    lTotal += 12 + m_baVids [i].length;
                if (m_sfxLen [i] != null)
                    lTotal += 12 + m_sfxLen [i].length * 2;
                if (m_iaSfxPtr [i] != null)
                    lTotal += 12 + m_iaSfxPtr [i].length * 4;
            }
        }  catch (Throwable t) {
            m_log.error ("estimateMemUsage: exception m_iNumBins " + m_iNumBins);
            m_log.error ("estimateMemUsage: exception ", t);
        }
        return lTotal;

    }
    /**
     * Always returns false, so this partition never rejects an entry because its suffix is too
     * large.
     */
    @Override
    protected boolean suffixBufferTooLarge (byte [] ba, int iSuffixStart)
    {
        return false;
    }
}
