package com.sap.mobile.platform.client.openui.altinput;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * The app's side of an alternate input channel: the adapter configures the channel here and
 * delivers the input it receives.
 */
public interface AlternateInputChannelModel {

	public void setAlternateInputChannelDeviceName(String deviceName);

	public void setAlternateInputChannelUIIntent(Intent uiIntent);

	public void setAlternateInputChannelUIRequestCode(int requestCode);

	/**
	 * The broadcast actions the channel's receiver listens to; null leaves the channel off.
	 */
	public void setIntentFilterActions(List<String> actions);

	public void onReceivedAlternateInput(String data);

	public Context getApplicationContext();

	public Context getCurrentContext();

}
