package corestandin;

import org.json.JSONObject;

/**
 * Stand-in for the native core (libAgentryCore.so): the native side of one widget of a detail
 * screen, made from its entry in the application definition ("widgets" of a screen). It answers
 * WidgetInterop's natives (through ShadowWidgetInterop); a widget bound to a record field ("field")
 * shows and keeps its value in the screen's current record, else in "value" of its entry; a widget
 * with a rule ("rule", JavaScript) shows what the rule computes.
 */
public class WidgetModel {

	public final JSONObject def;
	public final DetailScreenController screen;
	final int id;
	boolean enabled, visible;
	int requestedHeight;

	WidgetModel(DetailScreenController screen, JSONObject def, int id) {
		this.screen = screen;
		this.def = def;
		this.id = id;
		enabled = def.optBoolean("enabled", true);
		visible = def.optBoolean("visible", true);
	}

	/** The widget's value: computed by its rule ("rule", over the record's fields), else its field of the current record, else its own. */
	public String value() {
		JSONObject record = screen.record();
		if (def.has("rule"))
			return screen.screenSet.core.evaluate(def.optString("rule"), record);
		return def.has("field") && record != null ? record.optString(def.optString("field")) : def.optString("value");
	}

	/** Keeps a value the user entered, where value() reads it back. */
	public void setValue(String value) {
		JSONObject record = screen.record();
		try {
			if (def.has("field") && record != null)
				record.put(def.optString("field"), value);
			else
				def.put("value", value);
		}
		catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Whether its rule reads the field (names it). */
	boolean reads(String field) {
		return !field.isEmpty() && def.optString("rule").matches("(?s).*\\b" + java.util.regex.Pattern.quote(field) + "\\b.*");
	}

	String name() {
		return def.optString("name", def.optString("type") + id);
	}

	/** A style of the entry as JSON text; empty when it has none. */
	String style(String key) {
		return def.has(key) ? def.optJSONObject(key).toString() : "";
	}

	/** A hyperlink opens the screen of the screen set that it names. */
	void hyperlink() {
		screen.screenSet.activate(def.optString("hyperlink"));
	}
}
