package com.sap.mobile.platform.client.openui.altinput;

import android.app.Activity;
import android.content.Intent;

/**
 * Implemented by the class that brings input from another channel (a scanner) into the app. It
 * sets up its channel through the model and hands the data it receives to it.
 */
public interface AlternateInputChannelAdapter {

	public void initialize(AlternateInputChannelModel model);

	public void initializeChannel();

	public boolean isChannelAvailable();

	/**
	 * Returns the input carried by the result of the channel's UI activity, or null.
	 */
	public String parseActivityResult(int requestCode, int resultCode, Intent intent);

	public void shutdownChannel(Activity activity);

}
