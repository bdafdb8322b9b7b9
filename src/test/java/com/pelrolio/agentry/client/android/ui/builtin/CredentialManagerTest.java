/*
 * Robolectric tests of how login credentials reach the server connection under different
 * authentication types. The type comes from the device's managed restrictions. The extension class
 * and the services update bypass are written into the Values singleton by reflection. @Before sets
 * the bypass so that no services question appears, and @After puts both values back. Without an
 * extension, a refused basic challenge prompts for the password, and the transfer succeeds or
 * fails by the answer. With the adapter extension, the SAML web flow and a later basic login need
 * no prompt.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelrolio.agentry.client.android.AgentryAndroidCredentialManager;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.Values;
import com.sap.mobile.platform.client.openui.security.extensions.CredentialManagerAdapter;
import com.sap.mobile.platform.client.openui.security.extensions.SAMLActivity;

import corestandin.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The credential manager of the core's connection: HTTP authentication (with the password prompt), SAML, client certificate. */
@RunWith(RobolectricTestRunner.class)
public class CredentialManagerTest {

	/** The device's managed configuration sets the authentication type. */
	private static void authentication(String type) {
		// The restrictions bundle set on the shadow decides the authentication type the next login
		// reads.
		Bundle restrictions = new Bundle();
		restrictions.putString("authentication_type", type);
		shadowOf((RestrictionsManager) RuntimeEnvironment.getApplication().getSystemService(Context.RESTRICTIONS_SERVICE))
				.setApplicationRestrictions(restrictions);
	}

	/** AgentryClient.properties' auth_ext_class_name and google_play_security_update_bypass (read once per process). */
	private static void values(String extension, boolean bypass) throws Exception {
		Values values = Values.getInstance(RuntimeEnvironment.getApplication());
		// The fields are private, so each is made accessible and matched by its declared name. All
		// other fields are left untouched.
		for (Field f : Values.class.getDeclaredFields()) {
			f.setAccessible(true);
			if (f.getName().equals("_authenticationExtensionClassName"))
				f.set(values, extension);
			else if (f.getName().equals("_googlePlaySecurityUpdateBypass"))
				f.set(values, bypass);
		}
	}

	@Before
	public void noPlayServicesQuestion() throws Exception {
		// Bypassing the services update keeps an extra question from appearing before the message
		// each test answers.
		values(null, true);
	}

	@After
	public void asConfigured() throws Exception {
		// The Values instance is shared for the whole process, so both fields are reset to keep
		// one test's settings out of the next.
		values(null, false);
	}

	private static void logIn(Device device) {
		Steps.filledLogin(device).findViewById(R.id.OK_button).performClick();
	}

	/** Without an extension the HTTP challenge fails: the core asks for the password; the user gives it with the answer. */
	private static TransmitActivity promptedLogin(Device device, String answer) {
		authentication("basic");
		LoginActivity login = Steps.filledLogin(device);
		assertEquals("The server refused the login. Enter your password.",
				device.answerMessage(() -> login.findViewById(R.id.OK_button).performClick(), answer, R.id.dialog_ok, 1));
		return device.runUntilShown(TransmitActivity.class);
	}

	@Test
	public void basicChallengeRefusedAsksForThePasswordAndTakesTheRightOne() {
		Device device = Device.launch();
		promptedLogin(device, "secret1");
		device.runUntilShown(ModuleMenuActivity.class);
	}

	@Test
	public void basicChallengeRefusedAndAWrongPasswordPromptedEndTheTransmit() {
		Device device = Device.launch();
		TransmitActivity transmit = promptedLogin(device, "secret2");
		// A wrong answer makes the transfer report the refusal in its status text, and cancel then
		// goes back to login.
		device.runUntil(() -> transmit.getStatusTextView().getText().toString().contains("The server refused the login."));
		transmit.findViewById(R.id.cancelButton).performClick();
		device.runUntilShown(LoginActivity.class);
	}

	@Test
	public void aCancelledPasswordPromptEndsTheTransmitAndDoesNotComeBack() {
		Device device = Device.launch();
		authentication("basic");
		LoginActivity login = Steps.filledLogin(device);
		device.answerMessage(() -> login.findViewById(R.id.OK_button).performClick(), null, R.id.dialog_cancel, 1);
		TransmitActivity transmit = device.runUntilShown(TransmitActivity.class);
		device.runUntil(() -> transmit.getStatusTextView().getText().toString().endsWith("The server refused the login.\n"));
		transmit.findViewById(R.id.cancelButton).performClick();
		device.runUntilShown(LoginActivity.class);
		// The cancelled prompt is not shown again, and a fresh prompted login with the right
		// password then succeeds.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		promptedLogin(device, "secret1");
		device.runUntilShown(ModuleMenuActivity.class);
	}

	@Test
	public void adapterAnswersTheSamlExchangeAndTheBasicChallenge() throws Exception {
		values(CredentialManagerAdapter.class.getName(), true);
		authentication("saml");
		Device device = Device.launch();
		device.runUntilShown(LoginActivity.class).findViewById(R.id.SAML_button).performClick(); // SAML logon: no password
		SAMLActivity saml = device.runUntilShown(SAMLActivity.class);
		WebView web = (WebView) ((ViewGroup) saml.findViewById(android.R.id.content)).getChildAt(0);
		// Calling the web view client's URL handler with the server URL acts as the return to the
		// server, which completes SAML and opens the module menu.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AgentryAndroidCredentialManager.getInstance().getServerURL().toString()); // the identity provider sends the user back
		ModuleMenuActivity menu = device.runUntilShown(ModuleMenuActivity.class);

		authentication("basic");
		// Switches to basic authentication, then logs out through the menu. answerMessage answers
		// the confirmation.
		device.answerMessage(() -> Steps.menu(menu, "Log Out"));
		logIn(device); // no prompt: the adapter answers with the user and password
		// A new menu instance shows that the login went through without a password prompt.
		assertTrue(device.runUntilShown(ModuleMenuActivity.class) != menu);
	}
}
