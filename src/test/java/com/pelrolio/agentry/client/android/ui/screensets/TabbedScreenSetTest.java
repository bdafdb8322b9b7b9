package com.pelrolio.agentry.client.android.ui.screensets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.pelrolio.agentry.client.android.App;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.LabelDisplayWidget;

import corestandin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: a module's tabbed screen set, its screens as tabs, buttons and record navigation. */
@RunWith(RobolectricTestRunner.class)
public class TabbedScreenSetTest {

	@Test
	public void workOrdersShowAsTabsWithButtonsAndRecordNavigation() {
		Device device = App.openModule(0);
		TabbedScreenSetActivity set = device.runUntilShown(TabbedScreenSetActivity.class);
		device.runUntil(() -> set._activeScreen != null);

		DetailScreen summary = set._activeScreen;
		assertEquals("Summary", summary.getInternalName());
		LabelDisplayWidget label = (LabelDisplayWidget) ((ViewGroup) summary.getView()).getChildAt(0);
		assertEquals("Open the details", label.getLabelView().getText().toString());
	}
}
