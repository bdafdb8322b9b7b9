package com.pelrolio.agentry.client.android.net;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.AgentryAndroidCredentialManager;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Upgrades the connected plain socket to TLS in place. It wraps the socket, handshakes, checks the
 * host name and certificate dates, then starts a reader on the TLS socket.
 */
class TLSHandshakeTask extends AsyncTask<Void, Boolean, Boolean>
{
	private static final String TAG = TLSHandshakeTask.class.getSimpleName();
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	private AndroidTCPSocket _androidTcpSocket = null;
	private String _host = "";
	private int _port = 0;

	TLSHandshakeTask(AndroidTCPSocket androidTcpSocket, String host, int port)
	{
		_androidTcpSocket = androidTcpSocket;
		_host = host;
		_port = port;
	}

	@Override
	protected Boolean doInBackground(Void... voids)
	{
		try
		{
			if (_androidTcpSocket.getReaderThread() != null)
			{
				// Waits with no timeout until the old reader has left its loop, so it cannot read
				// the plain stream while the handshake uses it.
				_androidTcpSocket.getReaderThread().join();
			}
			LOGGER.i(TAG, "Performing TLS handshake");
			SSLSocket tlsSocket = createSocket(_host, _port);
			// Stored even when null. A failed wrap leaves no socket, and isSocketConnected then
			// reports false.
			_androidTcpSocket.setSocket(tlsSocket);
			if (tlsSocket != null)
			{
				// Perform the handshake, then verify the host name and the
				// validity of the server certificates
				tlsSocket.startHandshake();
				SSLSession tlsSession = tlsSocket.getSession();
				HostnameVerifier hpv = HttpsURLConnection
						.getDefaultHostnameVerifier();
				// The handshake alone does not check the host name, so the default HTTPS verifier
				// checks it against the session here.
				if (!hpv.verify(_host, tlsSession))
				{
					Resources resources = AgentryAndroidClient.getInstance()
							.getResources();
					SSLHandshakeException exception =
							new SSLHandshakeException(resources.getString(
							R.string.host_verification_failed));
					throw exception;
				}
				Certificate[] serverCertificates = tlsSession
						.getPeerCertificates();
				for (Certificate certificate : serverCertificates)
				{
					// checkValidity throws for any certificate that is expired or not yet valid.
					// The catch below then fails the whole handshake.
					X509Certificate x509 = (X509Certificate) certificate;
					x509.checkValidity();
				}
				_androidTcpSocket.createReaderThread();
				return true;
			}
		}
		catch (Exception e)
		{
			// Every failure here is reported as ENETUNREACH, and the socket is closed.
			// onPostExecute then clears the field.
			_androidTcpSocket.processSocketException(e,
					SocketErrorCode.ENETUNREACH);
			_androidTcpSocket.closeQuietly();
		}
		return false;
	}

	@Override
	protected void onCancelled()
	{
		_androidTcpSocket.closeQuietly();
		_androidTcpSocket.setSocket(null);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		if (result)
		{
			_androidTcpSocket.getListener().notifyTLSConnected();
		}
		else
		{
			_androidTcpSocket.setSocket(null);
		}
	}

	/**
	 * Creates a TLS SSL context with the key managers of the
	 * {@link AgentryAndroidCredentialManager} and, if the Agentry.cer asset
	 * exists, trust managers for its certificates.
	 * @return The TLS SSL context
	 */
	private SSLContext createSSLContext()
	{
		try
		{
			// Key managers always come from the credential manager. Trust managers are built only
			// when the Agentry.cer asset exists; a null array leaves the platform default trust in
			// place.
			SSLContext sslContext = SSLContext.getInstance("TLS");

			// Set up the KeyManager to use our custom implementation
			AgentryAndroidCredentialManager credentialManager =
					AgentryAndroidCredentialManager.getInstance();
			KeyManager[] keyManagers = credentialManager.getKeyManagers();
			TrustManager[] tm = null;

			// Look for the certificate
			if (AgentryAndroidClient.getInstance().assetFileExists("Agentry.cer"))
			{
				KeyStore keyStore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				// Loading null creates an empty keystore. The asset's certificates therefore
				// replace the default trust store rather than extend it.
				keyStore.load(null);

				// If present, add the certificate to the keystore
				try (InputStream is = AgentryAndroidClient.getInstance()
						.getApplicationContext().getResources().getAssets()
						.open("Agentry.cer")){
					CertificateFactory cf =
							CertificateFactory.getInstance("X.509");
					Collection<? extends Certificate> certificates =
							cf.generateCertificates(is);
					int index = 0;
					for (Certificate certificate : certificates)
					{
						// One alias per certificate, for example AgentryTrustedCAServer0 and
						// AgentryTrustedCAServer1, so several certificates in one file don't
						// overwrite each other.
						String alias = "AgentryTrustedCAServer" + index;
						keyStore.setCertificateEntry(alias, certificate);
						index++;
					}
				}

				// Setup the trust manager
				String algorithm = TrustManagerFactory.getDefaultAlgorithm();
				TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
				trustManagerFactory.init(keyStore);
				tm = trustManagerFactory.getTrustManagers();
			}

			// Create the SSL Context
			sslContext.init(keyManagers, tm, null);
			return sslContext;
		}
		catch (Exception e)
		{
			_androidTcpSocket.processSocketException(e,
					SocketErrorCode.ENETUNREACH);
		}
		// Null signals failure to createSocket, which has already had the error reported.
		return null;
	}

	/**
	 * Creates the secure socket instance with the specified host name and port.
	 * Also enforces that the TLSv1.2 is the only protocol the endpoint will
	 * support.
	 * @return Returns the secure {@link javax.net.ssl.SSLSocket} or null if
	 * there is an error
	 */
	private SSLSocket createSocket(String host, int port)
	{
		// Stays false on every early return, so finally closes the plain socket. That socket is
		// still the stored one, because setSocket runs only after this method returns.
		boolean created = false;
		try
		{
			SSLContext sslContext = createSSLContext();
			if (sslContext == null)
			{
				return null;
			}

			SSLSocketFactory sslFactory = sslContext.getSocketFactory();
			if (sslFactory == null)
			{
				return null;
			}
			try
			{
				// Layers TLS over the already-connected plain socket. With autoClose true, closing
				// the TLS socket also closes the plain one.
				SSLSocket sslSocket = (SSLSocket) sslFactory.createSocket(
						_androidTcpSocket.getSocket(), host, port, true);
				try
				{
					// Only TLSv1.2 is enabled. A provider without it throws
					// IllegalArgumentException, which is reported as ENOPROTOOPT.
					sslSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
				}
				catch (SecurityException e)
				{
					_androidTcpSocket.processSocketException(e,
							SocketErrorCode.EPROTONOSUPPORT);
					return null;
				}
				catch (IllegalArgumentException e)
				{
					// the protocol is not supported
					_androidTcpSocket.processSocketException(e,
							SocketErrorCode.ENOPROTOOPT);
					return null;
				}
				catch (Exception e)
				{
					// let the caller know an error occurred, but not an error
					// that we can diagnose...
					_androidTcpSocket.processSocketException(e,
							SocketErrorCode.EOPNOTSUPP);
					return null;
				}
				created = true;
				return sslSocket;
			}
			catch (IOException ioException)
			{
				// let caller know that the socket is not connected
				_androidTcpSocket.processSocketException(ioException,
						SocketErrorCode.ENOTCONN);
				return null;
			}
		}
		catch (Exception e)
		{
			// let caller know that the network is unreachable
			_androidTcpSocket.processSocketException(e,
					SocketErrorCode.ENETUNREACH);
			return null;
		}
		finally
		{
			// Only release the underlying socket when no secure socket was created
			if (!created)
			{
				_androidTcpSocket.closeQuietly();
			}
		}
	}
}
