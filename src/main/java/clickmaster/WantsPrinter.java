package clickmaster;

import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.SetItem;

/**
 * Print a list of SetItems
 */
public class WantsPrinter extends StandardPrint
{
	ListOfSetItems ourList;
	short startCount;
	short endCount;
	// No page is laid out yet, so a first request for a later page lays out the pages before it.
	int lastPage = -1;
	short currentItem;
	int colWidth;
	
	public WantsPrinter()
	{
		title = new String("HeroClix Wants List");
	}
	
	public WantsPrinter(ListOfSetItems list)
	{
		this();
		ourList = list;
	}
	
	/**
	 * Print a column of data.  "maxLines" is the maximum number of lines we
	 * are willing to print in this column.  "Print" lets us compute
	 * values in advance.
	 * @return the y position after the last line of the column
	 */
	protected int printColumn(int colX, int textX, int maxLines, int trvsY, boolean print)
	{
		int line = 0;
		
		// currentItem is shared state: each call continues where the previous column stopped.
		while (currentItem < ourList.size() && line < maxLines)
		{
			SetItem item = ourList.getItem(currentItem);
			
			if (print)
			{
				pi.g2.drawString(item.getFullIDString(), colX, trvsY+pi.baseline);
				pi.g2.drawString(item.getName(), colX + textX, trvsY+pi.baseline);
			}
			
			// The width is tracked even on a dry run so a column can be measured before it is
			// drawn.
			if (pi.maxWidth < textX + pi.metrics.stringWidth(item.getName()))
				pi.maxWidth = textX + pi.metrics.stringWidth(item.getName());
			
			currentItem++;
			line++;
			trvsY += pi.textHt;
		}
		return trvsY;
	}
	
	/**
	 * Print out the list of clix.
	 * The "page" stuff is to print out VERY long lists, as many
	 * columns per page as will fit.
	 */
	@Override
	protected int printBody(int y)
	{
		// Page 0 resets pagination, so pages must be requested in order starting from 0.
		if (pi.page == 0)
		{
			startCount = 0;
			endCount = 0;
			lastPage = 0;
		}
		if (startCount >= ourList.size())
		{
			return -1;				// We displayed the end!
		}
		// Once a later page has already reached the end of the list, nothing remains to print.
		if (pi.page > lastPage && endCount >= ourList.size())
			return -1;				// Page beyond what we need...
		
		String defID = "MMM BF000 ";
		
		int idX = 0;													// Starting point of first column
		// Names start after the width of a sample ID so they line up across rows.
		int textX = idX + pi.metrics.stringWidth(defID);					// Offset of the name within a column
		int gap = pi.metrics.stringWidth(" MM ");
		int trvsY = y;
		int maxY = y;
		pi.maxWidth = 0;
		int ht = new Double(pi.pf.getImageableHeight() - y).intValue();								// Imageable height
		int totalWidth = new Double(pi.pf.getImageableWidth()).intValue();
		
		/* Compute the max number of lines we can print */
		colWidth = (totalWidth-gap)/2;
		
		// For example, ht 700 and textHt 14 give 50 - 1 = 49 lines.
		int maxLines = (ht/pi.textHt)-1;						// -1 for misc rounding, don't want the merest fragment of line...
		currentItem = startCount;
		
		/* Find the starting x for our printing. Do this by printing (but not printing)
			columns of HeroClix until we find one that gets us to here.
		 */	
		while (lastPage < pi.page)
		{
			/* Compute the next column */
			int line = 0;
			startCount = endCount;
			currentItem = startCount;
			lastPage++;
			printColumn(idX, textX, maxLines, trvsY, false);
			endCount = currentItem;
			
			int colX = pi.maxWidth +gap;
			line = 0;
			
			/* Now compute the additional columns */
			while (currentItem < ourList.size())
			{
				pi.maxWidth = 0;
				short cur = currentItem;
				printColumn(colX, textX, maxLines, trvsY, false);
				if (colX + pi.maxWidth > totalWidth)// If this one doesn't fit, don't include it!
				{
					// The rejected column's items are rewound so they begin the next page.
					currentItem = cur;
					break;
				}
				
				colX += pi.maxWidth + gap;
				endCount = currentItem;
				line = 0;
			}
			if (currentItem == ourList.size() && lastPage < pi.page)
				return -1;					// Don't print past the end of the line
		}

		/* Print the first column of this page */
		int line = 0;
		currentItem = startCount;
		trvsY = printColumn(idX, textX, maxLines, trvsY, true);
		endCount = currentItem;
		
		int colX = pi.maxWidth + gap;
		line = 0;
		if (maxY < trvsY)
			maxY = trvsY;
		
		/* Print as many columns as will fit */
		while (currentItem < ourList.size())
		{
			pi.maxWidth = 0;
			short cur = currentItem;
			// The column is measured first, then rewound and drawn only if it fits.
			printColumn(colX, textX, maxLines, trvsY, false);
			if (colX + pi.maxWidth > totalWidth)// If this one doesn't fit, don't print it!
				break;
			
			currentItem = cur;
			line = 0;
			trvsY = y;
			// Every column after the first starts again at the top, y.
			trvsY = printColumn(colX, textX, maxLines, y, true);
			if (maxY < trvsY)
				maxY = trvsY;
			
			colX += pi.maxWidth + gap;
			endCount = currentItem;
			line = 0;
		}
		
		return maxY;
	}
}
