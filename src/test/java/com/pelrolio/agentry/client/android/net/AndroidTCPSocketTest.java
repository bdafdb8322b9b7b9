package com.pelrolio.agentry.client.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;

import corestandin.Device;
import corestandin.ServerStandIn;
import corestandin.ShadowJavaClientTCPSocketInterop.Connection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The core's connection through AndroidTCPSocket against echo servers on 127.0.0.1, plain and TLS
 * (the stand-in server's certificate for localhost, which the device trusts), and the errors the core gets.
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

		ServerSocket tls = echo(ServerStandIn.tls().getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress()), true);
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
		ServerSocket tls = echo(ServerStandIn.tls().getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress()), true);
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
}
