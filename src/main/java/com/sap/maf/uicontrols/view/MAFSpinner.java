package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.widget.Spinner;

/**
 * Drop-down list in dialog mode; its rows are styled by a MAFSpinnerArrayAdapter of the same
 * flavor.
 */
public class MAFSpinner extends Spinner {

	public MAFSpinner(Context context, String flavor) {
		super(context, Spinner.MODE_DIALOG);
	}
}
