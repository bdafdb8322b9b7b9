/*
 * Each test opens a module by its index, waits until the screen set's _activeScreen is set, and
 * drives the screens with tabs, record navigation, hyperlinks, action and toolbar buttons, pop-ups
 * and Back. It identifies each screen by its caption or internal name. The wizard test uses sign
 * to walk to the last screen and enter to type into a field's pop-up, and it reopens the module
 * twice to check which edits were kept.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pelrolio.agentry.client.android.App.find;
import static com.pelrolio.agentry.client.android.App.shows;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.pelrolio.agentry.client.android.App;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.LabelDisplayWidget;

import corestandin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** A module opens its tabbed, overlay or wizard screen set (tile screen sets: TileScreenSetTest). */
@RunWith(RobolectricTestRunner.class)
public class ScreenSetTest {

	@Test
	public void workOrdersShowAsTabsWithButtonsAndRecordNavigation() {
		Device device = App.openModule(0);
		TabbedScreenSetActivity set = device.runUntilShown(TabbedScreenSetActivity.class);
		// _activeScreen is null until the first screen has shown, so it is read only after this
		// wait.
		device.runUntil(() -> set._activeScreen != null);
		DetailScreen summary = set._activeScreen;
		assertEquals("Summary 1/3", summary.getCaption());
		// The hyperlink label is the screen view's first child.
		LabelDisplayWidget label = (LabelDisplayWidget) ((ViewGroup) summary.getView()).getChildAt(0);
		assertEquals("Open the details", label.getLabelView().getText().toString());

		// record navigation: the first record has no previous one; the screens over the records follow,
		// the report only for a record with an inspector
		TabLayout tabs = set.findViewById(R.id.tabLayout);
		// The second action button is the "More" popup, and its first sub-entry is the report.
		IActionBarButton report = summary.getActionBarButtons().get(1).getSubEntries().get(0); // in the popup "More"
		assertEquals(2, tabs.getTabCount());
		// On record 1 of 3, Previous is disabled and the report is off, because that record has no
		// inspector.
		assertFalse(summary.getNavigationPrev().isEnabled() || report.isEnabled());
		// Record 2 has an inspector, so the Report tab appears, which makes three tabs.
		summary.getNavigationNext().execute();
		assertEquals(3, tabs.getTabCount());
		assertTrue(report.isEnabled());
		set.onActionBarButtonClicked(report);
		assertEquals("Report", set._activeScreen.getInternalName());
		set.getTopToolbar().selectTabAt(0);
		// The first tab's caption follows the record: 2 of 3.
		assertEquals("Summary 2/3", tabs.getTabAt(0).getText().toString());
		// Record 3 is the last one, so Next disables, Previous stays enabled and the Report tab
		// goes away again.
		summary.getNavigationNext().execute();
		assertEquals(2, tabs.getTabCount());
		assertFalse(summary.getNavigationNext().isEnabled());
		assertTrue(summary.getNavigationPrev().isEnabled());

		// the hyperlink, a tab and an action button each show a screen; the toolbar's Close ends the screen set
		label.getLabelView().performClick();
		// The hyperlink opens the details of the record shown, which is 3 of 3.
		assertEquals("Details 3/3", set._activeScreen.getCaption());
		set.getTopToolbar().selectTabAt(0);
		assertEquals(summary, set._activeScreen);
		set.onActionBarButtonClicked(summary.getActionBarButtons().get(0));
		assertEquals("Details", set._activeScreen.getInternalName());
		set.getTopToolbar().selectTabAt(0);
		// The first toolbar button is Close, which ends the screen set and returns to the module
		// menu.
		set.onActionBarButtonClicked(summary.getToolbarButtons().get(0));
		device.runUntilShown(ModuleMenuActivity.class);
	}

	@Test
	public void notesShowOneScreenAtATimeOverTheOther() {
		Device device = App.openModule(3);
		OverlayScreenSetActivity set = device.runUntilShown(OverlayScreenSetActivity.class);
		device.runUntil(() -> set._activeScreen != null);
		DetailScreen list = set._activeScreen;
		assertEquals("List", list.getInternalName());

		// The list's first action button opens the Edit screen over it.
		set.onActionBarButtonClicked(list.getActionBarButtons().get(0));
		assertEquals("Edit", set._activeScreen.getInternalName());
		assertTrue(shows(set._activeScreen.getView(), "Write a note"));
		set.onActionBarButtonClicked(set._activeScreen.getActionBarButtons().get(0));
		// Edit's first action button returns to the same list screen object.
		assertEquals(list, set._activeScreen);
		// Back on the bottom screen closes the whole set.
		set.onBackPressed();
		device.runUntilShown(ModuleMenuActivity.class);
	}

	/** Goes through the wizard to its last screen, Sign, and returns its inspector's entry. */
	private static EditText sign(WizardScreenSetActivity wizard) {
		View next = wizard.findViewById(R.id.wizard_screen_next_button);
		// On the first screen there is nothing to go back to, and Finish waits for the last
		// screen.
		assertFalse(wizard.findViewById(R.id.wizard_screen_back_button).isEnabled() || wizard.findViewById(R.id.wizard_screen_finish_button).isEnabled());
		next.performClick();
		// Two steps reach Sign, the third and last screen, where Next disables.
		next.performClick();
		assertEquals("Sign", wizard._activeScreen.getInternalName());
		assertFalse(next.isEnabled());
		// The first EditText found in the Sign screen's view is the inspector's entry.
		return find(wizard._activeScreen.getView(), EditText.class);
	}

	/** The user types the text into the field's pop-up, and is done. */
	private static void enter(EditText field, String text) {
		// A click on the field opens a pop-up, the latest dialog, which holds its own EditText.
		field.performClick();
		EditText entry = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
		entry.setText(text);
		((ViewGroup) ((ViewGroup) entry.getParent()).getChildAt(1)).getChildAt(1).performClick(); // done
	}

	@Test
	public void inspectionWizardFinishesOnlyWithItsRequiredValueAndCancelsItsEdits() {
		Device device = App.openModule(2);
		WizardScreenSetActivity wizard = device.runUntilShown(WizardScreenSetActivity.class);
		device.runUntil(() -> wizard._activeScreen != null);
		EditText inspector = sign(wizard);
		View finish = wizard.findViewById(R.id.wizard_screen_finish_button);
		// The inspector of the first work order is still empty, so Finish must be refused and the
		// wizard stays on Sign.
		finish.performClick(); // the inspector of the first work order is empty
		assertEquals("Sign", wizard._activeScreen.getInternalName());
		// The first child's view with id 3 is where the screen shows its message.
		View message = ((ViewGroup) wizard._activeScreen.getView()).getChildAt(0).findViewById(3);
		assertTrue(message.getVisibility() == View.VISIBLE && shows(message, "Enter a value: Inspector"));
		wizard.findViewById(R.id.wizard_screen_back_button).performClick();
		assertEquals("Check", wizard._activeScreen.getInternalName());
		// Back and then Next return to Sign; the test reuses the field it found before.
		wizard.findViewById(R.id.wizard_screen_next_button).performClick();
		enter(inspector, "J. Smith");
		// With the inspector filled, Finish closes the wizard and keeps the value.
		finish.performClick();

		// finished, the value is kept; a cancelled wizard drops its edits
		App.pick(device, 2);
		WizardScreenSetActivity second = device.runUntilShown(WizardScreenSetActivity.class);
		device.runUntil(() -> second._activeScreen != null);
		inspector = sign(second);
		assertEquals("J. Smith", inspector.getText().toString());
		enter(inspector, "K. Jones");
		// Cancel must drop the "K. Jones" edit, and the third opening checks that only the
		// finished value remains.
		second.findViewById(R.id.wizard_screen_cancel_button).performClick();
		App.pick(device, 2);
		WizardScreenSetActivity third = device.runUntilShown(WizardScreenSetActivity.class);
		device.runUntil(() -> third._activeScreen != null);
		assertEquals("J. Smith", sign(third).getText().toString());
	}
}
