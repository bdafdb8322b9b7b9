package com.sap.maf.localeawarecontrols;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sap.maf.tools.formatters.MAFDateTimeFormatter;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.view.MAFDialog;
import com.sap.maf.uicontrols.view.MAFNumberPicker;
import com.sap.maf.utilities.logger.MAFLogger;

import java.util.Calendar;

/**
 * This class implements the functionality of a used interface which allows for<br>
 * read and/or write operations to be performed against a form with a "locally aware" DatePicker field.
 */
public class MAFDatePickerDialog extends MAFDialog implements
		MAFNumberPicker.OnChangedListener {

	/**
	 * While no listener is set, the positive button does nothing.
	 */
	protected OnDateSetListener mListener = null;
	protected final MAFNumberPicker monthPicker, dayPicker, yearPicker;
	protected final Calendar mCal = Calendar.getInstance();
	protected final LinearLayout pickerLayout;
	private String mFlavor = "Default";

	// Initial Values
	private int iYear, iDay, iMonth;

	// Stores Day Names
	private final String[] dayNames = new String[7];

	public MAFDatePickerDialog(Context context) {
		this(context, (AttributeSet) null);
	}

	public MAFDatePickerDialog(Context context, String flavor) {
		this(context, (AttributeSet) null);
		mFlavor = flavor;
	}

	public MAFDatePickerDialog(Context context, AttributeSet attr) {
		super(context, attr);
		final Resources res = mContext.getResources();

		if (attr!=null) {
			// If the attribute is absent, getAttributeValue returns null, replacing the "Default"
			// flavor.
			mFlavor = attr.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");
		}
		
		// Lenient so that day values past the month's end roll over instead of throwing when
		// fields are read.
		mCal.setLenient(true);

		setTitle(res.getString(ResourceIdResolver.getResourceId(mContext,
				ResourceIdResolver.ResourceGroupEnum.string,
				"datepicker_dialog_title")));
		setPositiveButton(res.getString(ResourceIdResolver.getResourceId(mContext,
				ResourceIdResolver.ResourceGroupEnum.string,
				"picker_positive_button")),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != mListener) {
							// Month is passed 1-based, matching the picker's 1..12 range.
							mListener.onDateSet(yearPicker.getCurrent(),
									monthPicker.getCurrent(),
									dayPicker.getCurrent());
						}
					}
				});
		setNegativeButton(res.getString(ResourceIdResolver.getResourceId(mContext,
				ResourceIdResolver.ResourceGroupEnum.string,
				"picker_negative_button")),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Restores the values from the last setCurrentValue call. Before any call,
						// these are all 0.
						setCurrentValue(iYear, iMonth, iDay);
					}
				});

		pickerLayout = new LinearLayout(mContext);
		pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
		pickerLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		pickerLayout.setGravity(Gravity.CENTER_VERTICAL);

		monthPicker = new MAFNumberPicker(mContext);
		monthPicker.setId(ID_MONTHPICKER);

		for (int i = 0; i < dayNames.length; ++i) {
			// The day-of-week index is Calendar.SUNDAY (1) to SATURDAY (7), so dayNames[0] is
			// Sunday.
			dayNames[i] = DateUtils.getDayOfWeekString(i + 1,
					DateUtils.LENGTH_SHORT);
		}

		String months[] = new String[12];
		for (int i = 0; i < 12; ++i) {
			// Month index is 0-based, as in Calendar.JANUARY.
			months[i] = DateUtils.getMonthString(i,
					DateUtils.LENGTH_SHORT);
		}

		monthPicker.enableWrapping();
		monthPicker.setRange(1, 12, months);
		monthPicker.setOnChangeListener(this);

		dayPicker = new MAFNumberPicker(mContext);
		dayPicker.setId(ID_DAYPICKER);
		dayPicker.enableWrapping();
		dayPicker.setRange(1, 31);
		dayPicker.setOnChangeListener(this);
		// Builds the day labels for the calendar's current month, before any value is set.
		validateDay();

		yearPicker = new MAFNumberPicker(mContext);
		yearPicker.setId(ID_YEARPICKER);
		yearPicker.setOnChangeListener(this);

		int year = mCal.get(Calendar.YEAR);
		yearPicker.enableWrapping();
		// Five years centred on the current one: year Y gives Y-2 to Y+2.
		yearPicker.setRange(year - 2, year + 2);

		setContentView(pickerLayout);
		setContentPadding(scale(32), 0, scale(32), 0);

		// Add pickers in user selected order
		final String sOrdering = new String(
				DateFormat.getDateFormatOrder(mContext));
		pickerLayout.removeAllViews();
		boolean addedMM = false;
		boolean addedDD = false;
		boolean addedYY = false;
		boolean quoted = false;

		// Only the first d, M/L and y outside quotes place a picker. A quote toggles the quoted
		// state, and the closing quote itself matches nothing.
		for (int i = 0; i < sOrdering.length(); i++) {
			final char ch = sOrdering.charAt(i);
			if (ch == '\'') {
				quoted = !quoted;
			}
			if (quoted) {
				// skip all quoted characters.
				continue;
			}
			if ((ch == 'd') && addedDD == false) {
				pickerLayout.addView(dayPicker);
				addedDD = true;
			} else if (((ch == 'M') || (ch == 'L')) && addedMM == false) {
				pickerLayout.addView(monthPicker);
				addedMM = true;
			} else if ((ch == 'y') && addedYY == false) {
				pickerLayout.addView(yearPicker);
				addedYY = true;
			}
		}
		// Any picker the format did not place is appended in month, day, year order, so all three
		// are always shown.
		if (addedMM == false) {
			pickerLayout.addView(monthPicker);
		}
		if (addedDD == false) {
			pickerLayout.addView(dayPicker);
		}
		if (addedYY == false) {
			pickerLayout.addView(yearPicker);
		}
	}

	@Override
	public void onChanged(MAFNumberPicker picker, int oldVal, int newVal) {
		switch (picker.getId()) {
		case ID_MONTHPICKER:
			// logic required for February month in leap years.
			mCal.set(Calendar.DAY_OF_MONTH, 1); // the new month's length, not a roll-over into the next
			mCal.set(Calendar.YEAR, yearPicker.getCurrent());
			mCal.set(Calendar.MONTH, newVal - 1);
			mCal.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getCurrent(),
					mCal.getActualMaximum(Calendar.DAY_OF_MONTH)));
			break;

		case ID_YEARPICKER:
			mCal.set(Calendar.DAY_OF_MONTH, 1);
			mCal.set(Calendar.YEAR, newVal);
			mCal.set(Calendar.MONTH, monthPicker.getCurrent() - 1);
			mCal.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getCurrent(),
					mCal.getActualMaximum(Calendar.DAY_OF_MONTH)));
			break;

		case ID_DAYPICKER:
			mCal.set(Calendar.DAY_OF_MONTH, newVal);
			break;
		}
		validateDay();
	}

	private void validateDay() {
		final int curr = dayPicker.getCurrent();

		final int max = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int dayOfWeek = mCal.get(Calendar.DAY_OF_WEEK);

		// day of week of the first day of the month
		dayOfWeek = dayOfWeek
				- (mCal.get(Calendar.DAY_OF_MONTH) % 7) + 1;

		final String[] dayLabels = new String[max];
		for (int i = 0; i < dayLabels.length; i++) {
			// Java's % keeps the sign of the left operand, so negative results are folded into
			// 0..6. For example, a start of -4 with i 0 gives -5, which becomes 2 (Tuesday).
			int dow = (dayOfWeek - 1 + i) % 7;
			dow = (dow < 0) ? (7 + dow) : dow;

			// Labels look like "1 Sun": the day number and the field's short weekday name.
			dayLabels[i] = (i + 1) + " " + this.dayNames[dow];

		}
		dayPicker.setRange(1, max, dayLabels);

		// When the day reaches or exceeds the new maximum, the clamp to max is posted to the
		// picker's message queue instead of being applied immediately.
		if (curr >= max) {
			dayPicker.post(new Runnable() {
				@Override
				public void run() {
					dayPicker.setCurrent((curr >= max) ? max : curr);
				}
			});
		} else {
			dayPicker.setCurrent((curr >= max) ? max : curr);
		}
	}

	/**
	 * Called by the user of this object to get the callback when the value of
	 * the DatePickerDialog box is set.
	 */
	public OnDateSetListener getOnDateSetListener() {
		return mListener;
	}

	/**
	 * Called by the user of this object to set the callback when the value of
	 * the DatePickerDialog box is set.
	 */
	public void setOnDateSetListener(OnDateSetListener listener) {
		mListener = listener;
	}

	/**
	 * Sets the range of values for the day picker.
	 */
	public void setDayRange(int start, int end) {
		dayPicker.setRange(start, end);
	}

	/**
	 * Sets the range and array of values for the day picker.
	 */
	public void setDayRange(int start, int end, String[] array) {
		dayPicker.setRange(start, end, array);
	}

	/**
	 * Sets the range of values for the year picker.
	 */
	public void setYearRange(int start, int end) {
		yearPicker.setRange(start, end);
	}

	/**
	 * Sets the range and array of values for the year picker.
	 */
	public void setYearRange(int start, int end, String[] array) {
		yearPicker.setRange(start, end, array);
	}

	/**
	 * Sets the range of values for the month picker.
	 */
	public void setMonthRange(int start, int end) {
		monthPicker.setRange(start, end);
	}

	/**
	 * Sets the range of values and array of values for the month picker.
	 */
	public void setMonthRange(int start, int end, String[] array) {
		monthPicker.setRange(start, end, array);
	}

	/**
	 * Gets formatted string of the dateTimePicker Spinner values.
	 */
	public CharSequence getCurrentValue(int dateStyle) {
		// Reads the calendar, not the pickers. Fields are zero-padded into yyyyMMdd form, e.g.
		// MONTH 2 and day 5 give "03" and "05". The year is not padded.
		final String year = Integer.toString(mCal.get(Calendar.YEAR));
		final String month = String.format("%02d",
				mCal.get(Calendar.MONTH) + 1);
		final String day = String.format("%02d", mCal.get(Calendar.DAY_OF_MONTH));

		long timeStamp = System.currentTimeMillis();
		String s = MAFDateTimeFormatter.formatDate(year + month + day,
				dateStyle);
		MAFLogger.d("PERF", "Formatting took "
				+ (System.currentTimeMillis() - timeStamp) + "ms");
		return s;
	}

	/**
	 * Sets the current value of the pickers and the initial values restored on cancel.
	 * 
	 * param year
	 * param month
	 * param day
	 */

	public void setCurrentValue(int year, int month, int day) {
		yearPicker.setCurrent(year);
		mCal.set(Calendar.YEAR, year);

		monthPicker.setCurrent(month);
		mCal.set(Calendar.MONTH, month - 1);

		dayPicker.setCurrent(day);
		mCal.set(Calendar.DAY_OF_MONTH, day);

		// Rebuilds the day labels for the chosen month and clamps the day to that month's length.
		validateDay();

		// These are stored as given, unclamped, and restored by the negative button.
		iYear = year;
		iMonth = month;
		iDay = day;
	}

	/**
	 * The callback used to indicate the user has selected a date.
	 */
	public interface OnDateSetListener {

		/**
		 * 
		 * param year
		 *            The year that was set.
		 * param month
		 *            The month that was set - [1-12] - (1 based instead of
		 *            Calendar class's 0-based definition)
		 * param day
		 *            The day of the month that was set.
		 */
		void onDateSet(int year, int month, int day);
	}

	/**
	 * These IDs let onChanged tell the pickers apart, so they must stay distinct.
	 */
	public static final int ID_MONTHPICKER = 0xA0;
	public static final int ID_DAYPICKER = 0xA1;
	public static final int ID_YEARPICKER = 0xA2;

}
