/*
 * Default credential adapter, created by reflection, that replies through the model from
 * AgentryAndroidCredentialManager.getInstance. Client certificates are loaded from PKCS12 asset
 * files tried in order. HTTP challenges are answered with Basic credentials taken from the model,
 * and SAML is handed to SAMLActivity. Counters that beginConnection resets allow one attempt of
 * each kind per connection. Later challenges fail at once, so a rejected login cannot repeat
 * endlessly.
 */
package com.sap.mobile.platform.client.openui.security.extensions;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Base64;

import com.sap.mobile.platform.client.openui.security.CredentialManagerModel;
import com.sap.mobile.platform.core.openui.HttpHeader;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.AgentryAndroidCredentialManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;

public class CredentialManagerAdapter
{
	private static final String TAG = CredentialManagerAdapter.class.getName();



	private CredentialManagerModel _model;



	private int _httpHeaderChallengeCount;
	private int _samlExchangeCount;



	public CredentialManagerAdapter()
	{
		super();

		// The model is captured here, so an AgentryAndroidCredentialManager must already exist;
		// otherwise this field is null.
		_model = AgentryAndroidCredentialManager.getInstance();
	}



	public void beginConnection()
	{
		_httpHeaderChallengeCount = 0;
		_samlExchangeCount = 0;
	}

	public void retrieveClientCertificate()
	{
		AssetManager assets = getModel().getContext().getAssets();

		char[] password = new char[0];
		// Tried in order, and the first file that opens and loads wins. A missing asset throws
		// IOException, which is logged before the next name is tried.
		String[] clientKeyPaths = new String[]{"AgentryClient.pfx", "AgentryClient.p12"};

		for(String clientKeyPath : clientKeyPaths)
		{
			try(InputStream stream = assets.open(clientKeyPath))
			{
				KeyStore keyStore = KeyStore.getInstance("PKCS12");
				keyStore.load(stream, password);

				KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
				keyManagerFactory.init(keyStore, password);

				getModel().retrieveClientCertificateComplete(keyManagerFactory.getKeyManagers());

				return;
			}
			catch(IOException | GeneralSecurityException eOpeningClientCertificate)
			{
				AgentryAndroidClient.LOGGER.w(TAG, "Unable to open client cert asset " + clientKeyPath, eOpeningClientCertificate);
			}
		}

		// Reached only when neither asset could be loaded, and reports null key managers.
		getModel().retrieveClientCertificateComplete(null);
	}

	public void handleHttpAuthenticationChallenge(HttpHeader[] headers)
	{
		_httpHeaderChallengeCount++;

		// Example: the first challenge after beginConnection raises the count to 1 and is tried; a
		// second one in the same connection makes it 2 and fails at once.
		if(_httpHeaderChallengeCount > 1)
			getModel().handleHttpAuthenticationChallengeComplete(false, null);
		else
		{
			// Matches only a WWW-Authenticate header (name case-insensitive) whose value contains
			// "basic" in any case, such as "Basic realm=x". If no header matches, the loop ends
			// and failure is reported.
			for(HttpHeader header : headers)
				if(header.getName().equalsIgnoreCase("WWW-Authenticate") && header.getValue().toLowerCase(Locale.ROOT).contains("basic"))
				{
					// Joins user name and password with a colon. getBytes uses the platform
					// default charset, which is UTF-8 on Android. NO_WRAP keeps the Base64 text on
					// one line so the header holds no line breaks.
					String userNameAndPassword = getModel().getAgentryUserName() + ":" + getModel().getAgentryUserPassword();
					byte[] encodedUTF8 = userNameAndPassword.getBytes();
					String encodedBase64UTF8 = Base64.encodeToString(encodedUTF8, Base64.NO_WRAP);

					HttpHeader authorizationHeader = new HttpHeader("Authorization", "Basic " + encodedBase64UTF8);
					getModel().handleHttpAuthenticationChallengeComplete(true, new HttpHeader[]{authorizationHeader});
					return;
				}

			getModel().handleHttpAuthenticationChallengeComplete(false, null);
		}
	}

	public void connectionEstablished()
	{
		//Invoked when the connection to the Agentry Server has been successfully established.
	}

	public void handleSamlExchange()
	{
		_samlExchangeCount++;

		// Same one-attempt-per-connection rule as the HTTP challenge; the success or failure is
		// reported later by SAMLActivity.
		if(_samlExchangeCount > 1)
			getModel().handleSamlExchangeComplete(false);
		else
		{
			Context context = getModel().getContext();
			Intent samlIntent = new Intent(context, SAMLActivity.class);
			// NEW_TASK is required when an activity is started from a context that is not an
			// Activity.
			samlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(samlIntent);
		}
	}



	/**
	 * Declared final so that subclasses cannot replace the model that replies are sent to.
	 */
	public final CredentialManagerModel getModel()
	{
		return _model;
	}

}
