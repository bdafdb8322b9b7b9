/*
 * Builds a locale-dependent address form: a bold header, a separator line, then rows of edit
 * fields and a country picker. The rows are laid out from the field list the formatter returns for
 * a country or language code. Some state is shared by every instance: the formatter is loaded once
 * from its XML, the margins are scaled by density once, and the country name, code and locale maps
 * are rebuilt whenever the default locale changes. Each constructor sets the context, title and
 * flavor, then calls init before build, because build reads the formatter and the maps. getAddress
 * reads the form into an Address; setAddress and a country choice rebuild the form for that
 * country and refill it.
 */
package com.sap.maf.localeawarecontrols;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.tools.formatters.MAFAddressField;
import com.sap.maf.tools.formatters.MAFAddressFormatter;
import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.utils.ResourceIdResolver.ResourceGroupEnum;
import com.sap.maf.uicontrols.view.MAFEditText;
import com.sap.maf.uicontrols.view.MAFFilterDialog;
import com.sap.maf.uicontrols.view.MAFSpinnerButton;
import com.sap.maf.uicontrols.view.MAFTextView;
import com.sap.maf.utilities.logger.MAFLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Input view for MAF address description. It uses MAFAddressFormatter to
 * compose displayed components and to extract address into Address instance.
 * It can be placed into general layout as well.
 */

class MAFAddressInputView extends LinearLayout {

	/**
	 * Constants for internal mapping of input areas
	 */
	private static final String HOUSE_NO_ID = "house_no";
	private static final String STREET_ID = "street";
	private static final String LOCATION_ID = "location";
	private static final String CITY_ID = "city";
	private static final String REGION_ID = "region";
	private static final String POSTL_COD1_ID = "postl_cod1";
	private static final String COUNTRY_ID = "country";

	private static Map<String, Integer> idMap = new HashMap<String, Integer>();

	static{
		idMap.put(HOUSE_NO_ID, 1);
		idMap.put(STREET_ID, 2); // used only in thoroughfare
		idMap.put(LOCATION_ID, 3);
		idMap.put(CITY_ID, 4);
		idMap.put(REGION_ID, 5); // used only in locality
		idMap.put(POSTL_COD1_ID, 6);
		idMap.put(COUNTRY_ID, 7); // used only in country name
	}

	private static final String LAYOUT_TEXT = "text";
	private static final String LOG_TAG = "MAFAddressInputView";
	private static final String KB_NUMERIC = "numeric";
	private static final String KB_CAPITALS = "allcaps";
	private static final float SEP_WIDTH = 2.0f;
	private static final float HEADER_FONT_SIZE = 12.0f;

	// a few helper constant arrays
	private static List<String> c_names_list;
	/**
	 * Display name to code, code to display name, and code to Locale, rebuilt together with the
	 * sorted name list by updateHelperMaps; a code is a lower-case country code, or a language
	 * code for locales without a country.
	 */
	private static Map<String, String> name_code_map;
	private static Map<String, String> code_name_map;
	private static Map<String, Locale> loc_map;

	// visual properties
	private static int[] margins = { 6, 0, 6, 0 };
	/**
	 * Zero until init reads the display density; the zero check means the shared margins are
	 * scaled only once per process.
	 */
	private static float pix_density;

	// build specific fields
	private static boolean initialized = false;
	/**
	 * Shared by all instances; if loading throws before this is assigned, it stays null and
	 * initialized stays false, so the next init tries again.
	 */
	private static MAFAddressFormatter formatter;
	/**
	 * The locale the helper maps were last built for; init and reset compare the current default
	 * against it.
	 */
	private static Locale locale = Locale.getDefault();

	// instance data fields
	private Map<String, View> input_field_map;
	/**
	 * Set only when build meets a country field; they are replaced on every rebuild.
	 */
	private MAFSpinnerButton c_choice;
	private MAFFilterDialog fDialog;

	/**
	 * Index of the shown country name in c_names_list, or -1 when that name is not in the list.
	 */
	private int selected;
	private Context ctx;
	private String title;
	/**
	 * Passed to the styled child views and to the palette lookups; it is empty from the
	 * three-argument constructor and "Default" when the XML attribute is absent.
	 */
	private String fv;

	/**
	 * A public constructor.
	 * @param ctx context
	 * @param title introduction title to display
	 * @param base_lang default language to show
	 */
	public MAFAddressInputView(final Context ctx, final String title,
			final String base_lang) {
		this(ctx, title, base_lang, "");
    }

    /**
     * A public constructor.
     * @param ctx context
     * @param title introduction title to display
     * @param base_lang default language to show
     * @param fv current flavor
     */
    public MAFAddressInputView(final Context ctx, final String title,
                               final String base_lang, final String fv) {
        super(ctx);
        this.title = title;
        this.fv = fv;
        this.ctx = ctx;
        // A null or empty language falls back to the formatter's "default" field list.
        String lang = base_lang != null && base_lang.length() > 0 ? base_lang
                : "default";
        // init must run before build, which reads the shared formatter and maps.
        init();
        build(lang);
    }
	/**
	 * A public constructor.
	 * @param ctx context
	 * @param attr attributes
	 */
    public MAFAddressInputView(final Context ctx, final AttributeSet attr) {
        super(ctx, attr);
        this.ctx = ctx;

        final String uxNamespace = "http://schemas.sap.com/maf/2011/ux";
        final String flavorAttributeName = "flavor";
        final String flavorAttribute = attr.getAttributeValue(uxNamespace,
                flavorAttributeName);
        if (flavorAttribute != null) {
            this.fv = flavorAttribute;
        } else {
            this.fv = "Default";
        }

        final String textValue = attr.getAttributeValue(uxNamespace,
                LAYOUT_TEXT);
        // A resource reference such as "@string/name" is resolved: the part after the slash is
        // looked up as a string resource whatever group precedes it. Literal text is the title.
        if (textValue != null && textValue.startsWith("@")) {
            int s = textValue.indexOf("/");

            // Needs a slash after the first character and at least two characters after the slash;
            // otherwise the title stays null.
            if (s > 0 && textValue.length() > s + 2) {
                // need to know the resource group. For the time being
                // we propose here only string
                final String resName = textValue.substring(s + 1);
                final int titleResId = ResourceIdResolver
                        .getResourceId(this.ctx, ResourceGroupEnum.string,
                                resName);
                this.title = this.getResources().getString(
                        titleResId);
            }
        } else if (textValue != null) {
            this.title = textValue;
        }
        init();
        Locale thisloc = Locale.getDefault();
        // Builds with the default locale's lower-cased country code; if the formatter has no
        // fields for it, build falls back to "default".
        String lang = thisloc.getCountry().toLowerCase(Locale.US);
        build(lang);
    }

    private void init() {
		// Scales the shared margins once: at density 2.0, {6, 0, 6, 0} becomes {12, 0, 12, 0}.
		if (pix_density == 0.0f) {
			final DisplayMetrics metrics = ctx.getResources()
					.getDisplayMetrics();
			pix_density = metrics.density;
			// recalculate margins
			if (pix_density != 1.0f) {
				for (int i = 0; i < margins.length; i++) {
					margins[i] = (int) (pix_density * margins[i]);

				}
			}
		}
		// Load failures are only logged; the maps are built and the flag is set whenever a
		// formatter instance was obtained, even if its XML failed to load.
		if (!initialized) {
			try {
				formatter = MAFAddressFormatter.getInstance(ctx);
				formatter.initWithSAPXML();
			} catch (IllegalStateException e) {
				MAFLogger.e(LOG_TAG, "Error in format-xml parsing!", e);
			} catch (IOException e) {
				MAFLogger.e(LOG_TAG, "Error in format-xml access!", e);
			} catch (XmlPullParserException e) {
				MAFLogger.e(LOG_TAG, "Error in format-xml parsing!", e);
			} catch (ParserConfigurationException e) {
				MAFLogger.e(LOG_TAG, "Error in format-xml parsing!", e);
			}
			if (formatter != null) {
				updateHelperMaps();
				initialized = true;
			}
		}
		// Rebuilds the name and code maps when the default locale has changed since they were
		// built, so the display names follow the new language.
		final Locale thisloc = Locale.getDefault();
		if (!thisloc.equals(locale)) {
			updateHelperMaps();
			locale = thisloc;
		}
	}

    private void build(final String lang) {
		// Starts from scratch: old children and the old field map are dropped, so views taken from
		// an earlier build no longer belong to the form.
		this.removeAllViews();
		final MAFColorPalette p = MAFColorPalette.getInstance();
		final String fv = this.fv;

		input_field_map = new HashMap<String, View>();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(margins[0], margins[1], margins[2], margins[3]);
		setLayoutParams(param);

		setOrientation(VERTICAL);
		List<MAFAddressField> fields = formatter.getAddressFields(lang);
		// An unknown code yields no fields, so the "default" list is used instead.
		if (fields == null || fields.size() == 0) {
			fields = formatter.getAddressFields("default");
		}
		LinearLayout hline = null; // containing line
		int cur_idx = -1;
		List<LinearLayout> lines = new ArrayList<LinearLayout>();
		for (MAFAddressField f : fields) {
			int ln = f.getLine_number();
			// A higher line number opens a new horizontal row, while a lower or equal one reuses
			// lines.get(ln); line numbers therefore act as 0-based positions in the row list, and
			// rows are created in ascending order.
			if (ln > cur_idx) {
				hline = new LinearLayout(ctx);
				param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				hline.setLayoutParams(param);
				hline.setOrientation(HORIZONTAL);
				lines.add(hline);
				cur_idx = ln;
			} else {
				hline = lines.get(ln);
			}
			// The country field becomes a spinner button that opens a filter dialog over
			// c_names_list; every other field becomes an edit text.
			if (COUNTRY_ID.equalsIgnoreCase(f.getId())) {
				LinearLayout ocv = new LinearLayout(ctx);
				float wgt = f.getWeight();
				param = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, wgt);
				ocv.setLayoutParams(param);
				c_choice = new MAFSpinnerButton(ctx, fv);
				// Stored under the lower-cased id, which is the key getAddress uses to find it
				// ("country"); other fields keep their id as given.
				input_field_map.put(f.getId().toLowerCase(Locale.US), c_choice);
				String lang_name = code_name_map.get(lang);
				// Shows the country name for the build code; if the code has no name, lang_name is
				// null and selected becomes -1.
				selected = c_names_list.indexOf(lang_name);
				c_choice.setText(lang_name);
				int search_hd_re_id = ResourceIdResolver.getResourceId(ctx,
						ResourceGroupEnum.string, "search_header");
				String search_hd = ctx.getResources().getString(
						search_hd_re_id);
				fDialog = new MAFFilterDialog(ctx, search_hd);
				fDialog.setList(c_names_list);
				fDialog.setSelected(selected);
				// Choosing a country reads the current entries, changes the country name and
				// passes the result to setAddress, which rebuilds the form for that country and
				// refills it; selected is assigned after the rebuild, so it replaces the value
				// build computed.
				fDialog.setResultListener(new MAFFilterDialog.ResultListener() {

					@Override
					public void selectedResult(int index) {
						String lang_name = c_names_list.get(index);
						Address addr = getAddress();
						addr.setCountryName(lang_name);
						setAddress(addr);
						selected = index;
					}
				});
				// The dialog is set to the current selection each time it opens.
				c_choice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fDialog.setSelected(selected);
						fDialog.show();
					}
				});
				ocv.addView(c_choice);
				hline.addView(ocv);
			} else {
				final MAFEditText ef = new MAFEditText(ctx);
				input_field_map.put(f.getId(), ef);
				float wgt = f.getWeight();
				param = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, wgt);
				ef.setLayoutParams(param);
				String kbd = f.getKeyboard();
				// Keyboard "numeric" gives a number pad and "allcaps" gives text with capitals,
				// both case-insensitive; any other value keeps the default input type.
				if (KB_NUMERIC.equalsIgnoreCase(kbd)) {
					ef.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else if (KB_CAPITALS.equalsIgnoreCase(kbd)) {
					ef.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				}
				// The label serves as both the placeholder and the content description, and no
				// separate caption view is added.
				ef.setHint(f.getLabel());
				ef.setContentDescription(f.getLabel());
				hline.addView(ef);
			}
		}
		final MAFTextView header = new MAFTextView(ctx, fv);
		final String header_label = title;
		header.setText(header_label);
		header.setTypeface(Typeface.create(Typeface.SANS_SERIF,
				Typeface.BOLD));
		header.setTextSize(HEADER_FONT_SIZE);
		header.setTextColor(p.getDialog_SeparatorLineColor(fv));
		header.setFocusable(true);
		// A plain view filled with the separator colour, SEP_WIDTH scaled by density: at density
		// 1.5 it is 3 pixels tall.
		final View sep_line = new LinearLayout(ctx);
		param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (pix_density * SEP_WIDTH));
		sep_line.setLayoutParams(param);
		sep_line.setBackgroundColor(p.getDialog_SeparatorLineColor(fv));
		// Children are added in order: header, separator, then the rows in the order they were
		// created.
		addView(header);
		addView(sep_line);
		for (LinearLayout l : lines) {
			addView(l);
		}
	}

    /**
     * Extracts Address entered by user. Method reads entered values from input
     * fields and initializes the Address object accordingly.
     *
     * @return extracted address as Address instance, or - Address instance,
     *         initialized with default country and ( optional) language/locale
     * @see Address
     */
    public Address getAddress() {
        // Requires a country field, since its spinner text is read first; a name missing from
        // name_code_map gives a null code, so the Address is created with a null Locale.
        final String cn = ((MAFSpinnerButton) input_field_map.get("country"))
                .getText().toString();
        String code = name_code_map.get(cn);
        Locale lc = loc_map.get(code);
        Address addr = new Address(lc);
        addr.setCountryName(cn);
        // Each known key feeds one Address setter; the country key and any unlisted id add nothing
        // in this loop.
        for (String key : input_field_map.keySet()) {
            View v = input_field_map.get(key);
            if (CITY_ID.equalsIgnoreCase(key)) {
                CharSequence cs = ((TextView) v).getText();
                if (cs != null) {
                    addr.setAddressLine(idMap.get(CITY_ID), cs.toString());
                }
            } else if (HOUSE_NO_ID.equalsIgnoreCase(key)) {
                CharSequence cs = ((TextView) v).getText();
                if (cs != null) {
                    addr.setAddressLine(idMap.get(HOUSE_NO_ID), cs.toString());
                }
            } else if (STREET_ID.equalsIgnoreCase(key)) {
                CharSequence cs = ((TextView) v).getText();
                if (cs != null) {
                    addr.setThoroughfare(cs.toString());
                }
            } else if (LOCATION_ID.equalsIgnoreCase(key)) {
                CharSequence cs = ((TextView) v).getText();
                if (cs != null) {
                    addr.setAdminArea(cs.toString());
                }
            } else if (REGION_ID.equalsIgnoreCase(key)) {
                CharSequence cs = ((TextView) v).getText();
                if (cs != null) {
                    addr.setLocality(cs.toString());
                }
            } else if (POSTL_COD1_ID.equalsIgnoreCase(key)) {
                CharSequence cs = ((TextView) v).getText();
                if (cs != null) {
                    addr.setPostalCode(cs.toString());
                }
            }
        }
        return addr;
    }

    /**
     * Overwrites entered values with values from Address instance. Internally
     * rebuilds the view and fill new fields with properly formatted address
     * values
     *
     * @param addr {@link Address} containing all required address values
     * @see Address
     */
    public void setAddress(final Address addr) {
        // Chooses the build code from the country name; a missing or unknown name falls back to
        // the default locale's country code, and to its language code if the country is empty.
        String cn = addr.getCountryName();
        String lang;
        if (cn != null) {
            String lc = name_code_map.get(cn);
            if (lc == null) {
                lang = Locale.getDefault().getCountry()
                        .toLowerCase(Locale.US);
                if (lang == null || lang.length() == 0) {
                    lang = Locale.getDefault().getLanguage()
                            .toLowerCase(Locale.US);
                }
            } else {
                lang = lc;
            }
        } else {
            lang = Locale.getDefault().getCountry().toLowerCase(Locale.US);
            if (lang == null || lang.length() == 0) {
                lang = Locale.getDefault().getLanguage()
                        .toLowerCase(Locale.US);
            }
        }
        // The form is rebuilt first, so the values below go into the new fields for that country.
        build(lang);
        // Only ids present in the new layout are filled; address parts with no matching field are
        // dropped.
        for (String key : input_field_map.keySet()) {
            View v = input_field_map.get(key);
            if (CITY_ID.equalsIgnoreCase(key)) {
                String res = addr.getAddressLine(idMap.get(CITY_ID));
                ((EditText) v).setText(res);
            } else if (HOUSE_NO_ID.equalsIgnoreCase(key)) {
                String res = addr.getAddressLine(idMap.get(HOUSE_NO_ID));
                ((EditText) v).setText(res);
            } else if (STREET_ID.equalsIgnoreCase(key)) {
                String res = addr.getThoroughfare();
                ((EditText) v).setText(res);
            } else if (LOCATION_ID.equalsIgnoreCase(key)) {
                String res = addr.getAdminArea();
                ((EditText) v).setText(res);
            } else if (COUNTRY_ID.equalsIgnoreCase(key)) {
                String res = addr.getCountryName();
                ((MAFSpinnerButton) v).setText(res);
            } else if (REGION_ID.equalsIgnoreCase(key)) {
                String res = addr.getLocality();
                ((EditText) v).setText(res);
            } else if (POSTL_COD1_ID.equalsIgnoreCase(key)) {
                String res = addr.getPostalCode();
                ((EditText) v).setText(res);
            }
        }
    }

    /**
     * Resets content of the view. All the value fields are set to empty String,
     * and the country value is set to default value. Also if platform default
     * locale is changed, the instance adjusts to new default values taken from
     * changed locale
     */
	public void reset() {
		// Refreshes the maps first if the default locale changed, so the default country name
		// below comes out in the new language.
		final Locale thisloc = Locale.getDefault();
		if (!thisloc.equals(locale)) {
			locale = thisloc;
			updateHelperMaps();
		}

		for (String key : input_field_map.keySet()) {
			View v = input_field_map.get(key);
			if (COUNTRY_ID.equalsIgnoreCase(key)) {
				String lang = Locale.getDefault().getCountry()
						.toLowerCase(Locale.US);
				if (lang == null || lang.length() == 0) {
					lang = Locale.getDefault().getLanguage()
							.toLowerCase(Locale.US);
				}
				// A code with no entry in code_name_map gives a null name, and selected becomes
				// -1.
				String nm = code_name_map.get(lang);
				((MAFSpinnerButton) v).setText(nm);
				selected = c_names_list.indexOf(nm);
				fDialog.setSelected(selected);
				if (lang != null) {
					// build replaces every field with a fresh, empty one for the default country,
					// so the form ends up blank.
					build(lang);
				}

			} else {
				((EditText) v).setText("");
			}
		}
	}

	/**
	 * Recomputes the shared maps from the codes the formatter supports that also match a locale on
	 * the device; a supported code with no matching Locale gets no name and does not appear in the
	 * picker.
	 */
	private static void updateHelperMaps() {
		Set<String> codes = formatter.getSupportedLocales();
		Locale[] loc = Locale.getAvailableLocales();
		loc_map = new HashMap<String, Locale>();
		// When two locales give the same key, as en_US and es_US both give "us", the later one in
		// the array replaces the earlier one.
		for (int i = 0; i < loc.length; i++) {
			String cn = loc[i].getCountry();
			if (cn != null && cn.length() > 0) {
				loc_map.put(cn.toLowerCase(Locale.US), loc[i]);
			} else {
				String lang = loc[i].getLanguage();
				loc_map.put(lang.toLowerCase(Locale.US), loc[i]);
			}
		}
		name_code_map = new TreeMap<String, String>();
		code_name_map = new TreeMap<String, String>();
		Set<String> names = new TreeSet<String>();
		for (String c : codes) {
			Locale l = loc_map.get(c);
			if (l != null) {
				String lnc = l.getDisplayCountry();
				// A locale with no display country falls back to its full display name.
				if (lnc == null || lnc.length() <= 0) {
					lnc = l.getDisplayName();
					name_code_map.put(lnc, c);
					code_name_map.put(c, lnc);
					names.add(lnc);
				} else {
					name_code_map.put(lnc, c);
					code_name_map.put(c, lnc);
					names.add(lnc);
				}
			}

		}
		// The names come from a TreeSet, so the picker list is sorted and has no duplicates; the
		// dialog indices and selected refer to this order.
		c_names_list = new ArrayList<String>(names);
	}
}
