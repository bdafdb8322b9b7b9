package com.pelrolio.agentry.client.android;

import android.widget.EditText;
import android.widget.ListView;

import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;

import corestandin.Device;

/** Test helper: starts the app, logs in as the definition's user and opens a module of the menu. */
public final class App {

	private App() {
	}

	/** Starts the app and opens the module at the position (0: Work Orders, 1: Dashboard, 2: Inspection, 3: Notes). */
	public static Device openModule(int module) {
		Device device = Device.launch();
		LoginActivity login = device.runUntilShown(LoginActivity.class);
		((EditText) login.findViewById(R.id.UserIdEditText)).setText("jsmith");
		((EditText) login.findViewById(R.id.PasswordEditText)).setText("secret1");
		device.answerMessage(() -> login.findViewById(R.id.OK_button).performClick()); // no Play services update
		ListView list = (ListView) device.runUntilShown(ModuleMenuActivity.class).findViewById(R.id.list);
		list.performItemClick(null, module + 1, list.getAdapter().getItemId(module + 1)); // after the header
		return device;
	}
}
