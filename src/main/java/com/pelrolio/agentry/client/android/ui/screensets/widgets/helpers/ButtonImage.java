package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageDrawable;
import com.pelrolio.agentry.client.android.ui.utils.BitmapHelper;

/**
 * Builds the image of a button: the normal image, plus a highlighted copy shown while the button
 * is pressed, checked or selected. Tab and action-bar images are scaled to the menu image height;
 * button widgets show the image at its own size.
 */
public class ButtonImage
{
	public enum ButtonTypeForImages
	{
		tabButton, actionButton, buttonWidget
	}

	/** Laid over the highlighted copy; translucent so the image stays recognisable. */
	private static final int HIGHLIGHT_COLOR = 0x8033B5E5;

	private final Context _context;
	/** Null when there is no image or it cannot be decoded. */
	private Drawable _drawable;

	public ButtonImage(Context context)
	{
		_context = context;
	}

	public ButtonImage(Context context, AgentryImage image, ButtonTypeForImages type)
	{
		this(context);
		Bitmap bitmap = AgentryImageDrawable.getBitmapForAgentryImage(image);
		if (bitmap != null)
		{
			if (type != ButtonTypeForImages.buttonWidget)
			{
				Bitmap scaled = BitmapHelper.getScaledBitmapByResId(context.getResources(), bitmap, R.dimen.menu_image_height);
				bitmap.recycle();
				bitmap = scaled;
			}
			_drawable = getTwoStateImages(BitmapHelper.getDrawable(context.getResources(), bitmap));
		}
	}

	public boolean isValid()
	{
		return _drawable != null;
	}

	public Drawable getDrawable()
	{
		return _drawable;
	}

	/**
	 * The given drawable for the normal state and a highlighted copy of it for the pressed,
	 * checked and selected states.
	 */
	public Drawable getTwoStateImages(Drawable image)
	{
		Drawable highlighted = image.getConstantState().newDrawable(_context.getResources()).mutate();
		highlighted.setColorFilter(HIGHLIGHT_COLOR, PorterDuff.Mode.SRC_ATOP);

		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, highlighted);
		states.addState(new int[] { android.R.attr.state_checked }, highlighted);
		states.addState(new int[] { android.R.attr.state_selected }, highlighted);
		states.addState(new int[] {}, image);
		return states;
	}

	/**
	 * An image button shows the image as its content, a text button left of its text. Without a
	 * valid image, any earlier image is removed.
	 */
	public void putImageOnButton(View button)
	{
		if (button instanceof ImageButton)
		{
			((ImageButton) button).setImageDrawable(_drawable);
		}
		else if (button instanceof TextView)
		{
			((TextView) button).setCompoundDrawablesWithIntrinsicBounds(_drawable, null, null, null);
		}
	}
}
