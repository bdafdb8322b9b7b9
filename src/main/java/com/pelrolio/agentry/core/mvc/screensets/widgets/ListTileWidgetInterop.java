/*
 * Forwards the list tile widget's model controller calls to a native peer and returns its results,
 * including tile views built on the native side. Each public method wraps one private native in
 * beginNativeMethodCall and a finally block that calls endNativeMethodCall. It checks
 * isNativeObjectValid first and passes getNativeObjectReference as the native's last argument.
 * While the native object is not valid, the methods fall back to fixed values: queries give an
 * empty string or false, enable checks give ActionNoOperation, action runs give Action_Error, tile
 * factories give null and void calls do nothing. Display, selected, search and edit tiles are made
 * for an absolute row position; the add tile takes none.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenView;

/**
 * Java side of a list tile widget: a list whose rows are each shown as a tile.
 */
public class ListTileWidgetInterop extends ListWidgetInterop implements ListTileWidgetModelController {

	/**
	 * @param interop A {@link DetailScreenBaseInterop} instance managing the parent detail screen
	 * @param viewClass The {@link ListWidgetView} class to instantiate
	 */
	public ListTileWidgetInterop(DetailScreenBaseInterop interop, Class<? extends ListWidgetView> viewClass) {
		// Both arguments go unchanged to ListWidgetInterop; this class holds no fields, so every
		// answer comes from the native call or a fixed default.
		super(interop, viewClass);
	}

	@Override
	public String getCaption() {
		try {
			// Every method here uses the same bracket: begin, validity check, native call, then
			// end in the finally block on every exit path, early return included.
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getCaption(getNativeObjectReference());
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
	public boolean hasSingleClickAction() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			// This only tells whether a single-click action exists; its enable state for a given
			// row comes from getSingleClickActionEnableType.
			return hasSingleClickAction(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public ActionEnableType getSingleClickActionEnableType(int absolutePosition) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// The fallback is the constant ActionNoOperation rather than null, so callers
				// switching on the enable type get a usable value in the invalid case.
				return ActionEnableType.ActionNoOperation;
			}
			// absolutePosition is passed as is; this class does no range check on it.
			return getSingleClickActionEnableType(absolutePosition, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public ActionResult executeSingleClickAction() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// Action_Error is returned without running anything when the native object is not
				// valid.
				return ActionResult.Action_Error;
			}
			// Unlike the enable check, this takes no row argument, so which row it acts on is
			// decided by the native side.
			return executeSingleClickAction(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean hasAddAction() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			return hasAddAction(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean hasInlineAddTile() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			// The add flow has two forms, hasAddAction with executeAddAction and hasInlineAddTile
			// with executeInlineAddTileAsAction, and each pair goes through its own natives.
			return hasInlineAddTile(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public ActionResult executeAddAction() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return ActionResult.Action_Error;
			}
			return executeAddAction(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public ActionResult executeInlineAddTileAsAction() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return ActionResult.Action_Error;
			}
			return executeInlineAddTileAsAction(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean hasEditAction() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			// The edit flow mirrors the add flow: hasEditAction with executeEditAction, and
			// hasInlineEditTile with executeInlineEditTileAsAction.
			return hasEditAction(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean hasInlineEditTile() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			return hasInlineEditTile(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public ActionResult executeEditAction() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return ActionResult.Action_Error;
			}
			return executeEditAction(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public ActionResult executeInlineEditTileAsAction() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return ActionResult.Action_Error;
			}
			return executeInlineEditTileAsAction(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public ListTileDetailScreenView createDisplayTile(int absolutePosition) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// The tile factories return null when the native object is not valid, so every
				// caller of a create method must handle a missing view.
				return null;
			}
			// The returned view comes straight from the native call; this class keeps no reference
			// to it.
			return createDisplayTile(absolutePosition, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public ListTileDetailScreenView createSelectedTile(int absolutePosition) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return null;
			}
			return createSelectedTile(absolutePosition, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public ListTileDetailScreenView createSearchTile(int absolutePosition) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return null;
			}
			return createSearchTile(absolutePosition, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public ListTransactionTileDetailScreenView createAddTile() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// This is the only factory with no position argument; like createEditTile it
				// returns a ListTransactionTileDetailScreenView, while display, selected and
				// search tiles are ListTileDetailScreenView.
				return null;
			}
			return createAddTile(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public ListTransactionTileDetailScreenView createEditTile(int absolutePosition) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return null;
			}
			return createEditTile(absolutePosition, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public void dropAllNonTransactionTiles() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return;
			}
			// Dropping happens entirely in native code; this method touches no Java references to
			// tile views.
			dropAllNonTransactionTiles(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public void selectPropertyFromSearchResults(int searchRecord) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return;
			}
			// searchRecord is passed as is; ListWidgetModelController.absPositionForSearchRecord
			// takes a value of the same name and type.
			selectPropertyFromSearchResults(searchRecord, getNativeObjectReference());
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
			// which ListTileWidgetModelController extends.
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
			// The scan request only goes to native code; nothing is returned.
			scanButtonClicked(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/*
	 * Natives backing the methods above; the native object reference is the last parameter.
	 */
	private native String getCaption(long reference);
	private native String getSearchFieldHintText(long reference);
	private native boolean hasSingleClickAction(long reference);
	private native ActionEnableType getSingleClickActionEnableType(int absolutePosition, long reference);
	private native ActionResult executeSingleClickAction(long reference);
	private native boolean hasAddAction(long reference);
	private native boolean hasInlineAddTile(long reference);
	private native ActionResult executeAddAction(long reference);
	private native ActionResult executeInlineAddTileAsAction(long reference);
	private native boolean hasEditAction(long reference);
	private native boolean hasInlineEditTile(long reference);
	private native ActionResult executeEditAction(long reference);
	private native ActionResult executeInlineEditTileAsAction(long reference);
	/**
	 * Tile views are built by native code; the Java signatures fix only the interface type each
	 * factory returns.
	 */
	private native ListTileDetailScreenView createDisplayTile(int absolutePosition, long reference);
	private native ListTileDetailScreenView createSelectedTile(int absolutePosition, long reference);
	private native ListTileDetailScreenView createSearchTile(int absolutePosition, long reference);
	private native ListTransactionTileDetailScreenView createAddTile(long reference);
	private native ListTransactionTileDetailScreenView createEditTile(int absolutePosition, long reference);
	private native void dropAllNonTransactionTiles(long reference);
	private native void selectPropertyFromSearchResults(int searchRecord, long reference);
	private native boolean getAllowsScanButton(long reference);
	/**
	 * This is the last of twenty-two natives, one per public method above, each sharing its name
	 * and return type.
	 */
	private native void scanButtonClicked(long reference);

}
