/*
 * A clicker that opens a MiscPanel popup and paints a compact summary of its choices. The summary
 * shows rarity as a rounded bar, rank as a ring, ownership as a check mark, gender and alignment
 * icons, and a star rating. paintComponent copies the popup's values whenever the popup is hidden,
 * so the summary updates on the first repaint after the popup closes. With nothing chosen it shows
 * the "Misc." text. An operator value of 6 adds a red slash over the rarity or rank mark, and an
 * unchecked "has" gets one over the check.
 */
package clickmaster;

import com.jalnelor.hc.SetItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import ui.CMClicker;
import ui.GenderView;
import ui.RatingView;

/********************************************************************
* MiscClicker class
*
* Click to bring up Misc search panel. Show search values.
********************************************************************/
public class MiscClicker extends CMClicker
   {
   /**
    * rank and rarity use -1 for unset, rating uses 0, and gender and alignment are bit masks with
    * 0 meaning none.
    */
   int rank;
   int rarity;
   int rankOp;
   int rarityOp;
   boolean has;
   boolean hasOp;
   byte gender;
   byte alignment;
   int rating;
   /**
    * Horizontal space reserved for gender icons; their spacing is derived from it.
    */
   private static final int genderAreaWidth = 60;

   public MiscClicker()
      {
      super(MiscPanel.class);
      // Icons must be loaded before getPreferredSize reads the evil icon's height.
      GenderView.loadImages();	// need for icon height
      rank = -1;
      rarity = -1;
      hasOp = false;
      rating = 0;
      setTextColor(Color.GRAY);
      setSizingText("000000");
      setText("Misc.");
      }

   public Dimension getPreferredSize()
      {
      Dimension dm = super.getPreferredSize();
      FontMetrics metrics = getFontMetrics(getFont());
      int ht = metrics.getHeight();
      // Width adds up the rarity bar, the rank ring (6 + ht), the check (4 + 'H' + 6) and 94 for
      // the icons. For example, with ht 16, "000" 24 and 'H' 10, that is 32 + 22 + 20 + 94 = 168.
      int wd = metrics.stringWidth("000") + (ht / 2);
      wd += 6 + ht;
      wd += 4 + metrics.charWidth('H') + 6;
      wd += 94;
      if (wd > dm.width)
         dm.width = wd;
      // Height is at least one alignment icon plus 2 pixels.
      if (ht < GenderView.EVIL.getIconHeight() + 2)
         ht = GenderView.EVIL.getIconHeight() + 2;
      if (dm.height < ht)
         dm.height = ht;
      return dm;
      }

   public void paintComponent(Graphics g)
      {
      // If no popup, just draw text
      if (popup == null)
         {
         super.paintComponent(g);
         return;
         }

      // If no longer control, get the values
      if (isPopupVisible() == false)
         {
         // Values are read only while the popup is hidden, so during editing the summary keeps
         // showing the previous values.
         MiscPanel misc = (MiscPanel)popup;
         rank = misc.getRank();
         rarity = misc.getRarity();
         rankOp = misc.getRankOp();
         rarityOp = misc.getRarityOp();
         has = misc.getHas();
         hasOp = misc.getHasOp();
         gender = misc.getGender();
         alignment = misc.getAlignment();
         rating = misc.getRating();
         }

      // If all -1/0 then no values set
      if ((rank == -1)
       && (rarity == -1)
       && (hasOp == false)
       && (gender == 0)
       && (alignment == 0)
       && (rating == 0))
         {
         // No search values to show
         setText("Misc.");
         }
      else
         {
         // Empty text lets the superclass paint its background without a label under the drawn
         // marks.
         setText("");
         }

      super.paintComponent(g);

      FontMetrics metrics = getFontMetrics(getFont());
      int ht = metrics.getHeight();
      int y = (getHeight() - ht) / 2;
      // The rarity bar is "000" plus one and a half line heights wide.
      int wd = metrics.stringWidth("000") + (ht * 3 / 2);

      // Draw rarity
      if (rarity != -1)
         {
         g.setColor(new Color(SetItem.RarityColor(rarity)));
         Rectangle clipRect = g.getClipBounds();
         // The clip keeps the bar inside the border. Starting the bar at 4 - ht cuts off its left
         // rounded end, and the original clip is restored afterwards.
         g.setClip(4, 4, clipRect.width - 4, clipRect.height - 6);
         // A shrunken ht also shifts the rank, check and later positions, since they are derived
         // from it.
         if (ht > clipRect.height - 6)
            ht = clipRect.height - 6;
         g.fillRoundRect(4 - ht, y, wd, ht, ht, ht);
         g.setClip(clipRect);
         if (rarityOp == 6)
            paintRedSlash(g, wd + 4 - ht, y, 4, y + ht);
         }

      // The rank ring starts just past the visible bar. For example, with "000" 24 and ht 16, wd
      // is 48, the bar spans -12 to 36, and the ring is drawn at 38.
      wd -= ht;
      // Draw rank
      if (rank != -1)
         {
         int rankX = wd + 6;
         g.setColor(new Color(SetItem.RankColor(rank)));
         g.fillOval(rankX, y, ht, ht);
         g.setColor(Color.BLACK);
         g.fillOval(rankX+2, y+2, ht-4, ht-4);
         if (rankOp == 6)
            paintRedSlash(g, rankX + ht, y, rankX, y + ht);
         }

      if (hasOp)
         {
         int hasX = wd + 10 + ht;
         int checkWd = metrics.charWidth('H');
			int pointX = hasX + (checkWd / 3);
         g.setColor(Color.WHITE);
         // Three parallel strokes per leg make the check mark thicker: one short leg down to
         // pointX, then a long leg up to the top right.
         g.drawLine(hasX, y + (ht * 2/3), pointX, y + ht );
         g.drawLine(hasX + 1, y + (ht * 2/3), pointX, y + ht);
         g.drawLine(hasX + 2, y + (ht * 2/3), pointX + 1, y + ht);
         g.drawLine(pointX, y + ht, hasX + checkWd - 2, y);
         g.drawLine(pointX, y + ht, hasX + checkWd - 1, y);
         g.drawLine(pointX + 1, y + ht, hasX + checkWd, y);
         if (has == false)
            paintRedSlash(g, hasX, y, hasX + checkWd, y + ht);
         }

      // Moves past the check area so the icons start after it whether or not the check was drawn.
      wd += 10 + ht + metrics.charWidth('H') + 2;
      // Alignment bits are 0x10 good, 0x20 neutral and 0x40 evil; gender bits 1, 2 and 4 select
      // the male, female and neuter icons.
      boolean neutral = (alignment & 0x20) > 0;
      boolean good = (alignment & 0x10) > 0;
      boolean evil = (alignment & 0x40) > 0;
      // Draw gender/align
      if (gender != 0)
         {
         int genderX = wd;
         ArrayList<ImageIcon> images = new ArrayList<ImageIcon>();
         if (neutral)
            {
            if ((gender & 2) > 0)
               images.add(GenderView.FEMALE_NEUTRAL);
            if ((gender & 1) > 0)
               images.add(GenderView.MALE_NEUTRAL);
            if ((gender & 4) > 0)
               images.add(GenderView.NEUTER_NEUTRAL);
            }
         else
            {
            if ((gender & 4) > 0)
               images.add(GenderView.NEUTER);
            if ((gender & 2) > 0)
               images.add(GenderView.FEMALE);
            if ((gender & 1) > 0)
               images.add(GenderView.MALE);
            }
         int size = images.size();
         if (size > 0)
            {
            ImageIcon icon = images.get(0);	// Use first to get width
            int imgWidth = icon.getIconWidth();
            int imgY = (getHeight() - icon.getIconHeight()) / 2;
            // Icons are offset by the reserved width minus one icon width. With a 20-pixel icon,
            // two icons sit at 0 and 40; three overlap at 0, 20 and 40.
            int area = genderAreaWidth - imgWidth;
            int stepX = area;
            if (size == 0)
               {
               genderX += stepX;
               }
            else if (size == 3)
               {
               // 3 drawn overlapping, space them closer
               stepX /= 2;
               }
            for (int i = 0; i < size; i++)
               {
               // Good or evil art is painted first, so each gender icon lies on top of it.
               if (good)
                  GenderView.GOOD.paintIcon(this, g, genderX + (stepX * i), imgY);
               if (evil)
                  GenderView.EVIL.paintIcon(this, g, genderX + (stepX * i), imgY);
               images.get(i).paintIcon(this, g, genderX + (stepX * i), imgY);
               }
            wd += icon.getIconWidth();
            }
         }
      else if (good || evil || neutral)
         {
         // No genders set, just alignment
         int alignmentX = wd;
         GenderView.EVIL.getIconWidth();
         int imgY = (getHeight() - GenderView.EVIL.getIconHeight()) / 2;
         if (good)
            GenderView.GOOD.paintIcon(this, g, alignmentX, imgY);
         if (evil)
            GenderView.EVIL.paintIcon(this, g, alignmentX, imgY);
         if (neutral)
            GenderView.NEUTRAL.paintIcon(this, g, alignmentX, imgY);
         wd += GenderView.NEUTRAL.getIconWidth();
         }

      // Draw star ratings
      if (rating != 0)
         {
         int ratingX = wd;
         ImageIcon icon = null;
         // Ratings outside 1 to 5 leave icon null, and nothing is drawn.
         switch (rating)
            {
            case 1:
               icon = RatingView.ONE;
               break;
            case 2:
               icon = RatingView.TWO;
               break;
            case 3:
               icon = RatingView.THREE;
               break;
            case 4:
               icon = RatingView.FOUR;
               break;
            case 5:
               icon = RatingView.FIVE;
               break;
            }
         if (icon != null)
            {
            int imgY = (getHeight() - icon.getIconHeight()) / 2;
            icon.paintIcon(this, g, ratingX, imgY);
            }
         }
      }
    }
