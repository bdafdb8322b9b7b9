package com.pelrolio.agentry.internal;

/**
 * Base of every Java object that has a twin in the native core. The core writes the reference of
 * its object into this one when it binds them, and sets it back to 0 when its object goes away.
 * Each call into the core runs between beginNativeMethodCall and endNativeMethodCall; the count
 * of open calls tells the core that the Java side is still using its object.
 */
public abstract class AgentryManagedObject {

	/**
	 * Written by the native core only; 0 means there is no native object (any more).
	 */
	private volatile long _nativeObjectReference = 0;
	private int _openNativeMethodCalls = 0;

	protected final synchronized void beginNativeMethodCall() {
		_openNativeMethodCalls++;
	}

	protected final synchronized void endNativeMethodCall() {
		_openNativeMethodCalls--;
	}

	protected final boolean isNativeObjectValid() {
		return _nativeObjectReference != 0;
	}

	protected final long getNativeObjectReference() {
		return _nativeObjectReference;
	}

	/**
	 * Opens a native method call and returns it as a context to close, or returns null (with the
	 * call already ended) when the native object is invalid. Meant for try-with-resources, which
	 * closes only a non-null context.
	 */
	protected final NativeMethodCallContext getNativeMethodCallContext() {
		beginNativeMethodCall();

		if (!isNativeObjectValid()) {
			endNativeMethodCall();
			return null;
		}

		return new NativeMethodCallContext(this);
	}
}
