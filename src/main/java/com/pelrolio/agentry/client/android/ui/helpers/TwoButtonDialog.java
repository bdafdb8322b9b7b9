/*
 * Builds its content in code, with no layout resource: two full-width buttons stacked vertically.
 * Each button's listener call is wrapped in a Runnable, which createButton's click handler runs
 * after dismissing the dialog. The cancel listener is attached to the dialog itself, so it fires
 * on Back or on a touch outside only when the dialog is cancelable.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Small dialog offering two actions, one button each. Either button closes the dialog and then
 * tells the listener; when cancelable, Back or a touch outside closes it and reports onCancel.
 */
public class TwoButtonDialog extends Dialog {

	public interface TwoButtonDialogListener {
		void onButton1Click();

		void onButton2Click();

		void onCancel();
	}

	public TwoButtonDialog(Context context, String button1Text, String button2Text,
			final TwoButtonDialogListener listener, boolean cancelable) {
		super(context);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(createButton(context, button1Text, new Runnable() {
			public void run() {
				listener.onButton1Click();
			}
		}), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(createButton(context, button2Text, new Runnable() {
			public void run() {
				listener.onButton2Click();
			}
		}), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);

		// Cancelable also governs touches outside, so both ways of cancelling are on or off
		// together.
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
	}

	private Button createButton(Context context, String text, final Runnable action) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismiss, unlike cancel, does not reach the cancel listener, so a button click
				// reports only its own callback and never onCancel.
				dismiss();
				action.run();
			}
		});
		return button;
	}
}
