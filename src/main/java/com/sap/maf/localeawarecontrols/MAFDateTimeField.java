package com.sap.maf.localeawarecontrols;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sap.maf.tools.formatters.MAFDateTimeFormatter;
import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.view.MAFSpinnerButton;
import com.sap.maf.uicontrols.view.MAFTextView;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A view for displaying and editing the date and time.
 * This composite view consists of three parts: a title, a date field and a time field.
 * The {@link com.sap.maf.localeawarecontrols.MAFDatePickerDialog} and {@link com.sap.maf.localeawarecontrols.MAFTimePickerDialog} are used to modify
 * the value of this view.
 */
public class MAFDateTimeField extends LinearLayout implements View.OnClickListener, MAFDatePickerDialog.OnDateSetListener, MAFTimePickerDialog.OnTimeSetListener {

	/**
	 * onClick dispatches on these ids, so the two values must stay distinct.
	 */
	public static final int ID_DATEFIELD = 0xa0;
	public static final int ID_TIMEFIELD = ID_DATEFIELD + 1;
	protected final Context mContext;
	protected final MAFSpinnerButton dateField;
	protected final MAFSpinnerButton timeField;
	private LinearLayout spacer;
	private ViewGroup titleView;
	private CharSequence mTitle = "";
	private final float density;
	/** whether the view is used as duration entry only **/
	private boolean isDuration = false;
	/** UX flavor **/
	protected String mFlavor;
	private String fv = "Default";
	/** dialogs **/
	protected MAFDatePickerDialog mDatePickerDialog = null;
	protected MAFTimePickerDialog mTimePickerDialog = null;
	/** formats **/
	private int mDateFormat = DateFormat.MEDIUM;
	private int mTimeFormat = 3;
	/** field values **/
	protected int mYear;
	protected int mMonth;
	protected int mDay;
	protected int mHour;
	protected int mMinute;
	/** listeners **/
	private OnValueSetListener mOnValueSetListener = null;
	/** time zone **/
	protected TimeZone mTimeZone = TimeZone.getDefault();
	/** locale **/
	protected Locale mLocale = Locale.getDefault();
	/** layout **/
	private static final String LAYOUT_DURATION = "duration";
	private static final String LAYOUT_TEXT = "text";

	/**
	 * Creates a new MAFDateTimeField view.
	 * @param context
	 *            the context of this view.
	 */
	public MAFDateTimeField(Context context) {
		super(context);
		mContext = context;
		dateField = new MAFSpinnerButton(mContext);
		timeField = new MAFSpinnerButton(mContext);
		// No dialogs are created here, so doLayout leaves both fields hidden until a picker dialog
		// is set.
		density = context.getResources().getDisplayMetrics().density;
		// create the UI
		doLayout("Default");
	}

	/**
	 * Creates a new MAFDateTimeField view. The view is configured according to the XML attribute values.
	 * 
	 * @param context
	 *            the context of this view
	 * @param attrs
	 *            the XML attributes set upon this view
	 */
	public MAFDateTimeField(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		dateField = new MAFSpinnerButton(mContext);
		timeField = new MAFSpinnerButton(mContext);
		density = context.getResources().getDisplayMetrics().density;
		if (attrs != null) {
			// flavor
			String fvAttribute = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");
			// A missing or empty attribute keeps the "Default" flavor.
			if ((fvAttribute != null) && (fvAttribute.length() > 0)) {
				fv = fvAttribute;
			}
			// mode
			String durationAttribute = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux",
					LAYOUT_DURATION);
			// Only "true" in any letter case enables duration mode; any other value leaves it off.
			if ((durationAttribute != null) && durationAttribute.equalsIgnoreCase("true")) {
				isDuration = true;
			}
			// text
			String text = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", LAYOUT_TEXT);
			if (text != null && text.startsWith("@")) {
				// if the text is a resource
				int i = text.indexOf("/");
				// Handles "@group/name" by taking everything after the first slash as the string
				// resource name; a text without a slash, or ending in one, is used literally.
				if (i > 0 && text.length() > i + 1) {
					String resourceName = text.substring(i + 1);
					int resid = ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.string, resourceName);
					text = getResources().getString(resid);
				}
			}
			// An empty text keeps the default empty title.
			if (text != null && text.length() > 0) {
				mTitle = text;
			}
		}
		// init dialogs
		initDialogs();
		// create the UI
		doLayout(fv);
	}

	/**
	 * Creates a new view according to the given parameters.
	 * 
	 * @param context
	 *            the context in which the view is used
	 * @param title
	 *            the title of the date and time field
	 * @param datePickerDialog
	 *            the date picker dialog
	 * @param timePickerDialog
	 *            the time picker dialog
	 */
	public MAFDateTimeField(Context context, CharSequence title, MAFDatePickerDialog datePickerDialog, MAFTimePickerDialog timePickerDialog) {
		super(context);
		mContext = context;
		dateField = new MAFSpinnerButton(mContext);
		timeField = new MAFSpinnerButton(mContext);
		density = context.getResources().getDisplayMetrics().density;
		mDatePickerDialog = datePickerDialog;
		// Either dialog may be null; the matching field then stays hidden in doLayout.
		if (mDatePickerDialog != null) {
			mDatePickerDialog.setOnDateSetListener(this);
		}
		mTimePickerDialog = timePickerDialog;
		if (mTimePickerDialog != null) {
			mTimePickerDialog.setOnTimeSetListener(this);
		}
		mTitle = title;
		// create the UI
		doLayout("Default");
	}
	
	/**
	 * Creates a new view according to the given parameters.
	 * 
	 * @param context
	 *            the context in which the view is used
	 * @param flavor
	 *            the UX flavor
	 * @param isDuration
	 *            whether the view used to show/edit duration value
	 */
	public MAFDateTimeField(Context context, String flavor, boolean isDuration) {
		super(context);
		mContext = context;
		if ((flavor != null) && (flavor.length() > 0)) {
			fv = flavor;
		}
		this.isDuration = isDuration;
		dateField = new MAFSpinnerButton(mContext);
		timeField = new MAFSpinnerButton(mContext);
		if (this.isDuration) dateField.setVisibility(GONE);
		density = context.getResources().getDisplayMetrics().density;
		// init dialogs
		initDialogs();
		// create the UI
		doLayout(fv);
	}

	/**
	 * Creates a new view with the default flavor and the given title.
	 * 
	 * @param context
	 *            the context in which the view is used
	 * @param title
	 *            the title of the date and time field
	 */
	public MAFDateTimeField(Context context, CharSequence title) {
		// setTitle needs titleView, which doLayout creates, so it can only run after the delegated
		// constructor.
		this(context, "Default");
		setTitle(title);
	}

	/**
	 * Creates a new date and time view with the given flavor.
	 * 
	 * @param context
	 *            the context in which the view is used
	 * @param flavor
	 *            the UX flavor
	 */
	public MAFDateTimeField(Context context, String flavor) {
		this(context, flavor, false);
	}

	/**
	 * Creates a new date and time view with the given flavor and value listener.
	 * 
	 * @param context
	 *            the context in which the view is used
	 * @param flavor
	 *            the UX flavor
	 * @param listener
	 *            the listener to be notified when value of this view is set
	 */
	public MAFDateTimeField(Context context, String flavor, OnValueSetListener listener) {
		this(context, flavor);
		mOnValueSetListener = listener;
	}
	
	/**
	 * Initializes the date picker and time picker dialogs.
	 * @see com.sap.maf.localeawarecontrols.MAFDatePickerDialog
	 * @see com.sap.maf.localeawarecontrols.MAFTimePickerDialog
	 */
	protected void initDialogs() {
		// complete the date part
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January is 0; adding 1 gives the 1 to 12 range that
		// setDateValue and getMonth use.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		mDatePickerDialog = new MAFDatePickerDialog(mContext);
		mDatePickerDialog.setOnDateSetListener(this);
		// Allows two years either side of the current year, so a current year Y offers Y-2 through
		// Y+2.
		mDatePickerDialog.setYearRange(year - 2, year + 2);
		mDatePickerDialog.setCurrentValue(year, month, day);
		// complete the time part
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		mTimePickerDialog = new MAFTimePickerDialog(mContext, isDuration);
		mTimePickerDialog.setOnTimeSetListener(this);
		mTimePickerDialog.setCurrentValue(hour, minute);
		// save values
		mYear = year;
		mMonth = month;
		mDay = day;
		mHour = hour;
		mMinute = minute;
	}

	/**
	 * Creates the layout of this view.
	 * 
	 * @param flavor
	 *            The UX flavor which this view implemented according to.
	 */
	protected void doLayout(String flavor) {
		// mFlavor must be set before setTitle below, because the palette lookups read it; null
		// falls back to "Default".
		mFlavor = (flavor == null) ? "Default" : flavor;
		setFocusable(false);
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layout);
		setPadding(0, 0, 0, 0);
		// title
		titleView = new LinearLayout(mContext);
		titleView.setPadding(scale(5), 0, 0, 0);
		// titleView must exist before setTitle, which clears and refills it.
		setTitle(mTitle);
		titleView.setFocusable(true);
		addView(titleView);
		setNextFocusDownId(titleView.getId());
		// date and time field
		LinearLayout df = new LinearLayout(mContext);
		// date field
		dateField.setId(ID_DATEFIELD);
		// Hidden by default and shown only when a date dialog exists and the view is not a
		// duration entry.
		dateField.setVisibility(View.GONE);
		dateField.setOnClickListener(this);
		dateField.setGravity(Gravity.LEFT);
		dateField.setPadding(dateField.getPaddingLeft(), dateField.getPaddingTop(), dateField.getPaddingRight() + scale(10),
				dateField.getPaddingBottom());
		layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.weight = 2;
		dateField.setLayoutParams(layout);
		if (mDatePickerDialog != null && !isDuration) {
			dateField.setVisibility(View.VISIBLE);
			// Uses DateFormat.MEDIUM, the same value as the default mDateFormat.
			dateField.setText(mDatePickerDialog.getCurrentValue(DateFormat.MEDIUM));
		}
		df.addView(dateField);
		// spacer
		spacer = new LinearLayout(mContext);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(scale(25), LayoutParams.FILL_PARENT));
		df.addView(spacer);
		// The spacer is hidden along with the date field so the time field is not pushed right by
		// the 25 dp gap.
		if (dateField.getVisibility() == View.GONE) {
			spacer.setVisibility(View.GONE);
		}
		// time field
		timeField.setId(ID_TIMEFIELD);
		timeField.setVisibility(View.GONE);
		timeField.setOnClickListener(this);
		timeField.setGravity(Gravity.LEFT);
		timeField.setLayoutParams(new LinearLayout.LayoutParams(scale(140), LayoutParams.FILL_PARENT));
		timeField.setPadding(timeField.getPaddingLeft(), timeField.getPaddingTop(), timeField.getPaddingRight() + scale(15),
				timeField.getPaddingBottom());
		if (mTimePickerDialog != null) { 
			timeField.setVisibility(View.VISIBLE);
			if (isDuration) {
				// A duration starts at zero in both the text and the dialog instead of the current
				// time set by initDialogs.
				timeField.setText("00:00");
				mTimePickerDialog.setCurrentValue(0, 0);
			} else
				timeField.setText(mTimePickerDialog.getCurrentValue(3));
		}
		df.addView(timeField);
		addView(df);
	}

	/**
	 * @return the onValueSetListener registered on this object.
	 */
	public OnValueSetListener getOnValueSetListener() {
		return mOnValueSetListener;
	}

	/**
	 * @deprecated
	 * Sets the listener which will be called when the value of this view is set.
	 * @param listener
	 *            The listener to be notified when value of this view is set.
	 */
	@Deprecated
	public void setOnValueSetListener(OnValueSet listener) {
		mOnValueSetListener = listener;
	}

	/**
	 * Sets the listener which will be called when the value of this view is set.
	 * @param listener
	 *            The listener to be notified when value of this view is set.
	 */
	public void setOnValueSetListener(OnValueSetListener listener) {
		mOnValueSetListener = listener;
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
		titleView.removeAllViews();
		MAFTextView text = new MAFTextView(mContext);
		text.setText(mTitle);
		text.setTextSize(MAFColorPalette.getInstance().getDateTimeField_Title_FontSize(mFlavor));
		text.setTextColor(MAFColorPalette.getInstance().getDateTimeField_Title_FontColor(mFlavor));
		text.setTypeface(MAFColorPalette.getInstance().getDateTimeField_Title_FontType(mFlavor));
		titleView.addView(text);
	}

	/**
	 * Sets the view of title part.
	 * @param view
	 *            The custom view of title part.
	 */
	public void setTitleView(View view) {
		titleView.removeAllViews();
		int top = view.getPaddingTop();
		// The bottom padding is forced to 0 while the other sides are kept.
		view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), 0);
		titleView.addView(view);
	}

	/**
	 * Sets the {@link com.sap.maf.localeawarecontrols.MAFDatePickerDialog} used to modify the value of date part.
	 * 
	 * @param datePickerDialog
	 *            the dialog to be shown when modifying the value of date part.
	 */
	public void setDatePickerDialog(MAFDatePickerDialog datePickerDialog) {
		// Null is rejected up front; a valid dialog always makes the date field visible.
		if (datePickerDialog == null) {
			throw new IllegalArgumentException("Picker dialog must not be null!");
		}

		mDatePickerDialog = datePickerDialog;
		mDatePickerDialog.setOnDateSetListener(this);
		dateField.setVisibility(View.VISIBLE);
		dateField.setText(mDatePickerDialog.getCurrentValue(mDateFormat));
	}

	/**
	 * @return the {@link com.sap.maf.localeawarecontrols.MAFDatePickerDialog} which is used to modify the value of date part.
	 */
	public MAFDatePickerDialog getDatePickerDialog() {
		return mDatePickerDialog;
	}

	/**
	 * Sets the {@link com.sap.maf.localeawarecontrols.MAFTimePickerDialog} used to modify the value of time part.
	 * 
	 * @param timePickerDialog
	 *            the dialog to be shown when modifying the value of time part.
	 */
	public void setTimePickerDialog(MAFTimePickerDialog timePickerDialog) {
		// Null is rejected up front; a valid dialog always makes the time field visible.
		if (timePickerDialog == null) {
			throw new IllegalArgumentException("Picker dialog must not be null!");
		}
		mTimePickerDialog = timePickerDialog;
		mTimePickerDialog.setOnTimeSetListener(this);
		timeField.setVisibility(View.VISIBLE);
		timeField.setText(mTimePickerDialog.getCurrentValue(mTimeFormat));
	}

	/**
	 * @return the {@link com.sap.maf.localeawarecontrols.MAFTimePickerDialog} which is used to modify the value of time part.
	 */
	public MAFTimePickerDialog getTimePickerDialog() {
		return mTimePickerDialog;
	}

	/**
	 * @return the format of date displayed.
	 */
	public int getDateFormat() {
		return mDateFormat;
	}

	/**
	 * Sets the format of date displayed.
	 * 
	 * @param format
	 *            the format of date to be displayed.
	 */
	public void setDateFormat(int format) {
		mDateFormat = format;
	}

	/**
	 * @return the format of time displayed.
	 * @see #setTimeFormat(int)
	 */
	public int getTimeFormat() {
		return mTimeFormat;
	}

	/**
	 * Sets the format of time displayed.
	 * 
	 * @param format
	 *            the format of time to be displayed.
	 */
	public void setTimeFormat(int format) {
		mTimeFormat = format;
	}

	public void onClick(View v) {
		// Dispatches on the ids assigned in doLayout; clicks from any other view are ignored.
		switch (v.getId()) {
		case ID_DATEFIELD:
			mDatePickerDialog.show();
			break;
		case ID_TIMEFIELD:
			mTimePickerDialog.show();
			break;
		default:
			break;
		}
	}

	public void onDateSet(int year, int month, int day) {
		setDateValue(year, month, day);
		notifyListener();
	}

	/**
	 * Sets the value of date part.
	 * 
	 * @param year
	 *            the year of date to set.
	 * @param month
	 *            the month of date as a number between 1 and 12, to set.
	 * @param day
	 *            the day of date to set.
	 */
	public void setDateValue(int year, int month, int day) {
		mYear = year;
		mMonth = month;
		mDay = day;
		StringBuilder strBuilder = new StringBuilder();
		// Builds the yyyyMMdd input for the formatter, so month 3 and day 9 append "0309" after
		// the year; Locale.US keeps the digits ASCII.
		strBuilder.append(year).append(String.format(Locale.US, "%02d", month)).append(String.format(Locale.US, "%02d", day));
		dateField.setText(MAFDateTimeFormatter.formatDate(strBuilder.toString(), mDateFormat));
		// Keeps the dialog in step, so reopening it shows the value set here.
		if (mDatePickerDialog != null) {
			mDatePickerDialog.setCurrentValue(year, month, day);
		}
	}

	public void onTimeSet(int hour, int minute) {
		setTimeValue(hour, minute);
		notifyListener();
	}

	/**
	 * Sets the value of time part.
	 * 
	 * @param hour
	 *            the hour of day to set.
	 * @param minute
	 *            the minute of hour to set.
	 */
	public void setTimeValue(int hour, int minute) {
		mHour = hour;
		mMinute = minute;
		// Hours above 23 only make sense as durations and are shown raw as H:MM with a padded
		// minute, so hour 25 and minute 5 give "25:05" and no AM/PM handling applies.
		if (hour > 23) {// more than one day
			if (minute < 10) {
				timeField.setText(hour + ":0" + minute);
			} else {
				timeField.setText(hour + ":" + minute);
			}
		} else {
			StringBuilder strBuilder = new StringBuilder();
			// Builds the four-digit HHmm input for the formatter, so hour 9 and minute 5 give
			// "0905"; Locale.US keeps the digits ASCII whatever the default locale is.
			strBuilder.append(String.format(Locale.US, "%02d", hour)).append(String.format(Locale.US, "%02d", minute));
			String time;
			if (is24HourView()) {
				time = MAFDateTimeFormatter.formatTime24(strBuilder.toString());
			} else {
				time = MAFDateTimeFormatter.formatTimeAMPM(strBuilder.toString());
				Resources resources = mContext.getResources();
				String am = resources.getString(ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string, "AM"));
				String pm = resources.getString(ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string, "PM"));
				// The formatter's output is searched for the default locale's AM/PM markers, which
				// are replaced by the app's string resources named "AM" and "PM".
				DateFormatSymbols symbols = new DateFormatSymbols();
				String am1 = symbols.getAmPmStrings()[Calendar.AM];
				String pm1 = symbols.getAmPmStrings()[Calendar.PM];
				time = time.replace(am1, am);
				time = time.replace(pm1, pm);
			}
			timeField.setText(time);
		}
		// Keeps the dialog in step, so reopening it shows the value set here.
		if (mTimePickerDialog != null) {
			mTimePickerDialog.setCurrentValue(hour, minute);
		}
	}

	/** notify the listener if exists. */
	private void notifyListener() {
		if (mOnValueSetListener != null) {
			// The listener receives the displayed texts, not the numeric field values; use the
			// getters for numbers.
			mOnValueSetListener.onValueSet((String) dateField.getText(), (String) timeField.getText());
		}
	}

	/**
	 * Hide or show time field.
	 */
	public void toggleTimeField() {
		// Without a time dialog the field is never shown, so toggling does nothing.
		if (mTimePickerDialog == null) {
			return;
		}
		// The spacer is flipped together with the field it separates.
		spacer.setVisibility(spacer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
		timeField.setVisibility(timeField.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hide or show time field.
	 */
	public void setTimeFieldVisibility(int visibility) {
		spacer.setVisibility(visibility);
		timeField.setVisibility(visibility);
	}
	/**
	 * Hide or show date field.
	 */
	public void toggleDateField() {
		// Without a date dialog the field is never shown, so toggling does nothing.
		if (mDatePickerDialog == null) {
			return;
		}
		spacer.setVisibility(spacer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
		dateField.setVisibility(dateField.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hide or show date field.
	 */
	public void setDateFieldVisibility(int visibility) {
		spacer.setVisibility(visibility);
		dateField.setVisibility(visibility);
	}
	/**
	 * @return true if this is set to 24 hour view, otherwise false.
	 */
	public final boolean is24HourView() {
		return mTimePickerDialog != null && mTimePickerDialog.is24HourView();
	}

	/**
	 * Sets whether this is 24 hour view, or AM/PM.
	 * 
	 * @param is24HourView
	 *            true for 24 hour view, false for AM/PM view.
	 */
	public final void setIs24HourView(boolean is24HourView) {
		if (mTimePickerDialog == null) {
			return;
		}
		boolean oldIs24Hour = mTimePickerDialog.is24HourView();
		mTimePickerDialog.setIs24HourView(is24HourView);
		// The text is refreshed only when the mode actually changes, in the chosen
		// mTimeFormat.
		if (oldIs24Hour != is24HourView) {
			timeField.setText(mTimePickerDialog.getCurrentValue(mTimeFormat));
		}
	}

	/**
	 * Convert dp value into real pixels.
	 * 
	 * @param pixels
	 *            the dp value to be converted
	 * @return The pixel value mapped by dp.
	 */
	protected final int scale(float pixels) {
		// Magnitudes up to 1 dp map to exactly 1 pixel (or -1 for negatives) so a small nonzero
		// size never rounds away to 0; zero also yields 1. Larger values are multiplied by
		// density, so 5 dp at density 1.5 gives (int)(7.5 + 0.5) = 8.
		if (Math.abs(pixels) <= 1.0f) {
			return (pixels < 0) ? -1 : 1;
		} else
			return (int) (pixels * this.density + 0.5f);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Passed on to the children so the fields follow the enabled state of the whole view.
		super.setEnabled(enabled);
		titleView.setEnabled(enabled);
		dateField.setEnabled(enabled);
		spacer.setEnabled(enabled);
		timeField.setEnabled(enabled);
	}

	/**
	 * Gets the time zone this field is using to show current time.
	 * 
	 * @return the time zone of this field.
	 */
	public final TimeZone getTimeZone() {
		return mTimeZone;
	}

	/**
	 * Sets the time zone this field is using to show current time.
	 * 
	 * @param timeZone
	 *            the time zone of this field.
	 */
	public final void setTimeZone(TimeZone timeZone) {
		mTimeZone = timeZone;
	}

	/**
	 * Gets the locale under which current time is shown.
	 * 
	 * @return the locale under which current time is shown.
	 */
	public final Locale getLocale() {
		return mLocale;
	}

	/**
	 * Sets the locale under which to show the current time.
	 * 
	 * @param locale
	 *            the locale under which to show current time.
	 */
	public final void setLocale(Locale locale) {
		mLocale = locale;
	}

	/**
	 * @return the year of date.
	 */
	public final int getYear() {
		return mYear;
	}

	/**
	 * @return the month of date as a number between 1 and 12.
	 */
	public final int getMonth() {
		return mMonth;
	}

	/**
	 * @return the day of date.
	 */
	public final int getDay() {
		return mDay;
	}

	/**
	 * @return the hour of a day.
	 */
	public final int getHour() {
		return mHour;
	}

	/**
	 * @return the minute of a hour.
	 */
	public final int getMinute() {
		return mMinute;
	}

	/**
	 * @deprecated Interface definition for a callback to be invoked when the value of an
	 *             {@link com.sap.maf.localeawarecontrols.MAFDateTimeField} has been set, i.e. selected by user or programmatically
	 *             changed.
	 * @see use {@link com.sap.maf.localeawarecontrols.MAFDateTimeField#OnValueSetListener}
	 */
	@Deprecated
	public interface OnValueSet extends OnValueSetListener{
	}
	
	/**
	 * Interface definition for a callback to be invoked when the value of an
	 * {@link com.sap.maf.localeawarecontrols.MAFDateTimeField} has been set, i.e. selected by user or programmatically
	 * changed.
	 */
	public interface OnValueSetListener {

		/**
		 * Callback method to be invoked when the value of an {@link com.sap.maf.localeawarecontrols.MAFDateTimeField} has been set.
		 * 
		 * @param date
		 *            this argument contains date information
		 * @param time
		 *            this argument contains time information
		 */
		void onValueSet(String date, String time);
	}
}
