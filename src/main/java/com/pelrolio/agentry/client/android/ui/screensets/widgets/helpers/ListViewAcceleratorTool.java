package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with the section index bar (FastScrollerIndexBar) along its right edge, so the user
 * can jump between sections. The bar exists only while enabled, and is rebuilt for each adapter
 * because it observes the adapter's sections.
 */
public class ListViewAcceleratorTool extends ListView implements AbsListView.OnScrollListener
{
	/** Null while the index bar is disabled. */
	private FastScrollerIndexBar _indexBar;
	private boolean _indexBarEnabled;
	/** True only during onMeasure; exposed through isInOnMeasure. */
	private boolean _inOnMeasure;

	public ListViewAcceleratorTool(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setFastScrollIndexBarEnabled(boolean enabled)
	{
		_indexBarEnabled = enabled;
		if (enabled && _indexBar == null)
		{
			createIndexBar();
		}
		else if (!enabled && _indexBar != null)
		{
			dropIndexBar();
			invalidate();
		}
	}

	private void createIndexBar()
	{
		_indexBar = new FastScrollerIndexBar(getContext(), this);
		_indexBar.onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
	}

	private void dropIndexBar()
	{
		_indexBar.stop();
		_indexBar.onPause();
		_indexBar = null;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter);
		if (_indexBar != null)
		{
			dropIndexBar();
		}
		if (_indexBarEnabled)
		{
			createIndexBar();
		}
	}

	public void onPause()
	{
		if (_indexBar != null)
		{
			_indexBar.onPause();
		}
	}

	public void onResume()
	{
		if (_indexBar != null)
		{
			_indexBar.onResume();
		}
	}

	public boolean isInOnMeasure()
	{
		return _inOnMeasure;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		_inOnMeasure = true;
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		finally
		{
			_inOnMeasure = false;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (_indexBar != null)
		{
			_indexBar.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// Drawn after the rows, so the bar lies on top of them.
		if (_indexBar != null)
		{
			_indexBar.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (_indexBar != null && _indexBar.onInterceptTouchEvent(ev))
		{
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (_indexBar != null && _indexBar.onTouchEvent(ev))
		{
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (_indexBar != null)
		{
			_indexBar.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
