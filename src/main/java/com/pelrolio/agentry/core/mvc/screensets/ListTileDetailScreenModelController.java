package com.pelrolio.agentry.core.mvc.screensets;

/**
 * Model controller of a detail screen shown as a tile for one row of a list tile widget.
 */
public interface ListTileDetailScreenModelController extends DetailScreenModelController {

	/**
	 * Makes the tile show the row at the given position.
	 */
	public void retargetToRow(int position);

	/**
	 * Has the tile show its widgets again for the row it now stands for.
	 */
	public void uiRedraw();

}
