package corestandin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core (libAgentryCore.so): runs the core's work functions that
 * ClientUIManagerInterop.queueWorkOnUIthread carried to the UI thread.
 */
@Implements(className = "com.pelrolio.agentry.core.ClientUIManagerInterop$CxxWorkFunction", callNativeMethodsByDefault = true)
public class ShadowCxxWorkFunction {

	@Implementation
	protected void invokeWorkFunction(long workFunctionRef) {
		Core.invokeWork(workFunctionRef);
	}
}
