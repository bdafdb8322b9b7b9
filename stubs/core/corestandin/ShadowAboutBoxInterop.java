/*
 * Answers the about box's native calls from the shared Core. Each method hands its reference to
 * Core.nativeObject, then reads the application definition, the core's localized text or its
 * fields. resetClient and setUserE2ETracingLevel change that state.
 */
package corestandin;

import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ClientOSManagerInterop;
import com.pelrolio.agentry.core.mvc.AboutBoxInterop;
import com.pelrolio.agentry.core.mvc.AboutBoxModelController.ClientResetType;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;
import com.sap.mobile.platform.core.openui.AgentryImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the native core (libAgentryCore.so): answers AboutBoxInterop's natives from the
 * application definition and the core's state.
 */
@Implements(value = AboutBoxInterop.class, callNativeMethodsByDefault = true)
public class ShadowAboutBoxInterop extends ShadowInputInterop {

	private static Core core(long ref) {
		Core.get().nativeObject(ref);
		return Core.get();
	}

	private static String app(long ref, String key) {
		return core(ref).application().optString(key, "");
	}

	@Implementation
	protected AgentryImage getAboutBoxImage(long nativeObjectReference) {
		core(nativeObjectReference);
		return null;
	}

	@Implementation
	protected String getAppName(long nativeObjectReference) {
		return app(nativeObjectReference, "name");
	}

	@Implementation
	protected String getAppPublishedVersion(long nativeObjectReference) {
		return app(nativeObjectReference, "version");
	}

	@Implementation
	protected String getAgentryVersion(long nativeObjectReference) {
		return app(nativeObjectReference, "agentryVersion");
	}

	@Implementation
	protected String getCopyrightText(long nativeObjectReference) {
		return app(nativeObjectReference, "copyright");
	}

	/** Bits by ClientResetType ordinal: user data and everything (the stand-in has no demo). */
	@Implementation
	protected int getAllowedResetTypes(long nativeObjectReference) {
		// Bit n stands for the ClientResetType of ordinal n. resetClient tests the requested type
		// against this mask and returns false for any type whose bit is clear.
		core(nativeObjectReference);
		return 1 << ClientResetType.ClientResetEverything.ordinal() | 1 << ClientResetType.ClientResetUserData.ordinal();
	}

	/**
	 * User data: the password goes back to the definition's, the user kept is deleted from the
	 * device's keystore; everything resets the keystore and forgets the server. Then the client
	 * starts over.
	 */
	@Implementation
	protected boolean resetClient(long nativeObjectReference, ClientResetType clientResetType) {
		Core core = core(nativeObjectReference);
		if ((getAllowedResetTypes(nativeObjectReference) & 1 << clientResetType.ordinal()) == 0)
			return false;
		core.password = core.definition.optJSONObject("user").optString("password");
		keystore("deleteValueFromKeystore", Core.KEY_USER);
		core.offline = false;
		if (clientResetType == ClientResetType.ClientResetEverything) {
			keystore("resetKeystore");
			core.runServer = "";
			ClientAppManagerInterop.getInstance().completeResetClient();
		}
		core.core(core::restart);
		return true;
	}

	/** Deletes a value from the OS manager's keystore, or resets it (no key), which the engine does whatever the access. */
	private static void keystore(String method, String... key) {
		try {
			// With no key, this looks up a no-argument method and invokes it with an empty array.
			// With one key, it looks up a method with a single String parameter.
			Method m = ClientOSManagerInterop.class.getDeclaredMethod(method, key.length == 0 ? new Class<?>[0] : new Class<?>[] { String.class });
			m.setAccessible(true);
			m.invoke(ClientOSManagerInterop.getInstance(), (Object[]) key);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes what the client keeps to the export file (the OS manager's "export directory" names the file). */
	@Implementation
	protected boolean exportClientDatabase(long nativeObjectReference) {
		Core core = core(nativeObjectReference);
		String file = ClientOSManagerInterop.getInstance().getDatabaseExportDirectory();
		if (file.isEmpty())
			return false;
		String data = "user=" + core.stored(Core.KEY_USER) + "\nserver=" + core.server() + "\noffline=" + core.offline
				+ "\nlanguage=" + core.language + "\n";
		try {
			Files.write(new File(file).toPath(), data.getBytes(StandardCharsets.UTF_8));
			return true;
		}
		catch (IOException e) {
			return false;
		}
	}

	@Implementation
	protected boolean deleteClientRestoreDatabase(long nativeObjectReference) {
		File restore = new File(core(nativeObjectReference).recoveryDatabasePath);
		return !restore.exists() || restore.delete();
	}

	@Implementation
	protected boolean allowsExportClientDatabase(long nativeObjectReference) {
		return core(nativeObjectReference).application().optBoolean("allowExport", true);
	}

	@Implementation
	protected boolean displayDebugBox(long nativeObjectReference) {
		core(nativeObjectReference).showDebugBox();
		return true;
	}

	@Implementation
	protected boolean getAllowsDebugging(long nativeObjectReference) {
		return core(nativeObjectReference).application().optBoolean("allowDebugging", true);
	}

	@Implementation
	protected String getAboutBoxTitle(long nativeObjectReference) {
		return core(nativeObjectReference).text("about.title");
	}

	@Implementation
	protected String getClearUserDataText(long nativeObjectReference) {
		return core(nativeObjectReference).text("about.clearUserData");
	}

	@Implementation
	protected String getClientResetCommandText(long nativeObjectReference) {
		return core(nativeObjectReference).text("about.reset");
	}

	@Implementation
	protected String getClientResetDemoCommandText(long nativeObjectReference) {
		return core(nativeObjectReference).text("about.resetDemo");
	}

	@Implementation
	protected String getDebugButtonText(long nativeObjectReference) {
		return core(nativeObjectReference).text("about.debug");
	}

	@Implementation
	protected String getE2ETracingLevelLabelText(long nativeObjectReference) {
		return core(nativeObjectReference).text("about.trace");
	}

	@Implementation
	protected String getExportClientDatabaseText(long nativeObjectReference) {
		return core(nativeObjectReference).text("about.export");
	}

	@Implementation
	protected AgentryE2ETraceLevel getUserE2ETracingLevel(long nativeObjectReference) {
		return core(nativeObjectReference).traceLevel;
	}

	@Implementation
	protected void setUserE2ETracingLevel(long nativeObjectReference, AgentryE2ETraceLevel agentryE2ETraceLevel) {
		core(nativeObjectReference).traceLevel = agentryE2ETraceLevel;
	}

	@Implementation
	protected String getUserE2ETracingLevelText(long nativeObjectReference, AgentryE2ETraceLevel agentryE2ETraceLevel) {
		return core(nativeObjectReference).text("trace." + agentryE2ETraceLevel.name());
	}
}
