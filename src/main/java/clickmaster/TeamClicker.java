/*
 * Clickable control that shows the team abilities held by its TeamsPanel popup as icons. Its
 * sizing and drawing re-read the ability list from the popup only while the popup is hidden,
 * keeping the last list while it is open. No abilities show a default icon, one shows that
 * ability's icon as the button icon, and more are painted overlapping from right to left.
 */
package clickmaster;

import com.jalnelor.hc.TeamAbility;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.Icon;

import ui.ResourceGrab;
import ui.SearchClicker;

public class TeamClicker extends SearchClicker
{
    /**
     * Shared by all instances; zero means the default icon has not been loaded yet, so whichever
     * constructor runs first loads it.
     */
    static int standardIconWidth = 0;
    static int standardIconHeight = 0;
    static Icon defaultIcon;
    ArrayList<TeamAbility> tas;
    
    public TeamClicker(FullSearchPanel parent)
    {
    	super(TeamsPanel.class, parent);
        
        if (standardIconWidth == 0)
        {
        	defaultIcon = ResourceGrab.getIconRes("team_def.png");
            standardIconWidth = defaultIcon.getIconWidth();
            standardIconHeight = defaultIcon.getIconHeight();
        } 
    }
    
    public TeamClicker(ArrayList<TeamAbility> inTAs, boolean edit, FullSearchPanel parent)
    {
    	super(new TeamsPanel(null, edit, true), parent);
        if (edit)
            setOpaqueButton(true);
        
        ((TeamsPanel)popup).setTAs(inTAs);

        if (standardIconWidth == 0)
        {
        	defaultIcon = ResourceGrab.getIconRes("team_def.png");
            standardIconWidth = defaultIcon.getIconWidth();
            standardIconHeight = defaultIcon.getIconHeight();
        }
    }

    public void setTAs(ArrayList<TeamAbility> inTAs)
    {
        ((TeamsPanel)popup).setTAs(inTAs);
    }
    
    public ArrayList<TeamAbility> getTAs()
    {
        return ((TeamsPanel)popup).getTAs();
    }
        
    /**
     * Adds 8 pixels of padding to one, two or three icon widths: with a 24 pixel icon, 0 or 1
     * ability gives 32, 2 give 56, and 3 or more give 80.
     */
    public Dimension getPreferredSize()
    {
        if (!isPopupVisible())
        	if (popup != null)
                tas = ((TeamsPanel)getPopup()).getTAs();

        if ((tas == null) || (tas.size() < 2))
            return new Dimension(standardIconWidth+8, standardIconHeight+8);
        else
        {
        	int size = tas.size();
            int incr = 2;
            
            if (size > 2)
                incr = 3;
            
            return new Dimension(standardIconWidth*incr+8, standardIconHeight+8);
        }
    }
    
    public void paintComponent(Graphics g)
    {
        if (!isPopupVisible())
        	if (popup != null)
                tas = ((TeamsPanel)getPopup()).getTAs();
            
        if ((tas == null) || (tas.size() == 0))
        {
        	setIcon(defaultIcon);
        	super.paintComponent(g);
        	return;
        }
        else if (tas.size() == 1)
        {
        	setIcon((Icon)tas.get(0).getLargeIcon());
        }
        else
        {
        	// Several icons need the wider preferred size, so the component resizes and
        	// revalidates before painting; the icon is cleared so only the drawn row shows.
        	if (!getPreferredSize().equals(getSize()))
	        {
	            setSize(getPreferredSize());
	            revalidate();
	        }        

	        setIcon(null);
        }
        	
        super.paintComponent(g);

        int width = getWidth();
        int height = getHeight();
        
        // vertical centering
        int y = (height - standardIconHeight)>>1;
        
        // right side justified
        int x = width - standardIconWidth - 4 ;

        if (tas.size() > 1)
        {
            // Spreads the icons so the first sits 4 pixels from the right edge and the last 4 from
            // the left: width 80, icon 24 and 4 abilities give a step of 16, drawing at x 52, 36,
            // 20 and 4.
            int xInc = (width - standardIconWidth - 8) / (tas.size() - 1);
            
            for (int i = 0; i < tas.size(); i++)
            {
                Icon ic = (Icon)tas.get(i).getLargeIcon();
                ic.paintIcon(this, g, x, y);
                x -= xInc;
            }
        }

        // Drawn for any non-empty list when the popup's notButton is selected; the empty case has
        // already returned.
        if (((TeamsPanel)popup).notButton.isSelected())
        	paintRedSlash(g, width - 4, y, 4, y + standardIconHeight);
    }	
}
