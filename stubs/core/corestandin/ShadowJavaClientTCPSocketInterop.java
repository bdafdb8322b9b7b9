package corestandin;

import com.pelrolio.agentry.core.ClientOSManagerInterop;
import com.pelrolio.agentry.core.JavaClientTCPSocketInterface;
import com.pelrolio.agentry.core.JavaClientTCPSocketInterop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native core (libAgentryCore.so): answers JavaClientTCPSocketInterop's natives,
 * the platform socket's reports to the core's connection (see {@link Connection}).
 */
@Implements(value = JavaClientTCPSocketInterop.class, callNativeMethodsByDefault = true)
public class ShadowJavaClientTCPSocketInterop {

	private static Connection connection(long ref) {
		return Core.get().nativeObject(ref);
	}

	@Implementation
	protected void notifySocketConnected(long cppObjectRef) {
		connection(cppObjectRef).connected();
	}

	@Implementation
	protected void notifyTLSConnected(long cppObjectRef) {
		connection(cppObjectRef).events.add("TLS connected");
	}

	@Implementation
	protected void notifySocketClosed(long cppObjectRef) {
		connection(cppObjectRef).events.add("closed");
	}

	@Implementation
	protected void socketReceivedData(long cppObjectRef, byte[] data, int length) {
		connection(cppObjectRef).received.write(data, 0, length);
	}

	@Implementation
	protected void notifySocketError(long cppObjectRef, int errorCode, String errorName, String message,
			String methodName, String fileName, int lineNumber) {
		connection(cppObjectRef).events.add("error " + errorCode + " " + errorName + ": " + message);
	}

	/**
	 * The core's connection to a server: a socket the OS manager makes for it, connected, then
	 * (for TLS) handshaken once connected; it keeps what the socket reports, in order, and the bytes
	 * received. Reports reach it on the UI thread.
	 */
	public static final class Connection {
		/** "connected", "TLS connected", "closed", "error CODE NAME: message". */
		public final List<String> events = new CopyOnWriteArrayList<>();
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		private final JavaClientTCPSocketInterface _socket;
		private final String _host;
		private final int _port;
		private final boolean _tls;

		private Connection(String host, int port, boolean tls) throws ReflectiveOperationException {
			_host = host;
			_port = port;
			_tls = tls;
			Core core = Core.get();
			core.credentials(); // the TLS handshake takes its key managers
			JavaClientTCPSocketInterop interop = new JavaClientTCPSocketInterop();
			core.bind(interop, this);
			Method create = ClientOSManagerInterop.class.getDeclaredMethod("createJavaClientTCPSocket", JavaClientTCPSocketInterop.class);
			create.setAccessible(true);
			_socket = (JavaClientTCPSocketInterface) create.invoke(Core.os(), interop);
		}

		/** Opens a connection of the running core; the plain socket starts reading at once, a TLS one after its handshake. */
		public static Connection open(String host, int port, boolean tls) throws ReflectiveOperationException {
			Connection c = new Connection(host, port, tls);
			c._socket.connect(host, port, !tls);
			return c;
		}

		void connected() {
			events.add("connected");
			if (_tls)
				_socket.tlsHandshake(_host, _port);
		}

		public void send(byte[] data) {
			_socket.write(data, data.length);
		}

		public void close() {
			_socket.close();
		}

		public String received() {
			return new String(received.toByteArray(), StandardCharsets.UTF_8);
		}

		/** The socket's error report, or null. */
		String error() {
			for (String event : events)
				if (event.startsWith("error "))
					return event;
			return null;
		}

		/** Waits (on the core thread) until the socket can carry data or has failed; whether it can. */
		boolean ready() {
			String connected = _tls ? "TLS connected" : "connected";
			TransmitController.await(() -> events.contains(connected) || error() != null);
			return error() == null && events.contains(connected);
		}

		/** Sends a line and waits for the server's line in answer; null when the socket fails or closes first. */
		String request(String line) {
			int read = received().length();
			send((line + "\n").getBytes(StandardCharsets.UTF_8));
			TransmitController.await(() -> received().indexOf('\n', read) >= 0 || error() != null || events.contains("closed"));
			int newline = received().indexOf('\n', read);
			return newline < 0 ? null : received().substring(read, newline);
		}
	}
}
