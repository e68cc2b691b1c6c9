/*
 * Renders table column headers in a single JButton instance that Swing reuses for every column.
 * getTableCellRendererComponent records the current column's state in fields: rollover when the
 * mouse is over the column, plus the sort order and the rank of the column in the row sorter's key
 * list. paintComponent then draws from those fields. It paints the background and the border
 * lines, a triangle for the first three sort keys, and the label, replaced by an icon when the
 * text is too wide. A white gradient is laid over the header on rollover. Each paint depends on
 * the fields set by the preceding renderer call.
 */
package clickmaster;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;

import ui.ResourceGrab;

/** A renderer used for table column headers. If the header text does not fit, an icon
 * named after the column is drawn instead. Rollover and sort status are shown in the
 * column header. **/
public class CMHeaderRenderer extends JButton implements TableCellRenderer {

	
	String label;
	Icon img;
	boolean selected;
	boolean rollover;
	boolean focused;
	Color bkgColor;
	Color selColor;
	Color focusColor;
	Color normColor;
	Color foreColor;
	Color borderColor;
	Color sortColor;
	Color sortLastColor;
	
	JTable table;
	int column;

    SortOrder sortOrder;	// Sort order of this column, null if not sorted
    /**
     * The rank is the column's position in the sort key list. Only ranks 0 to 2 get a triangle,
     * and only rank 0 colors the label.
     */
    int sortRank;		// 100 - not in sort, 0 - first sorted, 1 - second, etc..

    public CMHeaderRenderer(String inText) {
    	super();
    	label = inText;
    	
    	// The icon resource is named after the header text, for example "Cost.png" for a "Cost"
    	// header. When it is null, the label is always drawn as text.
    	img = ResourceGrab.getIconRes(inText+".png");

    	bkgColor = new Color(191,200,255);
    	setBackground(new Color(191,200,255));
    	selColor = Color.WHITE;
    	foreColor = Color.BLACK;
    	focusColor = new Color(95,100,127);
    	borderColor = new Color(95,100,127);

    	sortColor = new Color(255,204,51);
    	sortLastColor = new Color(255,255,204);
    }
    

	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

    	selected = isSelected;
    	focused = hasFocus;
    	this.table = table;
    	this.column = column;
    	rollover = false;
    	// The rank starts at 100 so that a column missing from the sort keys fails both the rank <
    	// 3 and the rank == 0 tests when painting.
    	sortRank = 100;

    	// Rollover if mouse in this column's range
    	if (table != null) {
    		if (table.getTableHeader().getUI() instanceof BasicTableHeaderUI) {
    			BasicTableHeaderUI ui = (BasicTableHeaderUI)table.getTableHeader().getUI();
    			// Returns null when the mouse is outside the header, which leaves rollover false.
    			Point mousePt = table.getTableHeader().getMousePosition(true);
    	    	if (mousePt != null && table.columnAtPoint(mousePt) == column) rollover = true;
    		}
   			if(table.getRowSorter() != null) {
    			// Cleared before the search so that a column dropped from the sort keys does not
    			// keep its earlier order.
    			sortOrder = null;
    			List<? extends RowSorter.SortKey> sortKeys = table.getRowSorter().getSortKeys();
    			for (int i=0; i<sortKeys.size(); i++) {
    				// Sort keys hold model indexes, so the view column is converted before
    				// comparing. If the column appears more than once, the last key wins.
    				if (sortKeys.get(i).getColumn() == table.convertColumnIndexToModel(column)) {
    					sortOrder = sortKeys.get(i).getSortOrder();
    					sortRank = i;
    				}
    			}
    			if (sortOrder != null) {
    			}
    		}
    	}
		return this;
	}
	
	public void setText(String inText) {
		// Painting measures and draws this stored label.
		label=inText;
	}
	
	public String getText() {
		return label;
	}
    
	public void paintComponent(Graphics g) {

        // Setup graphics
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            
        getModel();
        Rectangle clip = g.getClipBounds();
        
        Dimension dim = getSize();
        getLocation();
        
        Rectangle rect = new Rectangle(0, 0, dim.width, dim.height);


        // Draw button background
    	g.setColor(getBackground());
    	g.fillRect(rect.x, rect.y, rect.width, rect.height);

    	// Draw border
    	g.setColor(borderColor);
        // The right edge runs from y = 2 to height - 6. The two bottom rows sit at height - 4 and
        // height - 3; with a height of 20 these are rows 16 and 17.
        g.drawLine(rect.x+rect.width-2,2, rect.x+rect.width-2, rect.y+rect.height-6);	// Right
        g.drawLine(1,rect.y+rect.height-4,rect.x+rect.width-2,rect.y+rect.height-4);		// Bottom
        g.drawLine(1,rect.y+rect.height-3,rect.x+rect.width-2,rect.y+rect.height-3);		// Bottom

        // Triangles are drawn only for a real ascending or descending order among the first three
        // sort keys.
        if (sortOrder != null && (sortOrder != SortOrder.UNSORTED && sortRank < 3)) {
        	
        	// The third key uses the paler color and drops the widest row of the triangle, so it
        	// looks smaller.
        	if (sortRank == 2) g.setColor(sortLastColor);
        	else g.setColor(sortColor);
        	
        	// The triangle is centered and is 2, 4, 6 and 8 pixels wide from top to bottom when
        	// ascending (pointing up), and reversed when descending. For a width of 40, midX is 20
        	// and the top row spans x = 20 to 21.
        	int midX = rect.width / 2;
        	switch (sortOrder) {
        	case ASCENDING:
        		g.drawLine(midX, rect.y+rect.height-5, midX+1, rect.y+rect.height-5);
        		g.drawLine(midX-1, rect.y+rect.height-4, midX+2, rect.y+rect.height-4);
        		g.drawLine(midX-2, rect.y+rect.height-3, midX+3, rect.y+rect.height-3);
        		if (sortRank != 2) g.drawLine(midX-3, rect.y+rect.height-2, midX+4, rect.y+rect.height-2);
        		break;
        	case DESCENDING:
        		if (sortRank != 2) g.drawLine(midX-3, rect.y+rect.height-5, midX+4, rect.y+rect.height-5);
        		g.drawLine(midX-2, rect.y+rect.height-4, midX+3, rect.y+rect.height-4);
        		g.drawLine(midX-1, rect.y+rect.height-3, midX+2, rect.y+rect.height-3);
        		g.drawLine(midX, rect.y+rect.height-2, midX+1, rect.y+rect.height-2);
        	}		
        }
        
        // Determine if icon should be used
		FontMetrics metrics = getFontMetrics(getFont()); 
		int textWd = metrics.stringWidth(getText());
        int margin, x, y, baseY;
        margin = 2;
        x = margin;
        y = 2;
        // The baseline sits one font ascent below a 2 pixel top margin.
        baseY = metrics.getAscent() + y;
        
        // Only the primary sort column draws its label in the sort color.
        if (sortRank == 0) g.setColor(sortColor);
        else g.setColor(foreColor);
        
        String drawLabel = label;
        // Switches to the icon when the text width reaches the width minus 3. For example, a width
        // of 50 and text 47 pixels wide gives 47 >= 47, so the icon is used.
        if (textWd >= rect.width - margin-1 && img != null) {
        	
			int imgTop  = (getHeight() - img.getIconHeight()) / 2;
			int imgLeft = (getWidth() - img.getIconWidth()) /2;
        	// An icon with zero width falls back to the first character plus "..", clipped to the
        	// header width. The clip is restored afterwards so later drawing is not cut off.
        	if (img != null && img.getIconWidth() > 0) {	// If we have an image, use it
        		img.paintIcon(this, g, imgLeft, imgTop);
        	} else {
        		drawLabel = drawLabel.substring(0, 1)+"..";
	            g.setClip(0, 0, rect.width - margin-1, rect.height);
	            g.drawString(drawLabel, x, baseY);
	            g.setClip(clip);
        	}
        } else {
            g.drawString(label, x, baseY);        	
        }

        if (rollover) {		// While moused over, show a 3D rollover effect
        	Color hiTop = new Color(255,255,255,125);
        	Color hiBottom = new Color(255,255,255,0);
        	
        	// The gradient fades from half-transparent white at the top to fully transparent at
        	// mid-height, which gives the rounded highlight a raised look.
        	g2.setPaint(new GradientPaint(2.0f, 2.0f, hiTop, 2.0f, getHeight()/2, hiBottom));
            g.fillRoundRect(1,2,getWidth()-margin-3, getHeight()-4, 4,4);
        }
  }   

    
}
