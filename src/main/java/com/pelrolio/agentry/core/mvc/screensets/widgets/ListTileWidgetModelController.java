package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenView;

/**
 * Model controller of a list widget that shows each row as a tile, a detail screen of its own. A row
 * is added or edited through an action or inline, in a transaction tile.
 */
public interface ListTileWidgetModelController extends ListWidgetModelController, ScanEnabledWidgetModelController {

	public String getCaption();

	public String getSearchFieldHintText();

	public boolean hasSingleClickAction();

	public ActionEnableType getSingleClickActionEnableType(int absolutePosition);

	public ActionResult executeSingleClickAction();

	public boolean hasAddAction();

	public boolean hasInlineAddTile();

	public ActionResult executeAddAction();

	public ActionResult executeInlineAddTileAsAction();

	public boolean hasEditAction();

	public boolean hasInlineEditTile();

	public ActionResult executeEditAction();

	public ActionResult executeInlineEditTileAsAction();

	public ListTileDetailScreenView createDisplayTile(int absolutePosition);

	public ListTileDetailScreenView createSelectedTile(int absolutePosition);

	public ListTileDetailScreenView createSearchTile(int absolutePosition);

	public ListTransactionTileDetailScreenView createAddTile();

	public ListTransactionTileDetailScreenView createEditTile(int absolutePosition);

	/**
	 * Drops every tile that holds no open transaction.
	 */
	public void dropAllNonTransactionTiles();

	public void selectPropertyFromSearchResults(int searchRecord);

}
