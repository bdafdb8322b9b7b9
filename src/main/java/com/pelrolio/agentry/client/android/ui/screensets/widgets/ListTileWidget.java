package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageDrawable;
import com.pelrolio.agentry.client.android.ui.screensets.ListTileDetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.ListTileDetailScreen.TileType;
import com.pelrolio.agentry.client.android.ui.screensets.ListTransactionTileDetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ButtonImage;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ListViewAcceleratorTool;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ListViewOfConstantHeightRows;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.TaskManager;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListControlSectionPosition;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListTileWidgetModelController;

import java.util.ArrayList;

/**
 * _modelController, _detailScreen, _enabled, the filter and sort buttons and the row style fields
 * used below are inherited from ListWidget and its ancestors, since no class here declares them.
 */
public class ListTileWidget extends ListWidget<ListTileWidgetModelController> implements ResultCallback
{
	final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	/*
	 * Instance counter used for debug tags
	 */
	static private int _idCounter = 0;

	/*
	 * Contained widgets
	 */
	ListViewAcceleratorTool _list;
	/**
	 * Holds the typed search text; searchApply and the adapter's getCount read it directly, and
	 * they need it assigned in createContentView.
	 */
	EditText _searchField;
	/**
	 * A CheckBox used as a toggle for the search line; it is created only by createSearchButton,
	 * which runs only when search is supported, so every use checks it for null.
	 */
	CheckBox _searchButton;
	/**
	 * Shows the adapter's current row count, which is the number of search hits while a search is
	 * active.
	 */
	TextView _searchCountField;
	/**
	 * Hidden or shown by the search toggle, by allItemsChanged and by the scan-filter clear
	 * button; it and _scanLine are never both visible.
	 */
	LinearLayout _searchLine;
	/**
	 * Shown by allItemsChanged whenever the controller reports the list as scan filtered, and
	 * hidden again by the clear button.
	 */
	LinearLayout _scanLine; // scan filter Linear layout
	ImageButton _clearBarcodeScan;
	TextView _scannerFilterText;
	
	/**
	 * Null unless the controller allows a scan button and the device reports a barcode scanner, so
	 * setEnabled and updateToolBarEnable check it for null.
	 */
	ImageButton _barcodeScan;
	/* 
	 * Supporting State 
	 */

	final String _tag2 = "ListTileWidget";
	/**
	 * Computed once in the constructor; it includes a caption and the instance number only when
	 * logging is on at that moment.
	 */
	final String _tag;
	MyCustomAdapter _adapter;
	/**
	 * Created lazily by the first setListHeaderText call and reused for later header updates.
	 */
	private StyleInfo _headerStyleInfo;
	private LinearLayout _listHeader;
	/**
	 * Looked up only when the controller uses a header pane, so it stays null otherwise and
	 * setListHeaderText then does nothing.
	 */
	private TextView _listHeaderText;
	private int _id = _idCounter++;

	/**
	 * Null unless add is supported; it is disabled while an inline add tile is open and re-enabled
	 * when the tile closes.
	 */
	ImageView _addButton;
	/**
	 * Taken from the application object in createContentView and used by TileHolder to delay
	 * scrolling the selected row into view.
	 */
	TaskManager _taskManager;

	// Model state
	String _searchString;
	/**
	 * A one-shot flag: setSelectedRow sets it and the next createTile call for the selected row
	 * clears it and schedules the scroll.
	 */
	boolean _ensureSelectedItemVisible;
	/**
	 * The list index of the highlighted row, or -1 for none; getTileType compares each row against
	 * it to choose the Selected, Selected_With_Search or Edit tile.
	 */
	int _selectedPosition = -1;
	/**
	 * Saved before an inline add or a search replaces the selection, and restored when the add
	 * tile closes or the search is cleared.
	 */
	private int _prevSelectedPosition = -1;
	/**
	 * Recomputed by checkIfSectionsAvailable on every adapter notification, so section titles are
	 * off while a search is active.
	 */
	boolean _showSectionTitles;
	boolean _inEditmode = false;
	boolean _inAddmode = false;
	boolean _visible;
	/**
	 * Kept up to date by the list's touch listener; a pending ensure-visible task reschedules
	 * itself while it is true instead of scrolling under the user's finger.
	 */
	boolean _isTouching;
	/**
	 * Set only for the duration of the synchronous executeSingleClickAction call; taps and long
	 * presses that arrive meanwhile are ignored.
	 */
	boolean _singleClickActionExecuting;
	/**
	 * These five flags are read from the controller once in the constructor, so later changes to
	 * the controller's actions are not seen by this widget.
	 */
	final boolean _singleClickActionSet;
	final boolean _hasAddAction;
	final boolean _hasInlineAddTile;
	final boolean _hasEditAction;
	final boolean _hasInlineEditTile;
	/**
	 * Filled by onActivityResult and consumed, then reset to null, by the task posted in onResume.
	 */
	String _barcodeScanString;
	final boolean _searchSupported;
	/**
	 * The inline add tile, which is shown as a list footer while _inAddmode is true.
	 */
	ListTransactionTileDetailScreen _addTile;
	/**
	 * The single inline edit tile shared by all TileHolders; refreshEditTile and the tap handler
	 * set it back to null when edit mode ends.
	 */
	ListTransactionTileDetailScreen _editTile = null;

	/*
	 * Constructors
	 */
	public ListTileWidget(ListTileWidgetModelController modelController)
	{
		super(modelController);
		// The constructor runs after super, because the flags and the tag read _modelController,
		// which the base class sets.
		this._singleClickActionSet = this._modelController.hasSingleClickAction();
		this._hasAddAction = this._modelController.hasAddAction();
		this._hasInlineAddTile = this._modelController.hasInlineAddTile();
		this._hasEditAction = this._modelController.hasEditAction();
		this._hasInlineEditTile = this._modelController.hasInlineEditTile();
		this._searchSupported = this._modelController.searchSupported();
		this._editTile = null;
		// _id has already been assigned by its field initializer at this point, so the tag can
		// include it.
		this._tag = this.debugGetTag();
	}

	/**
	 * Builds a debug dump by recursing through view groups, prefixing each TextView's text with
	 * the path of child indexes; for example, a group holding TextViews "A" and "B" yields
	 * "0:A\n1:B\n". Views that are neither groups nor TextViews add nothing, and when logging is
	 * off the result is empty, so getView's log line does no tree walk.
	 */
	static String debugGetViewString(String indent, View view)
	{
		if (LOGGER.logs())
		{
			StringBuffer stringBuffer = new StringBuffer();
			if (view instanceof ViewGroup)
			{
				ViewGroup viewGroup = (ViewGroup) view;
				for (int i = 0; i < viewGroup.getChildCount(); i++)
				{
					View childView = viewGroup.getChildAt(i);
					String childViewString = debugGetViewString(indent + Integer.toString(i) + ":", childView);
					if (childViewString.length() > 0)
					{
						stringBuffer.append(childViewString);
						stringBuffer.append("\n");
					}
				}
			}
			else if (view instanceof TextView)
			{
				TextView textView = (TextView) view;
				stringBuffer.append(indent);
				stringBuffer.append(textView.getText().toString());
			}
			return stringBuffer.toString();
		}
		else
			return "";
	}

	static String debugGetViewString(View view)
	{
		return debugGetViewString("", view);
	}

	/**
	 * Add is offered when either a separate add action or an inline add tile is configured;
	 * createToolbar uses this to decide whether to create the add button.
	 */
	protected boolean addSupported()
	{
		return this._hasAddAction || this._hasInlineAddTile;
	}

	@Override
	public void allItemsChanged()
	{
		LOGGER.i(this._tag, "ListTileWidget.allItemsChanged()");
		// The activity may be finishing while the controller still sends notifications, and the
		// views may no longer be usable then.
		if (this.getScreenSetActivity().isActivityEnding())
			return; // We are restarting
		// A scan filter takes priority over search: the search toggle is disabled and the scan
		// line shows the filter string instead of the search line.
		if (this._modelController.isListScanFiltered())
		{
			if (this._searchButton != null)
				this._searchButton.setEnabled(false); // Don't allow searching
			this._searchLine.setVisibility(View.GONE);
			this._scanLine.setVisibility(View.VISIBLE);
			this._scannerFilterText.setText(this._modelController.getScanFilterString());
		}
		else if (this._searchSupported)
		{
			if (this._searchButton != null)
				this._searchButton.setEnabled(true);
			this._scanLine.setVisibility(View.GONE);
			this._searchLine.setVisibility(View.GONE);
		}
		super.allItemsChanged();
		// Clear tile positions
		this.clearPositions();
		// The base-class filter and sort buttons may be null if setup did not create them, so they
		// are looked up again in the content view.
		if ((this._addFilterButton == null) || (this._removeFilterButton == null))// we dont have filter buttons! make them
		{
			ImageButton addFilterButton = (ImageButton) this.getContentView().findViewById(R.id.list_tile_add_filter_button);
			ImageButton removeFilterButton = (ImageButton) this.getContentView().findViewById(R.id.list_tile_remove_filter_button);
			this.setUpFilterButtons(addFilterButton, removeFilterButton);
		}
		if (this._sortListButton == null)
		{
			ImageButton sortListButton = (ImageButton) this.getContentView().findViewById(R.id.list_tile_sort_button);
			this.setUpListSortButtons(sortListButton);
		} // needed if container did not change but items changed
		else
		{
			this.updateFilterButtonVisibility();
		}
		// The adapter's override also drops its cached section labels and rechecks whether
		// sections are shown.
		this._adapter.notifyDataSetChanged();
	}

	@Override
	public void itemsSortChanged(int sortColumn, boolean isAscending)
	{
		// Only the row order changed, so rebuilding the visible rows through the adapter is
		// enough.
		this._adapter.notifyDataSetChanged();
	}

	/**
	 * Leaves inline edit mode without going through the tile's save or cancel buttons; setting the
	 * adapter again makes the list rebuild every row, so the edit row is drawn as a normal
	 * selected tile and the list jumps back to _selectedPosition.
	 */
	public void cancelInlineEditTile()
	{
		this._inEditmode = false;
		this._editTile = null;
		this._list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		this._list.setAdapter(this._adapter);
		this._list.setSelection(this._selectedPosition);
		if (this._addButton != null)
			this._addButton.setEnabled(true);
	}

	void checkIfSectionsAvailable()
	{
		// Section titles are hidden during a search because search rows are mapped to records
		// through absPositionForSearchRecord, not to section rows.
		this._showSectionTitles = this._modelController.listSectionsEnabled() && !this.searchActive();
		// The fast-scroll index bar needs both section titles and the controller's section index
		// setting.
		this._list.setFastScrollIndexBarEnabled(this._showSectionTitles && this._modelController.listSectionIndexEnabled());
	}

	/**
	 * Only child views the list currently holds are visited, and views whose tag is not a
	 * TileHolder, such as a footer, are left alone.
	 */
	void clearPositions()
	{
		for (int position = 0; position < this._list.getChildCount(); position++)
		{
			View childView = this._list.getChildAt(position);
			Object tag = childView.getTag();
			if (tag instanceof TileHolder)
			{
				TileHolder tileHolder = (TileHolder) tag;
				tileHolder.setPosition(-1);
			}
		}
	}

	/**
	 * Adds the add button to the given toolbar layout; with a null layout the button is created
	 * but is neither added nor given a click listener.
	 */
	private void createAddButton(LinearLayout horizontalLinearLayout)
	{
		Context context = this.getContext();
		Resources resources = context.getResources();
		this._addButton = new ImageView(context);
		Drawable addImages = resources.getDrawable(R.drawable.ic_input_add);
		ButtonImage buttonImage = new ButtonImage(this.getContext());
		this._addButton.setImageDrawable(buttonImage.getTwoStateImages(addImages));
		if (horizontalLinearLayout != null)
		{
			horizontalLinearLayout.addView(this._addButton, this.createButtonParams(resources));
			this._addButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ListTileWidget.this.forceAgentryFocus();
					// The inline path shows a new add tile as a list footer and starts its
					// transaction, while the other path runs the configured add action at once.
					if (ListTileWidget.this._hasInlineAddTile)
					{
						ListTileWidget.this._inAddmode = true;
						// The current selection is saved so refreshAddTile can restore it, and
						// clearing it means no data row is drawn as selected while the add tile is
						// open.
						ListTileWidget.this._prevSelectedPosition = ListTileWidget.this._selectedPosition;
						ListTileWidget.this._selectedPosition = -1;
						ListTileWidget.this._addTile = (ListTransactionTileDetailScreen) ListTileWidget.this._modelController.createAddTile();
						ListTileWidget.this._addTile.setContainingWidget(ListTileWidget.this);
						final ListTransactionTileDetailScreenModelController transactionTileMC = (ListTransactionTileDetailScreenModelController) ListTileWidget.this._addTile
								.getModelController();
						// The activity is told that this tile's transaction is in progress before
						// the tile's buttons are wired.
						ListTileWidget.this._detailScreen.getScreenSetActivity().tileInTransaction(transactionTileMC, ListTileWidget.this);
						ListTileWidget.this._addTile.getInLineButtonContainer().setVisibility(View.VISIBLE);
						// Save asks the transaction to finish; finishInlineTransaction returns
						// whether it closed, and when it did not, refreshAddTile(false) keeps the
						// tile open and scrolls back to it.
						ListTileWidget.this._addTile.getInlineSaveButton().setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v1)
							{
								if (ListTileWidget.this._addTile != null) //force focus whenever close happens
									ListTileWidget.this._addTile.forceAgentryFocus(null);
								boolean closed = transactionTileMC.finishInlineTransaction();
								ListTileWidget.this.refreshAddTile(closed);
							}
						});
						// Cancel always closes the add tile, because refreshAddTile is called with
						// true after the transaction is cancelled.
						ListTileWidget.this._addTile.getInlineCancelButton().setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v2)
							{
								if (ListTileWidget.this._addTile != null) //force focus whenever close happens
									ListTileWidget.this._addTile.forceAgentryFocus(null);
								transactionTileMC.cancelInlineTransaction();
								ListTileWidget.this.refreshAddTile(true);
							}
						});
						ListTileWidget.this.enableDisableView(ListTileWidget.this._addTile.getView(), ListTileWidget.this._enabled);
						// The adapter is set again after the footer is added so the list picks up
						// the footer along with the rows.
						ListTileWidget.this._list.addFooterView(ListTileWidget.this._addTile.getView());
						ListTileWidget.this._list.setAdapter(ListTileWidget.this._adapter);
						ListTileWidget.this.overlayDrawable(ListTileWidget.this._addTile, R.drawable.list_item_selected);
						// The footer's position equals the row count; for example, with 5 data
						// rows at 0 to 4 the add tile sits at position 5, so this selection
						// scrolls to it.
						ListTileWidget.this._list.setSelection(ListTileWidget.this._modelController.getDisplayRowCount());
						ListTileWidget.this._list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
						// Disabling the button keeps a second add tile from being stacked while
						// this one is open.
						ListTileWidget.this._addButton.setEnabled(false);
						ListTileWidget.this._addTile.getModelController().tileDetailScreenPostActivate(false);
					}
					else
					{
						ListTileWidget.this.executeAddTileAction();
					}
				}
			});
		}
	}

	/**
	 * Creates the scan button in the given layout and hands it to the base-class scan setup with
	 * this widget as the callback target.
	 */
	void createBarcodeButton(LinearLayout horizontalLinearLayout)
	{
		this._barcodeScan = new ImageButton(this.getContext());
		this._barcodeScan.setBackgroundResource(R.drawable.barcode);
		horizontalLinearLayout.addView(this._barcodeScan, this.createButtonParams(this.getResources()));
		this.barcodeScanSetupButton(this._barcodeScan, this);
	}

	/**
	 * Each toolbar button gets equal top and bottom margins and a right margin only, so the gap
	 * between buttons comes from each button's right side.
	 */
	LinearLayout.LayoutParams createButtonParams(Resources resources)
	{
		int divWidth = (int) resources.getDimension(R.dimen.tileview_toolbar_horizontal_button_gap);
		int verticalHeight = (int) resources.getDimension(R.dimen.tileview_toolbar_image_vgap);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = verticalHeight;
		lp.bottomMargin = verticalHeight;
		lp.rightMargin = divWidth;
		return lp;
	}

	@Override
	public View createContentView()
	{
		// The application context must be an AgentryAndroidClient, because the cast would
		// otherwise fail.
		this._taskManager = ((AgentryAndroidClient) this.getContext().getApplicationContext()).getTaskManager();
		View view = this.inflateContentView(R.layout.list_tile_widget);
		// _list must be assigned before MyCustomAdapter is created, because the adapter's
		// constructor touches the list.
		this._list = (ListViewAcceleratorTool) view.findViewById(R.id.listview);
		Resources resources = this.getContext().getResources();
		Drawable solid_listview_divider_drawable = resources.getDrawable(R.drawable.solid_listview_divider_drawable);
		this._list.setDivider(solid_listview_divider_drawable);
		this._searchLine = (LinearLayout) view.findViewById(R.id.searchLine);
		this._scanLine = (LinearLayout) view.findViewById(R.id.scanLine);
		this._searchField = (EditText) view.findViewById(R.id.searchField);
		this._searchCountField = (TextView) view.findViewById(R.id.searchCount);
		this._scannerFilterText = (TextView) view.findViewById(R.id.scanFilter);
		this._clearBarcodeScan = (ImageButton) view.findViewById(R.id.clearScanFilter);
		this._clearBarcodeScan.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		this._listHeader = (LinearLayout) view.findViewById(R.id.listTileHeader);
		// The header text view is looked up only when a header pane is used; otherwise
		// _listHeaderText stays null.
		if (this._modelController.getUseHeaderPane())
		{
			this._listHeaderText = (TextView) view.findViewById(R.id.listTileHeaderText);
			this._listHeaderText.setVisibility(View.VISIBLE);
			this.updateListHeader();
		}
		// The toolbar is built before the adapter exists, which is why the add, search and scan
		// listeners only read _adapter when they fire.
		this.createToolbar(view);
		this._adapter = new MyCustomAdapter();
		this._list.setAdapter(this._adapter);
		this._list.setLongClickable(true);
		// Returning false passes long presses on; each tile's own gesture detector handles long
		// presses instead.
		this._list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				return false;
			}
		});
		// The listener only records whether a finger is down or moving and returns false so the
		// list still scrolls normally; UP and CANCEL events set the flag back to false.
		this._list.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				ListTileWidget.this._isTouching = (action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_MOVE);
				return false;
			}
		});
		// The divider is set again with an explicit height of one pixel.
		Drawable dividerDrawable = this.getResources().getDrawable(R.drawable.solid_listview_divider_drawable);
		this._list.setDivider(dividerDrawable);
		this._list.setDividerHeight(1);

		// Clearing the scan filter in the controller and hiding the scan line here does not show
		// the search line again; the search toggle brings it back.
		this._clearBarcodeScan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ListTileWidget.this.forceAgentryFocus();
				ListTileWidget.this._modelController.clearScanFilter();
				ListTileWidget.this._scannerFilterText.setText("");
				ListTileWidget.this._scanLine.setVisibility(View.GONE);
			}
		});

		// Sections are checked only after the adapter and list exist, since the check updates the
		// list's index bar.
		this.checkIfSectionsAvailable();
		// Registering makes this widget receive activity-level callbacks such as onPause, onResume
		// and onActivityResult.
		this._detailScreen.getScreenSetActivity().registerWidgetListener(this);
		return view;
	}

	/**
	 * Creates the checkbox that toggles the search line, then either watches the search field so
	 * every edit re-applies the search or hides the line when search is not supported.
	 */
	private void createSearchButton(LinearLayout horizontalLinearLayout)
	{
		this._searchButton = new CheckBox(this.getContext());
		Resources resources = this.getContext().getResources();
		Drawable searchImages = resources.getDrawable(android.R.drawable.ic_menu_search);
		ButtonImage buttonImage = new ButtonImage(this.getContext());
		this._searchButton.setButtonDrawable(buttonImage.getTwoStateImages(searchImages));
		horizontalLinearLayout.addView(this._searchButton, this.createButtonParams(resources));
		this._searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ListTileWidget.this.forceAgentryFocus();
				// A visible search line means this click closes it, so the search is cleared and
				// the earlier selection is restored.
				if (ListTileWidget.this._searchLine.getVisibility() == View.VISIBLE)
				{
					// closing filter bar
					// clear any filters used
					ListTileWidget.this.searchClear();
					if (ListTileWidget.this._prevSelectedPosition >= 0)
					{
						ListTileWidget.this._selectedPosition = ListTileWidget.this._prevSelectedPosition;
						ListTileWidget.this._list.setSelection(ListTileWidget.this._selectedPosition);
					}
					ListTileWidget.this._searchLine.setVisibility(View.GONE);
					ListTileWidget.this._detailScreen.dismissKeyboard();
				}
				else
				{
					// Opening only shows the line; filtering starts with the first edit in the
					// field.
					ListTileWidget.this._searchLine.setVisibility(View.VISIBLE);
				}
			}
		});
		if (this._searchSupported)
		{

			LOGGER.i(this._tag, "Created search filter field");
			this._searchField.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void afterTextChanged(Editable s)
				{
					// Every edit, including the programmatic setText("") in searchClear, runs
					// searchApply.
					ListTileWidget.this.searchApply();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}
			});
		}
		else
		{
			LOGGER.i(this._tag, "Hide search filter field");
			this._searchLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the header toolbar from the controller's settings and shows the header when an add
	 * button, the header pane or search needs it, then sets up the layout's filter and sort
	 * buttons and applies the current enable state.
	 */
	public void createToolbar(View view)
	{
		boolean showToolbar = false;
		if (this.addSupported())
		{
			this.createAddButton(this._listHeader);
			showToolbar = true;
		}
		boolean allowsScan = this._modelController.getAllowsScanButton();
		boolean isBarcodeAvailable = AgentryAndroidClient.getInstance().isBarcodeScannerAvailable();
		// The scan button needs both the controller's permission and a scanner reported by the
		// client.
		if (allowsScan && (isBarcodeAvailable == true))
		{
			this.createBarcodeButton(this._listHeader);
		}
		if (this._modelController.getUseHeaderPane())
			showToolbar = true;
		if (this._searchSupported)
		{
			this.createSearchButton(this._listHeader);
			showToolbar = true;
		}
		//Filter
		ImageButton addFilterButton = (ImageButton) view.findViewById(R.id.list_tile_add_filter_button);
		ImageButton removeFilterButton = (ImageButton) view.findViewById(R.id.list_tile_remove_filter_button);
		this.setUpFilterButtons(addFilterButton, removeFilterButton);
	
		//Sort
		ImageButton sortListButton = (ImageButton) view.findViewById(R.id.list_tile_sort_button);
		this.setUpListSortButtons(sortListButton);

		if (showToolbar)
			this._listHeader.setVisibility(View.VISIBLE);
		this.updateToolBarEnable();
	}

	/**
	 * Picks the first non-empty label in the order caption, header text, detail text, display
	 * text; for example, the caption "Orders" on instance 3 gives "ListTileWidget.Orders[3]". When
	 * logging is off the tag is always plain "ListTileWidget".
	 */
	String debugGetTag()
	{
		if (LOGGER.logs())
		{
			String title = "";
			if ((this._modelController.getCaption() != null) && (this._modelController.getCaption().length() > 0))
				title += "." + this._modelController.getCaption();
			else if ((this._modelController.getHeaderText() != null) && (this._modelController.getHeaderText().length() > 0))
				title += "." + this._modelController.getHeaderText();
			else if ((this._modelController.getDetailText() != null) && (this._modelController.getDetailText().length() > 0))
				title += "." + this._modelController.getDetailText();
			else if ((this._modelController.getDisplayText() != null) && (this._modelController.getDisplayText().length() > 0))
				title += "." + this._modelController.getDisplayText();
			return "ListTileWidget" + title + "[" + this._id + "]";
		}
		else
			return "ListTileWidget";
	}

	/**
	 * Edit is offered when either a separate edit action or an inline edit tile exists;
	 * onLongPress checks this before offering edit.
	 */
	protected boolean editSupported()
	{
		return this._hasEditAction || this._hasInlineEditTile;
	}

	/**
	 * Only the view and its direct children are changed; views nested more deeply keep their own
	 * enabled state.
	 */
	void enableDisableView(View view, boolean enable)
	{
		view.setEnabled(enable);
		if (view instanceof ViewGroup)
		{
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++)
			{
				View childview = viewGroup.getChildAt(i);
				childview.setEnabled(enable);
			}
		}
	}

	/**
	 * The separate add action wins over the inline add tile, and when neither exists the result
	 * stays Action_Error.
	 */
	protected ActionResult executeAddTileAction()
	{
		ActionResult addActionResult = ActionResult.Action_Error;
		if (this._hasAddAction)
		{
			addActionResult = this._modelController.executeAddAction();
		}
		else if (this._hasInlineAddTile)
		{
			addActionResult = this._modelController.executeInlineAddTileAsAction();
		}
		return addActionResult;
	}

	/**
	 * Like executeAddTileAction, the separate edit action wins, and the result stays Action_Error
	 * when neither is configured.
	 */
	protected ActionResult executeEditTileAction()
	{
		ActionResult editActionResult = ActionResult.Action_Error;
		if (this._hasEditAction)
		{
			editActionResult = this._modelController.executeEditAction();
		}
		else if (this._hasInlineEditTile)
		{
			editActionResult = this._modelController.executeInlineEditTileAsAction();
		}
		return editActionResult;
	}

	/**
	 * Runs the controller's single-click action for the given row when it is configured and
	 * enabled for that row, and returns Action_Error when nothing ran.
	 */
	protected ActionResult executeSingleClickAction(int vDataSetItem)
	{
		ActionResult actionResult = ActionResult.Action_Error;
		// The action is skipped when one is already running, none is configured, or the row is -1.
		if (!this._singleClickActionExecuting && this._singleClickActionSet && (vDataSetItem != -1))
		{
			if (this._modelController.getSingleClickActionEnableType(vDataSetItem) == ActionEnableType.ActionEnable)
			{
				// The flag brackets the synchronous call so that gesture callbacks arriving during
				// it are ignored.
				this._singleClickActionExecuting = true;
				actionResult = this._modelController.executeSingleClickAction();
				this._singleClickActionExecuting = false;
				if (LOGGER.logs())
				{
					switch (actionResult)
					{
					case Action_BackUp:
						LOGGER.i(this._tag, "Single click action actionResult == Action_Backup...this shouldn't be happening");
						break;
					case Action_Complete:
					case Action_Pending:
						LOGGER.i(this._tag, "Single click action actionResult == SUCCESS!");
						break;
					case Action_Error:
						LOGGER.i(this._tag, "Single click action actionResult == Action_Error");
						break;
					case Action_Cancel:
						LOGGER.i(this._tag, "Single click action actionResult == Action_Cancel");
						break;
					default:
						break;
					}
				}
			}
			else
			{
				LOGGER.i(this._tag, "Single click action in not enabled...can not execute");
				this._modelController.processInput(-1);
			}
		}
		else
		{
			LOGGER.i(this._tag, "No Single click action defined");
		}
		return actionResult;
	}

	public ListTileWidgetModelController getListTileWidgetModelController()
	{
		return this._modelController;
	}

	/**
	 * Falls back to the app's search_hint string when the controller gives a null or empty hint.
	 */
	String getSearchHint()
	{
		String searchText = this._modelController.getSearchFieldHintText();
		if ((searchText == null) || (searchText.length() == 0))
		{
			searchText = this.getContext().getString(R.string.search_hint);
		}
		return searchText;
	}

	public boolean inAddMode()
	{
		return this._inAddmode;
	}
	

	public boolean inEditMode()
	{
		return this._inEditmode;
	}
	
	boolean isSelectedPosition(int position)
	{
		return position == this._selectedPosition;
	}

	/**
	 * Like itemChanged and itemRemoved below, this skips the work during a restart, otherwise lets
	 * the base class update, resets holder positions and rebuilds the rows.
	 */
	@Override
	public void itemAdded(int dataIndex, int propertyIndex, int displayedIndex, boolean newPosition)
	{
		LOGGER.i(this._tag, "ListTileWidget.itemAdded(" + dataIndex + ")");
		if (this.getScreenSetActivity().isActivityEnding())
			return; // We are restarting
		super.itemAdded(dataIndex, propertyIndex, displayedIndex, newPosition);
		this.clearPositions();
		this._adapter.notifyDataSetChanged();
	}

	@Override
	public void itemChanged(int dataIndex, int propertyIndex, int displayedIndex)
	{
		LOGGER.i(this._tag, "ListTileWidget.itemChanged(" + dataIndex + ")");
		if (this.getScreenSetActivity().isActivityEnding())
			return; // We are restarting
		super.itemChanged(dataIndex, propertyIndex, displayedIndex);
		this.clearPositions();
		this._adapter.notifyDataSetChanged();
	}

	@Override
	public void itemRemoved(int dataIndex, int propertyIndex, int displayedIndex, boolean deactivateActiveTile)
	{
		LOGGER.i(this._tag, "ListTileWidget.itemRemoved(" + dataIndex + ")");
		if (this.getScreenSetActivity().isActivityEnding())
			return; // We are restarting
		super.itemRemoved(dataIndex, propertyIndex, displayedIndex, deactivateActiveTile);
		this.clearPositions();
		this._adapter.notifyDataSetChanged();
	}

	/**
	 * Only the parsed scan is stored here; it is delivered to the controller later by the task
	 * posted in onResume.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		this._barcodeScanString = ListTileWidget.this.barcodeParseActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause()
	{
		this._list.onPause();
	}

	/**
	 * The work is posted so that it runs on the view's message queue after resume returns, not in
	 * the middle of the activity's resume.
	 */
	@Override
	public void onResume()
	{
		this.post(new Runnable()
		{
			@Override
			public void run()
			{
				// A scan result received while the scanner activity was open is sent now, as if
				// the scan button had been pressed, and then cleared so it is not sent again.
				if (ListTileWidget.this._barcodeScanString != null)
				{
					ListTileWidget.this._modelController.scanButtonClicked();
					ClientUIManagerInterop.getInstance().receiveAlternateInputScannerData("", ListTileWidget.this._barcodeScanString);
					ListTileWidget.this._barcodeScanString = null;
				}
				ListTileWidget.this._list.onResume();
				// Non-transaction tiles are dropped and the adapter is set again, so every row is
				// rebuilt from fresh tiles before the saved selection is reapplied.
				ListTileWidget.this._modelController.dropAllNonTransactionTiles();
				//set the adapter before any selection is made
				ListTileWidget.this._list.setAdapter(ListTileWidget.this._adapter);
				if (ListTileWidget.this._selectedPosition >= 0)
					ListTileWidget.this._list.setSelection(ListTileWidget.this._selectedPosition);
			}
		});
	}

	/**
	 * Keeps the tile view's current background or, if it has none, the given default drawable, and
	 * puts the tile's screen background image on top of it in a LayerDrawable when that image
	 * exists and is valid.
	 */
	public void overlayDrawable(ListTileDetailScreen listTileDetailScreen, int defaultResourceID)
	{
		if (listTileDetailScreen == null)
		{
			LOGGER.e(this._tag, "Background:List Tile Detail Screen is null");
			return;
		}
		// Get the default background
		Drawable background = listTileDetailScreen.getView().getBackground();
		if (background == null)
			background = this.getContext().getResources().getDrawable(defaultResourceID);
		// Apply background Image
		AgentryImage screenBackgroundAgentryImage = listTileDetailScreen.getScreenBackgroundImage();
		if (screenBackgroundAgentryImage == null)
		{
			listTileDetailScreen.getView().setBackgroundDrawable(background);
		}
		else if (!screenBackgroundAgentryImage.isValid())
		{
			listTileDetailScreen.getView().setBackgroundDrawable(background);
		}
		else
		{
			Drawable[] layers = new Drawable[2];
			Drawable screenBackgroundImage = new AgentryImageDrawable(screenBackgroundAgentryImage);
			layers[0] = background;
			layers[1] = screenBackgroundImage;
			LayerDrawable backgroundLayerDrawable = new LayerDrawable(layers);
			listTileDetailScreen.getView().setBackgroundDrawable(backgroundLayerDrawable);
		}
	}

	/**
	 * On success this ends add mode, restores the saved selection if there was one, removes the
	 * add footer and rebuilds the rows before scrolling to the controller's selected row; on
	 * failure the tile stays and the list scrolls back to it. The keyboard is dismissed either
	 * way.
	 */
	public void refreshAddTile(boolean success)
	{
		LOGGER.i(this._tag, "refreshAddTile(" + success + ")");
		if (success)
		{
			this._inAddmode = false;
			if (this._prevSelectedPosition >= 0)
				this._selectedPosition = this._prevSelectedPosition;
			this._addTile.getInLineButtonContainer().setVisibility(View.GONE);
			this._list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			this._list.removeFooterView(this._addTile.getView());
			this._list.setAdapter(this._adapter);
			this._adapter.notifyDataSetChanged();
			this._list.setSelection(this._modelController.getSelectedPosition());
			this._addButton.setEnabled(true);
		}
		else
		// Scroll down the addtile will be at the bottom
		{
			this._list.setSelection(this._modelController.getDisplayRowCount());
		}
		this._detailScreen.dismissKeyboard();
	}

	/**
	 * Having a search string is not enough, since a scan filter overrides search; searchActive
	 * drives the adapter's count, tile types and section display.
	 */
	boolean searchActive()
	{
		return (this._searchString != null) && !this._modelController.isListScanFiltered();
	}

	/**
	 * Applies the trimmed text of the search field, running a new search only when the text
	 * changed, then reports the selection to the controller and rebuilds the rows.
	 */
	void searchApply()
	{
		// A -1 selection never overwrites the saved one, so repeated searches keep restoring the
		// row chosen before the first search.
		if (this._selectedPosition >= 0)
			this._prevSelectedPosition = this._selectedPosition;
		String searchString = this._searchField.getText().toString().trim();
		// Because of the trim, text made only of spaces counts as empty and clears an active
		// search.
		if (searchString.length() == 0)
		{
			if (this._searchString != null)
			{
				this.searchClear();
				if (this._prevSelectedPosition >= 0)
				{
					this._selectedPosition = this._prevSelectedPosition;
					this._list.setSelection(this._prevSelectedPosition);
				}
			}
		}
		else
		{
			// For example, typing "ab" after "a" runs a new search for "ab", but retyping the same
			// text does nothing here.
			if ((this._searchString == null) || !this._searchString.equals(searchString))
			{
				this._searchString = searchString;
				// _searchString is set first so the adapter's getCount takes the search branch
				// when the count field reads it; that branch searches again with the untrimmed
				// field text.
				this.updateCountField();
				// No filter when searching is active
				this.setFilterButtonsEnabled(false);
				// Reset selection for the new search
				this._selectedPosition = -1;
				int searchCount = this._modelController.search(searchString);
				LOGGER.i(this._tag, "Search applied \"" + this._searchString + "\", yieled " + searchCount + " results.");
			}
		}
		// This runs for every edit, so after a new search the controller receives -1.
		this._modelController.processInput(this._selectedPosition);
		this._adapter.notifyDataSetChanged();
	}

	/**
	 * _searchString is cleared before setText(""), so the text watcher's nested searchApply sees
	 * empty text with no active search and only reports the selection and rebuilds the rows.
	 */
	void searchClear()
	{
		LOGGER.i(this._tag, "Search cleared");
		this._searchString = null;
		this._modelController.search("");
		this._searchField.setText("");
		this.updateCountField();
		// Filters are allowed again once the search is cleared
		this.setFilterButtonsEnabled(true);
		this._adapter.notifyDataSetChanged();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// The base class stores the state first; the list, each row's tile and the scan button are
		// then updated to match.
		super.setEnabled(enabled);
		if (this._list != null)
		{
			this._list.setEnabled(enabled);
			for (int i = 0; i < this._list.getChildCount(); i++)
			{
				this.enableDisableView(this._list.getChildAt(i), enabled);
			}
		}
		if (this._barcodeScan != null)
		{
			this._barcodeScan.setClickable(enabled);
		}
		this.updateToolBarEnable();
	}

	/**
	 * The header text gets the app text color and then the header style, and the header layout's
	 * background color comes from the same style string parsed separately.
	 */
	@Override
	public void setListHeaderText(String listHeaderString)
	{
		if (this._listHeaderText != null)
		{
			this._listHeaderText.setText(listHeaderString);
			this._listHeaderText.setTextColor(this.getContext().getResources().getColor(R.color.agentry_text_color));
			if (this._headerStyleInfo == null)
				this._headerStyleInfo = new StyleInfo();
			this._headerStyleInfo.apply(this._listHeaderText, this._modelController.getHeaderStyleJSONString());
			Styles styles = new Styles();
			styles.parse(this._modelController.getHeaderStyleJSONString());
			this._listHeader.setBackgroundColor(styles.getBackgroundColorAsInt());
		}
	}

	/**
	 * Reloads the selection and section setting from the controller and refreshes the search hint
	 * and count.
	 */
	@Override
	public void update()
	{
		LOGGER.i(this._tag, "update()");
		if (this.getScreenSetActivity().isActivityEnding())
			return; // We are restarting
		super.update();
		// This value ignores an active search, but the notifyDataSetChanged call just below
		// recomputes it through checkIfSectionsAvailable, which does take the search into account.
		this._showSectionTitles = this._modelController.listSectionsEnabled();
		this._selectedPosition = this._modelController.getSelectedPosition();
		this._adapter.notifyDataSetChanged(); // Force a visual update
		if (this._searchSupported)
		{
			this._searchField.setHint(this.getSearchHint());
			this.updateCountField();
		}
	}

	@Override
	public void updateBlockingLogItemChange()
	{
		this.updateToolBarEnable();
	}

	void updateCountField()
	{
		// Reading the adapter count runs the search again while a search is active.
		this._searchCountField.setText(Integer.toString(this._adapter.getCount()));
	}

	/**
	 * Header controls, the search field and toggle, the scan button and the filter buttons are
	 * enabled only when the widget is enabled and no blocking transaction is active; the
	 * View.VISIBLE and View.GONE values only serve as that on or off state, and no visibility is
	 * changed here.
	 */
	public void updateToolBarEnable()
	{
		if (this._listHeader != null)
		{
			int setState;
			boolean enable = this._enabled;
			boolean isActiveTransactionPresent = ClientAppManagerInterop.getInstance().blockingTransactionActive();
			if (enable == true && isActiveTransactionPresent == false) //column level enable / disable
				setState = View.VISIBLE;
			else
				setState = View.GONE;
			this.enableDisableView(this._listHeader, (setState == View.VISIBLE));
			// _searchField is non-null whenever _listHeader is, because createContentView assigns
			// both.
			this._searchField.setEnabled(setState == View.VISIBLE);
			if (this._searchButton != null)
				this._searchButton.setEnabled(setState == View.VISIBLE);
			if (this._barcodeScan != null)
				this._barcodeScan.setEnabled(setState == View.VISIBLE);
			this.setFilterButtonsEnabled(setState == View.VISIBLE);
		}
	}

	/**
	 * Holds one row's tile screens and is stored as the tag of the row's views; _position is the
	 * list index the row was last bound to, or -1 after clearPositions.
	 */
	class TileHolder
	{
		ListTileDetailScreen _tile;
		ListTransactionTileDetailScreen _transactionTile;
		int _position;

		public TileHolder()
		{
		}

		public void setPosition(int position)
		{
			this._position = position;
		}

		public int getPosition()
		{
			return this._position;
		}

		/**
		 * Only one edit tile exists per widget, and it is reused through _editTile. If the model
		 * cannot create one, the holder shows the row's selected tile instead.
		 */
		void createEditTile(int vDataSetItem)
		{
			// Reusing the shared tile means repeated getView calls for the edit row return the
			// same view and transaction.
			if (ListTileWidget.this._editTile != null)
			{
				this._transactionTile = ListTileWidget.this._editTile;
			}
			else
			{
				this._transactionTile = (ListTransactionTileDetailScreen) ListTileWidget.this._modelController.createEditTile(vDataSetItem);
				if (this._transactionTile == null)
				{
					LOGGER.e(ListTileWidget.this._tag, "Could not create an edit tile at " + vDataSetItem);
					// With _transactionTile left null, getView falls back to the selected tile
					// made here.
					this.createSelectedTile(vDataSetItem);
					return;
				}
				this._transactionTile.setContainingWidget(ListTileWidget.this);
				LOGGER.i(ListTileWidget.this._tag, "Creating edit tile");
				final ListTransactionTileDetailScreenModelController transactionTileMC = (ListTransactionTileDetailScreenModelController) this._transactionTile
						.getModelController();
				// The activity is told about the edit transaction before its save and cancel
				// buttons are wired.
				ListTileWidget.this._detailScreen.getScreenSetActivity().tileInTransaction(transactionTileMC, ListTileWidget.this);
				this._transactionTile.getInLineButtonContainer().setVisibility(View.VISIBLE);
				this._transactionTile.getInlineSaveButton().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (TileHolder.this._transactionTile != null) //force focus whenever close happens
							TileHolder.this._transactionTile.forceAgentryFocus(null);
						boolean closed = transactionTileMC.finishInlineTransaction();
						// refreshEditTile only closes the edit tile when finishInlineTransaction
						// reports it closed; otherwise the tile stays open.
						TileHolder.this.refreshEditTile(closed);
					}
				});
				this._transactionTile.getInlineCancelButton().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (TileHolder.this._transactionTile != null) //force focus whenever close happens
							TileHolder.this._transactionTile.forceAgentryFocus(null);
						transactionTileMC.cancelInlineTransaction();
						TileHolder.this.refreshEditTile(true);
					}
				});
				ListTileWidget.this.enableDisableView(this._transactionTile.getView(), ListTileWidget.this._enabled);
				ListTileWidget.this.overlayDrawable(this._transactionTile, R.drawable.list_item_selected);
				this._transactionTile.getModelController().tileDetailScreenPostActivate(false);
				// Storing the tile lets later holders for the same row reuse it instead of
				// starting a second transaction.
				ListTileWidget.this._editTile = this._transactionTile;
			}
		}

		void createNormalTile(int vDataSetItem)
		{
			this._tile = (ListTileDetailScreen) ListTileWidget.this._modelController.createDisplayTile(vDataSetItem);
			this._tile.setTileType(TileType.Normal);
			ListTileWidget.this.enableDisableView(this._tile.getView(), ListTileWidget.this._enabled);
			this.setupTile(true);
			LOGGER.i(ListTileWidget.this._tag, "Creating normal tile for " + vDataSetItem + " (" + this._position + ")");
		}

		/**
		 * A search row matching the selection gets a selected tile with the search style, and any
		 * other row gets a search tile; search rows are not long-clickable because setupTile is
		 * given false.
		 */
		void createSearchTile(int vDataSetItem)
		{
			if (vDataSetItem == ListTileWidget.this._selectedPosition)
			{
				this._tile = (ListTileDetailScreen) ListTileWidget.this._modelController.createSelectedTile(vDataSetItem);
				this._tile.setTileType(TileType.Selected_With_Search);
			}
			else
			{
				this._tile = (ListTileDetailScreen) ListTileWidget.this._modelController.createSearchTile(vDataSetItem);
				this._tile.setTileType(TileType.Search);
			}
			ListTileWidget.this.enableDisableView(this._tile.getView(), ListTileWidget.this._enabled);
			this.setupTile(false);
			LOGGER.i(ListTileWidget.this._tag, "Creating search tile for " + vDataSetItem + " (" + this._position + ")");
		}

		void createSelectedTile(int vDataSetItem)
		{
			this._tile = (ListTileDetailScreen) ListTileWidget.this._modelController.createSelectedTile(vDataSetItem);
			this._tile.setTileType(TileType.Selected);
			ListTileWidget.this.enableDisableView(this._tile.getView(), ListTileWidget.this._enabled);
			this.setupTile(true);
			LOGGER.i(ListTileWidget.this._tag, "Creating selected tile for " + vDataSetItem + " (" + this._position + ")");
		}

		void createSelectedTileWithSearch(int vDataSetItem)
		{
			this._tile = (ListTileDetailScreen) ListTileWidget.this._modelController.createSelectedTile(vDataSetItem);
			this._tile.setTileType(TileType.Selected_With_Search);
			ListTileWidget.this.enableDisableView(this._tile.getView(), ListTileWidget.this._enabled);
			this.setupTile(true);
			LOGGER.i(ListTileWidget.this._tag, "Creating selected with search tile for " + vDataSetItem + " (" + this._position + ")");
		}

		/**
		 * Scrolls the list by the amount the tile lies outside it. For example, with scrollY 0 and
		 * a list height of 400, a tile with its bottom at 450 scrolls by 50, and a tile with its
		 * top at -30 scrolls by -30.
		 */
		void ensureVisible(View tileView)
		{
			int viewTopY = ListTileWidget.this._list.getScrollY();
			int selectedY = 0;
			if (tileView.getTop() < viewTopY)
			{
				selectedY = tileView.getTop() - viewTopY; // It is above us
				ListTileWidget.this._list.scrollBy(0, selectedY);
			}
			else
			{
				int viewBottomY = tileView.getBottom() - viewTopY;
				if (viewBottomY > ListTileWidget.this._list.getHeight())
				{
					int listBottomY = ListTileWidget.this._list.getHeight() + viewTopY;
					selectedY = tileView.getBottom() - listBottomY; // It is below us
					ListTileWidget.this._list.scrollBy(0, selectedY);
				}
			}
			LOGGER.i(ListTileWidget.this._tag, "ensureVisible() y=" + selectedY);
		}

		/**
		 * The edit tile is shown only while edit mode is on; after it ends, the holder's ordinary
		 * tile is returned.
		 */
		View getView()
		{
			if (ListTileWidget.this._inEditmode && (this._transactionTile != null))
				return this._transactionTile.getView();
			else
				return this._tile.getView();
		}

		boolean isVisible()
		{
			// Both ends of the visible range are inclusive.
			return (this._position <= ListTileWidget.this._list.getLastVisiblePosition())
					&& (this._position >= ListTileWidget.this._list.getFirstVisiblePosition());
		}

		/**
		 * A failed save leaves edit mode, the tile and its buttons as they are, so the user can
		 * correct the data and save again.
		 */
		public void refreshEditTile(boolean success)
		{
			if (success)
			{
				LOGGER.i(ListTileWidget.this._tag, "refreshEditTile()");
				this._transactionTile.getInLineButtonContainer().setVisibility(View.GONE);
				ListTileWidget.this._inEditmode = false;
				ListTileWidget.this._list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				ListTileWidget.this._adapter.notifyDataSetChanged();
				this._transactionTile = null;
				ListTileWidget.this._editTile = null;
			}
		}

		/**
		 * Points the holder's current tile at the given record, unless the parent list reports
		 * that it is measuring, and enables the add button only outside add and edit mode.
		 */
		void retargetToRow(ViewGroup viewGroup, int propertyPosition)
		{
			if (viewGroup instanceof ListViewOfConstantHeightRows)
			{
				if (((ListViewOfConstantHeightRows) viewGroup).isInOnMeasure())
				{
					LOGGER.i(ListTileWidget.this._tag, "retargetToRow(" + propertyPosition + ") : ABORT #1");
					return;
				}
			}
			else if ((viewGroup instanceof ListViewAcceleratorTool) && ((ListViewAcceleratorTool) viewGroup).isInOnMeasure())
			{
				LOGGER.i(ListTileWidget.this._tag, "retargetToRow(" + propertyPosition + ") : ABORT #2");
				return;
			}
			LOGGER.i(ListTileWidget.this._tag, "retargetToRow(" + propertyPosition + ")");
			if (ListTileWidget.this._addButton != null)
				ListTileWidget.this._addButton.setEnabled((!ListTileWidget.this._inEditmode && !ListTileWidget.this._inAddmode));
			if (ListTileWidget.this._inEditmode && (this._transactionTile != null))
				this._transactionTile.retargetToRow(propertyPosition);
			else
				this._tile.retargetToRow(propertyPosition);
		}

		/**
		 * Cancels any pending task and checks again after 500 ms; while the user is touching the
		 * list the check is postponed again, and otherwise it scrolls only if the selection is
		 * near the end and this row is on screen.
		 */
		void scheduleEnsureVisible()
		{
			ListTileWidget.this._taskManager.cancel();
			ListTileWidget.this._taskManager.schedule(new Runnable()
			{
				@Override
				public void run()
				{
					if (ListTileWidget.this._isTouching)
						TileHolder.this.scheduleEnsureVisible();
					else if (ListTileWidget.this._adapter.isSelectionNearEnd() && TileHolder.this.isVisible())
						TileHolder.this.ensureVisible(TileHolder.this.getView());
				}
			}, 500);
		}

		/**
		 * Builds the tile for the given type; the edit type may leave _tile null, so the style
		 * step below returns at once for edit rows.
		 */
		public void createTile(int vDataSetItem, int propertyPosition, ListTileDetailScreen.TileType tileType)
		{
			if (tileType == ListTileDetailScreen.TileType.Selected)
				this.createSelectedTile(vDataSetItem);
			else if (tileType == ListTileDetailScreen.TileType.Selected_With_Search)
				this.createSelectedTileWithSearch(vDataSetItem);
			else if (tileType == ListTileDetailScreen.TileType.Edit)
				this.createEditTile(vDataSetItem);
			else if (tileType == ListTileDetailScreen.TileType.Search)
				this.createSearchTile(vDataSetItem);
			else
				this.createNormalTile(vDataSetItem);

			// The flag is cleared at once, so only the first tile built for the selected row
			// schedules the scroll.
			if (ListTileWidget.this._ensureSelectedItemVisible && ListTileWidget.this.isSelectedPosition(propertyPosition))
			{
				ListTileWidget.this._ensureSelectedItemVisible = false;
				this.scheduleEnsureVisible();
			}
			this.setTileStyleAndImage(this._tile, vDataSetItem);
		}

		// adding tile style and image
		private void setTileStyleAndImage(ListTileDetailScreen tile, int vDataSetItem)
		{
			if (tile == null)
				return;
			Styles styles = new Styles();
			String highlightRowStyle = null;
			// apply any conditional formatting style
			boolean evenRow = vDataSetItem % 2 == 1;
			if (ListTileWidget.this._highlightRowStyleAvailable)
			{
				highlightRowStyle = ListTileWidget.this._modelController.getRowHighlightStyleJSONString(vDataSetItem);
			}
			// clear any previous background color
			tile.getView().setBackgroundDrawable(null);
			// check for specified, zebra and general row colors
			if ((tile.getTileType() == TileType.Selected) || (tile.getTileType() == TileType.Selected_With_Search))
			{
				// A selected row with no usable selected style gets no style at all; it does not
				// fall back to the highlight or row styles.
				if ((ListTileWidget.this._selectedRowStyle != null) && !styles.parse(ListTileWidget.this._selectedRowStyle))
					styles.apply(tile.getView());
			}
			else if ((highlightRowStyle != null) && !styles.parse(highlightRowStyle))
			{
				styles.apply(tile.getView());
			}
			else if (evenRow && (ListTileWidget.this._alternateRowStyle != null) && !styles.parse(ListTileWidget.this._alternateRowStyle))
			{
				styles.apply(tile.getView());
			}
			else if ((ListTileWidget.this._rowStyle != null) && !styles.parse(ListTileWidget.this._rowStyle))
			{
				styles.apply(tile.getView());
			}
			// Set the image
			if ((tile.getTileType() == TileType.Selected) || (tile.getTileType() == TileType.Selected_With_Search))
			{
				ListTileWidget.this.overlayDrawable(this._tile, R.drawable.list_item_selected);
			}
			else
			{
				ListTileWidget.this.overlayDrawable(this._tile, R.drawable.list_item_selector);
			}
		}

		/**
		 * Only normal and selected tiles are long-clickable. Every touch is sent to a gesture
		 * detector, and returning true consumes the event so the tile's own views do not handle
		 * it.
		 */
		protected void setupTile(boolean normal)
		{
			final View listTileDetailScreenView = this._tile.getView();
			if (normal)
				listTileDetailScreenView.setLongClickable(true);
			else
				listTileDetailScreenView.setLongClickable(false);
			listTileDetailScreenView.setOnTouchListener(new View.OnTouchListener()
			{
				private GestureDetector gestureDetector = new GestureDetector(listTileDetailScreenView.getContext(),
						new MySimpleOnGestureListener(listTileDetailScreenView));

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					this.gestureDetector.onTouchEvent(event);
					return true;
				}
			});
			// The tile is asked to redraw after the listener is attached.
			this._tile.getModelController().uiRedraw();
		}

		@Override
		public String toString()
		{
			return this._tile.toString();
		}
	}

	/**
	 * Adapter positions are list indexes, and each item and id is simply its position.
	 */
	class MyCustomAdapter extends BaseAdapter implements SectionIndexer
	{
		ArrayList<String> _sections;

		public MyCustomAdapter()
		{
			// This runs during createContentView, which has already assigned _list.
			if (ListTileWidget.this._modelController.getDisplayRowCount() > 0)
				ListTileWidget.this._list.setSelected(false);
		}

		@Override
		public int getCount()
		{
			// While a search is active the count is the result of running the search again on the
			// field's text.
			if (ListTileWidget.this.searchActive())
			{
				int searchResultCount = ListTileWidget.this._modelController.search(ListTileWidget.this._searchField.getText().toString());
				return searchResultCount;
			}
			else
				return ListTileWidget.this._modelController.getDisplayRowCount();
		}

		@Override
		public Object getItem(int dataSetItem)
		{
			return dataSetItem;
		}

		@Override
		public long getItemId(int dataSetItem)
		{
			return dataSetItem;
		}

		@Override
		public int getItemViewType(int dataSetItem)
		{
			// Using the ordinal as the view type, together with getViewTypeCount below, means a
			// recycled view is only handed to a row of the same tile type.
			return this.getTileType(dataSetItem).ordinal();
		}

		private TileType getTileType(int vDataSetItem)
		{
			// During a search the selected row is Selected_With_Search and all others are Search;
			// otherwise the selected row is Edit in edit mode or Selected, and the rest are
			// Normal.
			if (ListTileWidget.this.searchActive())
			{
				if (vDataSetItem == ListTileWidget.this._selectedPosition)
				{
					return TileType.Selected_With_Search;
				}
				else
				{
					return TileType.Search;
				}
			}
			else
			{
				if (vDataSetItem == ListTileWidget.this._selectedPosition)
				{
					// Create the edit tile if in edit mode
					if (ListTileWidget.this._inEditmode)
						return TileType.Edit;
					else
						return TileType.Selected;
				}
				else
				{
					return TileType.Normal;
				}
			}
		}

		@Override
		public int getPositionForSection(int sectionIndex)
		{
			if (!this.initSections())
				return 0;
			// A section's first row is row 0 of that section, converted to an absolute row by the
			// controller.
			ListControlSectionPosition listControlSectionPosition = new ListControlSectionPosition(sectionIndex, 0);
			int absoluteRow = ListTileWidget.this._modelController.absoluteRowForSectionRow(listControlSectionPosition);
			return absoluteRow;
		}

		@Override
		public int getSectionForPosition(int position)
		{
			// Like the other two SectionIndexer methods, this returns a default when titles are
			// off.
			if (!this.initSections())
				return 0;
			int sectionForAbsoluteRow = ListTileWidget.this._modelController.sectionForAbsoluteRow(position);
			return sectionForAbsoluteRow;
		}

		@Override
		public Object[] getSections()
		{
			if (!this.initSections())
				return null;
			return this._sections.toArray();
		}

		/**
		 * Builds or recycles the row view for a position, binds its holder to that position and,
		 * when section titles are shown, wraps it with a title container.
		 */
		@Override
		public View getView(int dataSetItem, View reuseView, ViewGroup parent)
		{
			final ListTileDetailScreen.TileType tileType = this.getTileType(dataSetItem);
			final int propertyPosition = this.propertyPosition(dataSetItem);
			boolean create;
			if (tileType == ListTileDetailScreen.TileType.Edit) // Edit request the tileholder for this property position
			{
				// An edit row is reused only if the recycled view's holder is still bound to this
				// same position; any other view is replaced so the edit tile is not recycled into
				// another row.
				if ((reuseView != null) && (dataSetItem == ((TileHolder) reuseView.getTag()).getPosition()))
				{
					return reuseView;
				}
				else
				{
					create = true;
				}
			}
			else
			{
				create = (reuseView == null);
			}
			TileHolder tileHolder;
			View contentRoot;
			final View tileView;
			if (create == true)
			{
				tileHolder = new TileHolder();
				tileHolder.createTile(dataSetItem, propertyPosition, tileType);
				// With section titles on, tileView is null, so sectionTitleInsert makes a new
				// RelativeLayout for this row.
				if (ListTileWidget.this._showSectionTitles)
				{
					contentRoot = tileHolder.getView();
					tileView = null;
				}
				else
				{
					contentRoot = tileHolder.getView();
					tileView = contentRoot;
				}
			}
			else
			{
				tileHolder = (TileHolder) reuseView.getTag();
				if (ListTileWidget.this._showSectionTitles)
				{
					// A recycled row with section titles is the RelativeLayout container, and the
					// tile content is found inside it by the FrameLayout1 id.
					contentRoot = reuseView.findViewById(R.id.FrameLayout1);
					tileView = reuseView;
				}
				else
				{
					contentRoot = reuseView;
					tileView = reuseView;
				}
			}
			// Edit tiles are not retargeted, so an open edit tile keeps its record.
			if (tileType != ListTileDetailScreen.TileType.Edit)
			{
				tileHolder.retargetToRow(parent, propertyPosition);
			}
			tileHolder.setPosition(dataSetItem);
			final View rootView;
			if (ListTileWidget.this._showSectionTitles)
			{
				rootView = this.sectionTitleInsert(tileView, contentRoot, propertyPosition);
			}
			else
			{
				rootView = tileView;
			}
			// Both the row and its content carry the holder: clearPositions reads the row's tag
			// and the gesture listener reads the content view's tag.
			rootView.setTag(tileHolder);
			contentRoot.setTag(tileHolder);
			LOGGER.i(ListTileWidget.this._tag, "getView(" + dataSetItem + ") [SEL=" + ListTileWidget.this.isSelectedPosition(dataSetItem) + "]=\n-------------\n"
					+ debugGetViewString(rootView) + "\n-------------");
			return rootView;
		}

		@Override
		public int getViewTypeCount()
		{
			return TileType.values().length;
		}

		/**
		 * Search rows are mapped to their absolute record through the controller, while every
		 * other type, including Selected_With_Search, uses the list index as it is.
		 */
		private int propertyPosition(int dataSetItem)
		{
			int theProperty;
			if (this.getTileType(dataSetItem) == ListTileDetailScreen.TileType.Search)
				theProperty = ListTileWidget.this._modelController.absPositionForSearchRecord(dataSetItem);
			else
				theProperty = dataSetItem;
			return theProperty;
		}

		/**
		 * Section labels are cached until notifyDataSetChanged drops them, and none are built
		 * while section titles are off.
		 */
		private boolean initSections()
		{
			if (this._sections != null)
				return true;
			if (!ListTileWidget.this._showSectionTitles)
				return false;
			int sectionCount = ListTileWidget.this._modelController.displaySectionCount();
			this._sections = new ArrayList<String>();
			for (int i = 0; i < sectionCount; i++)
			{
				this._sections.add(ListTileWidget.this._modelController.displayLabelForSection(i));
			}
			LOGGER.i(ListTileWidget.this._tag, "Added " + this._sections.size() + " SECTIONS");
			return true;
		}

		public boolean isSelectionNearEnd()
		{
			// For example, with 10 rows, selections 8 and 9 count as near the end; with a single
			// row even -1 does.
			return ListTileWidget.this._selectedPosition >= (ListTileWidget.this._list.getCount() - 2);
		}

		@Override
		public void notifyDataSetChanged()
		{
			// Sections are dropped and rechecked before the base notification so the rebuilt rows
			// use the current section setting and labels.
			LOGGER.i(ListTileWidget.this._tag, "MyCustomAdapter.notifyDataSetChanged()");
			this._sections = null;
			ListTileWidget.this.checkIfSectionsAvailable();
			super.notifyDataSetChanged();
		}

		/**
		 * Rebuilds the rows but keeps the cached section labels and section setting.
		 */
		public void notifyLimitedChange()
		{
			LOGGER.i(ListTileWidget.this._tag, "MyCustomAdapter.notifyLimitedChange()");
			super.notifyDataSetChanged();
		}

		/**
		 * Insert a section header above the first row of each section
		 */
		View sectionTitleInsert(View reuseView, View contentView, int propertyPosition)
		{
			// Create or use container relative layout
			RelativeLayout rl;
			TextView tv;
			// A recycled container is cleared of its old title and content, since a view can only
			// be added to a RelativeLayout while it has no parent.
			if ((reuseView == null) || !(reuseView instanceof RelativeLayout))
			{
				rl = new RelativeLayout(ListTileWidget.this.getContext());
				tv = null;
			}
			else
			{
				rl = (RelativeLayout) reuseView;
				tv = (TextView) rl.findViewById(R.id.title);
				rl.removeAllViews();
			}
			// Text view
			if (tv == null)
				tv = (TextView) ListTileWidget.this.inflateContentView(R.layout.list_tile_section_title);
			// Main layout view params
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Find out which section
			int section = this.getSectionForPosition(propertyPosition);
			// For the first position in the section?
			if (propertyPosition == this.getPositionForSection(section))
			{
				// Add the title
				this.initSections();
				tv.setText(this._sections.get(section));
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				tv.setLayoutParams(lp);
				rl.addView(tv);
				// Add the content below it
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// The content is placed below the title view.
				lp2.addRule(RelativeLayout.BELOW, R.id.title);
				contentView.setLayoutParams(lp2);
				rl.addView(contentView);
			}
			else
			{
				// Just add the contentView
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				contentView.setLayoutParams(lp);
				rl.addView(contentView);
			}
			return rl;
		}

		/**
		 * Selects a row and, when update is true and something changed, rebuilds the rows so the
		 * selected tile type is drawn and the row is scrolled into view.
		 */
		protected void setSelectedRow(int vDataSetItem, boolean update)
		{
			final int was = ListTileWidget.this._selectedPosition;
			if (ListTileWidget.this.searchActive())
			{
				// During a search the controller maps the search row to its record and chooses the
				// selection; after 300 ms the list scrolls to the position it reports.
				ListTileWidget.this._modelController.selectPropertyFromSearchResults(vDataSetItem);
				ListTileWidget.this._selectedPosition = ListTileWidget.this._modelController.getSelectedPosition();
				// Select the new position after a delay so the list scrolls to it
				ListTileWidget.this._list.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						ListTileWidget.this._ensureSelectedItemVisible = true;
						ListTileWidget.this._list.setSelection(ListTileWidget.this._selectedPosition);
					}
				}, 300);
			}
			else
			{
				boolean changed = false;
				// The list's own selection and the widget's selection are compared separately, and
				// either difference counts as a change.
				if (ListTileWidget.this._list.getSelectedItemPosition() != vDataSetItem)
				{
					if (vDataSetItem != -1)
						ListTileWidget.this._list.setSelection(vDataSetItem);
					else
						ListTileWidget.this._list.setSelected(false);
					changed = true;
				}
				if (ListTileWidget.this._selectedPosition != vDataSetItem)
				{
					// The controller hears about the new row only when the widget's selection
					// really changed.
					ListTileWidget.this._modelController.processInput(vDataSetItem);
					ListTileWidget.this._selectedPosition = vDataSetItem;
					changed = true;
				}
				if (changed && update)
				{
					ListTileWidget.this._ensureSelectedItemVisible = true;
					this.notifyDataSetChanged();
				}
			}
			LOGGER.i(ListTileWidget.this._tag, "setSelectedRow(was " + was + ", new=" + vDataSetItem + ", now="
					+ ListTileWidget.this._modelController.getSelectedPosition() + ")");
		}
	}

	/**
	 * Attached to each tile view by setupTile; the holder is read from the view's tag at each
	 * gesture, so it follows whichever row the view is currently bound to.
	 */
	class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		private View _listTileView;

		public MySimpleOnGestureListener(View listTileView)
		{
			this._listTileView = listTileView;
		}

		/**
		 * Handles a tap: ignored while a single-click action runs, ends inline edit mode, finishes
		 * an open inline add tile, or else selects the row; afterwards the single-click action may
		 * run.
		 */
		private boolean onClick()
		{
			TileHolder tileHolder = (TileHolder) this._listTileView.getTag();
			if (tileHolder == null)
				return false;
			final int usePos = tileHolder.getPosition();
			ListTileWidget.this.forceAgentryFocus();
			// The keyboard is dismissed only when the search field could have been in use, that is
			// with search supported and no scan filter.
			if (ListTileWidget.this._searchSupported && !ListTileWidget.this._modelController.isListScanFiltered())
				ListTileWidget.this._detailScreen.dismissKeyboard();
			if (ListTileWidget.this._singleClickActionExecuting)
				return false;
			else if (ListTileWidget.this._hasInlineEditTile && ListTileWidget.this._inEditmode)
			{
				ListTileDetailScreen selectedTile = (ListTileDetailScreen) ListTileWidget.this._modelController.createSelectedTile(usePos);
				if (selectedTile != null)
				{
					ListTileWidget.this._inEditmode = false;
					ListTileWidget.this._editTile = null;
					ListTileWidget.this._adapter.setSelectedRow(usePos, true);
				}
				else
				{
					ListTileWidget.this._inEditmode = true;
					ListTileWidget.this._list.setSelection(ListTileWidget.this._selectedPosition);
				}
				// Returning here means a tap in edit mode never runs the single-click action.
				return true;
			}
			else if (ListTileWidget.this._hasInlineAddTile && ListTileWidget.this._inAddmode)
			{
				if (ListTileWidget.this._addTile != null)
				{
					ListTransactionTileDetailScreenModelController transactionTileMC = (ListTransactionTileDetailScreenModelController) ListTileWidget.this._addTile
							.getModelController();
					boolean success = transactionTileMC.finishInlineTransaction();
					ListTileWidget.this.refreshAddTile(success);
				}
			}
			else
			{
				ListTileWidget.this._adapter.setSelectedRow(usePos, true);
			}
			// After an add or an ordinary selection, the single-click action runs unless a
			// blocking transaction is active.
			if (!ClientAppManagerInterop.getInstance().blockingTransactionActive() && ListTileWidget.this._singleClickActionSet)
			{
				ListTileWidget.this.executeSingleClickAction(usePos);
			}
			return true;
		}

		/**
		 * A double tap is treated the same as a confirmed single tap.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			return this.onClick();
		}

		/**
		 * Handles a long press: nothing happens during a running action or a blocking transaction;
		 * search tiles act as a tap, and other tiles open the inline edit tile or a dialog
		 * offering the edit and single-click actions.
		 */
		@Override
		public void onLongPress(MotionEvent e)
		{
			if (ListTileWidget.this._singleClickActionExecuting)
				return;
			if (ClientAppManagerInterop.getInstance().blockingTransactionActive())
				return;
			TileHolder tileHolder = (TileHolder) this._listTileView.getTag();
			if (tileHolder == null)
				return;
			// Search tiles act as a tap on long press, but only when a single-click action exists.
			if (tileHolder._tile.getTileType() == TileType.Search)
			{
				if (ListTileWidget.this._singleClickActionSet)
					this.onClick();
				return;
			}
			final int usePos = tileHolder.getPosition();
			ListTileWidget.this.forceAgentryFocus();
			// Without any edit support, a long press falls back to the single-click action if one
			// exists.
			if (!ListTileWidget.this.editSupported())
			{
				if (ListTileWidget.this._singleClickActionSet)
					ListTileWidget.this.executeSingleClickAction(usePos);
				return;
			}
			if (ListTileWidget.this._hasInlineEditTile)
			{ // switch the selected row to its inline edit tile
				// Edit mode is set before selecting, so the adapter rebuilds the selected row as
				// an Edit tile.
				ListTileWidget.this._inEditmode = true;
				ListTileWidget.this._adapter.setSelectedRow(usePos, true);
				ListTileWidget.this._list.setSelection(ListTileWidget.this._selectedPosition);
				ListTileWidget.this._list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				return;
			}
			else
			{
				// The row is selected before the dialog opens, so the chosen action applies to the
				// pressed row.
				ListTileWidget.this._adapter.setSelectedRow(usePos, true);
				final String editActionText = "Edit Action";
				final String executeSingleClickText = "Single Click";
				final String[] items;
				if (ListTileWidget.this._singleClickActionSet)
					items = new String[] { editActionText, executeSingleClickText };
				else
					items = new String[] { editActionText };
				AlertDialog.Builder builder = new AlertDialog.Builder(ListTileWidget.this.getContext());
				builder.setTitle("Select an Action");
				builder.setItems(items, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int choice)
					{
						// The chosen entry is matched by its label, so the order of the items
						// array does not matter.
						if (items[choice].compareToIgnoreCase(executeSingleClickText) == 0)
						{
							ListTileWidget.this.executeSingleClickAction(usePos);
						}
						else if (items[choice].compareToIgnoreCase(editActionText) == 0)
						{
							ListTileWidget.this.executeEditTileAction();
						}
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				return;
			}
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return this.onClick();
		}
	};
}
