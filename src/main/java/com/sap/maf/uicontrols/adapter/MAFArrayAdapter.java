/*
 * Array adapter that recolours each row after the stock ArrayAdapter has built or recycled it.
 */
package com.sap.maf.uicontrols.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * Array adapter whose row text takes the text colour of the default flavor.
 */
public class MAFArrayAdapter<T> extends ArrayAdapter<T> {

	public MAFArrayAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// The colour is set on every call, including for a recycled convertView, so each row gets
		// the palette colour whenever it is bound.
		if (v instanceof TextView) {
			((TextView) v).setTextColor(MAFColorPalette.getInstance().getTextView_TextColor("Default"));
		}
		return v;
	}
}
