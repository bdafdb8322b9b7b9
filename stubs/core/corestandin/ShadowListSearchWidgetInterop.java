package corestandin;

import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSearchWidgetInterop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core (libAgentryCore.so): answers ListSearchWidgetInterop's natives. The
 * filter types are the list's columns: the text typed keeps the rows whose column of the chosen
 * type contains it. "initial": the search text the pop-up starts with; "hint"; "scan".
 */
@Implements(value = ListSearchWidgetInterop.class, callNativeMethodsByDefault = true)
public class ShadowListSearchWidgetInterop extends ShadowListWidgetInterop {

	@Implementation
	protected String evaluateInitialValueRule(long reference) {
		return list(reference).def.optString("initial");
	}

	@Implementation
	protected String getSearchFieldHintText(long reference) {
		return list(reference).def.optString("hint");
	}

	@Implementation
	protected boolean getSearchDialogSupportsAlternateInput(long reference) {
		return list(reference).def.optBoolean("scan");
	}

	@Implementation
	protected String doneButtonText(long reference) {
		list(reference);
		return ListModel.text("done");
	}

	@Implementation
	protected String cancelButtonText(long reference) {
		list(reference);
		return ListModel.text("cancel");
	}

	@Implementation
	protected int getNumberOfFilterTypes(long reference) {
		return list(reference).columns.length();
	}

	@Implementation
	protected String getDisplayNameForFilterType(int filterType, long reference) {
		return list(reference).columns.optJSONObject(filterType).optString("label");
	}

	@Implementation
	protected int getFilterType(long reference) {
		return list(reference).filterType;
	}

	@Implementation
	protected void setFilterType(int filterType, long reference) {
		if (filterType < 0 || filterType >= list(reference).columns.length())
			throw new IndexOutOfBoundsException("filter type " + filterType);
		list(reference).filterType = filterType;
	}

	/** The rows shown change, and with them the selected row's position: the core tells the view. */
	@Implementation
	protected void applyFilter(String searchText, long reference) {
		ListModel list = list(reference);
		list.searchText = searchText == null ? "" : searchText;
		list.view.allItemsChanged();
		list.view.update();
	}

	@Implementation
	protected int getFieldWidthInCharsForColumn(int column, long reference) {
		return list(reference).columns.optJSONObject(column).optInt("chars");
	}

	@Implementation
	protected boolean getAllowsScanButton(long reference) {
		return list(reference).def.optBoolean("scan");
	}

	@Implementation
	protected void scanButtonClicked(long reference) {
		ListModel.armed = list(reference);
	}
}
