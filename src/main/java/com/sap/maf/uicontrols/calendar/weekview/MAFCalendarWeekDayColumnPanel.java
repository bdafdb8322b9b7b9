/*
 * Builds the scrollable body of the week view: a horizontal row holding a side bar that paints
 * hour labels, followed by seven day columns, all 24 rows tall. The dp constants are scaled to
 * pixels by display density in init and kept in static fields, which getRow_height and
 * getTouchTime read, so other views see the same row height. Appointment calls pass through to the
 * column at the given index, 0 to 6, and the edit listener is handed to every column.
 */
package com.sap.maf.uicontrols.calendar.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.dayview.MAFAppointmentView;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointmentListener;
import com.sap.maf.uicontrols.calendar.util.MAFDateHelper;

import java.util.Date;

/**
 * Intermediate column panel, containing one column for each day of the week.
 */
public class MAFCalendarWeekDayColumnPanel extends LinearLayout {
	private MAFCalendarWeekView parentWeekView;
	private MAFCalendarWeekDayColumn[] weekDayColumns = new MAFCalendarWeekDayColumn[7];
	
	private String fv = "CalendarWeekView";
	private MAFColorPalette cp;
	private Context ctx;

	private static final int ROW_HEIGHT = 96, MARGIN_TEXT_SIZE = 14, LEFT_MARGIN = 48, RIGHT_MARGIN = 16, LABEL_PADDING = 8;
	private static float pix_density = 0;
	/**
	 * Pixel values derived from the dp constants above; they start equal to them and are only
	 * rescaled when density differs from 1, e.g. 48 at density 1.5 becomes 72.
	 */
	private static int row_height = ROW_HEIGHT,margin_text_size = MARGIN_TEXT_SIZE, left_margin = LEFT_MARGIN, right_margin = RIGHT_MARGIN, label_padding = LABEL_PADDING;

	MAFCalendarWeekDayColumnPanel(MAFCalendarWeekView parentWeekView, String featureGroup) {
		super(parentWeekView.getContext());
		this.parentWeekView = parentWeekView;
		this.ctx = parentWeekView.getContext();
		this.setOrientation(LinearLayout.HORIZONTAL);
		cp = MAFColorPalette.getInstance();
		init(featureGroup);
	}

	private void init(String featureGroup) {
		if (featureGroup != null && featureGroup.length() > 0) {
			fv = featureGroup;
		}

		pix_density = getContext().getResources().getDisplayMetrics().density;
		if (pix_density != 1) {
			left_margin = (int) (LEFT_MARGIN * pix_density);
			right_margin = (int) (RIGHT_MARGIN * pix_density);
			row_height = (int) (ROW_HEIGHT * pix_density);
			margin_text_size = (int) (MARGIN_TEXT_SIZE * pix_density);
			label_padding = (int) (LABEL_PADDING * pix_density);
		}

		setBackgroundColor(cp.getCalendarDayViewHeaderBackgroundColor(fv));
		// One row per hour, so the panel is 24 rows high, e.g. 24 * 192 = 4608 px at density 2.
		LayoutParams lP = new LayoutParams(LayoutParams.MATCH_PARENT, row_height * 24);
		setLayoutParams(lP);

		LayoutParams lP2 = new LayoutParams(left_margin, row_height * 24);

		LinearLayout leftMargin = new LinearLayout(ctx);
		leftMargin.setLayoutParams(lP2);
		leftMargin.setWillNotDraw(false);
		leftMargin.setBackgroundDrawable(createSideBarDrawable());
		addView(leftMargin);

		// init columns
		for (int i = 0; i < 7; i++) {
			weekDayColumns[i] = new MAFCalendarWeekDayColumn(parentWeekView, ctx, fv, i);
			addView(weekDayColumns[i]);
		}
	}
	
	public static int getRow_height() {
		return row_height;
	}

	/**
	 * Maps a vertical offset in pixels to {hour, minute}, with minutes rounded down to a quarter
	 * hour. At row height 192 and y = 500: hour 500 / 192 = 2, the remainder 116 gives 116 / 192 *
	 * 60 = 36 minutes, trimmed to 30, so {2, 30}.
	 */
	int[] getTouchTime(float y) {
		int[] t = new int[2];
		int time_h = 0, time_m = 0;

		time_h = (int) (y / row_height);
		time_m = (int) ((y % row_height) / row_height * 60);
		time_m = time_m - (time_m % 15);

		t[0] = time_h;
		t[1] = time_m;
		return t;
	}

	private ColorDrawable createSideBarDrawable() {
		final Paint pText = new Paint();
		final int left_panelbg_toUse = cp.getCalendarDayViewPanelBackgroundColor(fv);
		return new ColorDrawable(left_panelbg_toUse) {
			@Override
			public void draw(Canvas canvas) {

				// fill with background color
				super.draw(canvas);

				pText.setStyle(Paint.Style.FILL);
				pText.setAntiAlias(true);
				pText.setTextSize(margin_text_size);
				pText.setColor(cp.getCalendarDayViewPanelTextColor(fv));

				// hour labels, right-aligned in the side bar
				Rect r = new Rect();
				// Labels start at hour 1, so none is drawn at the top edge; each baseline sits on
				// its hour line and the text ends label_padding before the bar's right edge, e.g.
				// margin 96, padding 16 and a 30 px wide label give x = 50.
				for (int i = 1; i < 24; i++) {
					String label = MAFDateHelper.getShortHourLabel(new Date(), i, ctx);
					pText.getTextBounds(label, 0, label.length(), r);
					canvas.drawText(label,
							left_margin - r.width() - label_padding,
							row_height * i,
							pText);
				}
			}
		};
	}
	
	MAFCalendarWeekDayColumn[] getWeekDayColumns() {
		// A shallow copy: callers cannot replace entries in this array, but the column objects are
		// shared.
		return weekDayColumns.clone();
	}

	MAFCalendarWeekDayColumn getWeekDayColumn(int day_of_week) {
		// day_of_week is an array index from 0 to 6; any other value throws
		// ArrayIndexOutOfBoundsException.
		return weekDayColumns[day_of_week];
	}

	void addAppointment(MAFAppointmentView aView, int weekDay) {
		weekDayColumns[weekDay].addAppointment(aView);
	}

	void removeAllAppointments() {
		for (int i = 0; i < weekDayColumns.length; i++) {
			// Empties each column by removing all of its child views.
			weekDayColumns[i].removeAllViews();
		}
	}
	
	void setOnEditListener(IMAFAppointmentListener listener) {
		for (int i = 0; i < 7; i++) {
			weekDayColumns[i].setOnEditListener(listener);
		}
	}
}
