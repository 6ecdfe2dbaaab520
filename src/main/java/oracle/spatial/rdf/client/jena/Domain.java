package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;

import java.util.AbstractList;
import java.util.Arrays;

/**
 * The "domain" is the universe that still needs to be enumerated to provide a
 * final answer. A domain is created as an array of Node's.
 */
public final class Domain extends AbstractList<Node> {
    private final Node[] value;

    public Domain(Node[] value) {
        // Copies the array so later changes to the caller's array do not affect this domain. The
        // Node objects are shared.
        Node[] tmp = new Node[value.length];
        for (int i = 0; i < value.length; i++) {
            tmp[i] = value[i];
        }
        this.value = tmp;
    }

    /**
     * Create a new Domain with the given number of elements, all equal to null.
     * 
     * @param numElements
     *            number of elements
     */
    public Domain(int numElements) {
        // numElements must be non-negative, and the size stays fixed afterwards.
        value = new Node[numElements];
    }

    /**
     * Return the number of elements.
     */
    public int size() {
        return value.length;
    }

    /**
     * Return the element at the given position.
     * 
     * @param index
     *            position index
     */
    public Node get(int index) {
        return value[index];
    }

    /**
     * Replaces the element in place. The inherited AbstractList set is not overridden and throws
     * UnsupportedOperationException.
     */
    public void setElement(int index, Node object) {
        value[index] = object;
    }

    public Node getElement(int index) {
        return value[index];
    }

    /**
     * @return a copy of this.
     */
    public Domain copy() {
        // The copy gets a new array but shares the same Node objects.
        return new Domain(value);
    }

    /**
     * 
     * @param candidate
     *            The object to be compared
     * @return <code>true</code> if this list and the <code>candidate</code>
     *         have objects of the same class, are the same size and have the
     *         same elements.
     */
    public boolean equals(Object candidate) {
        // Falls back to list equality, so a Domain also equals any List with the same elements in
        // the same order.
        return (candidate instanceof Domain && Arrays.equals(this.value,
                ((Domain) candidate).value))
                || super.equals(candidate);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(200);
        buf.append("<domain");
        for (int i = 0; i < value.length; i++) {
            buf.append(" ").append(i).append(":").append(value[i]);
        }
        buf.append(">");
        return buf.toString();
    }
}
