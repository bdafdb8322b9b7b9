/*
 * Shows one time entry as two stacked text rows inside a vertical LinearLayout: the top row holds
 * the entry's text from setVals, and the bottom row holds a fixed caption, but only in the center
 * view. The constructor builds both rows once through setupView. After that, only the top text,
 * the stored TimeObject and the row colours change. setOutOfBounds switches the colours between a
 * normal and a faded palette, and which palette applies depends on whether the view was built as
 * the center one.
 */
package com.googlecode.melvono.widgets.DateSlider.timeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.melvono.widgets.DateSlider.util.TimeObject;

public class TimeCenterDoubleView extends LinearLayout implements TimeView {
  protected TextView _topView;
  protected TextView _bottomView;
  /**
   * Fixed at setup; it picks which pair of colours, center or plain, both rows use in every state.
   */
  protected boolean _isCenter;
  /**
   * Starts false, which matches the normal colours setupView applies, so the first
   * setOutOfBounds(false) changes nothing.
   */
  protected boolean _isOutOfBounds;
  protected String _textTop;
  protected TimeObject _time;
  
  protected static final int COLOR_TOP = 0xFF666666;
  protected static final int COLOR_BOT = 0xFF666666;
  protected static final int COLOR_CENTER_TOP = 0xFF333333;
  protected static final int COLOR_CENTER_BOT = 0xFF444444;
  
  /**
   * Each faded colour keeps the RGB of its base colour and replaces the alpha with 0x44; for
   * example 0xFF666666 & 0x00FFFFFF gives 0x00666666, and OR-ing 0x44000000 gives 0x44666666.
   */
  protected static final int COLOR_TOP_OOB = (COLOR_TOP & 0x00FFFFFF) | 0x44000000;
  protected static final int COLOR_BOT_OOB = (COLOR_BOT & 0x00FFFFFF) | 0x44000000;
  protected static final int COLOR_CENTER_TOP_OOB = (COLOR_CENTER_TOP & 0x00FFFFFF) | 0x44000000;
  protected static final int COLOR_CENTER_BOT_OOB = (COLOR_CENTER_BOT & 0x00FFFFFF) | 0x44000000;
  public TimeCenterDoubleView(Context context, boolean isCenter, int topSize, int botSize, String caption, float lineSpacingMultiplier)
  {
    super(context);
    
    setupView(context, isCenter, topSize, botSize, caption, lineSpacingMultiplier);
  }
  
  public TimeObject getTime() { return _time; }
  public String getTimeText() { return _textTop; }
  public boolean isOutOfBounds() { return _isOutOfBounds; }
  
  @Override
  protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    
  } 
  
  public void setOutOfBounds(boolean oob)
  {
    // Colours are reapplied only when the state actually changes, so repeating the current state
    // leaves the rows untouched; the flag below is stored either way.
    if(oob && !_isOutOfBounds)
    {
      if(_isCenter)
      {
        _topView.setTextColor(COLOR_CENTER_TOP_OOB);
        _bottomView.setTextColor(COLOR_CENTER_BOT_OOB);
      }
      else
      {
        _topView.setTextColor(COLOR_TOP_OOB);
        _bottomView.setTextColor(COLOR_BOT_OOB);
      }
    }
    else if(!oob && _isOutOfBounds)
    {
      if(_isCenter)
      {
        _topView.setTextColor(COLOR_CENTER_TOP);
        _bottomView.setTextColor(COLOR_CENTER_BOT);
      }
      else
      {
        _topView.setTextColor(COLOR_TOP);
        _bottomView.setTextColor(COLOR_BOT);
      }
    }
    
    _isOutOfBounds = oob;
  }
  
  protected void setupView(Context context, boolean isCenter, int topSize, int botSize, String caption, float lineSpacingMultiplier)
  {
    this.setOrientation(VERTICAL);
    
    _topView = new TextView(context);
    _topView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    _topView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, topSize);
    _topView.setLineSpacing(0f, lineSpacingMultiplier);
    
    _bottomView = new TextView(context);
    _bottomView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    _bottomView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, botSize);
    
    if(isCenter)
    {
      _isCenter = true;
      _topView.setTypeface(Typeface.DEFAULT_BOLD);
      _topView.setTextColor(COLOR_CENTER_TOP);
      // Larger top text gets less top padding: topSize 30 gives 5 - (int)2.0 = 3 pixels, and from
      // topSize 90 upward the result is negative.
      int topPadding = 5 - (int)(topSize / 15.0);
      _topView.setPadding(0, topPadding, 0, 0);
      
      _bottomView.setTypeface(Typeface.DEFAULT_BOLD);
      _bottomView.setTextColor(COLOR_CENTER_BOT);
      // Only the center view shows a caption; in other views the bottom row stays empty for the
      // life of the view.
      _bottomView.setText(caption);
    }
    else
    {
      _topView.setPadding(0, 5, 0, 0);
      _topView.setTextColor(COLOR_TOP);
      _bottomView.setTextColor(COLOR_BOT);
    }
    
    addView(_topView);
    addView(_bottomView);
  }

  public void setVals(TimeObject time) {
    _textTop = time.getText().toString();
    _topView.setText(_textTop);
    _time = time;
  }

  /**
   * Copies the text and time object from another view; the caption is not copied and keeps
   * whatever setupView gave this view.
   */
  public void setVals(TimeView tv) {
    _textTop = tv.getTimeText().toString();
    _topView.setText(_textTop);
    _time = tv.getTime();
  }

}
