/*
 * Starts the app in Robolectric, opens a module found by name in the app definition JSON, and
 * switches to one tab of its screen set. The tests then set a widget's text, tap it or call
 * processInput, and check what the model controller keeps and which validation message shows. The
 * statics device and set are written by open and fieldsTab and read by tab, active and
 * MediaWidgetsTest, so fieldsTab (or open) must run first in each test. The find, text and message
 * helpers read results back from a widget's view tree or its model controller.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.googlecode.melvono.widgets.DateSlider.DateSliderCore;
import com.googlecode.melvono.widgets.DateSlider.util.CalendarUtil;
import com.pelrolio.agentry.client.android.App;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;

import corestandin.Device;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.GregorianCalendar;
import java.util.HashMap;

/** The text, number, date/time/duration and check box widgets of the Fields module keep what is entered, by their rules. */
@RunWith(RobolectricTestRunner.class)
public class FieldWidgetsTest {

	/**
	 * Holds the device returned by the latest open call; MediaWidgetsTest reads it after fieldsTab
	 * to run pickers and wait on conditions.
	 */
	static Device device;
	/**
	 * Written only by fieldsTab; tab and active read it, so calling them before fieldsTab in a
	 * test fails on a null set.
	 */
	static TabbedScreenSetActivity set;

	/** Starts the app and opens the module of the name. */
	static Device open(String name) throws Exception {
		// The path is relative to the working directory of the test run, and the module number
		// handed to App.openModule is the entry's position in this "modules" array.
		JSONArray modules = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/core/corestandin/app-definition.json"))))
				.getJSONArray("modules");
		// Linear search from the first entry; a name not in the array runs past its end, where
		// getJSONObject throws a JSONException instead of returning.
		int module = 0;
		while (!modules.getJSONObject(module).getString("name").equals(name))
			module++;
		// each test's app is a new process: FileProvider forgets the roots (files dir) of an earlier test's app
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
		// Stores the device in the static field as well as returning it, so later helpers and
		// other test classes reach the same device.
		return device = App.openModule(module);
	}

	/** Opens the Fields module and the tab at the position; returns the screen's view. */
	static ViewGroup fieldsTab(int tab) throws Exception {
		// runUntilShown waits for the activity itself, and the runUntil below waits until its
		// private _activeScreen is set; without that second wait, tab would read the view of a
		// screen that is not there yet.
		set = open("Fields").runUntilShown(TabbedScreenSetActivity.class);
		device.runUntil(() -> ReflectionHelpers.getField(set, "_activeScreen") != null);
		return tab(tab);
	}

	static ViewGroup tab(int tab) {
		// Selecting a tab replaces _activeScreen, so the view is read only after the selection.
		set.getTopToolbar().selectTabAt(tab);
		return (ViewGroup) active().getView();
	}

	static DetailScreen active() {
		return ReflectionHelpers.getField(set, "_activeScreen");
	}

	/** The validation message the widget shows; empty when hidden. */
	static String message(Widget<?> widget) {
		// Looks the message view up by view id 3 among the widget's descendants; a hidden message
		// gives "", which is what the tests expect for accepted input.
		TextView message = widget.findViewById(3);
		return message.getVisibility() == View.VISIBLE ? message.getText().toString() : "";
	}

	/**
	 * Depth-first, pre-order: the view itself is checked before its children, and the first match
	 * in child order wins; null when nothing in the tree has the type.
	 */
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

	static String text(Widget<?> widget) {
		// Reads the model controller rather than the view, so it gives the value the widget kept,
		// not text still being typed.
		return widget._modelController.getDisplayText();
	}

	@Test
	public void textIsEditedInItsPopUpWithinItsMaximumLength() throws Exception {
		ViewGroup screen = fieldsTab(0);
		MultiLineTextEditWidget remarks = (MultiLineTextEditWidget) screen.getChildAt(0);
		remarks.performClickActions();
		Dialog popUp = ShadowDialog.getLatestDialog();
		EditText entry = find(popUp.getWindow().getDecorView(), EditText.class);
		entry.setText("Seal and\ngasket worn");
		// The entry's parent holds the button row as its second child, and the row's second button
		// is the one that closes with the text kept.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) entry.getParent()).getChildAt(1);
		buttons.getChildAt(1).performClick(); // done
		assertEquals("Seal and\ngasket worn", text(remarks));
		assertEquals("Seal and\ngasket worn", remarks._editString.getText().toString());

		remarks._editString.setText("A remark over twenty characters");
		assertFalse(remarks.processInput().isInputAccepted());
		assertEquals("Enter at most 20 characters.", message(remarks));
		// After the rejected input, choosing the special value puts "None" into the field and
		// marks the value special.
		remarks._modelController.processInputSpecialValue();
		assertEquals("None", remarks._editString.getText().toString());
		assertTrue(remarks._modelController.isSpecialValue());
		// the display joins lines unless it allows line breaks
		assertEquals("Installed 2019 Serviced 2024", ((TextView) ((Widget<?>) screen.getChildAt(1)).getContentView()).getText().toString());
	}

	@Test
	public void numbersAreTakenWithinTheirRangeAndPlaces() throws Exception {
		ViewGroup screen = fieldsTab(1);
		IntegerEditWidget quantity = (IntegerEditWidget) screen.getChildAt(0);
		assertEquals(View.GONE, quantity._specialButton.getVisibility()); // the value shows once, in the field
		// Each pair is the text typed and the message expected; an empty message means the input
		// is accepted, e.g. "150" is refused with the 0 to 100 range, while the last pair, "42",
		// is accepted and becomes the kept value.
		String[][] entries = {{"150", "Enter a value from 0 to 100."}, {"2.5", "Enter a whole number."}, {"",
				"Enter a value: Quantity"}, {"42", ""}};
		for (String[] entry : entries) {
			quantity._integerEdit.setText(entry[0]);
			assertEquals(entry[1].isEmpty(), quantity.processInput().isInputAccepted());
			assertEquals(entry[1], message(quantity));
		}
		assertEquals("42", text(quantity));

		DecimalEditWidget pressure = (DecimalEditWidget) screen.getChildAt(1);
		assertTrue(pressure._modelController.showNegateButton());
		pressure._decimalEdit.setText("-3.456");
		pressure.processInput();
		// Two decimal places: -3.456 is rounded to -3.46 and written back into the field.
		assertEquals("-3.46", pressure._decimalEdit.getText().toString());
		pressure._decimalEdit.setText("50.01");
		assertFalse(pressure.processInput().isInputAccepted());
		assertEquals("Enter a value from -10 to 50.", message(pressure));
		// The refused 50.01 leaves the earlier value -3.46 as the display text.
		assertEquals("-3.46", text(pressure));
		pressure._decimalEdit.setText("3.5");
		// The cursor goes to position 3, the end of "3.5"; the minus committed there through the
		// input connection ends up in front, giving "-3.5".
		pressure._decimalEdit.setSelection(3);
		pressure._decimalEdit.onCreateInputConnection(new EditorInfo()).commitText(new SpannableString("-"), 1); // the keyboard's minus
		assertEquals("-3.5", pressure._decimalEdit.getText().toString());
		pressure._decimalEdit.requestFocus();
		pressure._specialButton.performClick();
		assertEquals("n/a", pressure._decimalEdit.getText().toString());
	}

	@Test
	public void datesTimesAndDurationsArePickedWithTheDateSlider() throws Exception {
		ViewGroup screen = fieldsTab(2);
		DateEditWidget due = (DateEditWidget) screen.getChildAt(0);
		assertEquals("12/24/2026", due._btnView.getText().toString());
		due._btnView.performClick();
		DateSliderCore slider = (DateSliderCore) ShadowDialog.getLatestDialog();
		// GregorianCalendar months count from 0, so this is 5 January 2027, shown as 01/05/2027.
		slider.setTime(new GregorianCalendar(2027, 0, 5));
		slider.findViewById(R.id.dateSliderDoneButton).performClick();
		assertEquals("01/05/2027", due._btnView.getText().toString());
		due._btnView.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dateSliderSpecialButton).performClick();
		assertEquals("None", due._btnView.getText().toString());

		assertEquals("08:30:00", ((TimeEditWidget) screen.getChildAt(1))._btnView.getText().toString());
		assertEquals("12/17/2026 09:00:00", text((Widget<?>) screen.getChildAt(2)));

		// a duration between 0:15 and 8:00 hours
		DurationEditWidget work = (DurationEditWidget) screen.getChildAt(3);
		work._btnView.performClick();
		slider = (DateSliderCore) ShadowDialog.getLatestDialog();
		// getDurFrom(2, 15, 0) is set as the slider's time; Done shows it as 2:15.
		slider.setTime(CalendarUtil.getDurFrom(2, 15, 0));
		slider.findViewById(R.id.dateSliderDoneButton).performClick();
		assertEquals("2:15", work._btnView.getText().toString());
		// 9 * 3600 = 32400, passed straight to the model controller, lies above the 8:00 maximum
		// and is refused with the range message.
		assertFalse(work._modelController.processInput(9 * 3600).isInputAccepted());
		assertEquals("Enter a value from 0:15 to 8:00.", message(work));

		DurationDecimalEditWidget travel = (DurationDecimalEditWidget) screen.getChildAt(4);
		EditText hours = find(travel, EditText.class);
		hours.setText("1.5");
		travel.processInput();
		// 1.5 is written back with two places as 1.50; 11 below exceeds 10.00.
		assertEquals("1.50", hours.getText().toString());
		hours.setText("11");
		assertFalse(travel.processInput().isInputAccepted());
		assertEquals("Enter a value from 0.00 to 10.00.", message(travel));
	}

	@Test
	public void aRuleComputesItsValueFromTheRecordAgainAfterAChangeOrShowsTheCoresMessage() throws Exception {
		ViewGroup screen = fieldsTab(7); // Stock: 12 at 2.50
		TextView value = (TextView) ((Widget<?>) screen.getChildAt(2)).getContentView();
		// 12 times 2.50 gives 30.00; after the quantity becomes 4, the rule gives 4 times 2.50 =
		// 10.00.
		assertEquals("30.00", value.getText().toString());
		// The widget shows the core's message text in place of a value.
		assertEquals("The rule could not be evaluated.", ((TextView) ((Widget<?>) screen.getChildAt(3)).getContentView()).getText().toString());
		IntegerEditWidget quantity = (IntegerEditWidget) screen.getChildAt(0);
		quantity._integerEdit.setText("4");
		quantity.processInput();
		assertEquals("10.00", value.getText().toString());
	}

	@Test
	public void aCheckBoxKeepsItsValue() throws Exception {
		BooleanEditWidget done = (BooleanEditWidget) fieldsTab(3).getChildAt(0);
		assertEquals("Seal replaced", done._button.getText().toString());
		// One tap checks the box; the model keeps true and its display text is "true".
		done._button.performClick();
		assertTrue(done._modelController.value());
		assertEquals("true", text(done));
	}
}
