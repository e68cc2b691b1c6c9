/*
 * Base Printable that draws a centred title, hook-supplied header and body, and a footer with a
 * page number on each page. print builds a fresh PrintInfo per call, moves the origin to the
 * imageable area, then passes a running y offset through printTitle, printHeader and printBody, so
 * each step draws below the last. Subclasses override the hooks, and printBody returning -1 ends
 * the job. The static methods load and store the page format in Preferences.
 */
package clickmaster;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class StandardPrint implements Printable
{
    String title;
    PrintInfo pi;

    /**
     * Per-page drawing state shared by print and the steps it calls; replaced on every print call.
     */
    protected class PrintInfo
    {
        Graphics2D g2;
        FontMetrics metrics;
        int baseline;
        int textHt;
        int trvsY;
        PageFormat pf;
        int page;
        
        int maxWidth;
    }

    /**
     * Starts from the printer's default page and overrides orientation, paper size and imageable
     * area with stored values, using the default paper's own values for any that are missing.
     */
    public static PageFormat getDefaultFormat()
    {
        PrinterJob pj = PrinterJob.getPrinterJob();
        PageFormat pf = pj.defaultPage();
 
        Paper paper = pf.getPaper();    
        
        int portrait = Preferences.getValue("PrintPortrait", PageFormat.PORTRAIT);
        
        if (portrait == PageFormat.PORTRAIT)
        	pf.setOrientation(PageFormat.PORTRAIT);
        else
        	pf.setOrientation(PageFormat.LANDSCAPE);
        
        double height = Preferences.getValueDouble("PrintHeight", paper.getHeight());
        double width = Preferences.getValueDouble("PrintWidth", paper.getWidth());
        double imageHeight = Preferences.getValueDouble("PrintImageHeight", paper.getImageableHeight());
        double imageWidth = Preferences.getValueDouble("PrintImageWidth", paper.getImageableWidth());
        double x = Preferences.getValueDouble("PrintX", paper.getImageableX());
        double y = Preferences.getValueDouble("PrintY", paper.getImageableY());
        
        paper.setSize(width, height);
        paper.setImageableArea(x, y, imageWidth, imageHeight);
        pf.setPaper(paper);
        
        return pf;
    }
    
    /**
     * Any orientation other than portrait is stored as landscape, so a reverse landscape page
     * comes back from getDefaultFormat as plain landscape.
     */
    public static void setDefaultFormat(PageFormat pf)
    {
        Paper paper = pf.getPaper();
                
        if (pf.getOrientation() == PageFormat.PORTRAIT)
            Preferences.setValue("PrintPortrait", PageFormat.PORTRAIT);
        else
            Preferences.setValue("PrintPortrait", PageFormat.LANDSCAPE);
        
        Preferences.setValue("PrintHeight", paper.getHeight());
        Preferences.setValue("PrintWidth", paper.getWidth());
        Preferences.setValue("PrintImageHeight", paper.getImageableHeight());
        Preferences.setValue("PrintImageWidth", paper.getImageableWidth());
        Preferences.setValue("PrintX", paper.getImageableX());
        Preferences.setValue("PrintY", paper.getImageableY());
    }
    
    public int print(Graphics graphics, PageFormat pf, int page) 
        throws PrinterException 
    {
        pi = new PrintInfo();
        
        pi.g2 = (Graphics2D)graphics;
        pi.pf = pf;
        pi.page = page;
        // Drawing at 0, 0 now lands at the top left corner of the imageable area.
        pi.g2.translate(pf.getImageableX(), pf.getImageableY());
        pi.g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
      
        int y = 0;
      
        y = printTitle(y);
          
        // Metrics are taken after printTitle has restored the original font, so header and body
        // code measures with it.
        pi.metrics = pi.g2.getFontMetrics();
        pi.textHt = pi.metrics.getHeight(); 
        pi.baseline = pi.metrics.getAscent();
        
        // print header
        y = printHeader(y);
        
        // print body
        y = printBody(y);
        
        // if we printed everything -- we're done
        if (y == -1)
            return Printable.NO_SUCH_PAGE;
        
        // print footer
        printFooter();
        
        return Printable.PAGE_EXISTS;
    }

    /**
     * Uses 14 point, or the current size plus 2 when the current font is larger: a 12 point font
     * gives 14, an 18 point font gives 20. title must be set before printing. Returns y moved down
     * by one line of title text and restores the original font.
     */
    protected int printTitle(int y) 
    {
        Font curFont = pi.g2.getFont();
        
        int titleSize = 14;
        
        if (titleSize < curFont.getSize())
            titleSize = curFont.getSize() + 2;
        
        Font f = curFont.deriveFont(new Float(titleSize).floatValue());
        pi.g2.setFont(f);
        FontMetrics metrics = pi.g2.getFontMetrics();
        
        int textHt = metrics.getHeight(); 
        int dist = textHt/4;
        int baseline = metrics.getAscent();
        int wd = metrics.stringWidth(title);
        double x = (pi.pf.getImageableWidth() - wd)/2;
        double yy = (y + baseline);
        pi.g2.drawString(title, new Double(x).floatValue(), new Double(yy).floatValue());
        y += textHt;
        pi.g2.setFont(curFont);
        
        return y;
    }
    
    // should call the super FIRST then chain down
    protected int printHeader(int y)
    {
        return y;
    }
    
    protected int printBody(int y)
    {
        return y;
    }
    
    /**
     * Uses 8 point unless that exceeds the current size minus 1, then the current size minus 2: 10
     * gives 8, 8 gives 6. The line sits at the bottom of the imageable area, with the credit at
     * the left and the page label right-aligned.
     */
    protected void printFooter()
    {
        Font curFont = pi.g2.getFont();
        
        int footerSize = 8;
        
        if (footerSize > curFont.getSize() - 1)
            footerSize = curFont.getSize()-2;
        
        Font f = curFont.deriveFont(new Float(footerSize).floatValue());
        pi.g2.setFont(f);
        FontMetrics metrics = pi.g2.getFontMetrics();
        
        int textHt = metrics.getHeight(); 
        int baseline = metrics.getAscent();
        int y = new Double(pi.pf.getImageableHeight()).intValue() - textHt;
        pi.g2.drawString("Printed via Click Master", 0, y+baseline);
        // The printing system passes a zero-based page index, so adding 1 labels the first page as
        // page 1.
        pi.page++;
        
        if (pi.page > 0)
        {
            String pg = new String("page ");
            pg += pi.page;
            int wd = metrics.stringWidth(pg);
            int x = new Double(pi.pf.getImageableWidth()).intValue() - wd;
            pi.g2.drawString(pg, x, y+baseline);
        }
        
        pi.g2.setFont(curFont);
    }
}
