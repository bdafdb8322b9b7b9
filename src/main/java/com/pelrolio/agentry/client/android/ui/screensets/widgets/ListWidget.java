/*
 * Base for widgets that show a list model. update caches the row, alternate row, selected and
 * selected-without-focus style strings, and setRowStyle layers them onto each row view while
 * remembering which views are styled as selected. setRowStyleOnlistFocusChange later restyles just
 * those remembered views. The class also wires optional sort and filter buttons to their dialogs
 * and keeps the filter buttons in step with the controller's filtered state. The item and sort
 * callbacks of the list view interface do nothing here, so subclasses override only those they
 * need.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.ui.helpers.TwoButtonDialog;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ListFilterDialog;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ListSortDialog;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetView;

import java.util.ArrayList;

public abstract class ListWidget<MC extends ListWidgetModelController> extends Widget<MC> implements ListWidgetView {
	/**
	 * Holds each view currently styled as selected, once, so setRowStyleOnlistFocusChange can
	 * restyle them.
	 */
	ArrayList<TextView>			_selectedRowTextViews = new ArrayList<TextView>();
	String						_rowStyle;
	String						_alternateRowStyle;
	String						_selectedRowStyle;
	String						_selectedNoFocusRowStyle;
	
	/**
	 * As a field initializer this runs after the superclass constructor, so it depends on that
	 * constructor having set _modelController.
	 */
	final boolean				_highlightRowStyleAvailable = _modelController.isRowHighlightStyleAvailable();
	
	ImageButton					_sortListButton;
	ImageButton					_addFilterButton;
	ImageButton					_removeFilterButton;

	public ListWidget(MC modelController) {
		super(modelController);
	}

	@Override
	public void update() {
		super.update();
		// These strings feed setRowStyle and setRowStyleOnlistFocusChange; rows styled before the
		// first update see null and skip those layers.
		_rowStyle = _modelController.getRowStyleJSONString();
		_alternateRowStyle = _modelController.getRowAlternateStyleJSONString();
		_selectedRowStyle = _modelController.getRowSelectedStyleJSONString();
		_selectedNoFocusRowStyle = _modelController.getRowSelectedNoFocusStyleJSONString();
	}
	
	@Override
	public void headerChanged() {
		updateListHeader();
	}
	
	public final void updateListHeader() {
		// Nothing changes when the controller has no header pane.
		if (_modelController.getUseHeaderPane()) {
			setListHeaderText(_modelController.getHeaderText());
		}
	}
	
	/**
	 * Empty here; a subclass that shows a header overrides it.
	 */
	protected void setListHeaderText(String headerText) {
		
	}
	
	protected void updateFilterButtonVisibility() {
		// Does nothing until setUpFilterButtons has set both buttons.
		if (_addFilterButton == null || _removeFilterButton == null) {
			return;
		} else if (_modelController.isFilterSupported()) {
			// When filtering is supported, exactly one of the two buttons is visible: remove while
			// filtered, add otherwise.
			if (_modelController.isFiltered()) {
				_addFilterButton.setVisibility(View.GONE);
				_removeFilterButton.setVisibility(View.VISIBLE);
			} else {
				_addFilterButton.setVisibility(View.VISIBLE);
				_removeFilterButton.setVisibility(View.GONE);
			}
		} else {
			_addFilterButton.setVisibility(View.GONE);
			_removeFilterButton.setVisibility(View.GONE);
		}
	}
	
	protected void setUpListSortButtons(ImageButton sortButton) {
		// When sorting is not available the button is neither shown nor wired, and _sortListButton
		// stays null.
		if (_modelController.isSortPropertiesAvailable()) {
			_sortListButton = sortButton;
			sortButton.setVisibility(View.VISIBLE);
			_sortListButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					forceAgentryFocus();
					(new ListSortDialog(getContext(), _modelController)).show();
				}				
			});
		}
	}
	
	protected void setUpFilterButtons(ImageButton addButton, ImageButton removeButton) {
		_addFilterButton = addButton;
		_removeFilterButton = removeButton;
		
		updateFilterButtonVisibility();
		
		_addFilterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forceAgentryFocus();
				(new ListFilterDialog(getContext(), _modelController)).show();
			}				
		});
		
		// The captions are read once here, so the dialog keeps them even if the controller's text
		// changes later.
		final String editText = _modelController.getFilterEditButtonText();
		final String removeText = _modelController.getFilterRemoveButtonText();
		
		_removeFilterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forceAgentryFocus();
				// The first button reopens the filter dialog to edit the filter, the second clears
				// it, and cancelling does nothing.
				TwoButtonDialog.TwoButtonDialogListener listener = new TwoButtonDialog.TwoButtonDialogListener() {
					
					public void onButton2Click() {
						_modelController.clearFilter();
					}
					
					public void onButton1Click() {
						(new ListFilterDialog(getContext(), _modelController)).show();						
					}
					
					public void onCancel() {
					}
				};
				TwoButtonDialog dialog = new TwoButtonDialog(getContext(), editText, removeText, listener, true);
				dialog.show();
			}				
		});
	}
	
	protected void setFilterButtonsEnabled(boolean isEnabled) {
		// Expects setUpFilterButtons to have run, as both buttons are used without a null check.
		_addFilterButton.setEnabled(isEnabled);
		_removeFilterButton.setEnabled(isEnabled);
		int alpha = 255;
		if (!isEnabled) {
			// 127 out of 255 draws the disabled buttons at about half opacity.
			alpha = 127;
		}
		_addFilterButton.setAlpha(alpha);
		_removeFilterButton.setAlpha(alpha);
	}
	
	public void filteredStateChanged(boolean isFiltered, boolean controlIsUpdatingFilter) {
		updateFilterButtonVisibility();
	}
	
	protected void setFocusAndDismissKeyboard() {
		// Only a DetailScreen records this widget as focused; the keyboard is dismissed on any
		// screen.
		if (_detailScreen instanceof DetailScreen) {
			((DetailScreen)_detailScreen).setCurrentFocusWidget(this);
		}
		_detailScreen.dismissKeyboard();
	}

	public void itemAdded(int section, int row, int cursorPosition, boolean startedEditing) {
	}

	public void itemRemoved(int section, int row, int cursor, boolean cancelled) {
	}

	public void itemChanged(int section, int row, int cursor) {
	}

	public void allItemsChanged() {
	}

	public void itemsSortChanged(int column, boolean ascending) {
	}
	
	protected void setRowStyle(TextView tv, boolean isSelected, boolean isAltRow, String listRowStyle) {
		StyleInfo rowStyleInfo = new StyleInfo();
		StyleInfo selectedRowStyleInfo = new StyleInfo();
		StyleInfo altRowStyle = new StyleInfo();
		StyleInfo listRowStyleInfo = new StyleInfo();
		Styles styles = new Styles();
		// Layers go in order, each able to override the last: base styles, row style, alternate
		// row style, the per-list row style, then the selected style.
		styles.apply(tv);

		if (_rowStyle != null) {
			rowStyleInfo.apply(tv, _rowStyle);
		}
		if (isAltRow && _alternateRowStyle != null) {
			// A layer is applied only when parse returns false for it.
			if (!styles.parse(_alternateRowStyle)) {
				altRowStyle.apply(tv, _alternateRowStyle);
			}
		}
		if (listRowStyle != null) {
			if (!styles.parse(listRowStyle)) {
				listRowStyleInfo.apply(tv, listRowStyle);
			}
		}
		// Removing first means a view that is no longer selected drops out of the tracked list.
		_selectedRowTextViews.remove(tv);
		if (isSelected) {
			if (_selectedRowStyle != null) {
				if (!styles.parse(_selectedRowStyle)) {
					selectedRowStyleInfo.apply(tv, _selectedRowStyle);
					// Set after the selected style, so it replaces any background the earlier
					// layers gave the view.
					tv.setBackgroundResource(android.R.color.transparent);
				}
			}
			_selectedRowTextViews.add(tv);
		}
	}
	
	protected void setRowStyleOnlistFocusChange() {
		StyleInfo selectedRowNoFocusStyle = new StyleInfo();
		Styles styles = new Styles();
		// With no no-focus style, or when parse returns true for it, the selected rows keep their
		// current look.
		if (_selectedNoFocusRowStyle != null) {
			if (!styles.parse(_selectedNoFocusRowStyle)) {
				for (TextView selectedRowTextView : _selectedRowTextViews) {
					selectedRowNoFocusStyle.apply(selectedRowTextView, _selectedNoFocusRowStyle);
					selectedRowTextView.setBackgroundResource(android.R.color.transparent);
				}
			}
		}
	}
}
