package com.sap.mobile.platform.client.openui.security;

import android.content.Context;

import com.sap.mobile.platform.core.openui.HttpHeader;

import java.net.URL;

import javax.net.ssl.KeyManager;

/**
 * The app's credential manager as an authentication extension sees it. Each request the
 * extension gets is answered with the matching ...Complete call.
 */
public interface CredentialManagerModel {

	public URL getServerURL();

	public Context getContext();

	public String getAgentryUserName();

	public String getAgentryUserPassword();

	public void retrieveClientCertificateComplete(KeyManager[] keyManagers);

	public void handleHttpAuthenticationChallengeComplete(boolean success, HttpHeader[] headers);

	public void handleSamlExchangeComplete(boolean success);

}
