package com.sap.maf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** View tree helpers of the MAF tests. */
public final class MafTestViews {

	private MafTestViews() {
	}

	public static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Shows the view in the activity and lays it out. */
	public static <V extends View> V show(Activity a, V view) {
		a.setContentView(view);
		ShadowLooper.idleMainLooper();
		return view;
	}

	/** All views of the type in the tree, in tree order. */
	public static <T> List<T> all(View root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		collect(root, type, out);
		return out;
	}

	private static <T> void collect(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	/** The first text view in the tree showing exactly this text. */
	public static TextView text(View root, String text) {
		for (TextView t : all(root, TextView.class)) {
			if (text.equals(t.getText().toString())) {
				return t;
			}
		}
		throw new AssertionError("no view shows " + text);
	}
}
