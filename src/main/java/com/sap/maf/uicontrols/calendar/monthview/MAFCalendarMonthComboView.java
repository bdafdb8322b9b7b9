package com.sap.maf.uicontrols.calendar.monthview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.listview.IMAFCalendarListViewSelectionListener;
import com.sap.maf.uicontrols.calendar.listview.MAFCalendarListView;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendarDataProvider;
import com.sap.maf.uicontrols.calendar.util.MAFCalendarHelper;
import com.sap.maf.uicontrols.calendar.util.MAFDateHelper;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The MAFCalendarMonthComboView provide the combination
 *          of a month expanded view, the MAFCalendarMonthView, and a
 *          list expanded view, the MAFCalendarListView. 
 */
public class MAFCalendarMonthComboView extends LinearLayout implements
		IMAFCalendarMonthViewSelectionListener, IMAFCalendarMonthViewListener,
		View.OnFocusChangeListener {

	protected MAFCalendarMonthView monthView;
	protected MAFCalendarListView listView;
	protected IMAFCalendarMonthViewSelectionListener listener;
	protected IMAFCalendarListViewSelectionListener selectionListener;
	protected Context context;
	protected IMAFCalendarDataProvider dataProvider;
	private IMAFCalendarMonthViewListener monthviewListener;
	protected String flavor = "Default";
	protected View gutterView;
	// Static reference to the color palette singleton, used when updating styles.
	private static MAFColorPalette colorPalette = MAFColorPalette.getInstance();

	/**
	 * Instantiates a new mAF calendar month combo view.
	 * 
	 * @param context
	 *            the Android context.
	 * @param attrs
	 *            the Android AttributeSet.
	 */
	public MAFCalendarMonthComboView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This constructor sets no data provider, and the flavor stays "Default".
		init(context);
	}

	/**
	 * A constructor.
	 * 
	 * @param context
	 *            the Android context.
	 * @param dataProvider
	 *            the IMAFCalendarDataProvider
	 * @param flavor
	 *            the flavor.
	 * @see com.sap.maf.uicontrols.calendar.model.IMAFCalendarDataProvider
	 */
	public MAFCalendarMonthComboView(Context context,
			IMAFCalendarDataProvider dataProvider, String flavor) {
		super(context);

		this.context = context;
		this.dataProvider = dataProvider;

		// A null flavor keeps the "Default" flavor.
		if (flavor != null)
			this.flavor = flavor;
		init(context);
		// This must run after init, because monthView and listView exist only once the layout is
		// inflated.
		setDataProvider(dataProvider);
	}

	private void init(Context context) {
		colorPalette = MAFColorPalette.getInstance();
		this.context = context;
		// Inflating with this view as root attaches the layout's children directly, so the lookups
		// below find them.
		View root = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				MAFCalendarHelper.getLayout(context,
						"maf_calendar_monthcomboview"), this);
		monthView = (MAFCalendarMonthView) root
				.findViewById(MAFCalendarHelper.getId(context,
						"MAFCalendarMonthComboViewMonth"));
		monthView.setOnSelectionListener(this);
		monthView.setMonthListener(this);
		monthView.setFocusable(true);
		monthView.setFocusableInTouchMode(true);
		monthView.setOnFocusChangeListener(this);
		listView = (MAFCalendarListView) root
				.findViewById(MAFCalendarHelper.getId(context,
						"MAFCalendarMonthComboViewList"));
		listView.setShowDayHeaders(false);
		listView.setOnFocusChangeListener(this);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		// Moving focus up out of the list lands on the month view.
		listView.setNextFocusUpId(monthView.getId());

		this.setOnFocusChangeListener(this);

		// In landscape the layout holds a separate navigation bar that is handed to the month
		// view. In portrait no lookup happens.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			MAFCalendarMonthViewNavigationBar bar = (MAFCalendarMonthViewNavigationBar) root
					.findViewById(MAFCalendarHelper.getId(context,
							"maf_monthview_navibar"));
			monthView.setExternalNaviBar(bar);
		}
		updateStyles();
	}

	/**
	 * Select day of month.
	 * 
	 * @param date
	 *            the date
	 */
	public void selectDayOfMonth(Date date) {
		monthView.selectDayOfMonth(date);
		Date startDate = MAFDateHelper.getDayBoundaryFloor(date);
		Date endDate = MAFDateHelper.getDayBoundaryCeil(date);
		listView.setDateRange(startDate, endDate);
	}

	/**
	 * Select day of month.
	 * 
	 * @param day
	 *            the day
	 */
	public void selectDayOfMonth(int day) {
		monthView.selectDayOfMonth(day);
		// Calculate the month view calendar date
		Calendar cal = Calendar.getInstance();
		// Calendar months are 0-based, the time of day comes from now, and lenient rollover
		// applies. For example, day 31 in a 30-day month becomes the 1st of the next month.
		cal.set(monthView.getYear(), monthView.getMonth(), day);
		Date date = cal.getTime();
		Date startDate = MAFDateHelper.getDayBoundaryFloor(date);
		Date endDate = MAFDateHelper.getDayBoundaryCeil(date);
		listView.setDateRange(startDate, endDate);
	}

	/**
	 * This method sets the reference to the data source of the MAFCalendarView
	 * 
	 * @param dataProvider
	 *            the new data provider
	 */
	public void setDataProvider(IMAFCalendarDataProvider dataProvider) {
		this.dataProvider = dataProvider;
		monthView.setDataProvider(dataProvider);
		listView.setDataProvider(dataProvider);
		// Only the month view is told about day 1. The list range is not set here.
		monthView.selectDayOfMonth(1);
	}

	/**
	 * Sets the month.
	 * 
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 */
	public void set(int year, int month) {
		monthView.set(year, month);
		// The list stays empty until a day is selected in the new month.
		clearList();
	}

	/**
	 * Gets the year.
	 * 
	 * @return the year
	 */
	public int getYear() {
		return monthView.getYear();
	}

	/**
	 * Gets the month.
	 * 
	 * @return the month
	 */
	public int getMonth() {
		return monthView.getMonth();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.maf.uicontrols.calendar.monthview.
	 * IMAFCalendarMonthViewSelectionListener
	 * #onDaySelected(com.sap.maf.uicontrols
	 * .calendar.monthview.MAFCalendarMonthView, java.util.Date)
	 */
	@Override
	public void onDaySelected(MAFCalendarMonthView view, Date selectedDay) {
		// The list shows only the selected day, from its floor to its ceiling boundary.
		Date startDate = MAFDateHelper.getDayBoundaryFloor(selectedDay);
		Date endDate = MAFDateHelper.getDayBoundaryCeil(selectedDay);
		listView.setDateRange(startDate, endDate);
		if (listener != null)
			listener.onDaySelected(monthView, selectedDay);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.maf.uicontrols.calendar.monthview.
	 * IMAFCalendarMonthViewSelectionListener
	 * #onWeekSelected(com.sap.maf.uicontrols
	 * .calendar.monthview.MAFCalendarMonthView, java.util.Date, java.util.Date,
	 * int)
	 */
	@Override
	public void onWeekSelected(MAFCalendarMonthView view, Date startWeekDate,
			Date endWeekDate, int index) {
		if (listener != null)
			listener.onWeekSelected(monthView, startWeekDate, endWeekDate,
					index);
	}

	private void clearList() {
		// A range whose start lies after its end selects nothing
		Date start = new Date(1);
		// The start is 1 ms and the end 0 ms after the epoch.
		Date end = new Date(0);
		listView.setDateRange(start, end);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.maf.uicontrols.calendar.monthview.
	 * IMAFCalendarMonthViewListener#onMonthChanged()
	 */
	@Override
	public void onMonthChanged() {
		clearList();
		requestLayout();
		if (monthviewListener != null)
			monthviewListener.onMonthChanged();
	}

	/**
	 * Sets the on month selection listener.
	 * 
	 * @param listener
	 *            the new on month selection listener
	 */
	public void setOnMonthSelectionListener(
			IMAFCalendarMonthViewSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Long clicks are not forwarded to any listener.
	 */
	@Override
	public void onDaySelectedLongClick(MAFCalendarMonthView view,
			Date selectedDay) {
	}

	/**
	 * Sets the on list selection listener.
	 * 
	 * @param listener
	 *            the new on list selection listener
	 */
	public void setOnListSelectionListener(
			IMAFCalendarListViewSelectionListener listener) {
		this.selectionListener = listener;
		listView.setOnSelectionListener(listener);
	}

	private void updateStyles() {
		colorPalette = MAFColorPalette.getInstance();
		setBackgroundColor(colorPalette
				.getCalendarListViewCellBackgroundColor(flavor));
		if (gutterView != null) {
			gutterView.setBackgroundColor(colorPalette
					.getCalendarMonthViewBackground(flavor));
		}
	}

	/**
	 * Refresh the current mAF calendar view.
	 */
	public void refresh() {
		monthView.refresh();
		this.invalidate();
	}

	@Override
	public void onFocusChange(View v, boolean isFocused) {
		// Only the month view gaining focus reacts. The list and this view are registered too but
		// are ignored.
		if (v == monthView && isFocused) {
			monthView.refocusLastFocusedTile();
		}
	}

	/**
	 * Sets the listener that is notified about month view events.
	 * 
	 * @param listener
	 *            the month view listener
	 */
	public void setMonthListener(IMAFCalendarMonthViewListener listener) {
		// The month view is looked up again by id and re-registered. The caller's listener is kept
		// and receives the events forwarded from onMonthChanged and onAppointmentCreate.
		MAFCalendarMonthView monthView = (MAFCalendarMonthView) findViewById(
				ResourceIdResolver.getResourceId(context,
						ResourceIdResolver.ResourceGroupEnum.id,
						"MAFCalendarMonthComboViewMonth"));
		monthView.setMonthListener(this);
		this.monthviewListener = listener;
	}

	@Override
	public void onListItemSelected(IMAFAppointment item) {
		if (listener != null)
			listener.onListItemSelected(item);
	}

	/*
	 * Implement methods of the IMAFCalendarMonthViewSelectionListener interface
	 * @see com.sap.maf.uicontrols
	 * .calendar.monthview.IMAFCalendarMonthViewSelectionListener
	 * #onMoreItemsLabelSelected(java.util.List)
	 */
	@Override
	public void onMoreItemsLabelSelected(List<IMAFAppointment> currentList) {
		if (listener != null)
			listener.onMoreItemsLabelSelected(currentList);

	}

	/*
	 * Implement methods of the IMAFCalendarMonthViewListener interface @see
	 * com.sap.maf.uicontrols .calendar.monthview.
	 * IMAFCalendarMonthViewListener#onAppointmentCreate(java.util.Date)
	 */
	@Override
	public void onAppointmentCreate(Date selectedDay) {
		// This is forwarded only once setMonthListener has provided a listener.
		if (monthviewListener != null)
			monthviewListener.onAppointmentCreate(selectedDay);
	}
}
