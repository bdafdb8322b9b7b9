/*
 * Shows a list's choices in a spinner and reports a chosen row to the list model controller. When
 * the controller has a special value, the spinner gets one extra entry at position 0 for it, and
 * every model row moves down by one. updateListSelection, NoSelSpinnerParams and the selection
 * listener all apply this same offset. A selection is reported only while the adapter's in-touch
 * flag is set, as performClickActions does; the flag is cleared on use, and selection events that
 * arrive while it is clear are ignored. Each model change callback ends in updateListSelection.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.NoSelSpinnerAdapter;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSelectionWidgetModelController;

public class ListSelectionWidget extends ListWidget<ListSelectionWidgetModelController> {

	static final String	TAG = "ListSelectionWidget";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	private Spinner		_list;
	NoSelSpinnerAdapter	_adapter;
	
	/**
	 * Placeholder text from the controller, handed to the adapter through getNoSelectionString.
	 */
	String				_noSelection;

	public ListSelectionWidget(ListSelectionWidgetModelController modelController) {
		super(modelController);
	}

	@Override
	protected View createContentView() {
		LinearLayout linearLayout = (LinearLayout)inflateContentView(R.layout.list_selection_widget);
		_noSelection = _modelController.getPlaceholderText();

		_list = new Spinner(getContext());
		_list.setBackgroundResource(android.R.drawable.btn_default);
		_adapter = new NoSelSpinnerAdapter(getContext(), new NoSelSpinnerParams(), _list);
		_adapter.setMaxLines(3);
		final View.OnTouchListener adapterOnTouchListener = _adapter.generateOnTouchListener();
		// Gives the widget focus before the adapter's own touch handling runs.
		_list.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				forceAgentryFocus();
				return adapterOnTouchListener.onTouch(v, event);
			}
		});
		_list.setAdapter(_adapter);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		_list.setPadding((int)getContext().getResources().getDimension(R.dimen.list_sel_padding_left),(int)getContext().getResources().getDimension(R.dimen.list_sel_padding_top),
				(int)getContext().getResources().getDimension(R.dimen.list_sel_padding_right),(int)getContext().getResources().getDimension(R.dimen.list_sel_padding_bottom));
		_list.setLayoutParams(layoutParams);
		_list.setOnItemSelectedListener(new ListSelectionOnItemSelectedListener());
		_list.setPrompt(_modelController.getCaption());
		linearLayout.addView(_list);
		
		LOGGER.i(TAG, "ListSelectionWidget " + _modelController.getCaption() + " NO SELECTION=" + _noSelection
				+ ", " + _modelController.getDisplayText());
		return linearLayout;
	}

	public void updateListSelection() {
		// Example with a special value: model row 2 maps to spinner position 3, a special value
		// maps to 0, and a negative position is passed on unchanged.
		int selectedPosition = _modelController.getSelectedPosition();
		if (_modelController.hasSpecialValue()) {
			if (_modelController.isSpecialValue()) {
				selectedPosition = 0;
			} else if (selectedPosition >= 0) {
				selectedPosition += 1;
			}
		}
		_adapter.setSelection(_list, selectedPosition);
		_adapter.notifyDataSetChanged();
	}
	
	@Override
	public void performClickActions() {
		if (_enabled) {
			// Opens the spinner and sets the in-touch flag so the choice made there is sent to the
			// model.
			_list.performClick();
			_adapter.setInOnTouch(true);
		}
	}
	
	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		_list.setEnabled(isEnabled);
		if (!isEnabled) {
			// Only the disabled case restyles the shown item; enabling leaves its colour as it is.
			setDisabledForegroundColor((TextView)_list.getSelectedView(), _hasHyperlink);
		}
	}
	
	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		_list.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	public void update() {
		// Skips refreshing once the activity is ending.
		if (getScreenSetActivity().isActivityEnding()) return;
		super.update();
		updateListSelection();
	}
	
	@Override
	public void updateFieldStyle() {
		String fieldStyleJson = _modelController.getFieldStyleJSONString();
		if (_adapter != null) {
			_adapter.setStyle(fieldStyleJson);
			// Re-attaching the adapter makes the spinner pick up the new style, and the selection
			// is then restored from the model.
			_list.setAdapter(_adapter);
			updateListSelection();
		}
		
		// Adjust the style for the spinner.
		Styles styles = new Styles();
		
		// The default button background is used when parse returns true or no background colour is
		// set; only a set colour with parse returning false is applied to both the widget and the
		// spinner.
		if (styles.parse(fieldStyleJson) || !styles.isBgColorSet()) {
			_list.setBackgroundResource(android.R.drawable.btn_default);
			setOpaque(_detailScreen.backgroundImageObscuredByControls());
		} else {
			setBackgroundColor(styles.getBackgroundColorAsInt());			
			_list.setBackgroundColor(styles.getBackgroundColorAsInt());			
		}
	}
	
	@Override
	public void allItemsChanged() {
		if (getScreenSetActivity().isActivityEnding()) return;
		updateListSelection();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds and restyles only when a spinner touch was in progress at the configuration
		// change.
		if (_adapter.isInOnTouch()) {
			initialize();
			updateFieldStyle();
			updateLabelStyle();
		}
	}

	@Override
	public void itemAdded(int section, int row, int rowSelected, boolean resetAll) {
		updateListSelection();
	}

	@Override
	public void itemRemoved(int section, int row, int rowSelected, boolean resetAll) {
		updateListSelection();
	}

	@Override
	public void itemChanged(int section, int row, int rowSelected) {
		updateListSelection();
	}

	public class ListSelectionOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			// Negative ids are ignored, and the flag is cleared before the controller is called.
			if (_adapter.isInOnTouch() && id >= 0) {
				_adapter.clearInOnTouch();
				if (_modelController.hasSpecialValue()) {
					// The item id is taken as the spinner position: id 0 is the special value, and
					// id 3 becomes model row 2.
					if (id == 0) {
						_modelController.processInputSpecialValue();
					} else {
						_modelController.processInput((int)(id - 1));
					}
				} else {
					_modelController.processInput((int)id);
				}
				// Re-reads the controller's selection so the spinner shows it after the input.
				updateListSelection();
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			_adapter.clearInOnTouch();
		}
	}

	
	public class NoSelSpinnerParams implements NoSelSpinnerAdapter.NoSelSpinnerAdapterParams{
		/**
		 * Maps a spinner position to its label with the same one-entry offset as
		 * updateListSelection.
		 */
		public String getValue(int i) {
			if (_modelController.hasSpecialValue()) {
				if (i == 0) {
					return _modelController.getSpecialValueButtonLabel();
				} else {
					return _modelController.getDisplayStringForRowAndColumn((i-1), 0);
				}
			} else {
				return _modelController.getDisplayStringForRowAndColumn(i, 0);
			}
		}

		public int getCount() {
			// One more than the model's row count when the special-value entry is present, for
			// example 5 rows give 6 entries.
			int count = _modelController.getDisplayRowCount();
			if (_modelController.hasSpecialValue()) {
				count = count + 1;
			}
			return count;
		}

		public String getNoSelectionString() {
			return _noSelection;
		}

	}
}
