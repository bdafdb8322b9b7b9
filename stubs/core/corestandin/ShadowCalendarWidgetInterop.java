package corestandin;

import com.pelrolio.agentry.core.mvc.screensets.widgets.CalendarWidgetInterop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.GregorianCalendar;

/**
 * Stand-in for the native core (libAgentryCore.so): answers CalendarWidgetInterop's natives. Each
 * row is an appointment from its "start" to its "end" (local date and time, e.g. 2026-12-17T09:00);
 * the highlighted range is kept as the user sets it, at first the first appointment's.
 */
@Implements(value = CalendarWidgetInterop.class, callNativeMethodsByDefault = true)
public class ShadowCalendarWidgetInterop extends ShadowListWidgetInterop {

	private GregorianCalendar _start, _end;

	static GregorianCalendar date(String text) {
		return GregorianCalendar.from(LocalDateTime.parse(text).atZone(ZoneId.systemDefault()));
	}

	@Implementation
	protected String gotoTodayButtonText(long reference) {
		list(reference);
		return ListModel.text("today");
	}

	private void initRange(long reference) {
		if (_start == null) {
			_start = getStartDateForRow(0, reference);
			_end = getEndDateForRow(0, reference);
		}
	}

	@Implementation
	protected GregorianCalendar getHighlightedRangeStart(long reference) {
		initRange(reference);
		return (GregorianCalendar) _start.clone();
	}

	@Implementation
	protected GregorianCalendar getHighlightedRangeEnd(long reference) {
		initRange(reference);
		return (GregorianCalendar) _end.clone();
	}

	@Implementation
	protected void setHighlightedTimeAndDateRange(GregorianCalendar start, GregorianCalendar end, long reference) {
		list(reference);
		if (start.after(end))
			throw new IllegalArgumentException("range ends before it starts");
		_start = (GregorianCalendar) start.clone();
		_end = (GregorianCalendar) end.clone();
	}

	@Implementation
	protected GregorianCalendar getStartDateForRow(int row, long reference) {
		return date(list(reference).row(row).optString("start"));
	}

	@Implementation
	protected GregorianCalendar getEndDateForRow(int row, long reference) {
		return date(list(reference).row(row).optString("end"));
	}
}
