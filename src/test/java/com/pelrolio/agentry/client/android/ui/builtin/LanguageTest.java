package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.App;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;

import corestandin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The language picked in the module menu: the core keeps the login's texts in it, and the login after a restart shows them. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Test
	public void theLoginAfterARestartShowsTheLanguagePicked() throws Exception {
		Device device = Device.launch();
		ModuleMenuActivity menu = Steps.login(device);
		// the user checks Deutsch in the language list (a modal dialog, answered as a touch does) and confirms the alert
		Handler main = new Handler(Looper.getMainLooper());
		Thread user = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				main.post(() -> {
					Dialog dialog = ShadowDialog.getLatestDialog();
					if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.language_dialog_ok) != null) {
						ViewGroup languages = dialog.findViewById(R.id.language_dialog_radio_group);
						for (int i = 0; i < languages.getChildCount(); i++)
							if ("Deutsch".equals(((TextView) languages.getChildAt(i)).getText().toString()))
								languages.getChildAt(i).performClick();
						dialog.findViewById(R.id.language_dialog_ok).performClick();
					}
				});
				try {
					Thread.sleep(20);
				}
				catch (InterruptedException e) {
					return;
				}
			}
		}, "user");
		user.start();
		// the toolbar hands the entry picked to the menu (not Steps.menu: a spinner's selection made in code reports a modal entry twice)
		Spinner entries = (Spinner) ((ViewGroup) menu.getTopToolbar().findViewById(R.id.buttonContainer)).getChildAt(0);
		entries.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		IActionBarButton language = null;
		for (int i = 1; i < entries.getCount(); i++)
			if ("Language".equals(((IActionBarButton) entries.getItemAtPosition(i)).getText()))
				language = (IActionBarButton) entries.getItemAtPosition(i);
		IActionBarButton picked = language;
		assertEquals("The language changes at the next login.", device.answerMessage(() -> menu.onActionBarButtonClicked(picked)));
		user.interrupt();

		LoginActivity login = device.restart().runUntilShown(LoginActivity.class);
		assertTrue(App.shows(login.getTopToolbar(), "Field Service Anmeldung"));
		assertEquals("Benutzerkennung", ((TextView) login.findViewById(R.id.UserIDLabel)).getText().toString());
		assertEquals("Kennwort eingeben", ((EditText) login.findViewById(R.id.PasswordEditText)).getHint().toString());
	}
}
