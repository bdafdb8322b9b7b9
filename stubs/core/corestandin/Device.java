package corestandin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.StartupActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the device the app runs on, with Robolectric as the host: the keystore, the
 * permission the user granted, the mounted external storage, the document picker, the camera, the
 * speaker (the media player plays every sound of the app), and the activity manager, which launches
 * the activities the app starts (Robolectric only records them), sends covered ones to the
 * background, destroys finished ones and hands the result of one started for a result to the one
 * below; the network, whose changes the connectivity service reports; and the push service
 * (Firebase Cloud Messaging), which hands the app's messaging service its token and the server's
 * messages. Everything runs on the test's main looper; waits are bounded.
 */
public final class Device {

	static final long TIMEOUT_MS = 30_000;

	private final Application _app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> _stack = new ArrayList<>();
	/** The activities started for a result, with the request code. */
	private final Map<Activity, Integer> _forResult = new HashMap<>();
	/** The classes of the activities launched, in order. */
	public final List<Class<?>> launched = new ArrayList<>();
	/** What the host answers an intent of another app (no component, e.g. a document picker) with, by action; none is a cancel. */
	public final Map<String, Intent> answers = new HashMap<>();
	private final Documents _documents = Robolectric.buildContentProvider(Documents.class).create("documents").get();

	/** Starts the app as its launcher icon does: StartupActivity. */
	public static Device launch() {
		AndroidKeyStoreStandIn.install();
		Device device = new Device();
		shadowOf(device._app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(device._app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		device._stack.add(Robolectric.buildActivity(StartupActivity.class).setup());
		return device;
	}

	/**
	 * The app's process ends (the system destroys its activities; a new process has not started
	 * the core yet, what the app keeps on the device stays) and the user starts the app again.
	 */
	public Device restart() {
		_stack.get(_stack.size() - 1).pause().stop();
		for (int i = _stack.size() - 1; i >= 0; i--)
			_stack.get(i).destroy();
		shadowOf(Looper.getMainLooper()).idle();
		ReflectionHelpers.setField(AgentryAndroidClient.getInstance(), "_startedCore", false);
		return launch();
	}

	/** The activity in front. */
	public Activity front() {
		return _stack.get(_stack.size() - 1).get();
	}

	/** The user picks the file in the document picker that the next intent of the action opens; a provider of the host serves it. */
	public void pick(String action, File file) {
		Uri uri = Uri.parse("content://documents/" + file.getName());
		_documents.files.put(file.getName(), file);
		ShadowContentResolver streams = shadowOf(_app.getContentResolver());
		streams.registerInputStreamSupplier(uri, () -> file.exists() ? stream(() -> new FileInputStream(file)) : null);
		streams.registerOutputStreamSupplier(uri, () -> stream(() -> new FileOutputStream(file)));
		answers.put(action, new Intent().setData(uri));
	}

	private interface Opener<T> {
		T open() throws IOException;
	}

	private static <T> T stream(Opener<T> opener) {
		try {
			return opener.open();
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The host's document provider: its documents are the files picked, each with its display name
	 * and size. Robolectric hands out their streams (the suppliers of pick); a document whose file is
	 * gone comes to the provider, which does not find it.
	 */
	private static final class Documents extends ContentProvider {

		final Map<String, File> files = new HashMap<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			File file = files.get(uri.getLastPathSegment());
			MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
			if (file != null && file.exists())
				cursor.addRow(new Object[] {file.getName(), file.length()});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			throw new FileNotFoundException(uri.toString());
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * The device's network goes (false) or comes back (true): the connectivity service tells the
	 * callbacks that the app registered.
	 */
	public void network(boolean available) {
		ConnectivityManager connectivity = (ConnectivityManager) _app.getSystemService(Context.CONNECTIVITY_SERVICE);
		Network network = connectivity.getActiveNetwork();
		for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks())
			if (available)
				callback.onAvailable(network);
			else
				callback.onLost(network);
	}

	/** The push service makes the app a new token and hands it to the app's messaging service. */
	public void pushToken(String token) {
		push(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
	}

	/** The push service delivers a message of the server to the app's messaging service. */
	public void pushMessage() {
		push(new Intent("com.google.android.c2dm.intent.RECEIVE"));
	}

	/** Starts the app's service for the push library's events on the event, which it handles, then stops it. */
	private void push(Intent event) {
		Intent messaging = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(_app.getPackageName());
		String name = _app.getPackageManager().resolveService(messaging, 0).serviceInfo.name;
		ServiceController<? extends FirebaseMessagingService> service =
				Robolectric.buildService(classNamed(name, FirebaseMessagingService.class), event).create();
		service.get().handleIntent(event);
		service.destroy();
	}

	/** Runs the app until the condition holds; fails after the timeout. */
	public void runUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			step();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; in front: " + front());
			try {
				Thread.sleep(5);
			}
			catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the app until an activity of the class is in front, and returns it. */
	public <A extends Activity> A runUntilShown(Class<A> cls) {
		runUntil(() -> cls.isInstance(front()) && !front().isFinishing());
		return cls.cast(front());
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idle();
		List<IntentForResult> started = new ArrayList<>(); // Robolectric hands the last started first
		for (IntentForResult s; (s = shadowOf(front()).getNextStartedActivityForResult()) != null; )
			started.add(0, s);
		for (IntentForResult s : started) {
			Intent intent = s.intent;
			if (intent.getComponent() == null) { // another app's activity: it answers at once
				Intent answer = answers.remove(intent.getAction());
				shadowOf(front()).receiveResult(intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
				continue;
			}
			ActivityController<? extends Activity> covered = _stack.get(_stack.size() - 1);
			covered.pause();
			launched.add(activityClass(intent));
			_stack.add(Robolectric.buildActivity(activityClass(intent), intent).setup());
			if (s.requestCode >= 0)
				_forResult.put(front(), s.requestCode);
			covered.stop();
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(_stack))
			if (c.get().isFinishing() && _stack.size() > 1) {
				boolean wasFront = c == _stack.get(_stack.size() - 1);
				_stack.remove(c);
				if (wasFront)
					c.pause();
				c.stop().destroy();
				if (_forResult.remove(c.get()) != null && wasFront)
					shadowOf(front()).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
				if (wasFront)
					_stack.get(_stack.size() - 1).restart().resume();
			}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		return classNamed(intent.getComponent().getClassName(), Activity.class);
	}

	/** The app's class of the name (an activity or service that the manifest names). */
	private static <T> Class<? extends T> classNamed(String name, Class<T> type) {
		try {
			return Class.forName(name).asSubclass(type);
		}
		catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The user answers the next message box with its first button: does the action, runs the app
	 * until the box shows (a message box holds the UI thread in its own loop, so the answer comes
	 * from another thread, as a touch does) and returns its message.
	 */
	public String answerMessage(Runnable action) {
		return answerMessage(action, null, R.id.dialog_ok, 1);
	}

	/**
	 * The same for the given number of boxes in a row (a box may come up while the last is
	 * answered), each answered alike: the user types the input (unless null) and presses the button
	 * (its view id); returns the last box's message.
	 */
	public String answerMessage(Runnable action, String input, int button, int boxes) {
		AtomicReference<String> message = new AtomicReference<>();
		AtomicReference<Dialog> answered = new AtomicReference<>();
		AtomicInteger left = new AtomicInteger(boxes);
		Handler main = new Handler(Looper.getMainLooper());
		Thread user = new Thread(() -> {
			long end = System.currentTimeMillis() + TIMEOUT_MS;
			while (left.get() > 0 && System.currentTimeMillis() < end) {
				main.post(() -> {
					Dialog dialog = ShadowDialog.getLatestDialog();
					if (left.get() > 0 && dialog != answered.get() && dialog != null && dialog.isShowing()
							&& dialog.findViewById(R.id.dialog_ok) != null) {
						answered.set(dialog);
						message.set(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
						left.decrementAndGet();
						if (input != null)
							((TextView) dialog.findViewById(R.id.input_prompt_field)).setText(input);
						dialog.findViewById(button).performClick();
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
		action.run();
		runUntil(() -> left.get() == 0);
		user.interrupt();
		return message.get();
	}
}
