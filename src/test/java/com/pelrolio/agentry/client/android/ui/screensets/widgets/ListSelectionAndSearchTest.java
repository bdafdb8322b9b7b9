package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.pelrolio.agentry.client.android.App;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;

import corestandin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The list selection and list search widgets of the Parts module pick a record for a field. */
@RunWith(RobolectricTestRunner.class)
public class ListSelectionAndSearchTest {

	/** Opens the Parts module and the tab at the position; returns the screen's widgets. */
	static ViewGroup partsTab(int tab) {
		Device device = App.openModule(4);
		TabbedScreenSetActivity set = device.runUntilShown(TabbedScreenSetActivity.class);
		device.runUntil(() -> ReflectionHelpers.getField(set, "_activeScreen") != null);
		set.getTopToolbar().selectTabAt(tab);
		return (ViewGroup) ((DetailScreen) ReflectionHelpers.getField(set, "_activeScreen")).getView();
	}

	static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			V found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void priorityAndPartArePickedFromTheirLists() {
		ViewGroup screen = partsTab(0);
		ListSelectionWidget priority = (ListSelectionWidget) screen.getChildAt(0);
		Spinner spinner = find(priority, Spinner.class);
		assertEquals(5, spinner.getAdapter().getCount()); // no selection, the special value, High, Medium, Low
		priority.performClickActions();
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 3, spinner.getAdapter().getItemId(3));
		assertEquals(1, priority._modelController.getSelectedPosition());
		assertEquals("2", priority._modelController.getDisplayText());
		priority.performClickActions();
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, spinner.getAdapter().getItemId(1));
		assertTrue(priority._modelController.isSpecialValue());
		assertEquals(-1, priority._modelController.getSelectedPosition());

		ListSearchWidget part = (ListSearchWidget) screen.getChildAt(1);
		part.getSelectedText().performClick();
		part.getSearchField().setText("PUMP");
		assertEquals(0, part._modelController.getFilterType());
		assertEquals(0, part.getListView().getAdapter().getCount()); // no number contains it
		Spinner types = part.getDialog()._top.findViewById(R.id.list_search_filter_type_spinner);
		types.getOnItemSelectedListener().onItemSelected(types, null, 1, 1); // search the names
		assertEquals(1, part.getListView().getAdapter().getCount());
		part.getListView().performItemClick(null, 0, 0);
		part.getDialog()._top.findViewById(R.id.list_search_done).performClick();
		assertEquals("P-100", part._modelController.getDisplayText());
		// after a search, Done takes the row picked among the rows found, or none when the value's row is not among them
		assertEquals("P-120", search(part, "valve", 0));
		assertEquals("", search(part, "bear", -1));
		assertEquals("P-310", search(part, "bear", 0));
		assertEquals("", search(part, "zz", -1));
	}

	/** Opens the part's pop-up, types the search, taps the row (unless -1) and Done; returns the part kept. */
	static String search(ListSearchWidget part, String text, int row) {
		part.getSelectedText().performClick();
		part.getSearchField().setText(text);
		if (row >= 0)
			part.getListView().performItemClick(null, row, row);
		part.getDialog()._top.findViewById(R.id.list_search_done).performClick();
		return part._modelController.getDisplayText();
	}
}
