package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view whose fading edges blend into a given colour.
 */
public class MAFListView extends ListView {

	public MAFListView(Context context) {
		super(context);
	}

	public MAFListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the colour the fading edges fade into (the list's cache colour hint).
	 */
	public void setFadeColor(int color) {
		setCacheColorHint(color);
	}
}
