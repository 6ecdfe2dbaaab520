/*
 * Exposes Swing's JLayeredPane in this package as a subclass that adds no members of its own.
 */
package oracle.dacf.control.swing;

import javax.swing.JLayeredPane;

public class LayeredPane extends JLayeredPane {}
