package com.pelrolio.agentry.core.mvc;

/**
 * Model of the transmit screen: the transmit configurations to choose from, the buttons with
 * their texts and states, online/offline, and starting or cancelling the transmit.
 */
public interface TransmitModelController extends ModelController {

	public String pleaseSelectConfigText();

	public int configCount();

	public String configKeyAtPosition(int position);

	public String configValueAtPosition(int position);

	/**
	 * The key of the configuration in use; empty or null when none is chosen.
	 */
	public String transmitConfigToUse();

	public void transmitConfigToUse(String key);

	public int getStatusTextMaxLen();

	public String startButtonText();

	public String stopButtonText();

	public String okButtonText();

	public String cancelButtonText();

	public String onlineButtonText();

	public String offlineButtonText();

	public boolean canStartTransmit();

	public boolean canCancelTransmit();

	public boolean okButtonEnabled();

	public boolean canShowOnlineOffline();

	public boolean canSelectOnlineOffline();

	public boolean workOffline();

	public void workOffline(boolean offline);

	public void startTransmit();

	public void cancelTransmit();

}
