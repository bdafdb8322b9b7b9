/*
 * Builds the rows of a DateSliderCore from a Config, adding date rows before time rows as addRow
 * requires. Each row gets a Labeler with its Calendar field, a SimpleDateFormat pattern (null for
 * a duration, so elapsed amounts show) and a caption. Date rows pass no caption, so they use the
 * two-row view.
 */
package com.googlecode.melvono.widgets.DateSlider;

import android.content.Context;

import java.util.Calendar;

/**
 * The slider with the rows its Config asks for: month and day (date), hours and minutes, seconds;
 * a duration has no date and always minutes, and shows elapsed amounts.
 */
public class DateSliderMain extends DateSliderCore {

  /**
   * The defaults give a date only. Each setter turns on one more part, and only setHasDate can
   * turn one off.
   */
  public static class Config {
    protected boolean _hasDate = true;
    protected boolean _hasHours;
    protected boolean _hasSeconds;
    protected boolean _isDuration;
    protected String _hourLabel = "h";
    protected String _minuteLabel = "min";
    protected String _secondLabel = "s";

    public void setHasDate(boolean hasDate) { _hasDate = hasDate; }
    /** Hours come with minutes. */
    public void setHasHours() { _hasHours = true; }
    public void setHasSeconds() { _hasSeconds = true; }
    public void setIsDuration() { _isDuration = true; }
    public void setHourLabel(String label) { _hourLabel = label; }
    public void setMinuteLabel(String label) { _minuteLabel = label; }
    public void setSecondLabel(String label) { _secondLabel = label; }
  }

  public DateSliderMain(Context context, Config config, OnDateSetListener listener, Calendar initialTime, Calendar minTime, Calendar maxTime, int theme)
  {
    super(context, listener, initialTime, minTime, maxTime, theme);
    boolean isDuration = config._isDuration;
    // A duration gets no date rows, whatever _hasDate says.
    if (config._hasDate && !isDuration)
    {
      addRow(new Labeler(Calendar.MONTH, "MMM yyyy", null), true);
      addRow(new Labeler(Calendar.DAY_OF_MONTH, "d EEE", null), true);
    }
    // In a duration, the hour row shows the whole hours elapsed, which can pass 23, not the hour
    // of the day.
    if (config._hasHours)
      addRow(new Labeler(Calendar.HOUR_OF_DAY, isDuration ? null : "HH", config._hourLabel), false);
    if (config._hasHours || isDuration)
      addRow(new Labeler(Calendar.MINUTE, isDuration ? null : "mm", config._minuteLabel), false);
    if (config._hasSeconds)
      addRow(new Labeler(Calendar.SECOND, isDuration ? null : "ss", config._secondLabel), false);
  }
}
