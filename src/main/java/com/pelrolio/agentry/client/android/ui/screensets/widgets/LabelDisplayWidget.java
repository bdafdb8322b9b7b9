package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetModelController;

/**
 * A label on a detail screen: its caption is its content. Only with a hyperlink does the caption
 * go to the label view, where it is underlined, and the content stays empty.
 */
public class LabelDisplayWidget extends Widget<WidgetModelController>
{
	TextView _textDisplay;

	public LabelDisplayWidget(WidgetModelController modelController)
	{
		super(modelController);
	}

	@Override
	protected View createContentView()
	{
		_textDisplay = new TextView(getContext());
		_textDisplay.setGravity(android.view.Gravity.CENTER_VERTICAL);

		int leftPadding = (int) getResources().getDimension(R.dimen.value_padding_left);
		int generalPadding = (int) getResources().getDimension(R.dimen.value_padding_general);
		_textDisplay.setPadding(leftPadding, generalPadding, generalPadding, generalPadding);

		return _textDisplay;
	}

	@Override
	public void setLabel(String labelString)
	{
		super.setLabel(labelString);
		if (_labelView == null)
		{
			_textDisplay.setText(labelString);
		}
	}

	@Override
	public void update()
	{
		if (_labelView == null)
		{
			_textDisplay.setText(_modelController.getLabel());
		}
	}
}
