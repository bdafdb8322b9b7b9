/*
 * Builds a month-navigation header by inflating a layout with a left arrow, a right arrow and a
 * month label, then coloring them from the shared palette for the current flavor. Arrow clicks are
 * forwarded to the one registered listener as previous-month or next-month requests. The owner
 * pushes the shown month in through set, which stores year and month and writes a localized label.
 * On each draw the label's text size is stepped one pixel at a time so the text fits between two
 * icon slots.
 */
package com.sap.maf.uicontrols.calendar.monthview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.util.MAFCalendarHelper;
import com.sap.maf.uicontrols.calendar.util.MAFDateHelper;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;

/**
 * 
 * Sub component of the mobile calendar on monthlevel.
 * Used for displaying the current month and providing
 * touchable elements for navigate thru the months.
 * 
 **/
class MAFCalendarMonthViewNavigationBar extends RelativeLayout {

	/**
	 * Size reserved for each navigation icon
	 */
	private static final float ICONSIZE = 40.0F;

	/**
	 * The attrs constructor never changes this value, and init reads it before the flavor
	 * constructor assigns its argument, so the arrows' pressed color always comes from "Default".
	 */
	protected String flavor = "Default";

	protected ViewGroup navi;
	protected TextView monthLabel;
	
	/**
	 * Context in which the temporal calendar is running
	 */
	protected Context context;
	
	protected int year;
	protected int month;
	
	/**
	 * Listener to inform about GUI events
	 */
	protected IMAFCalendarMonthViewNavigationBarListener listener;
	
	/**
	 * Color palette - singleton holding the color information
	 */
	private static MAFColorPalette cp = MAFColorPalette.getInstance();
	
	/**
	 * scaledDensity is for text sizes and density is for the icon slots; both are used in
	 * draw.
	 */
	private float scaledDensity;
	private float density;

	/**
	 * Constructor for inflating the navigation bar.
	 * 
	 * @param context Context in which the control shall be displayed.
	 * @param attrs XMLView tree attributes
	 */
	public MAFCalendarMonthViewNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.init(context);
	}

	public MAFCalendarMonthViewNavigationBar(Context c, String flavor) {
		// init runs while flavor still holds "Default"; the later updateStyles recolors the label
		// and background with the given flavor.
		super(c);
		this.init(c);

		this.flavor = flavor;
		this.updateStyles();
	}

	public MAFCalendarMonthViewNavigationBar(Context c) {
		this(c, "Default");
	}
	
	/**
	 * Inits the navigation bar.
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		
		// density scales ICONSIZE in draw; at density 2 each icon slot reserves 80 px.
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		
		// set color palette
		cp = MAFColorPalette.getInstance();

	    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // With this bar as the root, the inflated children are attached to it, so the returned
	    // view lets findViewById search them.
	    View view = inflater.inflate(ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.layout, "maf_calendar_monthview_navigationbar"), this);

		final String prevActionText = MAFCalendarHelper.getString(context, "maf_month_view_previous_month_actiontext", "goto previous month");
		int arrowLeftID = ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.drawable, "arrow_left");
		int arrowRightID = ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.drawable, "arrow_right");

		// prev
		final ImageView prevButton = (ImageView) view.findViewById(ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.id, "MAFMonthViewNavigationBarLeftButton"));
		prevButton.setImageResource(arrowLeftID);
		// Each button gets its own new StateListDrawable, showing the selected day-tile color
		// while pressed and transparent otherwise.
		prevButton.setBackgroundDrawable(getBackgroundDrawableStates(flavor));
		prevButton.setFocusable(true);
		prevButton.setContentDescription(prevActionText);
		
		// On focus the content description is set again and a focused event is sent, so
		// accessibility services announce the action.
		prevButton.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					v.setContentDescription(prevActionText);
					v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
				}	
			}
		});
		
		prevButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
				// The private forwarder drops the click when no listener has been registered
				// through setListener.
				MAFCalendarMonthViewNavigationBar.this.onPrevMonth();
			}
		});
		
		final String nextActionText = MAFCalendarHelper.getString(context, "maf_month_view_next_month_actiontext", "goto next month");
		
		// next
		final ImageView nextButton = (ImageView) view.findViewById(ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.id, "MAFMonthViewNavigationBarRightButton"));
		nextButton.setImageResource(arrowRightID);
		nextButton.setBackgroundDrawable(getBackgroundDrawableStates(flavor));
		nextButton.setFocusable(true);
		nextButton.setOnFocusChangeListener(new OnFocusChangeListener() {
		
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					v.setContentDescription(nextActionText);
					v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
				}		
			}
		});
		
		nextButton.setContentDescription(nextActionText);
		nextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
				MAFCalendarMonthViewNavigationBar.this.onNextMonth();
			}
		});
		
		this.monthLabel = (TextView) view.findViewById(ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.id, "MAFMonthViewNavigationBarDateLabel"));
		
		this.monthLabel.setFocusable(true);
		this.monthLabel.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The focused label turns bold and copies its current text into the content
				// description, so the spoken label matches the shown month.
				TextView text = (TextView)v;
				
				if(text.hasFocus()) {
					text.setTypeface(Typeface.DEFAULT_BOLD);
					text.setContentDescription(text.getText());
					text.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
					
				} else {
					text.setTypeface(Typeface.SANS_SERIF);
				}			
			}
		});
		
		//Reorder the focus ring
		prevButton.setNextFocusUpId(this.monthLabel.getId());
		// Pressing up from either arrow moves focus to the month label.
		nextButton.setNextFocusUpId(this.monthLabel.getId());
		
		this.updateStyles();
	}

	private void onNextMonth() {
		if (this.listener != null) {
			this.listener.onNextMonth();
		}
	}
	
	private void onPrevMonth() {
		if (this.listener != null) {
			this.listener.onPrevMonth();
		}
	}

	public void setListener(IMAFCalendarMonthViewNavigationBarListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Sets the current month and year to the 
	 * navigation bar looking for that properties
	 * of the current month view.
	 * 
	 * @param year
	 * @param month
	 */
	public void set(int year, int month) {
		// set only updates the stored fields and the label and never calls the listener, so the
		// month view can call it while handling navigation without looping back.
		this.year = year;
		this.month = month;
		
		String s = MAFDateHelper.getMonthViewMonthLabel(year, month, context);
		this.monthLabel.setText(s);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		String s = this.monthLabel.getText().toString();
		
		// max is the width left after two icon slots; a 480 px bar at density 1.5 gives 480 - 120
		// = 360 px.
		float max = this.getWidth() - (ICONSIZE * density * 2);
		
		Paint p = this.monthLabel.getPaint();
		// p is the label's own paint, which setTextSize changes, so each measureText in the loops
		// sees the new size.
		int width = (int) p.measureText(s);

		// needs to shrink
		if (width > max) {
			// Shrinks by one pixel per pass while the text is wider than max, and stops at a floor
			// of 3 px even if the text still does not fit.
			while(width > max) {
				float ts = this.monthLabel.getTextSize();
				if (ts > 3) {
					this.monthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts - 1);
					this.monthLabel.setText(s, TextView.BufferType.SPANNABLE);
					width = (int) p.measureText(s);
				} else {
					return;
				}
			}
		} else {
			// Grows by one pixel per pass until the text reaches max - ICONSIZE (ICONSIZE here is
			// not scaled by density), capped at 16 * scaledDensity, for example 32 px at
			// scaledDensity 2. Sizes whose width falls between that bound and max are left alone.
			while(width < (max - ICONSIZE)) {
				float ts = this.monthLabel.getTextSize();
				if (ts < (16 * scaledDensity)) {
					this.monthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts + 1);
					this.monthLabel.setText(s, TextView.BufferType.SPANNABLE);
					width = (int) p.measureText(s);
				} else {
					return;
				}
			}
		}
	}
	
	/**
	 * Recolors only the label text and the bar background, then invalidates so the next draw uses
	 * the new colors.
	 */
	private void updateStyles() {
		this.monthLabel.setTextColor(cp.getCalendarMonthViewNavigationMonthLabelColor(flavor));
		this.setBackgroundColor(cp.getCalendarMonthViewNavigationBackground(flavor));
		this.invalidate();
	}

	/**
	 * The arrow drawables built in init are not rebuilt here, so their pressed color keeps the
	 * flavor read at that time.
	 */
	public void setFlavor(String flavor) {
		this.flavor = flavor;
		this.updateStyles();
	}
	
	private StateListDrawable getBackgroundDrawableStates(String flavor){
	
		// A StateListDrawable uses the first state set that matches, and the empty set matches
		// every state, so the pressed entry has to be added before it.
		StateListDrawable sld = new StateListDrawable();
		MAFColorPalette cp = MAFColorPalette.getInstance();
	
		//pressed state uses the color of a selected month view day tile.
		sld.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(cp.getCalendarMonthViewDayTileBackgroundSelected(flavor)));
		//default state is transparent.
		sld.addState(new int[]{ }, new ColorDrawable(Color.TRANSPARENT));
		
		return sld;
	}
}
