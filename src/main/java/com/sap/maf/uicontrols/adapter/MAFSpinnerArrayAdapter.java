/*
 * Adapts an array or list of items for a spinner using the platform `simple_spinner_item` layout,
 * and restyles both the closed spinner view and its drop-down rows by a flavor string. `getView`
 * colors the text with a state list built from the palette and pads it on newer platforms.
 * `getDropDownView` passes checked rows to the UI factory for styling. The two-argument
 * constructors keep the flavor "Default".
 */
package com.sap.maf.uicontrols.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.MAFUIFactory;

import java.util.List;

public class MAFSpinnerArrayAdapter<T> extends ArrayAdapter<T> {
	/**
	 * Flavor key passed to every palette and factory lookup; it is set only by the three-argument
	 * constructors.
	 */
	private String flavor = "Default";

	public MAFSpinnerArrayAdapter(Context context, T[] ts) {
		super(context, android.R.layout.simple_spinner_item, ts);

	}

	public MAFSpinnerArrayAdapter(Context context, List<T> ts) {
		super(context, android.R.layout.simple_spinner_item, ts);

	}

	public MAFSpinnerArrayAdapter(Context context, T[] ts, String flavor) {
		super(context, android.R.layout.simple_spinner_item, ts);
		this.flavor = flavor;

	}

	public MAFSpinnerArrayAdapter(Context context, List<T> ts, String flavor) {
		super(context, android.R.layout.simple_spinner_item, ts);
		this.flavor = flavor;

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = super.getDropDownView(position, convertView, parent);
		if (v instanceof CheckedTextView) {
			CheckedTextView checkedTextView = (CheckedTextView) v;
			MAFUIFactory.getInstance().customizeCheckedTextView(
					checkedTextView, flavor);
		}
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// The cast relies on `simple_spinner_item` inflating a `TextView` as its root.
		TextView title_text = (TextView) v;

		title_text.setTextColor(createTextColorStates());

		// `Build.VERSION.SDK` is a string, so it is parsed before comparing; only API levels above
		// Jelly Bean get this padding, given in raw pixels with no density scaling.
		if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.JELLY_BEAN) {
			title_text.setPadding(25, 15, 100, 25);
		}
		return v;
	}

	ColorStateList createTextColorStates() {
		// `ColorStateList` uses the first row the view's state matches, so order matters:
		// disabled, window unfocused, pressed, selected, focused, then the empty set as the
		// fallback. Example: an enabled, pressed view in a focused window skips the first two rows
		// and takes the pressed color.
		int states[][] = { { -android.R.attr.state_enabled },
				{ -android.R.attr.state_window_focused },
				{ android.R.attr.state_pressed },
				{ android.R.attr.state_selected },
				{ android.R.attr.state_focused }, {} };

		MAFColorPalette palette = MAFColorPalette.getInstance();
		int colors[] = {
				palette.getSpinnerTextColor_notfocused_notenabled(flavor),
				palette.getSpinnerTextColor_notfocused_enabled(flavor),
				palette.getSpinnerTextColor_pressed(flavor),
				palette.getSpinnerTextColor_focused_enabled(flavor),
				palette.getSpinnerTextColor_focused_enabled(flavor),
				palette.getSpinnerTextColor_notfocused_enabled(flavor) };

		return new ColorStateList(states, colors);

	}
}
