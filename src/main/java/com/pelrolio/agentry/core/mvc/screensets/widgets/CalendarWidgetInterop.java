/*
 * Bridges a calendar widget's UI to its native model controller, on top of the list widget interop
 * it extends. Each public method wraps its matching private native in beginNativeMethodCall and
 * endNativeMethodCall, and forwards only while the native object is still valid. Otherwise it
 * returns a fallback: empty text, null, or nothing.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

import java.util.GregorianCalendar;

/**
 * Java side of a calendar widget: a list whose records are shown by date, with a highlighted range of
 * days.
 */
public class CalendarWidgetInterop extends ListWidgetInterop implements CalendarWidgetModelController {

	/**
	 * @param interop A {@link DetailScreenBaseInterop} instance managing the parent detail screen
	 * @param viewClass The {@link ListWidgetView} class to instantiate
	 */
	public CalendarWidgetInterop(DetailScreenBaseInterop interop, Class<? extends ListWidgetView> viewClass) {
		// Construction is left entirely to ListWidgetInterop, which gets the parent screen's
		// interop and the view class to instantiate.
		super(interop, viewClass);
	}

	@Override
	public String gotoTodayButtonText() {
		try {
			// The matching endNativeMethodCall is in finally, so it also runs on the early return
			// below and when the native call throws.
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// An invalid native object gives empty text here, whereas the date getters below
				// give null.
				return "";
			}
			return gotoTodayButtonText(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public GregorianCalendar getHighlightedRangeStart() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// Callers must accept null, which this returns once the native object is invalid.
				return null;
			}
			return getHighlightedRangeStart(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public GregorianCalendar getHighlightedRangeEnd() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return null;
			}
			return getHighlightedRangeEnd(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public void setHighlightedTimeAndDateRange(GregorianCalendar start, GregorianCalendar end) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return;
			}
			// Unlike the inherited life-cycle natives, these natives take the native object
			// reference last, after the dates.
			setHighlightedTimeAndDateRange(start, end, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public GregorianCalendar getStartDateForRow(int row) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return null;
			}
			// The row is passed on without a range check here.
			return getStartDateForRow(row, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public GregorianCalendar getEndDateForRow(int row) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return null;
			}
			return getEndDateForRow(row, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/*
	 * Natives backing the methods above; the native object reference is the last parameter.
	 */
	private native String gotoTodayButtonText(long reference);
	private native GregorianCalendar getHighlightedRangeStart(long reference);
	private native GregorianCalendar getHighlightedRangeEnd(long reference);
	private native void setHighlightedTimeAndDateRange(GregorianCalendar start, GregorianCalendar end, long reference);
	private native GregorianCalendar getStartDateForRow(int row, long reference);
	private native GregorianCalendar getEndDateForRow(int row, long reference);

}
