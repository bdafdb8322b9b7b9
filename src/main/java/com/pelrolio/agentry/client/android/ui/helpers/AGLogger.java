package com.pelrolio.agentry.client.android.ui.helpers;

/**
 * The app's logger, one shared instance at AgentryAndroidClient.LOGGER. The level methods take a
 * tag and a message, a message and a throwable, or only a throwable, as android.util.Log does.
 */
public interface AGLogger
{
	/** Whether messages are written at all; callers skip building costly messages when false. */
	boolean logs();

	void v(String tag, String msg);

	void d(String tag, String msg);
	void d(String tag, String msg, Throwable tr);

	void i(String tag, String msg);
	void i(String tag, String msg, Throwable tr);

	void w(String tag, String msg);
	void w(String tag, String msg, Throwable tr);
	void w(String tag, Throwable tr);

	void e(String tag, String msg);
	void e(String tag, String msg, Throwable tr);
	void e(String tag, Throwable tr);
}
