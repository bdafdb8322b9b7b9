/*
 * Connects the native credential layer to an optional adapter class whose name comes from
 * configuration. The native side calls beginConnection, retrieveClientCertificate,
 * handleHttpAuthenticationChallenge, handleSamlExchange and connectionEstablished, and each of
 * them loads the adapter first. When no adapter is configured, the three request methods answer at
 * once with a null or failed completion. The adapter replies through the *Complete methods, which
 * forward to native code only while a native call context is available. The latest instance is
 * kept in a static field, and the server URL and key managers are cached, so the adapter and
 * SAMLActivity can reach them.
 */
package com.pelrolio.agentry.client.android;

import android.content.Context;

import com.sap.mobile.platform.client.openui.security.CredentialManagerModel;
import com.sap.mobile.platform.client.openui.security.extensions.CredentialManagerAdapter;
import com.sap.mobile.platform.core.openui.HttpHeader;
import com.pelrolio.agentry.client.android.ui.helpers.Values;
import com.pelrolio.agentry.internal.AgentryManagedObject;
import com.pelrolio.agentry.internal.NativeMethodCallContext;

import java.net.URL;

import javax.net.ssl.KeyManager;

public class AgentryAndroidCredentialManager extends AgentryManagedObject implements CredentialManagerModel
{

	/**
	 * Set by every constructor call, so getInstance returns the most recently created instance, or
	 * null before any exists.
	 */
	private static AgentryAndroidCredentialManager _instance;

	public static AgentryAndroidCredentialManager getInstance()
	{
		return _instance;
	}

	/**
	 * Clears the loaded adapter so the next loadExtension reads the configured class name again;
	 * does nothing when no instance exists yet.
	 */
	public static void resetExtension()
	{
		AgentryAndroidCredentialManager mgr = getInstance();

		if(mgr != null)
			mgr._extension = null;
	}

	/**
	 * Null until loadExtension succeeds, and it stays null when no class name is configured.
	 */
	private CredentialManagerAdapter _extension;
	/**
	 * Holds the key managers from the last retrieveClientCertificateComplete; SAMLActivity reads
	 * them to answer client-certificate requests.
	 */
	private KeyManager[] _keyManagers;
	private URL _serverURL;

	public AgentryAndroidCredentialManager()
	{
		super();

		_instance = this;
	}



	/**
	 * Loads the adapter lazily. Class.newInstance needs an accessible no-argument constructor, and
	 * any failure is rethrown as a RuntimeException to the public method that called this. Because
	 * the field stays null after a failure, the next call tries again.
	 */
	private void loadExtension()
	{
		if(_extension != null)
			return;//We've already loaded the extension successfully

		final String authenticationExtensionClassName = Values.getInstance(getContext()).getAuthenticationExtensionClassName();
		if (authenticationExtensionClassName != null && authenticationExtensionClassName.length() > 0)
		{
			try
			{
				Class<?> authMgrExtensionClass = Class.forName(authenticationExtensionClassName);
				_extension = (CredentialManagerAdapter)authMgrExtensionClass.newInstance();
			}
			catch(Exception e)
			{
				throw new RuntimeException("Failed to load authentication extension " + authenticationExtensionClassName, e);
			}
		}
	}


	public KeyManager[] getKeyManagers()
	{
		return _keyManagers;
	}

	@Override
	public URL getServerURL()
	{
		return _serverURL;
	}

	@Override
	public void retrieveClientCertificateComplete(KeyManager[] keyManagers)
	{
		// Stored before the context check, so the key managers stay available to SAMLActivity even
		// when the native call is skipped.
		_keyManagers = keyManagers;

		// try-with-resources closes the context after the native call; when the context is null
		// the reply is dropped.
		try(NativeMethodCallContext context = getNativeMethodCallContext();)
		{
			if(context == null)
				return;

			retrieveClientCertificateComplete(getNativeObjectReference());
		}

	}

	@Override
	public void handleHttpAuthenticationChallengeComplete(boolean success, HttpHeader[] headers)
	{
		try(NativeMethodCallContext context = getNativeMethodCallContext();)
		{
			if(context == null)
				return;

			handleHttpAuthenticationChallengeComplete(getNativeObjectReference(), success, headers);
		}
	}

	@Override
	public void handleSamlExchangeComplete(boolean success)
	{
		try(NativeMethodCallContext context = getNativeMethodCallContext();)
		{
			if(context == null)
				return;

			handleSamlExchangeComplete(getNativeObjectReference(), success);
		}
	}

	@Override
	public String getAgentryUserName()
	{
		try(NativeMethodCallContext context = getNativeMethodCallContext();)
		{
			// Returns null instead of calling native code when no context is available.
			if(context == null)
				return null;

			return getAgentryUserName(getNativeObjectReference());
		}
	}

	@Override
	public String getAgentryUserPassword()
	{
		try(NativeMethodCallContext context = getNativeMethodCallContext();)
		{
			if(context == null)
				return null;

			return getAgentryUserPassword(getNativeObjectReference());
		}
	}

	@Override
	public Context getContext()
	{
		return AgentryAndroidClient.getInstance();
	}



	/**
	 * The URL is recorded before the adapter is told, so getServerURL already returns it during
	 * the exchanges that follow.
	 */
	public void beginConnection(URL url)
	{
		_serverURL = url;
		loadExtension();

		if(_extension != null)
			_extension.beginConnection();
	}

	public void retrieveClientCertificate()
	{
		loadExtension();

		// With no adapter, certificate retrieval completes synchronously with null key managers.
		if(_extension == null)
			retrieveClientCertificateComplete(null);
		else
			_extension.retrieveClientCertificate();
	}

	public void handleHttpAuthenticationChallenge(HttpHeader[] headers)
	{
		loadExtension();

		// With no adapter, the challenge is reported as failed with no headers.
		if(_extension == null)
			handleHttpAuthenticationChallengeComplete(false, null);
		else
			_extension.handleHttpAuthenticationChallenge(headers);
	}

	public void connectionEstablished()
	{
		loadExtension();

		if(_extension != null)
			_extension.connectionEstablished();
	}

	public void handleSamlExchange()
	{
		loadExtension();

		if(_extension == null)
			handleSamlExchangeComplete(false);
		else
			_extension.handleSamlExchange();
	}



	/**
	 * Native counterparts of the public methods; each receives the reference from
	 * getNativeObjectReference.
	 */
	private native String getAgentryUserName(long nativeObjectReference);
	private native String getAgentryUserPassword(long nativeObjectReference);
	private native void retrieveClientCertificateComplete(long nativeObjectReference);
	private native void handleHttpAuthenticationChallengeComplete(long nativeObjectReference, boolean success, HttpHeader[] headers);
	private native void handleSamlExchangeComplete(long nativeObjectReference, boolean success);

}
