/*
 * Shows a full-screen dialog in which the user picks and orders the sort properties of a list
 * widget. The model controller supplies the button and title text, the applied sort and the
 * available sort properties. These fill one list, with the applied ones first, which the adapter
 * displays and the touch helper lets the user drag and swipe. An adapter observer moves each
 * removed item across the boundary between the selected block at the top and the unselected items
 * below. OK hands the list, in its current order, to the controller's applySort.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.ListSortAdapter;
import com.pelrolio.agentry.core.PropertySort;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController;

import java.util.ArrayList;

public class ListSortDialog extends Dialog
{
	private final ListWidgetModelController _modelController;	
	private final Button  _okButton;
	private final Button  _cancelButton;	
	private final TextView _dialogTitle; 
	private RecyclerView _listSortRecycleView;
	/**
	 * Holds the applied sorts first, then the other available properties. The adapter is built on
	 * this list and the removal observer adds items back into it, so its order is what OK sends.
	 */
	private ArrayList<PropertySort> _sortPropertyItems;
	private ListSortAdapter _listSortAdapter;
	private final LinearLayoutManager _linearLayoutManager;
	
	public ListSortDialog(Context context, final ListWidgetModelController modelController) {
		super(context, R.style.WindowRelativeDialog);
		this.setContentView(R.layout.list_sort_dialog);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		this.setCancelable(true);
		_modelController = modelController;
		_sortPropertyItems = new ArrayList<PropertySort>();
			
		_okButton = (Button) findViewById(R.id.list_sort_dialog_ok_button);
		_cancelButton = (Button) findViewById(R.id.list_sort_dialog_cancel_button);
		
		_okButton.setText(_modelController.getSortDialogOKButtonText());
		_cancelButton.setText(_modelController.getSortDialogCancelButtonText());
		
		// Dialog header
		this._dialogTitle = (TextView) findViewById(R.id.list_sort_dialog_title);
		this._dialogTitle.setText(_modelController.getSortDialogTitleText());
						
		// Must exist before configureSortPropertyItems runs, because that method sets the
		// adapter's selected-item index and notifies it.
		_listSortAdapter = new ListSortAdapter(_sortPropertyItems, modelController.getSortDialogIncludeText(), modelController.getSortDialogAvailableFieldsText());

		configureSortPropertyItems();
		
		// Setup swipe and drag functionality
		RecyclerViewSwipeAndDrag swipeAndDropCallback = new RecyclerViewSwipeAndDrag(_listSortAdapter);
		// The callback reports drags and swipes to the adapter, and the adapter keeps the helper
		// that owns the callback.
		ItemTouchHelper touchHelper = new ItemTouchHelper(swipeAndDropCallback);
		_listSortAdapter.setTouchHelper(touchHelper);
				
		_linearLayoutManager = new LinearLayoutManager(context);
		this._listSortRecycleView = (RecyclerView)findViewById(R.id.list_sort_recycler_view);
        this._listSortRecycleView.setAdapter(_listSortAdapter);
        this._listSortRecycleView.setLayoutManager(_linearLayoutManager);
        // Attached only after the adapter and layout manager are set on the view.
        touchHelper.attachToRecyclerView(_listSortRecycleView);
        
        // Register data change observer to monitor the data changes inside the adapter
        _listSortAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
        	
        	@Override
            public void onItemRangeRemoved(int positionStart, int itemCount)
        	{
        		super.onItemRangeRemoved(positionStart, itemCount);
        		
        		_listSortAdapter.notifyDataSetChanged();
        		PropertySort lastItemRemoved = _listSortAdapter.getLastItemRemoved();
        		
        		// The removed item is put back on the other side of the selection boundary, so a
        		// removal toggles the item between selected and unselected.
        		if(lastItemRemoved!=null)
                {
        			if (lastItemRemoved.isSelected()== true)
        			{
        				lastItemRemoved.setSelectedState(false);
        				_listSortAdapter.decrementIndexOfLastSelectedItem();
        				lastItemRemoved.setAscending(true); //set default sorting for an item when it's removed : Ascending
        				// A deselected item goes to the very end, after every unselected item,
        				// with its sort reset to ascending.
        				_sortPropertyItems.add(lastItemRemoved);
        			}
        			else
        			{
        				lastItemRemoved.setSelectedState(true);
        				_listSortAdapter.incrementIndexOfLastSelectedItem();
        				// After the increment the index counts the selected items, so index minus
        				// one is the slot just after the old last selected item. With 2 selected,
        				// the index becomes 3 and the item is inserted at position 2.
        				_sortPropertyItems.add(_listSortAdapter.getIndexOfLastSelectedItem()-1, lastItemRemoved);        				
        			}        			
        			_listSortAdapter.notifyDataSetChanged();
        		}
        	}
        }
        );
        
        _okButton.setOnClickListener(new View.OnClickListener()
        {	
			public void onClick(View arg0)
			{			
				// Copies every item of the list, in its displayed order, into an array for the
				// controller, then closes the dialog.
				PropertySort[] selectedPropertySortList = new PropertySort[_sortPropertyItems.size()];
				selectedPropertySortList = _sortPropertyItems.toArray(selectedPropertySortList);
				_modelController.applySort(selectedPropertySortList);
				dismiss();			
			}
		});
        
        _cancelButton.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View arg0) 
			{
				dismiss();
			}
        });
	}
	
	private void configureSortPropertyItems()
	{
		PropertySort[] connectorSortProperyList = _modelController.sortColumnPropertyList(); // n number of @connector@column
		PropertySort[] appliedSortPropertyList = _modelController.appliedSort(); // current applied sort column
		// Becomes the adapter's index of the last selected item. For example, two applied sorts
		// give index 2, so rows 0 and 1 form the selected block.
		int selectedItemCount = 0; // index to verify which is an item is selected
		
		//Load selected sort items on top of the sort list
		if(appliedSortPropertyList!=null && appliedSortPropertyList.length > 0)
		{
			for(PropertySort appliedSort : appliedSortPropertyList)
			{
				_sortPropertyItems.add(appliedSort);
				selectedItemCount++;
			}
		}
		
		//Load the rest of PropertySort items into sort list
		if (connectorSortProperyList!=null && connectorSortProperyList.length > 0)
		{
			for(PropertySort connectorSort : connectorSortProperyList)
			{
				// Skips properties already added as applied sorts, judged by equals, so no
				// property appears twice.
				if(!_sortPropertyItems.contains(connectorSort))
					_sortPropertyItems.add(connectorSort);
			}
		}
		
		_listSortAdapter.setIndexOfLastSelectedItem(selectedItemCount);
		_listSortAdapter.notifyDataSetChanged();
	}
}
