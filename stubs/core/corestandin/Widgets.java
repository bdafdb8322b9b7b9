package corestandin;

import com.pelrolio.agentry.client.android.ui.screensets.widgets.CalendarWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.LabelDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TileScreenSetWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListSearchWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListSelectionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListTileWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TreeWidget;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.widgets.CalendarWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSearchWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSelectionWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListTileWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetView;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TreeWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetView;
import com.pelrolio.agentry.internal.AgentryManagedObject;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native core (libAgentryCore.so): the widget types it knows and how it creates a
 * widget of a detail screen, as the engine does.
 *
 * How to add a widget type:
 * 1. app-definition.json: a screen's "widgets" holds {"type": "myType", "caption": "...", ...}; the
 *    generic keys (see WidgetModel, ShadowWidgetInterop): name, caption, labelWidth, field (a field of
 *    the screen's current record) or value, placeholder, multiLine, special, hyperlink (a screen's
 *    name), enabled, visible, fieldStyle, labelStyle, hyperlinkStyle, height.
 * 2. Here, in the static block: {@code type("myType", MyWidgetController::new, MyAppWidget.class);} where
 *    MyWidgetController is the stand-in's model controller (a class of this package extending
 *    WidgetInterop, or one of the app's interops such as ListSelectionWidgetInterop), constructor
 *    (DetailScreenBaseInterop, Class), and MyAppWidget the app's widget class it builds.
 * 3. Its own answers: plain Java in the controller, reading its native side with
 *    {@code Widgets.model(this)} (entry: model.def; kept value: model.value()/setValue). Natives of such
 *    an interop: a shadow that EXTENDS ShadowWidgetInterop (its binding constructor and the
 *    generic natives must stay), listed in robolectric.properties.
 */
public final class Widgets {

	/** The constructor of a widget's model controller. */
	public interface Factory {
		WidgetInterop<?> create(DetailScreenBaseInterop screen, Class<? extends WidgetView> view);
	}

	private static final Map<String, Factory> FACTORIES = new HashMap<>();
	private static final Map<String, Class<? extends WidgetView>> VIEWS = new HashMap<>();
	private static final ThreadLocal<WidgetModel> CREATED = new ThreadLocal<>();

	static {
		type("label", PlainWidget::new, LabelDisplayWidget.class);
		SimpleWidgets.register(Widgets::type);
		type("tileScreenSet", TileScreenSetWidgetController::new, TileScreenSetWidget.class);
		type("listSelection", (s, v) -> new ListSelectionWidgetInterop(s, v.asSubclass(ListWidgetView.class)), ListSelectionWidget.class);
		type("listSearch", (s, v) -> new ListSearchWidgetInterop(s, v.asSubclass(ListWidgetView.class)), ListSearchWidget.class);
		type("listTile", (s, v) -> new ListTileWidgetInterop(s, v.asSubclass(ListWidgetView.class)), ListTileWidget.class);
		type("tree", (s, v) -> new TreeWidgetInterop(s, v.asSubclass(ListWidgetView.class)), TreeWidget.class);
		type("calendar", (s, v) -> new CalendarWidgetInterop(s, v.asSubclass(ListWidgetView.class)), CalendarWidget.class);
	}

	private static void type(String type, Factory factory, Class<? extends WidgetView> view) {
		FACTORIES.put(type, factory);
		VIEWS.put(type, view);
	}

	private Widgets() {
	}

	/**
	 * Creates the widget of the entry on the screen, whose view exists: the model controller (which
	 * builds the widget view), placed on the screen, initialized, shown with its value and laid out
	 * at the given top; returns its height.
	 */
	static int create(DetailScreenController screen, JSONObject def, int id, int top) {
		String type = def.optString("type");
		if (!FACTORIES.containsKey(type))
			throw new IllegalArgumentException("unknown widget type " + type);
		WidgetModel model = new WidgetModel(screen, def, id);
		CREATED.set(model);
		WidgetInterop<?> widget = FACTORIES.get(type).create(screen, VIEWS.get(type));
		DetailScreenView view = screen.getView();
		view.addWidget(widgetView(widget));
		widget.initialize();
		widget.setEnabled(model.enabled);
		widget.setVisible(model.visible);
		widget.setHyperlinkEnabled(def.has("hyperlink"));
		widget.update();
		int height = def.optInt("height", view.getMinimumLayoutRowHeight());
		widget.updateLayout(0, top, -1, height);
		return height;
	}

	/** ShadowWidgetInterop: binds the widget being created to its native side. */
	static void bindCreated(WidgetInterop<?> widget) {
		WidgetModel model = CREATED.get();
		CREATED.remove();
		if (model == null)
			throw new IllegalStateException("a widget is created only by the core");
		Core.get().bind(widget, model);
		model.screen.widgets.add(widget);
	}

	/** The native side of a widget's model controller. */
	public static WidgetModel model(WidgetInterop<?> widget) {
		return Core.get().nativeObject(field(AgentryManagedObject.class, "_nativeObjectReference", widget));
	}

	/** The widget view the model controller built (which the engine reaches as JNI does). */
	static WidgetView widgetView(WidgetInterop<?> widget) {
		return field(WidgetInterop.class, "_widget", widget);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Class<?> cls, String name, Object o) {
		try {
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
