package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Edit field that gives up its focus when the user closes the keyboard with Back or presses the
 * keyboard's Done key, so the owning widget's focus listener commits the typed value right away.
 */
public class FocusLosingEditText extends EditText
{
	public FocusLosingEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			clearFocus();
		}
		// The key still goes on to close the keyboard.
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public void onEditorAction(int actionCode)
	{
		super.onEditorAction(actionCode);
		if (actionCode == EditorInfo.IME_ACTION_DONE)
		{
			clearFocus();
		}
	}
}
