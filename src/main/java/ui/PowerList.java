/*
 * List of power swatches for one power type. Entries 0 to NUMBER_POWER_IDS are plain powers,
 * followed by the same number of inverted entries stored as 127 minus the power. PowerComponent
 * draws each entry as a square cell and maps inverted values back to their power for tooltip and
 * colour. Depending on the list's style byte, it draws square or round swatches.
 */
package ui;

import com.jalnelor.hc.Click;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.PowerAbility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class PowerList extends JList {
	/**
	 * Power type passed to Click.powerByIndex for each tooltip.
	 */
	short type;
	
	ListCellRenderer ourRenderer;
	byte style;
	HCSet set;
	
	public class PowerComponent extends JLabel implements ListCellRenderer {
		byte power;
		
		public PowerComponent(){
			super("O");
		}
		
		public Component getListCellRendererComponent(
				JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
			// Kept in a field because paintComponent runs after this call and needs the same
			// value.
			power = (Byte)value;
			byte temp = power;			
			// Inverted entries lie above NUMBER_POWER_IDS, so 127 maps back to power 0 and 126 to
			// power 1.
			if (temp > PowerAbility.NUMBER_POWER_IDS){
				temp = (byte)(127-temp);				
			}
			setToolTipText(Click.powerByIndex(type, (short)temp));
			if (isSelected){
				setForeground(list.getSelectionForeground());
				setBackground(list.getSelectionBackground());
			} else {
				setForeground(list.getForeground());
				setBackground(list.getBackground());
			}
			
			return this;
		}
		
		/**
		 * Makes the cell square by raising the smaller side to match the larger.
		 */
		public Dimension getPreferredSize(){
			Dimension defSize = super.getPreferredSize();
			if (defSize.height > defSize.width){
				defSize.width = defSize.height;
			} else {
				defSize.height = defSize.width;
			}
			return defSize;
		}
		
		public void paintComponent(Graphics g){
			// Minus one because drawRect covers width+1 by height+1 pixels.
			int width = getWidth()-1;
			int height = getHeight()-1;
			byte temp = power;			
			if (temp > PowerAbility.NUMBER_POWER_IDS){
				temp = (byte)(127-power);				
			}
			// A two-pixel frame in the background colour, which is the selection colour when the
			// cell is selected.
			g.setColor(getBackground());
			g.drawRect(0,0,width,height);
			g.drawRect(1,1,width-2,height-2);
			// && binds tighter than ||, so squares are drawn for every entry under style 0, and
			// under other styles for inverted entries other than 12.
			if (style == 0 || power > PowerAbility.NUMBER_POWER_IDS && temp != 12){ // OLD STYLE
				if (temp == 12){
					g.setColor(Color.white);
					g.fillRect(3,3,width-6,height-6);
					g.setColor(Color.black);
					g.drawRect(3,3,width-6,height-6);      				
				} else {
					g.setColor(new Color(Click.getPowerColor((short)temp)));
					g.fillRect(3,3,width-6,height-6);
				}
				// Under style 0, an inverted entry is marked with a centred slash in the power's
				// foreground colour.
				if (style == 0 && temp != power){    					
					Font ourFont = getFont();
					FontMetrics metrics = getFontMetrics(ourFont);
					int stWd = metrics.stringWidth("/");
					int baseline = metrics.getAscent();
					g.setColor(new Color(Click.getPowerForeground((short)temp)));
					g.drawString("/",(width-stWd)/2,baseline);
				}
			} else {
				// Power 12 is drawn as the letter i: white on a filled black block for the plain
				// entry, and black with no block for the inverted one.
				if (temp == 12){
					g.setColor(Color.BLACK);
					if (power == 12){
						g.fillRect(0, 0, width, height);
						g.setColor(Color.WHITE);
					}
					Font ourFont = getFont();
					FontMetrics metrics = getFontMetrics(ourFont);
					int stWd = metrics.stringWidth("i");
					int baseline = metrics.getAscent();
					g.drawString("i",(width-stWd)/2,baseline);						
				} else {
					g.setColor(new Color(Click.getPowerColor((short)temp)));
					g.fillOval(2,2,width-4,height-4);
					// Power 0 gets a light gray outline around its filled circle.
					if (temp == 0){
						g.setColor(Color.LIGHT_GRAY);
						g.drawOval(2, 2, width-4, height-4);
					}
					// Style 1 adds a centred plus sign on the circle.
					if (style == 1){
						Font ourFont = getFont();
						FontMetrics metrics = getFontMetrics(ourFont);
						int baseline = metrics.getAscent();
						int stWd = metrics.stringWidth("+");
						g.setColor(new Color(Click.getPowerForeground((short)temp)));
						g.drawString("+",(width-stWd)/2,baseline);
					} 	    					
				}    				
			}
		}
	}
	
    
	public PowerList(short powType, byte inStyle){    		
		super();
		
		type = powType;
		style = inStyle;
		
		DefaultListModel powerModel = new DefaultListModel();
		byte i;
		for (i=0; i<=PowerAbility.NUMBER_POWER_IDS; i++) {
			powerModel.addElement(i);
		}
		// inverted entries count down from 127
		i = 127;
		// j only counts iterations, so the inverted block has as many entries as the plain block.
		for (byte j=0; j<=PowerAbility.NUMBER_POWER_IDS; j++) {
			powerModel.addElement(i);
			i--;
		}
		this.setModel(powerModel);
		
		ourRenderer = new PowerComponent();
		this.setCellRenderer(ourRenderer);
	}
}
