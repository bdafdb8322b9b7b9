package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;

/**
 * Model controller of a widget that shows a detail screen as a tile and edits it in a transaction.
 */
public interface TileEditWidgetModelController extends WidgetModelController {

	public boolean hideOKCancelButtons();

	public String finishButtonText();

	public String cancelButtonText();

	public void finishTransaction();

	public void cancelTransaction();

	public boolean isTransactionActive();

	/**
	 * @return true when the tile's screen changed since the last call; the change is consumed.
	 */
	public boolean consumeTileScreenChange();

	public DetailScreenView createTile();

}
