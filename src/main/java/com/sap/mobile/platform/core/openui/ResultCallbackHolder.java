package com.sap.mobile.platform.core.openui;

/**
 * Holds the callback that the next activity result goes to.
 */
public interface ResultCallbackHolder {

	public void setOnActivityResult(ResultCallback callback);

}
