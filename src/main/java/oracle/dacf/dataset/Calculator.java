package oracle.dacf.dataset;

import java.util.EventListener;

import javax.infobus.ImmediateAccess;

/**
 * A Calculator represents a calculation algorithm associated with a given
 * calculated attribute. The calculator is told when a source is added to
 * or removed from a calculated attribute, and supplies a calculate
 * method that runs the algorithm and stores the result through the data
 * item of the calculated attribute.
 * <p>
 * The calculate method is invoked at every change of any of the sources.
 */
public interface Calculator extends EventListener
{
    /**
     * Invoked when a source is added.
     */
    void sourceAdded(ColumnInfo source);

    /**
     * Invoked when a source is removed.
     */
    void sourceRemoved(ColumnInfo source);

    /**
     * Performs a calculation.
     * <p>
     * This method is called whenever a source changes.
     */
    void calculate(CalculatedAttributeInfo resultAttribute, ImmediateAccess newSource);
}
