package com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.RecyclerViewSwipeAndDrag;
import com.pelrolio.agentry.core.PropertySort;

import java.util.ArrayList;

/**
 * Rows of the sort dialog, over the dialog's own list of sort properties: the selected properties
 * (indexes below the index of the last selected item) under the include header, then the others
 * under the available-fields header. Selected rows are reordered by dragging their handle, turned
 * between ascending and descending with their button, and removed by a swipe; tapping an available
 * row removes it too. A removed item is kept as the last item removed, and the dialog puts it back
 * on the other side of the boundary.
 */
public class ListSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements RecyclerViewSwipeAndDrag.RecyclerViewEventHandler
{
	private static final int HEADER_VIEW = 0;
	private static final int SELECTED_VIEW = 1;
	private static final int AVAILABLE_VIEW = 2;

	private final ArrayList<PropertySort> _items;
	private final String _includeText;
	private final String _availableFieldsText;
	private int _indexOfLastSelectedItem;
	private PropertySort _lastItemRemoved;
	private ItemTouchHelper _touchHelper;

	public ListSortAdapter(ArrayList<PropertySort> items, String includeText, String availableFieldsText)
	{
		_items = items;
		_includeText = includeText;
		_availableFieldsText = availableFieldsText;
	}

	public void setTouchHelper(ItemTouchHelper touchHelper)
	{
		_touchHelper = touchHelper;
	}

	public PropertySort getLastItemRemoved()
	{
		return _lastItemRemoved;
	}

	public int getIndexOfLastSelectedItem()
	{
		return _indexOfLastSelectedItem;
	}

	public void setIndexOfLastSelectedItem(int index)
	{
		_indexOfLastSelectedItem = index;
	}

	public void incrementIndexOfLastSelectedItem()
	{
		_indexOfLastSelectedItem++;
	}

	public void decrementIndexOfLastSelectedItem()
	{
		_indexOfLastSelectedItem--;
	}

	/**
	 * Row 0 is the include header and row (selected count + 1) the available-fields header; the
	 * items fill the rows between and after them. For example, with 2 selected items, row 3 is the
	 * second header and row 4 is item 2.
	 */
	private int itemIndex(int position)
	{
		return position <= _indexOfLastSelectedItem ? position - 1 : position - 2;
	}

	@Override
	public int getItemCount()
	{
		return _items.size() + 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		if (position == 0 || position == _indexOfLastSelectedItem + 1)
			return HEADER_VIEW;
		return position <= _indexOfLastSelectedItem ? SELECTED_VIEW : AVAILABLE_VIEW;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		Context context = parent.getContext();
		if (viewType == HEADER_VIEW)
		{
			TextView header = new TextView(context);
			header.setTypeface(null, Typeface.BOLD);
			header.setPadding(16, 24, 16, 8);
			return new HeaderViewHolder(header);
		}
		if (viewType == SELECTED_VIEW)
			return new SelectedPropertyViewHolder(context);
		return new AvailablePropertyViewHolder(context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (holder instanceof HeaderViewHolder)
		{
			((TextView) holder.itemView).setText(position == 0 ? _includeText : _availableFieldsText);
		}
		else if (holder instanceof SelectedPropertyViewHolder)
		{
			((SelectedPropertyViewHolder) holder).bind(_items.get(itemIndex(position)));
		}
		else
		{
			((AvailablePropertyViewHolder) holder).bind(_items.get(itemIndex(position)));
		}
	}

	@Override
	public void setOnViewDragged(int itemViewPositionFrom, int itemViewPositionTo)
	{
		PropertySort item = _items.remove(itemIndex(itemViewPositionFrom));
		_items.add(itemIndex(itemViewPositionTo), item);
		notifyItemMoved(itemViewPositionFrom, itemViewPositionTo);
	}

	@Override
	public void setOnViewSwiped(int itemViewPosition)
	{
		_lastItemRemoved = _items.remove(itemIndex(itemViewPosition));
		notifyItemRemoved(itemViewPosition);
	}

	static class HeaderViewHolder extends RecyclerView.ViewHolder
	{
		HeaderViewHolder(TextView itemView)
		{
			super(itemView);
		}
	}

	/**
	 * A selected property: drag handle, name, and the ascending/descending button.
	 */
	public class SelectedPropertyViewHolder extends RecyclerView.ViewHolder
	{
		final TextView _name;
		final Button _direction;

		@SuppressLint("ClickableViewAccessibility")
		SelectedPropertyViewHolder(Context context)
		{
			super(new LinearLayout(context));
			LinearLayout row = (LinearLayout) itemView;
			row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView handle = new TextView(context);
			handle.setText("\u2261");
			handle.setPadding(16, 16, 16, 16);
			handle.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getActionMasked() == MotionEvent.ACTION_DOWN && _touchHelper != null)
						_touchHelper.startDrag(SelectedPropertyViewHolder.this);
					return false;
				}
			});
			_name = new TextView(context);
			_direction = new Button(context);
			_direction.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					int position = getAdapterPosition();
					if (position == RecyclerView.NO_POSITION)
						return;
					PropertySort item = _items.get(itemIndex(position));
					item.setAscending(!item.isAscending());
					notifyItemChanged(position);
				}
			});
			row.addView(handle);
			row.addView(_name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(_direction);
		}

		void bind(PropertySort item)
		{
			_name.setText(item.getDisplayName());
			_direction.setText(item.isAscending() ? "\u2191" : "\u2193");
		}
	}

	/**
	 * A property not sorted on; a tap includes it.
	 */
	class AvailablePropertyViewHolder extends RecyclerView.ViewHolder
	{
		AvailablePropertyViewHolder(Context context)
		{
			super(new TextView(context));
			itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			itemView.setPadding(48, 16, 16, 16);
			itemView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					int position = getAdapterPosition();
					if (position != RecyclerView.NO_POSITION)
						setOnViewSwiped(position);
				}
			});
		}

		void bind(PropertySort item)
		{
			((TextView) itemView).setText(item.getDisplayName());
		}
	}
}
