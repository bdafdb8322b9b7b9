/*
 * Forwards each call of the list search widget's model controller to a native peer. Every public
 * method follows one pattern: beginNativeMethodCall, a check of isNativeObjectValid, then the
 * matching private native with getNativeObjectReference as its last argument, and
 * endNativeMethodCall in a finally block. That finally block runs on every exit, including the
 * early return and any exception from the native. When the native object is not valid the native
 * is skipped and a fixed default comes back: an empty string, false, 0, or nothing for void calls.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

/**
 * Java side of a list search widget: a list shown in a search dialog that filters its rows.
 */
public class ListSearchWidgetInterop extends ListWidgetInterop implements ListSearchWidgetModelController {

	/**
	 * @param interop A {@link DetailScreenBaseInterop} instance managing the parent detail screen
	 * @param viewClass The {@link ListWidgetView} class to instantiate
	 */
	public ListSearchWidgetInterop(DetailScreenBaseInterop interop, Class<? extends ListWidgetView> viewClass) {
		// Both arguments go unchanged to ListWidgetInterop; this class adds no state of its own,
		// so everything it returns comes from the native side or the fixed defaults.
		super(interop, viewClass);
	}

	@Override
	public String evaluateInitialValueRule() {
		try {
			// The begin call comes before the validity check, so the check and the native call
			// both happen between the begin and end calls.
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// An empty string rather than null is returned when the native object is not
				// valid, so callers need no null check in that case.
				return "";
			}
			// This resolves to the private native overload because of the extra long argument; the
			// public method of the same name takes none.
			return evaluateInitialValueRule(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getSearchFieldHintText() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getSearchFieldHintText(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean getSearchDialogSupportsAlternateInput() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			return getSearchDialogSupportsAlternateInput(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String doneButtonText() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return doneButtonText(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String cancelButtonText() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return cancelButtonText(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public int getNumberOfFilterTypes() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// With zero filter types when the native object is not valid, a caller looping
				// from 0 to this count offers no filter choices.
				return 0;
			}
			return getNumberOfFilterTypes(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getDisplayNameForFilterType(int filterType) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			// The filter type index comes first and the native reference last, matching the native
			// declaration's parameter order.
			return getDisplayNameForFilterType(filterType, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public int getFilterType() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return 0;
			}
			return getFilterType(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public void setFilterType(int filterType) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// A void call does nothing when the object is not valid; this class keeps no copy
				// of the filter type, so the value passed in is dropped.
				return;
			}
			setFilterType(filterType, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public void applyFilter(String searchText) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return;
			}
			// This overload takes the search text; the applyFilter(FilterParameters[]) that
			// ListSearchWidgetModelController inherits from ListWidgetModelController is a
			// separate method.
			applyFilter(searchText, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public int getFieldWidthInCharsForColumn(int column) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return 0;
			}
			// The column index is passed through unchanged, and 0 comes back for every column
			// while the native object is not valid.
			return getFieldWidthInCharsForColumn(column, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean getAllowsScanButton() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			// getAllowsScanButton and scanButtonClicked fulfil ScanEnabledWidgetModelController,
			// which ListSearchWidgetModelController extends.
			return getAllowsScanButton(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public void scanButtonClicked() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return;
			}
			// The scan request goes to native code only, and nothing is returned to the caller
			// from here.
			scanButtonClicked(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/*
	 * Natives backing the methods above; the native object reference is the last parameter.
	 */
	private native String evaluateInitialValueRule(long reference);
	private native String getSearchFieldHintText(long reference);
	private native boolean getSearchDialogSupportsAlternateInput(long reference);
	private native String doneButtonText(long reference);
	private native String cancelButtonText(long reference);
	private native int getNumberOfFilterTypes(long reference);
	private native String getDisplayNameForFilterType(int filterType, long reference);
	private native int getFilterType(long reference);
	private native void setFilterType(int filterType, long reference);
	private native void applyFilter(String searchText, long reference);
	private native int getFieldWidthInCharsForColumn(int column, long reference);
	private native boolean getAllowsScanButton(long reference);
	/**
	 * This is the last of thirteen natives, one per public method above, each sharing its name and
	 * return type.
	 */
	private native void scanButtonClicked(long reference);

}
