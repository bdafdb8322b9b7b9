package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.App;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.OverlayScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.WizardScreenSetActivity;

import corestandin.Device;
import corestandin.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The full transmit of a login (progress, stop, result), of a screen set's button, over the
 * server's socket; the core's logout question; a transmit while the network is gone; the push
 * service's token and messages.
 */
@RunWith(RobolectricTestRunner.class)
public class TransmitTest {

	@Test
	public void stoppedTransmitShowsItsResultThenTheMenuWhoseLogoutTheCoreAsksAbout() {
		Device device = Device.launch();
		Steps.logIn(device);
		TransmitActivity transmit = device.runUntilShown(TransmitActivity.class);
		TextView status = transmit.getStatusTextView();
		// The test waits for this step, so the stop lands in the middle of the transmit and not
		// before it starts or after it ends.
		device.runUntil(() -> status.getText().toString().contains("Receiving Work Orders"));
		// While the transmit runs, only Stop can end it.
		assertFalse(transmit.findViewById(R.id.cancelButton).isEnabled());
		transmit.findViewById(R.id.stopButton).performClick();
		device.runUntil(() -> transmit.findViewById(R.id.okButton).isEnabled());
		// The (?s) flag lets .* span the lines between the step and the cancel line; each \d
		// matches the port or a module count, which the test does not fix.
		assertTrue(status.getText().toString().matches("(?s)Connecting to https://localhost:\\d+/agentry \\(Network\\)\n"
				+ "No client certificate\nLogged in as jsmith\nReceiving Work Orders\n.*Transmit cancelled after \\d of \\d modules\n"));
		// After the stop, only OK stays enabled.
		assertFalse(transmit.findViewById(R.id.stopButton).isEnabled());
		transmit.findViewById(R.id.okButton).performClick();

		ModuleMenuActivity menu = device.runUntilShown(ModuleMenuActivity.class);
		// The first Log Out is answered with the dialog's cancel button, so the menu stays in
		// front; the second one is accepted and leads to the login.
		assertEquals("Log out of Field Service?", device.answerMessage(() -> Steps.menu(menu, "Log Out"), null, R.id.dialog_cancel, 1));
		assertSame(menu, device.front());
		device.answerMessage(() -> Steps.menu(menu, "Log Out"));
		device.runUntilShown(LoginActivity.class);
	}

	@Test
	public void anOfflineTransmitIsRefusedWithTheCoresMessageAndRunsBackOnline() {
		Device device = Device.launch();
		LoginActivity login = Steps.filledLogin(device);
		// The network goes down after the fields are filled and before OK, so the login's own
		// transmit is the one refused.
		device.network(false);
		assertEquals("The device is offline. Transmit once it is back online.",
				device.answerMessage(() -> login.findViewById(R.id.OK_button).performClick(), null, R.id.dialog_ok, 2));
		TransmitActivity transmit = device.runUntilShown(TransmitActivity.class);
		// An empty status shows that the refused transmit never started connecting.
		assertEquals("", transmit.getStatusTextView().getText().toString());

		// Once back online, Start runs the same transmit, and a completed login transmit ends at
		// the module menu.
		device.network(true);
		transmit.findViewById(R.id.startButton).performClick();
		device.runUntilShown(ModuleMenuActivity.class);
	}

	@Test
	public void screenSetsTransmitGoesToTheServerOnTheConnectionPickedWithThePushServicesTokenKeptForTheNextStart() {
		Device device = App.openModule(3);
		// The token is given before the transmit, so this transmit can carry it to the server.
		device.pushToken("token-1");
		OverlayScreenSetActivity notes = device.runUntilShown(OverlayScreenSetActivity.class);
		device.runUntil(() -> App.shows(notes.getWindow().getDecorView(), "Notes of the day"));
		Steps.menu(notes, "Transmit");
		TransmitActivity transmit = device.runUntilShown(TransmitActivity.class);
		Spinner connection = transmit.findViewById(R.id.config_spinner);
		// The touch opens the spinner as a user would, before the selection is set in code.
		connection.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		connection.setSelection(2); // Wireless LAN, after the no-selection row
		device.runUntil(() -> true);
		transmit.findViewById(R.id.startButton).performClick();
		device.runUntil(() -> transmit.findViewById(R.id.okButton).isEnabled());
		assertTrue(transmit.getStatusTextView().getText().toString().matches("(?s)Connecting to https://localhost:\\d+/agentry "
				+ "\\(Wireless LAN\\)\nNo client certificate\nLogged in as jsmith\nReceiving Work Orders\n.*Transmit complete: 7 modules\n"));
		// The server records the connection picked, Wireless LAN, as "wlan".
		assertEquals("wlan", ServerStandIn.running().connection);
		assertEquals("token-1", ServerStandIn.running().fcmToken);
		transmit.findViewById(R.id.okButton).performClick();
		// OK returns to the same notes activity, not to a new one.
		assertSame(notes, device.runUntilShown(OverlayScreenSetActivity.class));

		// the next start's login sends the token that the app keeps
		Steps.login(device.restart());
		assertEquals("token-1", ServerStandIn.running().fcmToken);
	}

	@Test
	public void aPushMessageToALoggedInClientRunsABackgroundTransmitThatNotifies() {
		Device device = Device.launch();
		LoginActivity login = device.runUntilShown(LoginActivity.class);
		// The message is checked against the login screen: no reduced transmit appears there.
		device.pushMessage(); // before a login: the login's transmit fetches everything
		device.runUntil(() -> true);
		assertFalse(Steps.reduced(login));
		ModuleMenuActivity menu = Steps.login(device);
		// Once logged in, the same message starts a reduced transmit, and the helper waits for it
		// to end and notify.
		device.pushMessage();
		assertTrue(shadowOf(Steps.reducedTransmitNotifies(device, menu).get(0)).getContentText().toString()
				.startsWith("Transmit complete"));
	}

	@Test
	public void aPushMessageOverAWizardRunsItsTransmitOnceOnTheMenuBelow() {
		Device device = App.openModule(2);
		WizardScreenSetActivity wizard = device.runUntilShown(WizardScreenSetActivity.class);
		device.pushMessage(); // a wizard shows no transmit: the menu below it will, once back in front
		// There is no event to wait for, so the test gives the app half a second of wall time to
		// show a transmit that must not appear.
		long end = System.currentTimeMillis() + 500;
		device.runUntil(() -> System.currentTimeMillis() > end);
		assertFalse(Steps.reduced(wizard));
		wizard.findViewById(R.id.wizard_screen_cancel_button).performClick();
		ModuleMenuActivity menu = device.runUntilShown(ModuleMenuActivity.class);
		// The pushed transmit shows on the menu only after the wizard is gone, then runs to its
		// end.
		device.runUntil(() -> Steps.reduced(menu));
		device.runUntil(() -> !Steps.reduced(menu));

		// A second trip through a screen set and back to the menu must not start the pushed
		// transmit again.
		App.pick(device, 3);
		device.runUntilShown(OverlayScreenSetActivity.class).onBackPressed();
		device.runUntilShown(ModuleMenuActivity.class);
		device.runUntil(() -> true);
		assertFalse(Steps.reduced(menu));
	}

	@Test
	public void aStoppedServerShowsTheSocketsErrorAndTheLoginsTransmitFails() {
		Device device = Device.launch();
		// The server stops before the login, so the login's transmit finds no socket to connect
		// to.
		ServerStandIn.running().stop();
		Steps.logIn(device);
		TransmitActivity transmit = device.runUntilShown(TransmitActivity.class);
		device.runUntil(() -> transmit.findViewById(R.id.okButton).isEnabled());
		// The status text is also the assert's message, so a failure shows the whole status.
		assertTrue(transmit.getStatusTextView().getText().toString(), transmit.getStatusTextView().getText().toString()
				.endsWith("\nConnection failed: error 107 ENOTCONN: Connection refused\n"));
		transmit.findViewById(R.id.okButton).performClick();
		device.runUntilShown(LoginActivity.class);
	}
}
