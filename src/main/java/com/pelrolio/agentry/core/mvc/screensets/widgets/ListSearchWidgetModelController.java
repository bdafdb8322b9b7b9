package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * Model controller of a widget that selects a row of a list in a search dialog, which filters the rows
 * by the text typed or scanned.
 */
public interface ListSearchWidgetModelController extends ListWidgetModelController, ScanEnabledWidgetModelController {

	public String evaluateInitialValueRule();

	public String getSearchFieldHintText();

	public boolean getSearchDialogSupportsAlternateInput();

	public String doneButtonText();

	public String cancelButtonText();

	public int getNumberOfFilterTypes();

	public String getDisplayNameForFilterType(int filterType);

	public int getFilterType();

	public void setFilterType(int filterType);

	/**
	 * Filters the rows by the search text, as the selected filter type matches it.
	 */
	public void applyFilter(String searchText);

	public int getFieldWidthInCharsForColumn(int column);

}
