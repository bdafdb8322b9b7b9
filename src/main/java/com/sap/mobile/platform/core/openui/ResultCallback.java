package com.sap.mobile.platform.core.openui;

import android.content.Intent;

/**
 * Receives the result of an activity started for it.
 */
public interface ResultCallback {

	public void onActivityResult(int requestCode, int resultCode, Intent data);

}
