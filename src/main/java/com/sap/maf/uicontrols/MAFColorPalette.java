/*
 * Serves fixed styling constants to the MAF controls from one shared, stateless instance: packed
 * ARGB colour ints, text sizes and framework Typeface constants. Callers such as MAFUIFactory,
 * MAFArrayAdapter and the calendar views get the instance through getInstance and pass their
 * flavor. Each getter returns a constant, so the values never change at run time and no setup or
 * call order is needed.
 */
package com.sap.maf.uicontrols;

import android.graphics.Typeface;

/**
 * Colours, font sizes (sp) and typefaces of the MAF controls. Every getter takes the flavor of the
 * asking control; all flavors share this one set.
 */
public final class MAFColorPalette {

	/**
	 * Built eagerly while the class initialises, so getInstance needs no locking and every caller
	 * gets this same object.
	 */
	private static final MAFColorPalette INSTANCE = new MAFColorPalette();

	/**
	 * Private, so the shared instance stays the only one.
	 */
	private MAFColorPalette() {
	}

	public static MAFColorPalette getInstance() {
		return INSTANCE;
	}

	/**
	 * Each colour is a packed ARGB int, and the leading 0xFF byte makes every colour here fully
	 * opaque.
	 */
	public int getActionBar_BackgroundShadowColor_Def(String flavor) {
		return 0xFFBBBBBB;
	}

	public int getButtonColor_pressed_start(String flavor) {
		return 0xFF9ACBF0;
	}

	public int getButton_TextColor_notfocused_enabled(String flavor) {
		return 0xFF0A6ED1;
	}

	public int getButton_TextColor_pressed(String flavor) {
		return 0xFF003366;
	}

	public int getCalendarDayViewCurrentTimeLineColor(String flavor) {
		return 0xFFE53935;
	}

	public int getCalendarDayViewDOWLabelColor(String flavor) {
		return 0xFF555555;
	}

	public int getCalendarDayViewDayLabelColor(String flavor) {
		return 0xFF000066;
	}

	public int getCalendarDayViewHeaderBackgroundColor(String flavor) {
		return 0xFFF2F2F2;
	}

	public int getCalendarDayViewMonthLabelColor(String flavor) {
		return 0xFF0033FF;
	}

	public int getCalendarDayViewPanelBackgroundColor(String flavor) {
		return 0xFFFFFFFF;
	}

	public int getCalendarDayViewPanelLineColor(String flavor) {
		return 0xFFDDDDDD;
	}

	public int getCalendarDayViewPanelTextColor(String flavor) {
		return 0xFF666666;
	}

	public int getCalendarDayViewWeekLabelColor(String flavor) {
		return 0xFF333333;
	}

	public int getCalendarListViewCellBackgroundColor(String flavor) {
		return 0xFFFFFFFF;
	}

	public int getCalendarListViewFadingColor(String flavor) {
		return 0xFFFFFFFF;
	}

	public int getCalendarListViewHeaderBackgroundColor(String flavor) {
		return 0xFFEEEEEE;
	}

	public int getCalendarListViewHeaderCurrentDayBackgroundColor(String flavor) {
		return 0xFFDCEBFA;
	}

	public int getCalendarListViewHeaderCurrentDayDateLabelColor(String flavor) {
		return 0xFF0A6ED1;
	}

	public int getCalendarListViewHeaderCurrentDayLabelColor(String flavor) {
		return 0xFF0A6ED1;
	}

	public int getCalendarListViewHeaderDateLabelColor(String flavor) {
		return 0xFF666666;
	}

	public int getCalendarListViewHeaderDayLabelColor(String flavor) {
		return 0xFF333333;
	}

	public int getCalendarListViewHeaderExpanderColor(String flavor) {
		return 0xFF666666;
	}

	public int getCalendarMonthViewBackground(String flavor) {
		return 0xFFDDDDDD;
	}

	public int getCalendarMonthViewDayTileBackground(String flavor) {
		return 0xFFFFFFFF;
	}

	public int getCalendarMonthViewDayTileBackgroundSelected(String flavor) {
		return 0xFF9ACBF0;
	}

	public int getCalendarMonthViewDayTileBackgroundToday(String flavor) {
		return 0xFFFFF3C4;
	}

	public int getCalendarMonthViewDayTileLabelColor(String flavor) {
		return 0xFF333333;
	}

	/**
	 * MAFCalendarMonthViewArea also uses this colour for the week numbers and the "more" label,
	 * not only for days of the neighbouring months.
	 */
	public int getCalendarMonthViewDayTileLabelColorOtherMonth(String flavor) {
		return 0xFF999999;
	}

	public int getCalendarMonthViewNavigationArrowColor(String flavor) {
		return 0xFF0A6ED1;
	}

	public int getCalendarMonthViewNavigationBackground(String flavor) {
		return 0xFFF2F2F2;
	}

	public int getCalendarMonthViewNavigationMonthLabelColor(String flavor) {
		return 0xFF333333;
	}

	public int getDateTimeField_Title_FontColor(String flavor) {
		return 0xFF0A6ED1;
	}

	public int getDialog_SeparatorLineColor(String flavor) {
		return 0xFF0A6ED1;
	}

	public int getNumberPicker_CurrentTextColor(String flavor) {
		return 0xFF333333;
	}

	/**
	 * MAFUIFactory gives this colour to checked drop-down rows and the next getter's colour to
	 * unchecked ones.
	 */
	public int getSpinnerTextColor_focused_enabled(String flavor) {
		return 0xFF0A6ED1;
	}

	public int getSpinnerTextColor_notfocused_enabled(String flavor) {
		return 0xFF333333;
	}

	public int getSpinnerTextColor_notfocused_notenabled(String flavor) {
		return 0xFFAAAAAA;
	}

	public int getSpinnerTextColor_pressed(String flavor) {
		return 0xFF003366;
	}

	/**
	 * MAFArrayAdapter always asks with the flavor "Default".
	 */
	public int getTextView_TextColor(String flavor) {
		return 0xFF333333;
	}

	public float getDateTimeField_Title_FontSize(String flavor) {
		return 14f;
	}

	public float getNumberPicker_FontSize(String flavor) {
		return 20f;
	}

	/**
	 * MAFUIFactory applies this with TypedValue.COMPLEX_UNIT_SP, so the 16 is scaled by the user's
	 * font size setting rather than read as pixels.
	 */
	public float getTextView_FontSize(String flavor) {
		return 16f;
	}

	/**
	 * Returns the framework's shared Typeface constants, so callers get the same object on every
	 * call and need not cache it.
	 */
	public Typeface getDateTimeField_Title_FontType(String flavor) {
		return Typeface.DEFAULT_BOLD;
	}

	public Typeface getNumberPicker_FontType(String flavor) {
		return Typeface.DEFAULT;
	}
}
