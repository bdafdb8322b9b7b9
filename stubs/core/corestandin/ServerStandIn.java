package corestandin;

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
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the Agentry server that the client's transmit reaches: a plain server on 127.0.0.1
 * on a port picked at run time (one per core start), speaking TLS with a fresh self-signed
 * certificate for localhost that the device trusts. It publishes the application definition and
 * answers one line with one line: "LOGIN\tauthorization\tconnection\tFCM token" (Basic credentials
 * of the definition's user with the password the server keeps, or SAML) with "OK user" or
 * "REFUSED"; once logged in, "PASSWORD\tnew" with "OK" and "MODULE\tname" with the module's entry.
 * It keeps what the last login sent.
 */
public final class ServerStandIn {

	private static volatile ServerStandIn _running;
	private static SSLContext _tls;

	private final ServerSocket _server;
	private final JSONObject _definition;
	private volatile String _password;
	/** What the last login sent: the connection the client used and its FCM token. */
	public volatile String connection = "", fcmToken = "";

	private ServerStandIn() throws Exception {
		_definition = new JSONObject(new String(Files.readAllBytes(Paths.get(Core.DEFINITION)), StandardCharsets.UTF_8));
		_password = _definition.optJSONObject("user").optString("password");
		_server = tls().getServerSocketFactory().createServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::serve, "ServerStandIn");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the server of a run; the last run's stops. */
	static synchronized ServerStandIn start() throws Exception {
		if (_running != null)
			_running.stop();
		return _running = new ServerStandIn();
	}

	/** The server of the run. */
	public static ServerStandIn running() {
		return _running;
	}

	/** The server goes down: connections to its port are refused. */
	public void stop() {
		try {
			_server.close();
		}
		catch (IOException e) {
			// closed already
		}
	}

	/** The definition's server address, served on the port picked. */
	String url() {
		URI published = URI.create(_definition.optString("server"));
		return published.getScheme() + "://localhost:" + _server.getLocalPort() + published.getPath();
	}

	private void serve() {
		while (!_server.isClosed())
			try {
				Socket client = _server.accept();
				Thread t = new Thread(() -> session(client), "ServerStandIn session");
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e) {
				// closed
			}
	}

	/** One client's session: a login, then its requests, until it closes. */
	private void session(Socket client) {
		String user = null;
		try (Socket s = client; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true)) {
			for (String line; (line = in.readLine()) != null; ) {
				String[] request = line.split("\t", -1);
				if (request[0].equals("LOGIN") && request.length == 4) {
					user = user(request[1]);
					connection = request[2];
					fcmToken = request[3];
					out.println(user == null ? "REFUSED" : "OK " + user);
				}
				else if (user != null && request[0].equals("PASSWORD") && request.length == 2) {
					_password = request[1];
					out.println("OK");
				}
				else if (user != null && request[0].equals("MODULE") && request.length == 2)
					out.println(module(request[1]));
				else
					out.println("ERROR " + request[0]);
			}
		}
		catch (IOException e) {
			// the client went away
		}
	}

	/** The user the authorization names, when it is the definition's with the password kept (SAML: the identity provider vouched). */
	private String user(String authorization) {
		String id = _definition.optJSONObject("user").optString("id");
		if (authorization.equals("SAML"))
			return id;
		if (!authorization.startsWith("Basic "))
			return null;
		String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
		int colon = credentials.indexOf(':');
		return colon > 0 && credentials.substring(0, colon).equalsIgnoreCase(id) && credentials.substring(colon + 1).equals(_password)
				? credentials.substring(0, colon) : null;
	}

	private String module(String name) {
		JSONArray modules = _definition.optJSONArray("modules");
		for (int i = 0; i < modules.length(); i++)
			if (modules.optJSONObject(i).optString("name").equals(name))
				return modules.optJSONObject(i).toString();
		return "ERROR no module " + name;
	}

	/**
	 * The servers' TLS context (made once): a fresh self-signed certificate for localhost, which the
	 * device trusts; the device's host name check is Android's (the certificate's alternative names).
	 */
	public static synchronized SSLContext tls() throws Exception {
		if (_tls != null)
			return _tls;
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
		tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 86_400_000)));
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
		trusted.setCertificateEntry("server", x509);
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
		return _tls = context;
	}
}
