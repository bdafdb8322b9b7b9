/*
 * Feeds four fixed appointments in March 2014, all on one calendar, to the month, day, week and
 * list views. The data provider returns every appointment that overlaps the range asked for. Each
 * test shows one view, drives it by clicks and setters, and checks what the listeners wrote to the
 * events list and what the view tree holds. Review and Call overlap on the 5th, Lunch follows that
 * day and Trip is on the 7th, so overlap groups, day bars and day headers each have a case.
 */
package com.sap.maf.uicontrols.calendar;

import static com.sap.maf.MafTestViews.all;
import static com.sap.maf.MafTestViews.show;
import static com.sap.maf.MafTestViews.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sap.maf.MafTestViews;
import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.dayview.MAFAppointmentView;
import com.sap.maf.uicontrols.calendar.dayview.MAFCalendarDayView;
import com.sap.maf.uicontrols.calendar.dayview.MAFMetaAppointmentView;
import com.sap.maf.uicontrols.calendar.dayview.interfaces.IMAFCalendarDayViewListener;
import com.sap.maf.uicontrols.calendar.listview.IMAFCalendarListViewSelectionListener;
import com.sap.maf.uicontrols.calendar.listview.MAFCalendarListCellView;
import com.sap.maf.uicontrols.calendar.listview.MAFCalendarListHeaderView;
import com.sap.maf.uicontrols.calendar.listview.MAFCalendarListView;
import com.sap.maf.uicontrols.calendar.model.DefaultMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointmentListener;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendar;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendarDataProvider;
import com.sap.maf.uicontrols.calendar.monthview.IMAFCalendarMonthViewSelectionListener;
import com.sap.maf.uicontrols.calendar.monthview.MAFCalendarMonthView;
import com.sap.maf.uicontrols.calendar.weekview.MAFCalendarWeekView;
import com.sap.maf.uicontrols.view.MAFListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** The calendar views with appointments from a data provider, in March 2014. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewsTest {

	/**
	 * The only calendar; the month view's bars are compared against its color.
	 */
	static final IMAFCalendar WORK = new IMAFCalendar() {
		public String getName() {
			return "Work";
		}

		public int getColor() {
			return 0xFF3366CC;
		}

		public int getBorderColor() {
			return 0xFF003399;
		}
	};

	/**
	 * GregorianCalendar months are zero-based, so 2 is March; dates are in the default time zone.
	 */
	static Date at(int day, int hour, int minute) {
		return new GregorianCalendar(2014, 2, day, hour, minute).getTime();
	}

	static final List<IMAFAppointment> APPS = Arrays.<IMAFAppointment> asList(
			new DefaultMAFAppointment("Review", "Room 1", at(5, 9, 0), at(5, 10, 30), WORK),
			new DefaultMAFAppointment("Call", "Phone", at(5, 10, 0), at(5, 11, 0), WORK),
			new DefaultMAFAppointment("Lunch", "Canteen", at(5, 12, 0), at(5, 13, 0), WORK),
			new DefaultMAFAppointment("Trip", "Airport", at(7, 8, 0), at(7, 9, 0), WORK));

	/** The appointments that overlap [start, end]. */
	static final IMAFCalendarDataProvider DATA = new IMAFCalendarDataProvider() {
		public List<IMAFAppointment> getAppointments(Date start, Date end) {
			List<IMAFAppointment> out = new ArrayList<IMAFAppointment>();
			for (IMAFAppointment a : APPS) {
				// Both ends are inclusive: an appointment that ends exactly at start, or starts
				// exactly at end, still counts.
				if (!a.getStartDate().after(end) && !a.getEndDate().before(start)) {
					out.add(a);
				}
			}
			return out;
		}
	};

	private Activity activity;
	/**
	 * The listeners append to it in order, and JUnit makes a new instance for each test, so every
	 * test starts with it empty.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = MafTestViews.activity();
	}

	@Test
	public void monthViewSelectsDaysAndMarksAppointments() {
		MAFCalendarMonthView month = show(activity, new MAFCalendarMonthView(activity, DATA, null, null, true));
		month.setOnSelectionListener(new IMAFCalendarMonthViewSelectionListener() {
			public void onDaySelected(MAFCalendarMonthView v, Date day) {
				events.add("day " + day);
			}

			public void onWeekSelected(MAFCalendarMonthView v, Date from, Date to, int week) {
				events.add("week " + week + " " + from + " " + to);
			}

			public void onDaySelectedLongClick(MAFCalendarMonthView v, Date day) {
			}

			public void onListItemSelected(IMAFAppointment a) {
			}

			public void onMoreItemsLabelSelected(List<IMAFAppointment> apps) {
			}
		});
		// The month is zero-based here too, which the "March 2014" header confirms.
		month.set(2014, 2);
		text(month, "March 2014");
		// weeks start on Sunday (en_US): the grid opens with Feb 23, March 5 is in the first "5" tile
		ViewGroup tile5 = (ViewGroup) text(month, "5").getParent();
		// The click reports midnight of the 5th and paints the tile with the palette's selected
		// background.
		tile5.performClick();
		assertEquals("day " + at(5, 0, 0), events.get(0));
		assertEquals(MAFColorPalette.getInstance().getCalendarMonthViewDayTileBackgroundSelected(null),
				((ColorDrawable) tile5.getBackground()).getColor());
		// one bar per calendar with appointments that day
		ViewGroup bars = (ViewGroup) tile5.getChildAt(1);
		assertEquals(1, bars.getChildCount());
		assertEquals(WORK.getColor(), ((ColorDrawable) bars.getChildAt(0).getBackground()).getColor());
		assertEquals(0, ((ViewGroup) ((ViewGroup) text(month, "6").getParent()).getChildAt(1)).getChildCount());
		tile5.performClick(); // the selected day again asks for a new appointment: no month listener takes it
		// week numbers select their week
		text(month, "10").performClick();
		// Week number 10 reports 2 as its week value. Its range runs from Sunday March 2 at
		// midnight to one millisecond before March 9, so the end is inclusive.
		assertEquals("week 2 " + at(2, 0, 0) + " " + new Date(at(9, 0, 0).getTime() - 1), events.get(1));
		month.onNextMonth();
		// Moving on gives 3, April in the same zero-based count.
		assertEquals(3, month.getMonth());
	}

	@Test
	public void dayViewGroupsOverlapsAndDeletes() {
		final List<IMAFAppointment> deleted = new ArrayList<IMAFAppointment>();
		// The day view opens at March 5, 10:00, and the delete callback records the appointment it
		// receives.
		MAFCalendarDayView day = show(activity, new MAFCalendarDayView(activity, DATA, null, new IMAFAppointmentListener() {
			public void onCreateAppointment(Date start, Date end) {
			}

			public void onEditAppointment(IMAFAppointment a) {
			}

			public void onEditAppointment(IMAFAppointment a, IMAFAppointment b) {
			}

			public void onDeleteAppointment(IMAFAppointment a) {
				deleted.add(a);
			}
		}, at(5, 10, 0)));
		day.setListener(new IMAFCalendarDayViewListener() {
			public void onDayChanged(Date from, Date to) {
				events.add(from + " -> " + to);
			}
		});
		// Review (9:00 to 10:30) and Call (10:00 to 11:00) overlap, so they form one group of two
		// views spanning hours 9 to 11. Lunch touches neither and does not add a group.
		List<MAFMetaAppointmentView> groups = all(day, MAFMetaAppointmentView.class);
		assertEquals(1, groups.size());
		assertEquals(2f, groups.get(0).getViewCount(), 0f);
		assertEquals(9f, groups.get(0).getStartTime(), 0f);
		assertEquals(11f, groups.get(0).getEndTime(), 0f);
		MAFAppointmentView lunch = null;
		for (MAFAppointmentView v : all(day, MAFAppointmentView.class)) {
			// Views without an appointment are skipped. If no label matched, lunch would stay null
			// and the click below would throw.
			if (v.getAppointment() != null && "Lunch".equals(v.getLabel())) {
				lunch = v;
			}
		}
		lunch.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The appointment's click opens a dialog, and its Delete button hands that appointment to
		// onDeleteAppointment.
		text(d.getWindow().getDecorView(), "Delete").performClick();
		assertEquals("Lunch", deleted.get(0).getTitle());
		// The next day is reported as the span from 10:00 on the 5th to 10:00 on the 6th, a full
		// day on.
		day.showNextDay();
		assertEquals(at(5, 10, 0) + " -> " + at(6, 10, 0), events.get(0));
	}

	@Test
	public void weekViewShowsTheWeeksAppointments() {
		// Unlike the other views, this one receives its provider and date through setters before
		// show lays it out.
		MAFCalendarWeekView week = new MAFCalendarWeekView(activity, "Default");
		week.setDataProvider(DATA);
		week.setDate(at(5, 10, 0));
		show(activity, week);
		int shown = 0;
		for (MAFAppointmentView v : all(week, MAFAppointmentView.class)) {
			if (v.getAppointment() != null) {
				shown++;
			}
		}
		// All four appointments of that week are drawn, Trip on the 7th included, and Review with
		// Call again form the only group.
		assertEquals(4, shown);
		assertEquals(1, all(week, MAFMetaAppointmentView.class).size());
	}

	@Test
	public void listViewGroupsByDayAndHidesDays() {
		MAFCalendarListView list = show(activity, new MAFCalendarListView(activity, DATA));
		list.setOnSelectionListener(new IMAFCalendarListViewSelectionListener() {
			public void onAppointmentSelected(IMAFAppointment a) {
				events.add(a.getTitle());
			}

			public void onAppointmentLongPressed(IMAFAppointment a) {
			}
		});
		// Starting on the 3rd, the list shows rows only for days that have appointments, so the
		// 3rd, 4th and 6th get no header.
		list.setDate(at(3, 0, 0));
		ListView rows = all(list, MAFListView.class).get(0);
		ListAdapter adapter = rows.getAdapter();
		// header of the 5th, its three appointments, header of the 7th, its one
		assertEquals(6, adapter.getCount());
		// Row 1 is the first appointment under the header of the 5th, the earliest one, Review.
		MAFCalendarListCellView cell = (MAFCalendarListCellView) adapter.getView(1, null, rows);
		text(cell, "Review");
		text(cell, "Room 1");
		cell.performClick();
		assertEquals("Review", events.get(0));
		MAFCalendarListHeaderView header = (MAFCalendarListHeaderView) adapter.getView(0, null, rows);
		// The header's third child collapses its day. The 5th's three rows go, leaving its header,
		// the header of the 7th and Trip.
		View expander = header.getChildAt(2);
		expander.performClick();
		assertEquals(3, adapter.getCount());
		// Without day headers the list holds just the four appointments, including the three of
		// the day collapsed before.
		list.setShowDayHeaders(false);
		assertEquals(4, rows.getAdapter().getCount());
	}
}
