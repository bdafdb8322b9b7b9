/*
 * Robolectric tests that open a date slider dialog in a bare activity and drive it through its
 * views. Each test builds a Config and opens the dialog with open(). It then uses cell() to find
 * day, hour and minute cells by page id, row and child index, clicks them, and checks what the
 * shared listener recorded. The listener appends the reported time in milliseconds and the final
 * flag for each onDateSet, or a marker string on cancel. Assertions therefore read the list by
 * index, in call order.
 */
package com.googlecode.melvono.widgets.DateSlider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.googlecode.melvono.widgets.DateSlider.timeview.TimeCenterDoubleView;
import com.googlecode.melvono.widgets.DateSlider.timeview.TimeDoubleRowView;
import com.googlecode.melvono.widgets.DateSlider.util.CalendarUtil;
import com.pelrolio.agentry.client.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateSliderTest {
  /**
   * JUnit makes a new test instance per test method, so this list starts empty in each test. Each
   * onDateSet adds two entries and each cancel adds one.
   */
  final List<Object> set = new ArrayList<Object>();
  final DateSliderCore.OnDateSetListener listener = new DateSliderCore.OnDateSetListener() {
    public void onDateSet(DateSliderCore view, Calendar time, boolean isFinal) {
      set.add(time.getTimeInMillis());
      set.add(isFinal);
    }
    public void cancelled() { set.add("cancelled"); }
  };

  /**
   * Builds and starts a fresh activity on every call, so a second dialog in one test gets its own
   * window. min and max may be null for an open bound.
   */
  DateSliderMain open(DateSliderMain.Config cfg, Calendar time, Calendar min, Calendar max) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    DateSliderMain d = new DateSliderMain(activity, cfg, listener, time, min, max, 0);
    d.show();
    return d;
  }

  /**
   * The page holds rows as children and each row holds cells. In the tests, child index 2 of a row
   * shows the current value, 1 the one before it, and 3 and 4 the ones after.
   */
  static View cell(DateSliderMain d, int pageId, int row, int i) {
    ViewGroup page = (ViewGroup) d.findViewById(pageId);
    return ((ViewGroup) page.getChildAt(row)).getChildAt(i);
  }

  @Test
  public void rowsShowTheTimeAndMoveItWithinBounds() {
    DateSliderMain.Config cfg = new DateSliderMain.Config();
    cfg.setHasHours();
    cfg.setHourLabel("hrs");
    Calendar start = new GregorianCalendar(2024, Calendar.MARCH, 12, 10, 30);
    Calendar max = new GregorianCalendar(2024, Calendar.MARCH, 12, 12, 15);
    DateSliderMain d = open(cfg, start, null, max);

    // On the date page, row 1 holds the day cells and row 0 the month cells. A day cell's second
    // child is its weekday label.
    TimeDoubleRowView day = (TimeDoubleRowView) cell(d, R.id.dateSliderDateRows, 1, 2);
    assertEquals("12 Tue", day.getTimeText());
    assertEquals("Tue", ((TextView) day.getChildAt(1)).getText().toString());
    assertEquals("Mar 2024", ((TimeDoubleRowView) cell(d, R.id.dateSliderDateRows, 0, 2)).getTimeText());
    // the time page (caption + hours + minutes) waits behind its tab
    assertEquals(View.GONE, d.findViewById(R.id.dateSliderTimeRows).getVisibility());
    d.findViewById(R.id.timeButton).performClick();
    assertEquals(View.VISIBLE, d.findViewById(R.id.dateSliderTimeRows).getVisibility());

    // On the time page, row 0 is the caption, row 1 the hours and row 2 the minutes. The hour
    // cell's second child carries the configured hour label.
    TimeCenterDoubleView hour = (TimeCenterDoubleView) cell(d, R.id.dateSliderTimeRows, 1, 2);
    assertEquals("10", hour.getTimeText());
    assertEquals("hrs", ((TextView) hour.getChildAt(1)).getText().toString());
    TimeCenterDoubleView after = (TimeCenterDoubleView) cell(d, R.id.dateSliderTimeRows, 1, 3);
    // With the start at 10:30 and a maximum of 12:15, the next hour (11:30) is inside the bound
    // and the one after (12:30) is not. So index 3 is enabled and index 4 is flagged out of
    // bounds.
    assertTrue(!after.isOutOfBounds() && ((TimeCenterDoubleView) cell(d, R.id.dateSliderTimeRows, 1, 4)).isOutOfBounds());

    after.performClick();
    assertEquals("11", hour.getTimeText());
    // 12:30 is past the bound: the slider stops at 12:15
    after.performClick();
    assertEquals("12", hour.getTimeText());
    assertEquals("15", ((TimeCenterDoubleView) cell(d, R.id.dateSliderTimeRows, 2, 2)).getTimeText());
    d.findViewById(R.id.dateSliderDoneButton).performClick();
    // Done reports the clamped time, equal to max, with isFinal false. The special button in the
    // next test reports true instead.
    assertEquals(max.getTimeInMillis(), set.get(0));
    assertEquals(false, set.get(1));
  }

  @Test
  public void durationShowsElapsedAmountsAndSpecialValue() {
    // Durations are Calendar values measured from a reference that initDurRef sets, so it runs
    // before any getDurFrom call.
    CalendarUtil.initDurRef();
    DateSliderMain.Config cfg = new DateSliderMain.Config();
    cfg.setIsDuration();
    cfg.setHasHours();
    // getDurFrom(hours, minutes, seconds). A zero duration serves both as the lower bound and as
    // the special value.
    Calendar special = CalendarUtil.getDurFrom(0, 0, 0);
    DateSliderMain d = open(cfg, CalendarUtil.getDurFrom(25, 5, 0), special, null);
    d.setSpecialValue("None", special);

    // 25 hours shows as 25 and is not wrapped to 1, because the hour row counts elapsed hours. The
    // minutes are zero-padded to 05.
    assertEquals("25", ((TimeCenterDoubleView) cell(d, R.id.dateSliderTimeRows, 1, 2)).getTimeText());
    assertEquals("05", ((TimeCenterDoubleView) cell(d, R.id.dateSliderTimeRows, 2, 2)).getTimeText());
    d.findViewById(R.id.dateSliderSpecialButton).performClick();
    assertEquals(special.getTimeInMillis(), set.get(0));
    assertEquals(true, set.get(1));

    DateSliderMain d2 = open(cfg, special, special, null);
    // Opening at the minimum makes the previous hour cell (index 1) a negative duration, so it is
    // flagged out of bounds.
    assertTrue(((TimeCenterDoubleView) cell(d2, R.id.dateSliderTimeRows, 1, 1)).isOutOfBounds());
    d2.findViewById(R.id.dateSliderCancelButton).performClick();
    // The cancel notice only arrives once the main looper is idled. It lands at index 2, after the
    // two entries left by the first dialog.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("cancelled", set.get(2));
  }
}
