/*
 * Declares everything a list widget's view asks of its model: row and column content, the header
 * and detail panes, saved column layout, style strings in JSON, sections, search, the scan filter,
 * filters and sort, with the texts of their dialogs. Rows are addressed in several ways: display
 * row, absolute position, widget position, section with row, and search record. Some of the
 * methods convert between these.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.FilterOperatorType;
import com.pelrolio.agentry.core.FilterParameters;
import com.pelrolio.agentry.core.JavaBusinessObjectProperty;
import com.pelrolio.agentry.core.PropertySort;

/**
 * Model controller of a list widget: rows and columns, the header and detail panes, sections,
 * search, scan filter, filter and sort.
 */
public interface ListWidgetModelController extends WidgetModelController {

	public int getSelectedPosition();

	public int getDisplayRowCount();

	public int getDisplayColumnCount();

	public boolean canReorderColumns();

	/**
	 * Display strings and images are looked up by row and column, while the action and input calls
	 * below take an absolute position instead.
	 */
	public String getDisplayStringForRowAndColumn(int row, int column);

	public JavaBusinessObjectProperty getCollection();

	public JavaBusinessObjectProperty getDisplayedObjectAt(int widgetPosition);

	public AgentryImage getDisplayImageForRowAndColumn(int row, int column);

	public String getDisplayLabelForColumn(int column);

	public int getDefaultWidthForColumn(int column);

	public ActionEnableType getDoubleClickActionEnableType(int absolutePosition);

	public ActionResult executeDoubleClickAction();

	public ActionEnableType getDoubleClickOffActionEnableType();

	public ActionResult executeDoubleClickOffAction();

	/**
	 * This takes an absolute position, the same index the double-click enable check uses;
	 * processInputSpecialValue is the variant with no position.
	 */
	public ProcessInputReturn processInput(int absolutePosition);

	public ProcessInputReturn processInputSpecialValue();

	public boolean getUseHeaderPane();

	public String getHeaderText();

	public boolean getUseDetailPane();

	public int getDetailPaneHeight();

	public String getDetailText();

	public String getDetailTextForRow(int absolutePosition);

	/**
	 * Column order and widths are saved and loaded through these pairs; each save reports its
	 * outcome as a boolean, and widths are keyed by a position index.
	 */
	public int[] loadColumnOrder();

	public boolean saveColumnOrder(int[] columnOrder);

	public int loadColumnWidth(int positionIndex);

	public boolean saveColumnWidth(int positionIndex, int width);

	public String getHeaderStyleJSONString();

	public String getColumnLabelStyleJSONString();

	public String getRowStyleJSONString();

	public String getRowSelectedNoFocusStyleJSONString();

	public String getRowAlternateStyleJSONString();

	public String getRowSelectedStyleJSONString();

	/**
	 * Unlike the other row styles, this one takes a row position; isRowHighlightStyleAvailable is
	 * the matching availability query.
	 */
	public String getRowHighlightStyleJSONString(int rowPosition);

	public boolean isRowHighlightStyleAvailable();

	public String getListScreenStyleJSONString();

	public String getListDetailPaneStyleJSONString();

	public boolean listSectionsEnabled();

	public boolean listSectionIndexEnabled();

	public int displaySectionCount();

	public int displayRowCountForSection(int section);

	public String displayLabelForSection(int section);

	public String displayLabelForSectionIndex(int sectionIndex);

	/**
	 * This converts a ListControlSectionPosition, a section plus a row within it, to an absolute
	 * row; sectionForAbsoluteRow maps back to the section only.
	 */
	public int absoluteRowForSectionRow(ListControlSectionPosition sectionrow);

	public int sectionForAbsoluteRow(int absoluteRow);

	public boolean searchSupported();

	/**
	 * The result is a single int; absPositionForSearchRecord then turns a search record index into
	 * an absolute position.
	 */
	public int search(String searchString);

	public int absPositionForSearchRecord(int searchRecord);

	public boolean isListScanFiltered();

	public void clearScanFilter();

	public String getScanFilterString();

	public String getDisplayStringForFilterOperator(FilterOperatorType filterOperatorType);

	public String[] getDisplayStringsForFilters();

	public String[] getDisplayStringsForUniqueFilterValues(int field);

	public FilterParameters[] getAppliedFilter();

	/**
	 * Filters are set as a whole FilterParameters array and read back the same way through
	 * getAppliedFilter; ListSearchWidgetModelController adds a separate applyFilter(String)
	 * overload.
	 */
	public void applyFilter(FilterParameters[] filter);

	public void clearFilter();

	public boolean isFilterSupported();

	public String getFilterSetButtonText();

	public String getFilterResetButtonText();

	public String getFilterDeleteButtonText();

	public String getFilterSaveButtonText();

	public String getFilterClearButtonText();

	public String getFilterCancelButtonText();

	public String getFilterDialogMessage();

	public String getFilterListDialogMessage();

	public String getFilterAndLabelText();

	public String getFilterHeaderText();

	public String getFilterOperatorHeaderText();

	public String getFilterValueHeaderText();

	public boolean isFiltered();

	public String getFilterEditButtonText();

	public String getFilterRemoveButtonText();

	public boolean sortSupported();

	public boolean isSortPropertiesAvailable();

	public PropertySort[] sortColumnPropertyList();

	/**
	 * Sort follows the same whole-array pattern: applySort takes PropertySort entries, appliedSort
	 * returns them, and sortColumnPropertyList supplies the choices.
	 */
	public void applySort(PropertySort[] sorts);

	public PropertySort[] appliedSort();

	public String getSortDialogOKButtonText();

	public String getSortDialogCancelButtonText();

	public String getSortDialogTitleText();

	public String getSortDialogIncludeText();

	public String getSortDialogAvailableFieldsText();

}
