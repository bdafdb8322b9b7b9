/*
 * Draws the header cell for one day: a vertical stack of the short weekday and month names in
 * upper case, with the day-of-month number to its right, plus border lines painted over the
 * children. The constructor reads month, weekday and day from the given Calendar and init builds
 * the views from them; update later rewrites the same texts for a new date and pushes that date to
 * the linked day column. setWeekDayColumn has to run before update, since update calls the column
 * it stored. The full names are set as content descriptions so screen readers speak them in full.
 */
package com.sap.maf.uicontrols.calendar.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Header layout component for a single day of the week. Parts:
 * TextViews for the day of the week and month names, plus a big text for
 * the day number.
 */
class MAFCalendarWeekDayHeader extends RelativeLayout {

	/**
	 * Sizes in dp; header_height and header_margin are static and scaled by density in init, while
	 * the label sizes go straight to setTextSize, which takes sp.
	 */
	private static final int HEADER_HEIGHT = 48, HEADER_MARGIN = 8;
	private static final int DAY_LABEL_SIZE = 32, MONTH_LABEL_SIZE = 14;
	private static final int DAY_LABEL_SIZE_SMALL = 20, MONTH_LABEL_SIZE_SMALL = 12;
	private static float pix_density = 0;
	/**
	 * Defaults only; init replaces all three from the color palette for the feature group.
	 */
	private static int header_height = HEADER_HEIGHT, header_margin = HEADER_MARGIN,
			day_label_color=0xFF000066,
			month_label_color=0xFF0033FF,
			dow_label_color=0xFF555555;

	private Date this_day;
	private String day;
	private int day_label_size = DAY_LABEL_SIZE, month_label_size = MONTH_LABEL_SIZE;
	/**
	 * A new DateFormatSymbols is also built in init and in each update, using the default locale
	 * current at that call.
	 */
	private static DateFormatSymbols dFormat = new DateFormatSymbols();
	private String fv = "CalendarWeekView"; // Feature Group
	private final Context ctx;
	private	MAFColorPalette cp;
	private TextView dayLabel,ml_mNameView,ml_dNameView;
	private LinearLayout monthLabel;
	private MAFCalendarWeekDayColumn weekDayColumn;


    private int month_code,day_of_week_code;

	public MAFCalendarWeekDayHeader(Context ctxt, Calendar c,String weekLabel, String fgroup) {
		super(ctxt);
		this.ctx = ctxt;
		this.month_code = c.get(Calendar.MONTH);
        this.day_of_week_code = c.get(Calendar.DAY_OF_WEEK);
		this.day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		this_day = c.getTime();
		cp = MAFColorPalette.getInstance();

        init(fgroup);
		this.setFocusable(true);
    }


	private void init(String fgroup) {

		if (fgroup != null && fgroup.length() > 0) {
			fv = fgroup;
		}
		day_label_color=cp.getCalendarDayViewDayLabelColor(fv);
		month_label_color=cp.getCalendarDayViewMonthLabelColor(fv);
		dow_label_color=cp.getCalendarDayViewDOWLabelColor(fv);
		pix_density = ctx.getResources().getDisplayMetrics().density;

		// scale sizes for screen density
		if (pix_density != 1) {
			header_height = (int) (HEADER_HEIGHT * pix_density);
			header_margin = (int) (HEADER_MARGIN * pix_density);
		}

		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Narrow or dense screens get the smaller label sizes; a 1080 px wide screen at density 3
		// takes them through the density test alone.
		if ((dm.widthPixels < 700) || (dm.density > 1.8)) {
			day_label_size = DAY_LABEL_SIZE_SMALL;
			month_label_size = MONTH_LABEL_SIZE_SMALL;
		}

		// start setup
        LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(
                0, header_height, 1.0f);
        // Width 0 with weight 1 makes the seven headers share equally the width left after the
        // panel's fixed margin.
        setLayoutParams(lP);
		setBackgroundColor(cp.getCalendarDayViewHeaderBackgroundColor(fv));
	
		// setup subviews
		dayLabel = new TextView(ctx);
		monthLabel = new LinearLayout(ctx);
		// This id is the anchor that the RIGHT_OF rule on dayLabel below refers to, so both values
		// must match.
		monthLabel.setId(-0x2DFFFC62);

        dFormat = new DateFormatSymbols();

		// Calendar.MONTH runs 0 to 11 and Calendar.DAY_OF_WEEK 1 to 7, matching the indexes of
		// these DateFormatSymbols arrays, where slot 0 of the weekday arrays is unused.
		String monthName = dFormat.getShortMonths()[this.month_code].toUpperCase(Locale.getDefault());
        String dowLabel = dFormat.getShortWeekdays()[this.day_of_week_code].toUpperCase(Locale.getDefault());

        String monthLabel_long = dFormat.getMonths()[this.month_code];
        String dowLabel_long = dFormat.getWeekdays()[this.day_of_week_code];
		
		ml_dNameView = new TextView(ctx);
		LinearLayout.LayoutParams ml_dnp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		ml_dNameView.setLayoutParams(ml_dnp);
		ml_dNameView.setText(dowLabel);
        ml_dNameView.setContentDescription(dowLabel_long);
		ml_dNameView.setTextColor(dow_label_color);
		ml_dNameView.setGravity(Gravity.LEFT);

		ml_mNameView = new TextView(ctx);
		LinearLayout.LayoutParams ml_mnp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		ml_mNameView.setLayoutParams(ml_mnp);
		ml_mNameView.setTextSize(month_label_size);
		ml_mNameView.setText(monthName);
        ml_mNameView.setContentDescription(monthLabel_long);
		ml_mNameView.setTextColor(month_label_color);
		ml_mNameView.setGravity(Gravity.LEFT);
		
		// Weekday name on top and month name below, each with weight 1 in the vertical stack.
		monthLabel.addView(ml_dNameView);
		monthLabel.addView(ml_mNameView);

		LayoutParams pMonth = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pMonth.addRule(RelativeLayout.CENTER_VERTICAL);
        pMonth.setMargins(header_margin, 0, header_margin, 0);
        monthLabel.setOrientation(LinearLayout.VERTICAL);
		monthLabel.setLayoutParams(pMonth);
        addView(monthLabel);

        dayLabel.setId(0x7E3ED5FA);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, -0x2DFFFC62);
        dayLabel.setLayoutParams(params);
        dayLabel.setTextSize(day_label_size);
        dayLabel.setText(day);
        dayLabel.setTextColor(day_label_color);
        dayLabel.setSingleLine(true);
        addView(dayLabel);

	}
	 
	@Override
    public void draw(Canvas canvas) {
        // Lines are drawn after super.draw so they sit above the background and child views.
        super.draw(canvas);

        MAFColorPalette cp =MAFColorPalette.getInstance();

        int height = getHeight();
        int width = getWidth();
        Paint pM = new Paint();
        pM.setColor(cp.getActionBar_BackgroundShadowColor_Def(fv));
        pM.setStyle(Paint.Style.STROKE);
        pM.setAntiAlias(true);
        pM.setStrokeWidth(2);

        // draw line under header
        canvas.drawLine(0, height - 1, width, height - 1, pM);

        // faint line on top
        pM.setColor(0x1A343433);
        pM.setStrokeWidth(3.5f);
        // A 3.5 px stroke centred at y = 1.75 spans exactly 0 to 3.5 along the top edge.
        canvas.drawLine(0, 1.75f, width, 1.75f, pM);

        // dark line left
        pM.setColor(cp.getActionBar_BackgroundShadowColor_Def(fv));
        pM.setStrokeWidth(2f);
        // Centred at x = 1 with width 2, this covers columns 0 to 2, marking the boundary with the
        // cell on the left.
        canvas.drawLine(1, 0, 1, height, pM);

    }
	
	
	public void update(Calendar c) {
		int m = c.get(Calendar.MONTH);
        int dow = c.get(Calendar.DAY_OF_WEEK);
		// Calendar.DATE is the same field as DAY_OF_MONTH, so the number matches what the
		// constructor shows.
		int d = c.get(Calendar.DATE);
		
		String dayd = String.valueOf(d);
		dFormat = new DateFormatSymbols();
		String monthDisplay = dFormat.getShortMonths()[m].toUpperCase(Locale.getDefault());
        String dowDisplay = dFormat.getShortWeekdays()[dow].toUpperCase(Locale.getDefault());
        String monthDisplay_long = dFormat.getMonths()[m];
        String dowDisplay_long = dFormat.getWeekdays()[dow];

		this.day = dayd;
		this_day = c.getTime();
		// The column gets the new date before the labels change; this throws if setWeekDayColumn
		// has not been called yet.
		weekDayColumn.setColumnDate(this_day);
		
		dayLabel.setText(day);
        ml_dNameView.setText(dowDisplay);
        ml_dNameView.setContentDescription(dowDisplay_long);
        ml_mNameView.setText(monthDisplay);
        ml_mNameView.setContentDescription(monthDisplay_long);
		invalidate();
	}
	
	public void setWeekDayColumn(MAFCalendarWeekDayColumn wCol) {
		this.weekDayColumn = wCol;
		// The column receives the date this header shows right away, so header and column agree
		// before any update.
		wCol.setColumnDate(this_day);
	}
}
