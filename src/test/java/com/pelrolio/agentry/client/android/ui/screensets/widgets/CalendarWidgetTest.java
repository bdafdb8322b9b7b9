package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.pelrolio.agentry.client.android.R;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** Job 21: the calendar widget's month view: a day or a week picked shows its appointments, in order. */
@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetTest {

	CalendarWidget calendar;

	List<String> appointments() {
		List<String> titles = new ArrayList<>();
		for (IMAFAppointment a : calendar._dataProvider.getAppointments(calendar._modelController.getHighlightedRangeStart().getTime(),
				calendar._modelController.getHighlightedRangeEnd().getTime()))
			titles.add(a.getTitle());
		return titles;
	}

	@Test
	public void aPickedDayOrWeekShowsItsAppointments() {
		calendar = (CalendarWidget) ListSelectionAndSearchTest.partsTab(2).getChildAt(0);
		calendar.onDaySelected(calendar._calendarView, new GregorianCalendar(2026, Calendar.DECEMBER, 17, 10, 0).getTime());
		assertEquals(0, calendar._modelController.getHighlightedRangeStart().get(Calendar.HOUR_OF_DAY));
		assertEquals(List.of("Pump seal WO-1001", "Boiler check"), appointments());
		calendar.onWeekSelected(calendar._calendarView, new GregorianCalendar(2026, Calendar.DECEMBER, 14).getTime(),
				new GregorianCalendar(2026, Calendar.DECEMBER, 20).getTime(), 3);
		assertEquals(List.of("Pump seal WO-1001", "Boiler check", "Meter calibration"), appointments());
		calendar.onDaySelected(calendar._calendarView, new GregorianCalendar(2026, Calendar.DECEMBER, 19).getTime());
		assertEquals(List.of(), appointments());

		Button today = calendar.findViewById(R.id.calendarTodayButton);
		assertEquals("Today", today.getText().toString());
		today.performClick();
		assertEquals(new GregorianCalendar().get(Calendar.DAY_OF_YEAR), calendar._modelController.getHighlightedRangeStart().get(Calendar.DAY_OF_YEAR));
	}
}
