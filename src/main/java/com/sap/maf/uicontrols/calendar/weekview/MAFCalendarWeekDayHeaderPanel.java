/*
 * Lays out the header row of day cells for one week: a fixed-width margin coloured like the hour
 * side bar, then seven day headers starting at the calendar's first day of the week. init and
 * update both move the shared Calendar back to the week start, step it forward one day per header,
 * then set it to the week start again. After either call the caller's Calendar points at the first
 * day of the week, not the date it held before. setWeekDayColumns links header i to column i.
 */
package com.sap.maf.uicontrols.calendar.weekview;

import android.content.Context;
import android.widget.LinearLayout;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;

import java.util.Calendar;
import java.util.Date;

/**
 * Contains all MAFCalendarWeekDayHeaders for one week.
 */
class MAFCalendarWeekDayHeaderPanel extends LinearLayout {
	private static final int HEADER_HEIGHT = 48, LEFT_MARGIN = 48;
	private static int header_height = HEADER_HEIGHT, left_margin = LEFT_MARGIN;
	private static float pix_density = 0;
	
	private MAFCalendarWeekDayHeader[] weekDayHeaders = new MAFCalendarWeekDayHeader[7];
	private Calendar calendar;

	private String fv = "CalendarWeekView"; // Feature Group
	
	private String wLabel;
	
	private MAFColorPalette cp;
	private Context ctx;

	public MAFCalendarWeekDayHeaderPanel(Context context, Calendar c, String fgroup) {
		super(context);
		this.ctx = context;
		this.calendar = c;
		this.setOrientation(LinearLayout.HORIZONTAL);
		cp = MAFColorPalette.getInstance();
		init(fgroup);
	}

	private void init(String fgroup) {

		if (fgroup != null && fgroup.length() > 0) {
			fv = fgroup;
		}

		pix_density = getContext().getResources().getDisplayMetrics().density;
		if (pix_density != 1) {
			header_height = (int) (HEADER_HEIGHT * pix_density);
			left_margin = (int) (LEFT_MARGIN * pix_density);
		}

		this.setBackgroundColor(cp.getCalendarDayViewHeaderBackgroundColor(fv));
		LayoutParams lP = new LayoutParams(LayoutParams.MATCH_PARENT, header_height);
		setLayoutParams(lP);

		// The week label text is looked up by resource name at runtime and passed to each header.
		int mId = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.string, "dv_header_week_label");
		wLabel = ctx.getResources().getString(mId);
		
		// init margin
		LayoutParams lP2 = new LayoutParams(left_margin, header_height);

		LinearLayout leftMargin = new LinearLayout(ctx);
		leftMargin.setLayoutParams(lP2);
		leftMargin.setBackgroundColor(cp.getCalendarDayViewPanelBackgroundColor(fv));
		addView(leftMargin);
		
		int firstDay = calendar.getFirstDayOfWeek();
		int thisDay = calendar.get(Calendar.DAY_OF_WEEK);
		// Moves back to the week's first day. For a Monday start and a Thursday date, -((5 - 2 + 7) % 7) = -3
		// days.
		calendar.add(Calendar.DAY_OF_YEAR, -((thisDay - firstDay + 7) % 7));
		
		Date firstThisWeek = calendar.getTime();
		
		for (int i = 0; i<7; i++) {
			// Each header reads the Calendar's fields while it is constructed, so moving the
			// Calendar afterwards leaves headers already built unchanged.
			weekDayHeaders[i] = new MAFCalendarWeekDayHeader(ctx,calendar,wLabel, fv);
			this.addView(weekDayHeaders[i]);
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		
		calendar.setTime(firstThisWeek);
	}
	
	public void update(){
		int firstDay = calendar.getFirstDayOfWeek();
		int thisDay = calendar.get(Calendar.DAY_OF_WEEK);
		calendar.add(Calendar.DAY_OF_YEAR, -((thisDay - firstDay + 7) % 7));
		Date firstThisWeek = calendar.getTime();
		for (int i = 0; i < 7; i++) {
			weekDayHeaders[i].update(calendar);
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		calendar.setTime(firstThisWeek);
	}
	
	public void setWeekDayColumns(MAFCalendarWeekDayColumn[] cols) {
		// cols needs at least seven entries, ordered like the headers.
		for (int i = 0; i < weekDayHeaders.length; i++) {
			weekDayHeaders[i].setWeekDayColumn(cols[i]);
		}
	}
}
