package com.sap.maf.uicontrols.calendar.monthview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendar;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendarDataProvider;
import com.sap.maf.uicontrols.calendar.util.MAFCalendarHelper;
import com.sap.maf.uicontrols.calendar.util.MAFDateHelper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The grid of one month: a row of weekday names and six week rows of day tiles, each row led by
 * its calendar week number. Days of the neighbouring months fill the first and last row. A tile
 * marks the day's appointments: one bar per calendar in its colour, or in tablet mode the titles
 * of the first appointments and a "more" label.
 * <p>
 * A click on a day selects it, a click on the selected day asks for a new appointment, a long click
 * is reported as such; with week selection a click on a week number selects the week.
 */
public class MAFCalendarMonthViewArea extends LinearLayout {

	private static final int WEEKS = 6;
	/** Appointment titles listed in a tablet tile before the "more" label. */
	private static final int TABLET_ITEMS = 3;

	private final Context context;
	private String flavor = "Default";
	private boolean weekSelection = false;
	private boolean tablet = false;
	private IMAFCalendarDataProvider dataProvider;
	private IMAFCalendarMonthViewProvider viewProvider;
	private IMAFCalendarMonthViewSelectionListener selectionListener;
	private IMAFCalendarMonthViewListener monthViewListener;
	private int year;
	private int month;
	private final Date[][] days = new Date[WEEKS][7];
	private final View[][] tiles = new View[WEEKS][7];
	private final TextView[] weekLabels = new TextView[WEEKS];
	private Date selectedDay;
	private int selectedWeek = -1;
	private View lastFocusedTile;

	public MAFCalendarMonthViewArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
	}

	public void setSelectionListener(IMAFCalendarMonthViewSelectionListener listener) {
		selectionListener = listener;
	}

	public void setMonthViewListener(IMAFCalendarMonthViewListener listener) {
		monthViewListener = listener;
	}

	public void setViewProvider(IMAFCalendarMonthViewProvider viewProvider) {
		this.viewProvider = viewProvider;
	}

	public void setDataProvider(IMAFCalendarDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	public void setFlavor(String flavor) {
		this.flavor = flavor;
	}

	public void setWeekSelection(boolean weekSelection) {
		this.weekSelection = weekSelection;
	}

	public void setTabletMode(boolean tablet) {
		this.tablet = tablet;
	}

	private String suffix() {
		return tablet ? "tablet" : "";
	}

	/**
	 * Shows the given month (0..11) and marks its appointments.
	 */
	public void set(int year, int month) {
		this.year = year;
		this.month = month;
		selectedWeek = -1;
		removeAllViews();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(MAFCalendarHelper.getLayout(context, tablet ? "maf_calendar_monthview_area_tablet"
				: "maf_calendar_monthview_area"), this);
		MAFColorPalette cp = MAFColorPalette.getInstance();
		setBackgroundColor(cp.getCalendarMonthViewBackground(flavor));

		Calendar cal = Calendar.getInstance();
		int firstDow = cal.getFirstDayOfWeek();
		String[] dayNames = new DateFormatSymbols().getShortWeekdays();
		((TextView) findViewById(MAFCalendarHelper.getId(context, "MAFMonthViewDayAreaRowLabel0"))).setText(
				MAFCalendarHelper.getString(context, "maf_month_view_calendar_week"));
		for (int d = 0; d < 7; d++) {
			TextView label = (TextView) findViewById(MAFCalendarHelper.getId(context, "MAFMonthViewDayAreaDayLabel" + (d + 1)));
			label.setText(dayNames[(firstDow - 1 + d) % 7 + 1]);
			label.setTextColor(cp.getCalendarMonthViewDayTileLabelColor(flavor));
		}

		// the first cell is the first day of the week that holds the 1st of the month
		cal.clear();
		cal.set(year, month, 1);
		cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) - firstDow + 7) % 7));
		ViewGroup container = (ViewGroup) findViewById(MAFCalendarHelper.getId(context,
				tablet ? "monthviewtablet_cont1" : "monthview_cont1"));
		for (int w = 0; w < WEEKS; w++) {
			View row = inflater.inflate(MAFCalendarHelper.getLayout(context, "maf_calendar_monthview_dayrow"
					+ (tablet ? "_tablet" : "")), container, false);
			row.setId(MAFCalendarHelper.getId(context, (tablet ? "tabletrow" : "row") + w));
			container.addView(row);
			final int week = w;
			weekLabels[w] = (TextView) row.findViewById(MAFCalendarHelper.getId(context, "MAFMonthViewDayAreaRowLabel"));
			weekLabels[w].setText(String.valueOf(cal.get(Calendar.WEEK_OF_YEAR)));
			weekLabels[w].setTextColor(cp.getCalendarMonthViewDayTileLabelColorOtherMonth(flavor));
			if (weekSelection) {
				weekLabels[w].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectWeekOfMonth(week + 1);
						if (selectionListener != null) {
							selectionListener.onWeekSelected(null, days[week][0], MAFDateHelper.getDayBoundaryCeil(days[week][6]),
									week + 1);
						}
					}
				});
			}
			for (int d = 0; d < 7; d++) {
				final Date day = cal.getTime();
				days[w][d] = day;
				ViewGroup slot = (ViewGroup) row.findViewById(MAFCalendarHelper.getId(context, "MAFMonthViewDayAreaRowDay" + (d + 1) + suffix()));
				View tile = inflater.inflate(MAFCalendarHelper.getLayout(context, "maf_calendar_monthview_daytile"
						+ (tablet ? "_tablet" : "")), slot, false);
				slot.addView(tile);
				tiles[w][d] = tile;
				TextView dayLabel = (TextView) tile.findViewById(MAFCalendarHelper.getId(context, "MAFMonthViewTileDayLabel" + suffix()));
				dayLabel.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
				dayLabel.setTextColor(cal.get(Calendar.MONTH) == month ? cp.getCalendarMonthViewDayTileLabelColor(flavor)
						: cp.getCalendarMonthViewDayTileLabelColorOtherMonth(flavor));
				tile.setFocusable(true);
				tile.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onTileClicked(day);
					}
				});
				tile.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (selectionListener != null) {
							selectionListener.onDaySelectedLongClick(null, day);
						}
						return true;
					}
				});
				tile.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							lastFocusedTile = v;
						}
					}
				});
				cal.add(Calendar.DATE, 1);
			}
		}
		lastFocusedTile = null;
		refresh();
	}

	private void onTileClicked(Date day) {
		if (day.equals(selectedDay)) {
			if (monthViewListener != null) {
				monthViewListener.onAppointmentCreate(day);
			}
			return;
		}
		selectDayOfMonth(day);
		if (selectionListener != null) {
			selectionListener.onDaySelected(null, day);
		}
	}

	/**
	 * Reloads the appointments of the shown days from the data provider and redraws the markers and
	 * the selection.
	 */
	public void refresh() {
		if (tiles[0][0] == null) {
			return;
		}
		MAFColorPalette cp = MAFColorPalette.getInstance();
		Date today = MAFDateHelper.getDayBoundaryFloor(new Date());
		for (int w = 0; w < WEEKS; w++) {
			for (int d = 0; d < 7; d++) {
				Date day = days[w][d];
				View tile = tiles[w][d];
				if (day.equals(selectedDay) || w == selectedWeek) {
					tile.setBackgroundColor(cp.getCalendarMonthViewDayTileBackgroundSelected(flavor));
				} else if (day.equals(today)) {
					tile.setBackgroundColor(cp.getCalendarMonthViewDayTileBackgroundToday(flavor));
				} else {
					tile.setBackgroundColor(cp.getCalendarMonthViewDayTileBackground(flavor));
				}
				ViewGroup marks = (ViewGroup) tile.findViewById(MAFCalendarHelper.getId(context,
						tablet ? "MAFMonthViewTileItemListtablet" : "MAFMonthViewTileCalendarBar_Container"));
				marks.removeAllViews();
				List<IMAFAppointment> apps = dataProvider == null ? new ArrayList<IMAFAppointment>()
						: dataProvider.getAppointments(day, MAFDateHelper.getDayBoundaryCeil(day));
				View custom = viewProvider == null ? null : viewProvider.getDayTileContent(day, apps);
				if (custom != null) {
					marks.addView(custom);
				} else if (tablet) {
					addItems(marks, apps);
				} else {
					addBars(marks, apps);
				}
			}
		}
	}

	/** One bar per calendar that has appointments on the day, in the calendar's colour. */
	private void addBars(ViewGroup marks, List<IMAFAppointment> apps) {
		List<IMAFCalendar> calendars = new ArrayList<IMAFCalendar>();
		for (IMAFAppointment a : apps) {
			if (!calendars.contains(a.getCalendar())) {
				calendars.add(a.getCalendar());
				View bar = new View(context);
				bar.setBackgroundColor(a.getCalendar().getColor());
				marks.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			}
		}
	}

	/** The titles of the first appointments, then a "more" label for all of them. */
	private void addItems(ViewGroup marks, final List<IMAFAppointment> apps) {
		for (int i = 0; i < apps.size() && i < TABLET_ITEMS; i++) {
			final IMAFAppointment a = apps.get(i);
			TextView item = new TextView(context);
			item.setText(a.getTitle());
			item.setSingleLine(true);
			item.setTextColor(a.getCalendar().getColor());
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectionListener != null) {
						selectionListener.onListItemSelected(a);
					}
				}
			});
			marks.addView(item);
		}
		if (apps.size() > TABLET_ITEMS) {
			TextView more = new TextView(context);
			more.setText(MAFCalendarHelper.getString(context, "maf_listview_more", "more"));
			more.setTextColor(MAFColorPalette.getInstance().getCalendarMonthViewDayTileLabelColorOtherMonth(flavor));
			more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectionListener != null) {
						selectionListener.onMoreItemsLabelSelected(apps);
					}
				}
			});
			marks.addView(more);
		}
	}

	/** Selects the day if it is shown; the listeners are not told. */
	public void selectDayOfMonth(Date day) {
		selectedDay = MAFDateHelper.getDayBoundaryFloor(day);
		selectedWeek = -1;
		refresh();
	}

	/** Selects the given day (1..31) of the shown month. */
	public void selectDayOfMonth(int day) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, day);
		selectDayOfMonth(cal.getTime());
	}

	/** Selects the week row that holds the date. */
	public void selectWeekOfMonth(Date day) {
		Date d = MAFDateHelper.getDayBoundaryFloor(day);
		for (int w = 0; w < WEEKS; w++) {
			if (!d.before(days[w][0]) && !d.after(days[w][6])) {
				selectWeekOfMonth(w + 1);
			}
		}
	}

	/** Selects the week row (1 for the first). */
	public void selectWeekOfMonth(int week) {
		selectedWeek = week - 1;
		selectedDay = null;
		refresh();
	}

	/** Gives the focus back to the tile that had it last, else to the selected day. */
	public void refocusLastFocusedTile() {
		if (lastFocusedTile != null) {
			lastFocusedTile.requestFocus();
			return;
		}
		for (int w = 0; w < WEEKS; w++) {
			for (int d = 0; d < 7; d++) {
				if (days[w][d] != null && days[w][d].equals(selectedDay)) {
					tiles[w][d].requestFocus();
				}
			}
		}
	}
}
