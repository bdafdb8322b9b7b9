/*
 * Each getter looks the WidgetModel up in Core by its reference and reads a field or a key of its
 * JSON definition entry, so a missing key gives the org.json opt defaults of empty text, 0 or
 * false.
 */
package corestandin;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetInterop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native core (libAgentryCore.so): answers WidgetInterop's natives from the
 * widget's native side (a {@link WidgetModel}). As the engine does, the core binds a widget's Java
 * object to its native side as it creates it, before the constructor builds the widget view (which
 * already asks for the caption and hyperlink). Shadows of WidgetInterop's subclasses extend this one.
 */
@Implements(value = WidgetInterop.class, callNativeMethodsByDefault = true)
public class ShadowWidgetInterop {

	@RealObject
	private WidgetInterop<?> _real;

	static WidgetModel widget(long ref) {
		return Core.get().nativeObject(ref);
	}

	@Implementation
	protected void __constructor__(DetailScreenBaseInterop interop, Class<?> viewClass) {
		Widgets.bindCreated(_real);
		Shadow.invokeConstructor(WidgetInterop.class, _real, ClassParameter.from(DetailScreenBaseInterop.class, interop),
				ClassParameter.from(Class.class, viewClass));
	}

	@Implementation
	protected int getID(long reference) {
		return widget(reference).id;
	}

	@Implementation
	protected String getInternalName(long reference) {
		return widget(reference).name();
	}

	@Implementation
	protected String getExtensionClassName(long reference) {
		return widget(reference).def.optString("extensionClass");
	}

	@Implementation
	protected boolean hasCaption(long reference) {
		return widget(reference).def.has("caption");
	}

	@Implementation
	protected String getLabel(long reference) {
		return widget(reference).def.optString("caption");
	}

	@Implementation
	protected int getLabelWidth(long reference) {
		return widget(reference).def.optInt("labelWidth");
	}

	@Implementation
	protected boolean isEnabled(long reference) {
		return widget(reference).enabled;
	}

	@Implementation
	protected boolean isVisible(long reference) {
		return widget(reference).visible;
	}

	@Implementation
	protected String getDisplayText(long reference) {
		return widget(reference).value();
	}

	@Implementation
	protected String getPlaceholderText(long reference) {
		return widget(reference).def.optString("placeholder");
	}

	@Implementation
	protected boolean allowCarriageReturn(long reference) {
		return widget(reference).def.optBoolean("multiLine");
	}

	@Implementation
	protected boolean useWordWrap(long reference) {
		return widget(reference).def.optBoolean("multiLine");
	}

	/** "special": the special value's text; it is selected while the widget's value is that text. */
	@Implementation
	protected boolean hasSpecialValue(long reference) {
		return widget(reference).def.has("special");
	}

	@Implementation
	protected boolean isSpecialValue(long reference) {
		WidgetModel model = widget(reference);
		return model.def.has("special") && model.value().equals(model.def.optString("special"));
	}

	@Implementation
	protected String getSpecialValueButtonLabel(long reference) {
		return widget(reference).def.optString("special");
	}

	@Implementation
	protected String getSpecialValueDisplayString(long reference) {
		return widget(reference).def.optString("special");
	}

	@Implementation
	protected boolean hasHyperlink(long reference) {
		return widget(reference).def.has("hyperlink");
	}

	@Implementation
	protected void executeHyperlinkAction(long reference) {
		widget(reference).hyperlink();
	}

	@Implementation
	protected String getFieldStyleJSONString(long reference) {
		return widget(reference).style("fieldStyle");
	}

	@Implementation
	protected String getLabelStyleJSONString(long reference) {
		return widget(reference).style("labelStyle");
	}

	@Implementation
	protected String getHyperlinkStyleJSONString(long reference) {
		return widget(reference).style("hyperlinkStyle");
	}

	@Implementation
	protected void requestLayoutHeight(int height, long reference) {
		widget(reference).requestedHeight = height;
	}
}
