package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the list search pop-up. Touches that start above the Y threshold (the
 * column header band) are left to the children, so pinching a column header resizes the column
 * instead of scrolling. The layout listener runs after every layout pass.
 */
public class HScrollView extends HorizontalScrollView
{
	private int _yThreshold;
	private Runnable _onLayoutListener;

	public HScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setYThreshold(int yThreshold)
	{
		_yThreshold = yThreshold;
	}

	public void setOnLayoutListener(Runnable onLayoutListener)
	{
		_onLayoutListener = onLayoutListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (_onLayoutListener != null)
		{
			_onLayoutListener.run();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (ev.getY() < _yThreshold)
		{
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
