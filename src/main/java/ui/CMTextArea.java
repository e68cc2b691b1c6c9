/*
 * A white, word-wrapping text area that either shows read-only text with no border or takes edits
 * inside a dark-gray outline. Its sizing methods estimate the wrapped line count with numLines and
 * turn it into a height, so the preferred, minimum and viewport sizes grow with the text. A
 * default width, once set, fixes the column and row counts. Editable areas reserve at least three
 * lines and display areas at least one.
 */
package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

//Base class for our own text area
@SuppressWarnings("serial")
public class CMTextArea extends JTextArea implements CMGenera {
    /**
     * Copied from the constructor argument; it drives enabling, the border, the caret and every
     * sizing difference.
     */
    boolean editable;
    /**
     * Only setText changes this, and only in editable mode.
     */
    boolean stretch;
    int minimumLines;
	int defaultWidth;
 
	// If have defaultWidth set, then use it
	// Otherwise, use same width, and size accordingly
	// Limit to 5 lines, but for keep to flow width
    public CMTextArea(boolean edit) {
        super();
        editable = edit;
        stretch = false;
        if (edit) minimumLines = 3;
        else minimumLines = 1;
        setEnabled(editable);
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        if (edit == false)
        	setBorder(null);
        else	// show where the boundaries are in editing mode
        	setBorder(BorderFactory.createLineBorder(Color.darkGray));
        setDisabledTextColor(Color.white);
        setForeground(Color.white);
        if (editable) {
        	setCaretColor(Color.white);
        }
        else {
        	((DefaultCaret) this.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE); 
        }
    }
    
    public void setDefaultWidth(int width) {
    	defaultWidth = width;
    	int cWid = getColumnWidth();
    	// Rounds up to whole columns: a 100-pixel width with 7-pixel columns becomes 106, which
    	// gives 15 columns.
    	defaultWidth += cWid-1;	// need at least the one width to display
    	this.setColumns(defaultWidth/cWid);
    	
    	calculateHeight(defaultWidth);
    	
    	Font ourFont = getFont();
    	FontMetrics metrics = getFontMetrics(ourFont);
    	int lines = numLines(getText(),metrics,defaultWidth);        
        this.setRows(lines);
    }
    
    // track whether the text is short enough to stretch
    @Override
    public void setText(String text) {
    	super.setText(text);
    	if (editable) {
	    	// Editable text that is null or no longer than ten characters is marked as able to
	    	// stretch.
	    	if ((text != null) && (text.length() > 10)) stretch = false;
	    	else stretch = true;
    	}
    }
    
    
    private int numLines(String in, FontMetrics metrics, int width) {
    	int lines = 1;
    	// Greedy wrapping: words join the current line until the next one would overflow the
    	// width, then a new line starts.
    	String[] words = in.split("\\s");	//break on whitespace
    	String out = "";
    	for (int i=0; i<words.length; i++) {
    		//starting with a word, get the next one
    		if ((metrics.stringWidth(out+words[i]) > width)) {
    			lines += 1;
    			out = "";	// reset to next line
    		}
    		out = out + words[i] + " ";
    	}
    	// check if lines were added as well
    	String[] extra = in.split("\n");
    	if (extra.length > 0) {
    		lines += extra.length;
    	}
    	if (lines < minimumLines) return minimumLines;	// minimum of 3 for editing, 1 for display
    	else return lines;
    }
    
    private int calculateHeight(int width) {
    	Font ourFont = getFont();
    	FontMetrics metrics = getFontMetrics(ourFont);
    	int lines = this.numLines(getText(),metrics,width);
        int ht = ((metrics.getHeight() * lines) + getInsets().top + getInsets().bottom)+4;
        return ht;
    }
    
   	@Override
    public Dimension getPreferredScrollableViewportSize() {
    	Dimension dim = super.getPreferredScrollableViewportSize();
    	// Display mode keeps the superclass size. Editable mode widens to the default width and
    	// may only lower the height, to at most five lines plus the insets and 4 pixels.
    	if (editable == false) return dim;

    	Font ourFont = getFont();
    	FontMetrics metrics = getFontMetrics(ourFont);
    	
    	if (defaultWidth > dim.width) dim.width = defaultWidth;
    	
        int lines = numLines(getText(),metrics,dim.width);
        
        // display at most 5 lines of data
        if (lines > 5) lines = 5;
        int ht = ((metrics.getHeight() * lines) + getInsets().top + getInsets().bottom)+4;
        
        if (ht < dim.height) dim.height = ht;
        
        return dim;
   	}
   	 
    @Override
    public Dimension getMinimumSize() 
    {
    	Dimension dim = super.getMinimumSize();
        Dimension ourDim = this.getPreferredSize();
        // Takes the smaller of the superclass minimum and the preferred size on each axis.
        if (ourDim.height < dim.height) dim.height = ourDim.height;
        if (ourDim.width < dim.width) dim.width = ourDim.width;
    	return dim;
    }
    
    @Override
    public Dimension getPreferredSize() {
    	Dimension dim = super.getPreferredSize();
    	int ourHt = dim.height;
    	
        if (editable) {
        	// The width comes from the superclass; only editable areas recompute the height from
        	// the wrapped line count.
        	ourHt = calculateHeight(dim.width);
        }
        return new Dimension(dim.width, ourHt);
    }

    public JComponent getComponent() {
    	return this;
    }

    public void xpaintComponent(Graphics g) {
    	if (editable) {
    		super.paintComponent(g);
    		return;
    	}
    	Graphics2D g2 = (Graphics2D)g;
    	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

        Font ourFont = getFont();
        FontMetrics metrics = getFontMetrics(ourFont);
    	metrics.getHeight();
        
    	Rectangle rect = new Rectangle(0, 0,this.getWidth(), getHeight());	// border available for text

    	if (isOpaque()) {
    		g.setColor(getBackground());
            g.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
        }
    	
    	g.setColor(getForeground());
        
    	int maxWidth = rect.width-4;
    	CMPaintTextIcon.writeLines(g,0,metrics.getAscent(),maxWidth,metrics,getText(),this);
    }
}
