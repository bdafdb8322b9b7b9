package com.pelrolio.agentry.core.mvc;

/**
 * The transmit UI. The core tells it when the transmit state has changed and gives it each new
 * status line.
 */
public interface TransmitView extends View {

	public void notifyTransmitStateChange();

	public void updateTransmitStatus(String statusText);

}
