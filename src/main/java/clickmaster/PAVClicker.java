/*
 * Draws a compact button that summarizes the setting held in a PAVPanel popup. It shows a row of
 * ability icons, then, in filter mode, an operator text, then a value cell colored by the chosen
 * powers, and in filter mode two small boxes for the click setting. Each paint copies the popup's
 * current abilities, powers, negation flags, value panel and click panel into fields. The three
 * paint helpers then draw left to right, each returning the x where the next one begins. The four
 * nested subclasses fix the type code and the panel class, and getPreferredSize reserves the same
 * widths the painters use.
 */
package clickmaster;

import com.jalnelor.hc.PowerAbility;
import com.jalnelor.hc.SearchUnit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.Icon;

import ui.CMClicker;
import ui.ResourceGrab;

public class PAVClicker extends CMClicker {
	/**
	 * Shared by all instances and filled only once, from the first default icon loaded by setup.
	 * Every layout and paint step sizes the icon area from these, so a type whose icon has another
	 * size still uses the first one's size.
	 */
	static int standardIconWidth  = 0;
	static int standardIconHeight = 0;
	
	Icon defaultAbility; // default if we don't have an ability set
	ArrayList<PowerAbility> abilities; // the list of abilities we are displaying
	/**
	 * Refreshed from the popup on each paint; when true a red slash is drawn across the ability
	 * icons.
	 */
	boolean abilityNot;
	ArrayList<PowerAbility> powers; // the list of powers we are displaying
	/**
	 * Refreshed from the popup on each paint; when true gray diagonal lines are drawn over each
	 * power band of the cell.
	 */
	boolean powerNot;
	ValuePanel value;
	ClickSearchPanel clicks;
	
	/**
	 * In editor mode the op text and the two small click boxes are skipped, and the cell always
	 * shows X.
	 */
	boolean editable;
	
	int type;
	
	/**
	 * Hands CMClicker the panel class instead of a built panel; used by the nested type
	 * subclasses, which are always in filter mode.
	 */
	protected PAVClicker(short ourType, Class<? extends PAVPanel> PAVClass) {
		super(PAVClass);	
		setup(ourType, false);
	}
	
	public PAVClicker(short ourType) {
		this(ourType, false);
	}
	
	public PAVClicker(short ourType, boolean edit) {
		super(new PAVPanel(ourType, edit));
		setup(ourType, edit);
	}
	
	private void setup(short ourType, boolean edit) {
		editable = edit;
		type = ourType;
		abilityNot = false;
		powerNot = false;
		setTextColor(Color.WHITE);
		if(editable)
			setOpaqueButton(true);
		defaultAbility = ResourceGrab.getIconRes(PAVPanel.typeString(type) + "_def.png");
		// Only the first clicker to finish setup sets the shared sizes, because after that the
		// width is no longer 0.
		if(standardIconWidth == 0) {
			standardIconWidth = (int) defaultAbility.getIconWidth();
			standardIconHeight = (int) defaultAbility.getIconHeight();
		}
	}
	
	/**
	 * Clears only the popup's ability and power selections; the value and click settings are left
	 * as they are.
	 */
	@Override
	public void reset() {
		((PAVPanel) getPopup()).reset();
	}
	
	/**
	 * This and the getters and setters below forward to the popup, which must be a PAVPanel or the
	 * cast fails.
	 */
	public ArrayList<PowerAbility> getPowers() {
		return ((PAVPanel) getPopup()).getPowers();
	}
	
	public ArrayList<PowerAbility> getAbilities() {
		return ((PAVPanel) getPopup()).getAbilities();
	}
	
	public void setPower(short index) {
		((PAVPanel) getPopup()).setPower(index);
	}
		
	public void setAbility(long flag) {
		((PAVPanel) getPopup()).setAbility(flag);
	}
	
	public static PAVClicker getMovementClicker() {
		return new MovementClicker();
	}
	
	public static PAVClicker getAttackClicker() {
		return new AttackClicker();
	}
	
	public static PAVClicker getDefenseClicker() {
		return new DefenseClicker();
	}
	
	public static PAVClicker getDamageClicker() {
		return new DamageClicker();
	}
	
	public static class MovementClicker extends PAVClicker {
		public MovementClicker() {
			super((short) 4096, MovementPanel.class);
		}
		
		public static class MovementPanel extends PAVPanel {
			public MovementPanel() {
				super((short) 4096, false);
			}
		}
	}
	
	public static class AttackClicker extends PAVClicker {
		public AttackClicker() {
			super((short) 8192, AttackPanel.class);
		}
		
		public static class AttackPanel extends PAVPanel {
			public AttackPanel() {
				super((short) 8192, false);
			}
		}
	}
	
	public static class DefenseClicker extends PAVClicker {
		public DefenseClicker() {
			super((short) 12288, DefensePanel.class);
		}
		
		public static class DefensePanel extends PAVPanel {
			public DefensePanel() {
				super((short) 12288, false);
			}
		}
	}
	
	public static class DamageClicker extends PAVClicker {
		public DamageClicker() {
			super((short) 16384, DamagePanel.class);
		}
		
		public static class DamagePanel extends PAVPanel {
			public DamagePanel() {
				super((short) 16384, false);
			}
		}
	}
	
	/**
	 * Mirrors the layout of paintComponent. Example in filter mode: font height 15, "20" 14 wide,
	 * icons 20 wide. The cell is then 22 wide and 23 high, cellsWd is 22+8+22 = 52, and icons take
	 * 4+40+4 plus the width of "20 -". The height is the larger of 23 and the icon height, plus 6.
	 */
	@Override
	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		
		int cellHt = fm.getHeight() + 8;
		int cellWd = fm.stringWidth("20") + 8;
		
		int cellsWd = cellWd + 8;
		if(!editable)
			cellsWd += cellWd;
		
		int iconsWidth = 4 + standardIconWidth * 2 + 4;
		if(!editable)
			iconsWidth += fm.stringWidth("20 -");
		
		int height = (cellHt > standardIconHeight) ? cellHt : standardIconHeight;
		
		return new Dimension(iconsWidth + cellsWd, height + 6);
	}
	
	@Override
	public void paintComponent(Graphics g) {
		// Without a popup the fields keep their last values. These start as null, so the default
		// icon and a white X cell are drawn.
		super.paintComponent(g);
		if(popup != null) {
			PAVPanel pavPopup = (PAVPanel) getPopup();
			abilities = pavPopup.getAbilities();
			abilityNot = pavPopup.getAbilityNot();
			powers = pavPopup.getPowers();
			powerNot = pavPopup.getPowersNot();
			value = pavPopup.getValuePanel();
			clicks = pavPopup.getClicksPanel();
		}
		
		int x = 4;
		int y = 0;
		
		// Each helper returns the x just past the space it reserved, so the op and the cell sit at
		// fixed offsets even when nothing is drawn.
		x = paintAbilitiesIcons(g, x, 0, getHeight());
		
		if(!editable)
			x = paintOp(g, x + 2, 0, getHeight());
		
		paintCell(g, x + 2, 0, getHeight());
	}
	
	/**
	 * With no abilities, the default icon sits in the right half of the two-icon-wide area.
	 * Otherwise icons are right-aligned and stepped leftwards by twice the standard width divided
	 * by the count. With width 20 and three abilities the step is 13, so right edges fall at x+40,
	 * x+27 and x+14, overlapping as needed.
	 */
	private int paintAbilitiesIcons(Graphics g, int x, int y, int height) {
		if(abilities == null || abilities.isEmpty()) {
			y += (height - defaultAbility.getIconHeight()) >> 1;
			defaultAbility.paintIcon(this, g, x + standardIconWidth, y);
		} else {
			int cnt = abilities.size();
			Icon img;
			int stepX = standardIconWidth / cnt;
			int fullWidth = standardIconWidth * 2;
			stepX = fullWidth / cnt;
			int imgY;
			int imgX;
			for(int i = 0; i < cnt; i++) {
				PowerAbility ability = (PowerAbility) abilities.get(i);
				img = (Icon) ability.getInvertedIcon();
				if(img != null) {
					imgY = y + ((height - img.getIconHeight()) >> 1);
					imgX = x + fullWidth - (int) img.getIconWidth() - stepX * i;
					img.paintIcon(this, g, imgX, imgY);
				}
			}
			// A single ability gets a slash over only the right half, where it sits; several get a
			// slash across the whole area.
			if(abilityNot) {
				int notY = (height - standardIconHeight) >> 1;
				if(cnt > 1)
					paintRedSlash(g, x + standardIconWidth * 2, notY, x, notY + standardIconHeight);
				else
					paintRedSlash(g, x + standardIconWidth * 2, notY, x + standardIconWidth, notY + standardIconHeight);
			}
		}
		return x + standardIconWidth * 2;
	}
	
	/**
	 * Always reserves the width of "20 -" so the cell does not move. Nothing is drawn without a
	 * value panel or when its op is 0. Op 7 is prefixed with the second value. The text is
	 * centered in the reserved width, with a red slash over it when the value is negated.
	 */
	private int paintOp(Graphics g, int x, int y, int height) {
		FontMetrics fm = g.getFontMetrics();
		String opStr = "20 -";
		int ourWidth = fm.stringWidth(opStr);
		
		// paint op string
		if(value != null && value.getOp() != 0) {
			if(value.getOp() == 7)
				opStr = value.getValue2() + SearchUnit.getOpStr(value.getOp());
			else
				opStr = SearchUnit.getOpStr(value.getOp());
			int txtHt = (int) fm.getHeight();
			int opWidth = fm.stringWidth(opStr);
			int opOffset = (ourWidth - opWidth) / 2;
			int txtY = (height - txtHt) / 2;
			
			drawText(opStr, g, x + opOffset, y + txtY, 0);
			
			if(value.isNot())
				paintRedSlash(g, x + opOffset + fm.stringWidth(opStr) - 2, y + txtY, x + opOffset, y + txtY + txtHt);
		}
		
		return x + ourWidth;
	}
	
	/**
	 * The cell shows X in editor mode or when no op is set, otherwise the value. With powers
	 * chosen, the inside is split into horizontal bands, one per power. For a 23-high cell and
	 * three powers, the inner height 20 gives steps of 6, so the bands are 6, 6 and, for the last,
	 * 8 to take the remainder.
	 */
	private void paintCell(Graphics g, int x, int y, int height) {
		FontMetrics fm = getFontMetrics(getFont());
		
		int cellHt = (int) fm.getHeight() + 8;
		int cellWd = fm.stringWidth("20") + 8;
		
		int cellY = (height - cellHt) >> 1;
		
		String val = null;
		if(editable || value == null || value.getOp() == 0)
			val = "X";
		else
			val = Integer.toString(value.getValue());
		
		int strWd = fm.stringWidth(val);
		int strX = ((cellWd - strWd) >> 1) + x;
		int strY = ((cellHt - (int) fm.getHeight()) >> 1) + cellY + (int) fm.getAscent();
		
		if(powers == null || powers.size() == 0) {
			g.setColor(Color.WHITE);
			g.fillRect(x + 2, cellY + 2, cellWd - 3, cellHt - 3);
			g.setColor(Color.BLACK);
			g.drawString(val, strX, strY);
	    	
		} else {
			int numP = powers.size();
			int stepSz = (cellHt - 3) / numP;
			int i = 0;
			// Each band is clipped, so the same text, drawn in each band's own text color, shows
			// only inside that band. The saved clip is restored after the last band.
			Rectangle clipRect = g.getClipBounds();
			for(; i < numP - 1; i++) {
				g.setColor(new Color((int) ((PowerAbility) powers.get(i)).getColor()));
				g.setClip(x + 2, cellY + 2 + stepSz * i, cellWd - 3, stepSz);
				g.fillRect(x + 2, cellY + 2 + stepSz * i, cellWd - 3, stepSz);
				// Power ID 12 gets an inner black frame sized for the whole cell, but the clip
				// limits it to this band.
				if(((PowerAbility) powers.get(i)).getID() == 12) {
					g.setColor(Color.BLACK);
					g.drawRect(x + 3, cellY + 3, cellWd - 6, cellHt - 6);
				}
				if(powerNot) {
					if((int) ((PowerAbility) powers.get(i)).getTextColor() != Color.BLACK.getRGB())
		    			g.setColor(Color.DARK_GRAY);
		    		else
		    			g.setColor(Color.GRAY);
		    		g.drawLine(x + cellWd, cellY, x + 2, cellY + cellHt);
		    		g.drawLine(x + cellWd - 1, cellY, x + 1, cellY + cellHt);
		    		g.drawLine(x + cellWd - 2, cellY, x, cellY + cellHt);
				}
				g.setColor(new Color((int) ((PowerAbility) powers.get(i)).getTextColor()));
				g.drawString(val, strX, strY);
			}
			// The last band is drawn outside the loop because its height is whatever remains, not
			// stepSz.
			g.setColor(new Color((int) ((PowerAbility) powers.get(i)).getColor()));
			g.setClip(x + 2, cellY + 2 + stepSz * i, cellWd - 3, cellHt - 3 - stepSz * i);
			g.fillRect(x + 2, cellY + 2 + stepSz * i, cellWd - 3, cellHt - 3 - stepSz * i);
			if(((PowerAbility) powers.get(i)).getID() == 12) {
				g.setColor(Color.BLACK);
				g.drawRect(x + 3, cellY + 3, cellWd - 6, cellHt - 6);
			}
			if(powerNot) {
				if((int) ((PowerAbility) powers.get(i)).getTextColor() != Color.BLACK.getRGB())
	    			g.setColor(Color.DARK_GRAY);
	    		else
	    			g.setColor(Color.GRAY);
	    		g.drawLine(x + cellWd, cellY, x + 2, cellY + cellHt);
	    		g.drawLine(x + cellWd - 1, cellY, x + 1, cellY + cellHt);
	    		g.drawLine(x + cellWd - 2, cellY, x, cellY + cellHt);
			}
			g.setColor(new Color((int) ((PowerAbility) powers.get(i)).getTextColor()));
			g.drawString(val, strX, strY);
			g.setClip(clipRect);
		}
		
    	g.setColor(Color.DARK_GRAY);
    	g.drawRect(x, cellY, cellWd, cellHt);
		g.drawRect(x + 1, cellY + 1, cellWd - 2, cellHt - 2);
		
		g.setColor(Color.DARK_GRAY);
		// Filter mode adds two bottom-aligned boxes to the right of the cell, sized 5/8 and 3/8 of
		// it. Click setting 1 fills both gray, 0 fills both white, and any other value fills the
		// larger box white and the smaller one gray.
		if(!editable) {
			int cell2Ht = (cellHt * 5) / 8;
			int cell2Wd = (cellWd * 5) / 8;
			int cell2X = x + cellWd + 2;
			int cell2Y = cellY + cellHt - cell2Ht;
			int cell3Ht = (cellHt * 3) / 8;
			int cell3Wd = (cellWd * 3) / 8;
			int cell3X = x + cellWd + 2 + cell2Wd + 2;
			int cell3Y = cellY + cellHt - cell3Ht;
			g.setColor(Color.GRAY);
			g.fillRect(cell3X, cell3Y, cell3Wd, cell3Ht);
			int clickSrc;
			// Without a click panel the default click setting is shown.
			if(clicks == null)
				clickSrc = ClickSearchPanel.getDefaultClicks();
			else
				clickSrc = clicks.getClicks();
			if(clickSrc == 1) {
				g.fillRect(cell2X, cell2Y, cell2Wd, cell2Ht);
			} else {
				g.setColor(Color.WHITE);
				g.fillRect(cell2X, cell2Y, cell2Wd, cell2Ht);
				if(clickSrc == 0) {
					g.fillRect(cell3X, cell3Y, cell3Wd, cell3Ht);
				}
			}
			g.setColor(Color.DARK_GRAY);
	    	g.drawRect(cell2X, cell2Y, cell2Wd, cell2Ht);
			g.drawRect(cell2X + 1, cell2Y + 1, cell2Wd - 2, cell2Ht - 2);
	    	g.drawRect(cell3X, cell3Y, cell3Wd, cell3Ht);
			g.drawRect(cell3X + 1, cell3Y + 1, cell3Wd - 2, cell3Ht - 2);
	    	
		}
	}
}
