/*
 * Stores each suffix deflated in one growable byte buffer shared by the whole partition; the other
 * per-bin arrays are inherited from AbstractCachePartition. storeSuffixInBuffer appends the
 * compressed bytes at m_iSfxLast and records their offset and length for the bin slot.
 * appendSuffix reads them back from that offset, inflates them and appends the text to whatever
 * the caller already put in sb.
 */
package oracle.spatial.rdf.client.cache;

import com.javamex.classmexer.MemoryUtil;

import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import oracle.spatial.rdf.client.jena.SimpleLog;

/**
 * Like CachePartitionImpl, but each suffix is stored deflated in the shared suffix buffer. The
 * suffix length array holds the deflated length.
 */
class ZipCachePartitionImpl extends AbstractCachePartition implements CachePartition
{
    static SimpleLog m_log = SimpleLog.getLog(ZipCachePartitionImpl.class);

    int m_initialSfxSize = 1<<20;
    ByteBuffer m_bbSuffixBuffer = ByteBuffer.allocate (m_initialSfxSize);

    public ZipCachePartitionImpl (int iPredictBits, int iBinBits, int iSampleFactor)
    {
        super (iPredictBits, iBinBits, iSampleFactor);
    }

    private static byte [] deflate (byte [] ba, int iStart)
    {
        // Deflate is called only once, so the output array is the input length plus 64 bytes of
        // room for the stream's framing. The result is trimmed to the n bytes written, and end
        // releases the deflater's native memory.
        Deflater d = new Deflater (Deflater.BEST_COMPRESSION);
        d.setInput (ba, iStart, ba.length - iStart);
        d.finish ();
        byte [] out = new byte [ba.length - iStart + 64];
        int n = d.deflate (out);
        d.end ();
        byte [] res = new byte [n];
        System.arraycopy (out, 0, res, 0, n);
        return res;
    }

    @Override
    protected void storeSuffixInBuffer (int iBinIndex, int iPosition, byte [] ba, int iSuffixStart)
    {
        if (ba.length > iSuffixStart)
        {
            byte [] baZip = deflate (ba, iSuffixStart);
            // The buffer grows first so that every absolute put below lands inside it. Absolute
            // puts leave the buffer's position alone.
            m_bbSuffixBuffer = MidtierCache.ensureBufferCapacity (m_bbSuffixBuffer, m_iSfxLast + baZip.length);
            m_iaSfxPtr [iBinIndex] [iPosition] = m_iSfxLast;
            // The length is kept as a short, which holds at most 32767.
            m_sfxLen [iBinIndex] [iPosition] = (short) baZip.length;
            for (int i = 0; i < baZip.length; i ++, m_iSfxLast ++)
                m_bbSuffixBuffer.put (m_iSfxLast, baZip [i]);
        }
        else // no suffix
        {
            // -1 in both arrays marks an empty suffix; appendSuffix skips any slot whose length is
            // not positive.
            m_iaSfxPtr [iBinIndex] [iPosition] = -1;
            m_sfxLen [iBinIndex] [iPosition] = -1;
        }
    }

    //
    // Not synchronized, so callers need to synchronize.
    //
    @Override
    public String appendSuffix (StringBuilder sb, int iBinIndex, int iPos, long lid)
    {
        if (m_sfxLen [iBinIndex] [iPos] > 0)
        {
            byte [] baZip = new byte [m_sfxLen [iBinIndex] [iPos]];
            // Setting the position changes state on the buffer shared by the whole partition,
            // which is why callers have to hold the partition's lock.
            m_bbSuffixBuffer.position (m_iaSfxPtr [iBinIndex] [iPos]);
            m_bbSuffixBuffer.get (baZip, 0, baZip.length);
            Inflater inf = new Inflater ();
            inf.setInput (baZip);
            try
            {
                byte [] buf = new byte [256];
                java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream ();
                while (!inf.finished ())
                {
                    int n = inf.inflate (buf);
                    // This ends the loop when an inflate call produces nothing because input ran
                    // out or a dictionary is needed. Without it, truncated data would repeat the
                    // call forever.
                    if (n == 0 && (inf.needsInput () || inf.needsDictionary ()))
                        break;
                    bos.write (buf, 0, n);
                }
                sb.append (new String (bos.toByteArray ()));
            }
            catch (DataFormatException e)
            {
                m_log.error ("appendSuffix: cannot inflate suffix of vid " + lid, e);
                // A corrupt stream is logged with its id and yields null rather than a partial
                // string.
                return null;
            }
            finally
            {
                inf.end ();
            }
        }
        return sb.toString ();
    }

    @Override
    public void printStats (PrintWriter pw) {
        super.printStats (pw);
        try {
           pw.println ("total mem size of zipped suffix buffer: " + MemoryUtil.deepMemoryUsageOf (m_bbSuffixBuffer));
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public long estimateMemUsage () {
        long lTotal = m_triePrefix.estimateMemUsage ();
        lTotal += 12 + m_bbSuffixBuffer.capacity ();
        lTotal += 12 + m_iaVidsBinSize.length * 4;
        // The estimate assumes a 12-byte header per array and counts the suffix buffer by capacity
        // rather than by used bytes. With 4096 bins, the four top-level arrays add (12 + 16384) *
        // 4 = 65584 bytes. Elements count 1 byte in m_baPfxPtr and m_baVids, 2 in m_sfxLen and 4
        // in m_iaSfxPtr.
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
        return lTotal;
    }

    /**
     * Measures the uncompressed suffix, ba.length - iSuffixStart. For example, 40000 bytes from
     * offset 5000 leave 35000, which is above 32767, so the answer is true.
     */
    @Override
    protected boolean suffixBufferTooLarge (byte [] ba, int iSuffixStart)
    {
        // A deflated suffix longer than a short can hold cannot be recorded.
        return ba.length - iSuffixStart > Short.MAX_VALUE;
    }
}
