/*
 * Draws a chevron toggle in a color set from outside: a V pointing down when hidden, and a ^ shape
 * when shown. A click flips isHidden, tells the listener which operation the new state stands for,
 * then redraws. setHidden changes the state quietly, without notifying.
 */
package com.sap.maf.uicontrols.calendar.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

class MAFMoreIcon extends View implements View.OnClickListener {
	protected int W;
	protected int H;
	protected Paint paint = new Paint();
	protected Path path = new Path();
	protected boolean isHidden = false;
	protected IMAFMoreIconListener listener;
	/**
	 * Defaults to 0, which is transparent, until setColor is called.
	 */
	protected int color;

	public MAFMoreIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * Divides the view into thirds across and fifths down. For a 30×50 view, w=10 and h=10. Hidden
	 * draws (10,20)→(15,30)→(20,20), while shown draws (10,30)→(15,20)→(20,30). x + w + w/2 - w/2
	 * reduces to x + w.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		W = getWidth();
		H = getHeight();

		float w = W / 3f;
		float h = H / 5f;

		if (isHidden) {
			float x = w;
			float y = h * 2;

			paint.setColor(color);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			canvas.drawLine(x, y, x + w / 2, y + h, paint);
			canvas.drawLine(x + w / 2, y + h, x + w + w / 2 - w / 2, y, paint);
		} else {
			float x = w;
			float y = h * 2 + h;

			paint.setColor(color);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			canvas.drawLine(x, y, x + w / 2, y - h, paint);
			canvas.drawLine(x + w / 2, y - h, x + w + w / 2 - w / 2, y, paint);
		}
	}

	/**
	 * The state flips before the listener runs, so the listener sees the new value.
	 */
	@Override
	public void onClick(View arg0) {
		if (isHidden) {
			isHidden = false;
			if (listener != null) {
				listener.onClicked(IMAFMoreIconListener.IMAFMoreIconActionType.UnHideOperation);
			}
		} else {
			isHidden = true;
			if (listener != null) {
				listener.onClicked(IMAFMoreIconListener.IMAFMoreIconActionType.HideOperation);
			}
		}
		invalidate();
	}

	public IMAFMoreIconListener getListener() {
		return listener;
	}

	public void setListener(IMAFMoreIconListener listener) {
		this.listener = listener;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	/**
	 * Doesn't call invalidate; the new color appears on the next redraw.
	 */
	public void setColor(int color) {
		this.color = color;
	}
}
