package com.sap.maf.uicontrols.calendar.dayview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Group of overlapping appointments, spanning from the earliest start to the latest end. The
 * appointments stand side by side in equal columns, each at the height of its own times.
 */
public class MAFMetaAppointmentView extends MAFAppointmentView {

	private final List<MAFAppointmentView> views = new ArrayList<MAFAppointmentView>();

	/**
	 * @param host the day or week view; it receives the touches of the group
	 */
	public MAFMetaAppointmentView(View.OnTouchListener host, Context ctx, float startTime, float endTime,
			List<MAFAppointmentView> appViews) {
		super(ctx, startTime, endTime, Color.TRANSPARENT, Color.TRANSPARENT);
		setOnTouchListener(host);
		for (MAFAppointmentView v : appViews) {
			v.setMetaAppointment(this);
			views.add(v);
			addView(v);
		}
	}

	/** @return the grouped views; removing through its iterator takes a view out of the group */
	public List<MAFAppointmentView> getAppointmentViews() {
		return new AbstractList<MAFAppointmentView>() {
			@Override
			public MAFAppointmentView get(int index) {
				return views.get(index);
			}

			@Override
			public int size() {
				return views.size();
			}

			@Override
			public MAFAppointmentView remove(int index) {
				MAFAppointmentView v = views.get(index);
				removeAppointment(v);
				modCount++;
				return v;
			}
		};
	}

	public void removeAppointment(MAFAppointmentView v) {
		views.remove(v);
		removeView(v);
	}

	@Override
	public float getViewCount() {
		return views.size();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		int n = getChildCount();
		for (int i = 0; i < n; i++) {
			MAFAppointmentView v = (MAFAppointmentView) getChildAt(i);
			v.measure(MeasureSpec.makeMeasureSpec(n == 0 ? w : w / n, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottomOf(v, h) - topOf(v, h), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int n = getChildCount();
		int w = r - l;
		int h = b - t;
		for (int i = 0; i < n; i++) {
			MAFAppointmentView v = (MAFAppointmentView) getChildAt(i);
			v.layout(i * w / n, topOf(v, h), (i + 1) * w / n, bottomOf(v, h));
		}
	}

	private int topOf(MAFAppointmentView v, int h) {
		return (int) ((v.getStartTime() - getStartTime()) / getDuration() * h);
	}

	private int bottomOf(MAFAppointmentView v, int h) {
		return (int) ((v.getEndTime() - getStartTime()) / getDuration() * h);
	}
}
