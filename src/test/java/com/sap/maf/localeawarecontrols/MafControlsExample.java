/*
 * Builds one vertical page of five locale-aware controls and fills each through its setters before
 * any of them is attached. It then shows the page and prints each control's visible texts or
 * hints, joined by " | ", followed by a value read back through a getter. Nothing is asserted, so
 * the test fails only when a call throws.
 */
package com.sap.maf.localeawarecontrols;

import android.app.Activity;
import android.location.Address;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.MafTestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Currency;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Example of the locale-aware controls: an activity with a currency edit view, an address input
 * view, a phone number input view, a date-time field and a time zone field, filled in the way an
 * application would, and what they show printed. Run: mvn -B -o test -Dtest=MafControlsExample
 */
@RunWith(RobolectricTestRunner.class)
public class MafControlsExample {

	@Test
	public void showControls() {
		Activity activity = MafTestViews.activity();
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);

		MAFCurrencyView price = new MAFCurrencyView(activity, "Price", true);
		price.setCurrencyType(Currency.getInstance("EUR"));
		price.setAmount("1234.5");

		MAFAddressInputView address = new MAFAddressInputView(activity, "Address", "us");
		Address a = new Address(Locale.US);
		a.setAddressLine(1, "1600");
		a.setThoroughfare("Amphitheatre Pkwy");
		a.setAddressLine(4, "Mountain View");
		a.setLocality("CA");
		a.setPostalCode("94043");
		a.setCountryName("United States");
		address.setAddress(a);

		MAFPhoneNumberInputView phones = new MAFPhoneNumberInputView(activity, "Phone", "us", true, false);
		MAFPhoneNumber work = new MAFPhoneNumber();
		work.setRoughNumber("6502530000");
		work.setType("work");
		phones.setPhoneNumbers(Arrays.asList(work));

		// The cast to CharSequence selects the constructor overload declared with a CharSequence
		// parameter.
		MAFDateTimeField start = new MAFDateTimeField(activity, (CharSequence) "Start");
		start.setDateValue(2014, 3, 5);
		start.setTimeValue(13, 29);

		MAFTimeZoneField zone = new MAFTimeZoneField(activity);
		zone.setTitle("Time zone");
		// The zone is set by calling onTimeZoneSet with its id instead of clicking through the
		// picker.
		zone.onTimeZoneSet(TimeZone.getTimeZone("Europe/Berlin").getID());

		for (View v : new View[] { price, address, phones, start, zone }) {
			page.addView(v);
		}
		// The page is shown only after every control is filled, so the layout pass sees the final
		// values.
		MafTestViews.show(activity, page);

		print("Currency edit view", price);
		System.out.println("  amount " + price.getAmount() + " " + price.getCurrency());
		print("Address input view", address);
		System.out.println("  address " + address.getAddress().getThoroughfare() + ", " + address.getAddress().getPostalCode());
		print("Phone number input view", phones);
		System.out.println("  rough number " + phones.getPhoneNumbers().get(0).getRoughNumber());
		print("Date-time field", start);
		print("Time zone field", zone);
	}

	/** Prints the texts (or hints) the control shows. */
	private static void print(String name, View control) {
		StringBuilder shown = new StringBuilder();
		for (TextView t : MafTestViews.all(control, TextView.class)) {
			// isShown is false for a view that is hidden or sits under a hidden parent, and such
			// views are left out of the line.
			if (!t.isShown()) {
				continue;
			}
			// Non-empty text comes first; an empty view with a hint adds the hint in brackets, and
			// one with neither adds nothing. The separator goes only between entries.
			String s = t.getText().length() > 0 ? t.getText().toString()
					: t.getHint() != null ? "[" + t.getHint() + "]" : "";
			if (s.length() > 0) {
				shown.append(shown.length() > 0 ? " | " : "").append(s);
			}
		}
		System.out.println(name + ": " + shown);
	}
}
