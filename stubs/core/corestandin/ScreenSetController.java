package corestandin;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.TransactionUpdateType;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.OverlayScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetModelController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native core (libAgentryCore.so): the model controller of a screen set of the
 * definition ("screenSets": kind tabbed, overlay, tile or wizard, caption, screens). Once its UI is
 * initialized the core creates its detail screens. Its open transaction covers the records: saved
 * they stay as edited, cancelled they go back to what they were when the screen set opened.
 */
public class ScreenSetController extends ModelControllerInterop<ScreenSetView> implements TabbedScreenSetModelController,
		OverlayScreenSetModelController, NativeModel {

	final Core core;
	final JSONObject def;
	final List<DetailScreenController> screens = new CopyOnWriteArrayList<>();
	/** The tile screen sets its screens hold; they end with it. */
	final List<ScreenSetController> tiles = new CopyOnWriteArrayList<>();
	private final Map<String, Integer> _recordIndex = new ConcurrentHashMap<>();
	private final String _recordsAtOpen;
	DetailScreenController active;

	ScreenSetController(Core core, JSONObject def) {
		this.core = core;
		this.def = def;
		_recordsAtOpen = core.definition.optJSONObject("records").toString();
	}

	static ScreenSetController create(Core core, String name) {
		JSONObject def = core.definition.optJSONObject("screenSets").optJSONObject(name);
		return "wizard".equals(def.optString("kind")) ? new WizardController(core, def) : new ScreenSetController(core, def);
	}

	boolean tile() {
		return "tile".equals(def.optString("kind"));
	}

	@Override
	public void createUI() {
		if (!tile())
			core.screenSets.add(this);
		switch (def.optString("kind")) {
		case "tabbed":
			Core.ui().createTabbedScreenSetUI(this);
			break;
		case "overlay":
			Core.ui().createOverlayScreenSetUI(this);
			break;
		case "wizard":
			Core.ui().createWizardScreenSetUI((WizardController) this);
			break;
		default:
			setView(Core.ui().createTileScreenSetUI(this));
		}
	}

	/** The UI is there: the core creates the screens on the UI thread. */
	@Override
	public void initialized() {
		core.core(() -> core.onUI(this::createScreens));
	}

	private void createScreens() {
		if (!screens.isEmpty())
			return;
		JSONArray entries = def.optJSONArray("screens");
		for (int i = 0; i < entries.length(); i++) {
			DetailScreenController screen = core.bind(new DetailScreenController(this, entries.optJSONObject(i), i + 1));
			screen.createUI();
			screens.add(screen);
			getView().addScreen(screen);
		}
		getView().screenCreationComplete();
		if (tile())
			getView().activateScreen(screens.get(0));
	}

	@Override
	public String getCaption() {
		return def.optString("caption");
	}

	@Override
	public String getTabStyleJSONString() {
		return def.has("tabStyle") ? def.optJSONObject("tabStyle").toString() : Core.ui().getApplicationTabStyleJSONString();
	}

	@Override
	public String getScreenSetHeaderStyleJSONString() {
		return def.has("headerStyle") ? def.optJSONObject("headerStyle").toString()
				: Core.ui().getApplicationScreenSetHeaderStyleJSONString();
	}

	@Override
	public boolean processOpenTransactions(TransactionUpdateType updateType) {
		if (updateType == TransactionUpdateType.CancelTransaction)
			core.restoreRecords(_recordsAtOpen);
		return true;
	}

	/** The screen set closes; the screen below it (the module menu) is shown again. */
	@Override
	public void end(ScreenResult result) {
		core.core(() -> core.onUI(this::close));
	}

	/** Its screens and tiles are destroyed, then its view. */
	private void close() {
		for (ScreenSetController tile : tiles)
			tile.close();
		tiles.clear();
		for (DetailScreenController screen : screens) {
			screen.getView().destroyUI();
			screen.release();
		}
		screens.clear();
		active = null;
		getView().destroyUI();
		core.screenSets.remove(this);
	}

	@Override
	public void onScreenActivated(DetailScreenModelController screenMC) {
		active = (DetailScreenController) screenMC;
	}

	/** Shows the screen of the given name (button actions, hyperlinks). */
	void activate(String name) {
		for (DetailScreenController screen : screens)
			if (screen.getInternalName().equals(name)) {
				getView().activateScreen(screen);
				return;
			}
		throw new IllegalArgumentException("no screen " + name);
	}

	int recordIndex(String records) {
		return _recordIndex.getOrDefault(records, 0);
	}

	void setRecordIndex(String records, int index) {
		_recordIndex.put(records, index);
	}

	/** The screens show the current records again, the screen set which of them are enabled and its captions. */
	void redraw() {
		long enabled = 0;
		for (int i = 0; i < screens.size(); i++) {
			screens.get(i).redraw();
			enabled |= screens.get(i).isEnabled() ? 1L << i : 0;
		}
		getView().setScreenEnabledStates(enabled);
		getView().updateScreenSetUI();
	}
}
