/*
 * Base activity that applies the core's screen-share setting and passes lifecycle and permission
 * events to the application object. On each resume it sets or clears the window's secure flag
 * before the superclass resumes, then reports itself as the resumed activity. On pause it cancels
 * the application's pending toasts and tasks. Dialog fragments are shown through one helper that
 * first locks the screen orientation.
 */
package com.pelrolio.agentry.client.android.ui;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryPermissionHelper;
import com.pelrolio.agentry.core.ClientAppManagerInterop;

public class AgentryActivity extends AppCompatActivity {
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	@Override
	public void onResume()
	{
		if (!ClientAppManagerInterop.getInstance().allowScreenShare())
		{
			LOGGER.i(this.getClass().getName(), "Allow Screen Sharing is not enabled.");
			// FLAG_SECURE stops the window content from appearing in screenshots and screen
			// recordings; it is set before super.onResume() so the flag is already in place when
			// the window is shown again.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		super.onResume();
		AgentryAndroidClient.getInstance().setActivityResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		((AgentryAndroidClient)this.getApplicationContext()).getToastManager().cancel();
		((AgentryAndroidClient)this.getApplicationContext()).getTaskManager().cancel();
	}

	public void showDialogFragment(DialogFragment dialog) {
		// Lock the orientation of the current view while the dialog is up.
		AgentryAndroidClient.getInstance().lockScreenOrientation(this);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		// Putting the transaction on the back stack lets Back pop the dialog; show() adds the
		// fragment with this transaction and commits it.
		ft.addToBackStack(null);
		dialog.show(ft, "Dialog");
	}

	@Override
	public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults )
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The framework result is forwarded to the shared permission helper together with this
		// activity, so callers that requested permissions are answered there.
		AgentryPermissionHelper.processRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
}
