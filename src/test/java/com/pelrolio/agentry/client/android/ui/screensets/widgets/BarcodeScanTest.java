package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.client.android.CaptureActivity;
import com.pelrolio.agentry.client.android.AgentryAndroidAlternateInputChannelManager;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.App;
import com.pelrolio.agentry.client.android.ui.helpers.BarcodeScannerHelper;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;

import corestandin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** A barcode scanned with the camera scanner or a scanfob filters the list tile that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {

	Device device;
	ListTileWidget list;
	AgentryAndroidAlternateInputChannelManager channel;

	/** The user presses the list's scan button; the scanner reads the text (null: the scan is cancelled). Returns the scan filter shown. */
	String scan(String text) {
		channel.getAlternateInputChannelUIIntent().putExtra(CaptureActivity.SCANNED_TEXT, text);
		int scans = Collections.frequency(device.launched, CaptureActivity.class);
		list._barcodeScan.performClick();
		device.runUntil(() -> Collections.frequency(device.launched, CaptureActivity.class) > scans && device.front() instanceof TabbedScreenSetActivity);
		return list._scannerFilterText.getText().toString();
	}

	void broadcast(String scan) {
		Intent intent = new Intent("com.restock.serialmagic.gears.action.SCAN");
		RuntimeEnvironment.getApplication().sendBroadcast(scan == null ? intent : intent.putExtra("scan", scan));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the beep (the helper's notification field) plays. */
	static boolean plays(Object helper, String beep) {
		Object notification = ReflectionHelpers.getField(helper, beep);
		return notification != null && shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(notification, "_mediaPlayer")).getState() == ShadowMediaPlayer.State.STARTED;
	}

	@Test
	public void scannedDataFiltersTheListTileThatAskedForIt() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		device = App.openModule(4); // Parts
		TabbedScreenSetActivity set = device.runUntilShown(TabbedScreenSetActivity.class);
		set.getTopToolbar().selectTabAt(1);
		list = (ListTileWidget) ((ViewGroup) ((DetailScreen) ReflectionHelpers.getField(set, "_activeScreen")).getView()).getChildAt(0);
		channel = ReflectionHelpers.getField(AgentryAndroidClient.getInstance(), "_alternateInputChannelManager");
		Object helper = channel.getAdapter();

		// the camera scanner's text lands in the list (the core filters it), shown as its scan filter; this scanner has no beeps
		assertEquals("P-205", scan("P-205"));
		assertEquals(1, list._adapter.getCount());
		assertTrue(!plays(helper, "_notifySuccess") && !plays(helper, "_notifyFailure"));
		list._clearBarcodeScan.performClick();

		// a cancelled scan leaves the list as it is, waiting for the scan; a scanfob's broadcast without data too
		assertEquals("", scan(null));
		broadcast(null);
		assertEquals(4, list._adapter.getCount());
		// the scanfob's scan (its broadcast) lands in the list that waits
		broadcast("P-310");
		assertEquals("P-310", list._scannerFilterText.getText().toString());
		assertEquals(1, list._adapter.getCount());
		broadcast("Valve"); // each read, while the list is shown
		assertEquals("Valve", list._scannerFilterText.getText().toString());
		list._clearBarcodeScan.performClick();

		// a Honeywell device's scanner answers in the scan_mode 5 form, with a success beep; a cancel beeps the error
		ShadowBuild.setBrand("Honeywell");
		BarcodeScannerHelper honeywell = new BarcodeScannerHelper();
		channel.setAdapter(honeywell);
		channel.initializeAdapter();
		assertEquals(5, channel.getAlternateInputChannelUIIntent().getIntExtra("scan_mode", 0));
		assertEquals("P-120", scan("P-120"));
		assertTrue(plays(honeywell, "_notifySuccess") && !plays(honeywell, "_notifyFailure"));
		scan(null);
		assertTrue(plays(honeywell, "_notifyFailure"));
	}
}
