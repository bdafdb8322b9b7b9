package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;

import corestandin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full transmit of a login (progress, stop, result), the core's logout question, and a transmit while offline. */
@RunWith(RobolectricTestRunner.class)
public class TransmitTest {

	@Test
	public void stoppedTransmitShowsItsResultThenTheMenuWhoseLogoutTheCoreAsksAbout() {
		Device device = Device.launch();
		Steps.logIn(device);
		TransmitActivity transmit = device.runUntilShown(TransmitActivity.class);
		TextView status = transmit.getStatusTextView();
		device.runUntil(() -> status.getText().toString().contains("Receiving Work Orders"));
		assertFalse(transmit.findViewById(R.id.cancelButton).isEnabled());
		transmit.findViewById(R.id.stopButton).performClick();
		device.runUntil(() -> transmit.findViewById(R.id.okButton).isEnabled());
		assertTrue(status.getText().toString().matches("(?s)Connecting to https://127.0.0.1:8443/agentry \\(Network\\)\n"
				+ "No client certificate\nLogged in as jsmith\nReceiving Work Orders\n.*Transmit cancelled after \\d of \\d modules\n"));
		assertFalse(transmit.findViewById(R.id.stopButton).isEnabled());
		transmit.findViewById(R.id.okButton).performClick();

		ModuleMenuActivity menu = device.runUntilShown(ModuleMenuActivity.class);
		assertEquals("Log out of Field Service?", device.answerMessage(() -> Steps.menu(menu, "Log Out"), null, R.id.dialog_cancel, 1));
		assertSame(menu, device.front());
		device.answerMessage(() -> Steps.menu(menu, "Log Out"));
		device.runUntilShown(LoginActivity.class);
	}

	@Test
	public void anOfflineTransmitIsRefusedWithTheCoresMessageAndRunsBackOnline() {
		Device device = Device.launch();
		LoginActivity login = Steps.filledLogin(device);
		AgentryAndroidClient.sendConnectivityStatus(false); // the device loses its network
		assertEquals("The device is offline. Transmit once it is back online.",
				device.answerMessage(() -> login.findViewById(R.id.OK_button).performClick(), null, R.id.dialog_ok, 2));
		TransmitActivity transmit = device.runUntilShown(TransmitActivity.class);
		assertEquals("", transmit.getStatusTextView().getText().toString());

		AgentryAndroidClient.sendConnectivityStatus(true);
		transmit.findViewById(R.id.startButton).performClick();
		device.runUntilShown(ModuleMenuActivity.class);
	}
}
