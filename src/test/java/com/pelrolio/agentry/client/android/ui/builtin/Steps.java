package com.pelrolio.agentry.client.android.ui.builtin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;

import corestandin.Device;

import java.util.List;

/** Test steps of the built-in screens: the login, the reduced transmit, the toolbar's menu. */
final class Steps {

	private Steps() {
	}

	/** Logs in as the definition's user (the login first asks about the Play services update); the transmit follows. */
	static void logIn(Device device) {
		LoginActivity login = filledLogin(device);
		device.answerMessage(() -> login.findViewById(R.id.OK_button).performClick());
	}

	static LoginActivity filledLogin(Device device) {
		LoginActivity login = device.runUntilShown(LoginActivity.class);
		((EditText) login.findViewById(R.id.UserIdEditText)).setText("jsmith");
		((EditText) login.findViewById(R.id.PasswordEditText)).setText("secret1");
		return login;
	}

	/** Logs in and waits for the module menu. */
	static ModuleMenuActivity login(Device device) {
		logIn(device);
		return device.runUntilShown(ModuleMenuActivity.class);
	}

	/** Whether a reduced (background) transmit shows over the screen. */
	static boolean reduced(Activity screen) {
		return screen.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ReducedTransmitDialogFragment);
	}

	/**
	 * Runs the app until a reduced transmit shows over the screen; the user leaves the app, and the
	 * app runs until the transmit has ended and notified: returns the notifications posted.
	 */
	static List<Notification> reducedTransmitNotifies(Device device, Activity screen) {
		device.runUntil(() -> reduced(screen));
		AgentryAndroidClient.setUIHidden();
		NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		device.runUntil(() -> !reduced(screen) && !shadowOf(notifications).getAllNotifications().isEmpty());
		return shadowOf(notifications).getAllNotifications();
	}

	/** Picks the entry of the toolbar's menu as a touch does. */
	static void menu(AgentryActivityWithModelController<?> activity, String entry) {
		Spinner spinner = (Spinner) ((ViewGroup) activity.getTopToolbar().findViewById(R.id.buttonContainer)).getChildAt(0);
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		for (int i = 1; i < spinner.getCount(); i++)
			if (entry.equals(((IActionBarButton) spinner.getItemAtPosition(i)).getText()))
				spinner.setSelection(i);
	}
}
