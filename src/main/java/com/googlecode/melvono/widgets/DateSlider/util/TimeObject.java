package com.googlecode.melvono.widgets.DateSlider.util;

import java.util.Calendar;

/**
 * One value of a slider row: the text a time view shows and the time it stands for.
 */
public class TimeObject {
  protected final CharSequence _text;
  protected final Calendar _time;

  public TimeObject(CharSequence text, Calendar time)
  {
    _text = text;
    _time = time;
  }

  public CharSequence getText() { return _text; }
  public Calendar getTime() { return _time; }
}
