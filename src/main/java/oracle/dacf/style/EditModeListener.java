package oracle.dacf.style;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 This class is the heart of the EditMode i.e. it does the following :<br>
 <li> It draws a rectangle around a component, the user selects.
 <li> It calls the appropriate StyleEditor to display the StyleElements' widgets.
*/

public class EditModeListener extends MouseAdapter {

   // We need a default modifier
   private static int _modifier1 = 4;
   /**
    * Static, so the modifiers, color and edit mode are shared by every listener. Starting equal
    * means one modifier bit alone selects a component.
    */
   private static int _modifier2 = _modifier1;
   private static Color _selectionColor = Color.yellow;
   private static boolean _editableMode = false ;

   private Rectangle _currentRectangle = null;
   private Container _currentParent = null;
   private Rectangle _previousRectangle = null;
   private Container _previousParent = null;

   private RepaintSelection _repaintSelection = null;
   private Component _currentComponent;

   /** Set the modifier to choose a component.
   */
   public void setModifier(int modifier) {
      _modifier1 = modifier;
      _modifier2 = modifier;
   }

   /** Set 2 different modifiers
   */
   public void setModifiers(int modifier1, int modifier2) {
      _modifier1 = modifier1;
      _modifier2 = modifier2;
   }

   /** Set color of the rectangle that surrounds the selected component
   */
   public void setSelectionColor(Color color) {
      _selectionColor = color;
   }

   /** Set mode to being editable
   * @param editable to determine if the current mode is editable or not
   */
   public void setEditable(boolean editable) {
      _editableMode = editable;
      // If mode is changed to editable, start repainting of previous component rectangles
      if (editable) {
         // Starts the thread that redraws the outline every 100 ms while editable.
         if (_repaintSelection == null)
            _repaintSelection = new RepaintSelection();
      }
      else {
         if (_repaintSelection != null) {
            _repaintSelection.stoprepaint();
            _repaintSelection = null;
         }
         // Runs after the redraw thread is stopped, so the erased outline is not painted back.
         reset();
      }
   }

   //Updates the current rectangle from the current component
   void _updateComponent() {
      if (_currentComponent == null)
         return;
      _currentRectangle = _currentComponent.getBounds();
      Point location = _currentComponent.getLocation();
      _currentRectangle.setLocation(location);
   }

   /** Function to remove references to components and cause a final paint of the previously selected component
   */
   public void reset() {

      if (_currentRectangle != null){

         // Repaints 3 pixels beyond each side to cover the outline drawn 1 pixel outside the
         // bounds, e.g. bounds (10,10,50,20) repaint (7,7,56,26).
         _currentParent.repaint(_currentRectangle.x-3,_currentRectangle.y-3,_currentRectangle.width+6,_currentRectangle.height+6);
         _currentRectangle = null;
         _currentParent = null;
      }
      if (_previousRectangle != null){
         _previousParent.repaint(_previousRectangle.x-3,_previousRectangle.y-3,_previousRectangle.width+6,_previousRectangle.height+6);
         _previousRectangle = null;
         _previousParent = null;
      }
   }

   // function that paints the selected rectangle around the current component

   private synchronized void _repaint() {
      // A hidden component gets no outline, and the previous outline is not erased yet either.
      if(_currentComponent != null && _currentComponent.isVisible() == false)
         return;
      // Erases the old outline before drawing the new one, then forgets it so it is erased only
      // once.
      if (_previousRectangle != null){
         _previousParent.repaint(_previousRectangle.x-3,_previousRectangle.y-3,_previousRectangle.width+6,_previousRectangle.height+6);
         _previousRectangle = null;
         _previousParent = null;
      }
      if (_currentRectangle != null){
         Graphics g = _currentParent.getGraphics();
         if (g == null)
            return;
         g.setColor(_selectionColor);
         g.drawRect(_currentRectangle.x, _currentRectangle.y, _currentRectangle.width, _currentRectangle.height);
         // The second rectangle, 1 pixel larger on each side, makes the outline 2 pixels thick.
         g.drawRect(_currentRectangle.x-1,_currentRectangle.y-1,_currentRectangle.width+2,_currentRectangle.height+2);
         g.dispose();
      }
   }

   /** EditModeListener class implements MouseListener and has a mouseClick event defined, that when triggered we
   * call the appropriate StyleEditor to display the StyleElements' widgets.
   */
   public void mouseClicked(MouseEvent event)  {
      if (_editableMode) {
         // Each mask needs at least one bit in common with the event's modifiers; a zero mask
         // never selects.
         if ((event.getModifiers() & _modifier1) != 0 &&(event.getModifiers() & _modifier2) != 0){
            synchronized (this) {
            // Kept so the next _repaint erases the outline around the old selection.
            _previousRectangle = _currentRectangle;
            _previousParent = _currentParent;
            _currentComponent = event.getComponent();
            _currentRectangle = _currentComponent.getBounds();
            Point location = _currentComponent.getLocation();
            _currentRectangle.setLocation(location);
            // The rectangle is in the parent's coordinates, so drawing and repainting go through
            // the parent.
            _currentParent = _currentComponent.getParent();
            }
            StyleManager.startStyleEditor(_currentComponent);
         }
      }
   }

   // The class that keeps the repainting going in a different thread.

   private class RepaintSelection implements Runnable{

      private Thread _myThread = new Thread(this);

      RepaintSelection() {
         _myThread.start();
      }

      /**
       * The outline is drawn straight onto the parent's Graphics rather than in paint, so it is
       * redrawn periodically to survive the parent's own repaints.
       */
      public void run() {
         while (true) {
            try {
               Thread.sleep(100);
            } catch(InterruptedException e) {}
            _repaint();
         }
      }
      public void stoprepaint() {

         _myThread.stop();
      }
   }
}
