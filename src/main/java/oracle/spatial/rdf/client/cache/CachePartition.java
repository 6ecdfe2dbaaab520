package oracle.spatial.rdf.client.cache;

import java.io.PrintWriter;

/**
 * One partition of the mid-tier cache: maps the lids given to it to their lexical forms.
 */
interface CachePartition
{
    void putURI (long lid, String strURI);

    String getURI (long lid);

    int size ();

    long estimateMemUsage ();

    void printStats (PrintWriter pw);
}
