/*
 * Hosts the calendar list. It inflates a layout holding the main MAFListView and a placeholder
 * list shown when there is nothing to list, and fills the main list through a
 * MAFCalendarListViewAdapter built over a date range and data provider. The view passes itself to
 * the adapter as the IMAFCalendarListViewProvider. Its getCellItem and getHeaderItem first ask an
 * optional external provider and fall back to default views. Changing the data provider, the view
 * provider or the range builds a new adapter and reapplies the header setting. Cell taps, which
 * arrive through onItemClicked, and long presses set a spoken description and are forwarded to the
 * selection listener.
 */
package com.sap.maf.uicontrols.calendar.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendarDataProvider;
import com.sap.maf.uicontrols.calendar.util.MAFCalendarHelper;
import com.sap.maf.uicontrols.calendar.util.MAFDateHelper;
import com.sap.maf.uicontrols.view.MAFListView;

import java.util.Date;

public class MAFCalendarListView extends LinearLayout implements
		IMAFCalendarListViewProvider {
	/**
	 * The range handed to every new adapter; setDate makes it one week.
	 */
	private Date endDate;
	/**
	 * Replaced, never updated, whenever the provider or the range changes.
	 */
	private MAFCalendarListViewAdapter adapter;
	private Context context;
	private IMAFCalendarDataProvider dataProvider;
	private MAFListView listView;
	private IMAFCalendarListViewSelectionListener listener;
	private Date startDate;
	private String flavor = "Default";
	/**
	 * Kept here so each replacement adapter receives the current setting.
	 */
	private boolean showDayHeaders = true;
	private static MAFColorPalette cp = MAFColorPalette.getInstance();

	/**
	 * Optional source of custom cells and headers; null means defaults only.
	 */
	private IMAFCalendarListViewProvider viewProvider;

	public static final float RowCellHeight = 48;

	/**
	 * Used for layout inflation. No data provider is set, so the first adapter is built with a
	 * null provider until setDataProvider is called.
	 */
	public MAFCalendarListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		init();
	}

	public MAFCalendarListView(Context context,
			IMAFCalendarDataProvider dataProvider) {
		this(context, dataProvider, (String) null);
	}

	public MAFCalendarListView(Context context,
			IMAFCalendarDataProvider dataProvider, String flavor) {

		this(context, dataProvider, null, flavor);
	}

	public MAFCalendarListView(Context context,
			IMAFCalendarDataProvider dataProvider,
			IMAFCalendarListViewProvider viewProvider, String flavor) {
		super(context);

		this.context = context;
		this.dataProvider = dataProvider;
		this.viewProvider = viewProvider;
		// A null flavor keeps "Default".
		if (flavor != null) {
			this.flavor = flavor;
		}
		init();
	}

	/**
	 * Must run after context, and after the provider fields when they are set, because it ends by
	 * building the first adapter through setDate.
	 */
	private void init() {
		cp = MAFColorPalette.getInstance();
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(MAFCalendarHelper.getLayout(context,
				"maf_calendar_listview"), this);
		listView = (MAFListView) v.findViewById(MAFCalendarHelper.getId(
				context, "listview_list"));

		listView.setDrawSelectorOnTop(true);
		// The selector is drawn over the rows rather than behind them.
		listView.setSelector(MAFCalendarHelper.getLayout(context,
				"maf_calendar_listview_selector2"));

		// A fixed list of disabled rows stands in for blank cells, with the no-appointments text
		// in the second row.
		ListView emptyList = (ListView) v.findViewById(MAFCalendarHelper
				.getId(context, "listview_empty"));

		emptyList.setItemsCanFocus(false);
		String appTxt = MAFCalendarHelper.getString(context,
				"maf_listview_no_appointments");
		// Falls back to English text when the string resource lookup returns null.
		if (appTxt == null)
			appTxt = "No appointments";
		emptyList.setContentDescription(appTxt);

		String[] items = { "", appTxt, "", "", "", "", "", "" };

		emptyList.setAdapter(new ArrayAdapter<String>(context,
				MAFCalendarHelper.getLayout(context,
						"maf_calendar_listview_emptycellview"), items) {

			// Disabled rows can't be selected or clicked.
			public boolean isEnabled(int position) {
				return false;
			}

			// Views are recycled, so the flavor background is reapplied on every call.
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				view.setBackgroundColor(cp
						.getCalendarListViewCellBackgroundColor(flavor));
				return view;
			}

		});

		// ListView shows this placeholder while its adapter is empty.
		listView.setEmptyView(v.findViewById(MAFCalendarHelper.getId(context,
				"listview_empty")));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemsCanFocus(true);
		// Rows receive focus before the list does, so focusable children inside cells can take it.
		listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		listView.setBackgroundColor(cp
				.getCalendarListViewCellBackgroundColor(flavor));
		listView.setFadeColor(cp.getCalendarListViewFadingColor(flavor));

		// Returns true in every case, which consumes the long press so no click follows. A null
		// title or calendar name becomes "", so a titled-less appointment in calendar "Work" is
		// described as " Work". getCalendar() itself must be non-null.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (view instanceof MAFCalendarListCellView) {
					MAFCalendarListCellView clcv = ((MAFCalendarListCellView) view);
					IMAFAppointment appointment = clcv.getAppointment();
					String title = (clcv.getAppointment().getTitle() == null ? ""
							: clcv.getAppointment().getTitle());
					String calendar = (clcv.getAppointment().getCalendar()
							.getName() == null ? "" : clcv.getAppointment()
							.getCalendar().getName());

					String focusReply = "" + title + " " + calendar;
					clcv.setContentDescription(focusReply);
					clcv.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);

					if (listener != null)
						listener.onAppointmentLongPressed(appointment);
				}

				return true;
			}

		});

		// Starts at today's day floor, which builds the first adapter for the following week.
		this.setDate(MAFDateHelper.getDayBoundaryFloor(new Date()));
	}

	/**
	 * A negative position means the adapter has no row for that day, and the call does nothing.
	 */
	public void scrollToDate(Date date) {
		if (adapter != null) {
			int position = adapter.getPositionForDay(date);
			if (position >= 0) {
				this.listView.setSelection(position);
			}
		}
	}

	private void onAppointmentClicked(IMAFAppointment appointment) {
		if (listener != null)
			listener.onAppointmentSelected(appointment);
	}

	/**
	 * The new adapter keeps the current range and header setting.
	 */
	public void setDataProvider(IMAFCalendarDataProvider dataProvider) {
		this.dataProvider = dataProvider;

		adapter = new MAFCalendarListViewAdapter(context, this.dataProvider,
				this, startDate, endDate);
		listView.setAdapter(adapter);
		adapter.setShowDayHeaders(showDayHeaders);
	}

	/**
	 * The adapter is rebuilt so that every row is requested again through the new provider.
	 */
	public void setViewProvider(IMAFCalendarListViewProvider viewProvider) {
		this.viewProvider = viewProvider;
		adapter = new MAFCalendarListViewAdapter(context, this.dataProvider,
				this, startDate, endDate);
		listView.setAdapter(adapter);
		adapter.setShowDayHeaders(showDayHeaders);
	}

	public void refresh() {
		// adapter is set during construction, so this is reachable as soon as the view exists.
		adapter.refresh();
	}

	public void setOnSelectionListener(
			IMAFCalendarListViewSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * A null result from the external provider falls back to a default cell already bound to the
	 * appointment. A non-null result is returned as is, without setAppointment.
	 */
	@Override
	public MAFCalendarListCellView getCellItem(IMAFAppointment appointment) {
		if (viewProvider != null) {
			MAFCalendarListCellView cell = viewProvider
					.getCellItem(appointment);
			if (cell == null) {
				cell = new MAFCalendarListCellView(context, this, flavor);
				cell.setAppointment(appointment);
			}

			return cell;
		}

		MAFCalendarListCellView cell = new MAFCalendarListCellView(context,
				this, flavor);
		cell.setAppointment(appointment);
		return cell;
	}

	/**
	 * The same fallback as getCellItem: setDay is called only on headers this class creates.
	 */
	@Override
	public MAFCalendarListHeaderView getHeaderItem(Date day) {
		if (viewProvider != null) {
			MAFCalendarListHeaderView header = viewProvider.getHeaderItem(day);
			if (header == null) {
				header = new MAFCalendarListHeaderView(context, flavor);
				header.setDay(day);
			}
			return header;
		}

		MAFCalendarListHeaderView header = new MAFCalendarListHeaderView(
				context, flavor);
		header.setDay(day);
		return header;
	}

	public boolean doesShowDayHeaders() {
		return showDayHeaders;
	}

	/**
	 * Applies the setting to the current adapter and stores it for later ones.
	 */
	public void setShowDayHeaders(boolean showDayHeaders) {
		this.showDayHeaders = showDayHeaders;
		adapter.setShowDayHeaders(showDayHeaders);
		invalidate();
	}

	public void setDate(Date start) {
		// Show one week starting at the given day
		this.setDateRange(start, new Date(start.getTime() + 604800000L));
	}

	/**
	 * The order of start and end is not checked. Each call replaces the adapter and resets the
	 * list position.
	 */
	public void setDateRange(Date start, Date end) {
		this.startDate = start;
		this.endDate = end;
		onDateChanged();
	}

	private void onDateChanged() {
		adapter = new MAFCalendarListViewAdapter(context, this.dataProvider,
				this, startDate, endDate);
		listView.setAdapter(adapter);
		adapter.setShowDayHeaders(showDayHeaders);
		invalidate();
	}

	/**
	 * Described the same way as a long press, then reported as a selection.
	 */
	void onItemClicked(View v) {
		if (v instanceof MAFCalendarListCellView) {
			MAFCalendarListCellView clcv = ((MAFCalendarListCellView) v);
			String title = (clcv.getAppointment().getTitle() == null ? ""
					: clcv.getAppointment().getTitle());
			String calendar = (clcv.getAppointment().getCalendar().getName() == null ? ""
					: clcv.getAppointment().getCalendar().getName());

			String focusReply = "" + title + " " + calendar;
			clcv.setContentDescription(focusReply);
			clcv.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);

			onAppointmentClicked(clcv.getAppointment());
		}
	}
}
