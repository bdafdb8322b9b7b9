package com.sap.maf.localeawarecontrols;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.view.MAFTextView;
import com.sap.maf.utilities.logger.MAFLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class implements the functionality of a used interface which allows for read<br>
 * and/or write operations to be performed against a form with a "locally aware" currency field.
 */
public class MAFCurrencyView extends LinearLayout {

	private final String LOG_TAG = "MAFCurrencyView";

	private MAFCurrencyEditView editView;
	private MAFCurrencyReadView readView;
	private static final float HEADER_FONT_SIZE = 12f;
	private static final float SEP_WIDTH = 2f;

	private static int[] margins = { 12, 0, 12, 0 };

	// screen density used to scale the ui elements
	private static float pix_density = 0.0f;

	private boolean editable = true;

	/**
	 * Delegates with the ISO code shown and an empty flavor.
	 */
	public MAFCurrencyView(Context context, String caption, boolean editable) {
		this(context, caption, editable, true, "");
	}

	/**
	 * This constructs the MAFCurrencyView which can either be editable or read only.
	 * 
	 * param context - The context of the view
	 * param caption - The value of the caption
	 * param editable - true if you want the editable view, false if it is only readable.
	 * param showIsoCode - passed on to the edit and read views.
	 * param flavor - The flavor used for styling
	 */
	public MAFCurrencyView(Context context, String caption, boolean editable,
			boolean showIsoCode, String flavor) {
		// If either child view fails to build, the exception is logged and rethrown unchecked.
		super(context);
		try {
			editView = new MAFCurrencyEditView(context, showIsoCode, caption, flavor);
			readView = new MAFCurrencyReadView(context, showIsoCode, flavor);
		} catch (XmlPullParserException e) {
			MAFLogger.e(LOG_TAG,
					"Error in initializing MAFCurrency views!", e);
			throw new IllegalStateException("Error in initializing MAFCurrency views!", e);
		}

		this.editable = editable;
		// Must run before the margins and pix_density are read below, since both are scaled there.
		init();

		LinearLayout masterView = new LinearLayout(context);
		MAFColorPalette colorPalette = MAFColorPalette.getInstance();
		LayoutParams linLayParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		linLayParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
		masterView.setLayoutParams(linLayParams);
		masterView.setOrientation(LinearLayout.VERTICAL);

		MAFTextView headerTextView = new MAFTextView(context, flavor);
		headerTextView.setText(caption);
		headerTextView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		headerTextView.setTextSize(HEADER_FONT_SIZE);
		headerTextView.setTextColor(colorPalette.getDialog_SeparatorLineColor(flavor));

		headerTextView.setFocusable(true);
		masterView.addView(headerTextView);

		LinearLayout separator = new LinearLayout(context);
		linLayParams = new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (SEP_WIDTH * pix_density));
		separator.setLayoutParams(linLayParams);
		separator.setBackgroundColor(colorPalette.getDialog_SeparatorLineColor(flavor));
		masterView.addView(separator);

		// Only the edit view starts with a currency, taken from the device's default locale.
		editView.setCurrencyType(Currency.getInstance(Locale.getDefault()));
		masterView.addView(editView);
		masterView.addView(readView);
		// Both views are always added; the editable flag, fixed here, picks which one is visible
		// and which one the setters and getters use.
		if (editable) {
			editView.setVisibility(View.VISIBLE);
			readView.setVisibility(View.GONE);
		} else {
			editView.setVisibility(View.GONE);
			readView.setVisibility(View.VISIBLE);
		}
		addView(masterView);
	}
	
	// The shared margins are scaled only once, when the density is first read.
	private void init() {
		// Zero means the density has not been read yet. The field is static, so the first
		// instance's density applies to every later one.
		if (pix_density == 0.0f) {
			pix_density = this.getResources().getDisplayMetrics().density;
			// A density of 1.0 leaves the margins unchanged. Otherwise, e.g. 2.0 turns {12, 0, 12,
			// 0} into {24, 0, 24, 0}.
			if (pix_density != 1.0f) {
				for (int i = 0; i < margins.length; i++) {
					// This writes into the shared static array, so it must happen only once. The
					// cast truncates, e.g. 12 * 1.33 gives 15.
					margins[i] = (int) (margins[i] * (pix_density));
				}
			}
		}
	}
	
	/**
	 * This will allow the user to set the amount label
	 *
	 * Inputs:
	 * amountLabel - The new amount label that you want.
	 *
	 */
	public void setAmountLabel(String amountLabel) {
		editView.setAmountHint(amountLabel);
		readView.setLabel(amountLabel);
	}

	/**
	 * This will allow the user to set the currencyTypeName label
	 *
	 * Inputs:
	 * currencyTypeName - The new currencyTypeName label that you want.
	 *
	 */
	public void setCurrencyTypeLabel(String currencyTypeName) {
		editView.setCurrencyTypeHint(currencyTypeName);
		readView.setIsoLabel(currencyTypeName);
	}


	/**
	 * This sets the currency type.
	 *
	 * Inputs:
	 *	currencyType - The currency type
	 */
	public void setCurrencyType(Currency currencyType) {
		// Only the active view is updated; the hidden one keeps its old currency.
		if (editable) {
			editView.setCurrencyType(currencyType);
		} else {
			readView.setCurrencyType(currencyType);
		}
	}


	/**
	 * This sets the new amount.
	 *
	 * Inputs:
	 *	amount - The double amount
	 */
	public void setAmount(double amount) {
		if (editable) {
			// BigDecimal.valueOf uses the double's shortest decimal form, and toPlainString avoids
			// exponent notation, e.g. 1.0E-7 becomes "0.00000010".
			editView.setAmount(BigDecimal.valueOf(amount).toPlainString());
		} else {
			readView.setAmount(amount);
		}
	}

	/**
	 * This sets the new amount.
	 *
	 * Inputs:
	 *	amount - The new amount as a string
	 */
	public void setAmount(String amount) {
		if (editable) {
			editView.setAmount(amount);
		} else {
			readView.setAmount(amount);
		}
	}

	/**
	 * This returns the valid currency type.
	 */
	public Currency getCurrency() {
		if (editable) {
			return editView.getCurrency();
		} else {
			return readView.getCurrency();
		}
	}

	/**
	 * This returns the amount.
	 */
	public double getAmount() {
		if (editable) {
			return editView.getAmount();
		} else {
			return readView.getAmount();
		}
	}

	/**
	 * This returns the amount as a string (only provided for the edit view where the amount is in String format).
	 */
	public String getAmountAsString() {
		// Read-only mode has no string amount, so this returns null there.
		if (editable) {
			return editView.getAmountAsString();
		} else {
			return null;
		}
	}

	/**
	 * Ignored in read-only mode.
	 */
	public void setContent(String aContent) {
		if (editable) {
			editView.setAmount(aContent);
		}
	}

}
