package corestandin;

import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.InputInterop;
import com.pelrolio.agentry.core.mvc.ServerSelectionModelController;
import com.pelrolio.agentry.core.mvc.ServerSelectionView;

import java.net.URI;

/**
 * Stand-in for the native core (libAgentryCore.so): the core's server selection. processInput
 * takes an http(s) URL with a host and keeps it; OK goes on to the login, Cancel ends the client.
 */
final class ServerSelectionController extends InputInterop<ServerSelectionView> implements ServerSelectionModelController, NativeModel {

	private final Core _core;
	private String _url = "";

	ServerSelectionController(Core core) {
		_core = core;
	}

	@Override
	public void createUI() {
		ClientUIManagerInterop.getInstance().createServerSelectionUI(this);
	}

	@Override
	public void setURL(String url) {
		_url = url == null ? "" : url.trim();
	}

	@Override
	public boolean input() {
		try {
			URI uri = new URI(_url);
			if (uri.getHost() == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())))
				return false;
		}
		catch (Exception e) {
			return false;
		}
		_core.store(Core.KEY_SERVER, _url);
		return true;
	}

	/** OK: the login. Cancel: the screen closes and the client ends (the core exits, the app's process goes). */
	@Override
	public void complete(ScreenResult result) {
		if (result == ScreenResult.UI_OK)
			_core.logout(getView());
		else {
			getView().destroyUI();
			ClientAppManagerInterop.getInstance().exitCore(true);
		}
	}

	@Override
	public String getDialogCaption() {
		return _core.text("server.caption");
	}

	@Override
	public String getURLLabel() {
		return _core.text("server.url");
	}

	@Override
	public String getOKButtonText() {
		return _core.text("ok");
	}

	@Override
	public String getCancelButtonText() {
		return _core.text("cancel");
	}

	@Override
	public String validationErrorCaption() {
		return _core.text("server.error");
	}

	@Override
	public String validationErrorMessage() {
		return _core.text("server.errorMessage");
	}
}
