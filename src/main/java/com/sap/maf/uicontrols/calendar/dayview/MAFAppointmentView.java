/*
 * Represents one appointment block in the day view, keeping its start and end as decimal hours
 * (9:30 becomes 9.5) and stretching short appointments to a minimum length. The `IMAFAppointment`
 * constructor derives the times and colors from the appointment and its calendar, then builds a
 * translucent bordered background (red border when selected) and a title label. The float-based
 * constructors only store values. Blocks can sit inside nested `MAFMetaAppointmentView` parents,
 * whose offsets are summed to give a position in the day view. The border width and label padding
 * are static, so the density read by the last constructed view applies to all of them.
 */
package com.sap.maf.uicontrols.calendar.dayview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendar;

import java.util.Calendar;
import java.util.Date;

public class MAFAppointmentView extends LinearLayout {
	private static final int LABEL_FONT_SIZE = 14;
	private static final int LABEL_PADDING = 6;
	/**
	 * Default minimum displayed length, in minutes.
	 */
	private static final int MIN_LENGTH = 15;
	private Context ctx;
	//start time on day view
	private float sTime;
	//end time on day view 
	private float eTime;
	private int bgColor;
	private int bordColor;
	private int bordColor_Sel;
	private static final int BRD_WIDTH = 3;
	/**
	 * Static and scaled by screen density in the appointment constructor, so it is shared by every
	 * instance.
	 */
	private static int brd_width = BRD_WIDTH;
	private static int label_padding = LABEL_PADDING;
	private String label;
	private Paint bPaint;
	private static float pix_density;
	private Rect border = new Rect(0,0,1,1);
	private Calendar calendar = Calendar.getInstance();
	private IMAFAppointment app;
	private MAFMetaAppointmentView meta;
	/**
	 * Minimum displayed length in hours; 0.25 is 15 minutes, and the constructors that take a
	 * minimum replace it with minlength/60.
	 */
	private float mLength = (float) 0.25;//minimal length
	
	public IMAFAppointment getAppointment() {
		return app;
	}

	public enum ShiftType {
		START_SHIFT,
		END_SHIFT,
		APP_SHIFT,
		NO_SHIFT
	}
	
	private ShiftType shift_type = ShiftType.APP_SHIFT;

	
	public float getStartTime() {
		return sTime;
	}

	public void setStartTime(float sTime) {
		this.sTime = sTime;
	}

	public float getEndTime() {
		return eTime;
	}

	public void setEndTime(float eTime) {
		this.eTime = eTime;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getBgColor() {
		return bgColor;
	}
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
	//returns duration of the appointment
	public float getDuration(){
		return eTime - sTime;
	}
	public MAFAppointmentView(Context ctx, float sTime, float eTime, int bgcolor, int bCol){
		super(ctx);
		this.ctx = ctx;
		this.sTime = sTime;
		this.eTime = eTime;
		this.bgColor = bgcolor;
		this.bordColor = bCol;
	}
	public MAFAppointmentView(Context ctx, float sTime, float eTime, int bgcolor, int bCol, int minlength){
		this(ctx, sTime, eTime, bgcolor, bCol);
		// The cast applies to minlength before dividing, so the division is in floating point: 30
		// gives 0.5 hours.
		mLength = (float) minlength/60;
	}


	public int getBordColor() {
		return bordColor;
	}

	public void setBordColor(int bordColor) {
		this.bordColor = bordColor;
	}
	public MAFAppointmentView(Context ctx, IMAFAppointment app){
		this(ctx, app, MIN_LENGTH);
	}
	
	
	//set appointment on the Impl level
	public MAFAppointmentView(Context ctx, IMAFAppointment app, int minlength){
		super(ctx);
		mLength = (float) minlength / 60; 
		this.app = app;
		//calculate decimal time intervals
		sTime = getHourValue(app.getStartDate());
		eTime = getHourValue(app.getEndDate());
		// Example: 9:00 to 9:05 gives sTime 9.0 and eTime about 9.083; the difference is below
		// 0.25, so eTime becomes 9.25.
		if(eTime - sTime < mLength)
			eTime = sTime + mLength;
		label = app.getTitle();
		this.ctx = ctx;
		bPaint = new Paint();
		pix_density = ctx.getResources().getDisplayMetrics().density; 
		// Example: density 2 gives a border of 6 px and label padding of 12 px; at density 1 the
		// unscaled defaults stay.
		if(pix_density != 1){
			brd_width = (int)(pix_density * BRD_WIDTH);
			label_padding = (int)(pix_density * LABEL_PADDING);
		}
		IMAFCalendar cal = app.getCalendar();
		this.bgColor = cal.getColor();
		this.bordColor = cal.getBorderColor();
		bordColor_Sel = Color.RED;
		float[] hsv = new float[3];
		Color.colorToHSV(bgColor, hsv);
		// Copy of the background's hue, saturation and value, adjusted further down to derive the
		// label color.
		float[] selHsv = new float[]{
				hsv[0],//H
				hsv[1],//S
				hsv[2]};//V
		StateListDrawable sld = new StateListDrawable();
		// The selected state is added first because `StateListDrawable` takes the first match, and
		// the empty state set matches every state.
		sld.addState(new int[] {android.R.attr.state_selected }, new AppointmentViewBackground(this.bgColor, bordColor_Sel));
		sld.addState(new int[] {}, new AppointmentViewBackground(this.bgColor, bordColor));
		setBackgroundDrawable(sld);
		// An alpha of 205 of 255 leaves the background about 80% opaque.
		sld.setAlpha(205);
		TextView labelView = new TextView(this.ctx);	
		labelView.setTextSize(LABEL_FONT_SIZE);
		labelView.setPadding(label_padding, label_padding, 0, 0);
		labelView.setText(label);
		selHsv[2] *= (float) 0.7;
		// Example: background saturation 0.2 and value 1.0 give a label saturation of 0.2 + 0.8 ×
		// 0.75 = 0.8 and a value of 0.7.
		selHsv[1] += (1-selHsv[1]) * (float)0.75;//label text: darker and more saturated than the background
		labelView.setTextColor(Color.HSVToColor(selHsv));
		addView(labelView);
		setFocusable(true);
		this.setLongClickable(true);
		clearFocus();
	}
	/**
	 * Keeps only hour and minute, ignoring the date and seconds, so 14:45 on any day gives 14.75;
	 * the calendar field is replaced on each call.
	 */
	private float getHourValue(Date d) {
		calendar = Calendar.getInstance();
		calendar.setTime(d);
		float h = calendar.get(Calendar.HOUR_OF_DAY) + (float)calendar.get(Calendar.MINUTE)/60;
		return h;
	}
	/**
	 * Fills the appointment color, then strokes a border over it, using the outer view's shared
	 * paint, rectangle and static border width.
	 */
	private class AppointmentViewBackground extends ColorDrawable {
		
		private int bordColor;
		public AppointmentViewBackground(int intcolor, int bordColor) {
			super(intcolor);
			this.bordColor = bordColor;
				}
		@Override
		public void draw(Canvas c){
			
			super.draw(c);
			// Inside this inner class, `getWidth` and `getHeight` resolve to the enclosing view,
			// so the border follows the view's size rather than the drawable's bounds.
			int w = getWidth();
			int h = getHeight();
			
			border.set(0,0,w, h);
			
			
			bPaint.setColor(bordColor);
			
			bPaint.setStyle(Paint.Style.STROKE);
			bPaint.setAntiAlias(true);
			bPaint.setStrokeWidth(brd_width);
			c.drawRect(border, bPaint);
		}
		
	}
	
	//returns top y-coordinate relative to the appointment made in day view at the Impl level
	public int getAppointmentTop(){
		// Adds each meta parent's offset while walking up the chain; the loop stops at the first
		// meta view with no meta parent.
		int app_top = getTop();
		MAFMetaAppointmentView m_app = getMetaParent();
		while(m_app != null){
			app_top += m_app.getTop();
			m_app = m_app.getMetaParent();
		}
		return app_top;
	}
	//returns left x-coordinate relative to the appointment made in day view at the Impl level
	public int getAppointmentLeft(){
		int app_left = getLeft();
		MAFMetaAppointmentView m_app = getMetaParent();
		while(m_app != null){
			app_left += m_app.getLeft();
			m_app = m_app.getMetaParent();
		}
		return app_left;
	}
	
	public int getAppointmentMinLength(){
		// Converts hours back to minutes with truncation: 0.25 gives 15.
		int timeLength = (int)(mLength * 60);
		return timeLength;
	}
	
	public MAFMetaAppointmentView getMetaParent(){
		return meta;
	}
	/**
	 * Removes this view from its previous meta parent before switching; passing null just detaches
	 * it.
	 */
	public void setMetaAppointment(MAFMetaAppointmentView mmtv){
		if(meta != null)
			meta.removeAppointment(this);
		meta = mmtv;
	}

	public ShiftType getShift_type() {
		return shift_type;
	}
	
	public void setShift_type(ShiftType shift_type) {
		this.shift_type = shift_type;
	}


	public float getViewCount() {
		return 1;
	}
	public static int getMinLength(){
		return MIN_LENGTH;
	}

	
}
