package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * Icon view of a MAFActionBarItem; a click performs the item's action. A simple item has a
 * transparent background, the others the item's colour; both show the pressed colour of the flavor.
 */
public class MAFActionBarItemView extends ImageView implements View.OnClickListener {

	private final MAFActionBarItem item;

	public MAFActionBarItemView(Context context, MAFActionBarItem item, String flavor, boolean isSimple) {
		super(context);
		this.item = item;
		setId(item.getId());
		setImageResource(item.getIcon());
		setScaleType(ScaleType.CENTER_INSIDE);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(MAFColorPalette.getInstance().getButtonColor_pressed_start(flavor)));
		sld.addState(new int[] {}, new ColorDrawable(isSimple ? Color.TRANSPARENT : item.getColor()));
		setBackgroundDrawable(sld);
		setClickable(true);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		item.performAction();
	}
}
