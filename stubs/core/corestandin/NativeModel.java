package corestandin;

import com.pelrolio.agentry.core.ScreenResult;

/**
 * Stand-in for the native core (libAgentryCore.so): the native side of a model controller, which
 * ModelControllerInterop's and InputInterop's natives reach through the controller's reference.
 * A step the core does not react to is a no-op.
 */
interface NativeModel {

	default void initialized() {
	}

	default void visible() {
	}

	default void hidden() {
	}

	default void complete(ScreenResult result) {
	}

	/** InputInterop.processInput: whether the core takes the values the UI has set. */
	default boolean input() {
		return false;
	}
}
