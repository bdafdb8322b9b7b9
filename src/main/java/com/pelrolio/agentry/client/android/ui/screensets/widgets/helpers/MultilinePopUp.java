/*
 * Builds the whole dialog in the constructor: an editor, a row of two buttons, and a vertical
 * layout holding both. The editor starts with the field's current text and is the only state the
 * two button listeners share. Only Done writes to the field, so closing the dialog any other way
 * leaves the field as it was. The field must be a TextView.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.ui.screensets.widgets.MultiLineTextEditWidget;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TextEditWidgetModelController;

/**
 * Pop-up editor of a multi-line text widget. It edits a copy of the field's text under the
 * widget's label, with the widget's carriage-return, word-wrap and length settings and its field
 * style. Done puts the text back into the field and submits it through the widget; Cancel drops
 * it.
 */
public class MultilinePopUp extends Dialog
{
	private final EditText _editText;

	public MultilinePopUp(Context context, final MultiLineTextEditWidget widget, final View field,
			TextEditWidgetModelController modelController, Styles fieldStyle,
			CharSequence doneButtonText, CharSequence cancelButtonText)
	{
		super(context);
		setTitle(modelController.getLabel());

		_editText = new EditText(context);
		int inputType = InputType.TYPE_CLASS_TEXT;
		if (widget.isCarriageReturn())
		{
			inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		// setSingleLine(false) also adds the multi-line flag to the input type, so setRawInputType
		// sets it back; without carriage return, the view still wraps but the keyboard offers no
		// new line.
		_editText.setInputType(inputType);
		_editText.setSingleLine(false);
		_editText.setRawInputType(inputType);
		_editText.setMinLines(3);
		// Without word wrap, long lines scroll sideways instead of breaking.
		_editText.setHorizontallyScrolling(!widget.isWordWrap());
		// A maximum of 0 or less means no limit.
		if (widget.getMaxLength() > 0)
		{
			_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(widget.getMaxLength()) });
		}
		if (fieldStyle != null)
		{
			fieldStyle.apply(_editText);
		}
		_editText.setText(((TextView) field).getText());
		// Puts the cursor after the text, e.g. at 12 for a 12-character text.
		_editText.setSelection(_editText.getText().length());

		Button doneButton = new Button(context);
		doneButton.setText(doneButtonText);
		doneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((TextView) field).setText(_editText.getText());
				widget.processInput();
				dismiss();
			}
		});

		Button cancelButton = new Button(context);
		cancelButton.setText(cancelButtonText);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		LinearLayout buttons = new LinearLayout(context);
		// Zero width with weight 1 each splits the row in equal halves, Cancel on the left.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(doneButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(_editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}
}
