package oracle.dacf.style;

import java.awt.Component;

/**
 * StyleEditor
 *
 *Interface for StyleEditors
 */

public interface StyleEditor {

    /**
     * Implementations receive the component together with the style to edit.
     */
    public void startEditor(Component component, Style style);

}
