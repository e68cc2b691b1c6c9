package clickmaster;

import com.jalnelor.hc.EventSpecial;
import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.ListOfSetItems;
import com.jalnelor.hc.SetItem;
import com.jalnelor.hc.SpecialPower;
import com.jalnelor.hc.TeamAbility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import ui.CMPopActivator;
import ui.CMPopup;
import ui.CMSpinner;
import ui.ContextPopMenu;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CharacterTable extends JTable implements CMPopActivator
{
ContextPopMenu popMenu;
private HCSet baseSet;
private SetItem tipItem;
private SetItem addItem;
private MasterInterface mi;


public CharacterTable(MasterInterface master)
{
	mi = master;
	popMenu = new ContextPopMenu(mi, this);
	addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent evt)	{ columnPop(evt); }
		public void mouseReleased(MouseEvent evt)	{ columnPop(evt); }
	} );
	addFocusListener(new FocusAdapter() {
		public void focusLost(FocusEvent evt)		{ leavingTable(evt); }
	} );
}	// END of constructor.


public void setBaseSet(HCSet set)
{
	baseSet = set;
}


public void setDefaultSorter()
{
	TableRowSorter sorter = new TableRowSorter(getModel());
	setRowSorter(sorter);
}

	// CMPopActivator methods.

public JComponent getComponent() { return this; }
public CMPopup getPopup() { return popMenu.getPopup(); }
public void dataChange()
{
	refreshTable();
}
public void setData(Object data)
{
}
public Object getData()
{
	return addItem;
}


	// Override method of JTable.

public String getToolTipText(MouseEvent evt)
{
		java.awt.Point p = evt.getPoint();
		int rowIndex = rowAtPoint(p);
		
	// An empty string here means no tooltip is shown over the empty area below the last row.
	if (rowIndex == -1) return "";
	else {
		// The hovered item is stored so that createToolTip, which Swing calls after
		// getToolTipText, can build the tip for that row. The returned row number only has to
		// change between rows so that Swing replaces the tooltip.
		tipItem = ((CharacterTableModel) getModel()).getRowItem(convertRowIndexToModel(rowIndex));
		return Integer.toString(rowIndex);
		}	// END if/else none selected.
}	// END getToolTipText() method.

public JToolTip createToolTip()
{
	return SetItemToolTip.getTip(tipItem);
}


public void refreshTable()
{
	((CharacterTableModel) getModel()).fireTableDataChanged();
	revalidate();
	repaint();
}


public void setModel(CharacterTableModel model)
{
super.setModel(model);

// The sorter is rebuilt for every new model, because a TableRowSorter stays bound to the model it
// was created with.
setDefaultSorter();

// Setup columns according to current view.
TableColumnModel tModel = model.getColumns();
for (int i=0; i < tModel.getColumnCount(); i++) {
	TableColumn column = tModel.getColumn(i);
	setupColumn(column, i);
	}

// The model supplies its own column model, which replaces the one JTable built, so only the
// columns the model lists as active are shown.
setColumnModel(tModel);
}


public void tableChanged(TableModelEvent e)
{
super.tableChanged(e);

// an update can change how many rows the filter lets through, so the size is worked out again
revalidate();
repaint();
}


	////////////////////////////////
	// COLUMN MENU GUI.
	////////////////////////////////

private class ColumnMenuItem extends JCheckBoxMenuItem
{
int id;
String name;
int index;

public ColumnMenuItem(String inName, boolean selected, int inID)
{
super(inName, selected);

name = inName;
id = inID;
}
}

private void columnsChanged(ItemEvent evt)
{
ColumnMenuItem mi = (ColumnMenuItem) evt.getSource();
CharacterTableModel model = (CharacterTableModel) getModel();
TableColumnModel cm = getColumnModel();

	// Check type of change (add or remove).
if (mi.isSelected() == false) {
	// Remove a column.
	TableColumn column = null;
	for (int i=0; i < cm.getColumnCount(); i++) {
		column = cm.getColumn(i);
		// The loop leaves column pointing at the last column when no identifier matches, so the
		// else branch below can remove an unrelated column; column stays null only when the column
		// model is empty.
		if (((Integer) column.getIdentifier()).intValue() == mi.id) break;
		}
	if (column != null) {
		// The model is told to hide the column before the view drops it, so the model's column
		// count is already reduced when the table reacts to the removal.
		model.hideColumn(mi.id);
		removeColumn(column);
		}
	} else {
		// Add a column and set col widths.
	int index = model.getColumnCount();
	TableColumn column = new TableColumn();
	column.setHeaderValue(model.columnName(mi.id));
	column.setIdentifier(mi.id);
	column.setModelIndex(index);
	model.addColumn(mi.id);
	// setupColumn runs before addColumn so the renderer, editor and widths are in place by the
	// time the table first lays out and paints the column.
	setupColumn(column, index);
	addColumn(column);
	}
}	// END columnsChanged() method.


public void setupColumn(TableColumn column, int colIndex)
{
column.setHeaderRenderer(new CMHeaderRenderer((String) column.getHeaderValue()));
TableCellRenderer hdrRenderer = column.getHeaderRenderer();

	// Figure out width for column header.
Component comp = hdrRenderer.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, 0, 0);
comp.setFont(getFont());
Object testData = null;
int hdrWidth = comp.getPreferredSize().width;

	// Check data for column.
CharacterTableModel model = (CharacterTableModel) getModel();
// Editability is probed on row 0, which assumes every row in a column is either editable or not.
boolean editable = model.isCellEditable(0, colIndex);
boolean setMax = false;
int max = Short.MAX_VALUE;

	// Set custom component rendering according to column and/or sizes.
int colId = ((Integer) column.getIdentifier()).intValue();
switch (colId) {
	case 0: {
		testData = null;
		column.setCellRenderer(new SetCellRenderer());
		break;
		}

	case 1: {
		testData = "AVID-008";
		column.setCellRenderer(new IDCellRenderer());
		setMax = true;
		break;
		}

	case 2: {
		testData = "OOOOOOOOOOOO";
		column.setCellRenderer(new NameCellRenderer());
		break;
		}

	// Column 4 only caps the spinner maximum at 5 and then shares the number handling of columns
	// 3, 5, 8, 9 and 10, where max stays at Short.MAX_VALUE.
	case 4: {
		max = 5;
		// Deliberate fall through to next case.
		}

	case 3:
	case 5:
	case 8:
	case 9:
	case 10: {
		// 99 is a two-digit sample value, used only to measure the preferred width of the number
		// cell.
		testData = Integer.valueOf(99);
		if (editable) {
			column.setCellEditor(new CMNumberCellEditor(max));
			column.setCellRenderer(new CMNumberCellRenderer());
			CMNumberCellRenderer editor = ((CMNumberCellRenderer) column.getCellRenderer());
			// Row height follows the spinner's preferred height plus 1, so the editor fits within
			// a row. This call changes the height of every row in the table, not just this column.
			setRowHeight(editor.getPreferredSize().height + 1);
			} else column.setCellRenderer(new GenericCellRenderer(false));
		break;
		}

	case 6: {
		testData = Integer.valueOf(1);
		column.setCellRenderer(new TACellRenderer());
		setMax = true;
		break;
		}

	case 7: {
		testData = Integer.valueOf(9999);
		column.setCellRenderer(new CostCellRenderer());
		setMax = true;
		break;
		}

	} // END switch(column id).

// Each case sets a sample value so width is measured on typical content rather than on real rows.
// Column 0 passes null and relies on SetCellRenderer's fixed "MnM" width.
comp = column.getCellRenderer().getTableCellRendererComponent(this, testData, false, false, 0, colIndex);
int cellWidth = comp.getPreferredSize().width;

column.setPreferredWidth(Math.max(hdrWidth, cellWidth));

// Only the ID, TA and cost columns get a maximum width; the other columns can stretch without
// limit.
if (setMax) {
	cellWidth = comp.getMaximumSize().width;
	column.setMaxWidth(Math.max(hdrWidth, cellWidth));
	}
}	// END setupColumn() method.


private void columnPop(MouseEvent evt)
{
if (mi == null) return;

// Both press and release are routed here, since the platform decides which of the two is the popup
// trigger.
if (evt.isPopupTrigger() == true) {
	java.awt.Point p = evt.getPoint();
	int rowIndex = rowAtPoint(p);
	// rowAtPoint returns -1 when the click is below the last row; the menu then has no item.
	if (rowIndex == -1) addItem = null;
	else addItem = ((CharacterTableModel) getModel()).getRowItem(convertRowIndexToModel(rowIndex));

	ListOfSetItems list = new ListOfSetItems();
	CharacterTableModel model = (CharacterTableModel) getModel();
	int[] rows = getSelectedRows();
	// Selected rows are view indices and must be converted to model indices, because the row
	// sorter may have reordered the rows.
	for (int i=0; i < rows.length; i++) list.add(model.getRowItem(Integer.valueOf(convertRowIndexToModel(rows[i]))));

	popMenu.setData(baseSet, addItem, list);
	popMenu.add(new JSeparator());

	// One checkbox item is built for each of the 11 column ids, 0 to 10. Each one is added to
	// popMenu again on every popup trigger, after the separator.
	for (int i=0; i < 11; i++) {
		ColumnMenuItem ci = new ColumnMenuItem(model.columnName(i), model.columnActive(i), i);
		ci.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt)	{ columnsChanged(evt); }
			} );
		popMenu.add(ci);
		}	// END for(#columns).
	popMenu.show(evt.getComponent(), evt.getX(), evt.getY());
	} // END if(popup trigger).
}


private void leavingTable(FocusEvent evt)
{
	// Drop any active editor on leaving; focus passing into the editor itself stays in the table.
if (!isAncestorOf(evt.getOppositeComponent())) removeEditor();
}


	////////////////////////////////
	// CELL EDITORS / RENDERERS.
	////////////////////////////////


	// Class just uses a CMSpinner as the table cell renderer.
private class CMNumberCellRenderer extends CMSpinner implements TableCellRenderer
{
public CMNumberCellRenderer()
{
super();
}

public Component getTableCellRendererComponent(JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int column)
{
	setFont(table.getFont());
	if (isSelected) {
		getEditor().setOpaque(true);													// NEED?
		getEditor().setBackground(table.getSelectionBackground());
		getEditor().setForeground(table.getSelectionForeground());
		} else {
			getEditor().setOpaque(false);												// NEED?
			getEditor().setForeground(table.getForeground());
			}
	// A null or non-numeric value falls back to 99 so the spinner always receives a Number.
	if ((val == null) || ((val instanceof Number) == false)) val = Integer.valueOf(99);
	setValue(val);
	return this;
}	// END getTableCellRendererComponent() method.
}



	// Generic cell renderer for non-editable table cells.
private class GenericCellRenderer extends JComponent implements TableCellRenderer
{
SetItem theItem;
String output;	// Really just holds string for putting text into table.
boolean selected;
boolean focus;
boolean string;
int x;

public GenericCellRenderer()
{
this(false);
setOpaque(false);
}

public GenericCellRenderer(boolean inString)
{
string = inString;
// x is the left inset for left-aligned text. NameCellRenderer raises it to clear its rank block.
x = 1;	// Small offset from left table edge.
}

public Component getTableCellRendererComponent(JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int column)
{
	// Determine SetItem to render.
if ((table == null) || (table.getModel() == null) || (table.getModel().getRowCount() <= 0))
	theItem = null;
	else theItem = ((CharacterTableModel) table.getModel()).getRowItem(convertRowIndexToModel(row));

	// Use value (if not handled by custom getMaximumSize() or getPreferredSize() methods.) 
if (string == true) output = (String) val;
	else {
		if (val != null) output = val.toString();
		}

selected = isSelected;
focus = hasFocus;

	// Figure fonts, colors.
setFont(table.getFont());
if (isSelected) {
	setBackground(table.getSelectionBackground());
	setForeground(table.getSelectionForeground());
	} else {
		// Do NOT set a background.
		setForeground(table.getForeground());
		}	// END if/else selected.

return this;
}	// END getTableCellRendererComponent() method.


public Dimension getMaximumSize()
{
FontMetrics metrics = getFontMetrics(getFont());
int height = metrics.getHeight();
int width = metrics.stringWidth(output);

// The maximum size allows 20 px of slack beyond the text and twice the line height.
return new Dimension(width + 20, 2 * height);
}


public Dimension getPreferredSize()
{
FontMetrics metrics = getFontMetrics(getFont());
int height = metrics.getHeight();
int width = metrics.stringWidth(output);

return new Dimension(width, height);
}


public void paint(Graphics g)
{
Graphics2D g2 = (Graphics2D) g;
g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

// Rows without an item paint nothing at all, not even the selection fill.
if (theItem == null) return;

Rectangle clip = g.getClipBounds();
Dimension dim = getSize();
Point loc = getLocation();
Rectangle rect = new Rectangle(clip.x, clip.y, dim.width, dim.height);

	// Draw box for selected item.
g.setColor(getBackground());
// The background is filled only when selected, so unselected cells show the table behind them.
if (selected == true) g.fillRect(rect.x, rect.y, rect.width, rect.height);

	// Draw text.
g.setColor(getForeground());
drawRest(g);

}	// END paint() method.


protected void drawRest(Graphics g)
{
Rectangle clip = g.getClipBounds();
Dimension dim = getSize();
Rectangle rect = new Rectangle(clip.x, clip.y, dim.width, dim.height);

	// Draw rest of item over background.
FontMetrics metrics = getFontMetrics(getFont());
int baseline = metrics.getAscent();
int height = metrics.getHeight();

	g.setColor(getForeground());
int y = (rect.height - height) / 2;
if (string == true) {
	g.drawString(output, x, y + baseline);
	} else {
		int width = metrics.stringWidth(output);
		// Non-string values are right-aligned with a 1 px margin.
		g.drawString(output, rect.width - width - 1, y + baseline);
		}
}	// END drawRest() method.

}





	// Extension of GenericCellRenderer for Cost Column.
private class CostCellRenderer extends GenericCellRenderer
{
public CostCellRenderer()
{
super(false);
}

public Component getTableCellRendererComponent(JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int column)
{
	// Use normal handling first.
Component ret = super.getTableCellRendererComponent(table, val, isSelected, hasFocus, row, column);
	// Check particular values.
try {
	if (output != null) {
		int number = Integer.parseInt(output);
		// For characters and event specials, a cost of zero or less is shown as "-". Text that is
		// not a number is left unchanged.
		if ((number <= 0) && ((theItem instanceof HCCharacter) || (theItem instanceof EventSpecial))) output = "-";
		}
	} catch (NumberFormatException e) { }

return ret;
}	// END getTableCellRendererComponent() method.
}




	// Extension of GenericCellRenderer for Name column, to show card rank block accent.
private class NameCellRenderer extends GenericCellRenderer
{
Color tabColor;	// Color of card rank accent in front of name.

public NameCellRenderer()
{
super(true);	// Use String for display.
}

public Component getTableCellRendererComponent(JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int column)
{
	// Determine SetItem to render.
if ((table == null) || (table.getModel() == null) || (table.getModel().getRowCount() <= 0))
	theItem = null;
	else theItem = ((CharacterTableModel) table.getModel()).getRowItem(convertRowIndexToModel(row));

	// Use value (if not handled by custom getMaximumSize() or getPreferredSize() methods.) 
if (string == true) output = (String) val;
	else output = ((Number) val).toString();

selected = isSelected;
focus = hasFocus;

	// Figure fonts, colors.
setFont(table.getFont());
if (isSelected) {
	setBackground(table.getSelectionBackground());
	setForeground(table.getSelectionForeground());
	} else {
		// Do NOT set a background color.
		if ((theItem != null) && (theItem.has() == false)) setForeground(new Color(0xFF, 0x33, 0x33));
			else setForeground(table.getForeground());
		}	// END if/else selected.

return this;
}	// END getTableCellRendererComponent() method.


public void paint(Graphics g)
{
// Draw card rank color. (Drawn by paint(), not by drawRest(), beneath the text.)
g.setColor(Color.BLACK);
// The rank block is drawn before super.paint, so the name text is painted over it.
g.drawRect(1, 1, 4, getHeight() - 3);
// When there is no item, the fill keeps the black used for the outline.
if (theItem != null) g.setColor(new Color(SetItem.RankColor(theItem.getRank())));
g.fillRect(2, 2, 3, getHeight() - 4);

// Shift text to account for card rank block accent.
x = 7;
	// Call normal paint(), which uses over-ridden x-coord and draws text over rank block.
super.paint(g);
}	// END paint() method.

}






	// Extension of GenericCellRenderer for ID column, to show rarity background colors.
private class IDCellRenderer extends GenericCellRenderer
{
Color tabColor;	// Color of card ID background.

public IDCellRenderer()
{
super(true);	// Use String for display.
}

public Component getTableCellRendererComponent(JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int column)
{
	// Determine SetItem to render.
if ((val instanceof SetItem)  == true) {
	theItem = (SetItem) val;
	tabColor = new Color(SetItem.RarityColor(theItem.getRarity()));
	} else theItem = null;
if ((val != null) && (val instanceof String)) output = (String) val;
	else {
		if ((val != null) && (theItem != null)) output = theItem.getFullIDString(false);
			else output = "";
		}

selected = isSelected;
focus = hasFocus;

	// Figure fonts, colors.
setFont(table.getFont());
if (isSelected) {
	setBackground(table.getSelectionBackground());
	setForeground(table.getSelectionForeground());
	} else {
		// Do NOT set a background color.
		setForeground(table.getForeground());
		}	// END if/else selected.

return this;
}	// END getTableCellRendererComponent() method.


public void paint(Graphics g)
{
// Draw rounded rect colored bg, following text size; skipped for rank 9 and set 49.
if ((theItem == null) || (theItem.getRank() == 9) || (theItem.getSetNumber() == 49)) return;

Graphics2D g2 = (Graphics2D) g;
g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
g.setColor(tabColor);

FontMetrics metrics = getFontMetrics(getFont());
Dimension dim = getSize();
int ht = metrics.getHeight();
int y = (dim.height - ht) / 2;	// Vertical center.
// The pill is half a line height wider than the text. It starts at -ht, so its left rounded end is
// clipped off.
int wd = ht * 3/2;
// IDs shorter than 4 characters are padded to the width of "000", so short IDs get a uniform pill.
if ((output == null) || (output.length() < 4)) wd += metrics.stringWidth("000");
	else wd += metrics.stringWidth(output);
g.fillRoundRect(-ht, y, wd, ht, ht, ht);
// Call normal paint(), which draws text over bg.
super.paint(g);

}	// END paint() method.

}	// END IDCellRenderer class.






	// Extension of GenericCellRenderer for TA column.
private class TACellRenderer extends GenericCellRenderer
{
public Dimension getPreferredSize()
{
// Sizes are based on the icon of team ability 1, with room for two icons side by side.
Icon icon = (Icon) HeroclixManager.getTAs().getTA((short) 1).getIcon();

return new Dimension(icon.getIconWidth() * 2, icon.getIconHeight());
}


public Dimension getMaximumSize()
{
Icon icon =  (Icon) HeroclixManager.getTAs().getTA((short) 1).getLargeIcon();

return new Dimension(icon.getIconWidth() * 2, icon.getIconHeight());
}


protected void drawRest(Graphics g)
{
	// Draw icon for TA.
if ((theItem == null) || ((theItem instanceof HCCharacter) == false)) return;

HCCharacter character = (HCCharacter) theItem;
TeamAbility ta = character.getTA();
if (ta == null) return;
Icon icon =  (Icon) character.getTA().getIcon();
if (icon == null) return;
int iconTop = (getHeight() - icon.getIconHeight()) / 2;
icon.paintIcon(this, g, 0, iconTop);
int x = icon.getIconWidth();

	// Draw icon for TA traits (if any).
long[] data = character.getTraitRaw();
if (data == null) return;
SpecialPower trait = new SpecialPower(data);
int numTAs = trait.numOfTeams();
int lastID = ta.getID();
// A trait icon is drawn only when its team differs from the one drawn just before it, so
// consecutive duplicates, including a repeat of the main team, are skipped.
for (int i=0; i < numTAs; i++) {
	TeamAbility taX = HeroclixManager.getTAs().getTA(trait.getTeamID(i));
	if (lastID != taX.getID()) {
		lastID = taX.getID();
		icon =  (Icon) taX.getIcon();
		icon.paintIcon(this, g, x, iconTop);
		x += icon.getIconWidth();
		} 
	} // END for(each TA icon).
}	// END drawRest() method.

}



	// Extension of GenericCellRenderer for Set column.
private class SetCellRenderer extends GenericCellRenderer implements TableCellRenderer
{
HCSet set;

public SetCellRenderer()
{
super();
}

public Component getTableCellRendererComponent(JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int column)
{
	// Determine HCSet to render.
if ((table == null) || (table.getModel() == null) || (table.getModel().getRowCount() <= row)) {
	theItem = null;
	set = (HCSet) val;
	} else {
		theItem = ((CharacterTableModel) table.getModel()).getRowItem(convertRowIndexToModel(row));
		set = theItem.getSet();
		}

selected = isSelected;
focus = hasFocus;

	// Figure fonts, colors.
setFont(table.getFont());
if (isSelected) {
	setBackground(table.getSelectionBackground());
	if ((set != null) && (set.isLegal() == false)) setForeground(Color.LIGHT_GRAY);
		else setForeground(table.getSelectionForeground());
	} else {
		setBackground(table.getBackground());
		if ((set != null) && (set.isLegal() == false)) setForeground(Color.DARK_GRAY);
			else setForeground(table.getForeground());
		}	// END if/else selected.

return this;
}	// END getTableCellRendererComponent() method.


public Dimension getPreferredSize()
{
FontMetrics metrics = getFontMetrics(getFont());
int height = metrics.getHeight();
int width = metrics.stringWidth("MnM");

return new Dimension(width, height);
}


protected void drawRest(Graphics g)
{
if (theItem == null) return;		// NEED?

Rectangle clip = g.getClipBounds();
Dimension dim = getSize();
Point loc = getLocation();
Rectangle rect = new Rectangle(clip.x, clip.y, dim.width, dim.height);

	// Draw rest of text over all background.
FontMetrics metrics = getFontMetrics(getFont());
int baseline = metrics.getAscent();
int height = metrics.getHeight();

	// If room, draw full name, else only set abbrv.
String display;
Icon icon = null;
// If the cell is wider than the word "Marvelous", the full set name is shown. Otherwise the
// abbreviation is used, and the set's icon replaces the text when the set has one.
if (metrics.stringWidth("Marvelous") < rect.width) display = set.toString();
	else {
		display = set.getSetAbbrv();
		icon  =  (Icon) set.getIcon();
		
		}

	if (icon == null) {
		g.setColor(getForeground());
		int y = (rect.height - height) / 2;
		g.drawString(display, 1, y + baseline);
		} else {
			int y = (rect.height - icon.getIconHeight()) / 2;
			icon.paintIcon(this, g, 0, y);
			}
}	// END drawRest() method.

}

}
