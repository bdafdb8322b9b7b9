package corestandin;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetInterop;
import com.sap.mobile.platform.core.openui.AgentryImage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native core (libAgentryCore.so): the model controller of a detail screen of a
 * screen set, from its entry in the definition ("screens" of a screen set): its view, its buttons
 * and widgets, and record navigation over the records it names ("records").
 */
public class DetailScreenController extends DetailScreenBaseInterop implements DetailScreenModelController, NativeModel {

	final ScreenSetController screenSet;
	final JSONObject def;
	private final int _id;
	final List<WidgetInterop<?>> widgets = new CopyOnWriteArrayList<>();
	private final List<ButtonController> buttons = new CopyOnWriteArrayList<>();

	DetailScreenController(ScreenSetController screenSet, JSONObject def, int id) {
		this.screenSet = screenSet;
		this.def = def;
		_id = id;
	}

	/** Creates the screen's view (a tile screen set's own kind for a tile), its buttons and widgets. */
	@Override
	public void createUI() {
		setView(screenSet.tile() ? Core.ui().createTileDetailScreenUI(this, screenSet.getView())
				: Core.ui().createDetailScreenUI(this, screenSet.getView()));
		createElements();
	}

	void createElements() {
		DetailScreenView view = getView();
		JSONArray buttons = def.optJSONArray("buttons");
		for (int i = 0; buttons != null && i < buttons.length(); i++) {
			ButtonController button = new ButtonController(this, buttons.optJSONObject(i));
			button.view = view.createButton(button);
			button.view.setEnabled(button.enabled());
			this.buttons.add(button);
		}
		JSONArray entries = def.optJSONArray("widgets");
		for (int i = 0, top = 0; entries != null && i < entries.length(); i++)
			top += Widgets.create(this, entries.optJSONObject(i), _id * 100 + i + 1, top);
		view.screenElementCreationComplete();
	}

	/** The record the screen shows: the screen set's current one of its records; null without records. */
	public JSONObject record() {
		JSONArray records = records();
		return records == null || records.length() == 0 ? null : records.optJSONObject(screenSet.recordIndex(def.optString("records")));
	}

	private JSONArray records() {
		return def.has("records") ? screenSet.core.records(def.optString("records")) : null;
	}

	@Override
	public DetailScreenView getUI() {
		return getView();
	}

	@Override
	public int getID() {
		return _id;
	}

	@Override
	public String getInternalName() {
		return def.optString("name");
	}

	@Override
	public String getCaption() {
		JSONObject record = record();
		return record == null ? def.optString("caption") : def.optString("caption") + " " + (screenSet.recordIndex(def.optString("records")) + 1)
				+ "/" + records().length();
	}

	@Override
	public AgentryImage getImage() {
		return null;
	}

	/** Enabled unless its entry says not, or the field it names ("enabledWhen") of its record is empty. */
	@Override
	public boolean isEnabled() {
		JSONObject record = record();
		return def.optBoolean("enabled", true)
				&& (!def.has("enabledWhen") || record != null && !record.optString(def.optString("enabledWhen")).isEmpty());
	}

	@Override
	public boolean isLabelPositionTop() {
		return def.optBoolean("labelsOnTop");
	}

	@Override
	public AgentryImage getScreenBackgroundImage() {
		return null;
	}

	@Override
	public boolean backgroundImageObscuredByControls() {
		return false;
	}

	@Override
	public boolean recordNavigationPreviousEnabled() {
		return record() != null && screenSet.recordIndex(def.optString("records")) > 0;
	}

	@Override
	public boolean recordNavigationNextEnabled() {
		return record() != null && screenSet.recordIndex(def.optString("records")) < records().length() - 1;
	}

	@Override
	public boolean recordNavigationPrevious() {
		if (recordNavigationPreviousEnabled())
			moveTo(screenSet.recordIndex(def.optString("records")) - 1);
		return recordNavigationPreviousEnabled();
	}

	@Override
	public boolean recordNavigationNext() {
		if (recordNavigationNextEnabled())
			moveTo(screenSet.recordIndex(def.optString("records")) + 1);
		return recordNavigationNextEnabled();
	}

	/** Another record: the screen set's screens over the same records show it. */
	private void moveTo(int index) {
		screenSet.setRecordIndex(def.optString("records"), index);
		screenSet.redraw();
	}

	/** Its widgets show their values again, its buttons whether they are enabled. */
	void redraw() {
		for (WidgetInterop<?> widget : widgets)
			widget.update();
		for (ButtonController button : buttons)
			button.view.setEnabled(button.enabled());
	}

	/** A field of the record changed: the widgets whose rule reads it compute their value again. */
	void fieldChanged(String field) {
		for (WidgetInterop<?> widget : widgets)
			if (Widgets.model(widget).reads(field))
				widget.update();
	}

	/** Put in place as a tile: on a later load the widgets show the current values. */
	@Override
	public void tileDetailScreenPostActivate(boolean firstLoad) {
		if (!firstLoad)
			redraw();
	}

	/** The screen's view is gone with its screen set: the core drops its widgets. */
	void release() {
		for (WidgetInterop<?> widget : widgets)
			screenSet.core.release(widget);
		widgets.clear();
		screenSet.core.release(this);
	}
}
