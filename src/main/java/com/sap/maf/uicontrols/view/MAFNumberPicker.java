package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;

import java.util.Locale;

/**
 * Number wheel: "+" above the current value, "-" below. The range runs from start to end; with
 * labels, label i is shown for the value start + i. The buttons report changes to the listener,
 * setCurrent does not.
 */
public class MAFNumberPicker extends LinearLayout implements View.OnClickListener {

	/** Called when the user changes the value with the buttons. */
	public interface OnChangedListener {
		void onChanged(MAFNumberPicker picker, int oldVal, int newVal);
	}

	/** Turns a value into its displayed text. */
	public interface Formatter {
		String toString(int value);
	}

	/** Shows values with at least two digits: 5 as "05". */
	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		@Override
		public String toString(int value) {
			return String.format(Locale.US, "%02d", value);
		}
	};

	private final Button increment;
	private final Button decrement;
	private final TextView text;
	private int start = 0;
	private int end = 0;
	private int current = 0;
	private String[] labels;
	private boolean wrap = false;
	private Formatter formatter;
	private OnChangedListener listener;

	public MAFNumberPicker(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		MAFColorPalette cp = MAFColorPalette.getInstance();
		increment = new Button(context);
		increment.setText("+");
		increment.setOnClickListener(this);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, cp.getNumberPicker_FontSize("Default"));
		text.setTextColor(cp.getNumberPicker_CurrentTextColor("Default"));
		text.setTypeface(cp.getNumberPicker_FontType("Default"));
		decrement = new Button(context);
		decrement.setText("-");
		decrement.setOnClickListener(this);
		addView(increment);
		addView(text);
		addView(decrement);
		updateView();
	}

	/** Lets "+" on the last value go to the first and "-" on the first go to the last. */
	public void enableWrapping() {
		wrap = true;
	}

	public void setRange(int start, int end) {
		setRange(start, end, null);
	}

	/** Sets the range and its labels; a current value outside the range is moved into it. */
	public void setRange(int start, int end, String[] labels) {
		this.start = start;
		this.end = end;
		this.labels = labels;
		current = Math.max(start, Math.min(end, current));
		updateView();
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
		updateView();
	}

	public void setOnChangeListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
		updateView();
	}

	/** @return the text shown for the current value */
	public String getCurrentFormatted() {
		if (labels != null && current - start >= 0 && current - start < labels.length) {
			return labels[current - start];
		}
		return formatter != null ? formatter.toString(current) : String.valueOf(current);
	}

	private void updateView() {
		text.setText(getCurrentFormatted());
	}

	@Override
	public void onClick(View v) {
		int old = current;
		int next = current + (v == increment ? 1 : -1);
		if (next > end) {
			next = wrap ? start : end;
		} else if (next < start) {
			next = wrap ? end : start;
		}
		current = next;
		updateView();
		if (listener != null && old != current) {
			listener.onChanged(this, old, current);
		}
	}
}
