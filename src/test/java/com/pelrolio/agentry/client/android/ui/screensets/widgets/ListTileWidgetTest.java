package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.agentry.client.android.App;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.ListTileDetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.ListTransactionTileDetailScreen;
import com.pelrolio.agentry.core.FilterOperatorType;
import com.pelrolio.agentry.core.FilterParameters;
import com.pelrolio.agentry.core.PropertySort;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListTileWidgetModelController;

import corestandin.DetailScreenController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 19: the list tile widget's rows as tiles in sections with an index bar; sort, filter, search and scan filter. */
@RunWith(RobolectricTestRunner.class)
public class ListTileWidgetTest {

	ListTileWidget list;

	String row(int position) {
		View tile = list._adapter.getView(position, null, list._list);
		ListTileDetailScreen screen = (ListTileDetailScreen) ((ListTileWidget.TileHolder) tile.getTag())._tile;
		return ((DetailScreenController) screen.getModelController()).record().optString("name");
	}

	String[] rows() {
		String[] rows = new String[list._adapter.getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = row(i);
		return rows;
	}

	@Test
	public void partsShowAsTilesInSectionsThatSortFilterAndSearch() {
		list = (ListTileWidget) ListSelectionAndSearchTest.partsTab(1).getChildAt(0);
		ListTileWidgetModelController mc = list._modelController;
		// sections by category, each with its index letter; rows in record order within a section
		assertArrayEquals(new String[] {"Bearing", "Gasket", "Pump seal", "Valve"}, rows());
		assertArrayEquals(new Object[] {"Bearings", "Seals", "Valves"}, list._adapter.getSections());
		assertEquals(3, list._adapter.getPositionForSection(2));
		assertEquals(1, list._adapter.getSectionForPosition(2));
		assertEquals("S", mc.displayLabelForSectionIndex(1));
		assertEquals(2, mc.displayRowCountForSection(1));
		assertNotNull(ReflectionHelpers.getField(list._list, "_indexBar"));

		// a tapped tile is the selection, which follows its record through a sort; quantities sort as numbers
		list._adapter.setSelectedRow(2, true);
		list.findViewById(R.id.list_tile_sort_button).performClick();
		RecyclerView sortFields = ShadowDialog.getLatestDialog().findViewById(R.id.list_sort_recycler_view);
		assertEquals(4, sortFields.getAdapter().getItemCount()); // two headers, name and quantity
		mc.applySort(new PropertySort[] {new PropertySort("qty", "Quantity", false, true), new PropertySort("name", "Name", true, false)});
		assertArrayEquals(new String[] {"Bearing", "Gasket", "Pump seal", "Valve"}, rows());
		assertEquals(2, mc.getSelectedPosition());
		assertEquals("qty", mc.appliedSort()[0].getPropertyName());
		assertEquals(1, mc.appliedSort().length);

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

		// search: the rows with a column containing the text; no sections meanwhile; a found tile is selected
		list._searchField.setText("p-1");
		assertEquals(2, list._adapter.getCount());
		assertFalse(list._showSectionTitles);
		assertNull(ReflectionHelpers.getField(list._list, "_indexBar"));
		list._adapter.setSelectedRow(1, true);
		assertEquals("P-120", mc.getDisplayText());
		list._searchField.setText("");
		assertEquals(4, list._adapter.getCount());
		assertTrue(list._showSectionTitles);
		assertEquals(3, mc.getSelectedPosition());

		// a scan (the scan button's result) filters the rows containing it until the scan filter is cleared
		list._barcodeScanString = "P-1";
		list.onResume();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] {"Pump seal", "Valve"}, rows());
		assertEquals("P-1", list._scannerFilterText.getText().toString());
		list._clearBarcodeScan.performClick();
		assertEquals(4, list._adapter.getCount());

		// a row's inline edit tile edits its record; cancelled, the row is as it was
		list._inEditmode = true;
		list._adapter.setSelectedRow(0, true);
		ListTransactionTileDetailScreen edit = ((ListTileWidget.TileHolder) list._adapter.getView(0, null, list._list).getTag())._transactionTile;
		App.find(edit.getView(), MultiLineTextEditWidget.class)._modelController.processInput("Roller bearing");
		assertEquals("Roller bearing", ((DetailScreenController) edit.getModelController()).record().optString("name"));
		edit.getInlineCancelButton().performClick();
		assertFalse(list.inEditMode());
		assertEquals("Bearing", row(0));
	}
}
