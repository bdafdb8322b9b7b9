package com.sap.maf.uicontrols.calendar.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendarDataProvider;
import com.sap.maf.uicontrols.calendar.util.MAFDateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the calendar list view: for every day from start (inclusive) to end (exclusive) that
 * has appointments, a header row (when day headers are shown) and its appointments, unless the
 * day was hidden through its header (only while headers are shown, as only they can show it again).
 */
class MAFCalendarListViewAdapter extends BaseAdapter implements IMAFCalendarListHeaderItemListener {

	private final IMAFCalendarDataProvider dataProvider;
	private final MAFCalendarListView listView;
	private final Date start;
	private final Date end;
	private boolean showDayHeaders = true;
	private final Set<Date> hiddenDays = new HashSet<Date>();
	/** Date for a header row, IMAFAppointment for an appointment row. */
	private final List<Object> rows = new ArrayList<Object>();
	/** The day of each row. */
	private final List<Date> rowDays = new ArrayList<Date>();

	MAFCalendarListViewAdapter(Context context, IMAFCalendarDataProvider dataProvider, MAFCalendarListView listView,
			Date start, Date end) {
		this.dataProvider = dataProvider;
		this.listView = listView;
		this.start = start;
		this.end = end;
		build();
	}

	private void build() {
		rows.clear();
		rowDays.clear();
		if (dataProvider == null || start == null || end == null || start.after(end)) {
			return;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(MAFDateHelper.getDayBoundaryFloor(start));
		while (c.getTime().before(end)) {
			Date day = c.getTime();
			List<IMAFAppointment> apps = dataProvider.getAppointments(day, MAFDateHelper.getDayBoundaryCeil(day));
			if (apps != null && !apps.isEmpty()) {
				if (showDayHeaders) {
					rows.add(day);
					rowDays.add(day);
				}
				if (!showDayHeaders || !hiddenDays.contains(day)) {
					for (IMAFAppointment a : apps) {
						rows.add(a);
						rowDays.add(day);
					}
				}
			}
			c.add(Calendar.DATE, 1);
		}
	}

	/** @return the first row of the given day, or -1 if the day has no rows */
	int getPositionForDay(Date date) {
		return rowDays.indexOf(MAFDateHelper.getDayBoundaryFloor(date));
	}

	/** Reloads the appointments from the data provider. */
	void refresh() {
		build();
		notifyDataSetChanged();
	}

	void setShowDayHeaders(boolean showDayHeaders) {
		this.showDayHeaders = showDayHeaders;
		refresh();
	}

	@Override
	public void onHideDay(Date day) {
		hiddenDays.add(day);
		refresh();
	}

	@Override
	public void onUnhideDay(Date day) {
		hiddenDays.remove(day);
		refresh();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (row instanceof Date) {
			MAFCalendarListHeaderView header = listView.getHeaderItem((Date) row);
			header.setHidden(hiddenDays.contains(row));
			header.setListener(this);
			return header;
		}
		return listView.getCellItem((IMAFAppointment) row);
	}
}
