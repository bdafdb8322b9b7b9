package corestandin;

import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonModelController;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonType;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonView;
import com.sap.mobile.platform.core.openui.AgentryImage;

import org.json.JSONObject;

/**
 * Stand-in for the native core (libAgentryCore.so): the model controller of a button of a detail
 * screen ("buttons" of a screen: caption, type, popup, onMenu, enabled, enabledWhen, action). Its action:
 * "screen:NAME" activates that screen of the screen set, "close" ends the screen set, "transmit"
 * opens the transmit screen, where the user picks the connection and starts it.
 */
final class ButtonController implements AgentryButtonModelController {

	private final DetailScreenController _screen;
	private final JSONObject _def;
	/** The button's view, which the core tells of a change of its enabled state. */
	AgentryButtonView view;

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

	/** Enabled unless its entry says not, or the field it names ("enabledWhen") of the screen's record is empty. */
	@Override
	public boolean enabled() {
		JSONObject record = _screen.record();
		return _def.optBoolean("enabled", true)
				&& (!_def.has("enabledWhen") || record != null && !record.optString(_def.optString("enabledWhen")).isEmpty());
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
		else if (action.equals("transmit")) {
			Core core = _screen.screenSet.core;
			core.core(() -> core.show(core.bind(new TransmitController(core, false)), null));
		}
		else
			throw new IllegalArgumentException("unknown button action " + action); // a popup's entries act, not the popup
	}
}
