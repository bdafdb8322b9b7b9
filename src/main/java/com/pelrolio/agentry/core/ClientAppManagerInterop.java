/*
 * A single platform subclass registers itself as the process-wide instance that the native core
 * talks to, and getInstance hands it out. Each concrete public method brackets a private native
 * call with beginNativeMethodCall and endNativeMethodCall, checks isNativeObjectValid, and passes
 * getNativeObjectReference to the native side. When the native object is not valid, the method
 * returns a fixed default (false, 0 or an empty string) or does nothing, and shutDown ends the
 * process instead. The abstract methods are for the subclass: core start and exit, the FCM token,
 * image and debug-file caches, and lockout.
 */
package com.pelrolio.agentry.core;

import com.pelrolio.agentry.internal.AgentryManagedObject;

public abstract class ClientAppManagerInterop extends AgentryManagedObject
{
	/**
	 * Set only by the constructor and never cleared here, so once a subclass has been built it
	 * stays the instance for the life of the class.
	 */
	private static ClientAppManagerInterop _instance = null;

	public static ClientAppManagerInterop getInstance()
	{
		// Calls made before any subclass has been constructed fail here rather than getting null.
		if (_instance == null)
			throw new IllegalStateException("Can't access ClientAppManager instance before core has created it");

		return _instance;
	}

	protected ClientAppManagerInterop()
	{
		// A second construction throws, which keeps one instance in place.
		if (_instance != null)
			throw new IllegalStateException("Can't make two of these, it's a singleton!");

		// The field is assigned before the subclass constructor body runs, so getInstance can
		// already return this object while its subclass is still being initialized.
		_instance = this;
	}
	
	public abstract void startCore();

	public boolean blockingTransactionActive()
	{
		try
		{
			// The bracket opens inside the try, so the finally closes it on every exit, including
			// the early return below and any exception from the native call.
			beginNativeMethodCall();
			
			// With no valid native object the native method is never called, and false is
			// reported.
			if (!isNativeObjectValid())
				return false;
			
			return blockingTransactionActive(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public void processFcmToken(String token) 
	{
		try
		{
			beginNativeMethodCall();
			
			if (!isNativeObjectValid())
				return;
			
			processFcmToken(getNativeObjectReference(), token);
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public abstract String getFcmToken();

	public void sendConnectivityStatus(boolean hasConnectivity) 
	{
		try
		{
			beginNativeMethodCall();
			
			if (!isNativeObjectValid())
				return;
			
			sendConnectivityStatus(getNativeObjectReference(), hasConnectivity);
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public void handleRemoteNotification() 
	{
		try
		{
			beginNativeMethodCall();
			
			if (!isNativeObjectValid())
				return;
			
			handleRemoteNotification(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public boolean isDevelopmentMode()
	{
		try
		{
			beginNativeMethodCall();
			
			if (!isNativeObjectValid())
				return false;
			
			return isDevelopmentMode(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public String getGenericErrorMessage() {
		try
		{
			beginNativeMethodCall();
			
			// An empty string, not null, is returned when the native object is gone.
			if (!isNativeObjectValid())
				return "";
			
			return getGenericErrorMessage(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public boolean allowScreenShare() {
		try
		{
			beginNativeMethodCall();
			
			if (!isNativeObjectValid())
				return false;
			
			return allowScreenShare(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public int getIdleTimeoutValueSecs() {
		try
		{
			beginNativeMethodCall();
			
			// Zero is the fallback when there is no valid native object.
			if (!isNativeObjectValid())
				return 0;
			
			return getIdleTimeoutValueSecs(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public void shutDown() {
		try
		{
			beginNativeMethodCall();
			
			// With no valid native object the process exits at once with status 0. System.exit
			// does not return normally, so neither the return nor the finally block runs on this
			// path.
			if (!isNativeObjectValid()) 
			{
				System.exit(0);
				return;
			}
				
			// Otherwise the shutdown is passed to the native core, and the finally block closes
			// the bracket.
			shutDown(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public abstract boolean getStoppingOrExitingCore();

	public String getLogoutPromptMessage() 
	{
		try
		{
			beginNativeMethodCall();
			
			if (!isNativeObjectValid())
				return "";
			
			return getLogoutPromptMessage(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public String getLogoutButtonText() 
	{
		try
		{
			beginNativeMethodCall();
			
			if (!isNativeObjectValid())
				return "";
			
			return getLogoutButtonText(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public String getOKButtonText() 
	{
		try
		{
			beginNativeMethodCall();
			
			if (!isNativeObjectValid())
				return "";
			
			return getOKButtonText(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public String getCancelButtonText() 
	{
		try
		{
			beginNativeMethodCall();
			
			if (!isNativeObjectValid())
				return "";
			
			return getCancelButtonText(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
		
	public String getTimeZoneDialogTitle() 
	{
		try
		{
			beginNativeMethodCall();
			
			if (!isNativeObjectValid())
				return "";
			
			return getTimeZoneDialogTitle(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
		
	/**
	 * With no valid native object the action is skipped silently.
	 */
	public void executeLoginModuleAction() {
		try {
			beginNativeMethodCall();
			
			if (!isNativeObjectValid()) {
				return;
			}
			
			executeLoginModuleAction(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}
	
	/**
	 * With no valid native object the action is reported as not allowed.
	 */
	public boolean allowExecuteLoginModuleAction() {
		try {
			beginNativeMethodCall();
			
			if (!isNativeObjectValid()) {
				return false;
			}
			
			return allowExecuteLoginModuleAction(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}
	
	/**
	 * This and the abstract methods below are platform hooks with no behaviour in this class.
	 */
	public abstract void completeResetClient();
	
	public abstract void exitCore(boolean shouldKillProcess);
	
	public abstract long getActivityCount();
	
 	/**
 	 * The image cache methods all key entries by URL string, and getCachedBitmapData returns the
 	 * bytes stored under that URL.
 	 */
 	public abstract void removeCachedImage(String url);
 	public abstract void cacheBitmapData(String url, byte[] data);
	public abstract byte[] getCachedBitmapData(String url);
	public abstract void removeAllCachedImages();
 	
 	public abstract void removeDebugFiles();
 
 	public abstract void setLockoutInProgress();
	
	/**
	 * Every native method takes the long reference from getNativeObjectReference, obtained only
	 * after isNativeObjectValid has returned true inside the bracket.
	 */
	private native boolean allowScreenShare(long cppObjectRef);
	
	private native int getIdleTimeoutValueSecs(long cppObjectRef);
	
	private native void handleRemoteNotification(long cppObjectRef);
	
	private native boolean isDevelopmentMode(long cppObjectRef);
	
	private native void shutDown(long cppObjectRef);

	private native void sendConnectivityStatus(long cppObjectRef, boolean hasConnectivity);
	
	private native void processFcmToken(long cppObjectRef, String token);	
	
	private native boolean blockingTransactionActive(long cppObjectRef);
	
	private native String getLogoutPromptMessage(long cppObjectRef);
	
	private native String getLogoutButtonText(long cppObjectRef);
	
	private native String getOKButtonText(long cppObjectRef);
	
	private native String getCancelButtonText(long cppObjectRef);
	
	private native String getTimeZoneDialogTitle(long cppObjectRef);
	
	private native void executeLoginModuleAction(long cppObjectRef);
	
	private native boolean allowExecuteLoginModuleAction(long cppObjectRef);
	
	public native String getGenericErrorMessage(long cppObjectRef);
}
