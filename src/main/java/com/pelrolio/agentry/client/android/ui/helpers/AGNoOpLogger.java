/*
 * Implements AGLogger with empty bodies, so a call at any level and with any arguments, null
 * included, does nothing beyond the call itself.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

/**
 * The logger the client ships with: every message is dropped, and logs() tells callers so.
 */
public class AGNoOpLogger implements AGLogger
{
	@Override
	public boolean logs()
	{
		// False, so code that checks logs() first skips building message strings that would be
		// thrown away here anyway.
		return false;
	}

	@Override
	public void v(String tag, String msg)
	{
	}

	@Override
	public void d(String tag, String msg)
	{
	}

	@Override
	public void d(String tag, String msg, Throwable tr)
	{
	}

	@Override
	public void i(String tag, String msg)
	{
	}

	@Override
	public void i(String tag, String msg, Throwable tr)
	{
	}

	@Override
	public void w(String tag, String msg)
	{
	}

	@Override
	public void w(String tag, String msg, Throwable tr)
	{
	}

	@Override
	public void w(String tag, Throwable tr)
	{
	}

	@Override
	public void e(String tag, String msg)
	{
	}

	@Override
	public void e(String tag, String msg, Throwable tr)
	{
	}

	/**
	 * The throwable is dropped too, so no stack trace is written.
	 */
	@Override
	public void e(String tag, Throwable tr)
	{
	}
}
