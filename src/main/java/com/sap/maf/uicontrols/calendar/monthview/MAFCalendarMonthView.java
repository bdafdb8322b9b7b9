package com.sap.maf.uicontrols.calendar.monthview;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendarDataProvider;
import com.sap.maf.uicontrols.calendar.util.MAFCalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 
 * UI container control for displaying a month of a date.
 * 
 * Extends GestureOverlayView in order to provide the possibility of 
 * recognizing gestures on the calendar.
 * 
 * It is possible to switch between months by specifying the month directly or by
 * gestures.
 * 
 * Further it is possible to specify an external navigation bar which is synchronized
 * with the month.
 * 
 * @see GestureOverlayView
 * @see GestureOverlayView.OnGesturePerformedListener
 * 
 */
public class MAFCalendarMonthView extends GestureOverlayView implements GestureOverlayView.OnGesturePerformedListener, Animation.AnimationListener, IMAFCalendarMonthViewSelectionListener, IMAFCalendarMonthViewNavigationBarListener, IMAFCalendarMonthViewListener {
		
	/**
	 * Holds areaA and areaB; the displayed child is always the one getCurrentArea returns, and
	 * toggle keeps that true.
	 */
	private ViewFlipper flipper;

	/**
	 * Two areas take turns. One shows the current month, and the other is loaded with the incoming
	 * month before the slide.
	 */
	private MAFCalendarMonthViewArea areaA;
	
	private MAFCalendarMonthViewArea areaB;

	/**
	 * Controls flavor of the month view
	 */
	private String flavor = "Default";
	/**
	 * Controls if the calendar weeks are selectable
	 */
	private boolean weekSelectable = false;
	/**
	 * Controls if the device is going to be used on a tablet
	 */
	private boolean isTablet = false;
	/**
	 * Listener which will be informed about selections
	 */
	protected IMAFCalendarMonthViewSelectionListener listener;
	protected IMAFCalendarMonthViewListener monthListener;
		
	/**
	 * Navigation bar showing the current month
	 */
	private MAFCalendarMonthViewNavigationBar naviBar;
	
	/**
	 * Month is 0..11 as in Calendar.MONTH. After the provider constructor both stay 0 until set is
	 * called.
	 */
	private int year;
	private int month;
	/**
	 * Gesture library for recognizing month navigation gestures
	 */
	private GestureLibrary gestureLib;
	
	/**
	 * Color palette - singleton holding the color information
	 */
	private static MAFColorPalette cp = MAFColorPalette.getInstance();
	
	/**
	 * Index of the monthview which is used to know if A or B shall
	 * be used
	 */
	private int idx = 0;
	
	/**
	 * Duration in milliseconds of every slide animation, incoming and outgoing.
	 */
	private int aniTime = 1000;

	/**
	 * List of appointments for a specified month
	 */
	protected List<IMAFAppointment> apps = new ArrayList<IMAFAppointment>();
	
	/**
	 * Context of the object.
	 */
	protected Context context;
	
	/**
	 * Callback object for retrieving the number of appointments displayed
	 * in a month.
	 */
	protected IMAFCalendarDataProvider dataProvider;

	/**
	 * May be null when a constructor passes none; it is forwarded unchanged to both areas.
	 */
	protected IMAFCalendarMonthViewProvider viewProvider;
	
	private static final String WEEK_SELECTION = "week_selection";
	private static final String TABLET = "tablet";
	
	/**
	 * Constructor for inflating the view
	 * 
	 * @param context Context to construct the view with
	 * @param attrs XMLView tree attributes 
	 */
	public MAFCalendarMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);

		String flavorGet = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");
		if (flavorGet != null) {
			flavor = flavorGet;
		}
		
		String weekSelectionAttr = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", WEEK_SELECTION);
		// Only "true", in any case, turns week selection on. Any other value or a missing
		// attribute leaves it false.
		if (weekSelectionAttr != null && weekSelectionAttr.equalsIgnoreCase("true")) {
			weekSelectable = true;
		}
		
		String tabletAttr = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", TABLET);
		if (tabletAttr != null && tabletAttr.equalsIgnoreCase("true")) {
			isTablet = true;
		} else {
			isTablet = false;
		}
		
		this.context = context;
		// Must run after the attributes are read, because init pushes flavor, week selection and
		// tablet mode into both areas. Must run before set, which needs naviBar and the areas that
		// init looks up.
		this.init();
		
		// init calendar
		GregorianCalendar cal = new GregorianCalendar();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		
		// The inflated view starts on the device's current month.
		this.set(year, month);
	}

	/**
	 * Constructor for creating a view using the view provider
	 * 
	 * @param context
	 * @param dataProvider
	 * @param viewProvider
	 */
	public MAFCalendarMonthView(Context context, IMAFCalendarDataProvider dataProvider, IMAFCalendarMonthViewProvider viewProvider, String flavor, boolean weekSelectable, boolean tablet) {
		super(context);
		// These fields must be assigned before init, which reads them when configuring the areas.
		this.context = context;
		this.dataProvider = dataProvider;
		this.viewProvider = viewProvider;
		this.weekSelectable = weekSelectable;
		this.isTablet = tablet;
		
		if (flavor != null) {
			this.flavor = flavor;
		}
		
		this.init();
		// Passes the provider to both areas and refreshes the shown one.
		this.setDataProvider(this.dataProvider);
	}
	
	public MAFCalendarMonthView(Context context, IMAFCalendarDataProvider dataProvider, String flavor) {
		// No view provider; week selection and tablet mode both off.
		this(context, dataProvider, null, flavor);
	}

	public MAFCalendarMonthView(Context context, IMAFCalendarDataProvider dataProvider, IMAFCalendarMonthViewProvider viewProvider, String flavor) { 
		this(context, dataProvider, viewProvider, flavor, false);
	}
	
	public MAFCalendarMonthView(Context context, IMAFCalendarDataProvider dataProvider, IMAFCalendarMonthViewProvider viewProvider, String flavor, boolean weekSelectable) { 
		this(context, dataProvider, viewProvider, flavor, weekSelectable, false);
	}
	
	/**
	 * Refreshes the current month view by checking the data
	 * provider.
	 */
	public void refresh() {
		// Only the shown area is refreshed. Without a data provider it is only invalidated.
		if (this.dataProvider != null) {
			this.getCurrentArea().refresh();
		}
		this.invalidate();
	}
	
	private void init() {
		cp = MAFColorPalette.getInstance();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as parent so the flipper, areas and navigation bar become
		// children found by findViewById below.
		inflater.inflate(MAFCalendarHelper.getLayout(context, "maf_calendar_monthview"), this);
	
		// init flipper
		this.flipper = (ViewFlipper) findViewById(MAFCalendarHelper.getId(context, "monthflipper"));
		// With false, children set to GONE are left out of measurement.
		this.flipper.setMeasureAllChildren(false);
		
		// Both areas get identical configuration so either can be the shown one after any number
		// of toggles.
		this.areaA = (MAFCalendarMonthViewArea) findViewById(MAFCalendarHelper.getId(context,"monthviewarea"));
		this.areaA.setSelectionListener(this);
		this.areaA.setMonthViewListener(this);
		this.areaA.setViewProvider(this.viewProvider);
		this.areaA.setFlavor(flavor);
		this.areaA.setWeekSelection(this.weekSelectable);
		this.areaA.setTabletMode(this.isTablet);
		
		this.areaB = (MAFCalendarMonthViewArea) findViewById(MAFCalendarHelper.getId(context, "monthviewarea_next"));
		this.areaB.setSelectionListener(this);
		this.areaB.setMonthViewListener(this);
		this.areaB.setViewProvider(this.viewProvider);
		this.areaB.setFlavor(flavor);
		this.areaB.setWeekSelection(this.weekSelectable);
		this.areaB.setTabletMode(this.isTablet);
		
		// init navigation bar
		this.naviBar = (MAFCalendarMonthViewNavigationBar) findViewById(MAFCalendarHelper.getId(context,"maf_monthview_navibar"));
		this.registerNaviBar(this.naviBar);
		
		// register for gesture event
		this.setGestureVisible(false);
		this.addOnGesturePerformedListener(this);
		
		// register interception
		this.setEventsInterceptionEnabled(true);
		
		this.setOrientation(ORIENTATION_HORIZONTAL);
		
		// initialize the gesture library
		this.gestureLib = GestureLibraries.fromRawResource(context, MAFCalendarHelper.getRaw(context, "mv_gestures"));
		this.gestureLib.load();
		
		// set style
		this.updateStyles();
	}

	/**
	 * Binds an external navigation bar to the calendar month view control.
	 * 
	 * @param naviBar The navigation bar to bind
	 */
	public void setExternalNaviBar(MAFCalendarMonthViewNavigationBar naviBar) {
		// hide internal navigation bar
		this.naviBar.setVisibility(View.GONE);
		this.naviBar = naviBar;
		this.registerNaviBar(naviBar);
	}

	private void registerNaviBar(MAFCalendarMonthViewNavigationBar naviBar) {
		naviBar.setListener(this);	
	}
	
	/**
	 * idx 0 means A is shown and B is next; idx 1 means B is shown and A is next.
	 */
	private MAFCalendarMonthViewArea getNextArea() {
		if (this.idx == 1) {
			return this.areaA;
		}
		return this.areaB;
	}
	
	private MAFCalendarMonthViewArea getCurrentArea() {
		if (this.idx == 0) {
			return this.areaA;
		}
		return this.areaB;
	}

	/**
	 * Toggles the month view to one of the internal 
	 * monthviews. Necessary for creating the animation
	 * to the next month.
	 */
	private void toggle() {
		// idx must move with the flipper's displayed child, since flipper child 0 is taken as
		// areaA. Animations set on the flipper beforehand run during showNext and showPrevious.
		if (this.idx == 0) {
			this.flipper.showNext();
			this.idx++;
		} else {
			this.flipper.showPrevious();
			this.idx--;
		}
	}
	
	/**
	 * Leads to switching to the next month by animation.
	 */
	public void onNextMonth() {
		// first of all calculate the month to set
		Calendar cal = Calendar.getInstance();
		// Day 1 is set before YEAR and MONTH so a current day like 31 cannot overflow into a
		// following month. Month 11 of year Y plus one gives month 0 of year Y+1.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 5);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.YEAR, this.year);
	    cal.set(Calendar.MONTH, this.month);
	    cal.add(Calendar.MONTH, +1);
		
		// The incoming area is loaded before the toggle so it has content while it slides in.
		this.getNextArea().set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));

		// Heights are read before toggling. heightB, the shown area, is the slide distance:
		// incoming starts heightB px down and ends at 0, outgoing moves up by heightB.
		int heightA = this.getNextArea().getHeight();
		int heightB = this.getCurrentArea().getHeight();
		
		flipper.setDrawingCacheEnabled(true);
		// Must be set before toggle, which starts these animations.
		flipper.setInAnimation(inFromBottomAnimation(heightA, heightB));
		flipper.setOutAnimation(outToTopAnimation(heightA, heightB));

		this.toggle();
		
		// set_ rather than set: the now-shown area was already loaded above, so only the fields
		// and the bar are updated.
		this.set_(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
	}
	
	/**
	 * Leads to switching to previous month by animation.
	 */
	public void onPrevMonth() {
		// first of all calculate the month to set
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 5);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.YEAR, this.year);
	    cal.set(Calendar.MONTH, this.month);
	    cal.add(Calendar.MONTH, -1);

		this.getNextArea().set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));

		flipper.setDrawingCacheEnabled(true);
		// Incoming starts one own-height above and ends at 0; outgoing moves down one full parent
		// height.
		flipper.setInAnimation(inFromTopAnimation());
		flipper.setOutAnimation(outToBottomAnimation());
		
		this.toggle();
		
		this.set_(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
	}

	private Animation inFromTopAnimation() {
		Animation inFromTop = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);

		inFromTop.setDuration(this.aniTime);
		inFromTop.setInterpolator(new LinearInterpolator());

		return inFromTop;
	}

	private Animation outToBottomAnimation() {
		Animation outToBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f);

		outToBottom.setDuration(this.aniTime);
		outToBottom.setInterpolator(new LinearInterpolator());
		// Only the outgoing animations carry this listener, so onAnimationStart fires once per
		// navigation.
		outToBottom.setAnimationListener(this);
		
		return outToBottom;
	}

	private Animation inFromBottomAnimation(int height1, int height2) {
		Animation inFromBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.ABSOLUTE, height2,
				Animation.ABSOLUTE, 0f);

		inFromBottom.setDuration(this.aniTime);
		inFromBottom.setInterpolator(new LinearInterpolator());

		return inFromBottom;
	}

	private Animation outToTopAnimation(int height1, int height2) {
		Animation outtoTop = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.ABSOLUTE, -(height2));

		outtoTop.setDuration(this.aniTime);
		outtoTop.setInterpolator(new LinearInterpolator());
		outtoTop.setAnimationListener(this);
		
		return outtoTop;
	}

	/**
	 * OnGesture performed listener for receiving gestures and
	 * navigate thru the month.
	 */
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
		for (Prediction prediction : predictions) {
			// Predictions scoring 1.0 or less are ignored; each higher-scoring known name triggers
			// one navigation.
			if (prediction.score > 1.0) {
				// nextMonth
				if ("nextMonth".equals(prediction.name)) {
					this.onNextMonth();
				}
				// prevMonth
				else if ("prevMonth".equals(prediction.name)) {
					this.onPrevMonth();
				}
			}
		}
	}

	/**
	 * Updates fields and bar only, leaving both areas as they are.
	 */
	private void set_(int year, int month) {
		this.year = year;
		this.month = month;
		this.naviBar.set(year, month);
	}
	
	/**
	 * Set the month view to specific month.
	 * 
	 * @param year Year of the month
	 * @param month Month to show 0..11
	 */
	public void set(int year, int month) {
		// Jumps without animation and reloads only the shown area.
		this.year = year;
		this.month = month;
		this.naviBar.set(year, month);
		
		// initialize areas
		this.getCurrentArea().set(year, month);
	}
	
	/**
	 * Gets the year of the current month view.
	 * 
	 * @return
	 */
	public int getYear() {
		return this.year;
	}
	
	/**
	 * Get the month (0..11) which is currently set.
	 * 
	 * @return The month
	 */
	public int getMonth() {
		return this.month;
	}

	/**
	 * Sets a custom view provider which will be used to generate the views
	 * to render the calendar with specific appointments stored as data in the
	 * calendar.
	 * 
	 * @param viewProvider The view provider
	 */
	public void setViewProvider(IMAFCalendarMonthViewProvider viewProvider) {
		// A null provider is ignored and the previous one stays.
		if (viewProvider != null) {
			this.viewProvider = viewProvider;
			this.areaA.setViewProvider(viewProvider);
			this.areaB.setViewProvider(this.viewProvider);
		}
	}
	
	/**
	 * Sets a new data provider which will deliver multiple information to the
	 * calendar. 
	 * 
	 * @param dataProvider
	 */
	public void setDataProvider(IMAFCalendarDataProvider dataProvider) {
		// Null is accepted; refresh then skips the area refresh.
		this.dataProvider = dataProvider;
		this.areaA.setDataProvider(dataProvider);
		this.areaB.setDataProvider(dataProvider);
		
		this.refresh();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	/**
	 * Called when a day has been selected in the calendar.
	 * This method will forward the call to the previously set selection listener.
	 * 
	 * @see IMAFCalendarMonthViewSelectionListener
	 * 
	 * @param monthView The current monthview on which the selection is performed
	 * @param day The day which has been selected
	 */
	public void onDaySelected(MAFCalendarMonthView monthView, Date day) {
		if (this.listener != null) {
			// Forwards this view rather than the monthView argument.
			this.listener.onDaySelected(this, day);
		}
	}

	@Override
	public void onWeekSelected(MAFCalendarMonthView monthView, Date dateFrom,
			Date dateTo, int week) {
		if (this.listener != null) {
			this.listener.onWeekSelected(this, dateFrom, dateTo, week);
		}
	}
	
	/**
	 * Selects the day of the month specified by the date parameter.
	 * 
	 * @param day
	 */
	public void selectDayOfMonth(Date day) {
		// Switches to the date's month first, so the day is selected in the shown area. A null
		// date throws from setTime.
		Calendar cal = Calendar.getInstance();
		cal.setTime(day);
		
		this.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
		
		this.getCurrentArea().selectDayOfMonth(day);
	}
	
	/**
	 * Selects the day of the month specified by the day parameter.
	 * 
	 * @param day
	 */
	public void selectDayOfMonth(int day) {
		// Works within the month currently shown.
		this.getCurrentArea().selectDayOfMonth(day);
	}
	
	/**
	 * Selects the week of the month specified by the date parameter.
	 * 
	 * @param day
	 */
	public void selectWeekOfMonth(Date day) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(day);
		
		this.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
		
		this.getCurrentArea().selectWeekOfMonth(day);
	}
	
	/**
	 * Selects the week of the month specified by the week parameter.
	 * 
	 * @param week
	 */
	public void selectWeekOfMonth(int week) {
		this.getCurrentArea().selectWeekOfMonth(week);
	}
	
	/**
	 * Set the extended selection listener for the calendar month view
	 * 
	 * @param listener
	 */
	public void setOnSelectionListener(IMAFCalendarMonthViewSelectionListener listener) {
		this.listener = listener;
	}
	
	public void setMonthListener(IMAFCalendarMonthViewListener listener) {
		this.monthListener = listener;
	}
	
	/**
	 * Update style.
	 */
	private void updateStyles() {
		// Flavor is fixed after construction, since this class has no setter for it.
		this.setBackgroundColor(cp.getCalendarMonthViewBackground(flavor));
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The monthListener is optional for animation callbacks.
		if (this.monthListener != null) {
			this.monthListener.onMonthChanged();
		}
	}
	
	public void refocusLastFocusedTile() {
		this.getCurrentArea().refocusLastFocusedTile();
	}

	@Override
	public void onListItemSelected(IMAFAppointment appointment) {
		if (this.listener != null) {
			this.listener.onListItemSelected(appointment);
		}
	}

	@Override
	public void onMoreItemsLabelSelected(List<IMAFAppointment> appointment) {
		if (this.listener != null) {
			this.listener.onMoreItemsLabelSelected(appointment);
		}
	}

	@Override
	public void onMonthChanged() {
		// No null check: the month listener must be set before month changes are reported.
		this.monthListener.onMonthChanged();
	}

	@Override
	public void onAppointmentCreate(Date date) {
		if (this.monthListener != null) {
			this.monthListener.onAppointmentCreate(date);
		}
	}

	@Override
	public void onDaySelectedLongClick(MAFCalendarMonthView view, Date date) {
		if (this.listener != null) {
			this.listener.onDaySelectedLongClick(view, date);
		}
	}


}
