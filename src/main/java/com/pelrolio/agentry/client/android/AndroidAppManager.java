/*
 * Implements the core's app-manager callbacks on Android. It starts and exits the core while
 * keeping a stopping flag, resets client state, and passes activity-count, lockout and FCM-token
 * requests to the AgentryAndroidClient singleton. It also keeps an in-memory cache of image bytes
 * keyed by URL string.
 */
package com.pelrolio.agentry.client.android;

import com.pelrolio.agentry.client.android.ui.builtin.DebugBoxActivity;
import com.pelrolio.agentry.client.android.ui.builtin.ServerSelectionActivity;
import com.pelrolio.agentry.core.AgentryCore;
import com.pelrolio.agentry.core.ClientAppManagerInterop;

import java.util.HashMap;
import java.util.Map;

public class AndroidAppManager extends ClientAppManagerInterop
{

	/**
	 * True from exitCore until the next startCore; getStoppingOrExitingCore reports it.
	 */
	private boolean _stopOrExitCore;
	/**
	 * Unbounded map; entries stay until removeCachedImage or removeAllCachedImages removes them.
	 */
	private  Map<String, byte[]> _bitmapCache;

	public AndroidAppManager()
	{
		_bitmapCache = new HashMap<>();
	}

	@Override
	public void startCore()
	{
		_stopOrExitCore = false;
		AgentryCore.startCore();
	}

	@Override
	public void exitCore(boolean shouldKillProcess)
	{
		// The flag is set before the core exits, so any query made during shutdown already reports
		// stopping.
		_stopOrExitCore = true;
		AgentryCore.exitCore();

		if (shouldKillProcess)
		{
			// Runs only after AgentryCore.exitCore returns, and ends this app's own process.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void completeResetClient()
	{
		// Clears the stored server URL and drops the credential adapter so it is loaded again on
		// the next connection, then deletes the debug files.
		ServerSelectionActivity.setLastServerURL("");
		AgentryAndroidCredentialManager.resetExtension();

		removeDebugFiles();
	}

	@Override
	public void removeDebugFiles()
	{
		DebugBoxActivity.removeDebugFiles();
	}

	@Override
	public long getActivityCount()
	{
		final AgentryAndroidClient agentryAndroidClient = AgentryAndroidClient.getInstance();
		return agentryAndroidClient.getActivityCount();
	}

	@Override
	public boolean getStoppingOrExitingCore()
	{
		return _stopOrExitCore;
	}

	@Override
	public void removeCachedImage(String sUrl)
	{
		_bitmapCache.remove(sUrl);
	}

	@Override
	public void removeAllCachedImages()
	{
		_bitmapCache.clear();
	}

	@Override
	public byte[] getCachedBitmapData(String sUrl)
	{
		return _bitmapCache.get(sUrl);
	}

	@Override
	public void cacheBitmapData(String sUrl, byte[] data)
	{
		_bitmapCache.put(sUrl, data);
	}

	@Override
	public void setLockoutInProgress()
	{
		final AgentryAndroidClient agentryAndroidClient = AgentryAndroidClient.getInstance();
		agentryAndroidClient.setClientIsLockingOut(true);
	}

    @Override
    public String getFcmToken()
    {
		final AgentryAndroidClient agentryAndroidClient = AgentryAndroidClient.getInstance();
		return agentryAndroidClient.getFcmToken();
    }


}
