/*
 * Robolectric tests of startup and login, each launching the app afresh through Device and waiting
 * for screens to come to the front. The first checks that the core started and reads the login
 * screen's hint and password label. The second submits without a user id and stays on login with a
 * validation message. It then logs in, answers the services update question, and checks that the
 * transfer screen started before the module menu, which lists seven modules.
 */
package com.pelrolio.agentry.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.client.android.ui.builtin.TransmitActivity;

import corestandin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start and the login, through AgentryAndroidClient.startup and the (stand-in) core; each test starts the app anew. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheCoresLogin() {
		LoginActivity login = Device.launch().runUntilShown(LoginActivity.class);

		assertTrue(AgentryAndroidClient.getInstance().getStartedCore());
		assertEquals("Enter your user ID", ((EditText) login.findViewById(R.id.UserIdEditText)).getHint().toString());
		assertEquals("Password", login.getModelController().getPasswordLabelText());
	}

	@Test
	public void loginRefusesAnEmptyUserAndTakesTheStoredOneThroughTransmitToTheModuleMenu() {
		Device device = Device.launch();
		LoginActivity login = device.runUntilShown(LoginActivity.class);
		((EditText) login.findViewById(R.id.PasswordEditText)).setText("secret1");

		// answerMessage runs the click and returns the text of the message it answers.
		String message = device.answerMessage(() -> login.findViewById(R.id.OK_button).performClick());
		assertEquals("Enter both a user ID and a password.", message);
		assertEquals(login, device.front());

		((EditText) login.findViewById(R.id.UserIdEditText)).setText("jsmith");
		((EditText) login.findViewById(R.id.PasswordEditText)).setText("secret1");
		// no Google Play services under Robolectric: the login asks whether to go on without its update
		assertEquals(login.getModelController().getGoogleServicesUpdateDialogMessage(),
				device.answerMessage(() -> login.findViewById(R.id.OK_button).performClick()));
		ModuleMenuActivity menu = device.runUntilShown(ModuleMenuActivity.class);

		// launched records activity classes in start order, so a lower index means started
		// earlier.
		assertTrue(device.launched.indexOf(TransmitActivity.class) < device.launched.indexOf(ModuleMenuActivity.class));
		ListView list = (ListView) menu.findViewById(R.id.list);
		assertEquals(7, list.getAdapter().getCount() - 2); // less header and footer
		// Position 0 is the blank header, so clicking it starts nothing. runUntil with an
		// always-true condition lets queued work run before the check that the menu is still in
		// front.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0)); // the blank header opens no module
		device.runUntil(() -> true);
		assertEquals(menu, device.front());
	}
}
