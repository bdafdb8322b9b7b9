package corestandin;

import com.pelrolio.agentry.client.android.AgentryAndroidCredentialManager;
import com.sap.mobile.platform.core.openui.HttpHeader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core (libAgentryCore.so): answers AgentryAndroidCredentialManager's
 * natives with the user the core keeps, and keeps the results the credential steps report (an
 * HTTP challenge's answer is the header the extension sends).
 */
@Implements(value = AgentryAndroidCredentialManager.class, callNativeMethodsByDefault = true)
public class ShadowAgentryAndroidCredentialManager {

	private static Core core(long ref) {
		Core.get().nativeObject(ref);
		return Core.get();
	}

	@Implementation
	protected String getAgentryUserName(long nativeObjectReference) {
		return core(nativeObjectReference).stored(Core.KEY_USER);
	}

	@Implementation
	protected String getAgentryUserPassword(long nativeObjectReference) {
		return core(nativeObjectReference).password;
	}

	@Implementation
	protected void retrieveClientCertificateComplete(long nativeObjectReference) {
		core(nativeObjectReference).credentialSteps.add("clientCertificate");
	}

	@Implementation
	protected void handleHttpAuthenticationChallengeComplete(long nativeObjectReference, boolean success, HttpHeader[] headers) {
		core(nativeObjectReference).credentialSteps.add("httpAuthentication:" + (success && headers != null && headers.length > 0 ? headers[0].getValue() : "refused"));
	}

	@Implementation
	protected void handleSamlExchangeComplete(long nativeObjectReference, boolean success) {
		core(nativeObjectReference).credentialSteps.add("saml:" + success);
	}
}
