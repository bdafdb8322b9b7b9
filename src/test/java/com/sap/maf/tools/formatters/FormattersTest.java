/*
 * Checks the formatting rules of the currency and date-time formatters, both the static helpers
 * and the instance path. Before each test the currency table is loaded from the built-in XML. The
 * instance path needs parsePattern first to choose the output pattern, and then takes its input
 * from a map keyed by the formatter's constants. Long currency names come from a separate
 * localization step, so anything that reads them calls awaitLocalized first.
 */
package com.sap.maf.tools.formatters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sap.maf.MafTestViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.text.DateFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The currency and date/time formatters, with the currencies of res/raw/currencyformats.xml. */
@RunWith(RobolectricTestRunner.class)
public class FormattersTest {

	private MAFCurrencyFormatter currency;

	@Before
	public void loadCurrencies() throws Exception {
		currency = MAFCurrencyFormatter.getInstance(MafTestViews.activity());
		currency.initWithSAPXML();
	}

	/** Waits for the thread that localizes the long names after each parse. */
	static void awaitLocalized(MAFCurrencyFormatter f) throws InterruptedException {
		synchronized (f) {
			// Up to 50 waits of 100 ms on the formatter's monitor, stopping early once isLocalized
			// is true.
			for (int i = 0; i < 50 && !MAFCurrencyFormatter.isLocalized(); i++) {
				f.wait(100);
			}
		}
	}

	@Test
	public void formatsAndParsesCurrencies() throws Exception {
		assertEquals("€1,234.50", MAFCurrencyFormatter.formatCurrency(1234.5, "EUR", Locale.US));
		// input as typed: grouping separators dropped and regrouped, extra decimals cut
		assertEquals("1,234.56", MAFCurrencyFormatter.formatAmount("1234.567", "EUR"));
		// A double loses its trailing zero here (1234.50 gives 1,234.5), while formatCurrency with
		// a locale pads to two decimals.
		assertEquals("1,234.5", MAFCurrencyFormatter.formatAmount(1234.50, "EUR"));
		Map<String, String> m = new HashMap<String, String>();
		m.put(MAFCurrencyFormatter.currencyCode, "USD");
		m.put(MAFCurrencyFormatter.currencyValue, "99.5");
		currency.parsePattern(MAFCurrencyFormatter.PAT_AMOUNTCURR);
		// The amount-currency pattern gives the symbol form with two decimals. The long-name
		// pattern needs the localized names, hence the wait before it.
		assertEquals("$99.50", currency.format(m));
		awaitLocalized(currency);
		currency.parsePattern(MAFCurrencyFormatter.PAT_LONGNAME);
		assertEquals("US Dollar", currency.format(m));
	}

	@Test
	public void currencyRules() throws Exception {
		// minor units per currency, and the locale's symbols
		assertEquals("¥1,235", MAFCurrencyFormatter.formatCurrency(1234.6, "JPY", Locale.US));
		assertEquals("2.500", MAFCurrencyFormatter.formatAmount("2.5009", "BHD"));
		assertEquals("1.234,50 €", MAFCurrencyFormatter.formatCurrency(1234.5, "EUR", Locale.GERMANY).replace('\u00a0', ' '));
		// A leading zero is dropped, and a minus sign stays in front of the grouped digits.
		assertEquals("123", MAFCurrencyFormatter.formatAmount("0123", "USD"));
		assertEquals("-123,456", MAFCurrencyFormatter.formatAmount("-123456", "USD"));
		assertEquals("10,000,000", currency.getFormattedCurrency(1.0E7, Currency.getInstance("USD")));
		// An unknown code, a code missing from the loaded table, a blank and null are each refused
		// with IllegalArgumentException.
		for (String code : new String[] { "XYZ", "SEK", " ", null }) {
			try {
				MAFCurrencyFormatter.formatAmount("1", code);
				fail(code);
			} catch (IllegalArgumentException expected) {
			}
		}
		Map<String, String> m = new HashMap<String, String>();
		m.put(MAFCurrencyFormatter.currencyCode, "EUR");
		// A value that is not a number makes format throw instead of printing it.
		m.put(MAFCurrencyFormatter.currencyValue, "twelve");
		currency.parsePattern(MAFCurrencyFormatter.PAT_AMOUNTCURR);
		try {
			currency.format(m);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// a custom XML adds currencies; a bracketed name that is no string stays as its key
		currency.initWithCustomXML(new ByteArrayInputStream(("<X><ISO_CURRENCY><CURRENCY>{no_such_key}</CURRENCY>"
				+ "<ALPHABETIC_CODE>SEK</ALPHABETIC_CODE><MINOR_UNIT>22</MINOR_UNIT></ISO_CURRENCY></X>").getBytes("UTF-8")));
		// The custom entry makes SEK usable, yet 3.1415 comes out with two decimals as 3.14, not
		// the 22 the XML names.
		assertEquals("3.14", MAFCurrencyFormatter.formatAmount("3.1415", "SEK"));
		// Clearing the flag makes awaitLocalized wait until localization reports done again, this
		// time with the custom entry included.
		MAFCurrencyFormatter.setLocalized(false);
		awaitLocalized(currency);
		assertEquals("no_such_key", currency.getLongName(Currency.getInstance("SEK")));
		// Resetting and loading the built-in XML again restores the default table, where
		// formatAmount refuses SEK.
		currency.reset();
		currency.initWithSAPXML();
	}

	@Test
	public void formatsDatesAndTimes() {
		// formatDate takes both the eight-digit and the dashed input, and formats them in the
		// given locale's long style.
		assertEquals("March 5, 2014", MAFDateTimeFormatter.formatDate("20140305", Locale.US, DateFormat.LONG));
		assertEquals("5. März 2014", MAFDateTimeFormatter.formatDate("2014-03-05", Locale.GERMANY, DateFormat.LONG));
		assertEquals("13:29", MAFDateTimeFormatter.formatTime24("1329"));
		assertEquals("1:29 PM", MAFDateTimeFormatter.formatTimeAMPM("13:29"));
		MAFDateTimeFormatter f = new MAFDateTimeFormatter();
		// With the "DATE/DL/SHORT" pattern and locale "de" in the map, the same eight-digit input
		// comes out as the German short date 05.03.14.
		f.parsePattern("DATE/DL/SHORT");
		Map<String, String> m = new HashMap<String, String>();
		m.put(MAFDateTimeFormatter.inputStr, "20140305");
		m.put(MAFDateTimeFormatter.locale, "de");
		assertEquals("05.03.14", f.format(m));
	}

	@Test
	public void dateTimeRules() {
		// unparsable input (month 13, unknown digit count) comes back unchanged
		assertEquals("2014-13-01", MAFDateTimeFormatter.formatDate("2014-13-01", Locale.US, DateFormat.LONG));
		assertEquals("123", MAFDateTimeFormatter.formatTime24("123"));
		// The en_US short date-time is parsed into 17 digits: yyyyMMddHHmmss followed by three
		// digits of milliseconds.
		assertEquals("20140305132900000", MAFDateTimeFormatter.convertDateTimeToUTC("3/5/14, 1:29 PM"));
		MAFDateTimeFormatter f = new MAFDateTimeFormatter();
		// An unknown pattern name and a value that is not a string are both refused.
		Object[] badPatterns = { "WEEK", 42 };
		for (Object p : badPatterns) {
			try {
				f.parsePattern(p);
				fail(String.valueOf(p));
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			// A blank date, and a style (7) that is none of DateFormat's style constants, throw
			// instead of echoing the input.
			MAFDateTimeFormatter.formatDate(" ", DateFormat.LONG);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			MAFDateTimeFormatter.formatDate("20140305", 7);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
