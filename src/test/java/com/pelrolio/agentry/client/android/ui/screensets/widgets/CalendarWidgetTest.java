package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.R;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The calendar widget's month view, laid out: a day or a week tapped shows its appointments, in order. */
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

	/** A finger taps the day (or week number) the month shows with this label; time passes. */
	void tap(String label) {
		ArrayList<View> found = new ArrayList<>();
		calendar.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(v -> !((TextView) v).getText().toString().equals(label) || v.getHeight() == 0);
		View tile = found.get(0).isClickable() ? found.get(0) : (View) found.get(0).getParent();
		assertTrue(tile.performClick());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	@Test
	public void aTappedDayOrWeekShowsItsAppointments() {
		calendar = (CalendarWidget) ListSelectionAndSearchTest.partsTab(2).getChildAt(0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(calendar._calendarView.getHeight() > 200); // the month is laid out
		tap("17"); // December 2026, the month of the first appointment
		assertEquals(0, calendar._modelController.getHighlightedRangeStart().get(Calendar.HOUR_OF_DAY));
		assertEquals(List.of("Pump seal WO-1001", "Boiler check"), appointments());
		tap("18");
		assertEquals(List.of("Meter calibration"), appointments());
		tap("51"); // the week of December 13 to 19
		assertEquals(List.of("Pump seal WO-1001", "Boiler check", "Meter calibration"), appointments());
		tap("19");
		assertEquals(List.of(), appointments());

		Button today = calendar.findViewById(R.id.calendarTodayButton);
		assertEquals("Today", today.getText().toString());
		today.performClick();
		assertEquals(new GregorianCalendar().get(Calendar.DAY_OF_YEAR), calendar._modelController.getHighlightedRangeStart().get(Calendar.DAY_OF_YEAR));
	}
}
