/*
 * Closes the shared AndroidTCPSocket's connection on a background thread. Then, on the UI thread,
 * it clears that object's socket and reader-thread references. When the close was started by the
 * server ending the stream, it also notifies the listener.
 */
package com.pelrolio.agentry.client.android.net;

import android.os.AsyncTask;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

class CloseSocketTask extends AsyncTask<Void, Void, Boolean>
{
	private static final String TAG = CloseSocketTask.class.getSimpleName();
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	private AndroidTCPSocket _androidTcpSocket = null;
	private boolean _isClosedByServer = false;

	public CloseSocketTask(AndroidTCPSocket androidTcpSocket,
	                       boolean isClosedByServer)
	{
		_androidTcpSocket = androidTcpSocket;
		_isClosedByServer = isClosedByServer;
	}

	@Override
	protected Boolean doInBackground(Void... voids)
	{
		try
		{
			// close the socket quietly
			if (_androidTcpSocket.isSocketConnected())
			{
				// A task cancelled before the close starts returns false, so onPostExecute leaves
				// the socket and reader-thread references in place.
				if (isCancelled())
				{
					return false;
				}
				LOGGER.i(TAG, "Closing socket");
				_androidTcpSocket.closeQuietly();
			}
		}
		catch (Exception e)
		{
			LOGGER.e(TAG, "An error has occurred while trying to close",
					e);
		}
		// Returns true even when the socket was already disconnected or closing threw, so the
		// references are still cleared.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		if (result)
		{
			// serverClose passes true and close() passes false, so only a server-ended connection
			// reports notifySocketClosed.
			if (_isClosedByServer)
			{
				LOGGER.i(TAG, "Notifying listener of socket closed");
				_androidTcpSocket.getListener().notifySocketClosed();
			}

			_androidTcpSocket.setReaderThread(null);
			_androidTcpSocket.setSocket(null);
		}
	}
}
