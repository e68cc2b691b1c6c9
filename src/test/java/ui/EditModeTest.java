/*
 * Starts the program once with the e7538 argument and shares its view with EditorTest, so the
 * menuAt and reload helpers work on this run. The test sets a rating, reads it through a new table
 * model, opens the editor from the popup menu, saves a new value and reloads the set from disk.
 */
package ui;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import clickmaster.CharacterTableModel;
import clickmaster.GenderPanel;
import clickmaster.TestData;

import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.SetItem;

/**
 * Edit mode (the e7538 argument): the internal rating is shown and edited, and the gender search
 * gains its unset button.
 */
public class EditModeTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestData.fresh();
		EditorTest.view = TestData.start("e7538");
		TestData.closeDialog();
	}

	@Test
	public void internalRatingShownEditedAndSaved() throws Exception
	{
		final ContextPopMenu menu = EditorTest.menuAt("ss1", "003");
		// All steps run in one event-thread call; an assertion failing inside it reaches the test
		// wrapped in the ExecutionException from TestData.onEdt.
		int shown = TestData.onEdt(new Callable<Integer>()
		{
			public Integer call()
			{
				SetItem item = HeroclixManager.getSetManager().getSetByAbbr("ss1").getCharacterbyID("003");
				// After rating 1 is set, the test expects 3 both in the model's RATING column and
				// in the editor.
				item.setRating((byte) 1);
				CharacterTableModel model = new CharacterTableModel(HeroclixManager.getSetManager().getSetByAbbr("ss1"));
				int column = 0;
				while (model.getColumnId(column) != CharacterTableModel.RATING)
					column++;
				int row = 0;
				while (model.getRowItem(row) != item)
					row++;
				int shown = ((Number) model.getValueAt(row, column)).intValue();
				TestData.press(menu, "Edit");
				CharacterEditor ed = (CharacterEditor) menu.getPopup();
				assertEquals(3, ed.rating.rating);
				ed.rating.ratingList.setSelectedValue((byte) 5, false);
				ed.save.doClick();
				return shown;
			}
		});
		assertEquals(3, shown);
		SetItem saved = EditorTest.reload("ss1").getCharacterbyID("003");
		// The value picked in the editor survives a save and a reload from disk.
		assertEquals(5, saved.internalRating());
		// title, unset, male, female, neuter, alignment title and clicker
		assertEquals(7, TestData.onEdt(new Callable<Integer>()
		{
			public Integer call()
			{
				return new GenderPanel().getComponentCount();
			}
		}).intValue());
	}
}
