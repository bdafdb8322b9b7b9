package com.sap.maf.uicontrols.calendar.dayview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointmentListener;
import com.sap.maf.uicontrols.calendar.util.MAFDateHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Displays panel for MAFCalendarDayView class.
 */
public class MAFCalendarDayViewPanel extends RelativeLayout implements View.OnLongClickListener {

	// Background drawable for Calendar View Panel
	class CalendarDrawable extends ColorDrawable {

		/**
		 * Constructor for Drawable object
		 * 
		 * @param color
		 *            Background Color
		 */
		public CalendarDrawable(int color) {
			super(color);
		}

		/**
		 * Draws the canvas with appropriate lines/dashes
		 * 
		 * @param c
		 *            Canvas to be drawn
		 */
		@Override
		public void draw(Canvas c) {
			super.draw(c);
			int width = c.getWidth();
			// height = row_height * 24
			// Draw Current Time line

			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			int hour = now.get(Calendar.HOUR_OF_DAY);
			int minute = now.get(Calendar.MINUTE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// The line is drawn only when the shown day is today's calendar date.
			if (sdf.format(dView.getDate()).equalsIgnoreCase(
					sdf.format(now.getTime()))) {
				pLine.setColor(cp.getCalendarDayViewCurrentTimeLineColor(flavor));
				pLine.setStyle(Paint.Style.FILL_AND_STROKE);
				pLine.setAntiAlias(true);
				pLine.setStrokeWidth(3);
				// The current time, in rows. 14:30 gives 14.5, which is y 928 at row_height 64.
				float y = (float) hour + minute / 60f;
				y = y * row_height;

				c.drawLine((float) left_margin, y, (float) width, y, pLine);
			}
			// Draw the hour lines
			pLine.setColor(cp.getCalendarDayViewPanelLineColor(flavor));
			pLine.setStyle(Paint.Style.FILL_AND_STROKE);
			pLine.setAntiAlias(true);
			pLine.setStrokeWidth(1);
			for (int i = 0; i < 24; i++) {
				// Hour lines
				if (i != 23) {
					pLine.setPathEffect(effect1);
					c.drawLine((float) left_margin, (float) ((i + 1) * row_height),
							(float) width, (float) ((i + 1) * row_height), pLine);
				}
				// Half hour dashes
				pLine.setPathEffect(effect2);
				c.drawLine((float) left_margin, (i + 0.5f) * row_height,
						(float) width, (i + 0.5f) * row_height, pLine);

			}

			// Time Text Area Boundary line
			pLine.setPathEffect(effect3);
			c.drawLine((float) left_margin, (float) 0, (float) left_margin,
					(float) (row_height * 24), pLine);

			// Draw digits on time area

			pText.setStyle(Paint.Style.FILL);
			pText.setAntiAlias(true);
			pText.setTextSize(margin_text_size);
			pText.setColor(cp.getCalendarDayViewPanelTextColor(flavor));
			Rect bounds = new Rect();

			// Labels are drawn for hours 1 to 23 only. Each sits on its hour line, right-aligned
			// label_padding pixels left of the margin.
			for (int i = 1; i < 24; i++) {
				String s = MAFDateHelper.getShortHourLabel(dView.getDate(), i,
						ctx);
				pText.getTextBounds(s, 0, s.length(), bounds);
				c.drawText(s, left_margin - bounds.width() - label_padding,
						row_height * i, pText);
			}
		}
	}

	// Set the MAFCalendarDayView View fragment values
	private static final int ROW_HEIGHT = 64; // In pixels
	private static final int LEFT_MARGIN = 48; // In pixels
	private static final int RIGHT_MARGIN = 16; // In pixels
	private static final int MARGIN_TEXT_SIZE = 10; // In pixels
	private static final int LABEL_PADDING = 8; // In pixels

	/**
	 * These sizes are static, so every panel shares them and the static getters return them. Each
	 * new panel rescales them from the unscaled constants in init.
	 */
	private static int row_height = ROW_HEIGHT, left_margin = LEFT_MARGIN,
			right_margin = RIGHT_MARGIN, margin_text_size = MARGIN_TEXT_SIZE,
			label_padding = LABEL_PADDING;

	private static float pix_density;
	private MAFCalendarDayView dView; // MafCalendarDayView object
	private Context ctx;
	private Paint pLine = new Paint(), pText = new Paint();
	private DashPathEffect effect1 = new DashPathEffect(new float[] { 10, 0 }, 0),
			effect2 = new DashPathEffect(new float[] { 5, 5 }, 0),
			effect3 = new DashPathEffect(new float[] { 10, 0 }, 0);
	private MAFColorPalette cp;
	private IMAFAppointmentListener aListener;
	private String flavor = "Default"; // Flavor
	private float eventY;

	// Constructor
	public MAFCalendarDayViewPanel(MAFCalendarDayView newDView, String flavor) {
		super(newDView.getContext());
		ctx = newDView.getContext();
		dView = newDView;
		this.setOnTouchListener(newDView);
		init(flavor);
	}

	// Class initializations
	private void init(String flavor) {
		if (flavor != null && flavor.length() > 0)
			this.flavor = flavor;

		cp = MAFColorPalette.getInstance();
		pix_density = dView.getContext().getResources().getDisplayMetrics().density;

		if (pix_density != 1) {
			// Sizes are scaled from the unscaled constants, not from the current values, so
			// repeated init calls do not compound. At density 2.0, row_height becomes 128 and
			// left_margin becomes 96.
			row_height = (int) (ROW_HEIGHT * pix_density);
			left_margin = (int) (LEFT_MARGIN * pix_density);
			right_margin = (int) (RIGHT_MARGIN * pix_density);
			margin_text_size = (int) (MARGIN_TEXT_SIZE * pix_density);
			label_padding = (int) (LABEL_PADDING * pix_density);
		}

		int clr = cp.getCalendarDayViewPanelBackgroundColor(this.flavor);
		ColorDrawable dw = new CalendarDrawable(clr);
		// A ViewGroup skips its own drawing pass by default; this clears that flag.
		setWillNotDraw(false);
		setBackgroundDrawable(dw);
		setOnLongClickListener(this);
	}

	// Create Appointment View on the Panel
	public void addAppointment(MAFAppointmentView v) {

		float startTime = v.getStartTime();
		float endTime = v.getEndTime();

		// Times are in hours. Start 9.5 and end 10.25 give height 48 and top 608 at row_height 64.
		int height = (int) ((endTime - startTime) * (float) row_height);
		RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		lparam.setMargins(left_margin, (int) (startTime * row_height),
				right_margin, 0);
		v.setLayoutParams(lparam);
		this.addView(v);
	}

	public static int getRow_height() {
		return row_height;
	}

	public static int getLeft_margin() {
		return left_margin;
	}

	public static int getRight_margin() {
		return right_margin;
	}

	/**
	 * Called when user shifts any appointment
	 * 
	 * @param v
	 *            View of appointment being shifted
	 * @param l
	 *            Left margin of the start of the view relative to parent
	 * @param top
	 *            Top margin of the start of the view
	 * @param bottom
	 *            Bottom margin of the view when shifting started
	 * @param toY
	 *            Y coordinate of the destination point
	 * 
	 * 
	 * @return Time shifted in milliseconds
	 */
	public synchronized long shiftAppointment(MAFAppointmentView v, int l,
			int top, int bottom, float toY) {
		// Correction to bring toY correct to the nearest snap[pix density]
		float alignment = toY % (float) (row_height / 4);
		if (alignment >= (row_height / 8))
			toY += (row_height / 4) - alignment;
		else
			toY -= alignment;

		// toY correction ends..

		MAFAppointmentView.ShiftType shift = v.getShift_type();
		int width = v.getWidth();
		int height = v.getHeight();
		// Minimum length in pixels, based on the scaled row height
		int minLength = v.getAppointmentMinLength() * row_height / 60;
		// This is the y position of 23:59. At row_height 64 it is about 1534.9.
		float maxHeight = row_height * 23 + row_height * (59f / 60f);
		LayoutParams lparam;
		// We check if the appointment has a parent, if it does remove it from
		// it otherwise we cannot change any of its properties...
		ViewGroup vparent = (ViewGroup) v.getParent();
		// The view is always re-added by addView below, whether or not it had a parent here.
		if (vparent != null) {
			vparent.removeView(v);
			// need to set meta appointment to null to prevent it from going to
			// queue
			v.setMetaAppointment(null);
		}
		// Set initial params..
		lparam = new RelativeLayout.LayoutParams(width, height);
		IMAFAppointment appointment = v.getAppointment();
		// Only hour and minute count, so seconds and the date part are dropped.
		long initialStartTimeInMS = (appointment.getStartDate().getHours() * 60 + appointment
				.getStartDate().getMinutes()) * 60 * 1000;
		long initialEndTimeInMS = (appointment.getEndDate().getHours() * 60 + appointment
				.getEndDate().getMinutes()) * 60 * 1000;
		long timeshift = 0l;
		switch (shift) {
		case START_SHIFT:
			toY = (toY < 0) ? 0 : toY;
			int topMargin = (int) (toY);
			height = bottom - topMargin;
			if (height >= minLength) {
				lparam = new RelativeLayout.LayoutParams(width, height);
				lparam.setMargins(l, topMargin, right_margin, 0);
				// Converts pixels to milliseconds since midnight. At row_height 64, toY 576 gives
				// 9 h, which is 32,400,000 ms. The return value is that minus the old start.
				float hTime = (toY / row_height) * 3600000f;
				timeshift = (long) hTime - initialStartTimeInMS; // Check for
				// rounding"error" after alarm adjustment..
			} else {

				// If the view would be shorter than minLength, its bottom stays fixed and its top
				// moves up to keep minLength.
				int newTopMargin = bottom - minLength;
				lparam = new RelativeLayout.LayoutParams(width, minLength);
				lparam.setMargins(l, newTopMargin, right_margin, 0);
				float hTime = ((float) newTopMargin / row_height) * 3600000f;
				timeshift = (long) hTime - initialStartTimeInMS; // Check for
				// rounding"error" after alarm adjustment..
			}
			break;
		case END_SHIFT:
			toY = (toY > maxHeight) ? maxHeight : toY;
			int newHeight = (int) toY - top;
			if (newHeight >= minLength) {
				lparam = new RelativeLayout.LayoutParams(width, newHeight);
				lparam.setMargins(l, top, right_margin, 0);
				float hTime = (toY / row_height) * 3600000f;
				timeshift = (long) hTime - initialEndTimeInMS; // Check for
				// rounding"error" after alarm adjustment..
			} else {
				// If the view would be shorter than minLength, its top stays fixed and its end
				// becomes top + minLength.
				lparam = new RelativeLayout.LayoutParams(width, minLength);
				lparam.setMargins(l, top, right_margin, 0);
				float hTime = ((float) (top + minLength) / row_height) * 3600000f;
				timeshift = (long) hTime - initialEndTimeInMS; // Check for
				// rounding"error" after alarm adjustment..
			}
			break;
		case APP_SHIFT:
			// For a whole-view move, toY is the centre of the view. It is clamped so the view
			// stays between 0 and maxHeight. The shift is measured from the midpoint of the old
			// start and end.
			float maxY = maxHeight - ((float) height / (float) 2);
			float minY = 0f + (height / 2);

			toY = toY < minY ? minY : toY;
			toY = toY > maxY ? maxY : toY;
			lparam = new RelativeLayout.LayoutParams(width, height);
			lparam.setMargins(l, (int) (toY - height / 2),
					right_margin, 0);
			float hTime = (toY / row_height) * 3600000f;
			timeshift = (long) hTime - (initialStartTimeInMS + initialEndTimeInMS)
					/ 2l; // Check for
			// rounding"error" after alarm adjustment..
			break;
		// An unknown shift type re-adds the view at its old size with no margins and returns 0.
		default:
			break;
		}

		v.setLayoutParams(lparam);

		v.requestFocus();
		// Add back the appointment to actual panel...
		addView(v);
		this.invalidate();
		return timeshift;
	}

	/**
	 * Method to return Current time for a y coordinate on Day View
	 * Panel
	 * 
	 * @param	float y The y coordinate of the touched position
	 * @return	int [] An array with hour and minute fields of the object
	 */
	public int[] getTouchTime(float y) { // In Pixels
		int[] res = new int[2];
		// Set resolution of creating new appointment to 15 minutes
		res[0] = (int) (y / row_height);
		// The minute rounds down to a quarter hour. At row_height 64, y 100 gives hour 1 and
		// minute 33, which becomes 30.
		res[1] = (int) ((y % row_height) / row_height * 60.0f);
		res[1] = res[1] - (res[1] % 15);
		return res;
	}

	@Override
	public boolean onTouchEvent (MotionEvent motionEvent) {
		// onLongClick gets no coordinates, so it uses the last touch Y stored here.
		this.eventY = motionEvent.getY();
		return super.onTouchEvent(motionEvent);
	}
	/**
	 * Handles long click event within panel
	 * Notifies the listener to create a new appointment if assigned
	 * 
	 * @param	View v The view that was clicked
	 */
	@Override
	public boolean onLongClick(View v) {
		if (!dView.isLongClickDisabled){
			dView.isGestureDisabled = true;
			if (aListener != null) {
				int[] time_pos = getTouchTime(this.eventY);
				// Adjust according to current date
				Calendar temp = Calendar.getInstance();
				temp.setTime(dView.getDate());
				temp.set(Calendar.HOUR_OF_DAY, time_pos[0]);
				temp.set(Calendar.MINUTE, time_pos[1]);
				Date st = temp.getTime();
				// At hour 23 this sets HOUR_OF_DAY to 24, which a lenient Calendar rolls into the
				// next day. dView.adjustedDate then gets the result.
				temp.set(Calendar.HOUR_OF_DAY, time_pos[0] + 1);
				temp.set(Calendar.MINUTE, time_pos[1]);
				Date end = temp.getTime();
				end = dView.adjustedDate(end, st);
				aListener.onCreateAppointment(st, end);
				dView.updateData(null); // Refresh now
			}
			return true;
		}
		// When long click is off, the event is not consumed.
		return false;
	}

	public void setOnEditListener(IMAFAppointmentListener l) {
		aListener = l;
	}


}
