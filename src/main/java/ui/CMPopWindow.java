/*
 * Shows a CMPopup's component in a JWindow placed over a CMPopActivator's component, and hides it
 * again on outside clicks, focus loss, Escape, or moves and closes of the invoking window. Opening
 * starts with the activator's click or action event, or with pop(). mousePressed builds a fresh
 * PopWindow, fetches and caches the popup and its component, centres the window on the activator,
 * clamps it to the screen and registers an application-wide mouse listener. hidePopup removes that
 * listener, has the activator read the result back through dataChange and returns focus to the
 * activator. The persistent flag suppresses most automatic hiding.
 */
package ui;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JWindow;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

@SuppressWarnings("serial")
public class CMPopWindow extends JComponent implements AncestorListener, MouseListener, AWTEventListener,
            ComponentListener, WindowListener, ActionListener
{

    /**
     * Supplies both the component the popup attaches to and, on first use, the popup itself; its
     * dataChange is called each time a showing popup is hidden.
     */
    CMPopActivator activator;
    /**
     * Cached activator component; mousePressed fetches it again if it was null at construction.
     */
    JComponent activatorComp;
    /**
     * Filled lazily by getPopup; resetPopup clears it and popupComp so the next opening asks the
     * activator again.
     */
    CMPopup popup;
    JComponent popupComp;
    /**
     * Window holding the current popup; each opening disposes the old one and builds a new one,
     * while hidePopup only hides it.
     */
    PopWindow popupContainer;
    /**
     * When true, outside clicks, focus loss and moves or resizes of the invoking window leave the
     * popup open; closing or iconifying that window still hides it.
     */
    boolean persistent;

    public CMPopWindow( CMPopActivator popActivator )
    {
      // Defaults to popping, so the activator's own clicks open the popup.
      this( popActivator, true );
    }
    
    public CMPopWindow( CMPopActivator popActivator, boolean popping )
    {
        activator = popActivator;
        if( activator != null )
            activatorComp = activator.getComponent();
        // Buttons open the popup through their action event and other components through a mouse
        // press; with popping false nothing is registered and the caller must use pop().
        if( popping && activatorComp != null ) {
            if( activatorComp instanceof AbstractButton )
                ((AbstractButton)activatorComp).addActionListener(this);
            else 
                activatorComp.addMouseListener( this );
        }
        persistent = false;
    }

    public void setPersistence( boolean mode )
    {
        persistent = mode;
    }
    
    public void resetPopup()
    {
        popupComp = null;
        popup = null;
    }
    
    /**
     * Asks the activator for its popup on first use and registers this object with it through
     * setPopup, so the popup can call hidePopup back; the result is cached until resetPopup.
     */
    private CMPopup getPopup()
    {
        if( popup == null && activator != null ) {
            popup = activator.getPopup();
            popup.setPopup( this );
        }
        return popup;
    }
    
    /**
     * Returns the cached component if present, otherwise takes it from the popup and caches it;
     * null when there is no activator or popup.
     */
    private JComponent getPopupComponent()
    {
        if( popupComp != null )
            return popupComp;
        
        CMPopup popup = getPopup();
        if( popup != null ) {
            if( popupComp == null )
                popupComp = popup.getComponent();
            return popupComp;
        }
        return null;
    }
    
    // MouseListener implementation
    
    public void mouseClicked(MouseEvent e) 
    {
    }
    
    public void mouseEntered(MouseEvent e) 
    {
    }
    
    public void mouseExited(MouseEvent e) 
    {
    }
    
    public void mouseReleased(MouseEvent e) 
    {
    }

    /**
     * Opens the popup on demand, which is how instances built with popping false are shown; the
     * event itself is not read.
     */
    public void pop( MouseEvent e )
    {
        mousePressed( e );
    }
    
    /**
     * An action event carries no mouse position, so null is passed; mousePressed never reads its
     * argument.
     */
    public void actionPerformed( ActionEvent e )
    {
        mousePressed( null );
    }
    
    public void mousePressed(MouseEvent e) 
    {
        Dimension    dim;
        Point        pt;
        int            x, y;

        // Covers an activator whose component was unavailable at construction; a missing or
        // disabled component opens nothing.
        if( activatorComp == null && activator != null )
            activatorComp = activator.getComponent();
        if( activatorComp == null || !activatorComp.isEnabled() )
            return;
        activatorComp.requestFocusInWindow();
        
        // Create the window that holds the popup and listen to the invoking window.
        if( popupContainer != null )
            popupContainer.dispose();
        // The owning frame is found by climbing the activator component's parents.
        popupContainer = new PopWindow( getFrame( null ), activatorComp );
        Window invoker = SwingUtilities.getWindowAncestor(activatorComp);
        // Moving, resizing, showing, closing or iconifying the invoking window reaches the
        // listener methods below, which hide the popup.
        invoker.addComponentListener( this );
        invoker.addWindowListener( this );

        JComponent popComp = getPopupComponent();

        // search activators filter their contents before being shown
        if( activator != null && activator instanceof SearchClicker )
            ((SearchClicker)activator).prefilter();
        
        // A CMPanel becomes the whole content pane after refreshing its background; any other
        // component is added to the default content pane.
        if( popComp instanceof CMPanel ) {
            ((CMPanel)popComp).updateBackground();
            popupContainer.setContentPane( popComp );
        }
        else
            popupContainer.getContentPane().add( popComp );
        // If focus moves to a nested PopWindow whose owner lies inside this popup, the nested
        // window records this one as parentPop and this popup stays open; any other focus loss
        // hides it unless the popup is a CharacterEditor or persistence is on.
        popupContainer.addWindowFocusListener( new WindowAdapter() {
            public void windowLostFocus( WindowEvent e ) {
                Window wind = e.getOppositeWindow();
                if( wind instanceof PopWindow ) {
                    PopWindow pop = (PopWindow)wind;
                    if( popupContainer.isAncestorOf( pop.owner ) ) {
                        pop.parentPop = popupContainer;
                        return;
                    }
                }
                if( !(popup instanceof CharacterEditor) && !persistent )
                    if( popupContainer != null && popupContainer.isVisible() )
                        hidePopup();
            }
        });
            
        // pack must run before the size is read, because the centring below uses the laid-out
        // width and height.
        popupContainer.pack();
        dim = popupContainer.getSize();    // width and height of popup
        
        pt = activatorComp.getLocationOnScreen(); // popup position
        
        // get the dimensions of our visible area so we center the popup
        Rectangle compRect = activatorComp.getVisibleRect();
        // For a list, the selected row is lined up over the activator: with the row 80 pixels
        // below the first visible row, a 16-pixel cell and a 20-pixel activator at pt.y 300, pt.y
        // becomes 300 - 80 - ((16 - 20) >> 1) = 222; if the row offset is not above pt.y, pt.y is
        // left unchanged.
        if( popComp instanceof JList ) {
            Rectangle cellRect = getListCenter( ((JList)popComp) );
            if( cellRect.y < pt.y ) {
                pt.y -= cellRect.y;
                y = (cellRect.height-activatorComp.getHeight())>>1; // center on row
                pt.y -= y;
            }
        } else {
            // Centres vertically: a 100-pixel popup over a 20-pixel visible area gives y = 40, so
            // pt.y 300 becomes 260; if y is not below pt.y the popup starts at the top.
            y = (popupContainer.getHeight()-compRect.height)>>1;
            if( y < pt.y )
                pt.y -= y;
            else 
                pt.y = 0;
        }
        
        // Same centring horizontally: a 200-pixel popup over a 60-pixel area gives x = 70, moving
        // pt.x 500 to 430.
        x = (popupContainer.getWidth()-compRect.width)>>1;
        if( x < pt.x )
            pt.x -= x;
        else
            pt.x = 0;
        
        if( pt.y < 0 )
            pt.y = 0;
        // Keeps the window on screen: on a 768-pixel screen a 200-pixel popup at y 650 moves to
        // 568, and a popup taller than the screen starts at 0.
        if( pt.y + dim.height > CMPanel.getScreenSize().height ) {
            if( dim.height > CMPanel.getScreenSize().height )
                pt.y = 0;
            else
                pt.y = CMPanel.getScreenSize().height - dim.height;
        }

        if( pt.x < 0 )
            pt.x = 0;
        if( pt.x + dim.width > CMPanel.getScreenSize().width ) {
            if( dim.width > CMPanel.getScreenSize().width )
                pt.x = 0;
            else
                pt.x = CMPanel.getScreenSize().width - dim.width;
        }
        popupContainer.setLocation(pt);

        popupContainer.toFront();
        Toolkit tk = Toolkit.getDefaultToolkit();
        // A toolkit-wide mouse listener sees presses anywhere in the application, which lets
        // eventDispatched close the popup on outside clicks; hidePopup removes it.
        tk.addAWTEventListener( this, AWTEvent.MOUSE_EVENT_MASK );
        popupContainer.getRootPane().setDefaultButton( getPopup().getDefaultButton() );
        popupContainer.setVisible(true);
        // Focus is handed to the popup only after the window is visible.
        getPopup().setFocus();
    } 
    
    /**
     * Returns a rectangle whose height is one cell's preferred height, measured by rendering the
     * selected value, and whose y is the selected row's offset below the first visible row after
     * scrolling it into view; with no selection y stays 0. Example: cell height 16, selected index
     * 7, first visible 3 gives y = 64.
     */
    private Rectangle getListCenter( JList list )
    {
        Rectangle rect = new Rectangle(0, 0, 0, 0);
        ListCellRenderer rend = list.getCellRenderer();
        Component cmp = rend.getListCellRendererComponent(list, list.getSelectedValue(),
                                            list.getSelectedIndex(), true, true);
        Dimension dim = cmp.getPreferredSize();
        int cellHeight = dim.height;
        rect.height = cellHeight;
        
        int index = list.getSelectedIndex();
        if( index != -1 ) {
            list.ensureIndexIsVisible(index);
            int firstIndex = list.getFirstVisibleIndex();
            index -= firstIndex;
            rect.y = index * cellHeight;
        }
        return rect;
    }
    
    private void clickTest( MouseEvent evt )
    {
        // clicks within the popup's bounds keep it open
        Point ptClick = evt.getLocationOnScreen();
        Point pt = popupContainer.getLocationOnScreen();
        // The click must lie strictly inside the window: for a 50x40 window at (100,100), a click
        // at (120,130) gives (70,90) after subtracting the size, both below (100,100), so the
        // popup stays.
        if( ptClick.x > pt.x && ptClick.y > pt.y ) {
            ptClick.x -= popupContainer.getWidth();
            ptClick.y -= popupContainer.getHeight();
            if( ptClick.x < pt.x && ptClick.y < pt.y )
                return;
        }
        // Clicks outside the bounds still keep the popup when they land in a nested popup.
        Component src = evt.getComponent();
        if( inPopup( src ) )
            return;
        hidePopup();
    }
        
    /**
     * Expects the component to sit inside a Frame; it climbs one parent per recursive call until
     * the parent is a Frame.
     */
    protected Frame getFrame( Component comp )
    {
        if( comp == null )
            comp = activatorComp;
        if( comp.getParent() instanceof Frame )
            return (Frame)comp.getParent();
        else
            return getFrame( comp.getParent() );
    }
    
    /**
     * Any ancestor change of the component this listens to hides a non-persistent popup.
     */
    public void ancestorAdded(AncestorEvent e) 
    {
        if( !persistent )
            hidePopup();
    }

    public void ancestorRemoved(AncestorEvent e) 
    {
        if( !persistent )
            hidePopup();
    }

    public void ancestorMoved(AncestorEvent e) 
    {
        if( !persistent )
            hidePopup();
    }
        
    
    // ComponentListener implementation
    
    public void componentResized(ComponentEvent e) 
    {
        // The invoking window was resized, so the popup's position no longer matches; hide unless
        // persistent.
        if( !persistent )
            hidePopup();
    }
    
    public void componentMoved(ComponentEvent e) 
    {
        if( !persistent )
            hidePopup();
    }
    
    public void componentShown(ComponentEvent e) 
    {
        if( !persistent )
            hidePopup();
    }
    
    public void componentHidden(ComponentEvent e) 
    {
    }
    
    // WindowListener implementation
    
    public void windowClosing(WindowEvent e) 
    {
        // Closing, closed and iconified events hide the popup even when it is persistent.
        hidePopup();
    }
    
    public void windowClosed(WindowEvent e) 
    {
        hidePopup();
    }
    
    public void windowIconified(WindowEvent e) 
    {
        hidePopup();
    }
    
    public void windowDeactivated(WindowEvent e) 
    {
    }
    
    public void windowOpened(WindowEvent e) 
    {
    }
    
    public void windowDeiconified(WindowEvent e) 
    {
    }
    
    public void windowActivated(WindowEvent e) 
    {
    }    
    
    private boolean inPopup( Component src )
    {
        // A popup window, popup list or popup host anywhere up the parent chain means the click
        // belongs to some popup; the walk stops at the first Applet or Window so it never passes
        // the top-level container.
        for( Component c = src; c != null; c = c.getParent() )
            if( (c instanceof PopWindow) || (c instanceof CMPopupList ) || (c instanceof CMPopWindow) )
                return true;
            else if( (c instanceof Applet) || (c instanceof Window) )
                break;
        return false;
    }
    
    public void hidePopup( )
    {
        // Does nothing unless a window is showing, so repeated triggers are harmless; otherwise it
        // removes the global listener, lets the activator read the popup's value, repaints, hides
        // the window and returns focus.
        if( popupContainer != null && popupContainer.isVisible() ) {
            Toolkit tk = Toolkit.getDefaultToolkit();
            tk.removeAWTEventListener( this );
            activator.dataChange();
            activatorComp.repaint();
            popupContainer.setVisible( false );
            activatorComp.requestFocusInWindow();
        }
    }
    
    public boolean isPopupVisible()
    {
        if( popupContainer != null && popupContainer.isVisible() )
            return true;
        return false;
    }
    
    //*********    AWTEventListener implementation
    
    public void eventDispatched(AWTEvent ev) 
    {
        if( !(ev instanceof MouseEvent) )
            return;
        
        MouseEvent me = (MouseEvent)ev;
        // Only presses are tested, and a persistent popup ignores clicks elsewhere.
        if( me.getID() == MouseEvent.MOUSE_PRESSED && !persistent )
            clickTest( me );
    }
    
    //*******************************************************
    
        private class PopWindow extends JWindow
    {
        /**
         * Activator component this window was opened for; the focus listener checks whether it
         * lies inside another popup to detect nesting.
         */
        JComponent        owner;
      /**
       * Set to the outer popup window when this window took focus from a popup containing its
       * owner; null otherwise.
       */
      public PopWindow    parentPop;

        PopWindow( Frame frame, JComponent owningComp )
        {
            // Owned by the activator's frame.
            super( frame );
            owner = owningComp;
            parentPop = null;
            KeyAdapter keyEvent = new KeyAdapter() {
                    public void keyPressed( KeyEvent e ) {
                        // Key code 27 is Escape, which closes the popup.
                        if( e.getKeyCode() == 27 )
                            hidePopup();
                    }
                };
            this.addKeyListener( keyEvent );
        }
    }
}
