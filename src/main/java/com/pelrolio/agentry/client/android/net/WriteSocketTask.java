/*
 * Writes the first bufferSize bytes of the array passed to execute to the socket's output stream
 * on a background thread, then flushes. The write is skipped when the task is cancelled or the
 * socket is disconnected. Any failure is reported as EOPNOTSUPP.
 */
package com.pelrolio.agentry.client.android.net;

import android.os.AsyncTask;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

/**
 * Socket Write task
 */
class WriteSocketTask extends AsyncTask<byte[], Void, Void>
{
	private static final String TAG = WriteSocketTask.class.getSimpleName();
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	private AndroidTCPSocket _androidTcpSocket = null;
	private int _bufferSize = 0;

	public WriteSocketTask(AndroidTCPSocket androidTcpSocket, int bufferSize)
	{
		_androidTcpSocket = androidTcpSocket;
		_bufferSize = bufferSize;
	}

	@Override
	protected Void doInBackground(byte[]... params)
	{
		try
		{
			// The connection is checked again here because it may have closed between queuing in
			// write and running.
			if (isCancelled() || !_androidTcpSocket.isSocketConnected())
			{
				return null;
			}
			LOGGER.i(TAG, "Writing " + _bufferSize + " bytes to " +
					"socket");
			// params[0] is the array passed to execute; a bufferSize larger than its length throws
			// and is reported below.
			_androidTcpSocket.getSocket().getOutputStream().write(params[0], 0,
					_bufferSize);
			_androidTcpSocket.getSocket().getOutputStream().flush();
		}
		catch (Exception e)
		{
			_androidTcpSocket.processSocketException(e,
					SocketErrorCode.EOPNOTSUPP);
		}
		return null;
	}
}
