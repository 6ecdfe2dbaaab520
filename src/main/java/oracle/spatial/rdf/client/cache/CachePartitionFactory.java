/*
 * Returns the zip-based partition or the plain one according to the global Parameters switch,
 * passing the three sizing arguments through unchanged.
 */
package oracle.spatial.rdf.client.cache;

import oracle.spatial.rdf.client.jena.Parameters;

class CachePartitionFactory
{
    public static CachePartition createPartition (int iPredictBits, int iBinBits, int iSampleFactor)
    {
        if (Parameters.getInstance ().getUseZipCache ())
            return new  ZipCachePartitionImpl (iPredictBits, iBinBits, iSampleFactor);
        else 
            return new  CachePartitionImpl (iPredictBits, iBinBits, iSampleFactor);
    }
}
