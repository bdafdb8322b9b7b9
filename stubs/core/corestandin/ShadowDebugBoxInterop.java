/*
 * Answers the debug box's native calls from the shared Core. Each method hands its reference to
 * Core.nativeObject, then delegates to the core or returns its localized text. The image is always
 * null.
 */
package corestandin;

import com.pelrolio.agentry.core.mvc.DebugBoxInterop;
import com.sap.mobile.platform.core.openui.AgentryImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core (libAgentryCore.so): answers DebugBoxInterop's natives. Debug.xml
 * in the app's external files sets the level of the core's log (Debug.log).
 */
@Implements(value = DebugBoxInterop.class, callNativeMethodsByDefault = true)
public class ShadowDebugBoxInterop extends ShadowInputInterop {

	private static Core core(long ref) {
		Core.get().nativeObject(ref);
		return Core.get();
	}

	@Implementation
	protected boolean reloadDebugSettings(long nativeObjectReference) {
		return core(nativeObjectReference).reloadDebugSettings();
	}

	@Implementation
	protected boolean clearDebugLog(long nativeObjectReference) {
		return core(nativeObjectReference).clearDebugLog();
	}

	@Implementation
	protected AgentryImage getDebugBoxImage(long nativeObjectReference) {
		core(nativeObjectReference);
		return null;
	}

	@Implementation
	protected String getDebugBoxTitle(long nativeObjectReference) {
		return core(nativeObjectReference).text("debug.title");
	}

	@Implementation
	protected String getImportDebugXMLButtonText(long nativeObjectReference) {
		return core(nativeObjectReference).text("debug.import");
	}

	@Implementation
	protected String getExportDebugLogButtonText(long nativeObjectReference) {
		return core(nativeObjectReference).text("debug.export");
	}

	@Implementation
	protected String getClearDebugLogButtonText(long nativeObjectReference) {
		return core(nativeObjectReference).text("debug.clear");
	}

	@Implementation
	protected String getDebugLogDoesNotExistMsg(long nativeObjectReference) {
		return core(nativeObjectReference).text("debug.noLog");
	}

	@Implementation
	protected String getDebugXMLImportSuccessMsg(long nativeObjectReference) {
		return core(nativeObjectReference).text("debug.imported");
	}

	@Implementation
	protected String getDebugLogExportSuccessMsg(long nativeObjectReference) {
		return core(nativeObjectReference).text("debug.exported");
	}

	@Implementation
	protected String getDebugLogExportFailureMsg(long nativeObjectReference) {
		return core(nativeObjectReference).text("debug.exportFailed");
	}

	@Implementation
	protected String getDebugLogClearSuccessMsg(long nativeObjectReference) {
		return core(nativeObjectReference).text("debug.cleared");
	}

	@Implementation
	protected String getDebugXMLImportFailureMsg(long nativeObjectReference) {
		return core(nativeObjectReference).text("debug.importFailed");
	}
}
