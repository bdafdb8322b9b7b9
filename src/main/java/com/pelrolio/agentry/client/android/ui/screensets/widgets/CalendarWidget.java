/*
 * Month calendar over a list model. The MAF month view draws appointments from a data provider
 * wrapping the model controller, and each day or week selection becomes a highlighted range on the
 * model, from the floor of the first day to the last millisecond of the last day.
 * createContentView assembles the layout, registers this widget as both selection and month
 * listener and starts on today. Each model list callback refreshes the view and re-selects the
 * model's stored range. Month paging re-selects that range only when its start lies in the shown
 * month.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.monthview.IMAFCalendarMonthViewListener;
import com.sap.maf.uicontrols.calendar.monthview.IMAFCalendarMonthViewSelectionListener;
import com.sap.maf.uicontrols.calendar.monthview.MAFCalendarMonthView;
import com.sap.maf.uicontrols.calendar.util.MAFDateHelper;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.CalendarWidgetDataProvider;
import com.pelrolio.agentry.core.mvc.screensets.widgets.CalendarWidgetModelController;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarWidget extends ListWidget<CalendarWidgetModelController> implements IMAFCalendarMonthViewSelectionListener, IMAFCalendarMonthViewListener 
{
	private RelativeLayout _layout;
	MAFCalendarMonthView _calendarView;
	CalendarWidgetDataProvider _dataProvider;
	private Button _todayButton;
	
	public CalendarWidget(CalendarWidgetModelController modelController) 
	{
		super(modelController);
	}

	@Override
	protected View createContentView() 
	{
		_layout = (RelativeLayout) inflateContentView(R.layout.calendar_widget);
		_dataProvider = new CalendarWidgetDataProvider(_modelController, getContext());
		_calendarView = new MAFCalendarMonthView(getContext(), _dataProvider, null, null, true);
		_calendarView.setOnSelectionListener(this);
		_calendarView.setMonthListener(this);
		
		final FrameLayout calendarContainer = (FrameLayout)_layout.findViewById(R.id.calendarContainer);
		calendarContainer.addView(_calendarView);
		
		_todayButton = (Button)_layout.findViewById(R.id.calendarTodayButton);
		_todayButton.setText(_modelController.gotoTodayButtonText());
		_todayButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				forceAgentryFocus();
				final GregorianCalendar today = new GregorianCalendar();
				setCalendarWithDate(today);
			}
		});
		
		// Set to today
		final GregorianCalendar today = new GregorianCalendar();
		// Startup also writes today's range to the model, replacing any range the model held
		// before.
		setCalendarWithDate(today);
		
		return _layout;
	}

	@Override
	public void onDaySelected(MAFCalendarMonthView calendar, Date date)
	{
		// Clicked on a day in the MAFCalendarMonthView
		forceAgentryFocus();
		_detailScreen.dismissKeyboard();
		
		// Both bounds come from the same date: start is getDayBoundaryFloor of it, and end is that
		// plus one day minus one millisecond.
		GregorianCalendar startDate = startOfDay(dateToCalendar(date));
		GregorianCalendar endDate = endOfDay(dateToCalendar(date));
		_modelController.setHighlightedTimeAndDateRange(startDate, endDate);
	}
	
	@Override
	public void onWeekSelected(MAFCalendarMonthView calendarView, Date weekStartDate, Date weekEndDate, int weekOfMonth) 
	{
		// Clicked on a week of the MAFCalendarMonthView
		forceAgentryFocus();
		_detailScreen.dismissKeyboard();
	
		// A week spans from the floor of its first day to the last millisecond of its last day.
		GregorianCalendar startDate = startOfDay(dateToCalendar(weekStartDate));
		GregorianCalendar endDate = endOfDay(dateToCalendar(weekEndDate));
		_modelController.setHighlightedTimeAndDateRange(startDate, endDate);
	}
	
	@Override
	public void onAppointmentCreate(Date date) {
		// Nothing to do here
	}

	@Override
	public void onDaySelectedLongClick(MAFCalendarMonthView calendarMonthView,
			Date date) {
		// Nothing to do here
	}

	@Override
	public void onListItemSelected(IMAFAppointment appointment) {
		// Nothing to do here
	}

	@Override
	public void onMoreItemsLabelSelected(List<IMAFAppointment> appointments) {
		// Nothing to do here
	}
	///////////////////////////////////////////  
	// Handles all the callbacks from the model
	@Override
	public void allItemsChanged() {
		// Model managed the appointment, refresh the internal MAF wrapper
		_calendarView.refresh();
		// All four item callbacks do the same thing: redraw from the provider, then re-apply the
		// model's highlighted range.
		refreshSelection();
	}

	@Override
	public void itemAdded(int virtualSection, int itemPosition, int sectionCount, boolean wasSectionAdded) {
		// Model managed the appointment, refresh the internal MAF wrapper
		_calendarView.refresh();
		refreshSelection();
	}

	@Override
	public void itemRemoved(int virtualSection, int itemPosition,int sectionCount, boolean wasSectionRemoved) {
		// Model managed the appointment, refresh the internal MAF wrapper
		_calendarView.refresh();
		refreshSelection();
	}
	
	@Override
	public void itemChanged(int virtualSection, int itemPosition, int sectionCount) {
		// Model managed the appointment, refresh the internal MAF wrapper
		_calendarView.refresh();
		refreshSelection();
	}
	
	@Override
	public void headerChanged() 
	{
	}
	
	@Override
	public void filteredStateChanged(boolean isFiltered, boolean virtualSectionsChanged) 
	{
	}
	
	public void refreshSelection() 
	{
		GregorianCalendar startCalendar = _modelController.getHighlightedRangeStart();
    	GregorianCalendar endCalendar = _modelController.getHighlightedRangeEnd();
    	// Example: a range from day 62 to day 68 of the year is shown as a week; the single-day
    	// range set by onDaySelected has equal values and is shown as a day.
    	boolean isWeekViewMode = (startCalendar.get(Calendar.DAY_OF_YEAR) != endCalendar.get(Calendar.DAY_OF_YEAR));
    	Date startDate = startCalendar.getTime();
    	Date endDate = endCalendar.getTime();
    	// Nothing is selected when either bound is at or before the epoch, or when the start is
    	// after the end.
    	if (startDate.getTime() <= 0 || endDate.getTime() <= 0 || startDate.getTime() > endDate.getTime()) return;
		
    	if (isWeekViewMode) _calendarView.selectWeekOfMonth(startDate);
    	else _calendarView.selectDayOfMonth(startDate);
	}

	@Override
	public void onMonthChanged() {
		int year = _calendarView.getYear();
    	int month = _calendarView.getMonth();
    	GregorianCalendar startCalendar = _modelController.getHighlightedRangeStart();
    	// If the highlighted start is in a different month from the one shown, that month is left
    	// unselected. Focus is cleared in every case.
    	if (startCalendar.get(Calendar.YEAR) == year && startCalendar.get(Calendar.MONTH) == month) 
    	{
    	  refreshSelection(); 
    	}
    	 
    	_calendarView.clearFocus();	
	}

	void setCalendarWithDate(GregorianCalendar calendar)
	{
		// The month is shown first, then the day is selected in it, and the model range is updated
		// last, so the view and the model agree on today.
		_calendarView.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		_calendarView.selectDayOfMonth(calendar.getTime());
		_modelController.setHighlightedTimeAndDateRange(startOfDay(calendar), endOfDay(calendar));
	}
	
	private static GregorianCalendar dateToCalendar(Date date)
	{
		// Uses the default time zone and locale of the device.
		GregorianCalendar cal = new GregorianCalendar(); cal.setTime(date);
		return cal;
	} 
	
	private static GregorianCalendar startOfDay(GregorianCalendar calendar)
	{
		Date start = MAFDateHelper.getDayBoundaryFloor(calendar.getTime());
		return dateToCalendar(start);	
	} 
	
	private static GregorianCalendar endOfDay(GregorianCalendar calendar)
	{
		GregorianCalendar cal = startOfDay(calendar);
		cal.add(Calendar.DATE, 1);
		// Example: a floor of 00:00:00.000 on 5 May plus one day gives 6 May 00:00, and minus one
		// millisecond gives 5 May 23:59:59.999.
		cal.add(Calendar.MILLISECOND, -1);
		return cal;
	} 
}
