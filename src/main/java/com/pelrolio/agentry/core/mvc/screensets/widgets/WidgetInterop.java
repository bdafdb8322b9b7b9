/*
 * Builds a widget's view by reflection and then sits between that view and the native core in both
 * directions. Calls the core makes through WidgetView go straight to the view built in the
 * constructor. Calls the view makes through WidgetModelController go to private natives. Each of
 * these runs inside a begin/end pair inherited from AgentryManagedObject and falls back to 0, an
 * empty string, false or no action once the core has cleared its reference. getDetailScreenUI
 * alone answers from the stored detail screen interop, with no native call.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;
import com.pelrolio.agentry.internal.AgentryManagedObject;

import java.lang.reflect.Constructor;

/**
 * WidgetInterop is the Java side of a widget of a detail screen. It is the model controller of the widget
 * view it builds, and the view the core talks to, which forwards to that widget view.
 */
public abstract class WidgetInterop<V extends WidgetView> extends AgentryManagedObject implements WidgetModelController,
		WidgetView {

	/**
	 * Lets getDetailScreenUI answer without the native object; it is assigned before the view is
	 * built and never changes.
	 */
	private final DetailScreenBaseInterop _detailScreen;

	/**
	 * The widget view, built in the constructor from the class given to it.
	 */
	protected final V _widget;

	/**
	 * The widget classes of the UI take their model controller as the only argument of their
	 * constructor, each typed as the model-controller interface it uses. The first public
	 * constructor that accepts this object builds the view. The widget's constructor already asks
	 * this object for its detail screen's view, so the detail screen is set first.
	 *
	 * @param interop The {@link DetailScreenBaseInterop} managing the parent detail screen
	 * @param viewClass The {@link WidgetView} class to instantiate
	 */
	protected WidgetInterop(DetailScreenBaseInterop interop, Class<? extends V> viewClass) {
		_detailScreen = interop;
		_widget = createWidget(viewClass);
	}

	/**
	 * Scans only public constructors, in the order getConstructors returns them, which the JDK
	 * leaves unspecified; the first constructor whose single parameter type accepts this object
	 * wins. For example, a view constructor taking TreeWidgetModelController matches a
	 * TreeWidgetInterop, while one taking TileEditWidgetModelController is passed over.
	 */
	private V createWidget(Class<? extends V> viewClass) {
		for (Constructor<?> constructor : viewClass.getConstructors()) {
			Class<?>[] parameterTypes = constructor.getParameterTypes();
			// isInstance checks the runtime object, so a parameter typed as any interface or
			// superclass of this object matches, including WidgetModelController or Object;
			// constructors with zero or several parameters never match.
			if (parameterTypes.length == 1 && parameterTypes[0].isInstance(this)) {
				try {
					// An exception thrown inside the view's constructor arrives wrapped in
					// InvocationTargetException, a ReflectiveOperationException, so it surfaces as
					// IllegalStateException. An abstract view class or an inaccessible constructor
					// also ends here. cast checks the new object against viewClass.
					return viewClass.cast(constructor.newInstance(this));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot create " + viewClass.getName(), e);
				}
			}
		}
		// Reached when no constructor fits, for example a view class with only a no-argument
		// constructor, or an interface, which has no constructors.
		throw new IllegalArgumentException(viewClass.getName() + " has no constructor taking " + getClass().getName());
	}

	/*
	 * @is of type WidgetView: each call is forwarded to the widget view, with no native call.
	 */

	@Override
	public void initialize() {
		// While the view's constructor runs, _widget is still null, so a view must not call these
		// WidgetView methods back on this object from its constructor; after construction they
		// always reach the same view.
		_widget.initialize();
	}

	@Override
	public void detach() {
		_widget.detach();
	}

	@Override
	public void update() {
		_widget.update();
	}

	@Override
	public void setEnabled(boolean enabled) {
		_widget.setEnabled(enabled);
	}

	@Override
	public void setVisible(boolean visible) {
		_widget.setVisible(visible);
	}

	@Override
	public void setLabel(String labelString) {
		_widget.setLabel(labelString);
	}

	@Override
	public void setHyperlinkEnabled(boolean enabled) {
		_widget.setHyperlinkEnabled(enabled);
	}

	@Override
	public void updateFieldStyle() {
		_widget.updateFieldStyle();
	}

	@Override
	public void updateLabelStyle() {
		_widget.updateLabelStyle();
	}

	@Override
	public void updateHyperlinkStyle() {
		_widget.updateHyperlinkStyle();
	}

	@Override
	public void updateLayout(int x, int y, int width, int height) {
		// The geometry goes to the view unchanged; nothing here scales or clamps it.
		_widget.updateLayout(x, y, width, height);
	}

	@Override
	public void updateValidationMessage(boolean valid, String message) {
		_widget.updateValidationMessage(valid, message);
	}

	@Override
	public void updateBlockingLogItemChange() {
		_widget.updateBlockingLogItemChange();
	}

	@Override
	public int getContentHeightForAutosizing(int contentViewWidth) {
		// The height comes from the view; the opposite direction, a height the view wants, goes to
		// the core through requestLayoutHeight.
		return _widget.getContentHeightForAutosizing(contentViewWidth);
	}

	@Override
	public String getExtensionString(String name) {
		return _widget.getExtensionString(name);
	}

	/*
	 * @is of type WidgetModelController: each call goes to the native object, bracketed by
	 * begin/end; once the native object is invalid, a neutral value comes back instead.
	 */

	@Override
	public DetailScreenView getDetailScreenUI() {
		// Needs no begin/end pair and no validity check, so it still answers after the core has
		// released its object.
		return _detailScreen.getView();
	}

	@Override
	public int getID() {
		// The finally block ends the call opened just below even when the invalid branch returns
		// early or the native throws; without it the open-call count would stay raised and the
		// core would treat its object as still in use.
		try {
			// Opening the call before checking validity puts both the check and the native call
			// inside the counted span.
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// A released native object yields id 0 rather than an exception.
				return 0;
			}
			return getID(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getInternalName() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// String getters fall back to an empty string, never null.
				return "";
			}
			return getInternalName(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getExtensionClassName() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getExtensionClassName(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean hasCaption() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// Boolean getters fall back to false.
				return false;
			}
			return hasCaption(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getLabel() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getLabel(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public int getLabelWidth() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return 0;
			}
			return getLabelWidth(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean isEnabled() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			return isEnabled(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean isVisible() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// A released widget therefore reports itself as hidden and, through isEnabled, as
				// disabled.
				return false;
			}
			return isVisible(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getDisplayText() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getDisplayText(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getPlaceholderText() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getPlaceholderText(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean allowCarriageReturn() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			return allowCarriageReturn(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean useWordWrap() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			return useWordWrap(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean hasSpecialValue() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// A released widget reports no special value, and isSpecialValue below likewise
				// returns false.
				return false;
			}
			return hasSpecialValue(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean isSpecialValue() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			return isSpecialValue(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getSpecialValueButtonLabel() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getSpecialValueButtonLabel(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getSpecialValueDisplayString() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getSpecialValueDisplayString(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean hasHyperlink() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			return hasHyperlink(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public void executeHyperlinkAction() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// The action is skipped silently once the object is released, and the caller gets
				// no sign of it.
				return;
			}
			executeHyperlinkAction(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getFieldStyleJSONString() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// The fallback is an empty string, not a JSON object, so code that parses a style
				// must accept empty input.
				return "";
			}
			return getFieldStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getLabelStyleJSONString() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getLabelStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getHyperlinkStyleJSONString() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getHyperlinkStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public void requestLayoutHeight(int height) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return;
			}
			// The height goes before the reference, keeping the rule that the reference is the
			// last native parameter.
			requestLayoutHeight(height, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/*
	 * Natives backing the methods above; the native object reference is the last parameter.
	 */
	private native int getID(long reference);
	/**
	 * Like every native here, this one binds to the native library by JNI name and signature, so
	 * renaming it or changing its parameters makes its first call fail with UnsatisfiedLinkError.
	 */
	private native String getInternalName(long reference);
	private native String getExtensionClassName(long reference);
	private native boolean hasCaption(long reference);
	private native String getLabel(long reference);
	private native int getLabelWidth(long reference);
	private native boolean isEnabled(long reference);
	private native boolean isVisible(long reference);
	private native String getDisplayText(long reference);
	private native String getPlaceholderText(long reference);
	private native boolean allowCarriageReturn(long reference);
	private native boolean useWordWrap(long reference);
	private native boolean hasSpecialValue(long reference);
	private native boolean isSpecialValue(long reference);
	private native String getSpecialValueButtonLabel(long reference);
	private native String getSpecialValueDisplayString(long reference);
	private native boolean hasHyperlink(long reference);
	private native void executeHyperlinkAction(long reference);
	private native String getFieldStyleJSONString(long reference);
	private native String getLabelStyleJSONString(long reference);
	private native String getHyperlinkStyleJSONString(long reference);
	private native void requestLayoutHeight(int height, long reference);

}
