package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetModelController;

/**
 * A view that is used for displaying multi line text.
 */
public class MultiLineTextDisplayWidget extends Widget<WidgetModelController>
{
	MeasureRecordingTextView _textDisplay;
	boolean _carriageReturn;
	boolean _wordWrap;

	/**
	 * A value of -1 means nothing is cached; the cache is keyed on width and the text instance.
	 */
	private int _cachedHeight = -1;
	private CharSequence _cachedText = null;
	private int _cachedWidth = -1;

	/**
	 * Constructor method for the multi line text display widget.
	 */
	public MultiLineTextDisplayWidget(WidgetModelController modelController)
	{
		super(modelController);
	}

	/**
	 * Returns the content view.
	 * @return the content view.
	 */
	@Override
	protected View createContentView()
	{
		_textDisplay = new MeasureRecordingTextView(getContext());
		_textDisplay.setSingleLine(false);
		_textDisplay.setGravity(android.view.Gravity.CENTER_VERTICAL);

		_carriageReturn = _modelController.allowCarriageReturn();
		_wordWrap = _modelController.useWordWrap();
		_textDisplay.setHorizontallyScrolling(!_wordWrap);

		// Add padding to the view
		int leftPadding = (int) getResources().getDimension(R.dimen.value_padding_left);
		int generalPadding = (int) getResources().getDimension(R.dimen.value_padding_general);

		_textDisplay.setPadding(leftPadding, generalPadding, generalPadding, generalPadding);

		// Start out with the disabled foreground color
		setDisabledForegroundColor(_textDisplay, false);

		return _textDisplay;
	}

	/**
	 * Updates the display based off of the WidgetModelController
	 */
	@Override
	public void update()
	{
		String output = _modelController.getDisplayText();

		if (!_carriageReturn)
		{
			// Without carriage returns, every newline is shown as a space, so the text stays a
			// single paragraph.
			output = output.replace("\n", " ");
		}

		// If the text display is to size, and there are new changes
		// The view will need to be redrawn so that the changes can be seen
		if (_autoSize)
		{
			// The forced redraw happens only once autosizing has been used, since only
			// getContentHeightForAutosizing sets _autoSize.
			if (!output.equals(_textDisplay.getText()))
			{
				_widgetDrawn = false;
			}
		}

		_textDisplay.setText(output);
	}

	/**
	 * Sets the view and children views to be enabled or disabled.
	 * @param enabled whether the text entry will be enabled or disabled.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_textDisplay.setEnabled(enabled);
		if (_fieldStyleInfo != null && !enabled)
		{
			setDisabledForegroundColor(_textDisplay, false);
		}
	}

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
		// Turning this on makes update force a redraw when the text changes.
		_autoSize = true;

		// Reuse the last result while the width and the text are unchanged
		if (_cachedHeight != -1 && _cachedWidth == currentContentViewWidth && _cachedText == _textDisplay.getText()) return _cachedHeight;

		// Saved so the probe measurement below can be undone afterwards.
		int oldWidthSpec = _textDisplay.prevWidthSpec;
		int oldHeightSpec = _textDisplay.prevHeightSpec;

		int maxWidth;
		if (!_detailScreen.isLabelPositionTop())
		{
			maxWidth = currentContentViewWidth - calcLabelViewWidth();
		}
		else
		{
			maxWidth = currentContentViewWidth;
		}

		// Use children layouts to compute margin spacings which are part of this width
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _textDisplay.getLayoutParams();

		// Exact width less the margins and unbounded height, so the text takes as many lines as it
		// needs.
		int widthSpec = MeasureSpec.makeMeasureSpec(
				maxWidth - params.leftMargin - params.rightMargin,
				MeasureSpec.EXACTLY);

		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		_textDisplay.measure(widthSpec, heightSpec);
		int desired = _textDisplay.getMeasuredHeight();

		if (_labelView != null && _detailScreen.isLabelPositionTop())
		{
			desired += _labelView.getHeight();
		}

		// Measures again with the saved specs so the probe does not leave the view at the probe
		// size.
		_textDisplay.measure(oldWidthSpec, oldHeightSpec);

		_cachedWidth = currentContentViewWidth;
		_cachedText = _textDisplay.getText();
		_cachedHeight = desired;
		return desired;
	}

	/**
	 *  Helper method to compute how much of a consumed width is the label portion of this widget, including its margins.
	 *  Will be zero if there is no label.
	 */
	private int calcLabelViewWidth()
	{
		// If the label is not present, then it doesn't consume any of the content view's width
		if (_labelView == null) return 0;

		// Labels are composed in a relative layout, so their margins count towards the consumed width
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _labelView.getLayoutParams();

		int labelTotalConsumedWidth = params.leftMargin + params.rightMargin;

		if (_labelView.getWidth() != 0)
		{
			// Width() will be set upon initialization of the screen
			labelTotalConsumedWidth += _labelView.getWidth();
		}
		else if (_labelView.getMeasuredWidth() != 0)
		{
			// Width() has not been set yet (initialization of screen not complete), so measured width gives us an answer for sizes
			labelTotalConsumedWidth += _labelView.getMeasuredWidth();
		}
		else
		{
			// We have no width/measured values, so fall back to the layout width
			labelTotalConsumedWidth += params.width;
		}

		return labelTotalConsumedWidth;
	}

	/**
	 * TextView that saves the parameters used in the most recent onMeasure call,
	 * so that Widget's measuring can "undo" its modifications of them.
	 */
	private static class MeasureRecordingTextView extends TextView
	{
		/**
		 * Both are 0 until the first onMeasure call.
		 */
		int prevWidthSpec;
		int prevHeightSpec;

		public MeasureRecordingTextView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			prevWidthSpec = widthMeasureSpec;
			prevHeightSpec = heightMeasureSpec;
		}
	}
}
