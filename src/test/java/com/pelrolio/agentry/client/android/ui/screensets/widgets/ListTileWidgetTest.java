package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.App;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.core.FilterOperatorType;
import com.pelrolio.agentry.core.FilterParameters;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListTileWidgetModelController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The list tile widget, laid out: rows as tiles in sections with an index bar, tapped as a finger does; sort, filter, search, scan filter, inline edit. */
@RunWith(RobolectricTestRunner.class)
public class ListTileWidgetTest {

	ListTileWidget list;

	/** Opens the Parts module's Stock tab; time passes, so the screen is laid out. */
	void open() {
		list = (ListTileWidget) ListSelectionAndSearchTest.partsTab(1).getChildAt(0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** The parts the rows on the screen show, in order. */
	String[] rows() {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		String[] rows = new String[list._list.getChildCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = ((TextView) App.find(list._list.getChildAt(i), MultiLineTextDisplayWidget.class).findViewById(1)).getText().toString();
		return rows;
	}

	/** A finger touches the tile of the row that shows the part (below a section title), holds it and lifts; time passes. */
	void touch(String part, long holdMs) {
		View row = list._list.getChildAt(Arrays.asList(rows()).indexOf(part));
		float x = row.getWidth() - 10, y = row.getBottom() - 10; // on the value
		long down = SystemClock.uptimeMillis();
		list._list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
		list._list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** In the sort dialog, taps the button of the text, then OK or Cancel. */
	void sort(String button, int close) {
		list.findViewById(R.id.list_tile_sort_button).performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Dialog dialog = ShadowDialog.getLatestDialog();
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		dialog.findViewById(close).performClick();
	}

	@Test
	public void partsShowAsTilesInSectionsThatATapSelectsAndThatFilterAndSearch() {
		open();
		ListTileWidgetModelController mc = list._modelController;
		// sections by category, each with its index letter; rows in record order within a section; each tile shows its part
		assertTrue(list._list.getHeight() > 100);
		assertArrayEquals(new String[] {"Bearing", "Gasket", "Pump seal", "Valve"}, rows());
		assertArrayEquals(new Object[] {"Bearings", "Seals", "Valves"}, list._adapter.getSections());
		assertEquals(3, list._adapter.getPositionForSection(2));
		assertEquals("S", mc.displayLabelForSectionIndex(1));
		assertNotNull(ReflectionHelpers.getField(list._list, "_indexBar"));
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888))); // with its index bar

		// a tapped tile is the selection; a second tap selects another row
		touch("Gasket", 50);
		touch("Valve", 50);
		assertEquals("P-120", mc.getDisplayText());
		assertEquals(3, mc.getSelectedPosition());

		// filters: equals, between two of the field's values (in number order), contains; a filter hides the add-filter button
		assertArrayEquals(new String[] {"2", "4", "7", "12"}, mc.getDisplayStringsForUniqueFilterValues(1));
		mc.applyFilter(new FilterParameters[] {new FilterParameters(0, FilterOperatorType.FilterOperatorEquals, 1, -1)});
		assertArrayEquals(new String[] {"Gasket", "Pump seal"}, rows());
		assertEquals(View.GONE, list.findViewById(R.id.list_tile_add_filter_button).getVisibility());
		mc.applyFilter(new FilterParameters[] {new FilterParameters(1, FilterOperatorType.FilterOperatorBetween, 2, 1)});
		assertArrayEquals(new String[] {"Pump seal", "Valve"}, rows());
		mc.applyFilter(new FilterParameters[] {new FilterParameters(0, FilterOperatorType.FilterOperatorContains, "AR"),
				new FilterParameters(1, FilterOperatorType.FilterOperatorBetween, 0, 2)});
		assertArrayEquals(new String[] {"Bearing"}, rows());
		mc.clearFilter();
		assertFalse(mc.isFiltered());
		assertEquals(View.VISIBLE, list.findViewById(R.id.list_tile_add_filter_button).getVisibility());

		// search (its check box): the rows with a column containing the text, no sections meanwhile; a found tile tapped is selected
		list._searchButton.performClick();
		list._searchField.setText("p-1");
		assertArrayEquals(new String[] {"Pump seal", "Valve"}, rows());
		assertFalse(list._showSectionTitles);
		assertNull(ReflectionHelpers.getField(list._list, "_indexBar"));
		touch("Pump seal", 50);
		assertEquals("P-100", mc.getDisplayText());
		list._searchButton.performClick(); // closed: the sections are back; the next tap selects
		assertTrue(list._showSectionTitles);
		touch("Gasket", 50);
		assertEquals("P-205", mc.getDisplayText());

		// a scan (the scan button's result) filters the rows containing it until the scan filter is cleared
		list._barcodeScanString = "P-1";
		list.onResume();
		assertArrayEquals(new String[] {"Pump seal", "Valve"}, rows());
		assertEquals("P-1", list._scannerFilterText.getText().toString());
		list._clearBarcodeScan.performClick();
		assertEquals(4, rows().length);
	}

	@Test
	public void cancelInTheSortDialogKeepsTheSort() {
		open();
		sort("Name", R.id.list_sort_dialog_ok_button); // name included, ascending, within the sections
		assertEquals("name", list._modelController.appliedSort()[0].getPropertyName());
		sort("\u2191", R.id.list_sort_dialog_cancel_button); // descending, cancelled
		assertTrue(list._modelController.appliedSort()[0].isAscending());
		assertArrayEquals(new String[] {"Bearing", "Gasket", "Pump seal", "Valve"}, rows());
	}

	@Test
	public void aCancelledInlineEditOfASortedListChangesNoRecord() {
		open();
		sort("Name", R.id.list_sort_dialog_ok_button);
		touch("Gasket", 1000); // a long press: the row's inline edit tile
		assertTrue(list.inEditMode());
		MultiLineTextEditWidget name = App.find(list._editTile.getView(), MultiLineTextEditWidget.class);
		name._editString.setText("Zinc gasket");
		name.processInput(); // the row moves after Pump seal
		list._editTile.getInlineCancelButton().performClick();
		assertFalse(list.inEditMode());
		assertArrayEquals(new String[] {"Bearing", "Gasket", "Pump seal", "Valve"}, rows());
	}
}
