package com.sap.maf.uicontrols;

import android.util.TypedValue;
import android.widget.CheckedTextView;

/**
 * Applies the flavor styling to standard widgets.
 */
public final class MAFUIFactory {

	private static final MAFUIFactory INSTANCE = new MAFUIFactory();

	private MAFUIFactory() {
	}

	public static MAFUIFactory getInstance() {
		return INSTANCE;
	}

	/** Gives a drop-down row the spinner text colour and the text size of the flavor. */
	public void customizeCheckedTextView(CheckedTextView view, String flavor) {
		MAFColorPalette cp = MAFColorPalette.getInstance();
		view.setTextColor(view.isChecked() ? cp.getSpinnerTextColor_focused_enabled(flavor)
				: cp.getSpinnerTextColor_notfocused_enabled(flavor));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, cp.getTextView_FontSize(flavor));
	}
}
