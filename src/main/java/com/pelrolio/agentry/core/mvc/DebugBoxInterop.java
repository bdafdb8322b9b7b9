/*
 * Bridges the debug box to its native counterpart in the same way as the about box. createUI
 * passes this controller to the ClientUIManagerInterop singleton. Each interface method wraps one
 * native call between beginNativeMethodCall and endNativeMethodCall, with the end call in a
 * finally block. Inside that bracket isNativeObjectValid is checked first. If the check fails,
 * text getters return an empty string, the image getter returns null and the two actions return
 * false, all without reaching native code.
 */
package com.pelrolio.agentry.core.mvc;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.core.ClientUIManagerInterop;

/**
 * Declares no fields; each call with a valid native object reads its value from native code again,
 * so nothing is cached.
 */
public class DebugBoxInterop extends InputInterop<View> implements DebugBoxModelController {

	@Override
	public void createUI() {
		// Only hands this instance to the manager; the UI itself is built there.
		ClientUIManagerInterop.getInstance().createDebugBoxUI(this);
	}

	@Override
	public String getDebugBoxTitle() {
		try
		{
			// Begin comes before the validity check so that both the check and the native call run
			// inside the bracket.
			beginNativeMethodCall();

			// An empty string, not null, is the fallback for every text getter in this class.
			if (!isNativeObjectValid())
				return "";

			return getDebugBoxTitle(getNativeObjectReference());
		}
		finally
		{
			// Runs on every exit, including the early return above and exceptions thrown by native
			// code.
			endNativeMethodCall();
		}
	}

	@Override
	public AgentryImage getDebugBoxImage() {
		try
		{
			beginNativeMethodCall();

			// The image getter is the only one here that returns null when the native object is
			// invalid.
			if (!isNativeObjectValid())
				return null;

			return getDebugBoxImage(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public String getImportDebugXMLButtonText() {
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return "";

			return getImportDebugXMLButtonText(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public String getExportDebugLogButtonText() {
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return "";

			return getExportDebugLogButtonText(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public String getClearDebugLogButtonText() {
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return "";

			return getClearDebugLogButtonText(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public String getDebugLogDoesNotExistMsg() {
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return "";

			return getDebugLogDoesNotExistMsg(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public String getDebugXMLImportSuccessMsg() {
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return "";

			return getDebugXMLImportSuccessMsg(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public String getDebugLogExportSuccessMsg() {
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return "";

			return getDebugLogExportSuccessMsg(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public String getDebugLogExportFailureMsg() {
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return "";

			return getDebugLogExportFailureMsg(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public String getDebugLogClearSuccessMsg() {
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return "";

			return getDebugLogClearSuccessMsg(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public String getDebugXMLImportFailureMsg() {
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return "";

			return getDebugXMLImportFailureMsg(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public boolean reloadDebugSettings() {
		try
		{
			beginNativeMethodCall();

			// Returns false without attempting the reload when the native object is invalid. A
			// false from native code is passed through the same way, so callers cannot tell the
			// two cases apart.
			if (!isNativeObjectValid())
				return false;

			return reloadDebugSettings(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public boolean clearDebugLog() {
		try
		{
			beginNativeMethodCall();

			// Same fallback as reloadDebugSettings: false, without reaching native code.
			if (!isNativeObjectValid())
				return false;

			return clearDebugLog(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

    /**
     * These two natives are public and take a raw reference, so they can be called without the
     * begin/end bracket or validity check.
     */
    public native boolean reloadDebugSettings(long nativeObjectReference);
    public native boolean clearDebugLog(long nativeObjectReference);

    /**
     * The remaining natives are private and reached only through the wrappers above, one native
     * per wrapper.
     */
    private native String getDebugBoxTitle(long nativeObjectReference);
    private native AgentryImage getDebugBoxImage(long nativeObjectReference);
    private native String getImportDebugXMLButtonText(long nativeObjectReference);
    private native String getExportDebugLogButtonText(long nativeObjectReference);
    private native String getClearDebugLogButtonText(long nativeObjectReference);
    private native String getDebugLogDoesNotExistMsg(long nativeObjectReference);
    private native String getDebugXMLImportSuccessMsg(long nativeObjectReference);
    private native String getDebugLogExportSuccessMsg(long nativeObjectReference);
    private native String getDebugLogExportFailureMsg(long nativeObjectReference);
    private native String getDebugLogClearSuccessMsg(long nativeObjectReference);
    private native String getDebugXMLImportFailureMsg(long nativeObjectReference);
}
