package com.pelrolio.agentry.core;

import com.pelrolio.agentry.internal.AgentryManagedObject;

/**
 * Java side of a native socket client. The core creates it and hands it to
 * ClientOSManagerInterop.createJavaClientTCPSocket; the platform socket reports through it what
 * happened. Reports that arrive after the native object has become invalid are dropped.
 */
public class JavaClientTCPSocketInterop extends AgentryManagedObject
{
	public void notifySocketConnected()
	{
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return;

			notifySocketConnected(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public void notifyTLSConnected()
	{
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return;

			notifyTLSConnected(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public void notifySocketClosed()
	{
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return;

			notifySocketClosed(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	/**
	 * The first length bytes of data are the ones received.
	 */
	public void socketReceivedData(byte[] data, int length)
	{
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return;

			socketReceivedData(getNativeObjectReference(), data, length);
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	/**
	 * The error code with its name and message, and the method, file and line it was raised at.
	 */
	public void notifySocketError(int errorCode, String errorName, String message, String methodName, String fileName, int lineNumber)
	{
		try
		{
			beginNativeMethodCall();

			if (!isNativeObjectValid())
				return;

			notifySocketError(getNativeObjectReference(), errorCode, errorName, message, methodName, fileName, lineNumber);
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	private native void notifySocketConnected(long cppObjectRef);

	private native void notifyTLSConnected(long cppObjectRef);

	private native void notifySocketClosed(long cppObjectRef);

	private native void socketReceivedData(long cppObjectRef, byte[] data, int length);

	private native void notifySocketError(long cppObjectRef, int errorCode, String errorName, String message, String methodName, String fileName, int lineNumber);
}
