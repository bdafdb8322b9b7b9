package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetView;

/**
 * Model controller of a widget that holds a whole screen set as a tile.
 */
public interface TileScreenSetWidgetModelController extends WidgetModelController {

	public boolean displaySingleScreen();

	public TabbedScreenSetView createScreenSetTile();

	public String getTabStyleJSONString();

	public String getScreenSetHeaderStyleJSONString();

}
