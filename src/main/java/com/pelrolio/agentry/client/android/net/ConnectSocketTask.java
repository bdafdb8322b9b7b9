/*
 * Opens a plain TCP connection to host:port on a background thread and stores it on the shared
 * AndroidTCPSocket, optionally starting its reader thread. On the UI thread it then reports
 * success to the listener or drops the socket reference. Failures are mapped to SocketErrorCode
 * values and reported through processSocketException, and any partly opened socket is closed in
 * the finally block.
 */
package com.pelrolio.agentry.client.android.net;

import android.os.AsyncTask;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

import java.net.Socket;
import java.net.UnknownHostException;

class ConnectSocketTask extends AsyncTask<Void, Boolean, Boolean>
{
	private static final String TAG = ConnectSocketTask.class.getSimpleName();
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	private AndroidTCPSocket _androidTcpSocket = null;
	private String _host = "";
	private int _port = 0;
	private boolean _readBeforeTLS = false;

	ConnectSocketTask(AndroidTCPSocket androidTcpSocket, String host, int port,
	                  boolean readBeforeTLS)
	{
		_androidTcpSocket = androidTcpSocket;
		_host = host;
		_port = port;
		_readBeforeTLS = readBeforeTLS;
	}

	@Override
	protected Boolean doInBackground(Void... voids)
	{
		boolean connected = false;
		try
		{
			LOGGER.i(TAG, "Connecting to " + _host + ":" + _port);
			_androidTcpSocket.setSocket(new Socket(_host, _port));
			try
			{
				// A read timeout of zero makes reads block indefinitely, so the reader thread
				// waits for data instead of failing with SocketTimeoutException.
				_androidTcpSocket.getSocket().setSoTimeout(0);
			}
			catch (Exception e)
			{
				// Returning false here leaves connected false, so the finally block still closes
				// the socket that was just opened.
				_androidTcpSocket.processSocketException(e,
						SocketErrorCode.EOPNOTSUPP);
				return false;
			}
			// When this is false no reader starts yet; TLSHandshakeTask starts one after a
			// successful handshake.
			if (_readBeforeTLS)
			{
				_androidTcpSocket.createReaderThread();
			}
			// Must be set before returning so the finally block keeps the new socket open.
			connected = true;
			return true;
		}
		catch (NumberFormatException e)
		{
			_androidTcpSocket.processSocketException(e,
					SocketErrorCode.EADDRNOTAVAIL);
		}
		catch (UnknownHostException e)
		{
			_androidTcpSocket.processSocketException(e,
					SocketErrorCode.EDESTADDRREQ);
		}
		catch (Exception e)
		{
			_androidTcpSocket.processSocketException(e,
					SocketErrorCode.ENOTCONN);
		}
		finally
		{
			// Only release the socket when the connection failed
			if (!connected)
			{
				_androidTcpSocket.closeQuietly();
			}
		}
		return false;
	}

	@Override
	protected void onCancelled()
	{
		_androidTcpSocket.closeQuietly();
		// AsyncTask runs onCancelled instead of onPostExecute for a cancelled task, so the socket
		// is closed and cleared here.
		_androidTcpSocket.setSocket(null);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		if (result)
		{
			_androidTcpSocket.getListener().notifySocketConnected();
		}
		else
		{
			// The socket was already closed in the finally block; clearing the reference makes
			// isSocketConnected report false.
			_androidTcpSocket.setSocket(null);
		}
	}
}
