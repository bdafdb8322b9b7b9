package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;

import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendar;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendarDataProvider;
import com.pelrolio.agentry.core.mvc.screensets.widgets.CalendarWidgetModelController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Feeds the MAF calendar with the calendar widget's rows: each displayed row is one appointment,
 * titled with its first column and spanning the row's start and end dates. The rows are read from
 * the model controller on every request, so a refresh of the calendar shows the model's current
 * rows.
 */
public class CalendarWidgetDataProvider implements IMAFCalendarDataProvider
{
	private final CalendarWidgetModelController _modelController;

	public CalendarWidgetDataProvider(CalendarWidgetModelController modelController, Context context)
	{
		// The context is not needed: every appointment comes from the model controller.
		_modelController = modelController;
	}

	/**
	 * Every row whose span overlaps [start, end], both ends included, in row order.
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
				appointments.add(new RowAppointment(_modelController.getDisplayStringForRowAndColumn(row, 0), rowStart, rowEnd));
			}
		}
		return appointments;
	}

	/**
	 * One row of the widget as an appointment. The rows belong to no separate calendar.
	 */
	static class RowAppointment implements IMAFAppointment
	{
		private final String _title;
		private final Date _startDate;
		private final Date _endDate;

		RowAppointment(String title, Date startDate, Date endDate)
		{
			_title = title;
			_startDate = startDate;
			_endDate = endDate;
		}

		@Override
		public String getTitle()
		{
			return _title;
		}

		@Override
		public Date getStartDate()
		{
			return _startDate;
		}

		@Override
		public Date getEndDate()
		{
			return _endDate;
		}

		@Override
		public IMAFCalendar getCalendar()
		{
			return null;
		}
	}
}
