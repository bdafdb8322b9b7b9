package corestandin;

import com.pelrolio.agentry.core.mvc.InputInterop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core (libAgentryCore.so): hands processInput to the controller's native
 * side.
 */
@Implements(value = InputInterop.class, callNativeMethodsByDefault = true)
public class ShadowInputInterop extends ShadowModelControllerInterop {

	@Implementation
	protected boolean processInput(long nativeObjectReference) {
		return model(nativeObjectReference).input();
	}
}
