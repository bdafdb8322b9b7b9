/*
 * Bridges the about box to a native counterpart addressed by a long reference. createUI hands this
 * controller to the ClientUIManagerInterop singleton. After that, texts, image and settings are
 * read, and reset, export and tracing are triggered, through the interface methods. Each wrapper
 * calls beginNativeMethodCall, checks isNativeObjectValid, forwards to a native method with
 * getNativeObjectReference, and calls endNativeMethodCall in a finally block. That pairs every
 * begin with an end, even on early return or exception. When the native object is invalid, the
 * wrappers return fixed defaults and skip native code.
 */
package com.pelrolio.agentry.core.mvc;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;

/**
 * Controller for the about box; it declares no fields, so every value comes from native code at
 * call time.
 */
public class AboutBoxInterop extends InputInterop<View> implements AboutBoxModelController {

	@Override
	public void createUI() {

		// Only passes this instance to the shared manager; no UI is built in this class.
		ClientUIManagerInterop.getInstance().createAboutBoxUI(this);
	}

	/**
	 * These nine natives are public and take a raw reference, so they can be called directly
	 * without the begin/end bracket or validity check that the wrappers below add.
	 */
	public native AgentryImage getAboutBoxImage(long nativeObjectReference);
	public native String getAppName(long nativeObjectReference);
	public native String getAppPublishedVersion(long nativeObjectReference);
	public native String getAgentryVersion(long nativeObjectReference);
	public native String getCopyrightText(long nativeObjectReference);
	public native int getAllowedResetTypes(long nativeObjectReference);
	public native boolean resetClient(long nativeObjectReference, ClientResetType clientResetType);
	public native boolean exportClientDatabase(long nativeObjectReference);
	public native boolean deleteClientRestoreDatabase(long nativeObjectReference);

	/**
	 * The private natives are reached only through the wrappers. allowsExportClientDatabase is
	 * called from getAllowsExportClientDatabase, the only wrapper whose name differs from the
	 * native it forwards to.
	 */
	private native boolean allowsExportClientDatabase(long nativeObjectReference);
	private native boolean displayDebugBox(long nativeObjectReference);
	private native String getAboutBoxTitle(long nativeObjectReference);
	private native boolean getAllowsDebugging(long nativeObjectReference);
	private native String getClearUserDataText(long nativeObjectReference);
	private native String getClientResetCommandText(long nativeObjectReference);
	private native String getClientResetDemoCommandText(long nativeObjectReference);
	private native String getDebugButtonText(long nativeObjectReference);
	private native String getE2ETracingLevelLabelText(long nativeObjectReference);
	private native String getExportClientDatabaseText(long nativeObjectReference);
	private native AgentryE2ETraceLevel getUserE2ETracingLevel(long nativeObjectReference);
	private native void setUserE2ETracingLevel(long nativeObjectReference, AgentryE2ETraceLevel agentryE2ETraceLevel);
	private native String getUserE2ETracingLevelText(long nativeObjectReference, AgentryE2ETraceLevel agentryE2ETraceLevel);

	@Override
	public String getAppName() {
		try {
			// Begin is called before the validity check so that the check and the native call sit
			// inside the same bracket.
			this.beginNativeMethodCall();

			// An invalid native object yields an empty string rather than null; every text getter
			// here uses that fallback.
			if(!this.isNativeObjectValid())
				return "";

			return getAppName(getNativeObjectReference());
		}
		finally {
			// Runs on every exit path, including the early return above and any exception thrown
			// by native code.
			this.endNativeMethodCall();
		}
	}

	@Override
	public String getAppPublishedVersion() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return "";

			return getAppPublishedVersion(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public String getAgentryVersion() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return "";

			return getAgentryVersion(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public String getCopyrightText() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return "";

			return getCopyrightText(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public AgentryImage getAboutBoxImage() {
		try {
			this.beginNativeMethodCall();

			// Unlike the text getters, the image getter returns null when the native object is
			// invalid, so callers must handle a missing image.
			if(!this.isNativeObjectValid())
				return null;

			return getAboutBoxImage(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public int getAllowedResetTypes() {
		try {
			this.beginNativeMethodCall();

			// 0 is the fallback when the native object is invalid; otherwise the native value is
			// returned unchanged.
			if(!this.isNativeObjectValid())
				return 0;

			return getAllowedResetTypes(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public boolean resetClient(ClientResetType clientResetType) {
		try {
			this.beginNativeMethodCall();

			// When the native object is invalid, no reset is attempted and false is returned.
			if(!this.isNativeObjectValid())
				return false;

			return resetClient(getNativeObjectReference(), clientResetType);
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public boolean exportClientDatabase() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return false;

			return exportClientDatabase(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public boolean deleteClientRestoreDatabase() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return false;

			return deleteClientRestoreDatabase(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public boolean getAllowsExportClientDatabase() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return false;

			// Forwards to allowsExportClientDatabase, whose native name lacks the get prefix.
			return allowsExportClientDatabase(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public boolean getAllowsDebugging() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return false;

			return getAllowsDebugging(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public boolean displayDebugBox() {

		try {
			this.beginNativeMethodCall();
			if (!this.isNativeObjectValid())
				return false;

			return displayDebugBox(this.getNativeObjectReference());
		} finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public String getAboutBoxTitle() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return "";

			return getAboutBoxTitle(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public String getClearUserDataText() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return "";

			return getClearUserDataText(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public String getClientResetCommandText() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return "";

			return getClientResetCommandText(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public String getClientResetDemoCommandText() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return "";

			return getClientResetDemoCommandText(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public String getDebugButtonText() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return "";

			return getDebugButtonText(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public String getExportClientDatabaseText() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return "";

			return getExportClientDatabaseText(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public AgentryE2ETraceLevel getUserE2ETracingLevel() {
		try {
			this.beginNativeMethodCall();

			// Off is the fallback level when the native object is invalid, so this wrapper itself
			// never returns null.
			if(!this.isNativeObjectValid())
				return AgentryE2ETraceLevel.Off;

			return getUserE2ETracingLevel(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public String getE2ETracingLevelLabelText() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return "";

			return getE2ETracingLevelLabelText(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public void setUserE2ETracingLevel(AgentryE2ETraceLevel level) {
		try {
			this.beginNativeMethodCall();

			// The requested level is dropped without any error when the native object is invalid.
			if(!this.isNativeObjectValid())
				return;

			setUserE2ETracingLevel(getNativeObjectReference(), level);
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public String getUserE2ETracingLevelText(AgentryE2ETraceLevel level) {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return "";

			// The level is handed to native code as given and the text comes back from there; an
			// invalid object yields an empty string instead.
			return getUserE2ETracingLevelText(getNativeObjectReference(), level);
		}
		finally {
			this.endNativeMethodCall();
		}
	}

}
