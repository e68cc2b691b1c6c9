/*
 * Draws a thin strip in the colour that SetItem gives for a rank. setRank stores the rank and
 * resolves its Color at once, so painting only reads the cached colour. The sizing methods keep
 * the strip 3 pixels wide and at least one line of the component's font tall, with a floor of 10.
 */
package ui;

import com.jalnelor.hc.SetItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

public class RankBar extends JComponent {
  byte rank;
  
  Color rankColor;
  
  public RankBar() { this((byte)0); }
  
  public RankBar(byte rank) {
    setRank(rank);
  }
  
  public void setRank(byte rank) {
    this.rank = rank;
    rankColor = new Color(SetItem.RankColor(rank));
  }
  
  public Dimension getPreferredSize() {
    int w = 3;
    int h = 10;
    
    Font font = getFont();
    if (font != null) {
      FontMetrics fm = getFontMetrics(font);
      int txtH = fm.getHeight();
      if (txtH > h) h = txtH;
    }
    
    return new Dimension(w, h);
  }
  
  public Dimension getMaximumSize() {
    int w = 3;
    int h = 0;
    
    Dimension dim = super.getMaximumSize();
    
    return new Dimension(w, dim.height);
  }
  
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    
    int h = getHeight();
    
    FontMetrics fm = getFontMetrics(getFont());
    int txtH = fm.getHeight();
    // Centres a band one text line tall, so a height of 30 with a 16-pixel line gives y = 7.
    int y = (h-txtH)/2;
    
    g.setColor(rankColor);
    g.fillRect(0, y, getWidth(), txtH);
  }
}
