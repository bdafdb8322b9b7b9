package com.pelrolio.agentry.client.android.ui.helpers;

/**
 * Told when the screen holding it is destroyed, so it can release what it holds.
 */
public interface OnDestroyListener {

	void onDestroy();
}
