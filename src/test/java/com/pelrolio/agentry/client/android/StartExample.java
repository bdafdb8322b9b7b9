package com.pelrolio.agentry.client.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;

import corestandin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the program, with Robolectric as the host and the stand-in core (stubs/core):
 * launches StartupActivity and prints what the login screen shows.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		LoginActivity login = Device.launch().runUntilShown(LoginActivity.class);
		System.out.println("Screen: " + login.getClass().getSimpleName());
		print(login.getWindow().getDecorView(), "");
	}

	/** The visible texts, fields and buttons; the toolbar's text is the title. */
	private static void print(View view, String role) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof EditText)
			System.out.println("  field: " + ((EditText) view).getHint() + " = '" + ((EditText) view).getText() + "'");
		else if (view instanceof Button)
			System.out.println("  button: " + ((Button) view).getText());
		else if (view instanceof TextView && ((TextView) view).length() > 0)
			System.out.println("  " + (role.isEmpty() ? "text" : role) + ": " + ((TextView) view).getText().toString().trim());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), view.getId() == R.id.topToolbar ? "title" : role);
	}
}
