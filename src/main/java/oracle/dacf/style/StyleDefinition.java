/*
 * Pairs a name with an AWT component, both fixed at construction; the private no-argument
 * constructor prevents creating an empty definition.
 */
package oracle.dacf.style;

import java.awt.Component;

public class StyleDefinition {

  // To add a name and component (parent tag?)

  private String _name;
  private Component _component; 

  private StyleDefinition() {}

  public StyleDefinition(String name, Component component) {
      _name = name;
      _component = component;
  }

  public String getName() { return _name; }

  public Component getComponent() { return _component; }

}
