package com.sap.maf.tools.formatters;

import android.content.Context;
import android.location.Address;

import com.sap.maf.utilities.logger.MAFLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Address and phone number formats per country, read from the raw resource addressformats.xml:
 * <pre>
 * &lt;COUNTRY code="de" phone="#### #######"&gt;
 *   &lt;FIELD id="street" line="0" weight="75" label="{maf_address_street}"/&gt; ...
 * </pre>
 * A country lists its input fields row by row; "default" serves countries without an entry. A
 * bracketed label is the name of a string resource. The phone pattern puts the digits of a number
 * in place of its '#' characters.
 */
public class MAFAddressFormatter {

	private static final String LOG_TAG = "MAFAddressFormatter";
	private static final String DEF_FORMATTER_FILE = "addressformats";
	private static final String DEFAULT = "default";

	private static class SingletonHolder {
		public static final MAFAddressFormatter instance = new MAFAddressFormatter();
	}

	private static Context ctx;

	private final Map<String, List<MAFAddressField>> fields = new HashMap<String, List<MAFAddressField>>();
	private final Map<String, String> phonePatterns = new HashMap<String, String>();

	public static MAFAddressFormatter getInstance(Context context) {
		ctx = context;
		return SingletonHolder.instance;
	}

	/**
	 * Loads the formats from the raw resource addressformats, unless they are loaded already.
	 * @throws IllegalStateException if getInstance was given no context
	 */
	public synchronized void initWithSAPXML() throws IllegalStateException, IOException, XmlPullParserException,
			ParserConfigurationException {
		if (!fields.isEmpty()) {
			return;
		}
		if (ctx == null) {
			throw new IllegalStateException("Formatter was not initialized with a context");
		}
		int id = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.raw, DEF_FORMATTER_FILE);
		if (id > 0) {
			InputStream is = ctx.getResources().openRawResource(id);
			try {
				parse(is);
			} finally {
				is.close();
			}
		}
	}

	private void parse(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
		xpp.setInput(is, null);
		List<MAFAddressField> country = null;
		for (int ev = xpp.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xpp.next()) {
			if (ev != XmlPullParser.START_TAG) {
				continue;
			}
			if ("COUNTRY".equals(xpp.getName())) {
				String code = xpp.getAttributeValue(null, "code");
				country = new ArrayList<MAFAddressField>();
				fields.put(code, country);
				phonePatterns.put(code, xpp.getAttributeValue(null, "phone"));
			} else if ("FIELD".equals(xpp.getName()) && country != null) {
				country.add(new MAFAddressField(xpp.getAttributeValue(null, "id"),
						Integer.parseInt(xpp.getAttributeValue(null, "line")),
						Float.parseFloat(xpp.getAttributeValue(null, "weight")),
						xpp.getAttributeValue(null, "keyboard"),
						localize(xpp.getAttributeValue(null, "label"))));
			}
		}
	}

	/** "{key}" becomes the string resource named key, if there is one. */
	private static String localize(String label) {
		if (label != null && label.startsWith("{") && label.endsWith("}")) {
			String key = label.substring(1, label.length() - 1);
			int id = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.string, key);
			return id > 0 ? ctx.getResources().getString(id) : key;
		}
		return label;
	}

	/**
	 * @param country lower-case ISO 3166 country code, or "default"
	 * @return the input fields of the country in row order, or null if it has no layout
	 */
	public List<MAFAddressField> getAddressFields(String country) {
		return fields.get(country);
	}

	/** @return the lower-case codes of the countries that have their own layout */
	public Set<String> getSupportedLocales() {
		Set<String> codes = new TreeSet<String>(fields.keySet());
		codes.remove(DEFAULT);
		return codes;
	}

	/**
	 * Writes the address in the layout of its locale's country: the fields of a row separated by
	 * blanks, the rows by line breaks; empty fields and rows are left out.
	 */
	public String formatAddress(Address address) {
		List<MAFAddressField> layout = null;
		if (address.getLocale() != null) {
			layout = fields.get(address.getLocale().getCountry().toLowerCase(Locale.US));
		}
		if (layout == null) {
			layout = fields.get(DEFAULT);
		}
		if (layout == null) {
			MAFLogger.e(LOG_TAG, "No address formats loaded");
			return "";
		}
		StringBuilder out = new StringBuilder();
		StringBuilder row = new StringBuilder();
		int line = -1;
		for (MAFAddressField f : layout) {
			if (f.getLine_number() != line) {
				appendRow(out, row);
				line = f.getLine_number();
			}
			String value = valueOf(address, f.getId());
			if (value != null && value.length() > 0) {
				if (row.length() > 0) {
					row.append(' ');
				}
				row.append(value);
			}
		}
		appendRow(out, row);
		return out.toString();
	}

	private static void appendRow(StringBuilder out, StringBuilder row) {
		if (row.length() > 0) {
			if (out.length() > 0) {
				out.append('\n');
			}
			out.append(row);
			row.setLength(0);
		}
	}

	/** The Address member that holds each field, as MAFAddressInputView stores them. */
	private static String valueOf(Address a, String id) {
		if ("house_no".equalsIgnoreCase(id)) {
			return a.getAddressLine(1);
		} else if ("street".equalsIgnoreCase(id)) {
			return a.getThoroughfare();
		} else if ("location".equalsIgnoreCase(id)) {
			return a.getAdminArea();
		} else if ("city".equalsIgnoreCase(id)) {
			return a.getAddressLine(4);
		} else if ("region".equalsIgnoreCase(id)) {
			return a.getLocality();
		} else if ("postl_cod1".equalsIgnoreCase(id)) {
			return a.getPostalCode();
		} else if ("country".equalsIgnoreCase(id)) {
			return a.getCountryName();
		}
		return null;
	}

	/**
	 * Formats a phone number with the pattern of the operator's country ("default" if it has none).
	 * Only digits count; a leading '+' is kept. Digits beyond the pattern are appended, and the
	 * pattern stops after the last digit.
	 *
	 * @param number the number as entered
	 * @param opc lower-case ISO 3166 code of the operator's country
	 */
	public String formatPhoneNumber(String number, String opc) {
		String digits = removeFormatting(number);
		String pattern = opc == null ? null : phonePatterns.get(opc.toLowerCase(Locale.US));
		if (pattern == null) {
			pattern = phonePatterns.get(DEFAULT);
		}
		StringBuilder out = new StringBuilder(number.trim().startsWith("+") ? "+" : "");
		int d = 0;
		for (int i = 0; pattern != null && i < pattern.length() && d < digits.length(); i++) {
			char c = pattern.charAt(i);
			out.append(c == '#' ? digits.charAt(d++) : c);
		}
		out.append(digits.substring(d));
		return out.toString();
	}

	/** @return the digits of the number only */
	public String removeFormatting(String number) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (c >= '0' && c <= '9') {
				out.append(c);
			}
		}
		return out.toString();
	}
}
