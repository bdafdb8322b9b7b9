package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * Text view with the text colour and size of the given flavor.
 */
public class MAFTextView extends TextView {

	public MAFTextView(Context context) {
		this(context, "Default");
	}

	public MAFTextView(Context context, String flavor) {
		super(context);
		MAFColorPalette cp = MAFColorPalette.getInstance();
		setTextColor(cp.getTextView_TextColor(flavor));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, cp.getTextView_FontSize(flavor));
	}
}
