/*
 * Drives the Fields module's HTML, button, location, image, external data and tile edit widgets,
 * plus the Photos module's camera capture, through FieldWidgetsTest's static helpers and the
 * device those helpers store. Each test opens a tab first (fieldsTab or open), since tab, active
 * and FieldWidgetsTest.device depend on that call. File and camera input reach the widgets by
 * registering an answer with device.pick or device.answers before the widget's button is tapped,
 * then waiting with device.runUntil until the widget's display text changes.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static com.pelrolio.agentry.client.android.ui.screensets.widgets.FieldWidgetsTest.fieldsTab;
import static com.pelrolio.agentry.client.android.ui.screensets.widgets.FieldWidgetsTest.find;
import static com.pelrolio.agentry.client.android.ui.screensets.widgets.FieldWidgetsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.OverlayScreenSetActivity;

import corestandin.Device;
import corestandin.MediaStoreStandIn;
import corestandin.ShadowLocationServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** HTML, images, location, buttons, external data and tile edit widgets of the Fields module. */
@RunWith(RobolectricTestRunner.class)
public class MediaWidgetsTest {

	@Test
	public void htmlFollowsLinksBlocksSitesAndOpensAttachments() throws Exception {
		ViewGroup screen = fieldsTab(5);
		HTMLDisplayWidget guide = (HTMLDisplayWidget) screen.getChildAt(0);
		WebView web = guide._webView;
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("pump guide"));
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A page start on an allowed address enables the back button; a start on a blocked address
		// replaces the content with the blocked message.
		client.onPageStarted(web, "https://docs.example/pump", null);
		assertTrue(guide._prevButton.isEnabled());
		client.onPageStarted(web, "https://ads.blocked.example/offer", null);
		assertEquals("<p>This website is blocked.</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		// Back returns to the first loaded data, which disables back and enables forward; forward
		// then loads the allowed address by URL.
		guide._prevButton.performClick();
		assertFalse(guide._prevButton.isEnabled());
		assertTrue(guide._nextButton.isEnabled());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("pump guide"));
		guide._nextButton.performClick();
		assertEquals("https://docs.example/pump", shadowOf(web).getLastLoadedUrl());

		// the attachment is handed to another app through the FileProvider
		assertEquals("The document opens in another app.", shadowOf(((HTMLDisplayWidget) screen.getChildAt(1))._webView).getLastLoadData().data);
	}

	@Test
	public void buttonsToggleOrRunTheirActionAlsoThroughAnExtension() throws Exception {
		ViewGroup screen = fieldsTab(3);
		ButtonDisplayWidget parts = (ButtonDisplayWidget) screen.getChildAt(1);
		// The first tap checks the toggle and sets the kept value "true"; the second tap unchecks
		// it.
		parts._button.performClick();
		assertTrue(((android.widget.Checkable) parts._button).isChecked());
		assertEquals("true", text(parts));
		parts._button.performClick();
		assertFalse(((android.widget.Checkable) parts._button).isChecked());

		((ButtonDisplayWidget) screen.getChildAt(2))._button.performClick();
		// The second button's action switches the active screen, checked by its internal name.
		assertEquals("Dates", FieldWidgetsTest.active().getInternalName());
		// The Button sits inside the fourth widget, so find searches that widget's tree; its tap
		// switches the active screen to "Text".
		android.widget.Button call = find(screen.getChildAt(3), android.widget.Button.class);
		assertEquals("Call office", call.getText().toString());
		call.performClick();
		assertEquals("Text", FieldWidgetsTest.active().getInternalName());
	}

	@Test
	public void locationsShowAndAreTakenFromTheGps() throws Exception {
		ViewGroup screen = fieldsTab(4);
		LocationDisplayWidget depot = (LocationDisplayWidget) screen.getChildAt(0);
		assertEquals("N 52° 31.2'\tE 13° 24.3'", depot._locationInfo.getText().toString());

		LocationEditWidget site = (LocationEditWidget) screen.getChildAt(1);
		// Tapping the special button takes no location, so the display text stays empty.
		site.findViewById(R.id.location_special).performClick(); // "Unknown" is no place: no location is taken
		assertEquals("", text(site));
		// Permission is granted before get_location is tapped, and the location is set through
		// ShadowLocationServices before the tap.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location("gps");
		fix.setLatitude(48.1374);
		fix.setLongitude(-11.5755);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		ShadowLocationServices.setFix(fix);
		site.findViewById(R.id.get_location).performClick();
		// Idling the main looper delivers the location result before the display text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("(48.1374, -11.5755)", text(site));
		assertEquals(View.VISIBLE, site.findViewById(R.id.get_location).getVisibility());
		// Clears the static location set above so it does not carry into code that runs
		// afterwards.
		ShadowLocationServices.setFix(null);
	}

	/** A small picture the user has on the device. */
	static File picture(String name) throws Exception {
		// Written to the app's external files directory; try-with-resources closes the stream
		// before the file is returned.
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void anImageGridSelectsCellsAndAPhotoIsPickedAsAFile() throws Exception {
		ViewGroup screen = fieldsTab(5);
		Device device = FieldWidgetsTest.device;
		EmbeddedImageWidget seal = (EmbeddedImageWidget) screen.getChildAt(2);
		// Waits until the widget's gridded drawable is loaded; the draw below then gives the grid
		// its place on the view.
		device.runUntil(() -> ReflectionHelpers.getField(seal, "_griddedAgentryImageDrawable") != null);
		View image = ReflectionHelpers.getField(seal, "_view");
		image.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(image.getWidth(), image.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888))); // the screen is drawn: the grid gets its place
		// The touch lands at 5/6 of the width and 3/4 of the height, multiplied before dividing,
		// e.g. a width of 300 gives x = 250; the click that follows selects cell (2,1).
		seal.onTouch(image, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, image.getWidth() * 5 / 6, image.getHeight() * 3 / 4, 0));
		image.performClick();
		assertTrue(seal._modelController.isImageCellSelected(2, 1));
		assertEquals("2,1", text(seal));

		ImageCaptureWidget photo = (ImageCaptureWidget) screen.getChildAt(3);
		File pump = picture("pump.png");
		// Registers the file as the answer to the chooser before the action sheet is tapped.
		device.pick(Intent.ACTION_CHOOSER, pump);
		photo.findViewById(R.id.image_capture_action_sheet).performClick();
		device.runUntil(() -> !text(photo).isEmpty());
		// The display text is the path of the app's copy, compared byte for byte with the picked
		// file.
		assertArrayEquals(Files.readAllBytes(pump.toPath()), Files.readAllBytes(new File(text(photo)).toPath())); // the app's copy
		assertEquals(View.GONE, photo.getImageCapturePlaceHolderTextView().getVisibility());
	}

	@Test
	public void externalDataTakesAPickedFileAndATileIsEditedInATransaction() throws Exception {
		ViewGroup screen = fieldsTab(5);
		ExternalDataWidget report = (ExternalDataWidget) screen.getChildAt(4);
		// The document is registered before Browse is tapped; its display text then holds the kept
		// path, which ends in the provider's display name.
		FieldWidgetsTest.device.pick(Intent.ACTION_OPEN_DOCUMENT, picture("report.png"));
		report.findViewById(R.id.external_data_browse).performClick();
		FieldWidgetsTest.device.runUntil(() -> !text(report).isEmpty());
		assertEquals(text(report), ((TextView) report.findViewById(R.id.external_data_path)).getText().toString());
		assertTrue(text(report).endsWith("/report.png")); // the provider's display name
		File gone = picture("gone.png");
		FieldWidgetsTest.device.pick(Intent.ACTION_OPEN_DOCUMENT, gone);
		// The picked file is deleted before Browse, so the provider cannot open it and the value
		// ends up empty.
		assertTrue(gone.delete());
		report.findViewById(R.id.external_data_browse).performClick(); // the provider does not find it: refused
		FieldWidgetsTest.device.runUntil(() -> text(report).isEmpty());

		// Switches the same screen set to tab 6, relying on the fieldsTab call at the start of the
		// test.
		TileEditWidget order = (TileEditWidget) FieldWidgetsTest.tab(6).getChildAt(0);
		MultiLineTextEditWidget description = find(order.findViewById(R.id.container), MultiLineTextEditWidget.class);
		View buttons = order.findViewById(R.id.navbar);
		description._editString.setText("");
		// An empty description is refused; the accepted change below shows the navbar with Cancel
		// and Finish.
		assertFalse(description.processInput().isInputAccepted());
		description._editString.setText("Replace pump seal and gasket");
		description.processInput();
		assertEquals(View.VISIBLE, buttons.getVisibility());
		// Cancel restores the value held before the edit and hides the navbar; Finish below keeps
		// the new value and also hides it.
		order.findViewById(R.id.cancel).performClick();
		assertEquals("Replace pump seal", description._editString.getText().toString());
		assertEquals(View.GONE, buttons.getVisibility());
		description._editString.setText("Pump seal replaced");
		description.processInput();
		order.findViewById(R.id.finish).performClick();
		assertEquals(View.GONE, buttons.getVisibility());
		assertEquals("Pump seal replaced", text(description));
	}

	@Test
	public void aPhotoIsTakenWithTheCamera() throws Exception {
		// Goes through open, so the FileProvider cache is reset for this app as well.
		Device device = FieldWidgetsTest.open("Photos");
		OverlayScreenSetActivity set = device.runUntilShown(OverlayScreenSetActivity.class);
		device.runUntil(() -> ReflectionHelpers.getField(set, "_activeScreen") != null);
		DetailScreen screen = ReflectionHelpers.getField(set, "_activeScreen");
		ImageCaptureWidget photo = (ImageCaptureWidget) ((ViewGroup) screen.getView()).getChildAt(0);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Registers MediaStoreStandIn under the MediaStore authority, with its picture set to the
		// PNG's bytes, which the saved photo is compared against below.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		MediaStoreStandIn.picture = Files.readAllBytes(picture("shot.png").toPath());
		// The capture action is answered with an empty Intent.
		device.answers.put(MediaStore.ACTION_IMAGE_CAPTURE, new Intent());
		photo.findViewById(R.id.image_capture_action_sheet).performClick();
		device.runUntil(() -> !text(photo).isEmpty());
		assertEquals("Pump.jpg", new File(text(photo)).getName()); // named by the prefix
		assertArrayEquals(MediaStoreStandIn.picture, Files.readAllBytes(new File(text(photo)).toPath()));
	}
}
