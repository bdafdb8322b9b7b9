package com.googlecode.melvono.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.melvono.widgets.DateSlider.timeview.TimeView;
import com.pelrolio.agentry.client.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The date slider dialog: rows of time units, each showing the chosen unit in its middle view and
 * its neighbours at both sides. Dragging a row sideways or tapping a neighbour moves the time, kept
 * within the bounds. Done hands the time to the listener, the special-value button its own time,
 * and cancelling tells the listener so.
 */
public class DateSliderCore extends Dialog {
  /** Views per row; the middle one shows the chosen unit. */
  protected static final int ROW_VIEWS = 5;

  public interface OnDateSetListener {
    /**
     * @param isFinal true when the time is the special value, false when picked on the rows
     */
    void onDateSet(DateSliderCore view, Calendar time, boolean isFinal);
    void cancelled();
  }

  protected final OnDateSetListener _listener;
  protected final Calendar _minTime;
  protected final Calendar _maxTime;
  protected Calendar _time;
  protected Calendar _specialTime;
  protected final List<ScrollRow> _rows = new ArrayList<ScrollRow>();
  protected final ViewGroup _dateRows;
  protected final ViewGroup _timeRows;

  public DateSliderCore(Context context, OnDateSetListener listener, Calendar initialTime, Calendar minTime, Calendar maxTime, int theme)
  {
    super(context, theme);
    _listener = listener;
    _minTime = minTime;
    _maxTime = maxTime;
    setContentView(R.layout.melvono_date_slider);
    _dateRows = findViewById(R.id.dateSliderDateRows);
    _timeRows = findViewById(R.id.dateSliderTimeRows);
    setTime(initialTime != null ? initialTime : Calendar.getInstance());

    findViewById(R.id.dateSliderDoneButton).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dismiss();
        _listener.onDateSet(DateSliderCore.this, _time, false);
      }
    });
    findViewById(R.id.dateSliderSpecialButton).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dismiss();
        _listener.onDateSet(DateSliderCore.this, _specialTime, true);
      }
    });
    findViewById(R.id.dateSliderCancelButton).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        cancel();
      }
    });
    setOnCancelListener(new DialogInterface.OnCancelListener() {
      public void onCancel(DialogInterface dialog) {
        _listener.cancelled();
      }
    });
    // with both dates and times, the tab buttons switch between the two pages
    findViewById(R.id.dateButton).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        _dateRows.setVisibility(View.VISIBLE);
        _timeRows.setVisibility(View.GONE);
      }
    });
    findViewById(R.id.timeButton).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        _dateRows.setVisibility(View.GONE);
        _timeRows.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Adds a row; date rows must come before time rows. Once both exist, the tabs show and the time
   * page waits behind its tab.
   */
  protected void addRow(Labeler labeler, boolean isDate)
  {
    ScrollRow row = new ScrollRow(getContext(), labeler);
    _rows.add(row);
    (isDate ? _dateRows : _timeRows).addView(row);
    if (!isDate && _dateRows.getChildCount() > 0)
    {
      findViewById(R.id.dateSliderTabs).setVisibility(View.VISIBLE);
      _timeRows.setVisibility(View.GONE);
    }
    row.show();
  }

  /**
   * Moves the slider to the time, or to the nearer bound when the time lies outside them.
   */
  public void setTime(Calendar time)
  {
    _time = (Calendar) time.clone();
    if (_minTime != null && _time.before(_minTime))
      _time.setTimeInMillis(_minTime.getTimeInMillis());
    if (_maxTime != null && _time.after(_maxTime))
      _time.setTimeInMillis(_maxTime.getTimeInMillis());
    for (ScrollRow row : _rows)
      row.show();
  }

  /** Caption over the time rows. */
  public void setTimeDisplay(CharSequence text)
  {
    TextView timeDisplay = findViewById(R.id.dateSliderTimeDisplay);
    timeDisplay.setText(text);
    timeDisplay.setVisibility(View.VISIBLE);
  }

  /** Shows a button that picks the given time instead of the rows' one. */
  public void setSpecialValue(CharSequence text, Calendar time)
  {
    _specialTime = time;
    Button specialButton = findViewById(R.id.dateSliderSpecialButton);
    specialButton.setText(text);
    specialButton.setVisibility(View.VISIBLE);
  }

  /**
   * One row of a time unit.
   */
  protected class ScrollRow extends LinearLayout {
    protected final Labeler _labeler;
    protected final int _touchSlop;
    protected float _lastX;
    protected boolean _dragging;

    public ScrollRow(Context context, Labeler labeler)
    {
      super(context);
      _labeler = labeler;
      _touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      for (int i = 0; i < ROW_VIEWS; i++)
      {
        View v = (View) labeler.createView(context, i == ROW_VIEWS / 2);
        v.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            setTime(((TimeView) v).getTime().getTime());
          }
        });
        addView(v, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
      }
    }

    /** Fills the views around the slider's time, fading those outside the bounds. */
    protected void show()
    {
      for (int i = 0; i < ROW_VIEWS; i++)
      {
        Calendar c = _labeler.add(_time, i - ROW_VIEWS / 2);
        TimeView tv = (TimeView) getChildAt(i);
        tv.setVals(_labeler.getElem(c));
        tv.setOutOfBounds((_minTime != null && c.before(_minTime)) || (_maxTime != null && c.after(_maxTime)));
      }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
      if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
      {
        _lastX = ev.getX();
        _dragging = false;
      }
      else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - _lastX) > _touchSlop)
        _dragging = true;
      return _dragging;
    }

    /**
     * Each view width dragged moves the time one unit: to the left later, to the right earlier.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
      if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        _lastX = ev.getX();
      else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE)
      {
        int viewWidth = getWidth() / ROW_VIEWS;
        int steps = viewWidth > 0 ? (int) ((_lastX - ev.getX()) / viewWidth) : 0;
        if (steps != 0)
        {
          _lastX -= steps * viewWidth;
          setTime(_labeler.add(_time, steps));
        }
      }
      return true;
    }
  }
}
