/*
 * Builds the header bar above a calendar day view. It holds back and forward arrow items that call
 * `showPreviousDay` and `showNextDay` on the owning day view, a week label, a large day label, and
 * a two-line stack of short weekday and month names. Colors come from the palette for the flavor,
 * sizes are scaled by screen density, and `RelativeLayout` rules place the children relative to
 * fixed ids. `update` rewrites the texts when the shown day changes. `draw` adds a separator line
 * along the bottom edge.
 */
package com.sap.maf.uicontrols.calendar.dayview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.util.MAFCalendarHelper;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.view.MAFActionBarItem;
import com.sap.maf.uicontrols.view.MAFActionBarItemView;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class MAFCalendarDayViewHeader extends RelativeLayout{
	
    
	private static final int WEEK_LABEL_SIZE = 24;
	private static final int DAY_LABEL_SIZE = 32;
	private static final int HEADER_HEIGHT = 48;
	private static final int HEADER_MARGIN = 8;
	/**
	 * These colors are static and each `init` overwrites them from the palette, so they are shared
	 * by every header instance.
	 */
	private static int dow_label_color = Color.argb(255, 85, 85, 85);
	private static int month_label_color = Color.argb(255, 0, 51, 255);
	private static int week_label_color = Color.argb(255, 51, 51, 51);
	private static int day_label_color = Color.argb(255, 0, 0, 102);
	/**
	 * Static size in pixels; `init` scales it by density, so 48 stays 48 only at density 1.
	 */
	private static int header_height = HEADER_HEIGHT;
	private static int header_margin = HEADER_MARGIN;
	private static float pix_density;
	// left action view -> id = 3015911
	// right action view-> id = -677145915
	private MAFActionBarItemView backActionView, fwdActionView;
	private final MAFCalendarDayView dView;
	private TextView dayLabel;
	private LinearLayout monthLabel;
	private TextView weekLabel;
	private TextView ml_mNameView;
	private TextView ml_dNameView;
	private String week;
	private int day_of_week_code;
	private String day;
	private String wLabel;
	private int month_code;
	private final Context ctx;
	private MAFColorPalette cp;
	private String fv = "Default";
	
	
	
	/**
	 * Static; replaced with fresh default-locale symbols in both `init` and `update`.
	 */
	private static DateFormatSymbols dFormat = new DateFormatSymbols();
	
	public MAFCalendarDayViewHeader(MAFCalendarDayView dView, int month_code, String week, int day_of_week_code, String day, String flavorValue) {
		super(dView.getContext());
		this.ctx = dView.getContext();
		this.dView = dView;
		this.month_code = month_code;
		this.week = week;
		this.day_of_week_code = day_of_week_code;
		this.day = day;
		
		cp = MAFColorPalette.getInstance();
		
		// `init` must run before the focus ids are set, because it creates the two action views.
		init(flavorValue);
		setFocusable(true);
		setNextFocusLeftId(backActionView.getId());
		setNextFocusRightId(fwdActionView.getId());
	}
	
	private void init(String flavorValue){
		
		// A null or empty flavor keeps "Default".
		if(flavorValue != null && flavorValue.length() > 0){
			
			this.fv = flavorValue;
			
		}
		
		week_label_color = cp.getCalendarDayViewWeekLabelColor(fv);
		day_label_color = cp.getCalendarDayViewDayLabelColor(fv);
		month_label_color = cp.getCalendarDayViewMonthLabelColor(fv);
		dow_label_color = cp.getCalendarDayViewDOWLabelColor(fv);
		
		pix_density = ctx.getResources().getDisplayMetrics().density;
		int h = HEADER_HEIGHT;
		int m = HEADER_MARGIN;
		if(pix_density != 1){
			// Example: density 1.5 gives a header height of 72 px and a margin of 12 px.
			header_height = (int) (pix_density * h);
			header_margin= (int) (pix_density * m);
		}
		RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, 
							header_height);
		setLayoutParams(layParam);
		
		setBackgroundColor(cp.getCalendarDayViewHeaderBackgroundColor(fv));
		
		int leftArrowResID = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.drawable, "navigation_previous");
		int rightArrowResID = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.drawable, "navigation_next");
		boolean isSimpleActionBackItem = true;
		// These item ids are the same numbers used in the `RIGHT_OF` and `LEFT_OF` rules below, so
		// the labels line up against the arrows only if the action views carry them as view ids.
		MAFActionBarItem prevDayItem = new MAFActionBarItem(3015911, leftArrowResID, Color.WHITE) {
			@Override
			public void performAction() {
				dView.showPreviousDay();
				
			}
		};
		MAFActionBarItem nextDayItem = new MAFActionBarItem(-677145915, rightArrowResID, Color.WHITE) {
			@Override
			public void performAction() {
				dView.showNextDay();
				
				
			}
		};
		String nextDayText = MAFCalendarHelper.getString(ctx, "maf_day_view_next_day_actiontext", "");
		String prevDayText = MAFCalendarHelper.getString(ctx, "maf_day_view_previous_day_actiontext", "");
		
		backActionView = new MAFActionBarItemView(ctx, prevDayItem, "CalendarDayView", isSimpleActionBackItem);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backActionView.setLayoutParams(lp1);
		backActionView.setFocusable(true);
		backActionView.setContentDescription(prevDayText);
		backActionView.setNextFocusRightId(dView.getId());
		// On Ice Cream Sandwich MR1 and older, each child is added as soon as it is built. Newer
		// versions add all children at the end of `init` in a fixed order.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		   addView(backActionView);
		fwdActionView = new MAFActionBarItemView(ctx, nextDayItem, "CalendarDayView", isSimpleActionBackItem);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);

		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		fwdActionView.setLayoutParams(lp2);
		
		fwdActionView.setFocusable(true);
		fwdActionView.setContentDescription(nextDayText);
		fwdActionView.setNextFocusLeftId(dView.getId());
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		  addView(fwdActionView);
		weekLabel = new TextView(ctx);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The week label sits to the right of the back arrow.
		lp3.addRule(RelativeLayout.RIGHT_OF, 3015911);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		weekLabel.setLayoutParams(lp3);
		weekLabel.setTextSize(WEEK_LABEL_SIZE);
		weekLabel.setTextColor(week_label_color);
		
		int wLblResID = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.string, "dv_header_week_label");
		wLabel = ctx.getResources().getString(wLblResID);

		weekLabel.setText(wLabel + " " + week);
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		   addView(weekLabel);
		dayLabel = new TextView(ctx);
		// This id lets the month stack use a `LEFT_OF` rule against the day label. The right side
		// is laid out as a chain: forward arrow, then day label, then month stack.
		dayLabel.setId(-266649455);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp4.addRule(RelativeLayout.LEFT_OF, -677145915);
		lp4.addRule(RelativeLayout.CENTER_VERTICAL);
		dayLabel.setLayoutParams(lp4);
		dayLabel.setTextSize(DAY_LABEL_SIZE);
		dayLabel.setText(day);
		dayLabel.setTextColor(day_label_color);
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		   addView(dayLabel);
		//Construct month label using weekday and month names
		monthLabel = new LinearLayout(ctx);
		dFormat = new DateFormatSymbols();
		// Short month names are indexed from 0 for January, as in `Calendar.MONTH`. Weekday names
		// are indexed by `Calendar.SUNDAY` (1) through `SATURDAY` (7), with index 0 empty.
		// Example: month 2 and weekday 4 give "MAR" and "WED" in an English locale. An index
		// outside the arrays throws.
		String mNameShort = dFormat.getShortMonths()[month_code].toUpperCase(Locale.getDefault());
		String dNameShort = dFormat.getShortWeekdays()[day_of_week_code].toUpperCase(Locale.getDefault());
		String mName = dFormat.getMonths()[month_code];
	    String dName = dFormat.getWeekdays()[day_of_week_code];
	    
	    
	    
	    ml_dNameView = new TextView(ctx);
	    // Zero height with weight 1 splits the stack's height equally between the weekday and
	    // month lines.
	    LinearLayout.LayoutParams ml_day_lp = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT, 
	    		0, 
	    		(float) 1.0);
	    ml_dNameView.setLayoutParams(ml_day_lp);
	    ml_dNameView.setText(dNameShort);
	    // The visible text is the short upper-case name, while the content description carries the
	    // full name for accessibility services.
	    ml_dNameView.setContentDescription(dName);
	    ml_dNameView.setTextColor(dow_label_color);
	    ml_dNameView.setGravity(Gravity.RIGHT);
	    ml_mNameView = new TextView(ctx);
	    LinearLayout.LayoutParams ml_month_lp = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT, 
	    		0, 
	    		(float) 1.0);
	    ml_mNameView.setLayoutParams(ml_month_lp);
	    ml_mNameView.setText(mNameShort);
	    ml_mNameView.setContentDescription(mName);
	    ml_mNameView.setTextColor(month_label_color);
	    ml_mNameView.setGravity(Gravity.RIGHT);
	    monthLabel.addView(ml_dNameView);
		monthLabel.addView(ml_mNameView);
		RelativeLayout.LayoutParams lp_ml = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_ml.addRule(RelativeLayout.LEFT_OF, -266649455);
		lp_ml.addRule(RelativeLayout.CENTER_VERTICAL);
		// The right margin keeps the month stack clear of the day label.
		lp_ml.setMargins(0, 0, header_margin, 0);
		monthLabel.setOrientation(LinearLayout.VERTICAL);
		monthLabel.setLayoutParams(lp_ml);
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		  addView(monthLabel);
		// Adding order also sets drawing order and default child order; the two arrows come first
		// and last.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			addView(backActionView);
			addView(monthLabel);
			addView(weekLabel);
			addView(dayLabel);	
			addView(fwdActionView);
			
		}
	}
	@Override
	public void draw(Canvas ca){
		super.draw(ca);
		
		// The local palette shadows the field; the shadow color is fetched on every draw.
		MAFColorPalette cp = MAFColorPalette.getInstance();
		int h = this.getHeight();
		int w = this.getWidth();
		Paint hPaint = new Paint();
		hPaint.setColor(cp.getActionBar_BackgroundShadowColor_Def(fv));
		hPaint.setStyle(Paint.Style.STROKE);
		hPaint.setAntiAlias(true);
		hPaint.setStrokeWidth(2);
		// Drawn at h-1 so the line lies on the last visible pixel row of the header.
		ca.drawLine(0, h-1, w, h-1, hPaint);
		
		
	}
	//Construct month label using weekday and month names
	public void update(int month, String week, int day_week, String day){
		dFormat = new DateFormatSymbols();
		String mNameShort = dFormat.getShortMonths()[month].toUpperCase(Locale.getDefault());
		String dNameShort = dFormat.getShortWeekdays()[day_week].toUpperCase(Locale.getDefault());
		String mName = dFormat.getMonths()[month];
	    String dName = dFormat.getWeekdays()[day_week];
		this.week = week;
		this.day = day;
		dayLabel.setText(day);
		ml_dNameView.setText(dNameShort);
		ml_dNameView.setContentDescription(dName);
		ml_mNameView.setText(mNameShort);
		ml_mNameView.setContentDescription(mName);
		// Reuses the localized week prefix loaded once in `init`.
		weekLabel.setText(wLabel + " " + week);
		// Requests a redraw so the bottom line and new texts are painted together.
		this.invalidate();
	}
	

}
