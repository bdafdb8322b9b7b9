package corestandin;

import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.TransactionUpdateType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core (libAgentryCore.so): answers ClientUIManagerInterop's natives.
 */
@Implements(value = ClientUIManagerInterop.class, callNativeMethodsByDefault = true)
public class ShadowClientUIManagerInterop {

	/** The idle timeout locks the client: the password is asked again. */
	@Implementation
	protected void displayIdleTimeoutUI(long objectRef) {
		Core core = Core.get().nativeObject(objectRef);
		core.show(core.bind(new IdleTimeoutController(core)), null);
	}

	/** Every open screen set ends, its open transactions cancelled. */
	@Implementation
	protected void endAllScreenSets(long objectRef) {
		Core core = Core.get().nativeObject(objectRef);
		for (ScreenSetController screenSet : core.screenSets) {
			screenSet.processOpenTransactions(TransactionUpdateType.CancelTransaction);
			screenSet.end(ScreenResult.UI_CANCEL);
		}
	}

	/**
	 * Alternate input (a scanner, an extension's provider) goes to the widget that asked for it (its
	 * scan button pressed, or its focus taken): it filters that list (ListModel.scanned). Input
	 * without data changes nothing.
	 */
	@Implementation
	protected void receiveAlternateInputData(long objectRef, String alternateInputProviderDataListenerExtenderID, String data) {
		Core.get().nativeObject(objectRef);
		if (data != null)
			ListModel.scanned(data);
	}

	@Implementation
	protected void receiveAlternateInputScannerData(long objectRef, String alternateInputProviderDataListenerExtenderID, String data) {
		receiveAlternateInputData(objectRef, alternateInputProviderDataListenerExtenderID, data);
	}

	@Implementation
	protected String getApplicationTabStyleJSONString(long cppObjectRef) {
		return style(cppObjectRef, "tabStyle");
	}

	@Implementation
	protected String getApplicationScreenSetHeaderStyleJSONString(long cppObjectRef) {
		return style(cppObjectRef, "screenSetHeaderStyle");
	}

	/** The definition's style as JSON text; empty when it has none. */
	private static String style(long ref, String name) {
		Core core = Core.get().nativeObject(ref);
		return core.definition.has(name) ? core.definition.optJSONObject(name).toString() : "";
	}
}
