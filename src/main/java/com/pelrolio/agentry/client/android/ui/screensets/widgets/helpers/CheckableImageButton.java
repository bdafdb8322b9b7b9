package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * A ImageButton that keeps a checked state and shows it through the checked drawable state, so a
 * state-list background or image can draw a selected button differently.
 */
public class CheckableImageButton extends ImageButton implements Checkable
{
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean _checked;

	public CheckableImageButton(Context context)
	{
		super(context);
	}

	@Override
	public boolean isChecked()
	{
		return _checked;
	}

	@Override
	public void setChecked(boolean checked)
	{
		if (_checked != checked)
		{
			_checked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle()
	{
		setChecked(!_checked);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace)
	{
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (_checked)
		{
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
