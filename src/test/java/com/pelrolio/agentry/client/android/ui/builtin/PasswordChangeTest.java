package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.App;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.client.android.ui.screensets.OverlayScreenSetActivity;

import corestandin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Password change, the reduced transmit that sends it with its notifications (the definition's sound), and the idle timeout's lock and its exit. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

	private static String done(Device device, PasswordChangeActivity screen, String old, String changed, String confirm) {
		((EditText) screen.findViewById(R.id.UserOldPwd)).setText(old);
		((EditText) screen.findViewById(R.id.UserNewPwd)).setText(changed);
		((EditText) screen.findViewById(R.id.UserConfPwd)).setText(confirm);
		return device.answerMessage(() -> screen.findViewById(R.id.password_screen_finish).performClick());
	}

	/** Idle for more than a second (the timer looks every 5 s): the client locks. */
	private static IdleTimeoutActivity lock(Device device) {
		AgentryAndroidClient client = AgentryAndroidClient.getInstance();
		client.setIdleTimeoutValue(1);
		client.stopIdleTimeoutWaiter();
		client.startIdleTimeoutWaiter();
		// the app's clock is the looper's: time passes as the device idles, in small steps, so that the
		// waiters stopped before (900 s) don't time out too in the 5 s before the new one looks
		device.runUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return device.front() instanceof IdleTimeoutActivity;
		});
		client.setIdleTimeoutValue(900);
		return (IdleTimeoutActivity) device.front();
	}

	@Test
	public void exitOnTheIdleLockClosesTheOpenScreensAndShowsTheLogin() {
		Device device = Device.launch();
		ModuleMenuActivity menu = Steps.login(device);
		App.pick(device, 3);
		Activity notes = device.runUntilShown(OverlayScreenSetActivity.class);
		lock(device).findViewById(R.id.Cancel_button).performClick();
		device.runUntilShown(LoginActivity.class);
		assertTrue(menu.isDestroyed() && notes.isDestroyed());
	}

	@Test
	public void passwordChangeIsSentInTheBackgroundAndUnlocksTheIdleClient() {
		Device device = Device.launch();
		ModuleMenuActivity menu = Steps.login(device);
		Steps.menu(menu, "Change Password");
		PasswordChangeActivity screen = device.runUntilShown(PasswordChangeActivity.class);
		assertEquals("The old password is not correct.", done(device, screen, "secret", "secret2", "secret2"));
		assertEquals("The new passwords do not match.", done(device, screen, "secret1", "secret2", "secret3"));
		assertEquals("The new password must differ from the old one.", done(device, screen, "secret1", "secret1", "secret1"));
		((EditText) screen.findViewById(R.id.UserOldPwd)).setText("secret1");
		((EditText) screen.findViewById(R.id.UserNewPwd)).setText("secret2");
		((EditText) screen.findViewById(R.id.UserConfPwd)).setText("secret2");
		screen.findViewById(R.id.password_screen_finish).performClick();

		// back at the menu, the new password goes out in a reduced transmit while the user has left the app
		List<Notification> posted = Steps.reducedTransmitNotifies(device, menu);
		assertTrue(shadowOf(posted.get(0)).getContentText().toString().startsWith("Transmit complete"));
		// the definition's sound plays, then the device vibrates
		Object sound = ReflectionHelpers.getField(ClientUIManagerInterop.getInstance(), "_notify");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) ReflectionHelpers.getField(sound, "_mediaPlayer")).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(500, shadowOf((Vibrator) menu.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// idle: the password is asked again
		IdleTimeoutActivity idle = lock(device);
		EditText password = idle.findViewById(R.id.PasswordEditText);
		password.setText("secret1");
		assertEquals("The password is not correct.", device.answerMessage(() -> idle.findViewById(R.id.OK_button).performClick()));
		password.setText("secret2");
		idle.findViewById(R.id.OK_button).performClick();
		assertEquals(menu, device.runUntilShown(ModuleMenuActivity.class));
	}
}
