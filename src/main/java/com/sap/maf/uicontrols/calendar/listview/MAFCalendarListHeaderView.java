/*
 * Renders one day header row in the calendar list: a day label, a date label and a chevron toggle
 * icon, with colors that depend on whether the shown day is today. The icon's toggles are passed
 * to an IMAFCalendarListHeaderItemListener as hide or unhide requests for this header's day.
 * setHidden keeps the icon's arrow and its spoken description in step. When the header itself
 * gains focus, it draws a red outline and announces its day to accessibility services.
 */
package com.sap.maf.uicontrols.calendar.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.util.MAFCalendarHelper;
import com.sap.maf.uicontrols.calendar.util.MAFDateHelper;

import java.util.Date;

public class MAFCalendarListHeaderView extends RelativeLayout implements
		IMAFMoreIconListener, IMAFCalendarListHeaderItem,
		View.OnFocusChangeListener, View.OnClickListener {

	/**
	 * Holds the scaled font density, which replaces the default of 1 in the constructor.
	 */
	protected float DM = 1;
	/**
	 * Static, so every header shares one palette reference; init reassigns it to the current
	 * singleton.
	 */
	private static MAFColorPalette cp = MAFColorPalette.getInstance();
	protected Context context;

	protected Date day;

	protected TextView dateLabel;
	protected TextView dayLabel;
	protected MAFMoreIcon icon;
	protected MAFMoreIcon moreIcon;
	protected IMAFCalendarListHeaderItemListener listener;
	protected boolean isHidden = false;

	protected String flavor = "Default";
	/**
	 * The hide and show texts become the icon's content description; the constructor replaces
	 * these defaults with string resources.
	 */
	protected String hide = "Hide day";
	protected String show = "Show day";

	public MAFCalendarListHeaderView(Context context) {
		this(context, "Default");
	}

	public MAFCalendarListHeaderView(Context context, String flavor) {
		super(context);

		this.context = context;
		this.flavor = flavor;

		DM = context.getResources().getDisplayMetrics().scaledDensity;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children to the header, so lookups on v
		// search this view.
		View v = mInflater.inflate(MAFCalendarHelper.getLayout(context,
				"maf_calendar_listview_headerview"), this);

		dayLabel = (TextView) v.findViewById(MAFCalendarHelper.getId(context,
				"MAFListViewHeaderDayLabel"));
		dateLabel = (TextView) v.findViewById(MAFCalendarHelper.getId(context,
				"MAFListViewHeaderDateLabel"));

		// Shrink the bottom margins by the font descent so the labels sit on their baselines
		Paint.FontMetrics metrics = dateLabel.getPaint().getFontMetrics();
		// The int cast truncates, so with a descent of 3.7 px and a bottom margin of 10, the
		// margin becomes 7.
		int descent = (int) metrics.descent;
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) dateLabel
				.getLayoutParams();
		params2.setMargins(params2.leftMargin, params2.topMargin,
				params2.rightMargin, params2.bottomMargin - descent);

		Paint.FontMetrics metrics2 = dayLabel.getPaint().getFontMetrics();
		int descent2 = (int) metrics2.descent;
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) dayLabel
				.getLayoutParams();
		params1.setMargins(params1.leftMargin, params1.topMargin,
				params1.rightMargin, params1.bottomMargin - descent2);

		icon = (MAFMoreIcon) v.findViewById(MAFCalendarHelper.getId(context,
				"MAFListViewHeaderMoreIcon"));
		// The icon reports toggles to onClicked in this class.
		icon.setListener(this);
		icon.setFocusable(true);
		hide = MAFCalendarHelper.getString(context, "maf_listview_hide_day");
		show = MAFCalendarHelper.getString(context, "maf_listview_show_day");
		// The icon starts not hidden, so the first description offers to hide the day.
		icon.setContentDescription(hide);

		dayLabel.setFocusable(true);
		dateLabel.setFocusable(true);
		init();
	}

	/**
	 * The header is clickable but not focusable by default, and clicks reach an empty onClick
	 * handler.
	 */
	private void init() {
		cp = MAFColorPalette.getInstance();

		this.setOnFocusChangeListener(this);
		this.setFocusable(false);
		this.setClickable(true);
		this.setFocusableInTouchMode(false);
		this.setOnClickListener(this);
		this.clearFocus();
	}

	/**
	 * Picks palette colors by comparing day with today's day floor, so only a day-floor Date can
	 * match; today at noon would get the ordinary colors. The icon color is the same in both
	 * branches. setTextSize(14) is in scaled pixels. day must be non-null, or equals throws.
	 */
	private void updateUI() {
		Date today = MAFDateHelper.getDayBoundaryFloor(new Date());
		boolean isCurrentDay = day.equals(today);

		if (isCurrentDay) {
			icon.setColor(cp.getCalendarListViewHeaderExpanderColor(flavor));
			setBackgroundColor(cp
					.getCalendarListViewHeaderCurrentDayBackgroundColor(flavor));
		} else {
			icon.setColor(cp.getCalendarListViewHeaderExpanderColor(flavor));
			setBackgroundColor(cp
					.getCalendarListViewHeaderBackgroundColor(flavor));
		}

		dayLabel.setText(MAFDateHelper.getListViewHeaderDayLabel(day, context));
		if (isCurrentDay) {
			dayLabel.setTextColor(cp
					.getCalendarListViewHeaderCurrentDayLabelColor(flavor));

		} else {
			dayLabel.setTextColor(cp
					.getCalendarListViewHeaderDayLabelColor(flavor));
		}
		dayLabel.setTextSize(14);

		dateLabel.setText(MAFDateHelper
				.getListViewHeaderDateLabel(day, context));
		if (isCurrentDay) {
			dateLabel
					.setTextColor(cp
							.getCalendarListViewHeaderCurrentDayDateLabelColor(flavor));
		} else {
			dateLabel.setTextColor(cp
					.getCalendarListViewHeaderDateLabelColor(flavor));
		}
		dateLabel.setTextSize(14);

		invalidate();
	}

	public Date getDay() {
		return day;
	}

	/**
	 * The only caller of updateUI, so labels and colors change only when a day is assigned.
	 */
	public void setDay(Date day) {
		this.day = day;
		updateUI();
		invalidate();
	}

	/**
	 * The icon has already flipped its own state before calling this. The header's isHidden field
	 * changes only through setHidden, not here.
	 */
	@Override
	public void onClicked(IMAFMoreIconActionType iconActionType) {
		if (iconActionType == IMAFMoreIconActionType.HideOperation
				&& listener != null) {
			listener.onHideDay(this.day);
		}
		if (iconActionType == IMAFMoreIconActionType.UnHideOperation
				&& listener != null) {
			listener.onUnhideDay(this.day);
		}
	}

	@Override
	public boolean isHidden() {
		return isHidden;
	}

	/**
	 * Sets the icon state without triggering onClicked, so no listener call results.
	 */
	@Override
	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
		icon.setHidden(isHidden);
		if (isHidden) {
			icon.setContentDescription(show);
		} else {
			icon.setContentDescription(hide);
		}
	}

	/**
	 * Reused across draws so onDraw allocates nothing.
	 */
	private Paint p = new Paint();

	/**
	 * A focused header gets a 1 px red outline. W and H are reduced by one so the right and bottom
	 * strokes stay inside the view: a 100×40 view draws the rectangle (0,0)-(99,39). When
	 * unfocused, the stroke is fully transparent, so nothing is visible.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int W = getWidth();
		int H = getHeight();
		if (isFocused()) {
			p.setColor(Color.RED);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(1);

			W--;
			H--;

			canvas.drawRect(0, 0, W, H, p);
		} else {
			p.setColor(Color.parseColor("#00000000"));
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(1);

			canvas.drawRect(0, 0, W, H, p);
		}
	}

	@Override
	public void setListener(IMAFCalendarListHeaderItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Reacts only to this view's own focus change. Redrawing adds or removes the outline. On gain,
	 * the description becomes Date.toString() of the day, or "null" if none is set, and then a
	 * focus event is sent.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == this) {
			invalidate();

			if (hasFocus) {
				String focusReply = "" + getDay();
				this.setContentDescription(focusReply);
				this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
			}
		}

	}
}
