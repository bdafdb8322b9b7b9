/*
 * Shows one time entry split across two stacked rows in a vertical LinearLayout. setVals stores
 * the full text and the TimeObject, then setText puts the first space-separated word on top and
 * the second below, so "10 AM" shows 10 above AM. Styling is fixed in setupView from the center
 * flag. setOutOfBounds swaps both rows between a normal and a faded palette, but only when the
 * flag actually changes.
 */
package com.googlecode.melvono.widgets.DateSlider.timeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.melvono.widgets.DateSlider.util.TimeObject;

public class TimeDoubleRowView extends LinearLayout implements TimeView {
  protected TextView mTopView;
  protected TextView mBottomView;
  protected boolean mIsCenter = false;
  protected boolean mIsOutOfBounds = false;
  protected String mText;
  protected TimeObject mTime;
  
  protected static final int COLOR_TOP = 0xFF666666;
  protected static final int COLOR_BOT = 0xFF666666;
  protected static final int COLOR_CENTER_TOP = 0xFF333333;
  protected static final int COLOR_CENTER_BOT = 0xFF444444;
  
  /**
   * Faded colours keep the base RGB and take alpha 0x44, so 0xFF333333 becomes 0x44333333 and
   * 0xFF666666 becomes 0x44666666.
   */
  protected static final int COLOR_TOP_OOB = (COLOR_TOP & 0x00FFFFFF) | 0x44000000;
  protected static final int COLOR_BOT_OOB = (COLOR_BOT & 0x00FFFFFF) | 0x44000000;
  protected static final int COLOR_CENTER_TOP_OOB = (COLOR_CENTER_TOP & 0x00FFFFFF) | 0x44000000;
  protected static final int COLOR_CENTER_BOT_OOB = (COLOR_CENTER_BOT & 0x00FFFFFF) | 0x44000000;
  public TimeDoubleRowView(Context context, boolean isCenter, int topSize, int botSize, float lineSpacingMultiplier)
  {
    super(context);
    
    setupView(context, isCenter, topSize, botSize, lineSpacingMultiplier);
  }
  protected void setupView(Context context, boolean isCenter, int topSize, int botSize, float lineSpacingMultiplier)
  {
    this.setOrientation(VERTICAL);
    
    mTopView = new TextView(context);
    mTopView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    mTopView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, topSize);
    mBottomView = new TextView(context);
    mBottomView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    mBottomView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, botSize);
    
    // Only the top row gets the line-spacing multiplier; the bottom row keeps the TextView
    // default.
    mTopView.setLineSpacing(0f, lineSpacingMultiplier);
    
    if(isCenter)
    {
      mIsCenter = true;
      mTopView.setTypeface(Typeface.DEFAULT_BOLD);
      mTopView.setTextColor(COLOR_CENTER_TOP);
      mBottomView.setTypeface(Typeface.DEFAULT_BOLD);
      mBottomView.setTextColor(COLOR_CENTER_BOT);
      // Top padding shrinks as the text grows: topSize 45 gives 5 - 3 = 2 pixels, while non-center
      // views use a fixed 5.
      int topPadding = 5 - (int)(topSize / 15.0);
      mTopView.setPadding(0, topPadding, 0, 0);
    }
    else
    {
      mTopView.setPadding(0, 5, 0, 0);
      mTopView.setTextColor(COLOR_TOP);
      mBottomView.setTextColor(COLOR_BOT);
    }
    
    addView(mTopView);
    addView(mBottomView);
  }

  public void setVals(TimeObject time) {
    // The unsplit text is kept so that getTimeText returns it whole to any view that copies from
    // this one.
    mText = time.getText().toString();
    setText();
    mTime = time;
  }

  /**
   * Copying from another TimeView goes through the same split, so that view's text must also
   * contain a space.
   */
  public void setVals(TimeView tv) {
    mText = tv.getTimeText().toString();
    setText();
    mTime = tv.getTime();
  }
  
  protected void setText()
  {
    // The text must contain a space, or words[1] throws ArrayIndexOutOfBoundsException. Words
    // after the second are not shown.
    String[] words = mText.split(" ");
    mTopView.setText(words[0]);
    mBottomView.setText(words[1]);
  }

  public String getTimeText() {
    return mText;
  }
  
  public TimeObject getTime() { return mTime; }

  public boolean isOutOfBounds() {
    return mIsOutOfBounds;
  }

  public void setOutOfBounds(boolean oob) {
    // Both rows change together and only on a state change; the center flag set at construction
    // picks the palette.
    if(oob && !mIsOutOfBounds)
    {
      if(mIsCenter)
      {
        mTopView.setTextColor(COLOR_CENTER_TOP_OOB);
        mBottomView.setTextColor(COLOR_CENTER_BOT_OOB);
      }
      else
      {
        mTopView.setTextColor(COLOR_TOP_OOB);
        mBottomView.setTextColor(COLOR_BOT_OOB);
      }
    }
    else if(!oob && mIsOutOfBounds)
    {
      if(mIsCenter)
      {
        mTopView.setTextColor(COLOR_CENTER_TOP);
        mBottomView.setTextColor(COLOR_CENTER_BOT);
      }
      else
      {
        mTopView.setTextColor(COLOR_TOP);
        mBottomView.setTextColor(COLOR_BOT);
      }
    }
    
    mIsOutOfBounds = oob;
  }
}
