/*
 * Answers the list tile widget's native calls from the list's definition entry: the has… queries
 * only test whether a key is present, and the create… methods build a ListTileScreen of the named
 * kind for a row and return its view. getSingleClickActionEnableType records the position that
 * executeSingleClickAction later runs, so the two must come in that order. Tiles that are not
 * transactions are kept until dropAllNonTransactionTiles releases them.
 */
package corestandin;

import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListTileWidgetInterop;
import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native core (libAgentryCore.so): answers ListTileWidgetInterop's natives. Each
 * row shows as a tile: a detail screen of the entry's "tile" (its widgets show the row's fields);
 * "addTile" and "editTile" are tiles of a transaction, "singleClick", "add" and "edit" screens the
 * actions open.
 */
@Implements(value = ListTileWidgetInterop.class, callNativeMethodsByDefault = true)
public class ShadowListTileWidgetInterop extends ShadowListWidgetInterop {

	private final List<ListTileScreen> _tiles = new ArrayList<>();
	private int _clicked = -1;

	@Implementation
	protected String getCaption(long reference) {
		return list(reference).def.optString("caption");
	}

	@Implementation
	protected String getSearchFieldHintText(long reference) {
		return list(reference).def.optString("hint");
	}

	@Implementation
	protected boolean hasSingleClickAction(long reference) {
		return list(reference).def.has("singleClick");
	}

	@Implementation
	protected ActionEnableType getSingleClickActionEnableType(int absolutePosition, long reference) {
		_clicked = absolutePosition;
		return hasSingleClickAction(reference) && absolutePosition >= 0 ? ActionEnableType.ActionEnable
				: ActionEnableType.ActionNoOperation;
	}

	@Implementation
	protected ActionResult executeSingleClickAction(long reference) {
		return run(reference, "singleClick", _clicked);
	}

	@Implementation
	protected boolean hasAddAction(long reference) {
		return list(reference).def.has("add");
	}

	@Implementation
	protected boolean hasInlineAddTile(long reference) {
		return list(reference).def.has("addTile");
	}

	@Implementation
	protected ActionResult executeAddAction(long reference) {
		return run(reference, "add", -1);
	}

	/** The widget runs an inline tile in the list, never as an action: there is no screen for it. */
	@Implementation
	protected ActionResult executeInlineAddTileAsAction(long reference) {
		list(reference);
		return ActionResult.Action_Error;
	}

	@Implementation
	protected boolean hasEditAction(long reference) {
		return list(reference).def.has("edit");
	}

	@Implementation
	protected boolean hasInlineEditTile(long reference) {
		return list(reference).def.has("editTile");
	}

	@Implementation
	protected ActionResult executeEditAction(long reference) {
		return run(reference, "edit", list(reference).selected());
	}

	@Implementation
	protected ActionResult executeInlineEditTileAsAction(long reference) {
		list(reference);
		return ActionResult.Action_Error;
	}

	private ListTileDetailScreenView tile(long reference, String kind, int row) {
		ListModel list = list(reference);
		if (row >= 0)
			list.row(row);
		ListTileScreen tile = ListTileScreen.create(list, kind, row);
		if (!tile.transaction)
			_tiles.add(tile);
		return (ListTileDetailScreenView) tile.getView();
	}

	@Implementation
	protected ListTileDetailScreenView createDisplayTile(int absolutePosition, long reference) {
		return tile(reference, "tile", absolutePosition);
	}

	@Implementation
	protected ListTileDetailScreenView createSelectedTile(int absolutePosition, long reference) {
		return tile(reference, list(reference).def.has("selectedTile") ? "selectedTile" : "tile", absolutePosition);
	}

	@Implementation
	protected ListTileDetailScreenView createSearchTile(int absolutePosition, long reference) {
		return tile(reference, "tile", absolutePosition);
	}

	@Implementation
	protected ListTransactionTileDetailScreenView createAddTile(long reference) {
		return (ListTransactionTileDetailScreenView) tile(reference, "addTile", -1);
	}

	@Implementation
	protected ListTransactionTileDetailScreenView createEditTile(int absolutePosition, long reference) {
		return (ListTransactionTileDetailScreenView) tile(reference, "editTile", absolutePosition);
	}

	/** The core forgets the tiles of the rows; a transaction's tile stays until it ends. */
	@Implementation
	protected void dropAllNonTransactionTiles(long reference) {
		list(reference);
		for (ListTileScreen tile : _tiles)
			tile.release();
		_tiles.clear();
	}

	@Implementation
	protected void selectPropertyFromSearchResults(int searchRecord, long reference) {
		ListModel list = list(reference);
		list.select(list.searchHit(searchRecord));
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
