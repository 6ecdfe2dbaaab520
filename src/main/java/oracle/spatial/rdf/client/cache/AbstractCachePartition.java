package oracle.spatial.rdf.client.cache;

import com.javamex.classmexer.MemoryUtil;

import java.io.PrintWriter;
import java.util.Arrays;

import oracle.spatial.rdf.client.jena.Parameters;
import oracle.spatial.rdf.client.jena.SimpleLog;

/**
 * Maps lids to URIs compactly. Each lid's low m_iBinBits bits choose a bin. Within a bin, entries
 * are kept sorted by the remaining high bits. Each entry holds a 3-byte prefix-trie pointer and a
 * suffix position and length, all aligned by index.
 */
abstract class AbstractCachePartition 
{
    static SimpleLog m_log = SimpleLog.getLog(AbstractCachePartition.class);
    CacheTrieSingleChar m_triePrefix; // prefix trie 
    int m_sampleFactor = 1000;  // every n-th URI is put into the prefix trie

    // for vid storage, entries are hashed into bins.
    // bin count is 2^m_iBinBits 
    // vid arrays and prefix trie ptr arrays are 2 dim arrays, with first dim for bins
    // suffix pointers and lengths are kept in arrays per bin, sorted in vid order

    int m_iBinBits = 12; 
    int m_iNumBins = 1 << m_iBinBits; 

    int m_initialBinSize = 1;
    int m_numBytesVid = 8; // number of bytes used to store a vid within a bin

    byte [][] m_baVids = new byte [m_iNumBins][]; // 2-dim array of serialized VIDs
    byte [][] m_baPfxPtr = new byte [m_iNumBins][]; // 2-dim array for prefix trie ptr, aligned with VIDs
    int [][] m_iaSfxPtr = new int[m_iNumBins][]; // 2-dim array for suffix position, for look up purpose in the buffer
    short [][] m_sfxLen = new short[m_iNumBins][]; // 2-dim array for suffix length, aligned with VIDs

    int m_urisPassed = 0; // counting the URIs passed in for caching
    int m_maxSfxSize = 10;
    int m_iSfxLast = 0; // the last position of suffix, start from 0
    int m_iaVidsBinSize [] = new int [m_iNumBins]; // caching how many VIDs in a bin

    int m_size = 0;

    public AbstractCachePartition (int iPredictBits, int iBinBits, int iSampleFactor)
    {
        m_triePrefix = new CacheTrieSingleChar ();
        m_iBinBits = iBinBits;
        m_iNumBins = 1 << m_iBinBits;
        m_baVids = new byte [m_iNumBins][];
        m_baPfxPtr = new byte [m_iNumBins][];
        m_iaSfxPtr = new int [m_iNumBins][];
        m_sfxLen = new short [m_iNumBins][];
        m_iaVidsBinSize = new int [m_iNumBins];
        // Stored VID width in bytes. For example, 12 bin bits plus 20 predict bits gives 8 - 32/8
        // = 4 bytes.
        m_numBytesVid = 8 - (m_iBinBits + iPredictBits)/8; 
        m_sampleFactor = iSampleFactor;
    }

    //
    // get whole trie
    //
    CacheTrieSingleChar getTrie ()
    {
        return m_triePrefix;
    }

    /*
     * @Descr assume URI is valid
     */
    public void putURI (long lid, String strURI) 
    {
        int iPtr = -1; 
        byte baAllBytes [] = strURI.getBytes ();

        // The counter is incremented on every call, so the first URI and every m_sampleFactor-th
        // one after it are sampled. A sampled URI is put whole into the trie. Its suffix start
        // equals its length, so no suffix is stored.
        if ((m_urisPassed ++ % m_sampleFactor == 0) &&  // sampling heuristics
                ((iPtr = m_triePrefix.insertInTrie (0, baAllBytes, 0)) != -1)) // Insertion to trie may fail due to unicode problem
        {
            // We hit the sampling , add the whole URI into the CacheTrie
            insertHelper (getBin (lid), getBytesForInt (iPtr), (lid >> m_iBinBits), baAllBytes, baAllBytes.length); 
            if (m_log.isDebugEnabled () && Parameters.getInstance ().isSuperVerboseOn ())
            {
                m_log.debug ("putURI: hit sampling, add the whole resource into CacheTrie ", strURI);
            }
        }
        else // store the longest known prefix plus the remaining suffix
        {
            // Unsampled URIs reuse the longest prefix already in the trie. When iPtr is not
            // positive, the prefix length stays 0 and the whole URI is stored as suffix.
            iPtr = m_triePrefix.findPrefix (0, baAllBytes, 0);
            int iPfxLen = 0;
            if (iPtr > 0)
                iPfxLen = m_triePrefix.findPrefixLengthInBytes (iPtr);
            // The key within the bin drops the bin bits. For example, with 12 bits, lid 0x12345
            // goes to bin 0x345 with key 0x12.
            insertHelper (getBin (lid), getBytesForInt (iPtr), (lid >> m_iBinBits), baAllBytes, iPfxLen); 
        }
    }

    /**
     * Big-endian 3 bytes. The valid range is 0 to 16,777,215. Out-of-range values are logged and
     * then truncated to their low 24 bits.
     */
    private byte [] getBytesForInt (int i)
    {
        if (i < 0 || i >= 1 << (BYTE_SIZE_PFX_PTR * 8))
            m_log.error ("getBytesForInt: out of range ");
        byte [] ba = new byte [BYTE_SIZE_PFX_PTR];
        ba [0] = (byte) (i >> 16);
        ba [1] = (byte) (i >> 8);
        ba [2] = (byte) (i >> 0);
        return ba;
    }

    /**
     * Big-endian, keeping only the low m_numBytesVid bytes. For example, with 4 bytes,
     * 0x0102030405 is stored as 02 03 04 05.
     */
    protected byte [] getByteArrayFromLong (long lid)
    {
        byte [] ba = new byte [m_numBytesVid];
        for (int i = 0; i < m_numBytesVid; i ++)
        {
            ba [i] = (byte) (lid >> (((m_numBytesVid - i -1) <<3) ));
        }
        return ba;
    }

    /**
     * Read once at class load. vdebug checks the setting again on every call.
     */
    static boolean m_sbVDebugOn = Parameters.getInstance ().isSuperVerboseOn ();
    boolean isVDebug ()
    {
        return m_sbVDebugOn;
    }

    protected void vdebug (String str)
    {
        if (Parameters.getInstance ().isSuperVerboseOn ())
            m_log.debug (str);
    }


    protected void debug (String str)
    {
        if (isDebugEnabled ())
            m_log.debug (str);
    }

    private boolean isDebugEnabled ()
    {
        return m_log.isDebugEnabled ();
    }

    /**
     * Returns null when the bin is empty or the key is absent. Otherwise it returns the trie
     * prefix followed by the subclass suffix.
     */
    public String getURI (long lid)
    {
        int iBinIndex = getBin (lid);
        if (m_baVids [iBinIndex] == null) // nothing in this bin?
            return null;
        int iPos = getPosition (iBinIndex, lid >> m_iBinBits);
        if (iPos == -1) // not found
            return null;

        int iPfxPtr = getIntFromByteArray (m_baPfxPtr [iBinIndex], iPos * BYTE_SIZE_PFX_PTR) ;
        // get prefix from the trie
        StringBuilder sb = m_triePrefix.getUriPrefix (iPfxPtr);
        return appendSuffix (sb, iBinIndex, iPos, lid); 
    }

    abstract protected  String appendSuffix (StringBuilder sb, int iBinIndex, int iPos, long lid); 

    //
    // get int from byte array at given position
    //
    protected int getIntFromByteArray (byte[] ba, int iPos)
    {
       // Inverse of getBytesForInt. Masking with 0xff stops sign extension of each byte.
       return (((ba [iPos] & 0xff) << 16) | ((ba [iPos + 1] & 0xff) << 8)
                    | ((ba [iPos + 2] & 0xff) << 0)); 
    }


    protected int getBin (long lid)
    {
        return (int) (lid & (m_iNumBins - 1));
    } 

    protected int getPosition (int iBinIndex, long lidToSearch)
    {
        if (m_iaVidsBinSize [iBinIndex] == 0)
            return -1; // nothing in the bin
        // Relies on the bin's VIDs being sorted ascending, which insertHelper maintains.
        return binarySearch (lidToSearch, m_baVids [iBinIndex], 0, m_iaVidsBinSize [iBinIndex]);
    }

    // recursive binary search of a vid in a bin, returns -1 if not found
    private int binarySearch (long lidToSearch, byte[] buffer,  int startPos,    // starting position
                          int endPos) // end position
    {

        int currInd = (startPos + endPos) >> 1;
        long currentVID = getLongFromByteArray (buffer, currInd * m_numBytesVid);
        if (currentVID == lidToSearch)
            return currInd;
        int start = startPos;
        int end = endPos;
        if (currentVID > lidToSearch)
              end = (currInd >= startPos + 1) ? currInd - 1 : startPos;
        else  
              start = (currInd  + 1 > endPos) ?  endPos : currInd + 1;

        // Stops when the range no longer shrinks, which bounds the recursion.
        if (start == startPos && end == endPos) // range did not shrink, could not find here
            return -1;
        else  // keep on looking
            return binarySearch (lidToSearch, buffer, start, end);
    }



    //
    // subclass must implement if there are strategies to use so for suffix could be stored more compactly ( e.g. zip)
    //
    abstract protected void storeSuffixInBuffer (int iBinIndex, int iPosition, byte [] ba, int iSuffixStart); 

    /**
     * The order matters. The scan finds the first stored key that is not smaller, so duplicates go
     * before equal keys. Shifting then frees that slot. Growing the arrays after storing keeps one
     * spare slot for the next shift.
     */
    protected void insertHelper (int iBin, byte [] baPrefixPtr, long lidToInsert /* the portion of vid in bin */, 
                                                byte [] baSuffix, int iSuffixStart)
    {
        // A rejected entry is dropped, and only a debug message is logged.
        if (suffixBufferTooLarge (baSuffix, iSuffixStart))
        {
            debug ("suffix too large");
            return;
        }
        m_size ++;
        int iPosition = -1;
        if (m_baPfxPtr [iBin] == null)
        {
            // A bin's arrays are created on first use with m_initialBinSize slots.
            m_baPfxPtr [iBin] = new byte [m_initialBinSize * BYTE_SIZE_PFX_PTR]; 
            m_iaSfxPtr [iBin] = new int [m_initialBinSize];
            m_sfxLen [iBin] = new short [m_initialBinSize];
            m_baVids [iBin] = new byte [m_initialBinSize * m_numBytesVid];
        }

        for (iPosition = 0; iPosition < m_iaVidsBinSize [iBin] && 
                            getLongFromByteArray (m_baVids [iBin], iPosition * m_numBytesVid) < lidToInsert; 
                            iPosition ++);

        shiftArrays (iBin, iPosition);

        storeVidAndPfxPtr (iBin, baPrefixPtr, lidToInsert, iPosition);
        storeSuffixInBuffer (iBin, iPosition, baSuffix, iSuffixStart);
        extendArraysForBin (iBin);
    }

    abstract protected boolean suffixBufferTooLarge (byte [] ba, int iSuffixStart);

    // extend arrays' size for a bin with a extend strategy, currently 10% 
    private void extendArraysForBin (int iBin)
    {
        // Grows only when full, by 10% plus one slot. For example, 1 becomes 2, and 10 becomes 12.
        int iOriginal = m_iaSfxPtr [iBin].length;
        if (m_iaVidsBinSize[iBin] == iOriginal)
        {
            int iNewSize = (int) (iOriginal * 1.1) + 1;

            // extend the arrays

            byte [] newVidArray = new byte [iNewSize * m_numBytesVid];
            byte [] newUriArray = new byte [iNewSize * BYTE_SIZE_PFX_PTR];
            short [] newSfxLenArray = new short [iNewSize];
            int [] newSfxPtrArray = new int [iNewSize];

            byte [] newUriArray2 = Arrays.copyOf (m_baPfxPtr [iBin], iNewSize * BYTE_SIZE_PFX_PTR);
            byte [] newVArray2 = Arrays.copyOf (m_baVids [iBin], iNewSize * m_numBytesVid);

            for (int i = 0; i < iOriginal; i ++) // short array for suffix length, int array for pointer, copy manually
            {
                newSfxLenArray [i] = m_sfxLen [iBin][i];
                newSfxPtrArray [i] = m_iaSfxPtr [iBin][i];
            }

            m_baPfxPtr [iBin] = newUriArray2;
            m_iaSfxPtr [iBin] = newSfxPtrArray;
            m_sfxLen [iBin] = newSfxLenArray;
            m_baVids [iBin] = newVArray2; 
        }
    }

    final int BYTE_SIZE_PFX_PTR = 3; // always 3-byte

    private void storeVidAndPfxPtr (int iBin, byte [] baPrefixPtr, long lidToInsert, int iPosition)
    {
        byte [] ba = getByteArrayFromLong (lidToInsert);
        for (int i = 0; i < m_numBytesVid; i ++)
            m_baVids [iBin][iPosition * m_numBytesVid + i] = ba [i];
        for (int i = 0; i < BYTE_SIZE_PFX_PTR; i ++)
            m_baPfxPtr [iBin][iPosition * BYTE_SIZE_PFX_PTR + i] = baPrefixPtr [i];
        m_iaVidsBinSize [iBin] ++;
    }

    /**
     * Moves the entries from iPosition up by one slot, copying from the end so nothing is
     * overwritten. This needs capacity greater than the bin size.
     */
    private void shiftArrays (int iBin, int iPosition)
    {
        // all arrays indexed by bin first, then by iPosition
        int i = m_iaVidsBinSize [iBin];
        for (; i > iPosition; i --)
        {
            m_sfxLen [iBin][i] = m_sfxLen [iBin][i-1];  // short arrays for suffix length
            m_iaSfxPtr [iBin][i] = m_iaSfxPtr [iBin][i-1]; // int array for suffix ptr
        }

        for (i = m_iaVidsBinSize [iBin] * BYTE_SIZE_PFX_PTR + BYTE_SIZE_PFX_PTR -1; i > BYTE_SIZE_PFX_PTR * iPosition + BYTE_SIZE_PFX_PTR - 1; i --)
            m_baPfxPtr [iBin][i] = m_baPfxPtr [iBin][i - BYTE_SIZE_PFX_PTR]; 

        // move vid, put it back
        for (i = m_iaVidsBinSize [iBin] * m_numBytesVid + m_numBytesVid - 1; i > m_numBytesVid * iPosition + m_numBytesVid - 1; i --)
            m_baVids [iBin] [i] = m_baVids [iBin] [i - m_numBytesVid];
    }

    //
    //Deserialize long from byte array in big-endian order
    //
    protected long getLongFromByteArray (byte [] baa, int iPos)
    {
        long l = 0;
        for (int i = 0; i < m_numBytesVid; i ++)
        {
            // Masking keeps bytes above 127 from sign-extending. Missing high bytes read as zero.
            long l2 = ((long) (baa [iPos + i] & 0xff)) << ((m_numBytesVid - i -1) <<3) ;
            l = l | l2;
        }
        return l;
    }

    public int size() {
       return m_size;
    }

    public void printStats (PrintWriter pw)
    {
        pw.println ("printing cache trie stats first");
        m_triePrefix.printStats (pw);
        pw.println ("total size:" + size ());
        pw.println ("total mem size of base partition: " + MemoryUtil.deepMemoryUsageOf (this));

        pw.println ("total mem size of long VID array: " + 
                         MemoryUtil.deepMemoryUsageOf (m_baVids));
        pw.println ("total mem size of Uri ptr array : " + 
                         MemoryUtil.deepMemoryUsageOf (m_baPfxPtr));

        pw.println ("total mem size of suffix ptr: " + MemoryUtil.deepMemoryUsageOf (m_iaSfxPtr));            
        pw.println ("total mem size of suffix len: " + MemoryUtil.deepMemoryUsageOf (m_sfxLen));            
        pw.println ("len of suffix buffer: " + m_iSfxLast);

    }
}
