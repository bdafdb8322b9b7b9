/*
 * Answers the list widget's native calls from one ListModel that list() builds on the first call
 * and then keeps in _model, so the rows, selection, column order and widths, filter and sort
 * persist from call to call. The model's view is set to the real ListWidgetInterop, and subclasses
 * such as the tree shadow swap in their own model through newModel. The dialog and operator texts
 * come from the shared text table through ListModel.text.
 */
package corestandin;

import com.pelrolio.agentry.core.FilterOperatorType;
import com.pelrolio.agentry.core.FilterParameters;
import com.pelrolio.agentry.core.JavaBusinessObjectProperty;
import com.pelrolio.agentry.core.PropertySort;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetInterop;
import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native core (libAgentryCore.so): answers ListWidgetInterop's natives from the
 * list widget's native side (a {@link ListModel} over its widget entry). Shadows of its subclasses
 * extend this one.
 */
@Implements(value = ListWidgetInterop.class, callNativeMethodsByDefault = true)
public class ShadowListWidgetInterop extends ShadowWidgetInterop {

	@RealObject
	private ListWidgetInterop _list;
	private ListModel _model;

	ListModel newModel(WidgetModel widget) {
		return new ListModel(widget);
	}

	/** The list's native side, made at its first native call; the core tells the list's view of changes. */
	ListModel list(long ref) {
		if (_model == null) {
			_model = newModel(widget(ref));
			_model.view = _list;
		}
		return _model;
	}

	@Implementation
	protected int selectedPosition(long ref) {
		return list(ref).selected();
	}

	@Implementation
	protected int displayRowCount(long ref) {
		return list(ref).rows().size();
	}

	@Implementation
	protected String displayStringForRowAndColumn(int row, int column, long ref) {
		return list(ref).cell(row, column);
	}

	@Implementation
	protected int displayColumnCount(long ref) {
		return list(ref).columns.length();
	}

	@Implementation
	protected boolean canReorderColumns(long ref) {
		return list(ref).def.optBoolean("reorderColumns");
	}

	@Implementation
	protected JavaBusinessObjectProperty collection(long ref) {
		list(ref).base();
		return new JavaBusinessObjectProperty();
	}

	@Implementation
	protected JavaBusinessObjectProperty displayedObjectAt(int widgetPosition, long ref) {
		list(ref).row(widgetPosition);
		return new JavaBusinessObjectProperty();
	}

	/** The rows have no images: an image without data. */
	@Implementation
	protected AgentryImage displayImageForRowAndColumn(int row, int column, long ref) {
		return new AgentryImage(list(ref).cell(row, column), AgentryImage.ImageType.ImageType_Bitmap, null, null, null, null);
	}

	@Implementation
	protected String displayLabelForColumn(int column, long ref) {
		return list(ref).columns.optJSONObject(column).optString("label");
	}

	@Implementation
	protected int defaultWidthForColumn(int column, long ref) {
		return list(ref).columns.optJSONObject(column).optInt("width");
	}

	/** "doubleClick": the screen a double click on a row opens, with that row selected. */
	private int _clicked = -1;

	@Implementation
	protected ActionEnableType doubleClickActionEnabled(int absolutePosition, long ref) {
		_clicked = absolutePosition;
		return list(ref).def.has("doubleClick") && absolutePosition >= 0 ? ActionEnableType.ActionEnable
				: ActionEnableType.ActionNoOperation;
	}

	@Implementation
	protected ActionResult executeDoubleClickAction(long ref) {
		return run(ref, "doubleClick", _clicked);
	}

	ActionResult run(long ref, String action, int row) {
		ListModel list = list(ref);
		if (!list.def.has(action))
			return ActionResult.Action_Error;
		if (row >= 0)
			list.select(row);
		list.widget.screen.screenSet.activate(list.def.optString(action));
		return ActionResult.Action_Complete;
	}

	@Implementation
	protected ActionEnableType doubleClickOffActionEnabled(long ref) {
		return list(ref).def.has("doubleClickOff") ? ActionEnableType.ActionEnable : ActionEnableType.ActionNoOperation;
	}

	@Implementation
	protected ActionResult executeDoubleClickOffAction(long ref) {
		return run(ref, "doubleClickOff", -1);
	}

	@Implementation
	protected ProcessInputReturn processInput(int absolutePosition, long ref) {
		return list(ref).select(absolutePosition);
	}

	@Implementation
	protected ProcessInputReturn processInputSpecialValue(long ref) {
		ListModel list = list(ref);
		return list.def.has("special") ? list.input(list.def.optString("special")) : new ProcessInputReturn(false, false, false);
	}

	@Implementation
	protected boolean useHeaderPane(long ref) {
		return list(ref).def.has("header");
	}

	@Implementation
	protected String headerText(long ref) {
		return list(ref).def.optString("header");
	}

	@Implementation
	protected boolean useDetailPane(long ref) {
		return list(ref).def.has("detail");
	}

	@Implementation
	protected int detailPaneHeight(long ref) {
		return list(ref).def.optInt("detailHeight", 60);
	}

	@Implementation
	protected String detailText(long ref) {
		return list(ref).detail(list(ref).selected());
	}

	@Implementation
	protected String detailTextForRow(int widgetPosition, long ref) {
		return list(ref).detail(widgetPosition);
	}

	@Implementation
	protected int[] loadColumnOrder(long ref) {
		return list(ref).columnOrder.clone();
	}

	@Implementation
	protected boolean saveColumnOrder(int[] columnOrder, long ref) {
		if (!canReorderColumns(ref) || columnOrder.length != list(ref).columns.length())
			return false;
		list(ref).columnOrder = columnOrder.clone();
		return true;
	}

	/** 0 until the user sizes the column: the widget then takes the default width. */
	@Implementation
	protected int loadColumnWidth(int positionIndex, long ref) {
		return list(ref).widths.getOrDefault(positionIndex, 0);
	}

	@Implementation
	protected boolean saveColumnWidth(int positionIndex, int width, long ref) {
		list(ref).widths.put(positionIndex, width);
		return true;
	}

	@Implementation
	protected String getHeaderStyleJSONString(long ref) {
		return list(ref).style("headerStyle");
	}

	@Implementation
	protected String getColumnLabelStyleJSONString(long ref) {
		return list(ref).style("columnLabelStyle");
	}

	@Implementation
	protected String getRowStyleJSONString(long ref) {
		return list(ref).style("rowStyle");
	}

	@Implementation
	protected String getRowSelectedNoFocusStyleJSONString(long ref) {
		return list(ref).style("rowSelectedNoFocusStyle");
	}

	@Implementation
	protected String getRowAlternateStyleJSONString(long ref) {
		return list(ref).style("rowAlternateStyle");
	}

	@Implementation
	protected String getRowSelectedStyleJSONString(long ref) {
		return list(ref).style("rowSelectedStyle");
	}

	@Implementation
	protected String getRowHighlightStyleJSONString(int rowPosition, long ref) {
		return list(ref).highlight(rowPosition);
	}

	@Implementation
	protected boolean isRowHighlightStyleAvailable(long ref) {
		return list(ref).def.has("highlight");
	}

	@Implementation
	protected String getListScreenStyleJSONString(long ref) {
		return list(ref).style("listStyle");
	}

	@Implementation
	protected String getListDetailPaneStyleJSONString(long ref) {
		return list(ref).style("detailStyle");
	}

	@Implementation
	protected boolean listSectionsEnabled(long ref) {
		return list(ref).def.has("sections");
	}

	@Implementation
	protected boolean listSectionIndexEnabled(long ref) {
		return list(ref).def.has("sections") && list(ref).def.optBoolean("sectionIndex");
	}

	@Implementation
	protected int displaySectionCount(long ref) {
		return list(ref).sections().size();
	}

	@Implementation
	protected int displayRowCountForSection(int section, long ref) {
		return list(ref).sectionRows(section);
	}

	@Implementation
	protected String displayLabelForSection(int section, long ref) {
		return list(ref).sections().get(section);
	}

	/** The index bar shows each section's first letter. */
	@Implementation
	protected String displayLabelForSectionIndex(int sectionIndex, long ref) {
		String label = list(ref).sections().get(sectionIndex);
		return label.isEmpty() ? "" : label.substring(0, 1).toUpperCase();
	}

	@Implementation
	protected int absoluteRowForSectionRow(int section, int row, long ref) {
		return list(ref).sectionStart(section) + row;
	}

	@Implementation
	protected int sectionForAbsoluteRow(int row, long ref) {
		return list(ref).sectionOf(row);
	}

	@Implementation
	protected boolean searchSupported(long ref) {
		return list(ref).def.optBoolean("search");
	}

	@Implementation
	protected int search(String searchString, long ref) {
		return list(ref).search(searchString);
	}

	@Implementation
	protected int absPositionForSearchRecord(int searchRecord, long ref) {
		return list(ref).searchHit(searchRecord);
	}

	@Implementation
	protected boolean isListScanFiltered(long ref) {
		return list(ref).scanFilter != null;
	}

	@Implementation
	protected void clearScanFilter(long ref) {
		list(ref).applyScanFilter(null);
	}

	@Implementation
	protected String getScanFilterString(long ref) {
		String scan = list(ref).scanFilter;
		return scan == null ? "" : scan;
	}

	@Implementation
	protected String displayStringForFilterOperator(long ref, FilterOperatorType filterOperatorType) {
		list(ref);
		return ListModel.text(filterOperatorType.name());
	}

	@Implementation
	protected String[] displayStringsForFilters(long ref) {
		return list(ref).filterNames();
	}

	@Implementation
	protected String[] displayStringsForUniqueFilterValues(long ref, int field) {
		return list(ref).uniqueValues(field);
	}

	@Implementation
	protected FilterParameters[] appliedFilter(long ref) {
		FilterParameters[] filter = list(ref).filter;
		return filter == null ? new FilterParameters[0] : filter.clone();
	}

	@Implementation
	protected void applyFilter(long ref, FilterParameters[] filter) {
		list(ref).applyFilter(filter);
	}

	@Implementation
	protected void clearFilter(long ref) {
		list(ref).applyFilter(null);
	}

	@Implementation
	protected boolean filterSupported(long ref) {
		return list(ref).filters().length() > 0;
	}

	@Implementation
	protected boolean isFiltered(long ref) {
		return list(ref).filter != null;
	}

	@Implementation
	protected boolean sortSupported(long ref) {
		return list(ref).sortFields().length() > 0;
	}

	@Implementation
	protected boolean isSortPropertiesAvailable(long ref) {
		return list(ref).sortFields().length() > 0;
	}

	@Implementation
	protected PropertySort[] sortColumnPropertyList(long ref) {
		return list(ref).sortable();
	}

	@Implementation
	protected void applySort(long ref, PropertySort[] sortList) {
		list(ref).applySort(sortList);
	}

	@Implementation
	protected PropertySort[] getAppliedSort(long ref) {
		return list(ref).appliedSort();
	}

	// ---- the texts of the filter and sort dialogs ("list.*" of the definition's texts)

	private String text(long ref, String key) {
		list(ref);
		return ListModel.text(key);
	}

	@Implementation
	protected String filterSetButtonText(long ref) {
		return text(ref, "filterSet");
	}

	@Implementation
	protected String filterResetButtonText(long ref) {
		return text(ref, "filterReset");
	}

	@Implementation
	protected String filterDeleteButtonText(long ref) {
		return text(ref, "filterDelete");
	}

	@Implementation
	protected String filterSaveButtonText(long ref) {
		return text(ref, "filterSave");
	}

	@Implementation
	protected String filterClearButtonText(long ref) {
		return text(ref, "filterClear");
	}

	@Implementation
	protected String filterCancelButtonText(long ref) {
		return text(ref, "cancel");
	}

	@Implementation
	protected String filterDialogMessage(long ref) {
		return text(ref, "filterMessage");
	}

	@Implementation
	protected String filterListDialogMessage(long ref) {
		return text(ref, "filterListMessage");
	}

	@Implementation
	protected String filterAndLabelText(long ref) {
		return text(ref, "and");
	}

	@Implementation
	protected String filterHeaderText(long ref) {
		return text(ref, "filterHeader");
	}

	@Implementation
	protected String filterOperatorHeaderText(long ref) {
		return text(ref, "filterOperator");
	}

	@Implementation
	protected String filterValueHeaderText(long ref) {
		return text(ref, "filterValue");
	}

	@Implementation
	protected String filterEditButtonText(long ref) {
		return text(ref, "filterEdit");
	}

	@Implementation
	protected String filterRemoveButtonText(long ref) {
		return text(ref, "filterRemove");
	}

	@Implementation
	protected String getSortDialogOKButtonText(long ref) {
		return text(ref, "sortOk");
	}

	@Implementation
	protected String getSortDialogCancelButtonText(long ref) {
		return text(ref, "cancel");
	}

	@Implementation
	protected String getSortDialogTitleText(long ref) {
		return text(ref, "sortTitle");
	}

	@Implementation
	protected String getSortDialogIncludeText(long ref) {
		return text(ref, "sortInclude");
	}

	@Implementation
	protected String getSortDialogAvailableFieldsText(long ref) {
		return text(ref, "sortAvailable");
	}
}
