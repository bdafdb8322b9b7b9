/*
 * Shows a full-screen WebView for SAML login. It loads the server URL recorded by the credential
 * manager and lets identity-provider pages navigate freely. It reports success once navigation
 * returns to exactly that URL, and a back press reports failure. Client-certificate requests are
 * answered from the key managers the credential manager cached.
 */
package com.sap.mobile.platform.client.openui.security.extensions;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ClientCertRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.sap.mobile.platform.client.openui.security.CredentialManagerModel;
import com.pelrolio.agentry.client.android.AgentryAndroidCredentialManager;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.X509KeyManager;

public class SAMLActivity extends AppCompatActivity
{

	private WebView _webView;



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		_webView = new WebView(this);
		setContentView(_webView);
		getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;

		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.setWebViewClient(new SAMLWebViewClient());

		// Clearing remembered certificate choices makes the WebView call
		// onReceivedClientCertRequest again. Loading inside the callback starts the page only
		// after the clearing has finished.
		WebView.clearClientCertPreferences(() -> _webView.loadUrl(getModel().getServerURL().toString()));
	}

	@Override
	public void onBackPressed()
	{
		// Failure is reported before the activity finishes.
		getModel().handleSamlExchangeComplete(false);
		super.onBackPressed();
	}



	private CredentialManagerModel getModel()
	{
		return AgentryAndroidCredentialManager.getInstance();
	}



	private class SAMLWebViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlString)
		{
			// Exact string comparison: any other URL returns false so the WebView loads it itself.
			// A difference such as a trailing slash counts as no match.
			if(!getModel().getServerURL().toString().equals(urlString))
				return false;

			getModel().handleSamlExchangeComplete(true);
			finish();
			return true;
		}

		@Override
		public void onReceivedClientCertRequest(WebView view, ClientCertRequest request)
		{
			AgentryAndroidCredentialManager model = AgentryAndroidCredentialManager.getInstance();
			KeyManager[] keyManagers = model.getKeyManagers();

			// With no key managers, the request is ignored and the page continues without a
			// certificate.
			if(keyManagers == null || keyManagers.length <= 0)
				request.ignore();
			else
			{
				// Only the first key manager is used; the cast relies on it coming from the X509
				// KeyManagerFactory.
				X509KeyManager x509KeyManager = (X509KeyManager)keyManagers[0];
				String[] keyTypes = request.getKeyTypes();

				//When no key types are requested, try all common ones
				if(keyTypes == null || keyTypes.length == 0)
					keyTypes = new String[]{"RSA", "DSA", "DH_RSA", "DH_DSA", "EC", "EC_EC", "EC_RSA", "RSASSA-PSS"};

				// Picks an alias that matches the key types and the issuers the server accepts; no
				// socket is passed.
				String alias = x509KeyManager.chooseClientAlias(keyTypes, request.getPrincipals(), null);

				// No matching alias means the request is ignored.
				if(alias == null)
					request.ignore();
				else
				{
					PrivateKey privateKey = x509KeyManager.getPrivateKey(alias);
					X509Certificate[] certificateChain = x509KeyManager.getCertificateChain(alias);
					request.proceed(privateKey, certificateChain);
				}
			}
		}

	}

}
