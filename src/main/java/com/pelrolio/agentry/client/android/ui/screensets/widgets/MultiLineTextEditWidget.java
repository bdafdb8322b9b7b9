package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.MultilinePopUp;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TextEditWidgetModelController;

/**
 * A view that is used for getting a multi line input string.
 */
public class MultiLineTextEditWidget extends Widget<TextEditWidgetModelController>
{
	EditText _editString;
	private boolean _carriageReturn;
	private boolean _specialValueSet;
	private boolean _wordWrap;
	private int _maxLength;
	CharSequence _doneButtonText;
	CharSequence _cancelButtonText;
	/**
	 * Constructor method for the Multiline Text Edit widget.
	 */
	public MultiLineTextEditWidget(TextEditWidgetModelController modelController)
	{
		super(modelController);
		// Read once at construction and passed to every popup opened later.
		this._doneButtonText = _modelController.doneButtonText();
		this._cancelButtonText = _modelController.cancelButtonText();
	}

	/**
	 * Returns the content view.
	 * @return the content view.
	 */
	@Override
	protected View createContentView()
	{
		View rootView = inflateContentView(R.layout.edit_text_field);

		// Setup the view for display
		_editString = rootView.findViewById(R.id.edit_text_for_string_integer_decimal);
		_editString.setText(_modelController.getDisplayText());
		_editString.setSingleLine(false);
		
		WidgetHelpers.applyOurTheme(getContext(), _editString);
		
		// Settings are read before the listeners, so the popups and the autosizing see them.
		getSettings(_modelController);
		
		// A click on the field opens the multi line editing popup
		_editString.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				forceAgentryFocus();

				// A new popup is built on each click, with this widget and the clicked view.
				MultilinePopUp dialog = new MultilinePopUp(getContext(), MultiLineTextEditWidget.this, v, _modelController, _fieldStyle, _doneButtonText, _cancelButtonText);
				// Resize mode lets the popup shrink to make room for the soft keyboard instead of
				// being covered by it.
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				dialog.show();
			}
		});
		
		// Touches also open the popup: the press is consumed and the popup opens on release
		_editString.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming the press keeps the EditText from handling it; the popup opens on
				// release instead. Other events pass through.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
		        {
		            return true;
		        }
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					forceAgentryFocus();

					MultilinePopUp dialog = new MultilinePopUp(getContext(), MultiLineTextEditWidget.this, v, _modelController, _fieldStyle, _doneButtonText, _cancelButtonText);
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					dialog.show();
				}
				return false;
			}
		});		
		
		// This widget acts as the field's text watcher.
		_editString.addTextChangedListener(this);

		return rootView;
	}

	@Override
	protected TextView[] getContentTextViews()
	{
		return new TextView[] { _editString };
	}

	public int getMaxLength()
	{
		return _maxLength;
	}

	/**
	 * Reads the carriage return, word wrap and maximum length settings from the model controller.
	 */
	public void getSettings(TextEditWidgetModelController modelController)
	{
		setCarriageReturn(modelController.allowCarriageReturn());
		setWordWrap(modelController.useWordWrap());
		setMaxLength(modelController.getMaxLength());
	}
	
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		if (isEnabled())
		{
			// Keep the cursor at the start of the text
			_editString.setSelection(0);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	public boolean isCarriageReturn()
	{
		return _carriageReturn;
	}
	
	public boolean isSpecialValueSet()
	{
		return _specialValueSet;
	}
	
	public boolean isWordWrap()
	{
		return _wordWrap;
	}
	
	/* 
	 * Clicks the EditText, which opens the multi line editing popup.
	 */
	@Override
	public void performClickActions()
	{
		// Goes through the click listener, so it opens the same popup as a tap.
		_editString.performClick();
	}
	
	/**
	 * Takes data in the edit field and submits it to the model controller.
	 */
	@Override
	public ProcessInputReturn processInput()
	{
		ProcessInputReturn toReturn = processInput(_modelController);
		// Refreshes the view from the model after the input has been submitted.
		update();
		return toReturn;
	}

	/**
	 * Performs processInput with the given TextEditWidgetModelController
	 * @param toProcess The given {@link TextEditWidgetModelController}
	 * @return the result of processing the input
	 */
	public ProcessInputReturn processInput(TextEditWidgetModelController toProcess)
	{
		ProcessInputReturn toReturn;
		
		// When the special value is selected, the typed text is not submitted.
		if (isSpecialValueSelected())
			toReturn = toProcess.processInputSpecialValue();
		else		
			toReturn = toProcess.processInput(_editString.getText().toString());
		return toReturn;
	}

	public void setCarriageReturn(boolean carriageReturn)
	{
		_carriageReturn = carriageReturn;
	}

	/* (non-Javadoc)
	 * @see com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		_editString.setEnabled(enabled);
		// Focus follows the enabled state, so a disabled field cannot take focus or the keyboard.
		_editString.setFocusable(enabled);
		_editString.setFocusableInTouchMode(enabled);
	}
	
	public void setMaxLength(int maxLength)
	{
		_maxLength = maxLength;
	}

	public void setSpecialValueSet(boolean specialValueSet)
	{
		_specialValueSet = specialValueSet;
	}

	public void setWordWrap(boolean wordWrap)
	{
		_wordWrap = wordWrap;
	}

	
	/**
	 * A value of -1 means nothing is cached; the text is compared by reference.
	 */
	private int _cachedHeight = -1;
	private CharSequence _cachedText = null;
	private int _cachedWidth = -1;

	/**
	 * Returns the height, in pixels, that this view's content (text input field) wants to be sized at.
	 *
	 * @see Widget.getContentHeightForAutosizing
	 * @param currentContentViewWidth The width, in pixels, the content view is at.
	 * @return The desired height for the widget/view.
	 */
	@Override
	public int getContentHeightForAutosizing(int currentContentViewWidth)
	{
		_autoSize = true;

		// Reuse the last result while the width and the text are unchanged
		if (_cachedHeight != -1 && _cachedWidth == currentContentViewWidth && _cachedText == _editString.getText()) return _cachedHeight;

		// Width available inside the field's padding
		int widgetWidth = currentContentViewWidth - _editString.getPaddingLeft() - _editString.getPaddingRight();

		int maxWidth;
		if ( _labelView != null && !_detailScreen.isLabelPositionTop())
		{
			// A label beside the field takes its width and padding; before layout its width is 0,
			// so only the padding is taken off.
			maxWidth = widgetWidth - (_labelView.getWidth() + _labelView.getPaddingLeft() + _labelView.getPaddingRight());
		}
		else
		{
			maxWidth = widgetWidth;
		}

		int desired = WidgetHelpers.AutosizeUtils.heightForMultiLineText(_editString, maxWidth, _carriageReturn, _wordWrap);

		if (_labelView != null && _detailScreen.isLabelPositionTop())
		{
			desired += _labelView.getHeight();
		}

		_cachedWidth = currentContentViewWidth;
		_cachedText = _editString.getText();
		_cachedHeight = desired;

		return desired;
	}
}
