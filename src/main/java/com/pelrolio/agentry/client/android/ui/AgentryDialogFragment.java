/*
 * Dialog fragment built on a fixed layout. Its title, message, button labels, optional text input
 * and optional checkbox come from arguments that one of the setupDialog overloads stores, so
 * setupDialog must be called before the dialog is created. Button handlers record a ScreenResult
 * and set a quit flag. modal() lets a caller wait for that result by running a nested loop over
 * the current thread's message queue until the flag is set. Closing paths reset the activity's
 * requested orientation to sensor, releasing a lock such as the one
 * AgentryActivity.showDialogFragment takes.
 */
package com.pelrolio.agentry.client.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.ScreenResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Uses the built-in dialog layout and allows custom text to be added.  The cancel button can be hidden.
 */
public class AgentryDialogFragment extends DialogFragment {
	public static final String TAG = "AgentryDialogFragment";
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	CheckBox _checkbox;
	EditText _inputField;
	View.OnClickListener _okListener;
	/**
	 * Starting as cancel means a loop that ends without any button press returns UI_CANCEL.
	 */
	ScreenResult _screenResult = ScreenResult.UI_CANCEL;
	/**
	 * Set by the button and cancel handlers and polled by modal(); both run on the looper thread
	 * that dispatches the dialog's events.
	 */
	boolean _quitModal;

	public void setupDialog(String title, String message,
			int buttonCount, String ok, String cancel, int icon, boolean needInput,
			boolean needCheckBox, String checkBoxText) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putInt("buttonCount", buttonCount);
		args.putString("ok", ok);
		args.putString("cancel", cancel);
		args.putInt("icon", icon);
		args.putBoolean("input", needInput);
		args.putBoolean("checkbox", needCheckBox);
		args.putString("checkboxText", checkBoxText);
		setArguments(args);
	}

	public void setupDialog(String title, String message,
			int buttonCount, String ok, String cancel, int icon, boolean needInput) {
		setupDialog(title, message, buttonCount, ok, cancel, icon, needInput, false, "");
	}

	/**
	 * One-button form: buttonCount 1 hides the cancel button, so its empty label is never shown.
	 */
	public void setupDialog(String title, String message, String ok, int icon) {
		setupDialog(title, message, 1, ok, "", icon, false, false, "");
	}

	public void setupDialog(String title, String message, String ok, String cancel,
			int icon) {
		setupDialog(title, message, 2, ok, cancel, icon, false, false, "");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.agentry_build_in_dialog, null);
		Dialog dialog = new Dialog(getActivity(), R.style.AgentryActivityDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);

		TextView textView = (TextView) dialog
				.findViewById(R.id.dialog_message);
		textView.setText(args.getString("message"));

		textView = (TextView) dialog.findViewById(R.id.dialog_title);
		textView.setText(args.getString("title"));

		int buttonCount = args.getInt("buttonCount");
		Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
		okButton.setText(args.getString("ok"));

		// A listener given through setOKListener replaces onOkClick entirely, so it must set the
		// result, the quit flag and the dismissal itself, or modal() keeps looping.
		if (_okListener != null) {
			okButton.setOnClickListener(_okListener);
		} else {
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onOkClick();
				}
			});
		}

		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		cancelButton.setText(args.getString("cancel"));

		// Any count other than 1, including 0, shows the cancel button.
		if (buttonCount == 1) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onCancelClick();
				}
			});
		}

		boolean needInput = args.getBoolean("input");
		if (needInput) {
			// _inputField stays null unless input was requested, in which case getCurrentInput
			// returns null.
			_inputField = (EditText) dialog.findViewById(R.id.input_prompt_field);
			_inputField.setVisibility(View.VISIBLE);
		}

		boolean needCheckBox = args.getBoolean("checkbox");

		if (needCheckBox) {
			String checkboxText = args.getString("checkboxText");

			// _checkbox stays null unless a checkbox was requested, so isCheckboxChecked would
			// throw NullPointerException for a dialog created without one.
			_checkbox = (CheckBox) dialog.findViewById(R.id.dialog_checkBox);
			_checkbox.setText(checkboxText);
			_checkbox.setVisibility(View.VISIBLE);
		}
		return dialog;
	}

	/**
	 * Reached through Back or a touch outside the dialog; it records the same cancel result as the
	 * cancel button.
	 */
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		onCancel();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	public void onOkClick() {
		// The result and the quit flag are set before dismiss(), so the modal loop sees them when
		// its current dispatch returns.
		_screenResult = ScreenResult.UI_OK;
		_quitModal = true;
		dismiss();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	public void onCancelClick() {
		onCancel();
		dismiss();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	public void onCancel() {
		_screenResult = ScreenResult.UI_CANCEL;
		_quitModal = true;
	}

	public boolean isCheckboxChecked() {
		return _checkbox.isChecked();
	}

	/**
	 * Must run on a looper thread after the dialog is shown. It calls the queue's private next()
	 * and reads each message's private target field through reflection, then dispatches the
	 * message itself, so the dialog's clicks are handled while this call has not returned.
	 */
	public ScreenResult modal() {
		_quitModal = false;

		MessageQueue queueMessages = Looper.myQueue();
		Class<?> classMessageQueue = queueMessages.getClass();
		try {
			final Method methodNext = classMessageQueue.getDeclaredMethod("next");
			methodNext.setAccessible(true);
			while (!getQuitModal()) {
				Message nextMsg = (Message) methodNext.invoke(queueMessages); // might block
				if (nextMsg == null) {
					continue;
				}
				// In this path, the dispatching is forced.
				Field targetField = nextMsg.getClass().getDeclaredField("target");
				targetField.setAccessible(true);
				Handler target = (Handler) targetField.get(nextMsg);
				if (target == null) {
					// No target, so handle the termination message
					_quitModal = true;
				}
				if (target != null) {
					target.dispatchMessage(nextMsg);
				}
				try {
					// Recycling returns the message to the pool after dispatch; a message still
					// marked in use throws IllegalStateException, which is only logged.
					nextMsg.recycle();
				} catch (IllegalStateException e) {
					LOGGER.e(TAG, "The message couldn't be recycled", e);
				}
			}
		} catch (Exception e) {
			// Any reflection or dispatch failure is rethrown unchecked, which ends the wait
			// without a result.
			throw new RuntimeException(e);
		}

		return _screenResult;
	}
	public boolean getQuitModal() {
		return _quitModal;
	}
	public String getCurrentInput() {
		if (_inputField != null) {
			return _inputField.getText().toString();
		}
		return null;
	}
	public void setOKListener(View.OnClickListener listener) {
		_okListener = listener;
	}

}
