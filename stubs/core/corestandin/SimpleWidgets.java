/*
 * register maps each widget type name to a Field subclass and its view class. Every Field reads
 * its entry and kept value through Widgets.model. Each accepted input goes through take, which
 * stores the value and clears the validation message. Only when the value changed does take also
 * redraw the widget, tell the screen which field changed and update any tile edit holding that
 * screen. Inputs that are refused go through refuse, which shows the message and reports the input
 * as neither taken nor changed.
 */
package corestandin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.pelrolio.agentry.client.android.ui.screensets.widgets.BooleanEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ButtonDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.DateEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.DecimalEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.DurationDecimalEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.DurationEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.EmbeddedImageWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ExternalDataWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.HTMLDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ImageCaptureWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.IntegerEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.LocationDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.LocationEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.MultiLineTextDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.MultiLineTextEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TileEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TimeAndDateEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TimeEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.ButtonDisplayExtensionWidget;
import com.pelrolio.agentry.core.HighlightType;
import com.pelrolio.agentry.core.ImageCaptureType;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.widgets.BooleanEditWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ButtonWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DateEditWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DurationEditWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.EmbeddedImageWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.EmbeddedImageWidgetView;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ExternalDataWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.HTMLDisplayWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ImageCaptureWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.LocationDisplayWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.LocationEditWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.NumericEditBaseModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TextEditWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TileEditWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TimeAndDateEditWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TimeEditWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetView;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.sap.mobile.platform.core.openui.ButtonType;
import com.sap.mobile.platform.core.openui.DurationDisplayFormat;
import com.sap.mobile.platform.core.openui.ImagePosition;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.sap.mobile.platform.core.openui.MaskColor;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * Stand-in for the native core (libAgentryCore.so): the model controllers of the simple widgets
 * (text, numbers, dates, times and durations, check box, buttons, location, images, HTML, external
 * data, tile edit). Each answers its model-controller interface in plain Java over its native side
 * (a WidgetModel: its entry of the definition and its kept value); the input rules (maximum length,
 * numeric and duration ranges, required values, blocked web sites) are computed from the entry.
 */
final class SimpleWidgets {

	/** Where a widget type is registered (Widgets' type). */
	interface Registry {
		void type(String type, Widgets.Factory factory, Class<? extends WidgetView> view);
	}

	private SimpleWidgets() {
	}

	static void register(Registry r) {
		r.type("textEdit", TextEdit::new, MultiLineTextEditWidget.class);
		r.type("textDisplay", PlainWidget::new, MultiLineTextDisplayWidget.class);
		r.type("integer", Numeric::new, IntegerEditWidget.class);
		r.type("decimal", Numeric::new, DecimalEditWidget.class);
		r.type("date", DateTime::new, DateEditWidget.class);
		r.type("time", DateTime::new, TimeEditWidget.class);
		r.type("dateTime", DateTime::new, TimeAndDateEditWidget.class);
		r.type("duration", Duration::new, DurationEditWidget.class);
		r.type("durationDecimal", Duration::new, DurationDecimalEditWidget.class);
		r.type("boolean", Check::new, BooleanEditWidget.class);
		r.type("button", Button::new, ButtonDisplayWidget.class);
		r.type("extensionButton", Button::new, ButtonDisplayExtensionWidget.class);
		r.type("locationDisplay", Location::new, LocationDisplayWidget.class);
		r.type("locationEdit", Location::new, LocationEditWidget.class);
		r.type("embeddedImage", (s, v) -> new Image(s, v.asSubclass(EmbeddedImageWidgetView.class)), EmbeddedImageWidget.class);
		r.type("imageCapture", FileValue::new, ImageCaptureWidget.class);
		r.type("externalData", FileValue::new, ExternalDataWidget.class);
		r.type("html", Html::new, HTMLDisplayWidget.class);
		r.type("tileEdit", TileEdit::new, TileEditWidget.class);
	}

	static String text(String key) {
		return Core.get().text(key);
	}

	/** A small plain image of one colour (a placeholder, as the definition holds no art). */
	static AgentryImage image(String name, int color) {
		Bitmap bitmap = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return new AgentryImage(name, AgentryImage.ImageType.ImageType_Bitmap, png.toByteArray(), null,
				ImagePosition.ImagePosition_Center, ImagePresentation.ImagePresentation_StretchToFit);
	}

	/** The common part: the entry, the kept value, and how the core takes or refuses an input. */
	abstract static class Field<V extends WidgetView> extends WidgetInterop<V> {

		Field(DetailScreenBaseInterop screen, Class<? extends V> view) {
			super(screen, view);
		}

		WidgetModel model() {
			return Widgets.model(this);
		}

		JSONObject def() {
			return model().def;
		}

		public String doneButtonText() {
			return text("ok");
		}

		public String cancelButtonText() {
			return text("cancel");
		}

		public boolean isReadOnly() {
			return def().optBoolean("readOnly");
		}

		/** The special value in the form the widget's picker reads ("specialValue"). */
		public String getSpecialValue() {
			return def().optString("specialValue");
		}

		/** The special value's text becomes the value. */
		public ProcessInputReturn processInputSpecialValue() {
			return take(def().optString("special"));
		}

		/** A required widget refuses an empty value. */
		ProcessInputReturn takeOrRequire(String value) {
			if (value.isEmpty() && def().optBoolean("required"))
				return refuse(text("wizard.required") + " " + def().optString("caption"));
			return take(value);
		}

		/** The core keeps the value; the widget (and a tile edit holding its screen) shows it. */
		ProcessInputReturn take(String value) {
			WidgetModel model = model();
			boolean changed = !value.equals(model.value());
			model.setValue(value);
			updateValidationMessage(true, "");
			if (changed) {
				update();
				model.screen.fieldChanged(model.def.optString("field"));
				TileEdit owner = TileEdit.holding(model.screen);
				if (owner != null)
					owner.update();
			}
			return new ProcessInputReturn(true, changed, changed);
		}

		ProcessInputReturn refuse(String message) {
			updateValidationMessage(false, message);
			return new ProcessInputReturn(false, false, false);
		}
	}

	/** Multi-line text edit: at most "maxLength" characters, line breaks only when "multiLine". */
	static final class TextEdit extends Field<WidgetView> implements TextEditWidgetModelController {

		TextEdit(DetailScreenBaseInterop screen, Class<? extends WidgetView> view) {
			super(screen, view);
		}

		@Override
		public int getMaxLength() {
			return def().optInt("maxLength");
		}

		@Override
		public ProcessInputReturn processInput(String value) {
			if (getMaxLength() > 0 && value.length() > getMaxLength())
				return refuse(String.format(text("widget.tooLong"), getMaxLength()));
			return takeOrRequire(allowCarriageReturn() ? value : value.replace('\n', ' '));
		}
	}

	/** Integer ("integer") or decimal edit: a number of the locale within "min" and "max", kept with "decimals" places. */
	static final class Numeric extends Field<WidgetView> implements NumericEditBaseModelController {

		Numeric(DetailScreenBaseInterop screen, Class<? extends WidgetView> view) {
			super(screen, view);
		}

		private boolean integer() {
			return "integer".equals(def().optString("type"));
		}

		private BigDecimal bound(String key, String otherwise) {
			return new BigDecimal(def().optString(key, otherwise));
		}

		@Override
		public String getCaption() {
			return def().optString("caption");
		}

		@Override
		public boolean showNegateButton() {
			return bound("min", "0").signum() < 0;
		}

		@Override
		public ProcessInputReturn processInput(String value) {
			String entry = value.trim();
			DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
			format.setParseBigDecimal(true);
			ParsePosition end = new ParsePosition(0);
			BigDecimal number = (BigDecimal) format.parse(entry, end);
			if (number == null || end.getIndex() < entry.length() || integer() && number.stripTrailingZeros().scale() > 0)
				return refuse(text(integer() ? "widget.integer" : "widget.number"));
			BigDecimal min = bound("min", "0"), max = bound("max", "999999999");
			if (number.compareTo(min) < 0 || number.compareTo(max) > 0)
				return refuse(String.format(text("widget.range"), min.toPlainString(), max.toPlainString()));
			return take(number.setScale(integer() ? 0 : def().optInt("decimals", 2), RoundingMode.HALF_UP).toPlainString());
		}

		@Override
		public ProcessInputReturn processInputBlank() {
			return takeOrRequire("");
		}
	}

	/** Date ("date"), time ("time") or date and time edit; the value is kept in the pickers' text form. */
	static final class DateTime extends Field<WidgetView> implements DateEditWidgetModelController,
			TimeEditWidgetModelController, TimeAndDateEditWidgetModelController {

		DateTime(DetailScreenBaseInterop screen, Class<? extends WidgetView> view) {
			super(screen, view);
		}

		private SimpleDateFormat format() {
			String type = def().optString("type");
			return new SimpleDateFormat(type.equals("date") ? "MM/dd/yyyy" : type.equals("time") ? "HH:mm:ss" : "MM/dd/yyyy HH:mm:ss", Locale.US);
		}

		/** The value; now while there is none (or the special value's text). */
		private GregorianCalendar calendar() {
			GregorianCalendar calendar = new GregorianCalendar();
			try {
				calendar.setTime(format().parse(model().value()));
			}
			catch (ParseException e) {
				// no date: now
			}
			return calendar;
		}

		@Override
		public String dateButtonText() {
			return text("widget.date");
		}

		@Override
		public String timeButtonText() {
			return text("widget.time");
		}

		@Override
		public String timeHourText() {
			return text("widget.hours");
		}

		@Override
		public String timeMinuteText() {
			return text("widget.minutes");
		}

		@Override
		public String timeSecondText() {
			return text("widget.seconds");
		}

		@Override
		public GregorianCalendar getDate() {
			return calendar();
		}

		@Override
		public GregorianCalendar getTime() {
			return calendar();
		}

		@Override
		public GregorianCalendar getTimeAndDate() {
			return calendar();
		}

		@Override
		public ProcessInputReturn processInput(GregorianCalendar value) {
			return take(format().format(value.getTime()));
		}
	}

	/**
	 * Duration edit in seconds within "min" and "max", shown in its "format" (H:MM:SS, H:MM or M:SS);
	 * the decimal kind ("durationDecimal") shows hours with two places.
	 */
	static final class Duration extends Field<WidgetView> implements DurationEditWidgetModelController {

		Duration(DetailScreenBaseInterop screen, Class<? extends WidgetView> view) {
			super(screen, view);
		}

		private String show(int seconds) {
			if ("durationDecimal".equals(def().optString("type")))
				return BigDecimal.valueOf(seconds).divide(BigDecimal.valueOf(3600), 2, RoundingMode.HALF_UP).toPlainString();
			switch (getDurationDisplayFormat()) {
			case HourMin:
				return String.format(Locale.US, "%d:%02d", seconds / 3600, seconds / 60 % 60);
			case MinSec:
				return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
			default:
				return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
			}
		}

		@Override
		public String durationCaption() {
			return text("widget.duration");
		}

		@Override
		public String timeHourText() {
			return text("widget.hours");
		}

		@Override
		public String timeMinuteText() {
			return text("widget.minutes");
		}

		@Override
		public String timeSecondText() {
			return text("widget.seconds");
		}

		@Override
		public DurationDisplayFormat getDurationDisplayFormat() {
			return DurationDisplayFormat.valueOf(def().optString("format", "HourMinSec"));
		}

		@Override
		public int getNumberMaxValue() {
			return def().optInt("max", 99 * 3600);
		}

		@Override
		public int getNumberMinValue() {
			return def().optInt("min");
		}

		@Override
		public ProcessInputReturn processInput(int seconds) {
			if (seconds < getNumberMinValue() || seconds > getNumberMaxValue())
				return refuse(String.format(text("widget.range"), show(getNumberMinValue()), show(getNumberMaxValue())));
			return take(show(seconds));
		}

		/** Hours as a decimal number. */
		@Override
		public ProcessInputReturn processDecimalInput(double value) {
			return processInput((int) Math.round(value * 3600));
		}
	}

	/** Check box: "true" or "false"; "text" beside it. */
	static final class Check extends Field<WidgetView> implements BooleanEditWidgetModelController {

		Check(DetailScreenBaseInterop screen, Class<? extends WidgetView> view) {
			super(screen, view);
		}

		@Override
		public String getDisplayFormat() {
			return def().optString("text");
		}

		@Override
		public boolean value() {
			return Boolean.parseBoolean(model().value());
		}

		@Override
		public ProcessInputReturn processInput(boolean value) {
			return isReadOnly() ? refuse(text("widget.readOnly")) : take(String.valueOf(value));
		}
	}

	/**
	 * Button ("style" push, radio or check box; "text"; "image" colour): a check box toggles its
	 * value, a radio button selects itself; an "action" ("screen:NAME") shows that screen.
	 */
	static final class Button extends Field<WidgetView> implements ButtonWidgetModelController {

		Button(DetailScreenBaseInterop screen, Class<? extends WidgetView> view) {
			super(screen, view);
		}

		@Override
		public ButtonType getButtonType() {
			return ButtonType.valueOf(def().optString("style", "ButtonStylePush"));
		}

		@Override
		public String getButtonText() {
			return def().optString("text");
		}

		@Override
		public AgentryImage getButtonImage() {
			return def().has("image") ? image(getInternalName(), Color.parseColor(def().optString("image"))) : null;
		}

		@Override
		public boolean isSelected() {
			return Boolean.parseBoolean(model().value());
		}

		@Override
		public boolean supportsAction() {
			return def().has("action");
		}

		@Override
		public ProcessInputReturn processInput() {
			if (isReadOnly())
				return refuse(text("widget.readOnly"));
			ProcessInputReturn result = getButtonType() == ButtonType.ButtonStylePush ? new ProcessInputReturn(true, false, false)
					: take(String.valueOf(getButtonType() == ButtonType.ButtonStyleRadio || !isSelected()));
			String action = def().optString("action");
			if (action.startsWith("screen:"))
				model().screen.screenSet.activate(action.substring(7));
			return result;
		}
	}

	/** Location display and edit: the value is "(latitude, longitude)" in the locale's numbers. */
	static final class Location extends Field<WidgetView> implements LocationDisplayWidgetModelController,
			LocationEditWidgetModelController {

		Location(DetailScreenBaseInterop screen, Class<? extends WidgetView> view) {
			super(screen, view);
		}

		@Override
		public double getDilution() {
			return def().optDouble("dilution", 0);
		}

		@Override
		public ProcessInputReturn processInput(AgentryLocation location) {
			if (location == null || !location.isValid())
				return refuse(text("widget.noLocation"));
			NumberFormat format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(6);
			format.setGroupingUsed(false);
			return take("(" + format.format(location.getLatitude()) + ", " + format.format(location.getLongitude()) + ")");
		}
	}

	/** An image ("image" colour) as a grid of "rows" by "columns" cells; the value lists the selected cells ("x,y;..."). */
	static final class Image extends Field<EmbeddedImageWidgetView> implements EmbeddedImageWidgetModelController,
			EmbeddedImageWidgetView {

		Image(DetailScreenBaseInterop screen, Class<? extends EmbeddedImageWidgetView> view) {
			super(screen, view);
		}

		private TreeSet<String> cells() {
			TreeSet<String> cells = new TreeSet<>(Arrays.asList(model().value().split(";")));
			cells.remove("");
			return cells;
		}

		@Override
		public void imageChanged() {
			_widget.imageChanged();
		}

		@Override
		public AgentryImage getImage() {
			return image(getInternalName(), Color.parseColor(def().optString("image", "#9E9E9E")));
		}

		@Override
		public boolean isDisplayOnly() {
			return isReadOnly();
		}

		@Override
		public long rowCount() {
			return def().optLong("rows", 1);
		}

		@Override
		public long columnCount() {
			return def().optLong("columns", 1);
		}

		@Override
		public HighlightType highlightType() {
			return HighlightType.valueOf(def().optString("highlight", "HT_Color"));
		}

		@Override
		public MaskColor highlightSelectedColor() {
			return new MaskColor(255, 193, 7);
		}

		@Override
		public boolean isImageCellSelected(int x, int y) {
			return cells().contains(x + "," + y);
		}

		/** A click selects a cell of the grid, or clears it when selected. */
		@Override
		public void imageCellClicked(int x, int y) {
			if (x < 0 || y < 0 || x >= columnCount() || y >= rowCount())
				return;
			TreeSet<String> cells = cells();
			if (!cells.remove(x + "," + y))
				cells.add(x + "," + y);
			take(String.join(";", cells));
		}
	}

	/** Image capture and external data: the value is the path of a file that exists; else it is cleared. */
	static final class FileValue extends Field<WidgetView> implements ImageCaptureWidgetModelController,
			ExternalDataWidgetModelController {

		FileValue(DetailScreenBaseInterop screen, Class<? extends WidgetView> view) {
			super(screen, view);
		}

		@Override
		public String actionSheetTitle() {
			return text("widget.photo");
		}

		@Override
		public String browserButtonTitle() {
			return text("widget.browse");
		}

		@Override
		public String cameraButtonTitle() {
			return text("widget.camera");
		}

		@Override
		public String cancelButtonTitle() {
			return text("cancel");
		}

		@Override
		public ImageCaptureType captureType() {
			return ImageCaptureType.valueOf(def().optString("capture", "allowBoth"));
		}

		@Override
		public String imageNamePrefix() {
			return def().optString("prefix");
		}

		@Override
		public String imageLoadFailedMessage() {
			return text("widget.imageFailed");
		}

		@Override
		public boolean displayPopupActualSize() {
			return def().optBoolean("actualSize");
		}

		@Override
		public String valueAsStringForDisplay() {
			return model().value();
		}

		@Override
		public ProcessInputReturn processInput(String path) {
			if (path == null || !new File(path).isFile()) {
				model().setValue("");
				return refuse(text("widget.noFile"));
			}
			return take(path);
		}
	}

	/**
	 * HTML display: the value is HTML, a URL or an attachment ("attachment": a file the core keeps,
	 * shown as a file:// URL). The pages visited form the history that back and forward move in;
	 * a URL whose host ends with an entry of "blocked" is refused.
	 */
	static final class Html extends Field<WidgetView> implements HTMLDisplayWidgetModelController {

		private final List<String> _history = new ArrayList<>();
		private int _at;
		private boolean _blocked;

		Html(DetailScreenBaseInterop screen, Class<? extends WidgetView> view) {
			super(screen, view);
		}

		/** The attachment is written to the core's files when first shown. */
		private String value() {
			if (!def().has("attachment"))
				return model().value();
			File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "attachments/" + def().optString("attachment"));
			if (!file.isFile())
				try {
					file.getParentFile().mkdirs();
					Files.write(file.toPath(), def().optString("value").getBytes(StandardCharsets.UTF_8));
				}
				catch (IOException e) {
					return "";
				}
			return "file://" + file.getPath();
		}

		/** The page shown; a new value starts a new history. */
		@Override
		public String valueAsStringForDisplay() {
			String value = value();
			if (_history.isEmpty() || !_history.get(0).equals(value)) {
				_history.clear();
				_history.add(value);
				_at = 0;
			}
			return _history.get(_at);
		}

		@Override
		public boolean isDisplayValueHTML() {
			return valueAsStringForDisplay().trim().startsWith("<");
		}

		@Override
		public boolean showNavigationBar() {
			return def().optBoolean("navigation");
		}

		@Override
		public boolean canMoveForward() {
			return _at < _history.size() - 1;
		}

		@Override
		public boolean canMoveBack() {
			return _at > 0;
		}

		@Override
		public void moveForward() {
			if (canMoveForward()) {
				_at++;
				update();
			}
		}

		@Override
		public void moveBack() {
			if (canMoveBack()) {
				_at--;
				update();
			}
		}

		@Override
		public void gotoURL(String url) {
			String host = Uri.parse(url).getHost();
			JSONArray blocked = def().optJSONArray("blocked");
			_blocked = false;
			for (int i = 0; host != null && blocked != null && i < blocked.length(); i++)
				_blocked |= host.endsWith(blocked.optString(i));
			if (_blocked || url.equals(valueAsStringForDisplay()))
				return;
			_history.subList(_at + 1, _history.size()).clear();
			_history.add(url);
			_at++;
			update();
		}

		@Override
		public boolean isBlockedURL() {
			return _blocked;
		}

		@Override
		public String getWebsiteIsBlockedText() {
			return text("widget.blocked");
		}

		@Override
		public String openWithExtAppMsg() {
			return text("widget.openWith");
		}

		@Override
		public String failedToOpenWithExtAppMsg() {
			return text("widget.openFailed");
		}
	}

	/**
	 * Tile edit: shows the screen of its "tile" entry, over the current record, in a transaction
	 * that is open while the record differs from what was last finished; finish keeps it (each
	 * required widget needs a value), cancel puts the record back.
	 */
	static final class TileEdit extends Field<WidgetView> implements TileEditWidgetModelController {

		private static final Map<DetailScreenController, TileEdit> HOLDERS = Collections.synchronizedMap(new WeakHashMap<>());
		private DetailScreenController _tile;
		private JSONObject _shown;
		private String _saved;

		TileEdit(DetailScreenBaseInterop screen, Class<? extends WidgetView> view) {
			super(screen, view);
		}

		/** The tile edit whose tile is the screen, if any. */
		static TileEdit holding(DetailScreenController screen) {
			return HOLDERS.get(screen);
		}

		@Override
		public boolean hideOKCancelButtons() {
			return def().optBoolean("hideButtons");
		}

		@Override
		public String finishButtonText() {
			return text("widget.finish");
		}

		@Override
		public void finishTransaction() {
			for (WidgetInterop<?> widget : _tile.widgets) {
				WidgetModel model = Widgets.model(widget);
				if (model.def.optBoolean("required") && model.value().isEmpty()) {
					widget.updateValidationMessage(false, text("wizard.required") + " " + model.def.optString("caption"));
					return;
				}
			}
			_saved = _tile.record().toString();
			update();
		}

		@Override
		public void cancelTransaction() {
			try {
				JSONObject saved = new JSONObject(_saved);
				for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
					String key = keys.next();
					_tile.record().put(key, saved.get(key));
				}
			}
			catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			_tile.redraw();
			update();
		}

		@Override
		public boolean isTransactionActive() {
			return _tile != null && !_tile.record().toString().equals(_saved);
		}

		/** The screen changes when the tile's record is another one (record navigation, a cancelled screen set). */
		@Override
		public boolean consumeTileScreenChange() {
			return _tile != null && _tile.record() != _shown;
		}

		@Override
		public DetailScreenView createTile() {
			if (_tile != null)
				_tile.release();
			_tile = Core.get().bind(new DetailScreenController(model().screen.screenSet, def().optJSONObject("tile"), model().id));
			HOLDERS.put(_tile, this);
			_tile.createUI();
			_shown = _tile.record();
			_saved = _shown.toString();
			return _tile.getView();
		}
	}
}
