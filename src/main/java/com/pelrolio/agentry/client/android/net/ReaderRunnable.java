/*
 * Runs on a dedicated thread, reading up to 16384 bytes at a time from the current socket. Each
 * non-empty chunk is passed to the listener on the UI thread, and the loop waits for that handoff
 * to finish before reading again. It ends on disconnect, on interrupt, at end of stream, or on the
 * first exception. Errors are reported only when the client is not closing the connection itself.
 */
package com.pelrolio.agentry.client.android.net;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.JavaClientTCPSocketInterop;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;

/**
 * Socket Reader task. Handles the socket read and sending the data up to the
 * listener.
 */
class ReaderRunnable implements Runnable
{
	private static final String TAG = ReaderRunnable.class.getSimpleName();
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	private AndroidTCPSocket _androidTcpSocket = null;
	private static final int BUFFER_SIZE = 16384;

	public ReaderRunnable(AndroidTCPSocket androidTcpSocket)
	{
		_androidTcpSocket = androidTcpSocket;
	}

	@Override
	public void run()
	{
		// Checked only between reads; a read that is already blocked ends when the socket is
		// closed, which surfaces as an exception below.
		while (_androidTcpSocket.isSocketConnected() &&
				!Thread.currentThread().isInterrupted())
		{
			try
			{
				LOGGER.i(TAG, "Blocking to read from socket");
				// A new array each pass means an array handed to the listener is never refilled by
				// a later read.
				final byte[] buffer = new byte[BUFFER_SIZE];
				final int bytesRead = _androidTcpSocket.getSocket().getInputStream().read(buffer, 0,
						buffer.length);
				LOGGER.i(TAG, "Socket read returned " + bytesRead
						+ " bytes");

				if (bytesRead != -1)
				{
					final JavaClientTCPSocketInterop socketInterop = _androidTcpSocket.getListener();

					// A zero-byte read or a missing listener skips delivery and loops to read
					// again.
					if (bytesRead > 0 && socketInterop != null)
					{
						// Counted down only after socketReceivedData returns, so await keeps
						// chunks flowing to the UI thread strictly one at a time and in order.
						final CountDownLatch countDown = new CountDownLatch(1);

						final Runnable notifyRunnable = () -> {
							socketInterop.socketReceivedData(buffer, bytesRead);
							countDown.countDown();
						};
						ClientUIManagerInterop.getInstance().runOnUiThread(notifyRunnable, false, false);

						// Wait until the listener has handled the data on the UI thread
						countDown.await();
					}
				}
				else
				{
					// End of stream: the server closed the connection
					if (!_androidTcpSocket.isClientClosing())
					{
						// Skipped when close() set clientClosing, since the client is already
						// tearing the socket down.
						_androidTcpSocket.serverClose();
					}
					return;
				}
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag cleared by await and exits without reporting an
				// error.
				Thread.currentThread().interrupt();
				return;
			}
			catch (SocketTimeoutException e)
			{
				if (!_androidTcpSocket.isClientClosing())
				{
					_androidTcpSocket.processSocketException(e, SocketErrorCode.EADDRINUSE);
				}
				return;
			}
			catch (IOException e)
			{
				if (!_androidTcpSocket.isClientClosing())
				{
					// Closing the socket during a blocked read raises an IOException, which is why
					// a client-initiated close suppresses the report.
					_androidTcpSocket.processSocketException(e, SocketErrorCode.EMFILE);
				}
				return;
			}
			catch (NullPointerException e)
			{
				if (!_androidTcpSocket.isClientClosing())
				{
					_androidTcpSocket.processSocketException(e, SocketErrorCode.EMSGSIZE);
				}
				return;
			}
			catch (IndexOutOfBoundsException e)
			{
				if (!_androidTcpSocket.isClientClosing())
				{
					_androidTcpSocket.processSocketException(e, SocketErrorCode.ENOBUFS);
				}
				return;
			}
			catch (Exception e)
			{
				if (!_androidTcpSocket.isClientClosing())
				{
					_androidTcpSocket.processSocketException(e, SocketErrorCode.EADDRINUSE);
				}
				return;
			}
		}
	}
}
