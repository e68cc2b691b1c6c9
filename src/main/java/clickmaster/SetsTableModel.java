/*
 * Adapts the sets held by the shared SetManager to a Swing table with eight fixed columns. Rows 0
 * to getSize()-1 map to manager.getSet(row), and one extra final row maps to manager.getSet(-1),
 * so every lookup repeats the same row-to-set test. getValueAt, setValueAt, getColumnClass and
 * getColumnName all switch on the same column constants, so the types they use must agree. Sets
 * are written through HCSet.saveAll, and saving a single row first copies its characters' current
 * ratings.
 */
package clickmaster;

import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.SetManager;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class SetsTableModel extends AbstractTableModel 
{
    // column numbers
    public static final int NUMBER = 0;
    public static final int NAME = 1;
    public static final int UNIVERSE = 2;
    public static final int LEGAL = 3;
    public static final int RELEASE = 4;
    public static final int VERSION = 5;
    public static final int SPECIAL = 6;
    public static final int TRAITS = 7;

    /**
     * Taken once when the model is built; every row lookup and the row count read from it.
     */
    SetManager manager = HeroclixManager.getSetManager();
    
    /**
     * Saves each set by index, then the set reached with -1 that backs the extra last row; null
     * sets are skipped. Unlike save(int), it does not copy ratings first.
     */
    public void saveAll()
    {
        for (int i = 0; i < manager.getSize(); i++)
        {
            HCSet set = manager.getSet(i);
            
            if (set != null)
                set.saveAll();
        }
        
        HCSet set = manager.getSet(-1);
        
        if (set != null)
            set.saveAll();
    }
    
    /**
     * Rows at or past the manager's size resolve to the extra set, so with 5 sets, row 5 and any
     * larger row both save getSet(-1).
     */
    public void save(int row)
    {
    	HCSet set = null;
    	
        if (row < manager.getSize())
            set = manager.getSet(row);
        else
            set = manager.getSet(-1);
        
        // make sure ratings are saved
        ratingsSet(set);
        set.saveAll();
    }
    
    /**
     * Same row mapping as save and getValueAt; when row equals getSize(), callers get the set
     * behind the extra row.
     */
    public HCSet getSetAtRow(int row)
    {
        HCSet set = null;
        
        if (row < manager.getSize())
            set = manager.getSet(row);
        else
            set = manager.getSet(-1);
        
        return set;
    }
    
    /**
     * Sets each character's original rating to its current rating(), so the two match when saveAll
     * runs.
     */
    private void ratingsSet(HCSet set)
    {
    	int num = set.getNumCharacters();
    	// go through all characters in set
    	for (short i = 0; i < num; i++)
    	{
    		HCCharacter ch = set.getCharacter(i);

    		ch.setOriginalRating(ch.rating());
    	}
    }
    
    /**
     * One more than the number of sets, for the extra row that getSet(-1) fills.
     */
    public int getRowCount()
    {
        return manager.getSize() + 1;
    }

    // return the actual object to try and edit
    public Object getValueAt(int row, int column)
    {
        HCSet set = null;
        
        // handle the invisible row
        if (row < manager.getSize())
            set = manager.getSet(row);
        else
            set = manager.getSet(-1);
        
        // Returned values are boxed to the types getColumnClass names, such as Short for NUMBER
        // and Boolean for LEGAL, so the table picks matching renderers and editors; an unknown
        // column falls through to null.
        switch (column)
        {
            case NUMBER:
                return set.getSetNumber();

            case NAME:
                return set.toString();
             
            case UNIVERSE:
                return set.getUniverse();
             
            case LEGAL:
                return set.isLegal();
             
            case RELEASE:
                return set.getReleaseDate();
             
            case VERSION:
                return set.getVersion();
             
            case SPECIAL:
                return set.hasSpecialPowers();
             
            case TRAITS:
                return set.hasTraits();
                
        }
        
        return null;
    }

    @Override
    public void setValueAt(Object val, int row, int column)
    {
        HCSet set = null;
        
        // handle the invisible row
        if (row < manager.getSize())
            set = manager.getSet(row);
        else
            set = manager.getSet(-1);
        
        // Each cast must match getColumnClass, since the table's editors hand back values of that
        // type; a value of another type throws ClassCastException. VERSION has no case because
        // isCellEditable never lets it be edited.
        switch (column)
        {
            case NUMBER:
                set.setSetNumber((Short) val);
                break;

            case NAME:
                set.setName((String) val);
                break;
             
            case UNIVERSE:
                set.setUniverse((Byte) val);
                break;
             
            case LEGAL:
                set.setLegal((Boolean) val);
                break;
             
            case RELEASE:
                set.setReleaseDate((Date) val);
                break;
             
            case SPECIAL:
                set.setSpecialPowers((Boolean) val);
                break;
                    
            case TRAITS:
                set.setTraits((Boolean) val);
                break;
        }
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        // Columns outside 0 to 7 fall back to String.
        switch (column)
        {
            case NUMBER:
                return Short.class;
                
            case NAME:
                return String.class;
             
            case UNIVERSE:
                return Byte.class;
             
            case LEGAL:
                return Boolean.class;
             
            case RELEASE:
                return Date.class;
             
            case VERSION:
                return Short.class;
             
            case SPECIAL:
                return Boolean.class;
                    
            case TRAITS:
                return Boolean.class;
        }
        
        return String.class;
    }
    
    @Override
    public int getColumnCount()
    {
        // Matches the eight column constants NUMBER to TRAITS.
        return 8;
    }

    @Override
    public String getColumnName(int col)
    {
        // Header text; any unknown column gets an empty name.
        switch (col)
        {
            case NUMBER:
                return "Set Number";
            
            case NAME:
                return "Name";
                
            case UNIVERSE:
                return "Universe";
                
            case LEGAL:
                return "Legal";
                
            case RELEASE:
                return "Release Date";
                
            case VERSION:
                return "DB Version";
                
            case SPECIAL:
                return "Has SPs";
             
            case TRAITS:
                return "Has Traits";
        }

        return "";
    }

    @Override
    public boolean isCellEditable(int row, int column)
    { 
        // Only the DB Version column is read-only, in every row including the extra one.
        if (column == VERSION)
        	return false;
        else
        	return true;  
    }
}
