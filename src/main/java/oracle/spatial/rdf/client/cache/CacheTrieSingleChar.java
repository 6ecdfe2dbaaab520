package oracle.spatial.rdf.client.cache;

import com.javamex.classmexer.MemoryUtil;

import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.util.Arrays;

import oracle.spatial.rdf.client.jena.Parameters;
import oracle.spatial.rdf.client.jena.SimpleLog;

/**
 * Trie with one byte per node. Node i's byte is at index i of m_bbLexVals, so node and byte
 * indexes are the same.
 */
class CacheTrieSingleChar
{
  static SimpleLog m_log = SimpleLog.getLog(CacheTrieSingleChar.class);

  int arrayInitialLength = 1024;

  /** bytebuffer to act like a char buffer **/
  ByteBuffer m_bbLexVals = ByteBuffer.allocate(arrayInitialLength);

  /** the parent nodes of this node */
  int[] m_parent = new int[arrayInitialLength];
  /** child node */
  int[] m_nextChild = new int[arrayInitialLength];
  /** first child node */
  int[] m_firstChild = new int[arrayInitialLength];

  int m_last = 0;

  int m_size = 0;

  /**
   * Only totalNodesHelper updates this, and each totalNodes call resets it before counting.
   */
  int m_singleChild = 0;

  public CacheTrieSingleChar() {

    // The root holds '$' at byte 0, and -1 marks "no parent", "no child" and "no sibling".
    m_bbLexVals.put(0, (byte)'$');
    m_parent[0] = -1;
    m_nextChild[0] = -1;
    m_firstChild[0] = -1;
  }
  
  private void ensureArraysCapacity(int minCapacity) {
    // The byte buffer grows with the node count, since each node owns exactly one byte.
    m_bbLexVals = MidtierCache.ensureBufferCapacity(m_bbLexVals, minCapacity);

    int oldCapacity = m_parent.length;
    if (minCapacity > oldCapacity) {
        int newCapacity = ((oldCapacity * 10) / 9 + 1);
        if (newCapacity < minCapacity)
          newCapacity = minCapacity;
        m_parent = Arrays.copyOf(m_parent, newCapacity);
        m_firstChild = Arrays.copyOf(m_firstChild, newCapacity);
        m_nextChild = Arrays.copyOf(m_nextChild, newCapacity);
    }

  }


  /**
   * 
   * @param liParent parent node index in trie
   * @param buffParam byte buffer to be appended to trie
   * @param pos current position in buffParam
   * @return new parent node after adding chars / scheme to trie, or -1 if the trie is full
   */
  int insertInTrie(final int liParent, byte[] buffParam, final int pos) { 
    // Checked at every recursive step. An insert can stop partway and return -1, with the bytes
    // added so far kept in the trie.
    if (m_last > Parameters.getInstance().getMaxNodesPerTrie()) {
      // the trie already has the maximum number of nodes
      return -1;
    }

    if (buffParam.length == pos)
      return liParent;

    int liChild = getChild(liParent, buffParam[pos]);

    if (liChild == -1) {
      ensureArraysCapacity(m_last + 2);

      m_last++;
      // Stores the byte at the new node's own index.
      m_bbLexVals.put(m_last, buffParam[pos]);
      m_parent[m_last] = liParent;
      m_firstChild[m_last] = -1;
      m_nextChild[m_last] = -1;

      // fix sibling info
      // check if there are more children before add to last child
      if (m_firstChild[liParent] != -1) {
        for (int lindex = m_firstChild[liParent]; lindex != -1; lindex = m_nextChild[lindex])
          if (m_nextChild[lindex] == -1) {
            m_nextChild[lindex] = m_last;
            m_nextChild[m_last] = -1;
            break;
          }
      }
      else {
        m_firstChild[liParent] = m_last;
        m_nextChild[m_last] = -1;
      }
      liChild = m_last;
    }
    // One node per byte, so recursion depth equals the remaining string length.
    return insertInTrie(liChild, buffParam, pos + 1);
  }

  /**
   * 
   * @param liTrieNode node whose prefix in the trie is measured
   * @return length in bytes of the prefix that ends at this node
   */
  int findPrefixLengthInBytes(int liTrieNode) {
    // Each node holds one byte, so the length is the node's depth, excluding the root.
    int lindex = liTrieNode;
    int lLength = 0;
    while (lindex > 0) {
      lLength++;
      lindex = m_parent[lindex];
    }
    return lLength;
  }

  private int getChild(final int liParent, byte loByte) {
    int lindex = m_firstChild[liParent];
    while (lindex != -1) {
      if (m_bbLexVals.get(lindex) == loByte) {
        return lindex;
      }
      else {
        lindex = m_nextChild[lindex];
      }
    }
    return -1;
  }

  /**
   * Follows the string byte by byte and returns the last matched node, or the start node if the
   * first byte has no child.
   */
  int findPrefix(final int liTrieNodeIndex, byte[] buffInOut, int pos) {
    if (buffInOut.length == pos)
      return liTrieNodeIndex;
    int liChild = getChild(liTrieNodeIndex, buffInOut[pos]);

    if (liChild == -1) {
      return liTrieNodeIndex;
    }
    else {
      return findPrefix(liChild, buffInOut, pos + 1);
    }
  }

  /**
   * total nodes
   * @return number of nodes in the trie
   */
  int totalNodes() {
    m_singleChild = 0;
    return totalNodesHelper(0);
  }

  /**
   * Read once at class load. Later changes to the setting reach vdebug but not isVDebug.
   */
  static boolean m_sbVDebug = Parameters.getInstance().isSuperVerboseOn();

  protected boolean isVDebug() {
    return m_sbVDebug;
  }

  protected void vdebug(String msg) {
    if (Parameters.getInstance().isSuperVerboseOn())
      m_log.debug(msg);
  }

  protected void debug(String msg) {
    if (m_log.isDebugEnabled())
      m_log.debug(msg);
  }

  int totalNodesHelper(int liIndex) {

    if (m_parent[liIndex] >= 0) {
      // A node counts as a single child when its parent's first child has no sibling.
      if (m_nextChild[m_firstChild[m_parent[liIndex]]] == -1)
        m_singleChild++;
    }

    int liCount = 1;

    int lindex = m_firstChild[liIndex];

    if (lindex == -1)
      return liCount;

    while (lindex != -1) {
      liCount = liCount + totalNodesHelper(lindex);
      lindex = m_nextChild[lindex];
    }
    return liCount;

  }

  StringBuilder getUriPrefix(int index) {
    
    // Sized by depth. The root's '$' is left out below, so the bytes written fit this size.
    byte[] buff=new byte[this.findPrefixLengthInBytes(index)];
    
    int leafIndex = index;

    int offSet=0;

    while (leafIndex != -1) {
      byte d=m_bbLexVals.get(leafIndex);
      
      if (leafIndex > 0)
        buff[offSet++]=d;

      leafIndex = m_parent[leafIndex];
    }
  
    // reverse buff
    
    int pos = 0, last = buff.length - 1, l = buff.length >> 1;

    byte c = 0;

    // Swaps bytes from both ends toward the middle, e.g. "cba" becomes "abc". The middle byte of
    // an odd length stays put.
    while (pos < l) {
        c = buff[last];
        buff[last] = buff[pos];
        buff[pos] = c;
        pos++;
        last--;
    }

    StringBuilder sb = new StringBuilder();
    sb.append(new String(buff));

    return sb;

  }

  public int size() {
    return m_size;
  }

  int leafNodesHelper(int liIndex) {
    int llc = 0;

    int lindex = m_firstChild[liIndex];
    if (lindex == -1)
      return 1;
    while (lindex != -1) {
      llc = llc + leafNodesHelper(lindex);
      lindex = m_nextChild[lindex];
    }
    return llc;

  }

  /**
   * total leaf nodes
   * @return number of leaf nodes
   */
  int totalLeafNodes() {
    return leafNodesHelper(0);
  }

  /**
   * The last trienode index inside nodes buffer
   * @return index of the last node
   */
  int lastTrieNodeIndex() {
    return m_last;
  }

  int numSingleChildren() {
    return m_singleChild;
  }

  /**
   * Counts array capacity, not the slots in use.
   */
  long estimateMemUsage() {
    long totalBytes = 8;
    totalBytes += (12 + m_parent.length*4);
    totalBytes += (12 + m_firstChild.length*4);
    totalBytes += (12 + m_nextChild.length*4);
    totalBytes += (12 + m_bbLexVals.capacity());
    return totalBytes;
  }
  
  public void printStats(PrintWriter pw) {
    
    pw.println("total size nodes buffer:" + lastTrieNodeIndex());

    pw.println("total mem size of trie: " + MemoryUtil.deepMemoryUsageOf(this));
        pw.println("total mem size of char buffer: " + MemoryUtil.deepMemoryUsageOf(m_bbLexVals));
    pw.println("total mem size of parent : " + MemoryUtil.deepMemoryUsageOf(m_parent));
    pw.println("total mem size of first child : " + MemoryUtil.deepMemoryUsageOf(m_firstChild));
    pw.println("total mem size of next child : " + MemoryUtil.deepMemoryUsageOf(m_nextChild));
    pw.println("total nodes in trie:" + totalNodes());
    pw.println("leaf nodes in trie:" + totalLeafNodes());
  }
  
}
