package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;

import com.sap.maf.uicontrols.calendar.model.DefaultMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendar;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendarDataProvider;
import com.pelrolio.agentry.core.mvc.screensets.widgets.CalendarWidgetModelController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Feeds the MAF calendar with the calendar widget's rows: each displayed row is one appointment,
 * titled with its first column and spanning the row's start and end dates. All rows belong to one
 * calendar named after the widget, so they are marked in one colour. The rows are read from the
 * model controller on every request, so a refresh of the calendar shows the model's current rows.
 */
public class CalendarWidgetDataProvider implements IMAFCalendarDataProvider
{
	private static final int APPOINTMENT_COLOR = 0xFF33B5E5;
	private static final int APPOINTMENT_BORDER_COLOR = 0xFF0099CC;

	private final CalendarWidgetModelController _modelController;
	private final IMAFCalendar _calendar = new IMAFCalendar()
	{
		@Override
		public String getName()
		{
			return _modelController.getLabel();
		}

		@Override
		public int getColor()
		{
			return APPOINTMENT_COLOR;
		}

		@Override
		public int getBorderColor()
		{
			return APPOINTMENT_BORDER_COLOR;
		}
	};

	public CalendarWidgetDataProvider(CalendarWidgetModelController modelController, Context context)
	{
		// The context is not needed: every appointment comes from the model controller.
		_modelController = modelController;
	}

	/**
	 * Every row whose span overlaps [start, end], both ends included, ordered by start.
	 */
	@Override
	public List<IMAFAppointment> getAppointments(Date start, Date end)
	{
		List<IMAFAppointment> appointments = new ArrayList<IMAFAppointment>();
		int rowCount = _modelController.getDisplayRowCount();
		for (int row = 0; row < rowCount; row++)
		{
			Date rowStart = _modelController.getStartDateForRow(row).getTime();
			Date rowEnd = _modelController.getEndDateForRow(row).getTime();
			if (!rowStart.after(end) && !rowEnd.before(start))
			{
				String title = _modelController.getDisplayStringForRowAndColumn(row, 0);
				appointments.add(new DefaultMAFAppointment(title, null, rowStart, rowEnd, _calendar));
			}
		}
		Collections.sort(appointments, new Comparator<IMAFAppointment>()
		{
			@Override
			public int compare(IMAFAppointment a, IMAFAppointment b)
			{
				return a.getStartDate().compareTo(b.getStartDate());
			}
		});
		return appointments;
	}
}
