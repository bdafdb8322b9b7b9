package com.pelrolio.agentry.client.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;

import corestandin.Device;

/** Test helper: starts the app, logs in as the definition's user and opens a module of the menu; finds views. */
public final class App {

	private App() {
	}

	/** Starts the app and opens the module at the position (0: Work Orders, 1: Dashboard, 2: Inspection, 3: Notes...). */
	public static Device openModule(int module) {
		Device device = Device.launch();
		LoginActivity login = device.runUntilShown(LoginActivity.class);
		((EditText) login.findViewById(R.id.UserIdEditText)).setText("jsmith");
		((EditText) login.findViewById(R.id.PasswordEditText)).setText("secret1");
		device.answerMessage(() -> login.findViewById(R.id.OK_button).performClick()); // no Play services update
		pick(device, module);
		return device;
	}

	/** Picks the module in the module menu (once it is in front). */
	public static void pick(Device device, int module) {
		ListView list = (ListView) device.runUntilShown(ModuleMenuActivity.class).findViewById(R.id.list);
		list.performItemClick(null, module + 1, list.getAdapter().getItemId(module + 1)); // after the header
	}

	/** Whether a view of the tree shows the text. */
	public static boolean shows(View tree, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		tree.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** The first view of the class in the tree. */
	public static <T> T find(View tree, Class<T> cls) {
		if (cls.isInstance(tree))
			return cls.cast(tree);
		for (int i = 0; tree instanceof ViewGroup && i < ((ViewGroup) tree).getChildCount(); i++) {
			T found = find(((ViewGroup) tree).getChildAt(i), cls);
			if (found != null)
				return found;
		}
		return null;
	}
}
