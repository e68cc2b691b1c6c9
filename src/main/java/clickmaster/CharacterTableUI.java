/*
 * Replaces the table's default mouse handler with a wrapper. The wrapper forwards presses,
 * releases and drags to the default handler, but holds back presses on editable cells and drops
 * clicks, moves, enters and exits.
 */
package clickmaster;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;

public class CharacterTableUI extends BasicTableUI
{
	protected MouseInputListener ourMouseInputListener;
	
	protected void installListeners()
	{
		super.installListeners();
		// The default handler installed by super is taken off so events reach it only through the
		// wrapper.
		table.removeMouseListener(mouseInputListener);
		table.removeMouseMotionListener(mouseInputListener);
		ourMouseInputListener = new MouseInputHandler();
		table.addMouseListener(ourMouseInputListener);
		table.addMouseMotionListener(ourMouseInputListener);
	}
	
	protected void uninstallListeners()
	{
		// Ours is removed before super runs, since super only removes the default handler.
		table.removeMouseListener(ourMouseInputListener);
		table.removeMouseMotionListener(ourMouseInputListener);
		super.uninstallListeners();
	}
	
	
	public class MouseInputHandler implements MouseInputListener
	{
		public void mouseClicked(MouseEvent e)
		{
		}

		public void mousePressed(MouseEvent e)
		{
			// If editing and the edit cannot be stopped, pass the press on
			if (table.isEditing() && !table.getCellEditor().stopCellEditing())
			{
				mouseInputListener.mousePressed(e);
				return;
			}
			
			// If editable, do not bother with calling our drag
			Point p = e.getPoint();
			int pressedRow = table.rowAtPoint(p);
			int pressedCol = table.columnAtPoint(p);
			// A press on an editable cell returns here, so the default handler never sees it.
			if (table.isCellEditable(pressedRow, pressedCol))
				return;
			
			mouseInputListener.mousePressed(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			mouseInputListener.mouseReleased(e);
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseExited(MouseEvent e)
		{
		}

		public void mouseMoved(MouseEvent e)
		{
		}

		public void mouseDragged(MouseEvent e)
		{
			mouseInputListener.mouseDragged(e);
		}
	}

}
