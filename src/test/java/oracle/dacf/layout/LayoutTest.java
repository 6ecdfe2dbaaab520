/*
 * Lays out fixed-size panels with ControlLayout, RowLayout and ColumnLayout inside a container of
 * known size, then checks the bounds and preferred sizes they produce. ControlConstraints supply
 * each component's alignment and its horizontal and vertical gaps.
 */
package oracle.dacf.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.Test;

public class LayoutTest
{
  private static Component box(int w, int h)
  {
    // Preferred and minimum sizes are equal, so a layout using either one gets the same numbers.
    JPanel p = new JPanel();
    p.setPreferredSize(new Dimension(w, h));
    p.setMinimumSize(new Dimension(w, h));
    return p;
  }

  private static JPanel container(LayoutManager3 layout, int w, int h)
  {
    JPanel c = new JPanel(layout);
    c.setSize(w, h);
    return c;
  }

  @Test
  public void controlLayoutSplitsByWeightAndShowsTheLastTwo()
  {
    JPanel c = container(new ControlLayout(ControlLayout.ARRANGE_HORIZONTAL, 40), 200, 50);
    Component hidden = box(10, 10), label = box(50, 20), field = box(300, 20);
    c.add(hidden);
    c.add(label, new ControlConstraints(ControlConstraints.ALIGN_RIGHT, 0, 2));
    c.add(field, new ControlConstraints(ControlConstraints.ALIGN_LEFT, 5, 0));
    c.doLayout();
    // Only the last two components are arranged, and any earlier one is hidden.
    assertFalse(hidden.isVisible());
    // The bounds fit a split at 80, which is 40 percent of the 200 width. The label is
    // right-aligned in that part: 80 − 50 = 30, moved down by its gap of 2. The field starts at 80
    // + 5 = 85 and fills the rest: 200 − 85 = 115.
    assertEquals(new Rectangle(30, 2, 50, 20), label.getBounds());
    assertEquals(new Rectangle(85, 0, 115, 20), field.getBounds());

    ((ControlLayout)c.getLayout()).setArrangement(ControlLayout.ARRANGE_VERTICAL);
    c.doLayout();
    // Stacked: the label is right-aligned across the full width (200 − 50 = 150). The field starts
    // 5 in, below the label at 2 + 20 = 22, and is 200 − 5 = 195 wide.
    assertEquals(new Rectangle(150, 2, 50, 20), label.getBounds());
    assertEquals(new Rectangle(5, 22, 195, 20), field.getBounds());
  }

  @Test
  public void rowLayoutWrapsAndColumnLayoutStacks()
  {
    JPanel c = container(new RowLayout(), 100, 100);
    Component a = box(60, 10), b = box(30, 20), d = box(30, 10);
    c.add(a);
    c.add(b, new ControlConstraints(ControlConstraints.ALIGN_LEFT, 5, 0));
    c.add(d);
    c.doLayout();
    assertEquals(new Rectangle(0, 0, 60, 10), a.getBounds());
    assertEquals(new Rectangle(65, 0, 30, 20), b.getBounds());
    // b starts after a's 60 plus its gap of 5, and ends at 95. d would end at 125, past the 100
    // width, so it wraps to y 20, the height of the tallest component in the first line.
    assertEquals(new Rectangle(0, 20, 30, 10), d.getBounds());

    // Adding a and b to the new container moves them there from the old one.
    c = container(new ColumnLayout(), 100, 100);
    c.add(a, new ControlConstraints(ControlConstraints.ALIGN_CENTER, 0, 0));
    c.add(b, new ControlConstraints(ControlConstraints.ALIGN_RIGHT, 0, 5, -1, 40));
    c.doLayout();
    assertEquals(new Rectangle(20, 0, 60, 10), a.getBounds());
    // Centered a: (100 − 60) / 2 = 20. b is right-aligned (100 − 30 = 70), placed below a's 10
    // plus a gap of 5, and takes the 40 height its constraints give.
    assertEquals(new Rectangle(70, 15, 30, 40), b.getBounds());
    // Preferred width is the widest component (60); preferred height is 10 + 5 + 40 = 55.
    assertEquals(new Dimension(60, 55), c.getLayout().preferredLayoutSize(c));
  }

  @Test
  public void controlLayoutMeasuresTheTwoItShows()
  {
    JPanel c = container(new ControlLayout(ControlLayout.ARRANGE_HORIZONTAL, 40), 200, 50);
    c.add(box(10, 10));
    c.add(box(50, 20), new ControlConstraints(ControlConstraints.ALIGN_RIGHT, 0, 2));
    c.add(box(300, 20), new ControlConstraints(ControlConstraints.ALIGN_LEFT, 5, 0));
    // 355 = 50 + 5 + 300 across the two shown components, and 22 = 20 + 2. The hidden 10 by 10 box
    // adds nothing.
    assertEquals(new Dimension(355, 22), c.getLayout().preferredLayoutSize(c));
  }
}
