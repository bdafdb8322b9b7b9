package com.sap.maf.uicontrols.calendar.monthview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.util.MAFCalendarHelper;

/**
 * This class represents an arrow view element which can be used in 
 *          components rendering context. Its arrow variation can be entirely
 *          controlled through the enum MAFArrowDrawableDirectione element.
 *  
 */
class MAFArrowView extends View {

	// Static reference to the color palette singleton, used when drawing.
	private static MAFColorPalette colorPalette = MAFColorPalette.getInstance();
	protected int W;
	protected int H;
	protected int innerPaddingX;
	protected int innerPaddingY;
	protected int innerHeight;
	protected int innerWidth;
	private float displayDensity = 1.0f;
	private String flavor = "Default";
	protected MAFArrowDrawableDirection direction = MAFArrowDrawableDirection.Up;
	
	/**
	 * The MAFArrowDrawableDirection maps the respective 4 directions vertical 
	 *          top, bottom, horizontal left right.
	 */
	public enum MAFArrowDrawableDirection {
		Left,
		Right,
		Up,
		Down,
	}

	protected Paint paint = new Paint();
	protected String orientation = "left"; 
	
	/**
	 * @param context
	 * @param attrs
	 */
	public MAFArrowView(Context context, AttributeSet attrs) {
		// The attribute values read below overwrite these defaults whenever the styleable lookup
		// succeeds, so an absent attribute ends up as 0, not as these values.
		super(context, attrs);
		flavor = "Default";
		colorPalette = MAFColorPalette.getInstance();
		innerPaddingX = 20;
		innerPaddingY = 6;
		innerHeight = 20;
		innerWidth = 20;
		
		TypedArray a = context.obtainStyledAttributes(attrs, MAFCalendarHelper.getStyleables(context, "MAFArrowView"));
		
		Resources r = context.getResources();
		displayDensity = r.getDisplayMetrics().scaledDensity;
		// Attributes are floats in scaled units and are truncated after scaling. For example, 10
		// at scaledDensity 2.0 gives 20 px, and 1.3 at 1.5 gives 1.
		innerPaddingX = (int) (a.getFloat(MAFCalendarHelper.getStyleable(context, "MAFArrowView_innerPaddingX"), 0f) * displayDensity);
		innerPaddingY = (int) (a.getFloat(MAFCalendarHelper.getStyleable(context, "MAFArrowView_innerPaddingY"), 0f) * displayDensity);
		innerHeight = (int) (a.getFloat(MAFCalendarHelper.getStyleable(context, "MAFArrowView_innerHeight"), 0f) * displayDensity);
		innerWidth = (int) (a.getFloat(MAFCalendarHelper.getStyleable(context, "MAFArrowView_innerWidth"), 0f) * displayDensity);
		orientation = a.getString(MAFCalendarHelper.getStyleable(context, "MAFArrowView_orientation"));
		
		// A null or empty orientation falls back to "left", because onDraw calls equalsIgnoreCase
		// on it.
		if (orientation == null || orientation.equals("")) {
			orientation = "left";
		}

		a.recycle();
	
	}
	
	/**
	 * Sets the arrow drawable direction.
	 * @param direction - MAFArrowDrawableDireciton
	 */
	public void setDirection(MAFArrowDrawableDirection direction) {
		// Only the orientation string is written, and onDraw reads that string. A null direction
		// leaves it unchanged. No redraw is requested.
		if (direction == MAFArrowDrawableDirection.Left) {
			orientation = "left";
		} else if (direction == MAFArrowDrawableDirection.Right) {
			orientation = "right";
		} else if (direction == MAFArrowDrawableDirection.Up) {
			orientation = "up";
		} else if (direction == MAFArrowDrawableDirection.Down) {
			orientation = "down";
		}
	}
	
	/**
	 * Sets both horizontal/vertical padding x/y.
	 * @param paddingX
	 * @param paddingY
	 */
	public void setPadding(int paddingX, int paddingY) {
		// These values are raw pixels with no density scaling, and View's own padding is
		// untouched.
		this.innerPaddingX = paddingX;
		this.innerPaddingY = paddingY;
	}
	
	/**
	 * Sets both horizontal/vertical inner width/height.
	 * @param width
	 * @param height
	 */
	public void setInnerWidth (int width, int height) {
		innerHeight = height;
		innerWidth = width;
	}
	
	/**
	 * Determines the current flavor it uses.
	 * @param flavor
	 * @see com.sap.maf.uicontrols.MAFColorPalette
	 */
	public void setFlavor(String flavor) {
		this.flavor = flavor;
		invalidate();
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Save and restore keep the translate and rotate from leaking into later drawing on this
		// canvas.
		canvas.save();
		
		W = getWidth();
		H = getHeight();

		float px = innerPaddingX;
		float py = innerPaddingY;
		
		paint.setStyle(Style.STROKE);
		
		// The arrow is centred at (innerPaddingX + innerWidth/2, innerPaddingY + innerHeight/2). For
		// example, innerPaddingX 20 and innerWidth 20 give x0 30.
		int x0 = (int) (px + 0.5 * innerWidth);
		int y0 = (int) (py + 0.5 * innerHeight);
		canvas.translate(x0, y0);
		
		// The unrotated arrow points left. Canvas rotation is clockwise, so 90 points it up, 180
		// right and 270 down.
		if (orientation.equalsIgnoreCase("right")) {
			canvas.rotate(180);
		}
		
		if (orientation.equalsIgnoreCase("up")) {
			canvas.rotate(90);
		}
		
		if (orientation.equalsIgnoreCase("down")) {
			canvas.rotate(270);
		}
		
		paint.setColor(colorPalette.getCalendarMonthViewNavigationArrowColor(flavor));
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		
		// Both strokes start at the tip (-innerWidth/2, 0) and end at x 0, innerHeight/2 above and
		// below the centre.
		canvas.drawLine(-innerWidth/2.0f, 0, 0, -innerHeight/2.0f, paint);
		canvas.drawLine(-innerWidth/2.0f, 0, 0, +innerHeight/2.0f, paint);
		   
		canvas.restore();
	}
}
