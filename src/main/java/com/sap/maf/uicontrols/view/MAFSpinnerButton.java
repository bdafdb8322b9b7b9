package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.widget.Button;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * Button that looks like a closed drop-down: its text and a small triangle in the lower right
 * corner. Clicking it usually opens a picker dialog.
 */
public class MAFSpinnerButton extends Button {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public MAFSpinnerButton(Context context) {
		this(context, "Default");
	}

	public MAFSpinnerButton(Context context, String flavor) {
		super(context);
		MAFColorPalette cp = MAFColorPalette.getInstance();
		setTextSize(TypedValue.COMPLEX_UNIT_SP, cp.getTextView_FontSize(flavor));
		setAllCaps(false);
		setTextColor(new ColorStateList(new int[][] { { -android.R.attr.state_enabled }, {} }, new int[] {
				cp.getSpinnerTextColor_notfocused_notenabled(flavor), cp.getSpinnerTextColor_notfocused_enabled(flavor) }));
		paint.setColor(cp.getSpinnerTextColor_notfocused_enabled(flavor));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// triangle of 10 dp in the lower right corner, inside the padding
		float s = 10 * getResources().getDisplayMetrics().density;
		float r = getWidth() - getPaddingRight() / 2f;
		float b = getHeight() - getPaddingBottom() / 2f;
		path.reset();
		path.moveTo(r, b - s);
		path.lineTo(r, b);
		path.lineTo(r - s, b);
		path.close();
		canvas.drawPath(path, paint);
	}
}
