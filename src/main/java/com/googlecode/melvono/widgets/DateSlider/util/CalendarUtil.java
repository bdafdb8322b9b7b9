package com.googlecode.melvono.widgets.DateSlider.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A duration is held as a calendar: the reference time (today at midnight, set by initDurRef) plus
 * the duration. Texts are parsed into such calendars and the elapsed amounts read back from them.
 */
public class CalendarUtil {
  protected static Calendar _durRef;

  /**
   * Forms getTimeFrom accepts, tried in this order: date and time, date only, time only.
   */
  protected static final String[] TIME_FORMATS = { "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "HH:mm:ss" };

  /**
   * Sets the reference of the duration calendars to today at 00:00:00.000; must run before any of
   * the duration methods.
   */
  public static void initDurRef()
  {
    Calendar ref = Calendar.getInstance();
    ref.set(Calendar.HOUR_OF_DAY, 0);
    ref.set(Calendar.MINUTE, 0);
    ref.set(Calendar.SECOND, 0);
    ref.set(Calendar.MILLISECOND, 0);
    _durRef = ref;
  }

  public static Calendar getDurFrom(int hrs, int mins, int secs)
  {
    Calendar dur = (Calendar) _durRef.clone();
    dur.setTimeInMillis(_durRef.getTimeInMillis() + ((hrs * 60L + mins) * 60L + secs) * 1000L);
    return dur;
  }

  /**
   * Reads the numbers of a duration text from the right: the last is the minutes when hrMinFormat
   * is set, else the seconds, and each one before it is the next larger unit ("1:30:15" is 1 h 30 min
   * 15 s, "1:30" with hrMinFormat is 1 h 30 min, without it 1 min 30 s). Null when the text has no
   * number or more numbers than units.
   */
  public static Calendar getDurFrom(String text, boolean hrMinFormat)
  {
    if (text == null)
      return null;
    String[] nums = text.replaceFirst("^\\D+", "").split("\\D+");
    int unit = hrMinFormat ? 1 : 0;
    if (nums.length == 0 || nums[0].length() == 0 || nums.length + unit > 3)
      return null;
    int[] hms = new int[3];
    for (int i = nums.length - 1; i >= 0; i--, unit++)
      hms[2 - unit] = Integer.parseInt(nums[i]);
    return getDurFrom(hms[0], hms[1], hms[2]);
  }

  public static long getDurNumSecs(Calendar dur)
  {
    return (dur.getTimeInMillis() - _durRef.getTimeInMillis()) / 1000L;
  }

  public static int getDurNumHours(Calendar dur)
  {
    return (int) (getDurNumSecs(dur) / 3600L);
  }

  /**
   * Parses a time in one of TIME_FORMATS; null when none fits.
   */
  public static Calendar getTimeFrom(String timeString)
  {
    for (String format : TIME_FORMATS)
    {
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      sdf.setLenient(false);
      try
      {
        Calendar time = Calendar.getInstance();
        time.setTime(sdf.parse(timeString));
        return time;
      }
      catch (ParseException e)
      {
        // try the next form
      }
    }
    return null;
  }
}
