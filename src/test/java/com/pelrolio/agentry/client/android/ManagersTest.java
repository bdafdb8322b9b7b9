/*
 * Robolectric tests of the Android OS and app managers, reached through the core's interop
 * singletons after the app has been launched to its login screen. One test stores, reads, deletes
 * and resets keystore values, checking that the preferences file holds neither the key name nor
 * the value's Base64 in plain form. Another covers the device id, time zone, storage paths, the
 * bitmap cache, a full client reset and shutdown. The last denies the storage permission at
 * startup and checks that the core still starts and the refusal's timestamp is kept.
 */
package com.pelrolio.agentry.client.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.client.android.ui.builtin.ServerSelectionActivity;
import com.pelrolio.agentry.client.android.ui.builtin.StartupActivity;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryPermissionHelper;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ClientOSManagerInterop;
import com.pelrolio.agentry.core.ExternalDataBasePath;

import corestandin.AndroidKeyStoreStandIn;
import corestandin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.TimeZone;

/** The OS and app managers' services as the (stand-in) core calls them, the keystore, and a refused permission. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

	/**
	 * Runs the app until the login screen shows, then returns the client singleton. The tests
	 * fetch the manager singletons only after this.
	 */
	private static AgentryAndroidClient start() {
		Device.launch().runUntilShown(LoginActivity.class);
		return AgentryAndroidClient.getInstance();
	}

	@Test
	public void theKeystoreKeepsValuesEncryptedAndRemovesThem() {
		AgentryAndroidClient client = start();
		AndroidOSManager os = (AndroidOSManager) ClientOSManagerInterop.getInstance();
		byte[] value = "s3cret-port".getBytes(StandardCharsets.UTF_8);

		assertTrue(os.storeValueToKeystore("AgentryServerPort", value));
		assertArrayEquals(value, os.retrieveValueFromKeystore("AgentryServerPort"));
		// Mode 0 is Context.MODE_PRIVATE. The whole map's string form is searched, so neither the
		// key name nor the raw value's Base64 may appear anywhere in it.
		String onDisk = client.getSharedPreferences("secret_shared_prefs", 0).getAll().toString();
		assertFalse(onDisk.contains("AgentryServerPort"));
		assertFalse(onDisk.contains(Base64.getEncoder().encodeToString(value)));

		assertTrue(os.deleteValueFromKeystore("AgentryServerPort"));
		assertNull(os.retrieveValueFromKeystore("AgentryServerPort"));
		os.storeValueToKeystore("AgentryUserID", value);
		// resetKeystore clears every stored key, not only the one deleted above.
		os.resetKeystore();
		assertNull(os.retrieveValueFromKeystore("AgentryUserID"));
	}

	@Test
	public void osAndAppManagerServicesAnswerTheCore() throws Exception {
		AgentryAndroidClient client = start();
		AndroidOSManager os = (AndroidOSManager) ClientOSManagerInterop.getInstance();
		AndroidAppManager app = (AndroidAppManager) ClientAppManagerInterop.getInstance();

		// No device id is set after start, so the getter gives null until setDeviceID is called.
		assertNull(os.getDeviceID());
		os.setDeviceID("device-7");
		assertEquals("device-7", os.getDeviceID());
		// The time zone name ends with a bar followed by the default zone's id, so only that
		// suffix is compared.
		assertTrue(os.getTimeZone().getTimeZoneName().endsWith("|" + TimeZone.getDefault().getID()));
		assertEquals(ExternalDataBasePath.Path_ApplicationDir, os.getDefaultExternalDataBasePath());
		// Downloads maps to the app-specific external Downloads directory. The database export
		// path is Agentry.db under the app's external files root.
		assertEquals(client.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(),
				os.getBasePathForExternalData(ExternalDataBasePath.Path_Downloads));
		assertEquals(new File(client.getExternalFilesDir(null), "Agentry.db").getPath(), os.getDatabaseExportDirectory());

		byte[] image = { 1, 2 };
		app.cacheBitmapData("a.png", image);
		app.cacheBitmapData("b.png", new byte[] { 3 });
		app.removeCachedImage("b.png");
		// assertSame shows the cache keeps the array it was given. Removing one key leaves the
		// others in place, and removeAllCachedImages empties the cache.
		assertSame(image, app.getCachedBitmapData("a.png"));
		assertNull(app.getCachedBitmapData("b.png"));
		app.removeAllCachedImages();
		assertNull(app.getCachedBitmapData("a.png"));

		// a full reset forgets the server and removes the debug files
		File debug = new File(client.getExternalFilesDir(null), "Debug.xml");
		// createNewFile returning true proves the file did not exist before, so its absence
		// afterwards is the reset's doing.
		assertTrue(debug.createNewFile());
		ServerSelectionActivity.setLastServerURL("https://agentry.example:8443");
		app.completeResetClient();
		// After the reset, the last server URL reads back as an empty string rather than null.
		assertEquals("", ServerSelectionActivity.getLastServerURL());
		assertFalse(debug.exists());

		// shut down, the core is gone: its texts are no longer answered
		assertEquals("Log Out", app.getLogoutButtonText());
		app.shutDown();
		// After shutDown, the logout text comes back as an empty string.
		assertEquals("", app.getLogoutButtonText());
	}

	@Test
	public void aRefusedFilesPermissionIsRememberedForADayAndTheStartGoesOn() {
		AndroidKeyStoreStandIn.install();
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		AgentryAndroidClient client = AgentryAndroidClient.getInstance();
		// Creating the activity requests exactly the write storage permission, and the core stays
		// unstarted while that request is pending.
		PermissionsRequest request = shadowOf(startup).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
		assertFalse(client.getStartedCore());

		startup.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		// A denial does not stop startup. The core starts, and a timestamp of the refusal is
		// stored in the keystore.
		assertTrue(client.getStartedCore());
		KeyStore keyStore = client.getKeyStore();
		assertNotNull(keyStore.retrieveValueFromKeyStore(keyStore.agentryFilesPermissionDisabledTimestamp()));

		// asked again within the day: no prompt, the error shows and the work still runs
		boolean[] ran = { false };
		// A one-element array lets the lambda set a flag, since lambdas may only capture
		// effectively final locals.
		AgentryPermissionHelper.requestFilesPermission(true, true, startup, () -> ran[0] = true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran[0]);
		// The last request is still the first one, so no new prompt was made. An error fragment
		// tagged "tag" is shown instead.
		assertSame(request, shadowOf(startup).getLastRequestedPermission());
		assertNotNull(startup.getSupportFragmentManager().findFragmentByTag("tag"));
	}
}
