/*
 * Builds one appointment row by inflating, into itself, a layout found by name, then fills its
 * labels from an appointment. The list view creates the row. setAppointment has to run before the
 * row is shown, because it fills the labels. A click goes back to the list view through
 * onItemClicked.
 */
package com.sap.maf.uicontrols.calendar.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.util.MAFCalendarHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Appointment row of the list view: start time (with AM/PM in 12 hour mode), a bar in the colour
 * of the appointment's calendar, title and location. A click selects the appointment; a long
 * press goes to the list's long-press handling.
 */
public class MAFCalendarListCellView extends LinearLayout implements View.OnClickListener {

	private final MAFCalendarListView listView;
	private IMAFAppointment appointment;
	private final TextView hourLabel;
	private final TextView periodLabel;
	private final TextView titleLabel;
	private final TextView locationLabel;
	private final View calendarBar;

	public MAFCalendarListCellView(Context context, MAFCalendarListView listView, String flavor) {
		super(context);
		this.listView = listView;
		// With this view as the root, inflate attaches the layout's views to this row and returns
		// the row, so the lookups below search its children.
		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				MAFCalendarHelper.getLayout(context, "maf_calendar_listview_cellview"), this);
		hourLabel = (TextView) v.findViewById(MAFCalendarHelper.getId(context, "MAFListViewCellHourLabel"));
		periodLabel = (TextView) v.findViewById(MAFCalendarHelper.getId(context, "MAFListViewCellHourPeriodLabel"));
		titleLabel = (TextView) v.findViewById(MAFCalendarHelper.getId(context, "MAFListViewCellTitleLabel"));
		locationLabel = (TextView) v.findViewById(MAFCalendarHelper.getId(context, "MAFListViewCellLocationLabel"));
		calendarBar = v.findViewById(MAFCalendarHelper.getId(context, "MAFListViewCellCalendarBar"));
		setBackgroundColor(MAFColorPalette.getInstance().getCalendarListViewCellBackgroundColor(flavor));
		setOnClickListener(this);
		// Only enables long clicks; no long-click listener is set here.
		setLongClickable(true);
	}

	public IMAFAppointment getAppointment() {
		return appointment;
	}

	public void setAppointment(IMAFAppointment appointment) {
		this.appointment = appointment;
		// Read on every bind, so a change to the system 12/24 hour setting shows up the next time
		// a row is filled. For example, 14:05 gives "14:05" with an empty period label, or "2:05"
		// and "PM" in 12 hour mode with an English locale.
		boolean h24 = android.text.format.DateFormat.is24HourFormat(getContext());
		hourLabel.setText(new SimpleDateFormat(h24 ? "HH:mm" : "h:mm", Locale.getDefault()).format(appointment.getStartDate()));
		periodLabel.setText(h24 ? "" : new SimpleDateFormat("a", Locale.getDefault()).format(appointment.getStartDate()));
		titleLabel.setText(appointment.getTitle());
		locationLabel.setText(appointment.getLocation());
		// Requires a non-null calendar, just as the lines above require a non-null appointment and
		// start date.
		calendarBar.setBackgroundColor(appointment.getCalendar().getColor());
	}

	@Override
	public void onClick(View v) {
		listView.onItemClicked(this);
	}
}
