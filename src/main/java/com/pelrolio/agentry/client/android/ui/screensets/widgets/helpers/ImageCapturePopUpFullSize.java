/*
 * Pans a screen-sized window over a larger bitmap by finger drag. Touch events store the movement
 * since the last event in raw screen coordinates and invalidate. onDraw applies that movement,
 * clamps the window inside the bitmap, and draws that region into the display rectangle. The
 * bitmap and display rectangle are held in static fields, so a new instance replaces them for
 * every instance.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class ImageCapturePopUpFullSize extends View {

	private float _startX;
	private float _startY;
	private int _scrollRectY;
	private int _scrollRectX;

	private static Rect _displayRect;
	private Rect _scrollRect;

	private static Bitmap _bmLargeImage;
	private int _displayHeight;
	private int _displayWidth;
	private float _scrollByX;
	private float _scrollByY;

	public ImageCapturePopUpFullSize(Context context, Bitmap b, int screenWidth, int screenHeight) {
		super(context);
		_displayRect = new Rect(0, 0, screenWidth, screenHeight);
		_scrollRect = new Rect(0, 0, screenWidth, screenHeight);
		_bmLargeImage = b;
		_displayHeight = screenHeight;
		_displayWidth = screenWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		int action = e.getAction();
		
		switch (action) {
		 
		case MotionEvent.ACTION_MOVE:
			float scrollX = e.getRawX();
			float scrollY = e.getRawY();
	 
			// The window moves opposite to the finger: a 30 px drag right makes newX 30 smaller,
			// so the image follows the finger.
			_scrollByX = scrollX - _startX;
			_scrollByY = scrollY - _startY;
	 
			_startX = scrollX;
			_startY = scrollY;
	 
			invalidate();
	 
			break;
	 
		case MotionEvent.ACTION_DOWN:
	 
			_startX = e.getRawX();
			_startY = e.getRawY();
	 
			break;
	 
		}
	 
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int scrollByXInt = (int) _scrollByX;
		int scrollByYInt = (int) _scrollByY;
		// Clearing the pending delta keeps redraws without a new move from panning again.
		_scrollByX = 0;
		_scrollByY = 0;
		int newX = _scrollRectX -scrollByXInt;
		int newY = _scrollRectY - scrollByYInt;

		
		// Keeps the window inside the bitmap. With a 1000 px wide bitmap and a 480 px display,
		// newX stays within 0..520. If the bitmap is narrower than the display, the lower clamp
		// sets newX to 0.
		if(newX > _bmLargeImage.getWidth() - _displayWidth)
			newX = _bmLargeImage.getWidth() - _displayWidth;
		if(newX < 0)
			newX = 0;
		
		if(newY > _bmLargeImage.getHeight() - _displayHeight)
			newY = _bmLargeImage.getHeight() - _displayHeight;
		if(newY < 0)
			newY = 0;
		
		_scrollRect.set(newX, newY, _displayWidth + newX, _displayHeight + newY);
		
		Paint paint = new Paint();
		canvas.drawBitmap(_bmLargeImage, _scrollRect, _displayRect, paint);
		 
		_scrollRectX = newX;
		_scrollRectY = newY;


	}
}
