package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.ListSortAdapter;

/** 
 * The RecyclerViewSwipeAndDrag class provides the ability to drag and drop 
 * and swipe the RecyclerView items using ItemTouchHelper callback
 */
public class RecyclerViewSwipeAndDrag extends ItemTouchHelper.Callback 
{
	private RecyclerViewEventHandler _recyclerViewEventHandler;
	
	
	/** 
	 * The RecyclerViewEventHandler interface defines methods that will be activated
	 * based on what event the ItemTouchHelper callback will receive.
	 */
	public interface RecyclerViewEventHandler
	{
		/**
		 * Called when an item is dragged from one position to another.
		 * @param itemViewPositionFrom
		 * @param itemViewPositionTo
		 */
		void setOnViewDragged(int itemViewPositionFrom, int itemViewPositionTo);
		
		/**
		 * Called when an item is swiped away.
		 * @param itemViewPosition
		 */
		void setOnViewSwiped(int itemViewPosition);
	}
	
	/** 
	 * The constructor for the class . It initializes the RecycleViewEventHandler.
	 * @param adapter
	 */
	public RecyclerViewSwipeAndDrag(RecyclerViewEventHandler adapter)
	{
		_recyclerViewEventHandler = adapter;
	}
	
	@Override
	/** 
	 * This method is overridden in order to permit user to drag an item up or down
	 * and swipe it to the right.
	 */
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
	{
		// Only selected-property rows may be dragged up or down or swiped right. Every other row
		// gets no movement.
		if (viewHolder instanceof ListSortAdapter.SelectedPropertyViewHolder)
			return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
					ItemTouchHelper.RIGHT);
		else
			return makeMovementFlags(0, 0);
	}
	
	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		// The adapter position is passed to the handler, which decides what removal the swipe
		// causes.
		_recyclerViewEventHandler.setOnViewSwiped(viewHolder.getAdapterPosition());
	}	
	
	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, 
			RecyclerView.ViewHolder target)
	{
		// A row cannot be dropped onto a row of another view type. Returning false leaves it in
		// place.
		if(viewHolder.getItemViewType() != target.getItemViewType())
			return false;
		
		_recyclerViewEventHandler.setOnViewDragged(
				viewHolder.getAdapterPosition(), target.getAdapterPosition());
					
		// Returning true tells ItemTouchHelper the move happened. The handler must already have
		// moved the item in the adapter.
		return true;
	}
}
