/*
 * Robolectric tests that go from the login screen into the about box and on to a client reset. The
 * first test reads the app name and version and sets the trace level through the spinner. It
 * exports the database, then uses the debug box to import settings and to export and clear the
 * log, and finally resets and enters a server URL. Device.pick is called before each click that
 * opens a document picker and gives the file that picker returns. The second test cancels server
 * selection and checks that the process was killed.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;

import corestandin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** About box (app info, trace level, database export, debug box, client reset) and the server selection it leads to. */
@RunWith(RobolectricTestRunner.class)
public class AboutBoxTest {

	@Test
	public void aboutBoxDebugBoxAndResetToServerSelection() throws Exception {
		Device device = Device.launch();
		LoginActivity login = device.runUntilShown(LoginActivity.class);
		login.launchAboutBox();
		AboutBoxActivity about = device.runUntilShown(AboutBoxActivity.class);
		assertEquals("Field Service", ((TextView) about.findViewById(R.id.App_name_from_server_tv)).getText().toString());
		assertEquals("2.4.1", ((TextView) about.findViewById(R.id.App_published_ver_from_server_tv)).getText().toString());

		((Spinner) about.findViewById(R.id.e2eTraceLevel)).setSelection(2);
		// Spinner position 2 is the Medium level. The controller picks up the change later, hence
		// the wait.
		device.runUntil(() -> about.getModelController().getUserE2ETracingLevel() == AgentryE2ETraceLevel.Medium);

		File db = new File(about.getCacheDir(), "picked.db"), xml = new File(about.getCacheDir(), "mine.xml"),
				exported = new File(about.getCacheDir(), "picked.log");
		device.pick(Intent.ACTION_CREATE_DOCUMENT, db);
		about.findViewById(R.id.Export_db_button).performClick();
		device.runUntil(db::exists);
		// (?s) lets the dot match newlines, so the export passes as long as some line is the
		// server entry with a localhost URL, any port and the agentry path.
		assertTrue(new String(Files.readAllBytes(db.toPath())).matches("(?s).*\nserver=https://localhost:\\d+/agentry\n.*"));

		about.findViewById(R.id.Debug_button).performClick();
		DebugBoxActivity debug = device.runUntilShown(DebugBoxActivity.class);
		File log = new File(debug.getExternalFilesDir(null), "Debug.log");
		// This click comes before any log exists and before a picker result is set, so only the
		// toast appears.
		debug.findViewById(R.id.export_debug_log_button).performClick(); // no log yet: nothing to pick
		assertEquals("There is no debug log.", ShadowToast.getTextOfLatestToast());
		Files.write(xml.toPath(), "<debug level=\"3\"/>".getBytes());
		device.pick(Intent.ACTION_OPEN_DOCUMENT, xml);
		debug.findViewById(R.id.import_debug_xml_button).performClick();
		// Importing the XML turns the core's log on, so the log file appears. The later export
		// then holds exactly the one reload line.
		device.runUntil(log::exists); // the reloaded settings turn the core's log on
		device.pick(Intent.ACTION_CREATE_DOCUMENT, exported);
		debug.findViewById(R.id.export_debug_log_button).performClick();
		device.runUntil(exported::exists);
		assertEquals("Debug settings reloaded: level 3\n", new String(Files.readAllBytes(exported.toPath())));
		debug.findViewById(R.id.clear_debug_log_button).performClick();
		// Clearing deletes the log file rather than emptying it.
		assertFalse(log.exists());

		debug.onBackPressed();
		device.runUntilShown(AboutBoxActivity.class).findViewById(R.id.Reset_everything_button).performClick();
		ServerSelectionActivity server = device.runUntilShown(ServerSelectionActivity.class);
		assertNull(AgentryAndroidClient.getInstance().getKeyStore().retrieveValueFromKeyStore("AgentryServerUrl")); // deleted, not blanked
		EditText url = server.findViewById(R.id.serverText);
		// A URL without the expected scheme and host form is refused with a message, and the
		// screen stays open.
		url.setText("ftp:/nowhere");
		assertEquals("Enter a server URL such as https://host:8443.",
				device.answerMessage(() -> server.findViewById(R.id.SS_OK_button).performClick()));
		url.setText("https://agentry.example.com:8443");
		server.findViewById(R.id.SS_OK_button).performClick();
		// A valid URL leads to a new login activity, not the earlier instance, and it becomes the
		// last server URL.
		assertNotSame(login, device.runUntilShown(LoginActivity.class));
		assertEquals("https://agentry.example.com:8443", ServerSelectionActivity.getLastServerURL());
	}

	@Test
	public void cancelOnTheServerSelectionEndsTheClient() {
		Device device = Device.launch();
		device.runUntilShown(LoginActivity.class).launchAboutBox();
		device.runUntilShown(AboutBoxActivity.class).findViewById(R.id.Reset_everything_button).performClick();
		ServerSelectionActivity server = device.runUntilShown(ServerSelectionActivity.class);
		server.findViewById(R.id.SS_Cancel_button).performClick();
		// Cancel finishes the activity and kills the app's own process, which Robolectric records.
		device.runUntil(server::isDestroyed);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
