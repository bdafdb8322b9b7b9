/*
 * Unit tests of CalendarUtil. Durations are built from hours, minutes and seconds, or parsed from
 * text, then read back as total seconds or hours. Times are parsed from date-time, date-only or
 * time-only strings, and invalid text gives null.
 */
package com.googlecode.melvono.widgets.DateSlider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

public class CalendarUtilTest {
  static long secs(String text, boolean hrMin) {
    return CalendarUtil.getDurNumSecs(CalendarUtil.getDurFrom(text, hrMin));
  }

  @Test
  public void durationsCountFromTheReference() {
    CalendarUtil.initDurRef();
    Calendar dur = CalendarUtil.getDurFrom(1, 2, 5);
    // 1 h 2 min 5 s = 3600 + 120 + 5 = 3725 seconds.
    assertEquals(3725, CalendarUtil.getDurNumSecs(dur));
    assertEquals(26, CalendarUtil.getDurNumHours(CalendarUtil.getDurFrom(26, 59, 59)));
    // numbers are read from the right, starting at minutes in hour-minute form
    assertEquals(3725, secs("1:02:05", false));
    assertEquals(90, secs("1:30", false));
    // In hour-minute form, 1:30 means 1 h 30 min, or 5400 s, against 90 s otherwise. A three-part
    // text does not fit hour-minute form, so it parses to null.
    assertEquals(5400, secs("1:30", true));
    assertEquals(45, secs("45", false));
    assertEquals(5400, secs("1 h 30 min", true));
    assertNull(CalendarUtil.getDurFrom("1:02:05", true));
    assertNull(CalendarUtil.getDurFrom("none", false));
  }

  @Test
  public void timesParseInDateTimeDateOrTimeForm() {
    Calendar t = CalendarUtil.getTimeFrom("03/12/2024 10:30:15");
    assertEquals(2024, t.get(Calendar.YEAR));
    assertEquals(15, t.get(Calendar.SECOND));
    assertEquals(12, CalendarUtil.getTimeFrom("03/12/2024").get(Calendar.DAY_OF_MONTH));
    assertEquals(10, CalendarUtil.getTimeFrom("10:30:15").get(Calendar.HOUR_OF_DAY));
    assertNull(CalendarUtil.getTimeFrom("13/40/2024"));
  }
}
