/*
 * Drives the locale-aware views in an activity the way a user would. Values go in through the
 * views' setters and through clicks on their buttons and on dialog entries, and the tests then
 * read back both the text shown and the getters. The pick and press helpers always work on the
 * dialog opened last, so each call must follow the click that opened the dialog it means.
 */
package com.sap.maf.localeawarecontrols;

import static com.sap.maf.MafTestViews.all;
import static com.sap.maf.MafTestViews.show;
import static com.sap.maf.MafTestViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.location.Address;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sap.maf.MafTestViews;
import com.sap.maf.tools.formatters.MAFCurrencyFormatter;
import com.sap.maf.uicontrols.view.MAFEditText;
import com.sap.maf.uicontrols.view.MAFNumberPicker;
import com.sap.maf.uicontrols.view.MAFSpinnerButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/** The locale-aware controls in an activity (locale en_US). */
@RunWith(RobolectricTestRunner.class)
public class LocaleAwareControlsTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = MafTestViews.activity();
		MAFCurrencyFormatter f = MAFCurrencyFormatter.getInstance(activity);
		f.initWithSAPXML();
		synchronized (f) {
			// Waits at most 50 times 100 ms, about five seconds, and stops early once isLocalized
			// is true. Object.wait needs the lock on f, which is why the loop runs inside the
			// synchronized block.
			for (int i = 0; i < 50 && !MAFCurrencyFormatter.isLocalized(); i++) {
				f.wait(100);
			}
		}
	}

	/** Picks the entry with this text in the list of the dialog shown last. */
	static void pick(String entry) {
		// Takes the first ListView in the window of the latest dialog, so it picks from whichever
		// dialog opened last.
		ListView list = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (entry.equals(list.getAdapter().getItem(i).toString())) {
				// Matches on the item's toString and clicks by position, passing the position as
				// the id as well. An entry that is not found fails the test with its name.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	static void press(Dialog d, String button) {
		// text() throws an AssertionError when no view in the dialog shows exactly this label.
		text(d.getWindow().getDecorView(), button).performClick();
	}

	@Test
	public void currencyEditAndReadViews() {
		MAFCurrencyView edit = show(activity, new MAFCurrencyView(activity, "Price", true));
		edit.setAmount(1234.5);
		// The comma comes from grouping, and the trailing zero of 1234.5 is not padded in the
		// amount string of the edit view.
		assertEquals("1,234.5", edit.getAmountAsString());
		MAFSpinnerButton currencyButton = all(edit, MAFSpinnerButton.class).get(0);
		assertEquals("USD", currencyButton.getText().toString());
		currencyButton.performClick();
		pick("EUR (Euro)");
		assertEquals(Currency.getInstance("EUR"), edit.getCurrency());
		assertEquals("EUR", currencyButton.getText().toString());
		// typing goes through the formatter: separators regrouped, decimals beyond the minor unit cut
		MAFEditText amount = all(edit, MAFEditText.class).get(0);
		// Clearing first leaves only the appended characters in the field. EUR keeps two decimals,
		// so ".4321" ends as ".43".
		amount.setText("");
		for (char c : "98765.4321".toCharArray()) {
			amount.getText().append(c);
		}
		assertEquals("98,765.43", amount.getText().toString());
		assertEquals(98765.43, edit.getAmount(), 0.001);

		// This read-only view (last argument false) is never shown in the activity. text() still
		// finds the amount and code on one label in its detached tree.
		MAFCurrencyView read = new MAFCurrencyView(activity, "Total", false);
		read.setAmount(1500.75);
		text(read, "1,500.75 USD");
		read.setCurrencyType(Currency.getInstance("EUR"));
		text(read, "1,500.75 EUR");
		assertEquals(1500.75, read.getAmount(), 0.001);
	}

	/** Slips that gave wrong results: a currency without minor unit, a day past the new month's end, a refused currency. */
	@Test
	public void currencyWithoutMinorUnitDayClampAndRefusedCurrency() {
		// JPY has no minor unit, so 1500.75 shows as 1,500: the decimals are cut, not rounded.
		MAFCurrencyView read = new MAFCurrencyView(activity, "Total", false);
		read.setAmount(1500.75);
		read.setCurrencyType(Currency.getInstance("JPY"));
		text(read, "1,500 JPY");
		assertEquals("1,500", MAFCurrencyFormatter.formatAmount("1500.75", "JPY"));
		assertEquals("1,500.", MAFCurrencyFormatter.formatAmount("1500.", "USD")); // typing on

		final String[] set = new String[1];
		MAFDateTimeField field = show(activity, new MAFDateTimeField(activity, "Due", new MAFDateTimeField.OnValueSetListener() {
			@Override
			public void onValueSet(String date, String time) {
				set[0] = date;
			}
		}));
		field.setDateValue(2025, 1, 31);
		text(field, "Jan 31, 2025").performClick();
		Dialog dates = ShadowDialog.getLatestDialog();
		// The first picker is the month, and its first button steps forward. Jan 31 becomes
		// February with the day clamped to 28, because 2025 is not a leap year.
		all(all(dates.getWindow().getDecorView(), MAFNumberPicker.class).get(0), Button.class).get(0).performClick();
		// Runs the tasks the click queued on the main looper before Set is pressed.
		ShadowLooper.idleMainLooper();
		press(dates, "Set");
		assertEquals("Feb 28, 2025", set[0]);

		MAFCurrencyView edit = show(activity, new MAFCurrencyView(activity, "Price", true));
		try {
			edit.setCurrencyType(Currency.getInstance("SEK"));
			throw new AssertionError("SEK taken");
		}
		catch (IllegalArgumentException refused) {
			// the view stays as it was
		}
		// After the refusal the view still takes input: a typed 7 gives the amount 7, and the
		// currency stays USD, the default seen in the first test.
		all(edit, MAFEditText.class).get(0).getText().append('7');
		assertEquals(Currency.getInstance("USD"), edit.getCurrency());
		assertEquals(7, edit.getAmount(), 0.001);
	}

	@Test
	public void addressInputAndOutputViews() {
		MAFAddressInputView input = show(activity, new MAFAddressInputView(activity, "Address", "de"));
		Address a = new Address(Locale.GERMANY);
		a.setThoroughfare("Hauptstraße");
		a.setAddressLine(1, "5");
		a.setPostalCode("10115");
		a.setAddressLine(4, "Berlin");
		a.setCountryName("Germany");
		input.setAddress(a);
		// In this layout the third edit text (index 2) carries the postal-code hint.
		assertEquals("Postal code", all(input, EditText.class).get(2).getHint().toString());
		Address back = input.getAddress();
		assertEquals("Hauptstraße", back.getThoroughfare());
		assertEquals("10115", back.getPostalCode());
		assertEquals("Berlin", back.getAddressLine(4));
		// Only the country part of the returned locale is compared.
		assertEquals(Locale.GERMANY.getCountry(), back.getLocale().getCountry());

		MAFAddressOutputView output = new MAFAddressOutputView(activity, "Ship to");
		output.setAddress(back);
		// The output view puts street and house number on one line, postal code and city on the
		// next, then the country, separated by newlines.
		text(output, "Hauptstraße 5\n10115 Berlin\nGermany");

		// another country brings its own fields and keeps the values that still have one
		text(input, "Germany").performClick();
		// Clicking the shown country name opened the list that pick() reads.
		pick("United States");
		List<EditText> fields = all(input, EditText.class);
		// The US layout has five fields. The fourth now asks for a state, and the kept postal code
		// 10115 moved to the fifth (index 4).
		assertEquals(5, fields.size());
		assertEquals("State", fields.get(3).getHint().toString());
		assertEquals("10115", fields.get(4).getText().toString());
	}

	@Test
	public void phoneNumberInput() {
		MAFPhoneNumberInputView view = show(activity, new MAFPhoneNumberInputView(activity, "Phone", "us", true, false));
		MAFPhoneNumber work = new MAFPhoneNumber();
		work.setRoughNumber("4155550123");
		work.setType("work");
		// Only rough digits and a lower-case type are given; the formatting and the capital letter
		// come from the view.
		view.setPhoneNumbers(Arrays.asList(work));
		// the last row is the "add" button
		view.getChildAt(view.getChildCount() - 1).performClick();
		// The second edit text belongs to the row that the add click just created.
		EditText second = all(view, EditText.class).get(1);
		for (char c : "+4930123456".toCharArray()) {
			second.getText().append(c);
		}
		List<MAFPhoneNumber> numbers = view.getPhoneNumbers();
		// With code "us" ten digits are grouped as (415) 555-0123, and "work" comes back as
		// "Work".
		assertEquals("(415) 555-0123", numbers.get(0).getFormattedNumber());
		assertEquals("Work", numbers.get(0).getType());
		// The international number is still grouped by the US pattern after the plus sign. Its
		// rough number keeps the digits exactly as typed.
		assertEquals("+(493) 012-3456", numbers.get(1).getFormattedNumber());
		assertEquals("+4930123456", numbers.get(1).getRoughNumber());
		// Changing the code to "de" regroups the numbers already held.
		view.setOpc_code("de");
		assertEquals("4155 550123", view.getPhoneNumbers().get(0).getFormattedNumber());
		// Removing the last line drops the added row and leaves the first number.
		view.removeLastLine();
		assertEquals(1, view.getPhoneNumbers().size());
	}

	@Test
	public void dateTimeFieldWithPickers() {
		final String[] set = new String[2];
		MAFDateTimeField field = show(activity, new MAFDateTimeField(activity, "Start", new MAFDateTimeField.OnValueSetListener() {
			@Override
			public void onValueSet(String date, String time) {
				set[0] = date;
				set[1] = time;
			}
		}));
		field.setDateValue(2014, 3, 5);
		// 24-hour mode is set before the time, so the field shows "13:29".
		field.setIs24HourView(true);
		field.setTimeValue(13, 29);
		text(field, "Mar 5, 2014").performClick();
		Dialog dates = ShadowDialog.getLatestDialog();
		// pickers in the locale's order M d y; "+" on the day
		List<MAFNumberPicker> pickers = all(dates.getWindow().getDecorView(), MAFNumberPicker.class);
		all(pickers.get(1), Button.class).get(0).performClick();
		// Set reports the new date through onValueSet, and getDay follows it.
		press(dates, "Set");
		assertEquals("Mar 6, 2014", set[0]);
		assertEquals(6, field.getDay());

		text(field, "13:29").performClick();
		Dialog times = ShadowDialog.getLatestDialog();
		pickers = all(times.getWindow().getDecorView(), MAFNumberPicker.class);
		// Index 1 of the time pickers is the minute, and its second button steps back, which gives
		// 13:28.
		all(pickers.get(1), Button.class).get(1).performClick();
		press(times, "Set");
		assertEquals("13:28", set[1]);
		field.setIs24HourView(false);
		text(field, "1:28 PM");
		// In 12-hour mode 0:15 shows as 12:15 AM. Back in 24-hour mode it shows 0:15, with no
		// leading zero.
		field.setTimeValue(0, 15);
		text(field, "12:15 AM");
		field.setIs24HourView(true); // midnight stays midnight
		text(field, "0:15");

		// A field built without a listener still accepts both setters; the test only checks that
		// they do not throw.
		MAFDateTimeField bare = new MAFDateTimeField(activity); // without pickers
		bare.setDateValue(2014, 3, 5);
		bare.setTimeValue(9, 5);
	}

	@Test
	public void timeZoneFieldWithPicker() {
		MAFTimeZoneField field = show(activity, new MAFTimeZoneField(activity));
		MAFSpinnerButton button = all(field, MAFSpinnerButton.class).get(0);
		button.performClick();
		// The first list holds an entry to show every zone. Choosing it opens a second list, and
		// the next pick() reads from that one.
		pick("Show all time zones");
		pick("Europe/Berlin");
		assertEquals("Europe/Berlin", button.getText().toString());
		button.performClick();
		pick("Europe/Berlin");
		// Choosing the zone that is already set closes the dialog as well.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}
