package com.googlecode.melvono.widgets.DateSlider.timeview;

import com.googlecode.melvono.widgets.DateSlider.util.TimeObject;

/**
 * One cell of a slider row: shows a time object's text, faded when it lies outside the slider's
 * bounds.
 */
public interface TimeView {
  void setVals(TimeObject time);
  String getTimeText();
  TimeObject getTime();
  void setOutOfBounds(boolean oob);
}
