package ui;

import com.jalnelor.hc.Card;
import com.jalnelor.hc.Feat;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

/**
 * Renders one Card as a fixed-layout panel: a rank-coloured title band, optional feat
 * prerequisites, the wrapped description, then cost and ID along the bottom edge.
 */
public class CardViewer extends SetItemViewer {
  Card card;

  public CardViewer() {
    super(false);
  }

  @Override
  public void setItem(SetItem in) {
    // Any non-Card input, null included, hides the viewer and leaves the previous card in place.
    if (in != null && in instanceof Card) {
      card = (Card) in;
      setup();
    } else
      setVisible(false);
  }

  public void setup() {
    setVisible(true);
    repaint();
  }

  /**
   * Counts wrapped lines using the same rule as writeLines, so the preferred size matches what
   * paintComponent draws. An empty string still counts as one line.
   */
  private int numLines(String in, FontMetrics metrics, int width) {
    int lines = 1;

    String[] words = in.split("\\s");
    String out = "";

    for (int i = 0; i < words.length; i++) {
      // A word that is wider than the width on its own still gets a line, so lines can exceed
      // width rather than loop.
      if (metrics.stringWidth(out + words[i]) > width) {
        ++lines;
        out = "";
      }

      out += words[i] + " ";
    }

    return lines;
  }

  @Override
  public Dimension getPreferredSize() {
    Font ourFont = getFont();
    FontMetrics metrics = getFontMetrics(ourFont);

    // Starts at three lines for the two-line title band plus the gap under it, matching currentY =
    // lineHeight * 3 in paintComponent.
    int lines = 3;
    // The width is a fixed sample of about sixty digits, so the panel width depends only on the
    // font and not on the card.
    int defaultWidth = metrics
        .stringWidth("1234567890 1234567890 1234567890 1234567890 1234567890 1234567890");

    if (card instanceof Feat) {
      // The appended label stands in for the "Prerequisites: " or "Keyword(s): " head that
      // paintComponent prepends.
      lines += numLines(((Feat) card).getPrereqString() + " Prerequisites:", metrics, defaultWidth);

      // Non-rank-9 feats also draw a choose-type line and two blank lines, giving three. Rank 9
      // feats draw only one blank line.
      if (((Feat) card).getRank() != 9)
        lines += 3;
      else
        ++lines;
    }

    lines += numLines(card.getDescription(), metrics, defaultWidth);
    lines += 2; // for spacing and cost

    int height = metrics.getHeight() * lines;

    // Adds 4 pixels of margin on each side to match leftX = 4 and maxWidth = width - 8 in
    // paintComponent.
    return new Dimension(defaultWidth + 8, height + 3);
  }

  /**
   * Writes a string word-wrapped to the given width.
   *
   * @param g - graphics on which to write the string
   * @param x - x location of left edge of the writeable region
   * @param y - y location of top of the writeable region
   * @param maxWidth - width of the writeable region
   * @param metrics - metrics of the font used for measuring
   * @param writeOut - the string to write out.
   * @return the y location just below the last written line
   */
  private int writeLines(Graphics g, int x, int y, int maxWidth, FontMetrics metrics,
      String writeOut) {
    int lineHeight = metrics.getHeight();
    // The split is on single whitespace characters, so runs of spaces give empty words, and each
    // one still adds a trailing space.
    String[] words = writeOut.split("\\s");
    String out = "";

    for (int i = 0; i < words.length; i++) {
      if (metrics.stringWidth(out + words[i]) > maxWidth) {
        g.drawString(out, x, y);
        y += lineHeight;
        out = "";
      }
      out += words[i] + " ";
    }

    // write whatever is left on the last line
    if (words.length > 0)
      g.drawString(out, x, y);

    // Always advances past the last line, so the return value sits one line below what was drawn.
    y += lineHeight;

    return y;
  }

  @Override
  public void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    Font ourFont = getFont();
    FontMetrics metrics = getFontMetrics(ourFont);
    Font boldFont = ourFont.deriveFont(Font.BOLD);
    FontMetrics fmBold = getFontMetrics(boldFont);
    int lineHeight = metrics.getHeight();
    Rectangle rect = getBounds();

    g.setColor(getBackground());
    g.fillRect(0, 0, rect.width - 1, rect.height - 1);

    g.setColor(new Color(SetItem.RankColor(card.getRank())));
    g.fillRect(1, 1, getWidth() - 2, lineHeight * 2);

    g.setColor(Color.BLACK);
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

    g.setColor(Color.WHITE);
    int nameWidth = metrics.stringWidth(card.getName());
    int leftName = (rect.width - nameWidth) / 2;
    // Centres the name vertically in the two-line band. For example, a lineHeight of 16 and an
    // ascent of 12 put the baseline at 23.
    int topName = lineHeight + (metrics.getAscent() / 2) + 1;

    AttributedString name = new AttributedString(card.getName());
    name.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);

    g.drawString(name.getIterator(), leftName, topName);

    g.setColor(getForeground());

    int maxWidth = rect.width - 8;
    int leftX = 4;
    // Text starts below the title band with one blank line after it.
    int currentY = lineHeight * 3 + 1;


    // Feats show their prerequisites (keywords for rank 9) and choose type before the description.
    if (card instanceof Feat) {
      String head;
      boolean showType;
      if (((Feat) card).getRank() != 9) {
        head = "Prerequisites: ";
        showType = true;
      } else {
        head = "Keyword(s): ";
        showType = false;
      }

      currentY = writeLines(g, leftX, currentY, maxWidth,
          metrics, head + ((Feat) card).getPrereqString());

      // A blank line separates each section.
      currentY += lineHeight;

      if (showType) {
        currentY = writeLines(g, leftX, currentY, maxWidth,
            metrics, Feat.getChooseStringModel(((Feat) card).getChooseType()));
        currentY += lineHeight;
      }
    }

    currentY = writeLines(g, leftX, currentY, maxWidth, metrics, card.getDescription());

    currentY += lineHeight;

    // The baseline for cost and ID, chosen so descenders stay inside the 1-pixel border.
    int bottomY = getHeight() - 2 - metrics.getDescent();

    // If the text goes past bottomY don't overwrite it, choose the lower of these positions.
    if (bottomY > currentY) {
      currentY = bottomY;
    }

    if (card instanceof Feat || card instanceof SpObject) {
      g.drawString("cost: " + card.getCost(), leftX, currentY);
    }

    // The ID is zero-padded to three digits, so 7 becomes "007 ", with a trailing space.
    String sID = card.getIDPrefix() + String.format("%03d ", card.getID());
    int idWidth = metrics.stringWidth(sID);

    // Rank 9 cards and set 49 entries show no ID.
    if (card.getRank() != 9 && card.getSetNumber() != 49)
      g.drawString(sID, rect.width - idWidth - 4, currentY);
  }
}
