/*
 * Builds a dialog whose view is a vertical stack: a content frame that fills the space above a bar
 * of three buttons, hidden until they are set. The overridden setContentView puts views into that
 * frame instead of replacing the window's view. Setting a button shows it and wraps its listener,
 * so any click runs the caller's listener first and then closes the dialog.
 */
package com.sap.maf.uicontrols.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Dialog with a content area and up to three buttons (negative, neutral, positive). A button
 * runs its listener and then closes the dialog.
 */
public class MAFDialog extends Dialog {

	protected final Context mContext;
	/**
	 * The flavor constructor replaces this only after the delegated constructor has built the
	 * layout, so that layout is built with "Default".
	 */
	protected String mFlavor = "Default";
	private final FrameLayout content;
	private final Button negative;
	private final Button neutral;
	private final Button positive;

	public MAFDialog(Context context) {
		this(context, (AttributeSet) null);
	}

	public MAFDialog(Context context, String flavor) {
		this(context, (AttributeSet) null);
		// A null or empty flavor keeps "Default".
		if (flavor != null && flavor.length() > 0) {
			mFlavor = flavor;
		}
	}

	public MAFDialog(Context context, AttributeSet attrs) {
		super(context);
		mContext = context;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		content = new FrameLayout(context);
		// Height 0 with weight 1 gives the content all the height the button bar does not take.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout bar = new LinearLayout(context);
		negative = addButton(bar);
		neutral = addButton(bar);
		positive = addButton(bar);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The super call is needed because this class's setContentView would put root inside its
		// own content frame.
		super.setContentView(root);
	}

	private Button addButton(LinearLayout bar) {
		Button b = new Button(mContext);
		// Hidden buttons are GONE, so they take no space; width 0 with weight 1 splits the bar
		// evenly among the visible ones.
		b.setVisibility(View.GONE);
		bar.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return b;
	}

	/** Puts the view into the content area, replacing the former content. */
	@Override
	public void setContentView(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public void setContentPadding(int left, int top, int right, int bottom) {
		content.setPadding(left, top, right, bottom);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setButton(positive, text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		setButton(negative, text, listener);
	}

	public void setNeutralButton(String text, View.OnClickListener listener) {
		setButton(neutral, text, listener);
	}

	private void setButton(Button b, String text, final View.OnClickListener listener) {
		b.setText(text);
		// A second call replaces the text and the listener.
		b.setVisibility(View.VISIBLE);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Runs even with a null listener, so every button closes the dialog.
				dismiss();
			}
		});
	}

	/** Converts dp to pixels, rounded. */
	protected int scale(float dp) {
		// Adding 0.5 before the cast rounds instead of truncating: 3 dp at density 1.33 is 3.99,
		// giving 4 instead of 3.
		return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}
}
