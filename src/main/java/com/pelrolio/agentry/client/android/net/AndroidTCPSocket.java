package com.pelrolio.agentry.client.android.net;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.JavaClientTCPSocketInterface;
import com.pelrolio.agentry.core.JavaClientTCPSocketInterop;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;

/**
 * Adapts the client socket interface onto a java.net.Socket. Connect, TLS handshake, write and
 * close each run as an AsyncTask, and reads run on a dedicated reader thread. Fields are volatile
 * because those threads and the UI thread all read and replace them.
 */
public class AndroidTCPSocket implements JavaClientTCPSocketInterface
{
	private static final String TAG = AndroidTCPSocket.class.getSimpleName();
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	private volatile JavaClientTCPSocketInterop _listener;
	private volatile Socket _socket = null;
	private volatile Thread _readerThread = null;
	private volatile boolean _clientClosing = false;

	public AndroidTCPSocket(JavaClientTCPSocketInterop socketInterop)
	{
		_listener = socketInterop;
	}

	//region Getters and Setters

	public JavaClientTCPSocketInterop getListener()
	{
		return _listener;
	}

	/**
	 * Retrieves the {@link Socket} for this connection
	 *
	 * @return The {@link Socket}
	 */
	public Socket getSocket()
	{
		return _socket;
	}

	/**
	 * Sets the {@link Socket} for this connection
	 *
	 * @param socket
	 * 		The {@link Socket}
	 */
	public void setSocket(Socket socket)
	{
		_socket = socket;
	}

	/**
	 * Retrieves the {@link Thread} that powers the {@link ReaderRunnable}
	 *
	 * @return The {@link Thread}
	 */
	public Thread getReaderThread()
	{
		return _readerThread;
	}

	/**
	 * Sets the reader {@link Thread}
	 *
	 * @param t
	 * 		The reader {@link Thread}
	 */
	public void setReaderThread(Thread t)
	{
		_readerThread = t;
	}

	/**
	 * Returns if the client is denoting that it's going to be closing the connection
	 *
	 * @return True if the client is closing the connection
	 */
	public boolean isClientClosing()
	{
		return _clientClosing;
	}

	//endregion

	/**
	 * Closes the connection to the host.
	 */
	public void serverClose()
	{
		try
		{
			LOGGER.i(TAG, "Server closed socket");
			// Returns early when there is nothing connected, so repeated close calls do nothing.
			if (!isSocketConnected())
				return;

			// True marks a server-initiated close; only then does the close task notify the
			// listener.
			CloseSocketTask closeSocketTask = new CloseSocketTask(this, true);
			closeSocketTask.execute();
		}
		catch (Exception e)
		{
			LOGGER.e(TAG, "An error has occurred while closing the socket",
					e);
		}
	}

	/**
	 * Creates the socket reader thread task
	 */
	public void createReaderThread()
	{
		ReaderRunnable readerTask = new ReaderRunnable(this);
		_readerThread = new Thread(readerTask, "Socket Reader Thread");
		_readerThread.start();
	}

	/* (non-Javadoc)
     * @see JavaClientTCPSocketInterface#connect(java.lang.String, int, boolean)
     */
	@Override
	public void connect(String servername, int port, boolean fstartreading)
	{
		try
		{
			ConnectSocketTask task = new ConnectSocketTask(this, servername,
					port, fstartreading);
			task.execute();
		}
		catch (Exception e)
		{
			LOGGER.e(TAG,
					"An error has occurred while trying to connect", e);
		}
	}

	/* (non-Javadoc)
     * @see JavaClientTCPSocketInterface#tlsHandshake(java.lang.String, int)
     */
	@Override
	public void tlsHandshake(String servername, int port)
	{
		try
		{
			// Stop our reader thread if it's running
			if (_readerThread != null)
			{
				LOGGER.i(TAG, "Interrupting reader thread for TLS " +
						"handshake");
				// This only sets the interrupt flag. TLSHandshakeTask joins the reader before
				// wrapping the socket, so the old reader is gone before TLS reads begin.
				_readerThread.interrupt();
			}

			TLSHandshakeTask handshakeTask = new TLSHandshakeTask(this,
					servername, port);
			handshakeTask.execute();
		}
		catch (Exception e)
		{
			LOGGER.e(TAG, "An error has occurred while trying to perform " +
					"TLS handshake", e);
		}
	}

	/* (non-Javadoc)
     * @see JavaClientTCPSocketInterface#write(byte[], int)
     */
	@Override
	public void write(byte[] buffer, int bufferlen)
	{
		// Null buffers, non-positive lengths and writes with no socket are dropped silently; the
		// listener is not told.
		if (buffer == null || bufferlen <= 0 || !isSocketConnected())
			return;
		try
		{
			WriteSocketTask task = new WriteSocketTask(this, bufferlen);
			task.execute(buffer);
		}
		catch (Exception e)
		{
			LOGGER.e(TAG,
					"An error has occurred while writing to the socket", e);
		}
	}

	/* (non-Javadoc)
     * @see JavaClientTCPSocketInterface#close()
     */
	@Override
	public void close()
	{
		try
		{
			if (!isSocketConnected())
				return;
			// Set before the close runs so the reader, which ends with end of stream or an I/O
			// error once the socket closes, treats that as expected and reports nothing.
			_clientClosing = true;
			CloseSocketTask closeSocketTask = new CloseSocketTask(this, false);
			closeSocketTask.execute();
		}
		catch (Exception e)
		{
			LOGGER.e(TAG,
					"An error has occurred while closing the socket", e);
		}
	}

	/**
	 * Quietly close this socket
	 */
	public void closeQuietly()
	{
		try
		{
			// Each field is read once into a local, so a concurrent setter nulling it between the
			// check and the use cannot cause a null dereference. The fields themselves are not
			// cleared here; callers do that.
			Thread t = _readerThread;
			if (t != null)
			{
				LOGGER.i(TAG, "closeQuietly: interrupting reader thread");
				t.interrupt();
			}
			Socket s = _socket;
			if (s != null)
				if (s.isConnected()) s.close();
		}
		catch (Exception e)
		{
			LOGGER.e(TAG, "I/O error occurred when closing the stream", e);
		}
	}

	/**
	 * Check if the socket is connected
	 *
	 * @return True if socket is connected, false otherwise
	 */
	public boolean isSocketConnected()
	{
		// Socket.isConnected stays true after close, so this stays true until the field is set to
		// null.
		return _socket != null && _socket.isConnected();
	}

	/**
	 * Process exceptions from the socket
	 *
	 * @param e
	 * 		The exception
	 * @param errorCode
	 * 		The {@link com.pelrolio.agentry.client.android.net.SocketErrorCode}
	 * 		code
	 */
	public void processSocketException(final Throwable e,
	                                   final SocketErrorCode errorCode)
	{
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		LOGGER.e(TAG, errorCode.toString() + ": \n" + sw.toString());

		// Grab the top stacktrace element to pass up
		final StackTraceElement[] stackTE = Thread.currentThread()
				.getStackTrace();
		// Fixed depth into this thread's stack. Adding or removing a call level between the
		// failing code and this method changes which frame is reported.
		final StackTraceElement topStackTE = stackTE[4];
		// The frame and message are captured now because the notification runs later on the UI
		// thread.
		final Runnable notifyTask = () -> _listener.notifySocketError(
				errorCode.getCode(),
				errorCode.toString(),
				e.getLocalizedMessage(),
				topStackTE.getMethodName(),
				topStackTE.getFileName(),
				topStackTE.getLineNumber()
		);
		ClientUIManagerInterop.getInstance().runOnUiThread(notifyTask, false,
				true);
	}
}
