package com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;

/**
 * Spinner adapter that can show "nothing selected". Spinner position 0 is the no-selection row,
 * showing the no-selection string in the hint colour; the values follow, so value i sits at
 * position i + 1 and its item id is i (the no-selection row's id is -1). The index-based methods
 * take and return value indexes, -1 meaning no selection. The rows' text follows the enabled state
 * of the view the adapter serves. The in-touch flag tells a selection the user made (after touching
 * the spinner) from one made by code.
 */
public class NoSelSpinnerAdapter extends BaseAdapter
{
	/**
	 * The values offered and the text of the no-selection row (null shows an empty row).
	 */
	public interface NoSelSpinnerAdapterParams
	{
		int getCount();

		String getNoSelectionString();

		String getValue(int index);
	}

	/**
	 * Params over a fixed array of values.
	 */
	public static class NoSelSpinnerArrayAdapterParams implements NoSelSpinnerAdapterParams
	{
		private final String[] _values;
		private final String _noSelectionString;

		public NoSelSpinnerArrayAdapterParams(String[] values, String noSelectionString)
		{
			_values = values;
			_noSelectionString = noSelectionString;
		}

		@Override
		public int getCount()
		{
			return _values.length;
		}

		@Override
		public String getNoSelectionString()
		{
			return _noSelectionString;
		}

		@Override
		public String getValue(int index)
		{
			return _values[index];
		}
	}

	private final LayoutInflater _inflater;
	private final NoSelSpinnerAdapterParams _params;
	private final int _itemLayout;
	private final int _dropDownLayout;
	private final View _view;
	private boolean _inOnTouch;
	private int _maxLines;
	private Styles _styles;
	/** The rows' own text colours, taken from the first row built. */
	private ColorStateList _textColors;

	public NoSelSpinnerAdapter(Context context, NoSelSpinnerAdapterParams params, View view)
	{
		this(context, params, android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item, view);
	}

	/**
	 * @param itemLayout
	 * 		layout of the row shown in the closed spinner; its root must be a TextView
	 * @param dropDownLayout
	 * 		layout of the rows of the open list; its root must be a TextView
	 */
	public NoSelSpinnerAdapter(Context context, NoSelSpinnerAdapterParams params, int itemLayout, int dropDownLayout, View view)
	{
		_inflater = LayoutInflater.from(context);
		_params = params;
		_itemLayout = itemLayout;
		_dropDownLayout = dropDownLayout;
		_view = view;
	}

	@Override
	public int getCount()
	{
		return _params.getCount() + 1;
	}

	@Override
	public Object getItem(int position)
	{
		return position == 0 ? _params.getNoSelectionString() : _params.getValue(position - 1);
	}

	@Override
	public long getItemId(int position)
	{
		return position - 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return bindRow(position, convertView != null ? convertView : _inflater.inflate(_itemLayout, parent, false));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return bindRow(position, convertView != null ? convertView : _inflater.inflate(_dropDownLayout, parent, false));
	}

	private View bindRow(int position, View row)
	{
		TextView textView = (TextView) row;
		if (_textColors == null)
		{
			_textColors = textView.getTextColors();
		}
		String text = (String) getItem(position);
		textView.setText(text == null ? "" : text);
		textView.setTextColor(_textColors);
		if (_maxLines > 0)
		{
			textView.setSingleLine(false);
			textView.setMaxLines(_maxLines);
			textView.setEllipsize(TextUtils.TruncateAt.END);
		}
		if (_styles != null)
		{
			_styles.apply(textView);
		}
		if (position == 0 && (_styles == null || !_styles.isFgColorSet()))
		{
			textView.setTextColor(textView.getHintTextColors());
		}
		textView.setEnabled(_view.isEnabled());
		return row;
	}

	/**
	 * Lines a row may wrap to; longer text ends in an ellipsis.
	 */
	public void setMaxLines(int maxLines)
	{
		_maxLines = maxLines;
	}

	/**
	 * The field style (JSON) the rows are drawn in; a null or blank style leaves them as they are.
	 * Takes effect for rows built afterwards, e.g. once the adapter is set on the spinner again.
	 */
	public void setStyle(String styleJson)
	{
		_styles = Styles.createFromJSON(styleJson);
	}

	/**
	 * Marks the in-touch flag when the user lifts a finger off the spinner. The touch is not
	 * consumed, so the spinner still opens.
	 */
	public View.OnTouchListener generateOnTouchListener()
	{
		return new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					_inOnTouch = true;
				}
				return false;
			}
		};
	}

	public boolean isInOnTouch()
	{
		return _inOnTouch;
	}

	public void setInOnTouch(boolean inOnTouch)
	{
		_inOnTouch = inOnTouch;
	}

	public void clearInOnTouch()
	{
		_inOnTouch = false;
	}

	/**
	 * Selects value index (-1 selects the no-selection row).
	 */
	public void setSelection(Spinner spinner, int index)
	{
		spinner.setSelection(index + 1);
	}

	public void setSelection(Spinner spinner, int index, boolean animate)
	{
		spinner.setSelection(index + 1, animate);
	}

	/**
	 * The selected value index, or -1 when the no-selection row or nothing is selected.
	 */
	public int getSelectedItemPosition(Spinner spinner)
	{
		return Math.max(spinner.getSelectedItemPosition() - 1, -1);
	}
}
