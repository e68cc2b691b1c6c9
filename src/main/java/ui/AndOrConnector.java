/*
 * Draws a clickable And or Or label between search elements, with dashed lines leading out either
 * left and right or up and down, and applies the chosen joining to a pair of SearchUnit objects.
 * The and, horizontal and outer flags are set through the constructors or setters. Outer only
 * matters for Or: it bolds the label, can be toggled by clicking, and makes connect use newOrSuper
 * instead of newOr.
 */
package ui;

import com.jalnelor.hc.SearchUnit;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import javax.swing.JPanel;

public class AndOrConnector extends JPanel
{
	//These handle the connecting elements.
	public static final int H_SPACE = 7;
	public static final int V_SPACE = 5;
	/**
	 * Dash pattern of 2 units drawn then 1 unit skipped, used by DASH_CONNECTOR for the connector
	 * lines.
	 */
	public static final float[] DASH =
	{
		2.0f, 1.0f
	};
	static final BasicStroke DASH_CONNECTOR = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, DASH, 0);
	/**
	 * Overwritten by both getPreferredSize and paintComponent, so they only hold the last
	 * measurement made.
	 */
	int height;
	int width;
	boolean horizontal;
	boolean and;
	boolean outer;

	public AndOrConnector()
	{
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				AndOrConnector.this.click(evt);
			}
		});
		setOpaque(false);
	}


	public AndOrConnector(boolean andIn, boolean horiz)
	{
		this();

		and = andIn;
		horizontal = horiz;
	}


	public AndOrConnector(boolean andIn, boolean horiz, boolean outerIn)
	{
		this();

		and = andIn;
		horizontal = horiz;
		outer = outerIn;
	}


	public void setAnd(boolean in)
	{
		and = in;
	}


	public void setHorizontal(boolean in)
	{
		horizontal = in;
	}


	public void setOuter(boolean in)
	{
		outer = in;
	}


	public boolean isAnd()
	{
		return and;
	}


	public boolean isHorizontal()
	{
		return horizontal;
	}


	public boolean isOuter()
	{
		return outer;
	}


	public void connect(SearchUnit parent, SearchUnit child)
	{
		if (and)
			parent.newAnd(child);
		else
		{
			if (outer)
				parent.newOrSuper(child);
			else
				parent.newOr(child);
		}
	}


	/**
	 * Clicks on an And connector change nothing but still repaint.
	 */
	private void click(MouseEvent evt)
	{
		if (!and)
			outer = !outer;

		repaint();
	}


	/**
	 * Sized from the wider text And, padded by 14 across and 10 down (twice H_SPACE and V_SPACE),
	 * so an Or label also fits.
	 */
	public Dimension getPreferredSize()
	{
		String test = "And";
		Font ourFont = getFont();
		FontMetrics metrics = getFontMetrics(ourFont);
		height = metrics.getHeight() + 10;
		width = metrics.stringWidth(test) + 14;

		return new Dimension(width, height);
	}


	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		// We are going to draw And or Or centered with a dotted connector line
		Font ourFont = getFont();
		if (outer)
			ourFont = ourFont.deriveFont(Font.BOLD);
		g.setFont(ourFont);
		FontMetrics metrics = getFontMetrics(ourFont);
		int textHt = metrics.getHeight();
		int baseline = metrics.getAscent();
		String text;
		if (and)
			text = "And";
		else
			text = "Or";

		width = metrics.stringWidth(text);
		height = metrics.getHeight();
		// The layout is centred in the component bounds, so a partial repaint does not shift the
		// text and lines.
		Rectangle rect = new Rectangle(0, 0, getWidth(), getHeight());

		baseline += (rect.height - textHt) / 2;
		g.drawString(text, (rect.width - width) / 2, baseline);

		// Now the connector lines
		Graphics2D g2d = (Graphics2D) g;
		g2d.setStroke(DASH_CONNECTOR);
		// For a 100-pixel-wide panel and 20-pixel text, left is 39 and right is 61, so the lines
		// run 0 to 39 and 61 to 100, leaving a one-pixel gap beside the text.
		if (horizontal)
		{
			int left = (rect.width - width) / 2 - 1;
			int right = (rect.width + width) / 2 + 1;
			g2d.draw(new Line2D.Float(0, rect.height / 2, left, rect.height / 2));
			g2d.draw(new Line2D.Float(right, rect.height / 2, rect.width, rect.height / 2));
		}
		else
		{
			int top = (rect.height - height) / 2;
			int bottom = (rect.height + height) / 2;
			g2d.draw(new Line2D.Float(rect.width / 2, 0, rect.width / 2, top));
			g2d.draw(new Line2D.Float(rect.width / 2, bottom, rect.width / 2, rect.height));
		}
	}
}
