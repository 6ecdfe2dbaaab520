package oracle.spatial.rdf.client.cache;

import com.javamex.classmexer.MemoryUtil;

import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.util.Arrays;

import oracle.spatial.rdf.client.jena.Parameters;
import oracle.spatial.rdf.client.jena.SimpleLog;

/**
 * This trie stores RDF URIs. Unlike CacheTrieSingleChar it stores multiple chars per node,
 * i.e. it stores the longest common prefix per node.
 */
class CacheTrie {
  static SimpleLog m_log = SimpleLog.getLog(CacheTrie.class);

  int arrayInitialLength = 10;

  /** bytebuffer to act like a char buffer **/
  ByteBuffer m_c = ByteBuffer.allocate(arrayInitialLength);
  int m_charLast = 0;

  /** the parent nodes of this node */
  int[] m_parent = new int[10];
  /** child node */
  int[] m_nextChild = new int[arrayInitialLength];
  /** first child node */
  int[] m_firstChild = new int[arrayInitialLength];

  /** index in m_c of the first character the node represents */
  int[] m_startChar = new int[arrayInitialLength];
  /** number of characters per node, stored as a short at position 2 * node */
  ByteBuffer m_len = ByteBuffer.allocate(arrayInitialLength * 2);

  int m_last = 0;

  boolean[] m_visited = new boolean[100];

  /**
   * Sets up the root node 0. All link arrays use -1 for "none"; without this the zero defaults
   * would make the root its own first child and sibling.
   */
  void init() {
    m_c.put(0, (byte)'$');
    m_parent[0] = -1;
    m_nextChild[0] = -1;
    m_firstChild[0] = -1;
  }

  /**
   * 
   * @param liIndex current node in trie
   * @param leStr partial remaining uri
   * @param componentIndex the currently matched index
   * @return the deepest node whose chars are completely matched
   */
  int findPrefix(final int liIndex, byte[] leStr, int componentIndex) {
    // The whole string is consumed, so the current node is the deepest match.
    if (leStr.length == componentIndex)
      return liIndex;
    // Siblings differ in their first byte, so at most one child can match the next byte.
    int liChild = getChild(liIndex, leStr[componentIndex]);
    if (liChild == -1) {
      vdebug("could not find child node after :" + componentIndex + " for string " + new String(leStr));
      vdebug("\n");
      return liIndex;
    }
    else { // there can only be one matching child
      int lastMatchedCharIndex = componentIndex;
      int charIndex = componentIndex;

      int i = m_startChar[liChild];
      boolean isLeStrEnd = false;
      boolean mismatch = false;
      // A node's bytes are m_c[start, start + len), with the length read as a 16-bit value at 2 *
      // node.
      while (i < m_len.getShort(2 * liChild) + m_startChar[liChild]) {
        if (charIndex == leStr.length) {
          isLeStrEnd = true;
          break;
        }
        if (m_c.get(i++) == leStr[charIndex++]) {
          lastMatchedCharIndex++;
        }
        else {
          mismatch = true;
          break;
        }
      }

      if (isLeStrEnd || mismatch) {
        vdebug("only a partial match after :" + componentIndex + " for string " + new String(leStr));
        vdebug("\n");
        return liIndex;
      }
      return findPrefix(liChild, leStr, lastMatchedCharIndex);
    }
  }

  int findPrefixLengthInBytes(int liIndex) {
    int lindex = liIndex;
    int lLength = 0;
    while (lindex > 0) {
      lLength = lLength + m_len.getShort(lindex * 2);
      lindex = m_parent[lindex];
    }
    return lLength;
  }

  /**
   * Replaces liOld by liNew in liParent's child list, and liNew takes over liOld's next sibling.
   * It reads m_nextChild[liOld], so it must run before that link is reset.
   */
  private void updateParent(int liParent, int liOld, int liNew) {
    int lindex = m_firstChild[liParent];
    if (lindex == liOld) {
      m_firstChild[liParent] = liNew;
      m_nextChild[liNew] = m_nextChild[liOld];
    }

    while (m_nextChild[lindex] != -1) {
      if (m_nextChild[lindex] == liOld) {
        m_nextChild[lindex] = liNew;
        // add the remaining siblings to new node
        m_nextChild[liNew] = m_nextChild[liOld];
      }
      lindex = m_nextChild[lindex];
    }
  }

  private int getChild(int liParent, byte loByte) {
    int lindex = m_firstChild[liParent];
    while (lindex != -1) {
      if (m_c.get(m_startChar[lindex]) == loByte) {
        return lindex;
      }
      else {
        lindex = m_nextChild[lindex];
      }
    }
    return -1;
  }

  /**
   * m_parent.length is the capacity for every node array. Growth is about 11%, e.g. 10 becomes 12,
   * with at least minCapacity. m_len needs 2 bytes per node.
   */
  private void ensureArraysCapacity(int minCapacity) {
    int oldCapacity = m_parent.length;
    if (minCapacity > oldCapacity) {
        int newCapacity = ((oldCapacity * 10) / 9 + 1);
        if (newCapacity < minCapacity)
          newCapacity = minCapacity;
        m_parent = Arrays.copyOf(m_parent, newCapacity);
        m_firstChild = Arrays.copyOf(m_firstChild, newCapacity);
        m_nextChild = Arrays.copyOf(m_nextChild, newCapacity);
        m_startChar = Arrays.copyOf(m_startChar, newCapacity);
        m_len = ByteBuffer.wrap(Arrays.copyOf(m_len.array(), newCapacity * 2));
    }
  }

  /**
   * 
   * @param index the starting char index to store in buffer
   * @param leStr the uri bytes
   * @param liParent parent node of the new node
   * @return index of the new node
   */
  private int createNewNode(int index, byte[] leStr, int liParent)
  {
    // Makes room for all remaining bytes from index on, because a new node always takes the whole
    // rest of the string.
    m_c = MidtierCache.ensureBufferCapacity(m_c, m_charLast + leStr.length - index);
    // m_last + 2 leaves room for the new node at m_last + 1.
    ensureArraysCapacity(m_last + 2);

    short lc = 0;

    for (int l = index; l < leStr.length; l++) {
      m_c.put(m_charLast++, leStr[l]);
      lc++;
    }

    m_last++;
    // m_charLast was advanced by lc in the loop, so the node starts lc bytes back.
    m_startChar[m_last] = m_charLast - lc;
    m_len.putShort(m_last * 2, lc);

    m_parent[m_last] = liParent;
    m_firstChild[m_last] = -1;
    m_nextChild[m_last] = -1;

    return m_last;
  }

  /**
   * Returns the node at which leStr ends, adding or splitting nodes as needed.
   */
  int insertInTrie(final int liIndex, byte[] leStr, final int componentIndex) {
    if (leStr.length == componentIndex) {
      return liIndex;
    }

    int liChild = getChild(liIndex, leStr[componentIndex]);

    // No child starts with the next byte, so the rest of the string becomes one new leaf at the
    // end of the sibling list.
    if (liChild == -1) {
      int lindex = createNewNode(componentIndex, leStr, liIndex);

      if (m_firstChild[liIndex] != -1) { // already has a child
        int myChild = m_firstChild[liIndex];
        while (myChild != -1) {

          if (m_nextChild[myChild] == -1) {
            m_nextChild[myChild] = lindex;
            break;
          }
          myChild = m_nextChild[myChild];
        }
      }
      else {
        m_firstChild[liIndex] = lindex;
      }

      vdebug("inserted node:");
      printNodeChar(lindex);
      vdebug("\n");

      vdebug("parent of inserted node:");
      printNodeChar(m_parent[lindex]);
      vdebug("\n");
      return lindex;
    }
    else { // there can only be one matching child

      int lCommonPrefixlength = 0;
      int charIndex = componentIndex;

      // find the common prefix by checking each char
      int i = m_startChar[liChild];
      boolean mismatch = false;
      boolean isLeStrEnd = false;
      // The common prefix is at least 1 here, because getChild already matched the first byte.
      while (i < m_len.getShort(2 * liChild) + m_startChar[liChild]) {
        if (charIndex == leStr.length) {
          isLeStrEnd = true;
          break;
        }
        if (m_c.get(i++) == leStr[charIndex++]) {
          lCommonPrefixlength++;
        }
        else {
          mismatch = true;
          break;
        }
      }

      // The whole child matched, so go on below it with the remaining bytes.
      if (isLeStrEnd == false && mismatch == false) { // the whole child node matched, continue below it
        return insertInTrie(liChild, leStr, componentIndex + lCommonPrefixlength);
      }

      // the common prefix is less than what we already have,
      // so we will have 2 sibling nodes,

      // first we add common prefix node, and as child add the original child node
      // and a second new node with the remaining letters
      ensureArraysCapacity(m_last + 2);
      // Split example: child "example.org/" and remainder "example.com/" share "example." (8). The
      // prefix node covers those 8 bytes, the old child keeps "org/", and a new node takes "com/".
      m_last++;
      int lPrefixNode = m_last;
      // The prefix node points into the child's bytes in m_c, so no bytes are copied.
      m_startChar[m_last] = m_startChar[liChild];
      m_len.putShort(m_last * 2, (short)lCommonPrefixlength); // length of the common prefix
      m_parent[m_last] = liIndex; // the common prefix node's parent is the original node
      m_nextChild[m_last] = -1;

      // Must come before m_nextChild[liChild] is reset below, since the prefix node inherits that
      // sibling link.
      updateParent(liIndex, liChild, m_last);

      // move the original child below the common prefix node
      m_parent[liChild] = m_last;
      // The old child drops the shared bytes: its start moves forward and its length shrinks by
      // the prefix length.
      m_startChar[liChild] = m_startChar[liChild] + lCommonPrefixlength;
      // the child keeps the remaining chars
      m_len.putShort(2 * liChild, (short)(m_len.getShort(2 * liChild) - (short)lCommonPrefixlength));

      m_firstChild[m_last] = liChild; // common prefix node's first child is the original old child
      // the original old child keeps its own children
      m_nextChild[liChild] = -1;

      if (mismatch == true) { // create second child

        // we have a mismatch which we should use for second child
        int lIndexNew = createNewNode(charIndex - 1, leStr, m_last);

        // the original old child's next sibling is the second child
        m_nextChild[liChild] = lIndexNew;

        vdebug("inserted common prefix node:");
        printNodeChar(lPrefixNode);
        vdebug("\n");
        vdebug("parent of common prefix node:");
        printNodeChar(m_parent[lPrefixNode]);
        vdebug("\n");

        vdebug("inserted new child node:");
        printNodeChar(lIndexNew);
        vdebug("\n");

        vdebug("parent of new childnode:");
        printNodeChar(m_parent[lIndexNew]);
        vdebug("\n");

        return lIndexNew;

      }
      else {
        // we completed our string but there is still a child,

        // the child node becomes the remaining string

        vdebug("inserted common prefix node:");
        printNodeChar(m_last);
        vdebug("\n");

        vdebug("parent of common prefix node:");
        printNodeChar(m_parent[m_last]);
        vdebug("\n");

        // The string ended inside the old child, so the prefix node itself stands for the string.
        return m_last;

      }
    }
  }

  protected void vdebug(String msg) {
    if (Parameters.getInstance().isSuperVerboseOn())
      m_log.debug(msg);
  }

  protected void debug(String msg) {
    if (m_log.isDebugEnabled())
      m_log.debug(msg);
  }

  /**
   * The first child is reached both by the direct call and by the loop. m_visited keeps it from
   * being printed twice.
   */
  public void debug(int liIndex) {
    if (!Parameters.getInstance().isVerboseDebugOn())
      return;

    if (m_visited.length <= m_last)
      m_visited = Arrays.copyOf(m_visited, m_last + 1);

    if (m_visited[liIndex] != true)
      printNode(liIndex);

    int lindex = m_firstChild[liIndex];
    if (lindex != -1) {
      debug(lindex);
      while (lindex != -1) {
        debug(lindex);
        lindex = m_nextChild[lindex];
      }
    }
  }

  /**
   * @param liIndex node to print
   */
  private void printNode(int liIndex) {
    if (!m_log.isDebugEnabled())
      return;
    m_visited[liIndex] = true;
    vdebug("node:");
    printNodeChar(liIndex);
    vdebug(", parent: ");
    printNodeChar(m_parent[liIndex]);

    vdebug(", children: ");
    int lindex = m_firstChild[liIndex];
    if (lindex != -1) {
      printNodeChar(lindex);
      vdebug(", ");
    }
    while (lindex != -1 && m_nextChild[lindex] != -1) {

      printNodeChar(m_nextChild[lindex]);

      lindex = m_nextChild[lindex];
      vdebug(", ");
    }
    vdebug("\n");
  }

  /**
   * @param liIndex node whose chars are printed
   */
  private void printNodeChar(int liIndex) {
    if (!m_log.isDebugEnabled())
      return;

    // Only the root has parent -1.
    if (liIndex == -1) // no parent for root
      return;

    byte[] l = new byte[m_len.getShort(liIndex * 2)];

    for (int i = m_startChar[liIndex]; i < m_startChar[liIndex] + m_len.getShort(liIndex * 2); i++) {
      l[i - m_startChar[liIndex]] = m_c.get(i);
    }

    vdebug(new String(l));
  }

  /**
   * A node with no children counts as one leaf, so a trie with only the root has 1 leaf.
   */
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
  public int totalLeafNodes() {
    return leafNodesHelper(0);
  }

  public int lastCharBufferIndex()
  {
    return m_charLast;
  }

  /**
   * The last trienode index inside nodes buffer
   * @return index of the last node
   */
  public int lastTrieNodeIndex() {
    return m_last;
  }

  public int totalNodes() {
    return totalNodesHelper(0);
  }

  int totalNodesHelper(int liIndex) {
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

  public void printStats(PrintWriter pw) {
        pw.println("total size char buffer:" + lastCharBufferIndex());
        pw.println("total size nodes buffer:" + lastTrieNodeIndex());

    pw.println("total mem size of trie: " + MemoryUtil.deepMemoryUsageOf(this));
        pw.println("total mem size of char buffer: " + MemoryUtil.deepMemoryUsageOf(m_c));
    pw.println("total mem size of parent : " + MemoryUtil.deepMemoryUsageOf(m_parent));
    pw.println("total mem size of first child : " + MemoryUtil.deepMemoryUsageOf(m_firstChild));
    pw.println("total mem size of next child : " + MemoryUtil.deepMemoryUsageOf(m_nextChild));
    pw.println("total mem size of len : " + MemoryUtil.deepMemoryUsageOf(m_len));
    pw.println("total mem size of startchar : " + MemoryUtil.deepMemoryUsageOf(m_startChar));
    pw.println("total nodes in trie:" + totalNodes());
    pw.println("leaf nodes in trie:" + totalLeafNodes());
  }

  /**
   * Walks from the node up to the root, copying each node's bytes into one array from its end, so
   * the array holds root-to-node order. The whole array is decoded at once, so multibyte chars
   * split across nodes stay whole.
   */
  StringBuilder getUriPrefix(int index) {
    StringBuilder sb = new StringBuilder();
    int leafIndex = index;
    byte[] token = new byte[findPrefixLengthInBytes(index)];
    int chari = token.length;
    while (leafIndex != -1) {
      try {
        for (int i = m_startChar[leafIndex] + m_len.getShort(leafIndex * 2) - 1; i >= m_startChar[leafIndex]; i--) {
          token[--chari] = m_c.get(i);
        }
        leafIndex = m_parent[leafIndex];

      }
      catch (Exception e) {
        debug("getURI exception for leafIndex:" + leafIndex);
        // Rethrown unchecked so callers need no throws clause.
        throw new RuntimeException(e);
      }
    }
    sb.append(new String(token));
    return sb;
  }

  /**
   * Counts allocated capacity, not the slots in use.
   */
  long estimateMemUsage() {
    long totalBytes =   0;
    totalBytes +=  m_startChar.length*4;
    totalBytes +=  m_parent.length*4;
    totalBytes +=  m_firstChild.length*4;
    totalBytes +=  m_nextChild.length*4;
    totalBytes +=  m_c.capacity();
    return totalBytes;
  }

}
