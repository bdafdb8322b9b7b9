package com.pelrolio.agentry.client.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;

import corestandin.Device;
import corestandin.ShadowJavaClientTCPSocketInterop.Connection;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The core's connection through AndroidTCPSocket against echo servers on 127.0.0.1, plain and TLS
 * (a self-signed certificate for localhost that the device trusts), and the errors the core gets.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidTCPSocketTest {

	@Test
	public void connectsHandshakesWritesReadsTheEchoAndCloses() throws Exception {
		Device device = start();
		ServerSocket plain = echo(new ServerSocket(0, 1, InetAddress.getLoopbackAddress()), false);
		Connection c = Connection.open("127.0.0.1", plain.getLocalPort(), false);
		device.runUntil(() -> c.events.contains("connected"));
		c.send("hello".getBytes(StandardCharsets.UTF_8));
		device.runUntil(() -> c.received().equals("hello"));
		c.close(); // the core closed it: no report back

		ServerSocket tls = echo(tlsServer().getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress()), true);
		Connection t = Connection.open("localhost", tls.getLocalPort(), true);
		device.runUntil(() -> t.events.contains("TLS connected"));
		t.send("secret".getBytes(StandardCharsets.UTF_8));
		device.runUntil(() -> t.events.contains("closed")); // the server closes after its echo
		assertEquals("secret", t.received());
		assertEquals(List.of("connected", "TLS connected", "closed"), t.events);
		assertEquals(List.of("connected"), c.events);
	}

	@Test
	public void aRefusedConnectionAndAnUnverifiedHostReachTheCoreAsErrors() throws Exception {
		Device device = start();
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		Connection refused = Connection.open("127.0.0.1", closed.getLocalPort(), false);
		device.runUntil(() -> !refused.events.isEmpty());
		assertTrue(refused.events.get(0), refused.events.get(0).startsWith("error 107 ENOTCONN: ")); // connection refused

		// the certificate names localhost only
		ServerSocket tls = echo(tlsServer().getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress()), true);
		Connection wrongHost = Connection.open("127.0.0.1", tls.getLocalPort(), true);
		device.runUntil(() -> wrongHost.events.size() == 2);
		assertEquals("error 101 ENETUNREACH: " + AgentryAndroidClient.getInstance().getString(R.string.host_verification_failed),
				wrongHost.events.get(1));
	}

	private static Device start() {
		Device device = Device.launch();
		device.runUntilShown(LoginActivity.class); // the core runs
		return device;
	}

	/** Echoes what the first client sends until it closes, or (once) only its first read, then closes. */
	private static ServerSocket echo(ServerSocket server, boolean once) {
		Thread t = new Thread(() -> {
			try (ServerSocket s = server; Socket client = s.accept()) {
				client.setSoTimeout(20_000);
				InputStream in = client.getInputStream();
				OutputStream out = client.getOutputStream();
				byte[] buffer = new byte[64];
				int n;
				do {
					n = in.read(buffer);
					if (n > 0)
						out.write(buffer, 0, n);
					out.flush();
				} while (n > 0 && !once);
			}
			catch (Exception e) {
				// the client gave up
			}
		}, "echo");
		t.setDaemon(true);
		t.start();
		return server;
	}

	/**
	 * A TLS server context with a fresh self-signed certificate for localhost, which the device
	 * trusts; the device's host name check is Android's (the certificate's alternative names).
	 */
	private static SSLContext tlsServer() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(256);
		KeyPair pair = generator.generateKeyPair();
		X500Name name = new X500Name("CN=localhost");
		AlgorithmIdentifier algorithm = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
		V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
		tbs.setSerialNumber(new ASN1Integer(System.currentTimeMillis()));
		tbs.setIssuer(name);
		tbs.setSubject(name);
		tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60_000)));
		tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 3_600_000)));
		tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
		tbs.setSignature(algorithm);
		tbs.setExtensions(new Extensions(new Extension(Extension.subjectAlternativeName, false,
				new GeneralNames(new GeneralName(GeneralName.dNSName, "localhost")).getEncoded())));
		TBSCertificate certificate = tbs.generateTBSCertificate();
		Signature signature = Signature.getInstance("SHA256withECDSA");
		signature.initSign(pair.getPrivate());
		signature.update(certificate.getEncoded());
		byte[] der = new DERSequence(new ASN1Encodable[] { certificate, algorithm, new DERBitString(signature.sign()) }).getEncoded();
		X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));

		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(null, null);
		keys.setKeyEntry("server", pair.getPrivate(), "pw".toCharArray(), new Certificate[] { x509 });
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, "pw".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);

		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry("test", x509);
		File file = File.createTempFile("trusted", ".p12");
		file.deleteOnExit();
		try (OutputStream out = new FileOutputStream(file)) {
			trusted.store(out, "pw".toCharArray());
		}
		System.setProperty("javax.net.ssl.trustStore", file.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "pw");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		// the platform's TLS provider (Conscrypt under Robolectric) keeps the default trust it first made: made anew
		Field trust = Class.forName("org.conscrypt.SSLParametersImpl").getDeclaredField("defaultX509TrustManager");
		trust.setAccessible(true);
		trust.set(null, null);
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
			try {
				for (List<?> alternative : ((X509Certificate) session.getPeerCertificates()[0]).getSubjectAlternativeNames())
					if (host.equalsIgnoreCase((String) alternative.get(1)))
						return true;
			}
			catch (Exception e) {
				// no names
			}
			return false;
		});
		return context;
	}
}
