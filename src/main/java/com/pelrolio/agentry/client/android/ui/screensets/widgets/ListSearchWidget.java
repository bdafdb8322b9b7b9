/*
 * Shows a button that opens a full-screen, searchable, multi-column pick list backed by
 * ListSearchWidgetModelController, and commits the chosen row back to that controller. Each click
 * on the button builds a new dialog with a search field, a filter-type spinner, resizable column
 * headers and a ListView fed by the inner adapter. Typing or changing the filter type reapplies
 * the controller's filter and refreshes the rows. Column widths live in _columnWidth, are loaded
 * from or saved to the controller, and are shared by the header row, the row views and the pinch
 * and double-tap resize handlers. Selection is kept in _selectedPosition and _currentSelectedRow
 * and is resynchronised with the controller whenever its items change or update() runs.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.HScrollView;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSearchWidgetModelController;

import java.util.ArrayList;
import java.util.List;

public class ListSearchWidget extends ListWidget<ListSearchWidgetModelController> implements ResultCallback, GestureDetector.OnGestureListener{
	private EditText _searchField;
	/**
	 * Mirrors the index chosen in the filter-type spinner; the controller receives the same value.
	 */
	private int _filterType;
	private Button _selectedText;
	private LinearLayout _linear;
	/**
	 * Drives pinch resizing of the header column under the finger; a new one is created with each
	 * dialog.
	 */
	ScaleGestureDetector _scaleGestureDetector;
	/**
	 * The header TextView last touched, whose id is its column index; null when no header is being
	 * touched.
	 */
	TextView _touching;
	/**
	 * Index of the column being pinch-resized, or -1 when none is.
	 */
	int _columnResizing = -1;
	private ListSearchWidgetAdapter _adapter;
	/**
	 * Fallback column width in pixels, used when there is no saved width, no default width and no
	 * character-width share.
	 */
	static final int DEFAULT_COLUMN_WIDTH = 160;
	/**
	 * Current pixel width of each displayed column, filled by setUpColumnWidth and changed by
	 * resizing; the header and row views both read it.
	 */
	int[] _columnWidth;
	/**
	 * Row chosen in the pop-up, which Done passes to the controller; setSelectedRow can set it to
	 * -1.
	 */
	private int _selectedPosition;
	ListView _list;
	private String _searchText;
	private Button _searchButton;
	/**
	 * Holds the dialog and its root view; replaced each time the pop-up is opened.
	 */
	DialogHolder _dialog;
	private ImageButton _barcodeScan;
	//Holds the column header views of the pop-up list
	LinearLayout _columnHeaderLayout;
	//The following array holds the length of the text in pixels for each column header.
	//This is used to determine what width a column must have to contain the data without
	//being too narrow.  This is the minimum width for a column.
	int[] _headerTextLen;
	/**
	 * Row that generalView draws with the selected style, or -1 for none.
	 */
	int _currentSelectedRow = -1;
	GestureDetector _gestureDetector;
	HScrollView _scrollH;
	StyleInfo _columnLabelStyleInfo;
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	public ListSearchWidget(ListSearchWidgetModelController modelController) {
		super(modelController);
	}
    
	@Override
	protected View createContentView() {
		View contentView = inflateContentView(R.layout.pop_up_button_layout);
		_selectedText = (Button)contentView.findViewById(R.id.pop_up_button);
		_selectedText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ignores clicks while the widget is disabled or a pop-up is already showing, so a
				// second dialog is not stacked on the first.
				if (!_enabled || _dialog != null && _dialog.isShowing()) {
					return;
				}
				forceAgentryFocus();
				// The dialog is built before the filter and selection are applied because
				// createListSearchDialog is what creates the adapter; getAdapter() is null before
				// the first open.
				getListSearchDialog().show();
				// Reapplies the filter with the search text the dialog just loaded from the
				// initial value rule, then selects the controller's current row and redraws.
				_modelController.applyFilter(getSearchText());
				getAdapter().setSelectedRow(_modelController.getSelectedPosition(), true);
			}
		});
		getScreenSetActivity().registerWidgetListener(this);
		// Sized here with one slot per displayed column, because setupColumnHeaders writes the
		// header text widths into it when each dialog is built.
		_headerTextLen = new int[_modelController.getDisplayColumnCount()];	
		return contentView;
	}
	
	@Override
	public void performClickActions(){
		// Programmatic opening follows the same enabled rule as a user tap.
		if (_enabled) {
			_selectedText.performClick();
		}
	}
	
	public ListSearchWidgetAdapter getAdapter() {
		return _adapter;
	}

	public int getColumnWidth(int position) {
		return _columnWidth[position];
	}

	public int getFilterType() {
		return _filterType;
	}

	public ListView getListView() {
		return _list;
	}
	
	public LinearLayout getPopUpLayout() {
		return _linear;
	}

	public Button getSearchButton() {
		return _searchButton;
	}

	public EditText getSearchField() {
		return _searchField;
	}

	public String getSearchText() {
		return _searchText;
	}

	public int getSelectedPosition() {
		return _selectedPosition;
	}

	public Button getSelectedText() {
		return _selectedText;
	}

    
    @Override
	public void itemAdded(int startIndex, int count, int totalItemsCount, boolean allItemsChanged) {
		super.itemAdded(startIndex, count, totalItemsCount, allItemsChanged);
		if (getAdapter() != null) {
			// Selection is pushed to the list only when the ListView disagrees with the
			// controller; the rows are redrawn either way so the new items appear.
			if(_list.getSelectedItemPosition() != _modelController.getSelectedPosition()){
				getAdapter().setSelectedRow(_modelController.getSelectedPosition(), true);
			}
			getAdapter().notifyDataSetChanged();
		}
	}
	
	@Override
	public void itemChanged(int index, int count, int totalItemsCount) {
		super.itemChanged(index, count, totalItemsCount);
	}
	
	@Override
	public void itemRemoved(int startIndex, int count, int totalItemsCount, boolean allItemsChanged) {
		super.itemRemoved(startIndex, count, totalItemsCount, allItemsChanged);
		if (getAdapter() != null) {
			if(_list.getSelectedItemPosition() != _modelController.getSelectedPosition()){
				// Passes false to skip an extra refresh, since notifyDataSetChanged runs right
				// after.
				getAdapter().setSelectedRow(_modelController.getSelectedPosition(), false);
			}
			getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void allItemsChanged() {
		// Skips all list work once the activity is finishing.
		if(getScreenSetActivity().isActivityEnding()){
			return;
		}
		super.allItemsChanged();
		if (getAdapter() != null) {
			if(_list.getSelectedItemPosition() != _modelController.getSelectedPosition()){
				getAdapter().setSelectedRow(_modelController.getSelectedPosition(), true);
			}
			getAdapter().notifyDataSetChanged();
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_selectedText.setEnabled(enabled);
	}

	private class ListSearchWidgetAdapter extends BaseAdapter {

    	/**
    	 * For each row and column, the pixel width the cell text needs, as measured by
    	 * generalView; double-tap autosizing reads the largest visible entry.
    	 */
    	int[][] _cellWidths;
		
		public ListSearchWidgetAdapter() {
			// Sized to the row count at construction; generalView grows it when the row count
			// rises.
			_cellWidths = new int[getCount()][_modelController.getDisplayColumnCount()];
		}

		/**
		 * Displays a row of data from the data model
		 * @param position The index into the data model for the current row
		 * @param v The row view
		 * @param holder The ViewHolder that we keep our per-row view references in                                     
		 *                  
		 */
		private void generalView(int position, View v, ViewHolder holder) {
			// Position 1 gives (1+1)%2 == 0, so the second, fourth and later even-numbered rows
			// get the alternate style.
			boolean isSelected = position == _currentSelectedRow;
			boolean isAlternate = (position+1)%2 == 0;
			
			String rowStyleJSON = null;
			if (_highlightRowStyleAvailable) {
				rowStyleJSON = _modelController.getRowHighlightStyleJSONString(position);
			}
			for (int col = 0; col < _modelController.getDisplayColumnCount(); col++) {
				int textLineWidth = 0;
				String data = _modelController.getDisplayStringForRowAndColumn(position, col);
				
				if (data != null && !data.isEmpty())
				{
					TextView txt = holder.getListTextView(col);
					// The needed width is the text width plus the item's left and right padding;
					// for example, 90 px of text with 8 px of padding on each side gives 106, and
					// an empty cell starts at 0.
					textLineWidth = (int)txt.getPaint().measureText(data) + 
							(int)getResources().getDimension(R.dimen.list_view_padding_item_right) + 
							(int)getResources().getDimension(R.dimen.list_view_padding_item_left);
				}
				
				// A column never needs less than its header label, so an empty cell takes the
				// header width.
				textLineWidth = Math.max(textLineWidth, _headerTextLen[col]);
				
				// When the row count has grown past the array, the rows are copied into a larger
				// array so existing measurements keep their positions and the new row index fits.
				if (_cellWidths == null || _cellWidths.length < getCount())
				{
					int [][] t = new int [getCount()][_modelController.getDisplayColumnCount()];
			    	System.arraycopy(_cellWidths, 0, t, 0, _cellWidths.length);
			    	_cellWidths = new int [getCount()][_modelController.getDisplayColumnCount()];
			    	System.arraycopy(t, 0, _cellWidths, 0, _cellWidths.length);
				}
				
				_cellWidths[position][col] = textLineWidth;
				TextView listTextView = holder.getListTextView(col);
				listTextView.setText(data);
				//If we have a lot of columns specified, some may be off the screen.  We need to set the
				//last column to fill the screen because it may not have the correct length and this will
				//effect highlighting of the selected row
				if (col < _modelController.getDisplayColumnCount() -1)
				{
					listTextView.setWidth(getColumnWidth(col));					
				} else {
					int width = getColumnWidth(col);
					View headerView = _columnHeaderLayout.findViewById(col);
					int headerWidth = headerView != null ? headerView.getWidth() : 0;
					// If the header cell has been laid out wider than the stored width, the row's
					// last cell fills the row so its background spans as far as the header;
					// otherwise it uses the stored width.
					if(headerWidth > width){
						listTextView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
					}else{
						listTextView.setWidth(width);
					}	
				}
				// Applies selected, alternate and highlight styling to each cell, because getView
				// sets only the row background.
				setRowStyle(listTextView, isSelected, isAlternate, rowStyleJSON);
			
			}
		}
		
		@Override
		public int getCount() {
			// Read from the controller on every call, so a notifyDataSetChanged picks up whatever
			// rows it reports after applyFilter.
			return _modelController.getDisplayRowCount();
		}

		@Override
		public Object getItem(int position) {
			// Items are identified by position alone; row data is always fetched from the
			// controller by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Gets a row view for the list. The row is a LinearLayout holding one
		 * TextView per column. The view is then populated with the data for the row at the
		 * given position. Doing this by using the view holder model improves
		 * performance and fluidity in the scrolling of the list.
		 * 
		 * @param position Row position into the list
		 * @param convertView Recycled view which is reused for each row
		 * @param parent Parent view of the row
		 * @return Returns the reference to the view that contains a row's data
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
		    
			// New row views get one padded, single-line, end-ellipsized TextView per column at the
			// current column width; recycled views reuse the holder stored in their tag.
			if(convertView == null) 
			{
				viewHolder = new ViewHolder();
				LinearLayout layout = new LinearLayout(getContext());
				layout.setGravity(Gravity.CENTER_VERTICAL);
				viewHolder.setListTextView(new TextView[_modelController.getDisplayColumnCount()]);
				for (int i = 0; i < _modelController.getDisplayColumnCount(); i++)
				{
					TextView column = new TextView(getContext());
					column.setGravity(Gravity.CENTER_VERTICAL);
					int paddingLeft = (int) getResources().getDimension(R.dimen.list_view_padding_item_left);
					int paddingRight = (int) getResources().getDimension(R.dimen.list_view_padding_item_right);
					int paddingTopBottom = (int) getResources().getDimension(R.dimen.list_view_padding_top_bottom);
					column.setPadding(paddingLeft, paddingTopBottom, paddingRight, paddingTopBottom);
					column.setSingleLine();
					column.setWidth(getColumnWidth(i));
					column.setEllipsize(TextUtils.TruncateAt.END);
					layout.addView(column);
					viewHolder.setListTextViewPosition(column, i);
				}
				layout.setTag(viewHolder);
				convertView = layout;
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The row background follows _selectedPosition, while the per-cell styling in
			// generalView follows _currentSelectedRow.
			if(position == getSelectedPosition())
			{
				convertView.setBackgroundResource(R.drawable.list_item_selected);
			}
			else
			{
				convertView.setBackgroundResource(R.drawable.list_item_default);
			}
			generalView(position, convertView, viewHolder);

			return convertView;
		}
		
		/**
		 * Makes selectedPosition the selected row everywhere: the highlighted row, the ListView
		 * selection and _selectedPosition, where -1 clears the ListView selection. With invalidate
		 * false, the caller must refresh the rows itself.
		 */
		protected void setSelectedRow(int selectedPosition, boolean invalidate) {
			_currentSelectedRow = selectedPosition;
			// Clears the inherited record of styled selected text views so the next draw rebuilds
			// it for the new row.
			_selectedRowTextViews.clear();
			if(getListView().getSelectedItemPosition() != selectedPosition){
				if(selectedPosition != -1){
					getListView().setSelection(selectedPosition);
				}else{
					getListView().setSelected(false);
				}
			}
			if(getSelectedPosition() != selectedPosition){
				setSelectedPosition(selectedPosition);
			}
			
			if (invalidate) {
				notifyDataSetChanged();
			}
		}
		
		/**
		 * Returns the widest measured cell in the column among the rows on screen, which double
		 * tap uses to autosize that column.
		 */
		int getLongestDataSize (int column)
		{
			int maxLength = -1;
			
			// The range runs from the first visible position through the last visible position.
			// The result is -1 when that range is empty.
			for(int i = _list.getFirstVisiblePosition(); i <= _list.getLastVisiblePosition(); i++)
			{
				if (maxLength < _cellWidths[i][column]) maxLength = _cellWidths[i][column];
			}
			
			return maxLength;
		}
	}
	
	/**
	 * Keeps one TextView per column for a row view so getView can refill recycled rows without
	 * searching the view tree.
	 */
	public class ViewHolder 
	{
		private TextView[] _text;
		
		public TextView getListTextView(int index) { return _text[index]; }
		public void setListTextView(TextView[] text) 
		{ 
			// Stores a copy of the array, so setListTextViewPosition fills the holder's own copy
			// rather than the caller's.
			_text = (text != null) ? text.clone() : null; 
		}
		
		public void setListTextViewPosition(TextView text, int index) { _text[index] = text; }
	}
	
	public void setFilterType(int type) {
		_filterType = type;
	}
	
	public void setSearchText(String text) {
		_searchText = text;
	}

	public void setSelectedPosition(int position) {
		_selectedPosition = position;
	}
	
    /**
     * Picks each column's width in this order: a width saved in the controller, else the
     * controller's default width, else a share of the widget's measured width in proportion to the
     * column's field width in characters, else DEFAULT_COLUMN_WIDTH.
     */
    public void setUpColumnWidth(){
    	int totalChars = 0;
    	
    	_columnWidth = new int[_modelController.getDisplayColumnCount()];
    	
    	for (int column = 0; column < _modelController.getDisplayColumnCount(); column++){
    		// Sum of the field widths in characters across all columns, the denominator for the
    		// proportional share.
    		totalChars += _modelController.getFieldWidthInCharsForColumn(column);
    	}
    	
    	for(int i = 0; i < _modelController.getDisplayColumnCount(); i++){
    		_columnWidth[i] = _modelController.loadColumnWidth(i);
    		if(_columnWidth[i] == 0){
    			_columnWidth[i] = _modelController.getDefaultWidthForColumn(i);
    		}else{
    			// A saved width wins outright and skips the fallbacks.
    			continue;
    		}
    		
    		if (_columnWidth[i] == 0)
    		{
    			// With no character widths at all, or a column of zero characters, no share can be
    			// computed and the fixed default is used.
    			if (totalChars == 0 || _modelController.getFieldWidthInCharsForColumn(i) == 0)
    			{
    				_columnWidth[i] = DEFAULT_COLUMN_WIDTH;
    			} else 	{
    				// The integer division happens first: a measured width of 800 with 30 total
    				// characters gives 800/30 = 26, so a 10-character column gets 260 px.
    				_columnWidth[i] = (getMeasuredWidth() / totalChars ) * _modelController.getFieldWidthInCharsForColumn(i);
    			}
    		}
    	}
    }
	
    
	@Override
	public void update() {
		// Does nothing while the activity is ending.
		if(getScreenSetActivity().isActivityEnding()){
			return;
		}
		super.update();
		// Copies the controller's selection first so getView's background choice matches it, then
		// moves the ListView only if it disagrees.
		this.setSelectedPosition(_modelController.getSelectedPosition());
		if(getAdapter() != null && getListView().getSelectedItemPosition() != _modelController.getSelectedPosition()){
			LOGGER.i("selected position", " not the same");
			getAdapter().setSelectedRow(_modelController.getSelectedPosition(), true);
		}

	}

	
	@Override
	protected TextView[] getContentTextViews() {
		// The pop-up button is the only text view the base class styles for this widget.
		return new TextView[]{getSelectedText()};
	}
	
	public DialogHolder getDialog() {
		return _dialog;
	}

	/**
	 * Builds a fresh dialog and wires every control in it. The order matters: header setup needs
	 * the gesture detectors, and the adapter needs the column widths that header setup computes.
	 */
	DialogHolder createListSearchDialog() {
		DialogHolder dialog = new DialogHolder();
		final int currentValue;

		Dialog dlg = new Dialog(getContext(), R.style.PopUpWindowDialog);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		String instructions = _modelController.getLabel();
		View topView = null;
		
		dialog._dlg = dlg;
		topView = LayoutInflater.from(getContext()).inflate(R.layout.list_search_pop_up, null);		
		_scrollH = (HScrollView) topView.findViewById(R.id.search_scroll_horizontal);

		dialog._top = topView;
		
		// Cleared so setupColumnHeaders looks up the header layout in this new view tree instead
		// of reusing the previous dialog's.
		_columnHeaderLayout = null;
		if (instructions != null)
		{
			TextView instr = (TextView) topView.findViewById(R.id.list_search_popup_title);
			instr.setText(instructions);
		}else
		{
			TextView instr = (TextView) topView.findViewById(R.id.list_search_popup_title);
			instr.setVisibility(View.GONE);
		}
		
		_searchField = (EditText) topView.findViewById(R.id.list_search_search_field);
		// The search field starts from the controller's initial value rule, which replaces any
		// text stored from a previous open.
		this.setSearchText(_modelController.evaluateInitialValueRule());
		_searchField.setText(getSearchText());
		_searchField.setSelection(getSearchText() != null ? getSearchText().length() : 0);
		WidgetHelpers.applyOurTheme(getContext(), _searchField);
		_searchField.setHint(_modelController.getSearchFieldHintText());
		if(_searchText != null){
			_searchField.setText(_searchText);
			_searchField.setSelection(_searchText.length());
		}
		_searchField.requestFocus();
		// The watcher is attached after the initial text is set, so filling the field does not
		// start a filter pass.
		_searchField.addTextChangedListener(new ListSearchWatcher());

		// The scan button is wired only when the controller allows alternate input and a scanner
		// is available.
		boolean barcodeScanSupport = _modelController.getSearchDialogSupportsAlternateInput() && AgentryAndroidClient.getInstance().isBarcodeScannerAvailable();
		if (barcodeScanSupport) {
			_barcodeScan = (ImageButton) topView.findViewById(R.id.list_search_barcode_scan);
			this.barcodeScanSetupButton(_barcodeScan, this);
		}
		
		final Button done = (Button) topView.findViewById(R.id.list_search_done);
		String buttonText = _modelController.doneButtonText();
		if (buttonText != null)
		{
			done.setText(buttonText);
		}
		currentValue = _modelController.getSelectedPosition();
		
		// Done starts disabled when the controller has no selection (-1) and becomes enabled once
		// a row is tapped.
		done.setEnabled(currentValue != -1);
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Commits the chosen row to the controller and stores the field's text in
				// _searchText before closing.
				_modelController.processInput(getSelectedPosition());
				setSearchText(getSearchField().getText().toString());
				getDialog()._dlg.dismiss();
			}
		});
		
		// The special-value button stays hidden unless the controller offers one; pressing it
		// sends the special value instead of a row.
		if (_modelController.hasSpecialValue()) {
			Button special = (Button)topView.findViewById(R.id.list_search_special);
			special.setVisibility(View.VISIBLE);
			special.setText(_modelController.getSpecialValueButtonLabel());
			special.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_modelController.processInputSpecialValue();
					getDialog()._dlg.dismiss();
				}
			});
		}
	
		
		Button cancel = (Button) topView.findViewById(R.id.list_search_cancel);
		CharSequence btext = _modelController.cancelButtonText();
		if(btext != null && btext.length() > 0)
		{
			cancel.setText(btext);
		}
		
		// Cancel only closes the dialog. The controller receives no input, and the search text
		// stored by the watcher stays as typed.
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog()._dlg.dismiss();
			}
		});
		
		final List<CharSequence> options = new ArrayList<CharSequence>();
		
		// One spinner entry per controller filter type, so a spinner position is used directly as
		// the filter type index.
		for(int i = 0;i<_modelController.getNumberOfFilterTypes(); i++){
			options.add(_modelController.getDisplayNameForFilterType(i));
		}
		final Spinner spinner = (Spinner) topView.findViewById(R.id.list_search_filter_type_spinner);
        spinner.setBackgroundResource(android.R.drawable.btn_default);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), R.layout.list_search_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(_modelController.getFilterType());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A new filter type is stored here and in the controller, then the filter is rerun
                // on the current search text and the rows are refreshed.
                setFilterType(position);
                _modelController.setFilterType(position);
    			_modelController.applyFilter(getSearchField().getText().toString());
    			getAdapter().notifyDataSetChanged();
            }	
			public void onNothingSelected(AdapterView<?> adapterView) {}
        });

		// Created before setupColumnHeaders, whose header touch listener feeds events to both
		// detectors.
		_scaleGestureDetector = new ScaleGestureDetector(getContext(), new ResizeGestureListener());
		_gestureDetector = new GestureDetector(getContext(), this);
		_gestureDetector.setOnDoubleTapListener(new MyDoubleTapListener());
		setupColumnHeaders(topView, true);
		
		_adapter = new ListSearchWidgetAdapter();
		_list = (ListView) topView.findViewById(R.id.list_search_widget_listview);
		_list.setAdapter(getAdapter());
		_list.setSelector( R.drawable.list_item_selected); 
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
				// A tap makes the row the selection, enables Done and moves focus to the list so
				// the keyboard is dismissed.
				setSelectedPosition(position);
				getAdapter().setSelectedRow(position, true);
				done.setEnabled(true);
				_list.requestFocus();
				setFocusAndDismissKeyboard();
			}
			});
		
		_list.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {				
				// When the list loses focus while a row is selected, the selected row's styling is
				// refreshed.
				if (!hasFocus) {
					if (_currentSelectedRow >= 0) {
						setRowStyleOnlistFocusChange();
					}
				}
			}
		});

		dlg.setContentView(topView);
		return dialog;
	}
	
	/**
	 * Lays out the header row from _columnWidth. With setup true, it creates a header TextView per
	 * column, measures its label into _headerTextLen and attaches touch handling. With setup
	 * false, it only resizes the existing header children after a width change.
	 */
	void setupColumnHeaders(View topView, boolean setup) {
		setUpColumnWidth();

		TextView columnTextView = null;
		int headerBackgroundColor = getContext().getResources().getColor(R.color.medium_agentry_grey);
		String label = null;
		int headerSpace = (int)getContext().getResources().getDimension(R.dimen.list_search_header_spacer);
		int width;
		LinearLayout.LayoutParams params = null;
		
		for (int column = 0; column < _modelController.getDisplayColumnCount(); column++) {
			width = getColumnWidth(column);
			
			if (setup) {
				_columnHeaderLayout = ((LinearLayout) topView.findViewById(R.id.list_search_list_header));
				_columnHeaderLayout.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// Touch routing on the header row: with no touched column, or when the
						// scale detector does not handle the event, resizing stops. During a
						// pinch, the touched column becomes the one resized. When a pinch has
						// ended, the new width is saved. Otherwise the event goes to the tap
						// detector so double taps are seen.
						if (_touching == null || !_scaleGestureDetector.onTouchEvent(event)) {
							_columnResizing = -1;
						}
						else if (_scaleGestureDetector.isInProgress()) {
							_columnResizing = _touching.getId();
						}
						else if (_columnResizing >= 0) {
							setColumnWidth(_columnResizing);
							_columnResizing = -1;
							_touching = null;
						} else {
							_gestureDetector.onTouchEvent(event);
						}
						
						// Lifting the finger always forgets the touched header.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							_touching = null;
						}
						return true;
					}

				});

				columnTextView = new TextView(getContext());
				label = _modelController.getDisplayLabelForColumn(column);
				columnTextView.setText(label);
				columnTextView.setEllipsize(TextUtils.TruncateAt.END);
				columnTextView.setBackgroundColor(headerBackgroundColor);
				// The view id is the column index, which findViewById and the resize handlers use
				// to map a header back to its column.
				columnTextView.setId(column);
				columnTextView.setPadding(headerSpace, 0, 0, 0);
				columnTextView.setSingleLine();
				int paddingLeft = (int) getResources().getDimension(R.dimen.list_view_padding_item_left);
				int paddingRight = (int) getResources().getDimension(R.dimen.list_view_padding_column_header_right);
				int paddingTopBottom = (int) getResources().getDimension(R.dimen.list_view_padding_column_header_top_bottom);
				columnTextView.setPadding(paddingLeft, paddingTopBottom, paddingRight, paddingTopBottom);
				// The header's minimum width is the label text width plus both paddings and the
				// spacer; this method and generalView keep columns at least this wide.
				_headerTextLen[column] = (int)columnTextView.getPaint().measureText(label) +
						paddingLeft + paddingRight + headerSpace;
				
				if(_columnLabelStyleInfo == null){
					_columnLabelStyleInfo = new StyleInfo();
				}
				_columnLabelStyleInfo.apply(columnTextView, _modelController.getColumnLabelStyleJSONString());
				
				columnTextView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// Records which header is under the finger and returns false so the event
						// is not consumed here.
						_touching = (TextView) v;
						return false;
					}
				});
			} else {
				columnTextView = (TextView) _columnHeaderLayout.getChildAt(column);
			}
			
			// The last header fills the rest of the row instead of using a fixed width, and it is
			// never clamped or resized here.
			if (column == _modelController.getDisplayColumnCount() - 1) {
				if (setup) {
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
			} else {
				//The scale gesture detector resizes the column to only a certain number of pixels so it is
				//possible that a text value may get truncated.  This checks for a truncated value and if
				//so resets the size of the column.
				width = Math.max(width, _headerTextLen[column]);
				_columnWidth[column] = width;
				// The spacer becomes the right margin, so a 130 px column with a 10 px spacer gets
				// a 120 px view plus a 10 px margin, 130 in total.
				width -= headerSpace;
				
				if (setup) {
					params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.rightMargin = headerSpace;
				} else {
					columnTextView.getLayoutParams().width = width;
				}
			}
			if (setup) {
				_columnHeaderLayout.addView(columnTextView, params);
			}
		}
		
		_scrollH.setOnLayoutListener(new Runnable() {
			@Override
			public void run() {
				// Once laid out, the horizontal scroll view is given the header height as its
				// vertical threshold.
				_scrollH.setYThreshold(_columnHeaderLayout.getMeasuredHeight());
			}
		});
	}
	
	/**
	 * Saves a resized column's width in the controller, redraws the rows at the new width and
	 * resizes the headers in place.
	 */
	void setColumnWidth(int column) {
		_modelController.saveColumnWidth(column, _columnWidth[column]);
		_adapter.notifyDataSetChanged();
		setupColumnHeaders(getDialog()._top, false);
	}
	
	/**
	 * Each call replaces _dialog with a newly built dialog sized to fill the screen.
	 */
	Dialog getListSearchDialog() {
		
		_dialog = createListSearchDialog();
		_dialog._top.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		_dialog._dlg.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		return _dialog._dlg;
	}
	
	class DialogHolder 
	{
		Dialog _dlg;
		View _top;
		
		boolean isShowing()
		{
			// False when no dialog has been built.
			return (_dlg != null) && _dlg.isShowing();
		}
	}
	
	public class ListSearchWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
		}
		@Override
		public void beforeTextChanged(CharSequence text, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			// Every keystroke stores the text, reapplies the controller's filter to the field's
			// full contents and refreshes the list.
			setSearchText(text.toString());					
			_modelController.applyFilter(getSearchField().getText().toString());
			getAdapter().notifyDataSetChanged();
		}
	}

	class ResizeGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Ignores scaling when no column is being resized, and for the last column, whose
			// width fills the remaining header space.
			if (_columnResizing < 0 || _columnResizing >= (_columnWidth.length  - 1))
			{
				return false;
			}
			float scale = detector.getScaleFactor();
			float min = 60;
			// The new width is the old width times the pinch factor, at least 60 px: 200 px
			// pinched by 0.5 gives 100, and by 0.2 gives 60 rather than 40. The width is saved
			// only when the pinch ends in the header touch listener.
			_columnWidth[_columnResizing] = (int) Math.max( min, _columnWidth[_columnResizing] * scale);

			View header = _columnHeaderLayout.findViewById(_columnResizing);
			if(header != null){
				header.getLayoutParams().width = _columnWidth[_columnResizing];
				_columnHeaderLayout.requestLayout();
			}
			return true;
		}
	}

	private class MyDoubleTapListener implements GestureDetector.OnDoubleTapListener{

		public MyDoubleTapListener() {
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap autosizes the touched column to its widest visible cell and saves it.
			_columnResizing = _touching.getId();
			_columnWidth[_columnResizing] = getAdapter().getLongestDataSize(_columnResizing);
			setColumnWidth(_columnResizing);
			_columnResizing = -1;
			_touching = null;
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A scanned value replaces the stored search text; onResume copies it into the search
		// field.
		String scannedText = barcodeParseActivityResult(requestCode, resultCode, data);
		if (scannedText != null) {
			_searchText = scannedText;
		}
	}

	@Override
	public void onResume() {
		if (_searchText != null)
		{
			// Setting the field text fires the watcher, so the list is refiltered with the
			// restored or scanned value.
			_searchField.setText(_searchText);
			_searchField.setSelection(_searchText.length());
		}		
	}
	
	/**
	 * These gesture callbacks do nothing and return false; only the double-tap listener acts on
	 * header taps.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
