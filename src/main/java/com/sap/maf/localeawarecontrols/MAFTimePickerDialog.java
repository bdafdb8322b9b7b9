/*
 * Shows a dialog of number wheels for hour, minute and, in 12-hour view, AM/PM, and converts
 * between those wheels and an hour of day from 0 to 23. setCurrentValue stores a starting time and
 * moves the wheels to it. The positive button turns the wheels back into a 24-hour hour and a
 * minute for the OnTimeSetListener. The negative button puts the stored time back before closing,
 * and getCurrentValue formats the same wheel state as text. In duration mode the hour wheel runs
 * to 99 and hours above 23 are formatted by hand.
 */
package com.sap.maf.localeawarecontrols;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.tools.formatters.MAFDateTimeFormatter;
import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.view.MAFDialog;
import com.sap.maf.uicontrols.view.MAFNumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

public class MAFTimePickerDialog extends MAFDialog implements MAFNumberPicker.OnChangedListener {
    
    /**
     * The callback interface used to indicate the user is done filling in
     * the time (they clicked on the positive button).
     */
    public interface OnTimeSetListener {
    
    
    /**
     * @param hourOfDay The hour that was set.
     * @param minute The minute that was set.
     */
    void onTimeSet(int hourOfDay, int minute);
    }
    
protected LinearLayout pickerLayout;
    
protected OnTimeSetListener mListener;

private MAFNumberPicker hourPicker;

private MAFNumberPicker minutePicker;

private MAFNumberPicker ampmPicker;

private static final String DURATION="duration";

private static final int  ID_HOURPICKER=0;

/**
 * Range starts passed to setMinuteRange and setHourRange; when labels are in use, a label's index
 * plus this start gives the wheel value.
 */
private int minuteStart=0;
private int hourStart=0;
/**
 * Resource labels shown on the AM/PM wheel at positions 0 and 1.
 */
private String am;
private String pm;

private String am_sys;
private String pm_sys;

private String[] minuteDisplayedValues;

private String[] hourDisplayedValues;
private boolean isDuration = false;

protected boolean is24HourView = true;

protected TimeZone mTimeZone = TimeZone.getDefault();

protected Locale mLocale  = Locale.getDefault();

/**
 * Time last passed to setCurrentValue, already in wheel form (hour 1 to 12 and iAMPM 0 or 1 in
 * 12-hour view); the negative button restores the wheels to it.
 */
private int iHour;
private int iMin;
private int iAMPM;



public MAFTimePickerDialog(final Context context, AttributeSet attrs) {
    super(context, attrs);
    // With no attributes the flavor stays as the superclass set it and duration mode stays off.
    if (attrs != null) {
        String flavor = attrs.getAttributeValue(
                "http://schemas.sap.com/maf/2011/ux", "flavor");
        if (flavor != null && flavor.length() > 0) {
            mFlavor = flavor;
        }
        
        String duration = attrs
                .getAttributeValue("http://schemas.sap.com/maf/2011/ux",
                        DURATION);
        // Only the text "true", in any letter case, turns duration mode on; any other value turns
        // it off.
        if (duration != null && duration.equalsIgnoreCase("true")) {
            isDuration = true;
        } else {
            isDuration = false;
        }
    }
    // init must run after isDuration is settled because it picks the hour range from it.
    init();
}



    public MAFTimePickerDialog(final Context context, String flavor, boolean isDuration) {
    super(context);
    if (flavor != null && flavor.length() > 0) {
        mFlavor = flavor;
    }
    this.isDuration=isDuration;
    init();
}
    
    private void init(){
    Resources res = mContext.getResources();
    setTitle(res.getString(ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string,"timepicker_dialog_title")));
    setPositiveButton(res.getString(ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string, "picker_positive_button")),
    		new View.OnClickListener() {
        public void onClick(View v) {
            if (mListener != null) {
                // In 12-hour view the hour wheel holds 1 to 12 and the AM/PM wheel holds 0 for AM
                // and 1 for PM; these checks map that to 0 to 23, e.g. 12 AM gives 0, 12 PM stays
                // 12 and 5 PM gives 17.
                int hour = hourPicker.getCurrent();
                if (!is24HourView) {
                    if (hour==24)
                        hour=0;
                    if (hour==12 && ampmPicker.getCurrent()==0)
                        hour=0;
                    if (hour<12 && ampmPicker.getCurrent()==1)
                        hour+=12;
                }
                
                // The minute is parsed from the wheel's formatted text rather than its raw value,
                // so that text must be a plain integer or parseInt throws NumberFormatException;
                // with the two-digit formatter "07" gives 7.
                mListener.onTimeSet(hour, Integer.parseInt(minutePicker.getCurrentFormatted()));
            }
        }
    });
    setNegativeButton(res.getString(ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string, "picker_negative_button")),
    		new View.OnClickListener() {
        public void onClick(View v) {
            // Cancel returns the wheels to the time stored by the last setCurrentValue; with
            // labels, the stored number is looked up as label text and its index is offset by the
            // range start, e.g. minute labels {"0","15","30","45"} with start 0 and iMin 30 give
            // position 2.
            if (hourDisplayedValues!=null){
                hourPicker.setCurrent(Arrays.asList(hourDisplayedValues).indexOf(""+iHour)+hourStart);
            } else {
                hourPicker.setCurrent(iHour);
            }
            if (minuteDisplayedValues!=null) {
                minutePicker.setCurrent(Arrays.asList(minuteDisplayedValues).indexOf(""+iMin)+minuteStart);
            } else {
                minutePicker.setCurrent(iMin);
            }
            ampmPicker.setCurrent(iAMPM);
            dismiss(); 
        }
    });
    pickerLayout = new LinearLayout(mContext);
    pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
    pickerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    pickerLayout.setGravity(Gravity.CENTER_VERTICAL);
    
    hourPicker= new MAFNumberPicker(mContext);
    hourPicker.setId(ID_HOURPICKER);
    hourPicker.enableWrapping();
    // Duration mode allows up to 99 hours; otherwise 0 to 23 fits the 24-hour view the dialog
    // starts in.
    if (isDuration==true)
        hourPicker.setRange(0, 99);
    else
        hourPicker.setRange(0, 23);
    pickerLayout.addView(hourPicker);
    
    TextView t = new TextView(mContext);
    t.setText(":");
    // The separator takes its size, color and typeface from the palette's number picker entries
    // for this flavor.
    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, MAFColorPalette.getInstance()
            .getNumberPicker_FontSize(mFlavor));
    t.setTextColor(MAFColorPalette.getInstance().getNumberPicker_CurrentTextColor(mFlavor));
    t.setTypeface(MAFColorPalette.getInstance().getNumberPicker_FontType(mFlavor));
    t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    t.setGravity(Gravity.CENTER);
    pickerLayout.addView(t);
    
    minutePicker= new MAFNumberPicker(mContext);
    minutePicker.setId(ID_HOURPICKER);
    minutePicker.enableWrapping();
    minutePicker.setRange(0, 59);
    // Two-digit formatting shows minutes as 00 to 59, and the positive button parses this text.
    minutePicker.setFormatter(MAFNumberPicker.TWO_DIGIT_FORMATTER);
    pickerLayout.addView(minutePicker);
    
    ampmPicker= new MAFNumberPicker(mContext);
    am = res.getString(ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string,"AM"));
    pm = res.getString(ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string,"PM"));
    
    // system AM/PM labels, replaced by the resource labels in formatted output
    DateFormatSymbols dfs = new DateFormatSymbols();
    am_sys = dfs.getAmPmStrings()[0];
    pm_sys = dfs.getAmPmStrings()[1];
    
    // Position 0 is AM and 1 is PM, and every conversion in this class relies on that order; the
    // wheel starts hidden because is24HourView starts true.
    ampmPicker.setRange(0, 1, new String[] { am , pm });
    ampmPicker.setVisibility(View.GONE);
    
    pickerLayout.addView(ampmPicker);
    setContentView(pickerLayout);
    setContentPadding(scale(32), 0, scale(32), 0);
}
    
    
    public MAFTimePickerDialog(final Context context) {
        // Goes through the two-argument constructor, which leaves duration mode off.
        this(context, "Default");
    }

    public MAFTimePickerDialog(final Context context, boolean isDuration) {
        this(context, "Default", isDuration);
    } 
    
    public MAFTimePickerDialog(final Context context, String flavor) {
        this(context, flavor, false);
    }
    
    public void onChanged(MAFNumberPicker v, int fromIndex,int toIndex) {
        
    }
    
    public CharSequence getCurrentValue(int flags /*  not needed for this implementation*/){
        // The 12-hour reading is mapped to 0 to 23 exactly as in the positive button handler.
        int hour = hourPicker.getCurrent();
        int minute = minutePicker.getCurrent();
        if (!is24HourView) {
            if (hour==24)
                hour=0;
            if (hour==12 && ampmPicker.getCurrent()==0)
                hour=0;
            if (hour<12 && ampmPicker.getCurrent()==1)
                hour+=12;
        }
        String strvalue = "";
        // Only duration mode can give an hour above 23; it is written as hours and a zero-padded
        // minute without the formatter, e.g. 75 and 5 give "75:05".
        if (hour>23) {
            strvalue = (minute<10)?hour+":0"+minute:hour+":"+minute;
        } else {
            // Otherwise hour and minute become a four-digit string such as "0905" for 9:05, built
            // with Locale.US so the digits are ASCII; in 12-hour view the system AM/PM text in the
            // formatter's result is swapped for the dialog's labels.
            String strval = String.format(Locale.US, "%02d",hour)+String.format(Locale.US, "%02d",minute);
            if (is24HourView)
                strvalue = MAFDateTimeFormatter.formatTime24(strval);
            else
                strvalue = MAFDateTimeFormatter.formatTimeAMPM(strval).replace(am_sys, am).replace(pm_sys, pm);
        }
        return strvalue;
    }

    public void setCurrentValue(int hourOfDay, int minute){
        // Converts a 0 to 23 hour into wheel form: in 12-hour view hours 12 to 23 set PM, hours 13
        // to 23 lose 12 and 0 becomes 12, e.g. 0 gives 12 AM and 17 gives 5 PM.
        boolean isPM = false;
        if (hourOfDay>11 && !is24HourView) {
            if (hourOfDay>12)
                hourOfDay -= 12;
            isPM = true;
        }
        // In 24-hour view an hour below 12 gains 12 while the AM/PM wheel still shows PM;
        // setIs24HourView relies on this to turn a 12-hour reading such as 3 PM into 15.
        if (hourOfDay<12 && is24HourView && ampmPicker.getCurrent()==1)
            hourOfDay+=12;
        if (hourOfDay==0 && !is24HourView)
            hourOfDay=12;

        iHour = hourOfDay;
        iMin = minute;
        iAMPM = isPM?1:0;
        if (hourDisplayedValues!=null){
            hourPicker.setCurrent(Arrays.asList(hourDisplayedValues).indexOf(""+hourOfDay)+hourStart);
        } else {
            hourPicker.setCurrent(hourOfDay);
        }
        if (minuteDisplayedValues!=null) {
            minutePicker.setCurrent(Arrays.asList(minuteDisplayedValues).indexOf(""+minute)+minuteStart);
        } else {
            minutePicker.setCurrent(minute);
        }
        ampmPicker.setCurrent(iAMPM);
    }
    
    
    /**
     * Sets the callback that indicates the positive button has been pressed.
     * @param callBack the callback, if null will be ignored
     */
    public void setOnTimeSetListener(OnTimeSetListener callBack) {
        mListener = callBack;
    }
    

    
    /*          Below are the getters and setters for various properties 
     */
    
    public final boolean is24HourView() {
        return is24HourView;
    }

    public final void setIs24HourView(boolean is24HourView) {
        boolean modeChanged = false;
        // Nothing happens unless the mode actually flips, so passing the current mode leaves the
        // wheels alone.
        if (this.is24HourView!=is24HourView)
            modeChanged=true;
        this.is24HourView = is24HourView;
        if (modeChanged) {
            // The hour is read before the range changes; in 24-hour view 12 AM becomes 0, and
            // setCurrentValue then adds the PM offset or splits the hour, e.g. 3 PM switched to
            // 24-hour gives 15 and 17 switched to 12-hour gives 5 PM.
            int hour = hourPicker.getCurrent();
            if (is24HourView) {
                if (hour==12 && ampmPicker.getCurrent()==0)
                    hour=0;
                hourPicker.setRange(0, 23);
                ampmPicker.setVisibility(View.GONE);
            } else {
                hourPicker.setRange(1, 12);
                ampmPicker.setVisibility(View.VISIBLE);
            }
            this.setCurrentValue(hour, minutePicker.getCurrent());
        }  
    }
    
    public final TimeZone getTimeZone() { 
        return mTimeZone;
    }
        
    public final void setTimeZone(TimeZone timeZone) {
        this.mTimeZone = timeZone;

    }

    public final Locale getLocale() {
        return mLocale;
    }
    
    public final void setLocale(Locale locale) {
        mLocale = locale;
        
    }

    public void setDuration(boolean isDuration) {
        this.isDuration=isDuration;
        // Switches to 24-hour view, hiding AM/PM, and sets the hour range for the mode.
        setIs24HourView(true);
        if (isDuration)
            hourPicker.setRange(0, 99);
        else
            hourPicker.setRange(0, 23);
    }

    /**
     * Stores the labels and start so that setCurrentValue and the cancel handler can map an hour
     * to its label's position.
     */
    public void setHourRange(int min, int max, String[] labels) {
        hourDisplayedValues=labels;
        hourStart=min;
        hourPicker.setRange(min, max, labels);
    }
    
    /**
     * Minute counterpart of setHourRange, used the same way by setCurrentValue and the cancel
     * handler.
     */
    public void setMinuteRange(int min, int max, String[] labels){
        minuteDisplayedValues=labels;
        minuteStart=min;
        minutePicker.setRange(min, max, labels);
    }

}
