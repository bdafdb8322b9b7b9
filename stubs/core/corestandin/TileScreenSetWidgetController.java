package corestandin;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TileScreenSetWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetView;

/**
 * Stand-in for the native core (libAgentryCore.so): the model controller of a widget that holds a
 * tile screen set ("screenSet": its name; "singleScreen": one screen without tabs).
 */
final class TileScreenSetWidgetController extends WidgetInterop<WidgetView> implements TileScreenSetWidgetModelController {

	TileScreenSetWidgetController(DetailScreenBaseInterop screen, Class<? extends WidgetView> view) {
		super(screen, view);
	}

	@Override
	public boolean displaySingleScreen() {
		return Widgets.model(this).def.optBoolean("singleScreen");
	}

	/** The core creates the tile screen set, whose UI is the tile. */
	@Override
	public TabbedScreenSetView createScreenSetTile() {
		WidgetModel model = Widgets.model(this);
		ScreenSetController tile = model.screen.screenSet.core.bind(ScreenSetController.create(model.screen.screenSet.core,
				model.def.optString("screenSet")));
		model.screen.screenSet.tiles.add(tile);
		tile.createUI();
		return (TabbedScreenSetView) tile.getView();
	}

	@Override
	public String getTabStyleJSONString() {
		return Core.ui().getApplicationTabStyleJSONString();
	}

	@Override
	public String getScreenSetHeaderStyleJSONString() {
		return Core.ui().getApplicationScreenSetHeaderStyleJSONString();
	}
}
