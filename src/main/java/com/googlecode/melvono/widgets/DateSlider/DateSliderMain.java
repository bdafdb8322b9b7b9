package com.googlecode.melvono.widgets.DateSlider;

import android.content.Context;

import java.util.Calendar;

/**
 * The slider with the rows its Config asks for: month and day (date), hours and minutes, seconds;
 * a duration has no date and always minutes, and shows elapsed amounts.
 */
public class DateSliderMain extends DateSliderCore {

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

  public DateSliderMain(Context context, Config cfg, OnDateSetListener listener, Calendar initialTime, Calendar minTime, Calendar maxTime, int theme)
  {
    super(context, listener, initialTime, minTime, maxTime, theme);
    boolean dur = cfg._isDuration;
    if (cfg._hasDate && !dur)
    {
      addRow(new Labeler(Calendar.MONTH, "MMM yyyy", null), true);
      addRow(new Labeler(Calendar.DAY_OF_MONTH, "d EEE", null), true);
    }
    if (cfg._hasHours)
      addRow(new Labeler(Calendar.HOUR_OF_DAY, dur ? null : "HH", cfg._hourLabel), false);
    if (cfg._hasHours || dur)
      addRow(new Labeler(Calendar.MINUTE, dur ? null : "mm", cfg._minuteLabel), false);
    if (cfg._hasSeconds)
      addRow(new Labeler(Calendar.SECOND, dur ? null : "ss", cfg._secondLabel), false);
  }
}
