package ui;

import com.jalnelor.hc.Click;
import com.jalnelor.hc.DialedItem;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.PowerAbility;
import com.jalnelor.hc.SetItem;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ButtonModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Draws a grid of StatCells, AbilityCells and StyleCells
 *
 * Some of this is done based on how the set is actually designed
 */

public class DialGrid extends CMPanel {
	public final static byte		ICONWIDTH = 18;
	public final static byte			CHARACTER_CELL = 0;
	public final static byte			EVENT_CELL = 1;
	public final static byte			POWER_ICON_CELL = 2;
	public final static byte			RAW_POW_CELL = 3;
	public final static byte			RAW_NUM_CELL = 4;
	public final static Icon			NORM_ICON = ResourceGrab.getIconRes("character.png");
	public final static Icon			EVENT_ICON = ResourceGrab.getIconRes("event.png");
	public final static Icon			ICON_ICON = ResourceGrab.getIconRes("icon.png");
	public static Font					numFont;	// Font for click placement
	static int numBase = 0;
	static int numHt = 0;

	SetItem							dial;		// The item I am displaying
	Click							clix[];
	boolean							isCharacter;	// TRUE for characters, FALSE for other set items
	int								cellOffset;	// If displaying a set item vs character
	int								cellHeight,
									cellWidth;	// Their width
	int								preferredWidth,// My width
									preferredHeight; // My height
	ArrayList<GridCell>				speedRow,
									attackRow,
									defenseRow,
									damageRow;
	byte								movStyle,	// For drawing icons and add/minus cells
									attStyle,
									defStyle,
									damStyle;
	CMToggleButton						carry;		// If autoflipping when water dial/fly over
	ArrayList<ClickLine>				lines;		// An array of lines going across the grid
	ArrayList<Byte>					clickLines,	// An array since I don't know how many there are
									clickColors;// to keep track of
	byte								numOfClicks,	// The number of clicks
									lastFullColumn;// The next cell is the +- add cells
	boolean							editable;

	// Default is for characters
	public DialGrid() {
		this (false, true);
	}

	// Default is for characters
	public DialGrid(boolean edit) {
		this(edit, true);
	}

	// Setup so we can paint it
	public DialGrid(boolean edit, boolean characterDial) {
		isCharacter = characterDial;
		carry = null;
		dial = null;
		// A width of -1 means nothing is loaded yet, so getPreferredSize falls back to
		// defaultSize.
		preferredWidth = -1;	// Don't know how big
		preferredHeight = -1;
		editable = edit;
		lines = new ArrayList<ClickLine>();
		clickLines = new ArrayList<Byte>();
		clickColors = new ArrayList<Byte>();
		setLayout(null);		// Cells are positioned manually
	}

	/**
	 * Hack to pass to the grid where to modify the fly toggle
	 */
	public void linkCarry(CMToggleButton carryButton) {
		carry = carryButton;
	}

	/**
	 * Main function for calling the grid in the first place
	 * Pass in an object so we can set the grid up properly
	 * Main access to outside calls that reset the grid
	 */
	public void setItem(SetItem in) {
		dial = in;
		if (in != null) {			// Make sure we have something
			if (in instanceof HCCharacter)
				isCharacter = true;
			else
				isCharacter = false;
			clix = in.clix;
			setup();		// Do the work
			revalidate();
		} else {
			setVisible(false);	// Make things seem kinda empty
		}
	}

	// Function to redraw or just adjust numbers
	public void setup() {
		int inc = 1;
		String yab[] = new String[12];
		Font ourFont = getFont();			// Used for centering strings inside cells
		FontMetrics metrics = getFontMetrics(ourFont);
		int height = metrics.getHeight() + 2;	// What font size is and such
		int offset;		// How far over to set other cells based on click Lines and stuff
		byte i;
		
		Insets insets = getInsets();		// Use this as the base for all bounds
		// Lines are rebuilt from the item on every setup, so edits that were not saved through
		// setLineClick are discarded.
		clickLines.clear();
		clickColors.clear();
		if (speedRow == null) {
			speedRow = new ArrayList<GridCell>();
			attackRow = new ArrayList<GridCell>();
			defenseRow = new ArrayList<GridCell>();
			damageRow = new ArrayList<GridCell>();
		}
		addLines(dial, (byte)0);
		
		offset = 0;
		movStyle = 0;				// Tracks which have different icons.  Should always be 1, but 
		attStyle = 0;				// if orig value is different from current it will change my buttons
		defStyle = 0;
		damStyle = 0;
		HCCharacter character = null;
		if (!isCharacter) {
			// An item with no clicks gets a style click of all 1s and one blank click of all 0s.
			// Click 0 is always read as the row styles.
			if (clix == null || clix.length < 1) {	// Create a default blank click for others
				clix = new Click[2];
				clix[0] = new Click();
				clix[0].setMovVal((byte)1);
				clix[0].setAttVal((byte)1);
				clix[0].setDefVal((byte)1);
				clix[0].setDmgVal((byte)1);
				clix[1] = new Click();
				clix[1].setMovVal((byte)0);
				clix[1].setAttVal((byte)0);
				clix[1].setDefVal((byte)0);
				clix[1].setDmgVal((byte)0);
			}
			// First click should be types
			movStyle = (byte)clix[0].getMovVal();
			attStyle = (byte)clix[0].getAttVal();
			defStyle = (byte)clix[0].getDefVal();
			damStyle = (byte)clix[0].getDmgVal();
		} else {
			character = (HCCharacter) dial;
		}
		lastFullColumn = 0;
		// Cells are built once and reused on later calls. Only head cells are created when the
		// rows are empty.
		if (speedRow.size() == 0) {	// Need a new set
			if (isCharacter && character != null) {	// Characters and malcons
				speedRow.add(addAttribute((short)4096,
					(Icon)character.getMovementIcon((short)1), 0));
				attackRow.add(addAttribute((short)8192,
					(Icon)character.getAttackIcon((short)1), 1));
				defenseRow.add(addAttribute((short)12288,
					(Icon)character.getDefenseIcon((short)1), 2));
				damageRow.add(addAttribute((short)16384,
					(Icon)character.getDamageIcon((short)1), 3));
				lastFullColumn++;
			} else if (editable) {
				speedRow.add(addStyle(movStyle, speedRow, 0));
				attackRow.add(addStyle(attStyle, attackRow, 1));
				defenseRow.add(addStyle(defStyle, defenseRow, 2));
				damageRow.add(addStyle(damStyle, damageRow, 3));
				lastFullColumn++;
				inc = 0;
			} else
				inc = 0;
		} else {		// Might need to reset things
			if (isCharacter && character != null) {
				((AbilityCell)speedRow.get(0)).setAbility(character.getAbilityFlag());
				((AbilityCell)attackRow.get(0)).setAbility(character.getAbilityFlag());
				((AbilityCell)defenseRow.get(0)).setAbility(character.getAbilityFlag());
				((AbilityCell)damageRow.get(0)).setAbility(character.getAbilityFlag());
				lastFullColumn++;
			} else if (editable) {
				((StyleCell)speedRow.get(0)).setStyle(movStyle);
				((StyleCell)attackRow.get(0)).setStyle(attStyle);
				((StyleCell)defenseRow.get(0)).setStyle(defStyle);
				((StyleCell)damageRow.get(0)).setStyle(damStyle);
				lastFullColumn++;
				inc = 0;
			} else
				inc = 0;
		}
		// Count the clicks up to the end marker
		int numClicks = 0;
		// Counting stops at the first click whose movement is -1 or 99. These end markers are not
		// shown as cells.
		for ( ; numClicks < clix.length;
			 	numClicks++)
			if ((clix[numClicks].getMovVal() == -1) ||
				(clix[numClicks].getMovVal() == 99))
				break;
		ArrayList<Click> extraClix = null;
		int maxClicks = numClicks;
		if (!editable && isCharacter) {
			DialedItem trv = ((DialedItem)dial).getLinkedDial();
			int thisLine;
			while (trv != null) {
				if (extraClix == null)
					extraClix = new ArrayList<Click>();
				// A linked dial's lines are offset by the clicks already gathered, so they land
				// after this dial's clicks. For example, 8 own clicks and 3 linked clicks put the
				// next dial's line 0 at click 11.
				thisLine = new Integer(numClicks+extraClix.size()).byteValue();
				byte lineColor = trv.getLineColorIx(0);
				addLines(trv, (byte)thisLine);
				for (int k = 0; k < trv.clix.length; k++) {
					// Linked dial clicks are skipped when their attack value is -1 or 99. Counting
					// continues past them rather than stopping.
					if ((trv.clix[k].getAttVal() == -1) ||
						(trv.clix[k].getAttVal() == 99))
						continue;
					extraClix.add(trv.clix[k]);
				}
				trv = trv.getLinkedDial();
			}
			if (extraClix != null)
				maxClicks += extraClix.size();
		}
		// cellOffset is the column where click 0 starts. It is 1 for characters (after the ability
		// column), 0 for editable items (after the style column) and -1 for read-only items, whose
		// click 0 is the style click and is not shown.
		cellOffset = 1;
		if (!isCharacter) {
			cellOffset--;	// For styles
			if (!editable)
				cellOffset--;
		}
		StatCell moveCell, attCell, defCell;
		LineCell dmgCell;
		int numLines = clickLines.size();
		Click click;
		if (isCharacter)
			i = 0;
		else
			i = 1;
		for ( ; i < maxClicks; i++) {
			if (i < numClicks)
				click = (Click)clix[i];
			else
				click = (Click)extraClix.get(i-numClicks);
			// speedRow holds one head cell ahead of the clicks, so slot i+1 must exist before this
			// click can reuse a cell.
			if (i+1 >= speedRow.size()) {	// If there are not enough cells, add new ones an 
											// set values from the new dial
				moveCell = new StatCell((short)4096, (byte)click.getMovVal(),
					(byte)click.getMovPower(), movStyle);
				moveCell.row = 0;
				moveCell.col = lastFullColumn;
				moveCell.setEnabled(editable);
				attCell = new StatCell((short)8192, 
					(byte)click.getAttVal(), (byte)click.getAttPower(), attStyle);
				attCell.setEnabled(editable);
				attCell.row = 1;
				attCell.col = lastFullColumn;
				defCell = new StatCell((short)12288,
					(byte)click.getDefVal(), (byte)click.getDefPower(), defStyle);
				defCell.setEnabled(editable);
				defCell.row = 2;
				defCell.col = lastFullColumn;
				dmgCell = new LineCell((byte)click.getDmgVal(),
					(byte)click.getDmgPower(), damStyle);
				dmgCell.setEnabled(editable);
				dmgCell.turnOn(false);
			
				dmgCell.row = 3;
				dmgCell.col = lastFullColumn;
				add(moveCell);
				add(attCell);
				add(defCell);
				add(dmgCell);
				speedRow.add(moveCell);
				attackRow.add(attCell);
				defenseRow.add(defCell);
				damageRow.add(dmgCell);
			} else {	// Otherwise, reuse existing slots and set values from new dial
				moveCell = (StatCell)speedRow.get(lastFullColumn);
				moveCell.setPower(click.getMovPower());
				moveCell.setValue(click.getMovVal());
				moveCell.setStyle(movStyle);
				attCell = (StatCell)attackRow.get(lastFullColumn);
				attCell.setPower(click.getAttPower());
				attCell.setValue(click.getAttVal());
				attCell.setStyle(attStyle);
				defCell = (StatCell)defenseRow.get(lastFullColumn);
				defCell.setPower(click.getDefPower());
				defCell.setValue(click.getDefVal());
				defCell.setStyle(defStyle);
				dmgCell = (LineCell)damageRow.get(lastFullColumn);
				dmgCell.setPower(click.getDmgPower());
				dmgCell.setValue(click.getDmgVal());
				dmgCell.turnOn(false);
				dmgCell.setStyle(damStyle);
			
				moveCell.setVisible(true);
				attCell.setVisible(true);
				defCell.setVisible(true);
				dmgCell.setVisible(true);
			}
			if (isCharacter && character != null) {
				moveCell.setDescription(character.movPowerDescription(click.getMovPower()));
				attCell.setDescription(character.attPowerDescription(click.getAttPower()));
				defCell.setDescription(character.defPowerDescription(click.getDefPower()));
				dmgCell.setDescription(character.dmgPowerDescription(click.getDmgPower()));
				dmgCell.setClick((byte)(i+1));
			}
			// Figure out how big I need to be for the panel and set up our bounds
			Dimension size = moveCell.getPreferredSize();
			if (cellWidth < size.width+1)
				cellWidth = size.width+1;
			if (cellHeight < size.height+1)
				cellHeight = size.height+1;
			lastFullColumn++;
		}
		// i is the index reached after the click loop, and it counts the style slot for
		// non-characters. getClicks relies on this count.
		numOfClicks = new Integer(i).byteValue();
		if (editable) {
			LineCell lc = null;
			// After the clicks comes one +/- column. Its damage cell is a LineCell that sets the
			// first line.
			if (i+1 >= speedRow.size()) {	// If there are not enough cells, add new ones an 
											// set values from the new dial
				speedRow.add(addAndMinus((short)4096, "Add a click",
					lastFullColumn, 0, movStyle));
				attackRow.add(addAndMinus((short)8192, "Add a click",
					lastFullColumn, 1, attStyle));
				defenseRow.add(addAndMinus((short)12288, "Remove a click",
					lastFullColumn, 2, defStyle));
				damageRow.add(addAndMinus((short)16384, "Set a line",
					lastFullColumn, 3, damStyle));
				
				lc = (LineCell)damageRow.get(lastFullColumn);
			} else {	// Otherwise, reuse existing slots and set values from new dial
				inc = 1;
				// For non-characters the extra style slot is taken back out of the index used for
				// the line cell's click number.
				if (!isCharacter)
					i--;
				setAddAndMinus((StatCell)speedRow.get(lastFullColumn),
					"Add a click", lastFullColumn, 0);
				setAddAndMinus((StatCell)attackRow.get(lastFullColumn),
					"Add a click", lastFullColumn, 1);
				setAddAndMinus((StatCell)defenseRow.get(lastFullColumn),
					"Remove a click", lastFullColumn, 2);
				lc = (LineCell)damageRow.get(lastFullColumn);
			}
			setLineClickColor(lc, (byte)0, (byte)(i+1));
			lc.getPreferredSize();
			lastFullColumn++;		// Move to next click cell
		}				
		// Remove click cells that are now not needed
		byte j = 1;
		if (i < speedRow.size()) {
			for (i = lastFullColumn; i < speedRow.size(); i++) {
				speedRow.get(i).setVisible(false);
				attackRow.get(i).setVisible(false);
				defenseRow.get(i).setVisible(false);
				if (editable && j <= numLines) {
					LineCell lc = (LineCell)damageRow.get(i);
					setLineClickColor(lc, (byte)j, (byte)(i+1));
					j++;
				} else
					damageRow.get(i).setVisible(false);
			}
		}
		
		if (editable && j <= numLines) {
			int curSize = damageRow.size(), cellAdd = 0;
			// Missing line cells are appended past the row's current end. Click numbers continue
			// after numOfClicks.
			for ( ; j <= numLines; j++) {
				if (i >= curSize) {
					damageRow.add(addAndMinus((short)16384, "Set a line", lastFullColumn+cellAdd, 3, damStyle));
					cellAdd++;
				}
				LineCell lc = (LineCell)damageRow.get(i);
				i++;
				setLineClickColor(lc, (byte)j, (byte)(numOfClicks+j+1));
			}
		}
		if (i < damageRow.size()) {
			for ( ; i < damageRow.size(); i++)
					damageRow.get(i).setVisible(false);
		}
		setClickLine();
		int bonus = 0;
		// Editable grids widen by one cell for each line cell. A character's ability column is not
		// counted in maxClicks while an item's style click is, so items need one cell less.
		if (editable)
			bonus += (cellWidth * (isCharacter ? numLines : numLines - 1));
		offset = numLines * 5;
		// I want a fixed relationship of clicks and panel size so let's calculate
		//  that based on my current font size
		if (maxClicks > 11)
			preferredWidth = offset + insets.left + (cellWidth * (maxClicks + 1)) + bonus;
		else
			preferredWidth = insets.left + (cellWidth * 12) + bonus;
		if (editable) 
			preferredWidth += cellWidth;
		// Always four rows: speed, attack, defense and damage.
		preferredHeight = insets.top + (cellHeight * 4);

		setPreferredSize(new Dimension(preferredWidth, preferredHeight));
		resetDialBounds();
		setVisible(true);
		repaint();
	}

	private void setLineClickColor(LineCell lc, byte index, byte click) {
		// An index past the stored lines gives a blank cell (value 0, color 0), ready to start a
		// new line.
		if (index < clickLines.size()) {
			lc.setValue(clickLines.get(index).byteValue());
			lc.setPower(clickColors.get(index).byteValue());
		} else {
			lc.setValue((byte)0);
			lc.setPower((byte)0);
		}
		// value2 records which line slot this cell edits. LineCell.dataChange uses it to write
		// back into clickLines and clickColors.
		lc.setValue2(index);
		lc.setClick(click);
		lc.setVisible(true);
		lc.turnOn(true);
	}

	private void clearCell(GridCell cell) {
		if (cell instanceof StatCell)
			((StatCell)cell).setValue((byte)-1);
	}
	
	// Just paint lines given an array
	// If there are no lines, this erases em
	private void setClickLine() {
		int i = 0;
		int numLines = clickLines.size();
			
		speedRow.get(0).getPreferredSize();
		ClickLine line;
		Insets insets = getInsets();
		for ( ; i < numLines; i++) {
			line = null;
			if (i >= lines.size()) {
				line = new ClickLine();
				add(line, i);
				lines.add(line);
			} else
				line = lines.get(i);
			byte curLine = clickLines.get(i).byteValue();
			byte curColor = clickColors.get(i).byteValue();
			
			// Each line sits at the left edge of the column after its click. The i*5 shifts later
			// lines past the 3-pixel-wide earlier ones. For example, with cellWidth 30, cellOffset
			// 1, curLine 2 and i 1, x is insets.left + 30 + 60 + 5.
			line.setBounds(insets.left+(cellWidth*cellOffset)+(cellWidth*(curLine))+(i*5),
				0, 3, cellHeight*4);
			line.setForeground(new Color(Click.getPowerColor((short)curColor)));
			// A line with both click 0 and color 0 is an unused placeholder, so it stays hidden.
			if (curLine == 0 && curColor == 0)
				line.setVisible(false);
			else
				line.setVisible(true);
		}
		numLines = lines.size();
		for ( ; i < numLines; i++)	// Hide the rest
			lines.get(i).setVisible(false);
	}
	
	/**
	 * Loads lines off specified setItem
	 * @param item
	 */
	private void addLines(SetItem item, byte offset) {
		byte lineClick = 0, lineColor = 0;
		
		for (int i = 0; i < item.getNumLines(); i++) {
			lineClick = item.getLineClick(i);
			lineColor = item.getLineColorIx(i);
			// Entries with both click and color at 0 are dropped. Kept clicks are shifted by
			// offset for linked dials.
			if ((lineColor > 0) || (lineClick > 0)) {
				lineClick += offset;
				clickLines.add(lineClick);
				clickColors.add(lineColor);
			}
		}
	}
	
	private GridCell addStyle(byte style, ArrayList<GridCell> ourRow, int row) {
		Insets insets = getInsets();
		StyleCell cell = new StyleCell(style, ourRow);
		cell.row = row;
		cell.setOutlineColor(Color.darkGray);
		cell.setEnabled(editable);
		add(cell);
		Dimension prefSize = cell.getPreferredSize();

		return (GridCell)cell;
	}
	
	private GridCell addAttribute(short type, Icon attr, int row) {
		Insets insets = getInsets();	// Our bounds compensation
		AbilityCell attrCell = new AbilityCell(type, ((HCCharacter)dial).getAbilityFlag());
		attrCell.row = row;
		attrCell.setOutlineColor(Color.darkGray);
		attrCell.setEnabled(editable);
		add(attrCell);
		Dimension size = attrCell.getPreferredSize();
		cellWidth = size.width + 1;
		cellHeight = size.height + 1;

		return (GridCell)attrCell;
	}
	
	private StatCell addAndMinus(short type, String descr, int extent, int row, byte style) {
		// The damage row's +/- slot is a LineCell. The other rows get a button cell with value -1
		// and power 11.
		StatCell cell;
		if (type == 16384)
			cell = new LineCell((byte)0, (byte)0, style);
		else
			cell = new StatCell(type, (byte)-1, (byte)11, style);
		cell.row = row;
		cell.col = extent;
		cell.setDescription(descr);
		cell.setEnabled(editable);
		add(cell);
		setBounds(cell);

		return cell;
	}

	private void setAddAndMinus(StatCell cell, String descr, int extent, int row) {
		// Value -1 turns the cell into a +/- button, which swaps its action listener in setValue.
		cell.setValue((byte)-1);
		cell.setPower((byte)-1);
		cell.setDescription(descr);
		cell.setEnabled(editable);
		cell.setVisible(true);
		// A line cell stays in line mode with a blank value rather than becoming a button.
		if (cell instanceof LineCell) {
			((LineCell)cell).turnOn(true);
			cell.setValue((byte)0);
			cell.setPower((byte)0);
		}
		Dimension prefSize = cell.getPreferredSize();
		Insets insets = getInsets();	// Our bounds compensation
		int offset = 0;
		if ((clickLines != null) && (clickLines.size() > 0) &&
			(clickLines.get(0).byteValue() > 0))
			offset = 5;
		setBounds(cell);
	}
	
	private void resetDialBounds() {
		int i = 0;
		for ( ; i < lastFullColumn; i++) {
			setBounds(speedRow.get(i));
			setBounds(attackRow.get(i));
			setBounds(defenseRow.get(i));
			setBounds(damageRow.get(i));
		}
		if (editable) {
			// In editable grids the extra line cells past the clicks are also laid out, bounded by
			// the row length.
			for ( ; i < (lastFullColumn + clickLines.size()) && i < damageRow.size(); i++)
				setBounds(damageRow.get(i));
		}
		setClickLine();
	}
	
	private void setBounds(GridCell cell) {
		Dimension size = cell.getPreferredSize();
		int row = cell.row;
		int col = cell.col;

		Insets insets = getInsets();	// Our bounds compensation
		int offset = 0;
		int numLines = clickLines.size();
		int inc;
		if (isCharacter)
			inc = 0;
		else
			inc = 1;
		for (int i = 0; i < numLines; i++) {
			byte curLine = clickLines.get(i).byteValue();
			byte curColor = clickColors.get(i).byteValue();
			// Read-only items drop the style click, so line positions shift one column left to
			// match.
			if (!isCharacter && !editable)
				curLine --;
			// Each visible line left of this column pushes the cell 5 pixels right so it clears
			// that line. For example, a character cell at col 4 with lines at clicks 2 and 5 gets
			// an offset of 5.
			if ((col+inc > curLine) && !((curColor == 0) && (curLine == 0)))
				offset += 5;
		}
		cell.setBounds(offset+insets.left+(cellWidth*col),
			insets.top+(cellHeight*row),
			size.width, size.height);
	}

	/**
	 * Force minimum size to be smaller
	 */
	public Dimension getMinimumSize() {
		// Minimum size never exceeds the preferred size, so the grid can shrink to fit its cells.
		Dimension dim = super.getMinimumSize();
		Dimension ourDim = getPreferredSize();
		if (ourDim.height < dim.height)
			dim.height = ourDim.height;
		if (ourDim.width < dim.width)
			dim.width = ourDim.width;

		return dim;
	}

	/**
	 * Fallback prefered size, if we don't have anything to load from
	 */
	private void defaultSize() {
		// Just use an arbitrary 4x12 size
		StatCell stat = new StatCell((short)4096, (byte)20, (byte)1, 
			movStyle);
		AbilityCell attrCell = new AbilityCell((short)4096,
			1L);
		Dimension cell = stat.getPreferredSize();
		Dimension cell2 = attrCell.getPreferredSize();
		cell.width = (cell.width > cell2.width)?cell.width:cell2.width;
		cell.height = (cell.height > cell2.height)?cell.height:cell2.height;
		
		// I want a fixed relationship of clicks and panel size so let's calculate
		//  that based on my current font size
		preferredWidth = 2 + (cell.width*12);
		preferredHeight = 4 + (cell.height*4);
	}

	private void currentSize() {
		Insets insets = getInsets();	// Our bounds compensation
		preferredWidth = insets.left + (cellWidth * (numOfClicks+4));
		preferredHeight = insets.top + (cellHeight * 4);
	}

	/**
	 * Part of being a good little component
	 */
	public Dimension getPreferredSize() {
		if (preferredWidth == -1)
			defaultSize();

		return new Dimension(preferredWidth, preferredHeight);
	}

	/**
	 * Force maximum size to be the same
	 */
	public Dimension getMaximumSize() {
		// Height is capped at the preferred height so the grid never stretches taller than its
		// four rows.
		Dimension dim = super.getMaximumSize();
		if (preferredHeight < dim.height)
			dim.height = preferredHeight;

		return dim;
	}

	/**
	 * Returns the click from the grid
	 */
	public Click[] getClicks() {
		StatCell spd;
		int inc = 1;
		// Characters read from column i+1 to skip the ability column. Other items read column i,
		// and slot 0 is then replaced by the style click.
		int numberClicks = numOfClicks,
			i = 0;

		if (!isCharacter) {	// includes any style clicks
			numberClicks++;
			inc = 0;
			i = 1;
		}
		Click clix[] = new Click[numberClicks];
		for ( ; i < numberClicks; i++) {
			spd = (StatCell)speedRow.get(i+inc);
			clix[i] = new Click();
			clix[i].setMovVal(spd.getValue());
			clix[i].setMovPower(spd.getPower());
			spd = (StatCell)attackRow.get(i+inc);
			clix[i].setAttVal(spd.getValue());
			clix[i].setAttPower(spd.getPower());
			spd = (StatCell)defenseRow.get(i+inc);
			clix[i].setDefVal(spd.getValue());
			clix[i].setDefPower(spd.getPower());
			spd = (StatCell)damageRow.get(i+inc);
			clix[i].setDmgVal(spd.getValue());
			clix[i].setDmgPower(spd.getPower());
		}
		// The style click holds only the row styles in its values, with no powers.
		if (!isCharacter) {	// Style click
			StyleCell cell = (StyleCell)speedRow.get(0);
			clix[0] = new Click();
			clix[0].setMovVal(cell.getStyle());
			cell = (StyleCell)attackRow.get(0);
			clix[0].setAttVal(cell.getStyle());
			cell = (StyleCell)defenseRow.get(0);
			clix[0].setDefVal(cell.getStyle());
			cell = (StyleCell)damageRow.get(0);
			clix[0].setDmgVal(cell.getStyle());
		}
		return clix;
	}
	
	// If there are conditional lines for the set, set them up properly
	public void setLineClick(SetItem ch) {
		// Only lines with a nonzero color are saved. Uncolored entries in clickLines are left out
		// of the item's arrays.
		int size = clickColors.size();
		int total = 0;
		// Count number that are actually conditional
		for (int i = 0; i < size; i++)
			if (clickColors.get(i).byteValue() > 0)
				total++;
		ch.lineClicks = new byte[total];
		ch.lineColors = new byte[total];
		int j = 0;
		for (int i = 0; i < size; i++) {
			if (clickColors.get(i).byteValue() > 0) {
				ch.lineClicks[j] = clickLines.get(i).byteValue();
				ch.lineColors[j] = clickColors.get(i).byteValue();
				j++;
			}
		}
	}


	/**
	 * Accessor to get ability to move for attached dial if present
	 * @return The char ability
	 */
	public int getAbility() {
		// The row flags are ORed together. Each AbilityCell masks its own flags by row type.
		int flag = 0;
		AbilityCell ability;
		if (speedRow != null)
			if (speedRow.size() > 0) {
				if (speedRow.get(0) != null) {
					ability = (AbilityCell)speedRow.get(0);
					flag |= ability.getAbility();
				}
			}
		if (attackRow != null)
			if (attackRow.size() > 0) {
				if (attackRow.get(0) != null) {
					ability = (AbilityCell)attackRow.get(0);
					flag |= ability.getAbility();
				}
			}
		if (defenseRow != null)
			if (defenseRow.size() > 0) {
				if (defenseRow.get(0) != null) {
					ability = (AbilityCell)defenseRow.get(0);
					flag |= ability.getAbility();
				}
			}
		if (damageRow != null)
			if (damageRow.size() > 0) {
				if (damageRow.get(0) != null) {
					ability = (AbilityCell)damageRow.get(0);
					flag |= ability.getAbility();
				}
			}

		return flag;
	}


	// Change the first line to the AE color if necessary
	public void setAE() {
		if (clickColors.size() > 0) {
			// Color index 2 is forced onto the first line. Only the first LineCell in line mode is
			// recolored; setting i to size ends the loop.
			if (clickColors.get(0).byteValue() != 2) {
				clickColors.set(0, (byte)2);
				// Change the damage display cell too
				int size = damageRow.size();
				for (int i = 1; i < size; i++) {
					GridCell cell = damageRow.get(i);
					if (cell instanceof LineCell) {
						if (((LineCell)cell).on) {
							((LineCell)cell).setPower((byte)2);
							cell.repaint();
							i = size;	// If reached before end
						}
					}
				}
			}
		}
	}

	// Base on movement check for flying or water dial
	private void taxiCheck() {
		int ability = getAbility();
		
		// Any of flying, transporter or giant turns the carry toggle on.
		boolean taxi = HCCharacter.flys(ability);
		if (!taxi)
			taxi = HCCharacter.transporter(ability);
		if (!taxi)
			taxi = HCCharacter.giant(ability);
		if (carry != null)	// Just in case :)
			carry.setSelected(taxi);
	}

	// Add a new click to the grid
	private void addClick() {
		newCell(speedRow);
		newCell(attackRow);
		newCell(defenseRow);
		newCell(damageRow);
		// Slot 1 is the first click cell, so its style stands for the whole row.
		movStyle = ((StatCell)speedRow.get(1)).style;
		attStyle = ((StatCell)attackRow.get(1)).style;
		defStyle = ((StatCell)defenseRow.get(1)).style;
		damStyle = ((StatCell)damageRow.get(1)).style;
		numOfClicks++;
		// Characters have an extra head column, so one more cell is needed before the row runs
		// out.
		int inc = isCharacter?1:0;
		if ((numOfClicks+inc) >= speedRow.size()) {	// if there are not enough cells, add as needed
			speedRow.add(addAndMinus((short)4096, "Add a click",
				lastFullColumn, 0, movStyle));
			attackRow.add(addAndMinus((short)8192, "Add a click",
				lastFullColumn, 1, attStyle));
			defenseRow.add(addAndMinus((short)12288, "Remove a click",
				lastFullColumn, 2, defStyle));
			// Add a new damage cell, or reuse one left over from extra click lines
			if ((numOfClicks+inc) >= damageRow.size())
				damageRow.add(addAndMinus((short)16384, "Set a line",
					lastFullColumn, 3, damStyle));
			else
				setAddAndMinus((StatCell)damageRow.get(lastFullColumn),
					"Set a line", lastFullColumn, 3);
		} else {
			setAddAndMinus((StatCell)speedRow.get(lastFullColumn),
				"Add a click", lastFullColumn, 0);
			setAddAndMinus((StatCell)attackRow.get(lastFullColumn),
				"Add a click", lastFullColumn, 1);
			setAddAndMinus((StatCell)defenseRow.get(lastFullColumn),
				"Remove a click", lastFullColumn, 2);
			setAddAndMinus((StatCell)damageRow.get(lastFullColumn),
				"Set a line", lastFullColumn, 3);
		}
		// Remember that line cells must be handled separately
		int numLines = clickLines.size();
		int rowSize = damageRow.size();
		// One line cell is kept for every stored line plus one blank cell for adding a new line.
		for (byte i = 0; i <= numLines; i++) {
			LineCell lc = null;
			if ((lastFullColumn+i) >= rowSize)	// Need new click as well
				damageRow.add(addAndMinus((short)16384, "Set a line",
					lastFullColumn+i, 3, damStyle));
			lc = ((LineCell)damageRow.get(lastFullColumn+i));
			setLineClickColor(lc, i, (byte)(i+lastFullColumn));
		}
		lastFullColumn++;	// Move to next click cell
				
		// Reset bounds to account for any new lines
		resetDialBounds();

		// If need to scroll move add/remove buttons over and
		//  adjust preferredWidth accordingly
		preferredWidth += cellWidth;
		// From 12 clicks on the fixed-width layout no longer fits, so the size is recalculated and
		// the container revalidated.
		if (numOfClicks >= 12) {
			currentSize();
			setPreferredSize(new Dimension(preferredWidth,
				preferredHeight));
			revalidate();
		}
		repaint();
	}

	/**
	 * Add click on front of dial
	 */
	private void addFrontClick() {
		movStyle = ((StatCell)speedRow.get(1)).style;
		attStyle = ((StatCell)attackRow.get(1)).style;
		defStyle = ((StatCell)defenseRow.get(1)).style;
		damStyle = ((StatCell)damageRow.get(1)).style;
		// Each click is copied one slot to the right, starting from the end, so the first click is
		// duplicated at the front.
		byte	curClick = numOfClicks;

		while (numOfClicks > (isCharacter?0:1)) {
			newCell(speedRow);
			newCell(attackRow);
			newCell(defenseRow);
			newCell(damageRow);
			numOfClicks--;
		}
		// numOfClicks was used as the moving index in the loop above, so it is restored and then
		// incremented.
		numOfClicks = (byte)(curClick + 1);

		if ((numOfClicks+1) >= speedRow.size()) {	// if there are not enough cells, add as needed
			speedRow.add(addAndMinus((short)4096, "Add a click",
				lastFullColumn, 0, movStyle));
			attackRow.add(addAndMinus((short)8192, "Add a click",
				lastFullColumn, 1, attStyle));
			defenseRow.add(addAndMinus((short)12288, "Remove a click",
				lastFullColumn, 2, defStyle));
			damageRow.add(addAndMinus((short)16384, "Remove a click",
				lastFullColumn, 3, damStyle));
		} else {
			setAddAndMinus((StatCell)speedRow.get(lastFullColumn),
				"Add a click", lastFullColumn, 0);
			setAddAndMinus((StatCell)attackRow.get(lastFullColumn),
				"Add a click", lastFullColumn, 1);
			setAddAndMinus((StatCell)defenseRow.get(lastFullColumn),
				"Remove a click", lastFullColumn, 2);
			setAddAndMinus((StatCell)damageRow.get(lastFullColumn),
				"Remove a click", lastFullColumn, 3);
		}

		// Remember that line cells must be handled separately
		int numLines = clickLines.size();
		int rowSize = damageRow.size();
		for (byte i = 0; i <= numLines; i++) {
			LineCell lc = null;
			if ((lastFullColumn+i) >= rowSize)	// Need new click as well
				damageRow.add(addAndMinus((short)16384, "Set a line",
					lastFullColumn+i, 3, damStyle));
			lc = ((LineCell)damageRow.get(lastFullColumn+i));
			setLineClickColor(lc, i, (byte)(i+lastFullColumn));
		}
		lastFullColumn++;	// Move to next click cell
				
		// Reset bounds to account for any new lines
		resetDialBounds();

		// If need to scroll move add/remove buttons over and
		//  adjust preferredWidth accordingly
		preferredWidth += cellWidth;
		if (numOfClicks >= 12) {
			currentSize();
			setPreferredSize(new Dimension(preferredWidth,
				preferredHeight));
			revalidate();
		}
		repaint();
	}
	
	private void newCell(ArrayList<GridCell> row) {
		int dec = isCharacter?0:1;
		// The new slot takes the previous click's value and power. Non-characters shift the index
		// by one because they have no ability column.
		StatCell prevCell = (StatCell)row.get(numOfClicks-dec); // Each value == previous value
		StatCell newCell = (StatCell)row.get(numOfClicks+1-dec); // New cell
		newCell.setValue(prevCell.getValue());
		newCell.setPower(prevCell.getPower());
		if (newCell instanceof LineCell)
			((LineCell)newCell).turnOn(false);
	}
	
	// Remove a click from the grid
	private void removeClick() {
		lastFullColumn--;
		speedRow.get(lastFullColumn).setVisible(false);
		attackRow.get(lastFullColumn).setVisible(false);
		defenseRow.get(lastFullColumn).setVisible(false);
		// The last visible damage cell sits past the click cells by the number of line cells minus
		// one.
		damageRow.get(lastFullColumn+clickLines.size()-1).setVisible(false);
		if (clickLines.size() > 0 && clickColors.get(0).byteValue() != 0 &&
			damageRow.size() > lastFullColumn+clickLines.size())
			damageRow.get(lastFullColumn+clickLines.size()).setVisible(false);
		// Only the first line is moved. Clicks from its position on shift left one slot, and it
		// moves back one click along with any later lines past it.
		if (clickLines.size() > 0 && clickLines.get(0).byteValue() != 0) {
			byte click = clickLines.get(0).byteValue();
			int i;
			for (i = click; i < numOfClicks; i++) {
				eatCell(speedRow, i);
				eatCell(attackRow, i);
				eatCell(defenseRow, i);
				eatCell(damageRow, i);
			}
			click--;
			for ( ; i < numOfClicks+clickLines.size(); i++)
				eatCell(damageRow, i);
			clickLines.set(0, click);
			for (i = 1; i < clickLines.size(); i++) {
				byte line = clickLines.get(i).byteValue();
				if (line > click) {
					line--;
					clickLines.set(i, line);
				}
			}
			
		}
		setAddAndMinus((StatCell)speedRow.get(lastFullColumn-1),
			"Add a click", lastFullColumn-1, 0);
		setAddAndMinus((StatCell)attackRow.get(lastFullColumn-1),
			"Add a click", lastFullColumn-1, 1);
		setAddAndMinus((StatCell)defenseRow.get(lastFullColumn-1),
			"Remove a click", lastFullColumn-1, 2);
		setAddAndMinus((StatCell)damageRow.get(lastFullColumn-1),
			"Set a Line", lastFullColumn-1, 3);
		int rowSize = damageRow.size();
		for (byte i = 0; i <= clickLines.size(); i++) {
			if (rowSize > (i + lastFullColumn-1)) {
				LineCell lc = (LineCell)damageRow.get(i+lastFullColumn-1);
				setLineClickColor(lc, i, lc.clickNum);
			}
		}
		numOfClicks--;
		preferredWidth -= cellWidth;
		resetDialBounds();
		repaint();
	}
	
	/**
	 * Copies the next slot's value and power into this one, shifting a row left by one.
	 */
	private void eatCell(ArrayList<GridCell> row, int index) {
		StatCell delCell = (StatCell)row.get(index);
		StatCell repCell = (StatCell)row.get(index+1);
		delCell.setValue(repCell.getValue());
		delCell.setPower(repCell.getPower());
	}
	
	/**
	 * Maintain an X and Y but lay out myself
	 */
	public class GridCell extends CMSquareButton {
		public int row,
			col;

		/**
		 * Moves a cell and changes appropriate knowledge about stuff
		 */
		public void setBound() {
			Dimension size = getPreferredSize();
	
			Insets insets = getInsets();	// Our bounds compensation
			int offset = 0;
			int numLines = clickLines.size();
			int inc;
			if (isCharacter)
				inc = 0;
			else
				inc = 1;
			for (int i = 0; i < numLines; i++) {
				byte curLine = clickLines.get(i).byteValue();
				byte curColor = clickColors.get(i).byteValue();
				if (!isCharacter && !editable)
					curLine --;
				if ((col+inc > curLine) && !((curColor == 0) && (curLine == 0)))
					offset += 5;
			}
			setBounds(offset+insets.left+(cellWidth*col),
				insets.top+(cellHeight*row),
				size.width, size.height);
		}
	}

	/**
	 * Cell at the head of a row choosing how the rest of the row is drawn
	 */
	public class StyleCell extends GridCell implements CMPopActivator {
		byte					style;		// Draw type for the row
		CMPopupList			popup;		// Choices of draw type
		CMPopWindow			popupWindow;
		ArrayList<GridCell>	rowOfCells;	// The row I set the style of

		public StyleCell(byte inStyle, ArrayList<GridCell> ourRow) {
			super();
			col = 0;
			rowOfCells = ourRow;
			setStyle(inStyle);
			setColor(Color.BLACK);
			setOpaqueButton(true);
			if (editable) {
				popup = new CMPopupList();
				DefaultListModel model = new DefaultListModel();
				model.addElement("Character");
				model.addElement("Event");
				model.addElement("Icon");
				popup.setModel(model);
				popup.setSelectedIndex(inStyle);
				popup.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent evt) {
						setStyle(popup.getSelectedIndex());
					}
				});
				popupWindow = new CMPopWindow(this);
			}
		}

		public JComponent getComponent() {
			return this;
		}

		public CMPopup getPopup() {
			return popup;
		}

		public void dataChange() {
			int newStyle = popup.getSelectedIndex();
			if (newStyle != style)
				setStyle(newStyle);
		}

		public void setData(Object data) {
		}

		// Change my style and pass it on to the rest of the row
		public void setStyle(int newStyle) {
			if (newStyle != -1) {
				// The style is kept as a byte. Indexes come from a three-entry list: Character,
				// Event and Icon.
				style = new Integer(newStyle).byteValue();
				// Slot 0 is this head cell, so the style goes to the cells after it.
				for (int i = 1; i < rowOfCells.size(); i++) {
					GridCell button = rowOfCells.get(i);
					if (button instanceof StatCell)
						((StatCell)button).setStyle(style);
					button.repaint();
				}
			}
			Icon iconIn = null;
			switch (style) {
				case CHARACTER_CELL:
					iconIn = NORM_ICON;
					break;
				case EVENT_CELL:
					iconIn = EVENT_ICON;
					break;
				case POWER_ICON_CELL:
					iconIn = ICON_ICON;
					break;
			}
			setIcon(iconIn);
			if (getParent() != null) {
				Container grand = getParent().getParent();
				if (grand != null && grand instanceof CMPanel)
					((CMPanel)grand).revalidate();
				getParent().repaint();
			}
			if (editable && popup != null && popup.getSelectedIndex() != style)
				popup.setSelectedIndex(style);
		}

		public Object getData() {
			return getStyle();
		}

		public byte getStyle() {
			return style;
		}
	}

	/**
	 * Cell at the head of a row showing the character's ability for it
	 */
	public class AbilityCell extends GridCell implements CMPopActivator {
		long					ability;	// Ability flags for my row
		short				type;		// Movement, attack, etc...
		AbilitiesList		popup;		// Choices of abilities
		CMPopWindow			popupWindow;

		public AbilityCell(short inType, long inAbility) {
			super();
			col = 0;
			type = inType;
			setAbility(inAbility);
			if (editable) {
				popup = new AbilitiesList(type, ability);
				popupWindow = new CMPopWindow(this);
			}
			setOpaqueButton(true);
		}

		public JComponent getComponent() {
			return this;
		}

		public CMPopup getPopup() {
			return popup;
		}

		public void dataChange() {
			PowerAbility value = (PowerAbility)popup.getSelectedValue();
			if (value != null) {
				ability = value.getFlag();
				setIcon((Icon)value.getInvertedIcon());
			}
			Container grand = getParent().getParent();
			if (type == 4096 || type == 16384)
				taxiCheck();
			if (grand instanceof CMPanel)
				((CMPanel)grand).revalidate();
			getParent().repaint();
		}

		public void setData(Object data) {
			setAbility(((Integer)data).intValue());
		}

		// Keep only the flags for my row and show the matching icon
		public void setAbility(long inValue) {
			// Only this row's ability flags are kept. Movement and damage changes also update the
			// carry toggle.
			ability = inValue & HCCharacter.abilityMask(type, true);
			Icon iconIn = null;
			switch (type) {
				case 4096:
					iconIn = (Icon)HCCharacter.getMovementIcon((short)1, ability);
					taxiCheck();
					break;
				case 8192:
					iconIn = (Icon)HCCharacter.getAttackIcon((short)1, ability);
					break;
				case 12288:
					iconIn = (Icon)HCCharacter.getDefenseIcon((short)1, ability);
					break;
				case 16384:
					iconIn = (Icon)HCCharacter.getDamageIcon((short)1, ability);
					taxiCheck();
					break;
			}
			setIcon(iconIn);
			if (editable && popup != null)
				popup.setAbility(ability);
		}

		public Object getData() {
			return getAbility();
		}

		public long getAbility() {
			return ability;
		}
	}
	
	public class ClickLine extends JComponent {
		/**
		 * Paint myself to change color
		 * @param g
		 */
		public void paintComponent(Graphics g) {
			g.setColor(getForeground());
			// Filling starts at x 1, so the 3-pixel line shows only 2 colored pixels.
			g.fillRect(1, 0, getWidth(), getHeight());
		}
	}

	/**
	 * A custom component that displays a movement or attack stat
	 * The enclosing Button is the value
	 */
	public class StatCell extends GridCell
		implements CMPopActivator, ActionListener {
		byte					value,		// Sets the number in the cell
							power,		// And its color
							clickNum,	// For Event Cells, ala raw setting
							style;		// default draw type (event, location, etc...)
		short					type;			// +/-, Movement, etc...
		CMStatPop			popup;		// My menu options
		CMPopWindow			popupWindow;

		public StatCell(short inType, byte inVal, byte inPower, byte inStyle) {
			this(inType, inVal, inPower, (byte)0, inStyle);
		}

		public StatCell(short inType, byte inVal, byte inPower, byte inClick, byte inStyle) {
			super();
			clickNum = inClick;
			style = inStyle;
			type = inType;
			value = inVal;
			power = inPower;
			if (editable) {
				HCSet set = null;
				if (dial != null)
					set = dial.getSet();
				popup = new CMStatPop(this, set);
				popupWindow = new CMPopWindow(this);
				if (value == -1) {
					addActionListener(this);
					removeActionListener(popupWindow);
				}
			}
		}
		
		/**
		 * For clicking +-
		 */
		public void actionPerformed(ActionEvent evt) {
			// Type 4096 (the speed row's +/- cell) adds a click at the front. Type 8192 appends a
			// click, and every other type removes one.
			switch (type) {
				case 4096:
					addFrontClick();
					break;
				case 8192:
					addClick();
					break;
				default:
					removeClick();
					break;
			}
		}
	
		public JComponent getComponent() {
			return this;
		}
	
		public CMPopup getPopup() {
			return popup;
		}
	
		public void dataChange() {
			power = popup.getPower();
			value = popup.getValue();
		}
	
		public void setData(Object data) {
		}

		public Object getData() {
			return null;
		}
	
		public void setPower(byte inPower) {
			power = inPower;
			if (editable) 
				popup.setPower(power);
		}
	
		public void setStyle(byte inStyle) {
			style = inStyle;
			if (editable)
				popup.setStyle(style);
		}

		public void setClick(byte inClick) {
			clickNum = inClick;
		}
	
		public void setValue(byte inValue) {
			// Value -1 marks a +/- button that handles its own clicks. Any other value opens the
			// popup instead, so the listeners are swapped whenever a cell crosses that boundary.
			if ((value == -1) && (inValue != -1)) {	// changing to a click
				removeActionListener(this);
				addActionListener((ActionListener)popupWindow);
			} else if ((inValue == -1) && (value != -1)) {	// changing from a click
				addActionListener(this);
				removeActionListener((ActionListener)popupWindow);
			}
			value = inValue;
			if (editable) 
				popup.setValue(value);
		}
		
		public byte getPower() {
			return power;
		}
	
		public byte getValue() {
			return value;
		}

		public void setDescription(String inDescription) {
			if (inDescription != null && inDescription.length() > 0)
				setToolTipText(inDescription);
			else
				setToolTipText("");
		}
		
		/**
		 * Allows me to do fun tooltips as well
		 */
		public JToolTip createToolTip() {
			return new TextIconsTip(getToolTipText());
		}

		/**
		 * Necessary to draw
		 */
		public Dimension getPreferredSize() {
			Font ourFont = getFont();
			FontMetrics metrics = getFontMetrics(ourFont);
			int height = metrics.getHeight() + 4 + 4;
			// Cells are square and sized to fit a two-digit number with 4-pixel borders on each
			// side.
			int width = metrics.stringWidth("20") + 4 + 4;
			int side = (width > height)?width:height;

			return new Dimension(side, side);	// Text plus two borders
		}

		/**
		 * Helper function for paint which does the paint work
		 */
		public void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(buttonColor);
			g.fillRect(0, 0, getWidth(), getHeight());	// Fill to the background color
			if (value == -1)
				paintCharacterCell(g);
			else {
				switch (style) {
					case CHARACTER_CELL:
						paintCharacterCell(g);
						break;
					case EVENT_CELL:
					case RAW_NUM_CELL:
						paintEventCell(g);
						break;
					case POWER_ICON_CELL:
						paintIconCell(g);
						break;
				}
			}
		}

		// Draw as a character cell
		public void paintCharacterCell(Graphics g) {
			byte temp = power;
			boolean empty = false;
			if (temp > PowerAbility.NUMBER_POWER_IDS) {
				// A power above NUMBER_POWER_IDS is stored mirrored as 127 - power and marks a
				// cell drawn without its number. For example, a power of 115 becomes color 12 and
				// sets empty to true.
				temp = (byte)(127 - power);
				empty = true;
				// Color 12 with a nonzero value is drawn by the event painter, which shows set
				// traits instead of a plain number.
				if ((temp == 12) && (value != 0))
					{
					paintEventCell(g);
					return;
				}
			}
			int oX = 0, oY = 0;
			Font ourFont = getFont();			// Used for centering strings inside cells
			FontMetrics metrics = getFontMetrics(ourFont);
			int baseline = metrics.getAscent();	// What font size is and such
			int txtHt = metrics.getHeight();	// Careful of subs ("g" is too big)
			int width = getWidth(), height = getHeight();
				baseline = ((getHeight() - txtHt) / 2) + baseline;
			g.setColor(new Color(Click.getPowerColor((short)temp)));
			g.fillRect(oX, oY, width, height);
				if (temp == 12) { // outline if a blank panel with background color
					g.setColor(Color.BLACK);
					g.drawRect(oX+1, oY+1, width-3, height-3);
				}
			String out;
			if (value < 10)				// Offsets for 1 number cells
				out = " " + value;
			else
				out = Byte.toString(value);
			if (value == -1) {			// Draw a direction indicator and changed color
				g.setColor(new Color(Click.getPowerColor((short)11)));
				g.fillRect(oX, oY, width, height);
				switch (type) {
					case 4096:
						out = ">|";
						break;
					case 8192:
						out = "|>";
						break;
					default:
						out = "|<";
				}
			}
			int strWidth = metrics.stringWidth(out),
				x = (width - strWidth)/2;

			// Draw highlight triangle
			if (this.model.isEnabled() && (this.model.isRollover() || this.model.isPressed())) {
				Polygon triangle = new Polygon();
				triangle.addPoint(oX + 2, oY + 2);
				triangle.addPoint(oX + 2, oY + height - 4);
				triangle.addPoint(oX + width - 4, oY + 2);
	
				Color hiTop = new Color(255, 255, 255, 128);
				Color hiBottom = new Color(255, 255, 255, 0);
	
				Graphics2D g2 = (Graphics2D)g;
				g2.setPaint(new GradientPaint(oX + 7, oY + 5, hiTop, oX + (width - 4)/2, oY + (height - 4)/2, hiBottom));
				g.fillPolygon(triangle);
			}

			if (value == -1)				// The text will be highligted ink as well
				g.setColor(new Color(Click.getPowerForeground((short)11)));
			else
				g.setColor(new Color(Click.getPowerForeground((short)temp)));
			if (!empty)
				g.drawString(out, oX+x, baseline);
			if (clickNum > 0) {			// Draw a click number in corner, ex activation clicks
				out = Byte.toString(clickNum);
				metrics = getFontMetrics(numFont);
				// numBase and numHt are static and set only once, on the first draw. Every later
				// cell reuses the baseline taken from that first cell's height.
				if (numBase == 0) {
					numBase = metrics.getAscent();
					numHt = metrics.getHeight() - metrics.getDescent();
					numBase = height-1;
				}
				strWidth = metrics.stringWidth(out)+1;
				x = width - strWidth;
				if (temp == 12) { // white backing for the click number on a blank panel
					g.setColor(Color.WHITE);
					g.fillRect(oX+x, height-numHt, strWidth, numHt);
				}
				g.setFont(numFont);
				g.setColor(new Color(Click.getSubForeground((short)temp)));
				g.drawString(out, oX+x, numBase);
				g.setFont(ourFont);
			}
			ButtonModel model = getModel();
			if (model.isEnabled()) {
				if (model.isRollover() || model.isPressed()) {
					g.setColor(outlineColor);
					g.drawRect(oX, oY, width-1, height-1);
				}
			}
		}

		// Draw as a line/event cell
		public void paintEventCell(Graphics g) {
			boolean square = false;
			byte temp = power;
			if (temp > PowerAbility.NUMBER_POWER_IDS) {
				temp = (byte)(127 - power);
				square = true;
			}
			// Values 10 to 14 draw nothing unless the color is 12.
			if ((value > 9) && (value < 15) &&
				(temp != 12))
				return;
			int width = getWidth(), height = getHeight(),
				iX = 0, oWidth = width;
			Graphics2D g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			Font ourFont = getFont();			// Used for centering strings inside cells
			FontMetrics metrics = getFontMetrics(ourFont);
			int baseline = metrics.getAscent();	// What font size is and such
			int txtHt = metrics.getHeight();	// Careful of subs ("g" is too big)
			// Value 9 draws a narrower oval, 3/5 of the width. For example, a width of 30 gives an
			// oval 18 wide, inset by 6.
			if ((power < PowerAbility.NUMBER_POWER_IDS) &&
				(value == 9) && (power != 12)) {
				oWidth = oWidth*3/5;
				iX = (width - oWidth) / 2;
			}
			baseline = ((getHeight() - txtHt) / 2) + baseline;
			g.setColor(new Color(Click.getPowerColor((short)temp)));
			if (power != 12) {
				if (square)
					g.fillRect(iX, 0, width, height);
				else
					g.fillOval(iX+1, 1, oWidth-2, height-2);
			}
			if (power == 10) {
				g.setColor(Color.DARK_GRAY);
				g.drawOval(iX+1, 1, oWidth-2, height-2);
			}
			int getV;
			Icon icon;
			HCSet set;
			if (temp == 12) {
				// Only use if there are set traits
				set = dial.getSet();
				// Set trait values start at 1. When the set has a trait at value + 24, that
				// secondary trait is drawn over a black fill instead.
				if (value <= set.getSetTraitNum()) {
					getV = value - 1;
					if ((power != 12) && (set.getSetTraitNum() >= (24 + value))) {
						g.setColor(Color.BLACK);
						g.fillRect(iX, 0, width, height);
						getV = value + 24;
					}
					icon = (Icon)set.getSetTrait(getV);
					if (icon != null) {
						int icX = (width - icon.getIconWidth() + 1)/2,
							iY = (height - icon.getIconHeight() + 1)/2;
						icon.paintIcon(this, g, icX, iY);
						// For AEs there is a secondary trait loaded here, ala injury
						if ((power == 12) || (set.getSetTraitNum() >= (24 + value)))
							return;	// Done if a regular set trait or the secondary trait was drawn
					}
				}
			}
			String out;
			if ((temp == 12) && (power != 12)) {
				set = dial.getSet();
				out = set.getSetTraitDescr(value-1);
			} else if ((power >= PowerAbility.NUMBER_POWER_IDS) && (value < 10)) { // Offsets for 1 number cells
				out = Byte.toString(value);
			} else if (value == 0)
				out = "X";
			else if (value < 9)
				out = "+" + Byte.toString(value);
			else
				out = "";
			if (value == -1) {			// Draw a direction indicator and changed color
				g.setColor(new Color(Click.getPowerColor((short)11)));
				g.fillRect(0, 0, width, height);
				switch (type) {
					case 4096:
						out = ">|";
						break;
					case 8192:
						out = "|>";
						break;
					default:
						out = "|<";
				}
			}
			int strWidth = 0;
			if (out != null && out.length() > 0)
				strWidth = metrics.stringWidth(out);
			int x = (width - strWidth)/2;

			// Non-editable value 9 cells are always highlighted.
			boolean hiLite = ((power != 12) && (value == 9) && !editable);
			// Draw highlight
			if (hiLite || (this.model.isEnabled() && (this.model.isRollover() || this.model.isPressed()))) {
				Polygon triangle = new Polygon();
				triangle.addPoint(iX + 2, 2);
				triangle.addPoint(iX + 2, height - 4);
				triangle.addPoint(iX + oWidth - 4, 2);
	
				Color hiTop = new Color(255, 255, 255, 128);
				Color hiBottom = new Color(255, 255, 255, 0);
	
				g2.setPaint(new GradientPaint(iX + 7, 5, hiTop, (width - 4)/2, (height - 4)/2, hiBottom));
				g.fillOval(iX+1, 1, oWidth-2, height-2);
			}

			if (value == -1)				// The text will be highligted ink as well
				g.setColor(new Color(Click.getPowerForeground((short)11)));
			else
				g.setColor(new Color(Click.getPowerForeground((short)temp)));
			if (out != null && out.length() > 0)
				g.drawString(out, x, baseline);
			ButtonModel model = getModel();
			if (model.isEnabled()) {
				if (model.isRollover() || model.isPressed()) {
					g.setColor(outlineColor);
					g.drawRect(0, 0, width-1, height-1);
				}
			}
		}
		
		public void paintIconCell(Graphics g) {
			boolean square = false;
			byte temp = power;
			if (temp > PowerAbility.NUMBER_POWER_IDS) {
				temp = (byte)(127 - power);
				square = true;
			}
			if (temp == 12) {
				paintEventCell(g);
				return;
			}
			// Values above NUMBER_ABILITIES draw nothing. Only values from 0 up to that limit draw
			// an icon.
			if (value > PowerAbility.NUMBER_ABILITIES)
				return;
			Graphics2D g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			int width = getWidth(), height = getHeight();
			g.setColor(new Color(Click.getPowerColor((short)temp)));
			if (square)
				g.fillRect(1, 1, width-2, height-2);
			else
				g.fillOval(1, 1, width-2, height-2);
			
			// Draw highlight
			if (this.model.isEnabled() && (this.model.isRollover() || this.model.isPressed())) {
				Polygon triangle = new Polygon();
				triangle.addPoint(2, 2);
				triangle.addPoint(2, height - 4);
				triangle.addPoint(width - 4, 2);
	
				Color hiTop = new Color(255, 255, 255, 128);
				Color hiBottom = new Color(255, 255, 255, 0);
	
				g2.setPaint(new GradientPaint(7, 5, hiTop, (width - 4)/2, (height - 4)/2, hiBottom));
				if (square)
					g.fillRect(1, 1, width-2, height-2);
				else
					g.fillOval(1, 1, width-2, height-2);
			}

			if ((value >= 0) && (value < PowerAbility.NUMBER_ABILITIES)) {
				Icon icon = (Icon)HCCharacter.getAbilityIcon(0, value);
				// A white foreground means a dark background, so the icon is inverted to stay
				// visible.
				if ((Click.getPowerForeground((short)temp) == PDCode.Color.WHITE) && (icon instanceof ImageIcon))
					icon = reverseIcon((ImageIcon)icon);
				if (icon != null) {
					int iX = (width - icon.getIconWidth() + 1)/2,
					iY = (height - icon.getIconHeight() + 1)/2;
					icon.paintIcon(this, g, iX, iY);
				}
			}
			ButtonModel model = getModel();
			if (model.isEnabled()) {
				if (model.isRollover() || model.isPressed()) {
					g.setColor(outlineColor);
					g.drawRect(0, 0, width-1, height-1);
				}
			}
		}
	}
	
	
	/**
	 * Create an image with the color components reversed
	 * Not the most efficient, but our icons are pretty small
	 * @param ImageIcon icon		Passed in an icon to reverse
	 * @return ImageIcon 			The reverse
	 */
	public static ImageIcon reverseIcon(ImageIcon icon) {
		int ht = icon.getIconHeight();
		int wd = icon.getIconWidth();
		BufferedImage img = CMBorder.getBufferedImage(icon.getImage());
		BufferedImage finalImg = new BufferedImage(wd, ht, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < ht; i++) {
			for (int j = 0; j < wd; j++) {
				int rgb = img.getRGB(j, i);
				// Keeps the alpha byte and inverts only the RGB bytes, so transparency survives.
				// For example, 0x80FF0000 becomes 0x8000FFFF.
				int a = (rgb & 0xff000000) | (~rgb & 0x00ffffff);
				finalImg.setRGB(j, i, a);
			}
		}
		
		return new ImageIcon(finalImg);
	}
	
	/**
	 * Used to create a "line" in the grid, ala to add conditional click
	 * or allow editing of existing ones
	 */
	public class LineCell extends StatCell {
		boolean	on,	// Am I in the line mode, or in display mode??
				right;	// Turns out that I can still get pops like this.  Sigh.
		byte	power2,	// Keep track of what I was when clicked
				value2;	
		public LineCell(byte click, byte color, byte style) {
			super((short)0, click, color, style);
			// Line cells drop the popup's mouse listener.
			removeMouseListener(popupWindow);
			on = true;
			right = false;
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent evt) {}
			
				public void mouseReleased(MouseEvent evt) {
					rightPop(evt);
				}
			});
		}
		
		public void turnOn(boolean turn) {
			on = turn;
		}
		
		private void rightPop(MouseEvent evt) {
			if (evt.isPopupTrigger()) {
			}
		}
		
		public void setPower2(byte inPower) {
			power2 = inPower;
		}

		public void setValue2(byte inValue) {
			value2 = inValue;
		}

		// Called when our menu is closed
		public void dataChange() {
			if (on) {	// if our line is on then it does line stuff
				byte newVal = popup.getValue();
				byte newPow = popup.getPower();
				byte oldVal = (right?value2:value);
				byte oldPow = (right?power2:power);
				// The right flag edits the last line, otherwise the first.
				int index = (right?(clickLines.size()-1):0);
				if ((oldVal != newVal) ||
					(oldPow != newPow)) {
					// Giving a color to the cell whose slot equals the line count creates a new
					// line, adds an empty slot for it, and adds a further cell for the next line.
					if ((power == 0) && (newPow != 0) && (value2 == clickColors.size())) {
						// Add another click and room for the line
						clickLines.add((byte)0);
						clickColors.add((byte)0);
						int size = clickLines.size();
						LineCell lc = null;
						if (damageRow.size() <= (lastFullColumn+value2)) {
							damageRow.add(addAndMinus((short)16384, "Set a line",
									lastFullColumn+value2, 3, damStyle));
						}
						lc = ((LineCell)damageRow.get(lastFullColumn+value2));
						setLineClickColor(lc, (byte)(value2 + 1), 
							(byte)((byte)(lastFullColumn+value2)));
							lc.turnOn(true);
						preferredWidth += cellWidth;
						if (numOfClicks >= 12) {
							currentSize();
							setPreferredSize(new Dimension(preferredWidth,
									preferredHeight));
							revalidate();
						}
					}
					value = newVal;
					power = newPow;
					// The edited line is written at slot value2, or appended when value2 lies past
					// the stored lines.
					if (value2 < clickColors.size()) {
						clickLines.set(value2, value);
						clickColors.set(value2, power);
					} else {
						clickLines.add(value);
						clickColors.add(power);
					}
				}
				right = false;
				resetDialBounds();
				getParent().invalidate();
			} else {	// else does basic orientation stuff
				super.dataChange();
			}
		}

		/**
		 * Helper function to create a tooltip appropriate to the cell
		 */
		public JToolTip createToolTip() {
			if (on)
				return new TextTip("Put a line on the dial (i.e. split dials or AEs)");
			else
				return super.createToolTip();
		}
		
		/**
		 * Paint as a line cell when on, otherwise as a stat cell
		 * @param g
		 */
		public void paintComponent(Graphics g) {
			if (on) {
				Graphics2D g2 = (Graphics2D)g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
				paintCharacterCell(g);
			} else
				super.paintComponent(g);
		}
	}
}
