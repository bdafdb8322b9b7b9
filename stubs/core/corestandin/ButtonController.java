package corestandin;

import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonModelController;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonType;
import com.sap.mobile.platform.core.openui.AgentryImage;

import org.json.JSONObject;

/**
 * Stand-in for the native core (libAgentryCore.so): the model controller of a button of a detail
 * screen ("buttons" of a screen: caption, type, popup, onMenu, enabled, action). Its action:
 * "screen:NAME" activates that screen of the screen set, "close" ends the screen set.
 */
final class ButtonController implements AgentryButtonModelController {

	private final DetailScreenController _screen;
	private final JSONObject _def;

	ButtonController(DetailScreenController screen, JSONObject def) {
		_screen = screen;
		_def = def;
	}

	@Override
	public AgentryButtonType getButtonType() {
		return AgentryButtonType.valueOf(_def.optString("type", "Action_Button"));
	}

	@Override
	public String getCaption() {
		return _def.optString("caption");
	}

	@Override
	public AgentryImage getButtonImage() {
		return null;
	}

	@Override
	public boolean enabled() {
		return _def.optBoolean("enabled", true);
	}

	@Override
	public boolean isPopupMenu() {
		return _def.optBoolean("popup");
	}

	@Override
	public boolean isOnButtonMenu() {
		return _def.optBoolean("onMenu");
	}

	@Override
	public void executeButtonAction() {
		String action = _def.optString("action");
		if (action.startsWith("screen:"))
			_screen.screenSet.activate(action.substring(7));
		else if (action.equals("close"))
			_screen.screenSet.end(com.pelrolio.agentry.core.ScreenResult.UI_OK);
		else
			throw new IllegalArgumentException("unknown button action " + action);
	}
}
