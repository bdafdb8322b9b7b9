package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pelrolio.agentry.client.android.App.find;
import static com.pelrolio.agentry.client.android.App.shows;

import android.view.ViewGroup;

import com.pelrolio.agentry.client.android.App;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;
import com.pelrolio.agentry.core.ClientUIManagerInterop;

import corestandin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tile screen sets in widgets (with tabs or one screen), a list tile's tiles and its inline add tile. */
@RunWith(RobolectricTestRunner.class)
public class TileScreenSetTest {

	@Test
	public void dashboardHoldsTileScreenSetsWithAListTileThatAddsInline() {
		Device device = App.openModule(1);
		TabbedScreenSetActivity set = device.runUntilShown(TabbedScreenSetActivity.class);
		ViewGroup container = set.findViewById(R.id.screenContainer);
		device.runUntil(() -> container.getChildCount() > 0);
		ViewGroup overview = (ViewGroup) container.getChildAt(0);
		TileScreenSetWidget status = (TileScreenSetWidget) overview.getChildAt(0);
		TileScreenSetWidget alerts = (TileScreenSetWidget) overview.getChildAt(1);
		device.runUntil(() -> status.getTabPosition() == 0 && shows(alerts, "No alerts"));

		// the first tile screen holds a list tile: a tile a record, showing its id; its add tile refuses an empty id with the
		// core's message, and, saved with the id typed, adds the order
		assertTrue(shows(status, "Open orders"));
		ListTileWidget orders = find(status, ListTileWidget.class);
		device.runUntil(() -> shows(orders, "WO-1003"));
		orders._addButton.performClick();
		assertTrue(orders.inAddMode() && shows(orders._addTile.getView(), "New work order"));
		assertEquals("Enter a value: Order", device.answerMessage(() -> orders.findViewById(R.id.inline_save_button).performClick()));
		assertTrue(orders.inAddMode());
		MultiLineTextEditWidget id = find(orders._addTile.getView(), MultiLineTextEditWidget.class);
		id._editString.setText("WO-1004");
		id.processInput();
		orders.findViewById(R.id.inline_save_button).performClick();
		assertFalse(orders.inAddMode());
		device.runUntil(() -> shows(orders, "WO-1004"));

		((StackableTabToolbar) status.findViewById(R.id.toolbar)).selectTabAt(1);
		assertEquals(1, status.getTabPosition());
		assertTrue(shows(status, "Done today"));
		assertFalse(shows(status, "Open orders"));

		// the core ends every screen set, with the tiles of this one
		ClientUIManagerInterop.getInstance().endAllScreenSets();
		device.runUntilShown(ModuleMenuActivity.class);
	}
}
