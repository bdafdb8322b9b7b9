package corestandin;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core (libAgentryCore.so): hands the UI's life-cycle calls of a model
 * controller to its native side; once its UI is destroyed, the core drops the controller.
 */
@Implements(value = ModelControllerInterop.class, callNativeMethodsByDefault = true)
public class ShadowModelControllerInterop {

	static NativeModel model(long ref) {
		return Core.get().nativeObject(ref);
	}

	@Implementation
	protected void onUIInitialized(long nativeObjectReference) {
		model(nativeObjectReference).initialized();
	}

	@Implementation
	protected void onUIVisible(long nativeObjectReference) {
		model(nativeObjectReference).visible();
	}

	@Implementation
	protected void onUIHidden(long nativeObjectReference) {
		model(nativeObjectReference).hidden();
	}

	@Implementation
	protected void onUIDestroyed(long nativeObjectReference) {
		Core.get().release(nativeObjectReference);
	}

	@Implementation
	protected void uiComplete(long nativeObjectReference, ScreenResult result) {
		model(nativeObjectReference).complete(result);
	}
}
