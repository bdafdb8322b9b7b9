package com.pelrolio.agentry.core.mvc.screensets;

/**
 * Model controller of a list tile that edits or adds a record inline, in a transaction of its own.
 */
public interface ListTransactionTileDetailScreenModelController extends ListTileDetailScreenModelController {

	/**
	 * @return true when the transaction finished and the tile closed.
	 */
	public boolean finishInlineTransaction();

	public void cancelInlineTransaction();

}
