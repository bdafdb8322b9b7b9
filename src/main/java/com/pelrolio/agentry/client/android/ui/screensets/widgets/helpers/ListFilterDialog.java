/*
 * Full-screen dialog for editing a list widget's filter conditions. Two lists are kept in step:
 * _filterParamsArrayList holds each FilterParameters and _listItems holds its display text at the
 * same index, shown through _adapter. Adding a condition or tapping a row opens a
 * ListFilterPopupDialog whose FilterCondition callback adds, replaces or removes an entry; Set
 * passes every entry to applyFilter and closes, and Clear empties both lists after confirmation.
 * getFilterCondition renders whatever _filterParameters holds, so that field is set to the entry
 * being rendered just before each call.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.TwoButtonDialog;
import com.pelrolio.agentry.core.FilterOperatorType;
import com.pelrolio.agentry.core.FilterParameters;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController;

import java.util.ArrayList;

public class ListFilterDialog extends Dialog {

	private final ListWidgetModelController _modelController;
	private final ListView _listView;
	private final ArrayAdapter<String> _adapter;
	private ArrayList<String> _listItems;
	/**
	 * Holds the entry whose text getFilterCondition builds next; it is reset to null after loading
	 * applied filters or clearing.
	 */
	private FilterParameters _filterParameters;
	private final String _filterStrings[];
	private final String _andText;
	private final TextView _dialogMessageTextView;
	private final ImageButton _addFilterButton;
	private final Button _cancelButton;
	private final Button _clearButton;
	private final Button _setButton;
	private ArrayList<FilterParameters> _filterParamsArrayList;
	
	
	public ListFilterDialog(Context context, ListWidgetModelController modelController) {
		super(context, R.style.WindowRelativeDialog);
		setContentView(R.layout.list_filter_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		setCancelable(true);
		
		_modelController = modelController;
		_andText = modelController.getFilterAndLabelText();
		_filterStrings = modelController.getDisplayStringsForFilters();
		_filterParamsArrayList = new ArrayList<FilterParameters>();
		_listItems = new ArrayList<String>();
		// The adapter is backed by _listItems itself, so edits to that list appear once
		// notifyDataSetChanged is called.
		_adapter = new ArrayAdapter<String>(getContext(), R.layout.list_filter_item, _listItems);
	
		_dialogMessageTextView = (TextView)findViewById(R.id.list_filter_popup_message);
		_dialogMessageTextView.setText(modelController.getFilterListDialogMessage());
		
		_addFilterButton = (ImageButton)findViewById(R.id.list_filter_add_button);
		_addFilterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addNewFilterCondition();
			}
		});
		
		_listView = (ListView)findViewById(R.id.listview_filter_conditions);
		_listView.setAdapter(_adapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				view.setSelected(true);
				// The popup is prefilled with the tapped row's parameters; its callbacks then
				// either replace the entry at that position in both lists or remove it.
				ListFilterPopupDialog dialog = new ListFilterPopupDialog(getContext(), _modelController);
				if(_filterParamsArrayList.size() >= position) {
					FilterParameters tempFilterParameters = _filterParamsArrayList.get(position);
					if(tempFilterParameters != null) {
						dialog.setUpFilterSelections(tempFilterParameters);
					}
				}
				dialog.show();
				dialog.setFilterCondition(new FilterCondition() {

					@Override
					public void finish(FilterParameters params) {
						// Set before getFilterCondition is called, because that method renders
						// this field rather than its argument.
						_filterParameters = params;
						_filterParamsArrayList.set(position, params);
						String stringToReplace= getFilterCondition();
						_listItems.set(position, stringToReplace);
						_adapter.notifyDataSetChanged();
					}

					@Override
					public void delete(boolean delete) {
						if(delete) {
							removeFilterCondition(position);
							_adapter.notifyDataSetChanged();
						}						
					}
				});
			}
		});
		_cancelButton = (Button)findViewById(R.id.list_filter_popup_cancel_button);
		_cancelButton.setText(modelController.getFilterCancelButtonText());
		_cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		_clearButton = (Button)findViewById(R.id.list_filter_popup_clear_button);
		_clearButton.setText(modelController.getFilterClearButtonText());
		_clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only the first button of the confirmation dialog clears the conditions; the
				// second button and cancelling leave them untouched.
				TwoButtonDialog.TwoButtonDialogListener buttonListener = new TwoButtonDialog.TwoButtonDialogListener() {
					
					@Override
					public void onCancel() {
					}
					
					@Override
					public void onButton2Click() {
						// dismiss only, no action

					}
					
					@Override
					public void onButton1Click() {
						clearFilterList();
					}
				};
				TwoButtonDialog dialog = new TwoButtonDialog(getContext(), _modelController.getFilterClearButtonText(), _modelController.getFilterCancelButtonText(), buttonListener, true);
				dialog.show();
				
			}
		});
		_setButton = (Button)findViewById(R.id.list_filter_popup_set_button);
		_setButton.setText(modelController.getFilterSetButtonText());
		_setButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Applies only when there is at least one condition and the first is non-null;
				// otherwise the dialog stays open.
				if(_filterParamsArrayList.size()>0 && _filterParamsArrayList.get(0) != null)
				{
					// The array is sized to the list so toArray fills it in place and returns it.
					FilterParameters[] paramsArray = new FilterParameters[_filterParamsArrayList.size()];
					FilterParameters[] resultParams = _filterParamsArrayList.toArray(paramsArray);
					_modelController.applyFilter(resultParams);
					dismiss();
				}				
			}
		});	
		
		// Applied filters are loaded after the adapter and listeners are set up, and Set and Clear
		// are then enabled only if any were loaded.
		getExistingFilters();
		configureSetAndClearButtons();
	}

	private void addNewFilterCondition() {
		ListFilterPopupDialog dialog = new ListFilterPopupDialog(getContext(), _modelController);
		dialog.show();
		dialog.setFilterCondition(new FilterCondition() {

			@Override
			public void finish(FilterParameters params) {
				// A null result adds nothing, so the two lists keep the same length.
				if(params != null)
				{
					_filterParameters = params;
					// The parameters are appended before their text, so both lists gain an item at
					// the same index; the text is non-null because _filterParameters was just set.
					_filterParamsArrayList.add(params);
					updateListAdapter();
					_adapter.notifyDataSetChanged();
					configureSetAndClearButtons();
				}				
			}
			@Override
			public void delete(boolean delete) {
				// not applicable nothing to do in here;
			}
		});
	}

	private void updateListAdapter() {
		String filterCondition = getFilterCondition();
		if(filterCondition != null) {
			_listItems.add(filterCondition);
		}
	}

	private void clearFilterList() {
		_filterParameters = null;
		_filterParamsArrayList.clear();
		_listItems.clear();
		_adapter.notifyDataSetChanged();
		configureSetAndClearButtons();		
	}

	private void removeFilterCondition(int position) {
		// Removes only when the position is valid in both lists, keeping them aligned; button
		// states are refreshed either way.
		if(_filterParamsArrayList.size()>position && _listItems.size()>position)
		{
			_filterParamsArrayList.remove(position);
			_listItems.remove(position);
		}
		configureSetAndClearButtons();
	}

	/**
	 * Builds the text as filter name, two spaces, operator text, two spaces, then the operand. For
	 * the contains operator the operand is the search string in double quotes, for example name
	 * contains  "abc". Otherwise value1Index picks from the filter's unique display values, and a
	 * two-operand operator appends a space, the and-label, a space and the value at value2Index.
	 * Returns null when _filterParameters is null.
	 */
	private String getFilterCondition() {
		String values[];
		String showConditionText = null;
		if(_filterParameters != null) {
			values = _modelController.getDisplayStringsForUniqueFilterValues(_filterParameters.getFilterIndex());
			int filterIntIndex = _filterParameters.getFilterIndex();
			String filterName = _filterStrings[filterIntIndex];
			FilterOperatorType operator = _filterParameters.getOperatorType();
			String concatenatedText = filterName +"  " + _modelController.getDisplayStringForFilterOperator(operator) + "  ";
			if(operator==FilterOperatorType.FilterOperatorContains) {
				String searchText = "\"" + _filterParameters.getSearchString() + "\"";
				concatenatedText += searchText;
			} else {	
				concatenatedText += values[_filterParameters.getValue1Index()];			
				if(_filterParameters.getOperatorType().getAcceptsTwoOperands()) {
					concatenatedText += (" " + _andText + " " + values[_filterParameters.getValue2Index()]);
				}
			}
			showConditionText = concatenatedText;
			
		}
		return showConditionText;
	}
	
	/**
	 * Set and Clear are enabled together, exactly when at least one condition is in the list.
	 */
	private void configureSetAndClearButtons() {
		if(_filterParamsArrayList.size()>0) {
			_setButton.setEnabled(true);
			_clearButton.setEnabled(true);
		} else {
			_setButton.setEnabled(false);
			_clearButton.setEnabled(false);
		}
		
	}

	/**
	 * Rebuilds the lists from the filters the controller has applied; clearing first also disables
	 * the buttons. Each filter is made current so its row text can be built, and the field is
	 * reset afterwards.
	 */
	private void getExistingFilters() {
		// clear the current list display and list arrays
		clearFilterList();
		
		//obtain existing filters and populate list
		FilterParameters[] params = _modelController.getAppliedFilter();
		if(params != null && params.length>0) {		
			for(FilterParameters aParam:params) {
				_filterParameters = aParam;
				_filterParamsArrayList.add(aParam);
				updateListAdapter();
			}
			_adapter.notifyDataSetChanged();
			_filterParameters = null;
		}
		
	}
	
}
