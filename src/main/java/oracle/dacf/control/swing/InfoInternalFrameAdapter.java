package oracle.dacf.control.swing;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

//  ===========================================================================
//  CLASS:	InfoInternalFrameAdapter
//
//  DESCRIPTION: Receives selected events from the InternalFrame, retaining
//			 its state information.
//
//  METHODS:
//		InfoInternalFrameAdapter
//		internalFrameClosing
//  ===========================================================================

class InfoInternalFrameAdapter extends InternalFrameAdapter
{
  /** retained state information for the InternalFrame */
  InfoInternalFrame  _frame;

//  ---------------------------------------------------------------------------
//  METHOD:
//    InfoInternalFrameAdapter
//
//  DESCRIPTION:
//    Constructor - maintains incoming state information
//
//  PARAMETERS:
//    f  (InfoInternalFrame)
//      the retained frame state information.
//
//  ---------------------------------------------------------------------------

  public InfoInternalFrameAdapter (InfoInternalFrame f)
  {
    _frame = f;
  }

//  ---------------------------------------------------------------------------
//  METHOD:
//    internalFrameClosing
//
//  DESCRIPTION:
//    When the internal frame is being closed, asks the frame to close and,
//    if it agrees, lets the frame be disposed.
//
//  PARAMETERS:
//    e  (InternalFrameEvent)
//      the event that triggers the internal frame close.
//
//  ---------------------------------------------------------------------------

	public void internalFrameClosing(InternalFrameEvent e) 
	{
		// A refusal leaves the default close operation as it was, so this adapter does not make
		// the frame dispose.
		if (_frame.close(true))
		{
			// JInternalFrame acts on its default close operation after the closing listeners
			// return, so setting it here decides how this close ends.
			_frame.setDefaultCloseOperation (JInternalFrame.DISPOSE_ON_CLOSE);
		}

		// The InternalFrameAdapter version does nothing.
		super.internalFrameClosing(e);
	}
}
