/*
 * Prints HeroClix cards and multi-page character cards onto paged output, drawing each card's
 * artwork, text and icons at a reduced scale. The caller configures which sides and card kinds to
 * print, supplies the item list, and then the body-printing hook is called once per requested
 * page. That hook replays the layout from the first unfinished item on every call and draws only
 * when the running page count reaches the requested page. Character cards first get a dry run that
 * counts how many pages their text needs. That count picks a column layout, and the real drawing
 * then walks the same pages using shared geometry fields (left, top, sideX, bodyY, cardNumber).
 */
package clickmaster;

import com.jalnelor.hc.Card;
import com.jalnelor.hc.Click;
import com.jalnelor.hc.Feat;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpecialPower;
import com.jalnelor.hc.TeamAbility;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.RGBImageFilter;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import ui.ResourceGrab;
import ui.TextAndIcons;

public class CardPrint extends StandardPrint 
{
    /**
     * Edge length, in unscaled drawing units, of each power or trait icon drawn beside
     * special-power text.
     */
    public static final int ICONSIDE = 30;
    private static final int ICONSPACING = 20;
    private static final int ICONCIRCLE = 8;
    /**
     * Factor applied to the graphics context before drawing, so every card coordinate is in
     * unscaled units and must be multiplied by SCALE before it is compared with the page's
     * imageable size in points.
     */
    private static final double SCALE = .48;
    private static final String ATATOP = "Keyword(s): ";
    private static final String FEATTOP = "Prerequisite: ";
    private static final String COST = "COST";
    private static final String POINTVAL = "POINT VALUE: ";
    /**
     * Gap in unscaled units between neighbouring cards and rows; it is static, so setSpacing
     * changes it for every instance.
     */
    private static int SPACING = 5;
    private static Font bodyFont = null;
    private static Font characterFont = null;
    private static Font titleFont = null;
    /**
     * Blank card artwork and fonts are loaded once by the first constructor call and shared by all
     * instances.
     */
    private static BufferedImage ataCard = null;
    private static BufferedImage featCard = null;
    private static BufferedImage bfcCard = null;
    private static BufferedImage objCard = null;
    private static BufferedImage titleArea = null;
    private static BufferedImage characterArea = null;
    private static BufferedImage characterBack = null;
    private static BufferedImage insideCard = null;
    private static BufferedImage appIcon = null;
    /**
     * The character being drawn; set by printBody before any character-card method runs.
     */
    private HCCharacter character;
    private ArrayList<SetItem> items;
    private SetItem item;
    private int itemX;
    /**
     * Distinct non-zero power codes of the current character, one list per combat category, in the
     * order they first appear across its clicks.
     */
    private ArrayList<Byte> movPwrs;
    private ArrayList<Byte> attPwrs;
    private ArrayList<Byte> defPwrs;
    private ArrayList<Byte> dmgPwrs;
    /**
     * Layout progress kept between printBody calls: the page counted so far and the index of the
     * first item on that page, so a later page resumes there instead of starting from the first
     * item.
     */
    private int currentPage;
    private int lastPage;
    private int currentItem;
    private BufferedImage cachedPage;
    private int left;
    private int top;
    /**
     * Index within sideNum of the card page being filled; printCharacterCard resets it to -1 so
     * the first startNextPage makes it 0.
     */
    private int cardNumber;
    /**
     * Column offset, in card widths from left, for each page of the current character card; -1
     * means that page is laid out but not drawn.
     */
    private ArrayList<Integer> sideNum;
    /**
     * Left edge of the card page currently being drawn, computed as left plus its column offset
     * times cardWidth.
     */
    private int sideX;
    private int cardHeight;
    private int cardWidth;
    private int bodyHeight;
    /**
     * bodyY is the next free text position on the current card page and bodyBottom its limit;
     * writeSPText moves to the next page when a section would pass bodyBottom.
     */
    private int bodyY;
    private int bodyBottom;
    private int topOffset;
    /**
     * False while a page is only being measured, either during the dry run or for pages marked -1,
     * so text still advances bodyY but nothing is painted.
     */
    private boolean draw;
    private FontMetrics metrics;
    private int lineHeight;
    private int lineAscent;
    private int iconX;
    private int bodyX;
    private int lineWidth;  
    private boolean front;
    private boolean back;
    /**
     * Set when only back sides print; cards are then laid out right to left, starting at the right
     * edge of the imageable area.
     */
    private boolean backOnly;
    /**
     * When true, writeLines centres every line inside its width; it is switched on only for the
     * character title block and switched off afterwards.
     */
    private boolean centered;
    private boolean characterPrint;
    private boolean featPrint;
    private boolean bfcPrint;
    private boolean objectPrint;
    
    public CardPrint()
    {
        // Images are checked through ataCard alone, so all of them are loaded together on the
        // first construction.
        if (CardPrint.ataCard == null)
        {
            ataCard = ResourceGrab.getImageRes("ata_blank.png");
            featCard = ResourceGrab.getImageRes("feat_blank.png");
            bfcCard = ResourceGrab.getImageRes("bfc_blank.png");
            objCard = ResourceGrab.getImageRes("obj_blank.png");
            characterArea = ResourceGrab.getImageRes("char_card.png");
            titleArea = ResourceGrab.getImageRes("card_title_area.png");
            characterBack = ResourceGrab.getImageRes("char_card_back.png");
            insideCard = ResourceGrab.getImageRes("char_card_inside.png");
            CardPrint.appIcon = ResourceGrab.getImageRes("back_icon.png");
        }
        if (CardPrint.bodyFont == null)
        {
            // If the font stream cannot be parsed, the exceptions are swallowed and all three
            // fonts stay null.
            InputStream stream = ResourceGrab.class.getResourceAsStream("resources/Futura_Medium_Condensed_BT.ttf");
            try
            {
                CardPrint.bodyFont = Font.createFont(Font.TRUETYPE_FONT, stream);            
                if (CardPrint.bodyFont != null)
                {
                    // The title font is derived as bold 24 point from the loaded face, and the
                    // character font is derived as 14 point from the 17 point body font.
                    CardPrint.titleFont = CardPrint.bodyFont.deriveFont(Font.BOLD, 24);
                    CardPrint.bodyFont = CardPrint.bodyFont.deriveFont(17f);                
                    characterFont = CardPrint.bodyFont.deriveFont(14f);
                }
            }
            catch (FontFormatException ex)
            {
            }
            catch (IOException ex)
            {
            }
        }
        // By default both sides print, and page tracking starts before any page has been counted.
        this.itemX = 0;
        this.items = new ArrayList();
        this.item = null;
        this.centered = false;
        this.front = true;
        this.back = true;
        this.currentPage = 0;
        this.lastPage = -1;
        this.currentItem = 0;
    }
    
    public void setFrontSidePrinting(boolean print)
    {
        this.front = print;
    }
    
    public void setBackSidePrinting(boolean print)
    {
        this.back = print;
    }
    
    public void setCharacterPrinting(boolean print)
    {
        this.characterPrint = print;
    }
    
    public void setFeatPrinting(boolean print)
    {
        this.featPrint = print;
    }
    
    public void setBFCPrinting(boolean print)
    {
        this.bfcPrint = print;
    }
    
    public void setObjectPrinting(boolean print)
    {
        this.objectPrint = print;
    }
    
    public static void setSpacing(Double inches)
    {
        // Converts inches to unscaled drawing units: 72 points per inch divided by SCALE. For
        // example, 0.25 inch gives 18 points, and 18 / 0.48 = 37.5, truncated to 37.
        CardPrint.SPACING = new Double(inches*72/SCALE).intValue();
    }
    
    public void addItem(SetItem item)
    {
        // Recreates the list in case setItems was given null.
        if (this.items == null) this.items = new ArrayList();
        this.items.add(item);
    }
    
    public void setItems(ArrayList<SetItem> list)
    {
        // Keeps the caller's list itself, so later changes to that list are seen when printing.
        this.items = list;
    }    
    
    /**
     * Builds the printer's default page, then overrides its orientation and paper geometry with
     * saved preferences. Without saved values it keeps the paper size and uses a 36 point (half
     * inch) margin on every side, which is why 72 points are subtracted from each imageable
     * dimension.
     */
    public static PageFormat getDefaultFormat() 
    {
        PrinterJob pj = PrinterJob.getPrinterJob();
        PageFormat pf = pj.defaultPage();
        Paper paper = pf.getPaper();
        // Landscape is the default when no preference has been stored.
        if (Preferences.getValue("CardPrintLandscape", 1) == 1)
        {
            pf.setOrientation(PageFormat.LANDSCAPE);
        }
        else
        {
            pf.setOrientation(PageFormat.PORTRAIT);
        }
        double height = Preferences.getValueDouble("CardPrintHeight", paper.getHeight());
        double width = Preferences.getValueDouble("CardPrintWidth", paper.getWidth());
        double imageHeight = Preferences.getValueDouble("CardPrintImageHeight", height-72);
        double imageWidth = Preferences.getValueDouble("CardPrintImageWidth", width-72);
        double x = Preferences.getValueDouble("CardPrintX", 36);
        double y = Preferences.getValueDouble("CardPrintY", 36);
        
        // The orientation is set on the PageFormat while size and margins go on the Paper, so the
        // imageable area is given in the paper's own unrotated coordinates.
        paper.setSize(width, height);
        paper.setImageableArea(x, y, imageWidth, imageHeight);
        pf.setPaper(paper);
        return pf;
    }
    
    /**
     * Saves the page's orientation as 1 or 0 and its paper geometry under the same keys that
     * getDefaultFormat reads, so the next print starts from this setup.
     */
    public static void setDefaultFormat(PageFormat pf) 
    {
        Paper paper = pf.getPaper();
        if (pf.getOrientation() == PageFormat.LANDSCAPE)
        {
            Preferences.setValue("CardPrintLandscape", 1);
        }
        else
        {
            Preferences.setValue("CardPrintLandscape", 0);
        }
        Preferences.setValue("CardPrintHeight", paper.getHeight());
        Preferences.setValue("CardPrintWidth", paper.getWidth());
        Preferences.setValue("CardPrintImageHeight", paper.getImageableHeight());
        Preferences.setValue("CardPrintImageWidth", paper.getImageableWidth());
        Preferences.setValue("CardPrintX", paper.getImageableX());
        Preferences.setValue("CardPrintY", paper.getImageableY());
    }
    
    /**
     * Card sheets have no title or header, so these hooks return y unchanged and the body starts
     * at the position the caller gives.
     */
    protected int printTitle(int y)
    {
        return y;
    }
    
    protected int printHeader(int y)
    {
        return y;
    }
    
    protected void printFooter()
    {
    }
    
    /**
     * Counts the lines that writeLines would produce for the same text, width and metrics, using
     * the same greedy word wrap. A word opens a new line when the current line plus that word,
     * without its trailing space, is wider than width; callers use the count to reserve vertical
     * space before drawing.
     */
    private int numLines(String in, FontMetrics metrics, int width)
    {
        int lines = 1;
        String[] words = in.split("\\s");
        String out = "";
        for (int i = 0; i < words.length; i++)
        {
            if (metrics.stringWidth(out+words[i]) > width)
            {
                lines++;
                out = "";
            }
            out += words[i] + " ";
        }
        return lines;
    }
    
    /**
     * Draws text word-wrapped to maxWidth, starting with its first baseline at y. It returns the
     * baseline one line below the last line drawn, so callers can keep writing beneath it. In
     * centred mode each line is offset by half the width left over, and that measured width
     * includes the trailing space.
     */
    private int writeLines(Graphics g, int x, int y, int maxWidth, 
            FontMetrics metrics, String writeOut)
    {
        int lineHeight = metrics.getHeight();
        String[] words = writeOut.split("\\s");
        String out = "";
        int outX = x;
        for (int i = 0; i < words.length; i++)
        {
            if (metrics.stringWidth(out+words[i]) > maxWidth)
            {
                if (this.centered) outX = x+(maxWidth-metrics.stringWidth(out))/2;
                g.drawString(out, outX, y);
                y += lineHeight;
                out = "";
            }
            out += words[i] + " ";
        }
        if (this.centered) outX = x+(maxWidth-metrics.stringWidth(out))/2;
        // A word that overflows causes the pending line to be drawn; the leftover words still in
        // out are drawn here as the final line.
        if (words.length > 0) g.drawString(out, outX, y);
        return y+lineHeight;
    }

    /**
     * Lays out every selected item in rows, wrapping to a new row when the next card would pass
     * the right edge and to a new page when it would pass the bottom. Earlier pages are only
     * counted, and drawing happens only when currentPage equals the requested pi.page. Returns the
     * y after the last row, or -1 when the requested page is empty or lies past the last page.
     */
    protected int printBody(int y)
    {
        if (this.items == null || this.items.size() == 0) return -1;
        // A request for an earlier page than the one reached so far restarts the count from the
        // first page and first item.
        if (currentPage > pi.page)
        {currentPage = 0; currentItem = 0;}
        
        // Scaling first means every width and height below is in card-image units; this is why
        // each bound check multiplies by SCALE.
        pi.g2.scale(SCALE, SCALE);
        int x = 0;
        int nextY = 0;
        int resetX = 0;
        if (this.back && !this.front)
        {
            this.backOnly = true;
            // In back-only mode x starts at the right edge of the imageable area in unscaled
            // units, and each card is placed to the left of the previous one.
            x = new Double(pi.pf.getImageableWidth()/SCALE).intValue();
            resetX = x;
        }

        int cardWidth = 0;
        int cardHeight = 0;
        for (this.itemX = currentItem; itemX < items.size(); itemX++)
        {
            item = items.get(itemX);
            if (item instanceof Card)
            {
                boolean proceed = true;
                // card rank: 6 = BFC, 7 = object, 8 and 9 = feat/ATA
                switch (item.getRank()) {
                    case 8:
                    case 9:
                        if (!featPrint) proceed = false;
                        break;
                    case 6: if (!bfcPrint) proceed = false; break;
                    case 7: if (!objectPrint) proceed = false; break;
                }
                // Cards whose kind is switched off are skipped without taking up any space; ranks
                // other than 6 to 9 always print.
                if (!proceed) continue;
                cardWidth = cardWd();
                cardHeight = cardHt();
                if (!backOnly)
                {
                    if ((x+cardWidth)*SCALE > pi.pf.getImageableWidth())
                    {
                        x = 0;
                        y += nextY+SPACING;
                    }
                }
                else
                {
                    if ((x-cardWidth)*SCALE < 0)
                    {
                        x = resetX;
                        y += nextY+SPACING;
                    }
                    // Here x becomes the card's own left edge before printing, because printCard
                    // returns this same edge when only the back side is drawn.
                    x -= cardWidth;
                }
                if ((y+cardHeight)*SCALE > pi.pf.getImageableHeight())
                {
                    // If the requested page is already full, stop. Otherwise this overflow ends an
                    // earlier page, so its first item is remembered for later calls.
                    if (currentPage+1 > pi.page) break;
                    //We have run out of room on the current page.
                    //Record the currentPage and item number
                    //in case this page gets called multiple times
                    currentPage++;
                    this.currentItem = itemX;
                    y = 0;
                    x = 0;
                    if (backOnly) x = resetX - cardWidth;
                }
                if (this.currentPage == pi.page) x = printCard(x, y);
                else if (!backOnly) x += cardWidth;
                int ht = cardHt();
                if (ht > nextY) nextY = ht;
                if (x == 0) y += nextY;
            }
            else if (item instanceof HCCharacter && this.characterPrint)
            {
                // characterWd calls numberOfSides, which does the dry run, and fills sideNum. It
                // must therefore run before printCharacterCard, which reads sideNum.
                this.character = (HCCharacter)item;
                cardWidth = characterWd();
                cardHeight = characterHt();
                if (!this.backOnly)
                {
                    if ((x+cardWidth)*SCALE > pi.pf.getImageableWidth())
                    {
                        x = 0;
                        y += nextY+SPACING;
                    }
                }
                else
                {
                    if ((x-cardWidth)*SCALE < 0)
                    {
                        x = resetX;
                        y += nextY+SPACING;
                    }
                }
                if ((y+cardHeight)*SCALE > pi.pf.getImageableHeight())
                {
                    if (this.currentPage+1 > pi.page) break;
                    this.currentPage++;
                    this.currentItem = itemX;
                    y = 0;
                    x = 0;
                    if (backOnly) x = resetX;
                }
                // printCharacterCard takes y before x; in back-only mode it returns the group's
                // new left edge.
                if (this.currentPage == pi.page) x = printCharacterCard(y, x);
                else if (!backOnly) x += cardWidth;
                else x -= cardWidth;
                int ht = characterHt();
                if (ht > nextY) nextY = ht;
                if (x == 0) y += nextY;
            }
        }
        // If items ran out before the requested page was reached, -1 tells the caller that there
        // is no such page.
        if (this.currentPage < pi.page) return -1;
        return y;
    }
    
    /**
     * Row height for a plain card, with the spacing included; it is based on the ATA blank, as is
     * the width below.
     */
    private int cardHt()
    {
        return ataCard.getHeight()+SPACING;
    }
    
    private int cardWd()
    {
        // With both sides printing, the back and front are placed next to each other, so a card
        // takes two blank widths plus one gap.
        if (this.back && this.front)
            return 2*ataCard.getWidth()+SPACING;
        return ataCard.getWidth()+SPACING;
    }
    
    
    /**
     * Centres the item name horizontally in the top ninth of the card. It reads the cardWidth and
     * cardHeight fields, so printCard must set them first. Every card except rank 9 gets a black
     * copy one unit down and right as a shadow beneath the white text.
     */
    protected void printCardTitle(int x, int y)
    {
        pi.g2.setFont(CardPrint.titleFont);
        FontMetrics metrics = pi.g2.getFontMetrics(CardPrint.titleFont);
        int lineHeight = metrics.getHeight();
        int lineAscent = metrics.getHeight();
        // title section of card
        int titleHeight = (cardHeight/9);
        String title = item.getName();
        int titleY = y + (titleHeight - lineHeight)/2;
        int titleX = x + (cardWidth - metrics.stringWidth(title))/2;
        if (item.getRank() != 9) 
        {
            pi.g2.drawString(title, titleX+1, titleY+lineAscent+1);
        }
        pi.g2.setColor(Color.white);
        pi.g2.drawString(title, titleX, titleY+lineAscent);
        pi.g2.setColor(Color.black);
    }
            
    /**
     * Draws one card at (x, y): its back face first when backs print, then its front face to the
     * right. Returns where the next card should start, either x plus the drawn width plus SPACING,
     * or the card's own left edge when only the back is drawn.
     */
    protected int printCard(int x, int y)
    {
        this.left = x;
        Card card = (Card)item;
        // blank card image by rank
        BufferedImage cardImg = null;
        switch (item.getRank()) {
            case 6: cardImg = bfcCard; break;
            case 7: cardImg = objCard; break;
            case 8: cardImg = featCard; break;
            case 9: cardImg = ataCard; break;
            default: cardImg = ataCard;
        }
        // A missing blank image for the rank falls back to the ATA blank, so the size fields are
        // always taken from a loaded image.
        if (cardImg == null) cardImg = ataCard;
        cardWidth = cardImg.getWidth();
        cardHeight = cardImg.getHeight();
        pi.g2.drawImage(cardImg, null, x, y);
        if (back)
        {
            printCardTitle(x, y);
            // The back face has the title and the application icon centred in a field that begins
            // 2/13 of the card height down and is 4/5 of the card height tall.
            int iconHt = appIcon.getHeight();
            int iconWd = appIcon.getWidth();
            int topY = y+(cardHeight*2/13);
            int fieldHt = cardHeight*4/5;
            topY += (fieldHt-iconHt)/2;
            int topX = x+((cardWidth-iconWd)/2);
            pi.g2.drawImage(appIcon, topX, topY, null);
            if (!front) return left;
            x += cardWidth;
            pi.g2.drawImage(cardImg, null, x, y);
        }
        printCardTitle(x, y);

        // main body of card
        int bodyX = x + (cardWidth / 14);
        int bodyWidth = (cardWidth * 6 / 7);
        int bodyY = y + (cardHeight * 3 / 16);
        int bodyHeight = (cardHeight * 11 / 16);

        String body;                
        pi.g2.setFont(CardPrint.bodyFont);
        metrics = pi.g2.getFontMetrics(CardPrint.bodyFont);
        lineHeight = metrics.getHeight();
        lineAscent = metrics.getHeight();
        pi.g2.setColor(Color.black);

        // Feats print a prerequisite line first; rank 9 uses the keyword prefix and the other
        // ranks use the prerequisite prefix. Rank 8 adds a choice line. Each block is followed by
        // half a blank line.
        if (card instanceof Feat)
        {
            String preq = ((Feat)item).getPrereqString();
            if (card.getRank() == 9)
            {
                preq = ATATOP + preq;
            }
            else preq = FEATTOP + preq;
            int preqLines = numLines(preq, metrics, bodyWidth);
            writeLines(pi.g2, bodyX, bodyY+lineAscent, bodyWidth,
                            metrics, preq);
            bodyY += (lineHeight*preqLines)+(lineHeight/2);
            if (card.getRank() == 8)
            {
                String choose = Feat.getChooseStringModel(((Feat)card).getChooseType());
                preqLines = numLines(choose, metrics, bodyWidth);
                writeLines(pi.g2, bodyX, bodyY+lineAscent, bodyWidth,
                                metrics, choose);
                bodyY += (lineHeight*preqLines)+(lineHeight/2);
            }
        }
        body = card.getDescription();
        numLines(body, metrics, bodyWidth);
        bodyY = writeLines(pi.g2, bodyX, bodyY+lineAscent, bodyWidth,
                        metrics, body);
        // id section of card
        String id;
        int idXcenter;
        // Rank 9 cards have no ID. Other cards show the set icon, or the set abbreviation when
        // there is no icon, centred 1/12 of the width in from the right edge, with the ID below
        // it. For example, an ID of 7 is padded to "007" after the prefix.
        if (card.getRank() != 9) 
        {
            id = card.getIDPrefix() + String.format("%03d",card.getID());            
            idXcenter = x + cardWidth - (cardWidth/12);
            ImageIcon img = (ImageIcon)card.getSet().getIcon();
            int idY = y + cardHeight - (cardHeight/8);
            int idX = idXcenter - metrics.stringWidth(id)/2;
            if (img != null)
            {
                int iconX = idXcenter - img.getIconWidth()/2;
                pi.g2.drawImage(img.getImage(), iconX, idY, null);
                idY += img.getIconHeight();
            }
            else
            {
                String set = card.getSet().getSetAbbrv();
                int setX = idXcenter - metrics.stringWidth(set)/2;
                pi.g2.drawString(set, setX, idY+lineAscent);
                idY += lineHeight;
            }
            pi.g2.drawString(id, idX, idY+lineAscent);
        }
        // cost section of card
        String cost;
        int costXcenter;
        // The cost appears near the bottom-left corner in bold with the word COST beneath it, and
        // only when the cost is above zero and the rank is not 6.
        if (card.getCost() > 0 && card.getRank() != 6)
        {
            pi.g2.setFont(CardPrint.bodyFont.deriveFont(Font.BOLD));
            metrics = pi.g2.getFontMetrics();
            lineHeight = metrics.getHeight();
            cost = Short.toString(card.getCost());
            costXcenter = x + (cardWidth / 12);
            int costY = y + cardHeight - (cardHeight/8);
            int costX = costXcenter - metrics.stringWidth(cost)/2;
            pi.g2.drawString(cost, costX, costY+lineAscent);
            costY += lineHeight;
            pi.g2.setFont(CardPrint.bodyFont);                                
            metrics = pi.g2.getFontMetrics();
            costX = costXcenter - metrics.stringWidth(CardPrint.COST)/2;
            pi.g2.drawString(CardPrint.COST, costX, costY+lineAscent);
        }
        return x + cardWidth + SPACING;
    }
    
    /**
     * Image filter that keeps each pixel's alpha and replaces its red, green and blue with the
     * single given colour.
     */
    private class ColorFilter extends RGBImageFilter
    {
        Color ourColor;
        public ColorFilter(Color color)
        {
            canFilterIndexColorModel = true;
            ourColor = color;
        }
        
        @Override
        public int filterRGB( int x, int y, int rgb )
        {
            int out = (rgb & 0xff000000);
            out |= ourColor.getRed() << 16 |
                ourColor.getGreen() << 8 |
                ourColor.getBlue();
            return out;
        }
    }
    
    /**
     * Changes the image in place and returns the same object. Each pixel that is not fully
     * transparent gets every colour channel replaced by 255 minus its value, so 30 becomes 225,
     * and alpha is kept. Applying it twice restores the original pixels.
     */
    public BufferedImage colorImage(BufferedImage img, Color color)
    {
        int width = img.getWidth();
        int height = img.getHeight();

        for(int x=0; x < width; x++) {
            for(int y=0; y < height; y++) {
                int RGBA =img.getRGB( x, y );
                Color col = new Color( RGBA, true );
                if (col.getAlpha() != 0 )
                {
                col = new Color( 
                    Math.abs( col.getRed() - 255 ), 
                    Math.abs( col.getGreen() - 255 ), 
                    Math.abs( col.getBlue() - 255 ),
                                    col.getAlpha());
                    img.setRGB(x, y, col.getRGB());
                }
            }
        }
        return img;
    }
        
    /**
     * Draws one special-power row: a rounded white strip, a power-coloured circle holding the
     * icon, and the wrapped text to its right. The row is at least 2*rad = 50 units tall, plus
     * half a line. For example, 2 lines of 17 units give 34 < 50, so the row is 50 + 8 = 58 tall
     * and the text starts 8 units down. Returns the advanced bodyY; when the image is null, it
     * returns iconX and bodyY is left unchanged.
     */
    private int writeSPText(Object img, String spText, byte power)
    {
        if (img == null) return iconX;
        Image image = null;
        if (img instanceof ImageIcon)
            image = ((ImageIcon)img).getImage();
        else if (img instanceof Image)
            image = (Image)img;
        if (image == null) return iconX;
        int rad = 25;
        TextAndIcons tai = new TextAndIcons(false);
        tai.setPrintMode(true);
        tai.setText(spText);
        int lines = tai.numLines(lineWidth, characterFont); 
        int sectionHt = rad*2;
        if (lines*lineHeight > rad*2) sectionHt = lines*lineHeight;
        sectionHt += lineHeight/2;
        // A row that would run past the current page's body moves to the next card page first.
        // This is how the dry run counts the pages needed.
        if (this.bodyY+sectionHt > this.bodyBottom) startNextPage();
        if (draw)
        {
            int iconY = this.bodyY + (rad*2 - ICONSIDE)/2;
            Rectangle clipRect = pi.g2.getClipBounds();
            // The strip starts rad to the left of the page edge and the clip cuts it off there, so
            // only its right end shows rounded.
            pi.g2.setClip(sideX, bodyY, sideX+iconX+rad*3, bodyY+rad*3);
            pi.g2.setColor(Color.white);
            pi.g2.fillRoundRect(sideX-rad, bodyY, iconX+15+2*rad, rad*2, rad*2, rad*2);
            pi.g2.setColor(Color.lightGray);
            pi.g2.drawRoundRect(sideX-rad, bodyY, iconX+15+2*rad, rad*2, rad*2, rad*2);
            pi.g2.setClip(clipRect);
            pi.g2.setColor(new Color(Click.getPowerColor((short)power)));
            pi.g2.fillOval(sideX+iconX-4, iconY-4, ICONSIDE+8, ICONSIDE+8);
            boolean white = Click.getPowerForeground((short)power) == Color.white.getRGB();
            // The shared category icon is inverted for light foreground colours and inverted back
            // after drawing. Because toBufferedImage returns a BufferedImage unchanged, the second
            // call restores the image used by the next power in the loop.
            if (white) image = colorImage(this.toBufferedImage(image), Color.white);
            pi.g2.drawImage(image, sideX+iconX, iconY, ICONSIDE, ICONSIDE, null);
            if (white) image = colorImage(this.toBufferedImage(image), Color.white);
            pi.g2.setColor(Color.black);
            int textY = bodyY;
            if (lines*lineHeight < rad*2) textY = bodyY + (rad*2 - lines*lineHeight)/2;
            tai.writeLines(pi.g2, sideX+bodyX, textY, lineWidth+sideX+bodyX, characterFont);
        }
        bodyY += sectionHt;
        return bodyY;
    }
    
    /**
     * Height of one character card page plus spacing; every page in the layout has the same
     * height.
     */
    private int characterHt()
    {
        return characterArea.getHeight() + SPACING;
    }
    
    /**
     * Maps the measured page count to column offsets in sideNum and returns the group's width. One
     * or two pages become a front-and-back pair, and three or more pages become a four-page layout
     * with the front, two inside pages and the back. With both sides, [1,2,3,0] puts the back at
     * column 0 and the front at column 1. When only one side prints, half the pages are marked -1,
     * so the group is half as wide.
     */
    private int characterWd()
    {
        int sides = numberOfSides();
        if (this.front && this.back)
        {
            switch (sides) {
                case 1:
                case 2:
                    this.sideNum.add(1);
                    this.sideNum.add(0);
                    sides = 2;
                    break;
                default:
                    this.sideNum.add(1);
                    this.sideNum.add(2);
                    this.sideNum.add(3);
                    this.sideNum.add(0);
                    sides = 4;
                    break;
            }
            return sides*characterArea.getWidth()+SPACING;
        }
        else if (this.front)
        {
            switch (sides) {
                case 1:
                case 2:
                    this.sideNum.add(0);
                    this.sideNum.add(-1);
                    sides = 2;
                    break;
                default:
                    this.sideNum.add(1);
                    this.sideNum.add(-1);
                    this.sideNum.add(-1);
                    this.sideNum.add(0);
                    sides = 4;
                    break;
            }
            return (sides/2)*characterArea.getWidth()+SPACING;
        }
        switch (sides) {
            case 1:
            case 2:
                this.sideNum.add(-1);
                this.sideNum.add(0);
                sides = 2;
                break;
            default:
                this.sideNum.add(-1);
                this.sideNum.add(0);
                this.sideNum.add(1);
                this.sideNum.add(-1);
                sides = 4;
                break;
        }
        return (sides/2)*characterArea.getWidth()+SPACING;
    }
    
    /**
     * Advances to the next card page and sets that page's body bounds. Page 0 is the front, below
     * the title band. Pages before the last use the inside artwork with nearly full height. The
     * last page uses the back artwork and gets an ID strip at its top right. Pages past the end of
     * sideNum, including every page in the dry run, are measured but not drawn.
     */
    private void startNextPage()
    {
        BufferedImage card = null;
        boolean back = false;
        this.cardNumber += 1;
        if (this.sideNum.size() <= this.cardNumber) this.draw = false;
        else
        {
            this.draw = this.sideNum.get(this.cardNumber) != -1;
            this.sideX = this.left+(this.sideNum.get(this.cardNumber)*this.cardWidth);
        }
        if (this.cardNumber == 0)
        {
            // The front's body starts 1/6 of the card height down and ends 2/7 of the height above
            // the bottom, leaving room for the ID and point value.
            this.bodyHeight = this.cardHeight - (this.cardHeight*2/7);
            this.bodyY = this.top+(this.cardHeight/6);
        }
        else if (this.cardNumber < this.sideNum.size()-1)
        {
            this.bodyHeight = this.cardHeight - (this.cardHeight/21);
            this.bodyY = this.top;
            card = insideCard;
        }
        else
        {
            this.bodyHeight = this.cardHeight - (this.cardHeight/8);
            this.bodyY = this.top+(this.cardHeight/18);
            card = characterBack;
            back = true;
        }
        this.bodyBottom = this.bodyY+this.bodyHeight;
        // The bounds are fixed before bodyY is padded by half a line, so the padding takes up part
        // of the page's own space.
        this.bodyY += (lineHeight/2);
        if (this.draw && card != null) 
        {
            pi.g2.drawImage(card, null, this.sideX, this.top); 
            if (back)
            {
                int idHt = this.cardHeight/18;
                int idWd = this.cardWidth*4/15;
                int idX = this.sideX+this.cardWidth - idWd;
                printID(idX, this.top, idWd, idHt);
            }
        }
    }
    
    /**
     * Collects the character's distinct non-zero power codes for each category, skipping null
     * clicks. It then runs printCharacterCard with an empty sideNum, which draws nothing, and
     * returns the number of card pages the text filled. It requires item to hold the character.
     */
    private int numberOfSides()
    {
        int sides = 1;
        this.sideNum = new ArrayList();
        HCCharacter character = (HCCharacter)this.item;
        this.movPwrs = new ArrayList();
        this.attPwrs = new ArrayList();
        this.defPwrs = new ArrayList();
        this.dmgPwrs = new ArrayList();
        int numClicks = character.getNumClicks();
        for (int i = 0; i < numClicks; i++)
        {
            Click click = character.getClick(i);
            if (click == null) continue;
            if (click.getMovPower() != 0 &&
                    !this.movPwrs.contains(click.getMovPower())) 
                this.movPwrs.add(click.getMovPower());
            if (click.getAttPower() != 0 &&
                !this.attPwrs.contains(click.getAttPower())) 
                this.attPwrs.add(click.getAttPower());
            if (click.getDefPower() != 0 &&
                !this.defPwrs.contains(click.getDefPower())) 
                this.defPwrs.add(click.getDefPower());
            if (click.getDmgPower() != 0 &&
                !this.dmgPwrs.contains(click.getDmgPower())) 
                this.dmgPwrs.add(click.getDmgPower());

        }
        // With sideNum empty, every page goes through the not-drawn branch of startNextPage, so
        // this pass only advances cardNumber.
        printCharacterCard(0,0);
        return this.cardNumber+1;
    }
    
    /**
     * Draws the title band of the front page. A rank-coloured circle is centred at the page's left
     * edge just below the band and clipped to the band, so only a quarter arc shows. The character
     * picture sits in that corner, scaled down to at most rad wide with its proportions kept and
     * aligned to the bottom of the band. The name and keywords are then centred as one block to
     * the right.
     */
    protected void printCharacterTitle()
    {
        pi.g2.drawImage(titleArea, null, sideX, top);
        pi.g2.setColor(new Color(HCCharacter.RankColor(this.character.getRank())));
        int rad = this.cardWidth*3/8;
        int rankX = this.sideX-rad;
        int rankY = this.top+this.titleArea.getHeight()-rad+10;
        Rectangle clipRect = pi.g2.getClipBounds();
        pi.g2.setClip(this.sideX, this.top, this.titleArea.getWidth(),
                this.titleArea.getHeight());
        pi.g2.fillOval(rankX, rankY, rad*2, rad*2);
        Object obj = character.getCardImage();
        if (obj != null && obj instanceof Image)
        {
            Image chImg = (Image)obj;
            int wd, ht;
            wd = chImg.getWidth(null);
            ht = chImg.getHeight(null);
            if (chImg.getWidth(null) > rad)
            {
                float scale = ht;
                scale /= wd;
                ht = new Float(rad*scale).intValue();
                // For example, a picture 200 wide and 300 tall with rad 150 is scaled to 150 by
                // 225.
                chImg = chImg.getScaledInstance(rad, ht, Image.SCALE_SMOOTH);
            }
            int relY = 0;
            if (ht < this.titleArea.getHeight())
                relY = this.titleArea.getHeight()-ht;
            int relX = 0;
            if (wd < rad) relX = (rad-wd)/2;
            pi.g2.drawImage(chImg, this.sideX+relX+5, this.top+relY+5, null);
        }
        pi.g2.setClip(clipRect);
        pi.g2.setColor(Color.black);
        // The frame artwork is drawn after the rank circle and picture so that it overlays them.
        pi.g2.drawImage(characterArea, null, this.sideX, this.top);
        pi.g2.setFont(CardPrint.titleFont);
        FontMetrics metrics = pi.g2.getFontMetrics(CardPrint.titleFont);
        int lineHeight = metrics.getHeight();
        int lineAscent = metrics.getAscent();
        String title = this.character.getName();
        int titleHeight = this.titleArea.getHeight();
        int titleWidth = this.cardWidth-rad-(this.cardWidth/18);
        int titleLines = numLines(title, metrics, titleWidth);
        int nameHeight = lineHeight*titleLines;
        metrics = pi.g2.getFontMetrics(this.characterFont);
        String keywords = HeroclixManager.getKeywords().getKeywords(character.getKeywords());
        int keyLines = numLines(keywords, metrics, titleWidth);
        int keywordHeight = keyLines*metrics.getHeight();
        metrics = pi.g2.getFontMetrics(CardPrint.titleFont);
        int titleY = this.top + (titleHeight - nameHeight - keywordHeight)/2;
        int titleX = this.sideX+rad;
        this.centered = true;
        // writeLines returns the next baseline, so subtracting the ascent gives the top of the
        // keyword block.
        titleY = writeLines(pi.g2, titleX, titleY+lineAscent, titleWidth,
                        metrics, title) - lineAscent;
        pi.g2.setFont(this.characterFont);
        metrics = pi.g2.getFontMetrics(this.characterFont);
        lineHeight = metrics.getHeight();
        lineAscent = metrics.getAscent();
        writeLines(pi.g2, titleX, titleY+lineAscent, titleWidth,
                        metrics, keywords);
        // Centring is turned off again because writeLines is also used for plain card text.
        this.centered = false;
    }
    
    /**
     * Draws the character's team ability icons near the bottom-left of the front page. Nothing is
     * drawn when the ability ID is 0. Extra teams come from the trait data, and a team is skipped
     * only when it matches the team just before it. One icon is drawn at full size centred on 1/11
     * of the width; several are drawn as half-size squares, two in the first row and the rest in a
     * row below.
     */
    protected void printCharacterTAs()
    {
        TeamAbility ta = this.character.getTA();
        if (ta.getID() == 0) return;
        ArrayList<ImageIcon> tas = new ArrayList();
        tas.add((ImageIcon)ta.getLargeIcon());
        long[] data = this.character.getTraitRaw();
        if (data != null)
        {
            SpecialPower trait = new SpecialPower(data);
            int numTAs = trait.numOfTeams();
            int lastID = ta.getID();
            String tipText = ta.getDescription();;
            for (int i = 0; i < numTAs; i++)
            {
                TeamAbility taX = HeroclixManager.getTAs().getTA(trait.getTeamID(i));
                if (lastID == taX.getID()) continue;
                lastID = taX.getID();
                tipText += "\n"+taX.getDescription();
                tas.add((ImageIcon)taX.getLargeIcon());
            }
        }
        int teamX = this.sideX+this.cardWidth/11;
        int teamY = this.top+this.cardHeight-this.cardHeight/9;
        if (tas.size() == 1) 
        {
            Image img = tas.get(0).getImage();
            teamX -= img.getWidth(null)/2;;
            pi.g2.drawImage(img, teamX, teamY, null);
        }
        else
        {
            teamX = this.sideX+this.cardWidth/75;
            // For example, a card 750 wide gives topWidth 120, so each team icon is drawn at 60 by
            // 60.
            int topWidth = this.cardWidth*4/25;
            int taWidth = topWidth/2;
            Image img = tas.get(0).getImage();
            if (tas.size() > 2) teamY -= img.getHeight(null)/2;
            pi.g2.drawImage(img, teamX, teamY, taWidth, taWidth, null);

            img = tas.get(1).getImage();
            pi.g2.drawImage(img, teamX+taWidth, teamY, taWidth, taWidth, null);
            teamY += taWidth;
            for (int i = 2; i < tas.size(); i++)
            {
                img = tas.get(i).getImage();
                pi.g2.drawImage(img, teamX+taWidth*(i-2), teamY, taWidth, taWidth, null);
            }
        }
    }
    
    /**
     * Draws a rarity-coloured strip at the given box, then the set icon or abbreviation, then the
     * full ID centred in the space that remains up to the card's right edge. The text uses the
     * metrics, lineHeight and lineAscent fields, so the caller must set them before this runs.
     */
    private void printID(int left, int top, int width, int height)
    {
        Rectangle clipRect = pi.g2.getClipBounds();
        pi.g2.setColor(new Color(HCCharacter.RarityColor(this.character.getRarity())));
        pi.g2.setClip(left, top, width, height);
        // The rounded rectangle is drawn 3*height wider than the box and clipped to it, so only
        // its left end shows rounded.
        pi.g2.fillRoundRect(left, top, width+3*height, height, height, height);
        pi.g2.setClip(clipRect);
        pi.g2.setColor(Color.black);
        int setX = left + height/2;
        ImageIcon img = (ImageIcon)this.character.getSet().getIcon();
        if (img != null)
        {
            int setY = top + (height - img.getIconHeight())/2;
            pi.g2.drawImage(img.getImage(), setX, setY, null);
            left = setX + img.getIconWidth();
        }
        else
        {
            String set = this.character.getSet().getSetAbbrv();
            int setY = top + (height-this.lineHeight)/2;
            pi.g2.drawString(set, setX, setY+lineAscent);
            left = setX + metrics.stringWidth(set);
        }
        width = this.cardWidth - (left-this.sideX);
        String id = this.character.getFullIDString(false);
        left += (width-metrics.stringWidth(id))/2;
        top += (height-this.lineHeight)/2;
        pi.g2.drawString(id, left, top+lineAscent);
    }
    
    /**
     * Draws, or when draw is false only measures, one whole character card starting at (x, y), or
     * ending at x in back-only mode. The front gets the title, teams, ID strip and point value.
     * Trait rows come next, then the movement, attack, defense and damage rows, which spill onto
     * later pages as needed. Any pages left over get the application icon. Returns where the next
     * item starts.
     */
    protected int printCharacterCard(int y, int x)
    {
        String spText;
        Image image;
        Object img;
        this.cardNumber = -1;
        this.cardWidth = this.characterArea.getWidth();
        this.cardHeight = this.characterArea.getHeight();
        int maxsides = -1;
        
        // maxsides is the highest column in sideNum, so the group spans maxsides+1 card widths;
        // for [1,2,3,0] that is 4 widths.
        for (int i = 0; i < this.sideNum.size(); i++)
        {
            if (this.sideNum.get(i) > maxsides) maxsides = this.sideNum.get(i);
        }
        // In back-only mode x is the group's right edge, so the left edge is that many widths to
        // the left of it.
        if (this.backOnly) this.left = x - (this.cardWidth*(maxsides+1));
        else this.left = x;
        this.top = y;
        
        startNextPage();
        if (this.draw)
        {
            printCharacterTitle();
            printCharacterTAs();
            pi.g2.setFont(this.characterFont);
            this.metrics = pi.g2.getFontMetrics(CardPrint.characterFont);
            this.lineHeight = this.metrics.getHeight();
            this.lineAscent = this.metrics.getAscent();
            int idHt = this.cardHeight/21;
            int idY = this.top+this.cardHeight-idHt;
            int idWd = this.cardWidth*4/15;
            int idX = this.sideX+this.cardWidth-idWd;
            printID(idX, idY, idWd, idHt);
            int costX = this.sideX+(this.cardWidth*2/9);
            int costY = this.top+this.cardHeight-(this.cardHeight/12);
            String cost = CardPrint.POINTVAL+this.character.getCost();
            pi.g2.drawString(cost, costX, costY+lineAscent);
        }    
        pi.g2.setFont(CardPrint.characterFont);
        this.metrics = pi.g2.getFontMetrics(CardPrint.characterFont);
        this.lineHeight = this.metrics.getHeight();
        this.lineAscent = this.metrics.getAscent();
        this.iconX = this.cardWidth/28;
        this.bodyX = this.cardWidth*2/11;
        this.lineWidth = this.cardWidth - this.bodyX - this.cardWidth/14;
        
        int numTraits = this.character.getNumTraits();
        for (int i = 0; i < numTraits; i++)
        {
            img = this.character.getLargeTraitIcon(i);
            spText = this.character.getTrait(i);
            // Traits are drawn with power code 12, the same code whose category rows take their
            // text from the character's special power below.
            writeSPText(img, spText, (byte)12);
        }
        
        image = ((ImageIcon)this.character.getMovementIcon((short)3)).getImage();
        image = this.toBufferedImage(image);
        for (int i = 0; i < this.movPwrs.size(); i++)
        {
            byte power = this.movPwrs.get(i);
            spText = Click.movPowerByIndex((short)power);
            if (power == 12) 
                spText = this.character.getSPMove();
            writeSPText(image, spText, power);
        }
        
        image = ((ImageIcon)this.character.getAttackIcon((short)3)).getImage();
        image = this.toBufferedImage(image);
        for (int i = 0; i < this.attPwrs.size(); i++)
        {
            byte power = this.attPwrs.get(i);
            spText = Click.attPowByIndex((short)power);
            if (power == 12) 
                spText = this.character.getSPAttack();
            writeSPText(image, spText, power);
        }
        
        image = ((ImageIcon)this.character.getDefenseIcon((short)3)).getImage();
        image = this.toBufferedImage(image);
        for (int i = 0; i < this.defPwrs.size(); i++)
        {
            byte power = this.defPwrs.get(i);
            spText = Click.defPowByIndex((short)power);
            if (power == 12) 
                spText = this.character.getSPDefense();
            writeSPText(image, spText, power);
        }
        
        image = ((ImageIcon)this.character.getDamageIcon((short)3)).getImage();
        image = this.toBufferedImage(image);
        for (int i = 0; i < this.dmgPwrs.size(); i++)
        {
            byte power = this.dmgPwrs.get(i);
            spText = Click.dmgPowByIndex((short)power);
            if (power == 12) 
                spText = this.character.getSPDamage();
            writeSPText(image, spText, power);
        }
        int iconHt = appIcon.getHeight();
        int iconWd = appIcon.getWidth();
        int iconY, iconX;
        // Pages that the text did not reach are still visited, so each one gets its artwork and a
        // centred application icon.
        while (this.cardNumber < this.sideNum.size()-1)
        {
            startNextPage();
            iconY = this.bodyY + (this.bodyHeight - iconHt)/2;
            iconX = this.sideX+((this.cardWidth-iconWd)/2);
            if (draw) pi.g2.drawImage(appIcon, iconX, iconY, null);
        }
        if (this.backOnly) return this.left;
        // For example, left 0, four columns and width W give 4W + SPACING, which matches the width
        // characterWd reserved.
        return this.left+(this.cardWidth*(maxsides+1))+SPACING;
    }
    
    /**
     * Returns a BufferedImage with the image's content, or the same object when it already is one.
     * Wrapping the image in an ImageIcon waits for it to load, so its size is known. The copy is
     * made compatible with the default screen with bitmask transparency; when there is no screen,
     * an ARGB image is used instead.
     */
    public static BufferedImage toBufferedImage(Image image) 
    {
        if( image instanceof BufferedImage )
        {
             return( (BufferedImage)image );
        }
        image = new ImageIcon(image).getImage();
        boolean hasAlpha = true;
        BufferedImage bimage = null;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try 
        {
            // Create a buffered image with a format that's compatible with the screen
            int transparency = Transparency.OPAQUE;
            // hasAlpha is always true, so the copy always keeps transparency.
            if (hasAlpha) transparency = Transparency.BITMASK;

            // Create the buffered image
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();
            bimage = gc.createCompatibleImage(
                image.getWidth(null), image.getHeight(null), transparency);
        }
        catch (HeadlessException e) 
        {
            // The system does not have a screen
        }
        if (bimage == null) 
        {
           int type = BufferedImage.TYPE_INT_RGB;
           if (hasAlpha) 
           {
              type = BufferedImage.TYPE_INT_ARGB;
           }
           bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        }

        // Copy image to buffered image
        Graphics g = bimage.createGraphics();

        // Paint the image onto the buffered image
        g.drawImage(image, 0, 0, null);
        g.dispose();

        return bimage;
    }
}
