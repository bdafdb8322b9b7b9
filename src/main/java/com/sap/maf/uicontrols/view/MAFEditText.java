package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.EditText;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * Single-line edit field with the text colour and size of the given flavor.
 */
public class MAFEditText extends EditText {

	public MAFEditText(Context context) {
		this(context, "Default");
	}

	public MAFEditText(Context context, String flavor) {
		super(context);
		MAFColorPalette cp = MAFColorPalette.getInstance();
		setSingleLine(true);
		setTextColor(cp.getTextView_TextColor(flavor));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, cp.getTextView_FontSize(flavor));
	}
}
