package com.googlecode.melvono.widgets.DateSlider;

import android.content.Context;

import com.googlecode.melvono.widgets.DateSlider.timeview.TimeCenterDoubleView;
import com.googlecode.melvono.widgets.DateSlider.timeview.TimeDoubleRowView;
import com.googlecode.melvono.widgets.DateSlider.timeview.TimeView;
import com.googlecode.melvono.widgets.DateSlider.util.CalendarUtil;
import com.googlecode.melvono.widgets.DateSlider.util.TimeObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The label provider of one slider row: steps a time by the row's unit (a Calendar field), gives
 * the text of a time and makes the row's views.
 */
class Labeler {
  protected final int _field;
  /** SimpleDateFormat pattern of the text; null for a duration, shown as the elapsed amount. */
  protected final String _format;
  /** Caption under the center view; null for a two-row view of a text made of two words. */
  protected final String _label;

  Labeler(int field, String format, String label)
  {
    _field = field;
    _format = format;
    _label = label;
  }

  Calendar add(Calendar time, int steps)
  {
    Calendar c = (Calendar) time.clone();
    c.add(_field, steps);
    return c;
  }

  /**
   * A duration shows its whole hours, or its minutes or seconds within the next larger unit, e.g.
   * 25 h 5 min shows "25" and "05".
   */
  TimeObject getElem(Calendar time)
  {
    if (_format != null)
    {
      SimpleDateFormat sdf = new SimpleDateFormat(_format);
      sdf.setTimeZone(time.getTimeZone());
      return new TimeObject(sdf.format(time.getTime()), time);
    }
    long secs = CalendarUtil.getDurNumSecs(time);
    if (_field == Calendar.HOUR_OF_DAY)
      return new TimeObject(String.valueOf(secs / 3600), time);
    return new TimeObject(String.format("%02d", _field == Calendar.MINUTE ? secs / 60 % 60 : secs % 60), time);
  }

  TimeView createView(Context context, boolean isCenter)
  {
    if (_label == null)
      return new TimeDoubleRowView(context, isCenter, 20, 14, 0.8f);
    return new TimeCenterDoubleView(context, isCenter, 24, 12, _label, 0.8f);
  }
}
