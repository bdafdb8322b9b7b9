package com.pelrolio.agentry.client.android.ui.screensets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.pelrolio.agentry.client.android.App;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.LabelDisplayWidget;

import corestandin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: a module's tabbed screen set: its screens as tabs, buttons, hyperlinks and record navigation. */
@RunWith(RobolectricTestRunner.class)
public class TabbedScreenSetTest {

	@Test
	public void workOrdersShowAsTabsWithButtonsAndRecordNavigation() {
		Device device = App.openModule(0);
		TabbedScreenSetActivity set = device.runUntilShown(TabbedScreenSetActivity.class);
		device.runUntil(() -> set._activeScreen != null);
		DetailScreen summary = set._activeScreen;
		assertEquals("Summary 1/3", summary.getCaption());
		LabelDisplayWidget label = (LabelDisplayWidget) ((ViewGroup) summary.getView()).getChildAt(0);
		assertEquals("Open the details", label.getLabelView().getText().toString());

		// record navigation: the first record has no previous one; the screens over the records follow
		assertFalse(summary.getNavigationPrev().isEnabled());
		summary.getNavigationNext().execute();
		summary.getNavigationNext().execute();
		assertFalse(summary.getNavigationNext().isEnabled());
		assertTrue(summary.getNavigationPrev().isEnabled());

		// the hyperlink, a tab and an action button each show a screen; the toolbar's Close ends the screen set
		label.getLabelView().performClick();
		assertEquals("Details 3/3", set._activeScreen.getCaption());
		set.getTopToolbar().selectTabAt(0);
		assertEquals(summary, set._activeScreen);
		set.onActionBarButtonClicked(summary.getActionBarButtons().get(0));
		assertEquals("Details", set._activeScreen.getInternalName());
		set.getTopToolbar().selectTabAt(0);
		set.onActionBarButtonClicked(summary.getToolbarButtons().get(0));
		device.runUntilShown(ModuleMenuActivity.class);
	}
}
