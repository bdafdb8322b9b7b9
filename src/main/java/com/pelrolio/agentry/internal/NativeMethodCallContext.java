package com.pelrolio.agentry.internal;

/**
 * An open native method call of an AgentryManagedObject; closing it ends the call.
 */
public final class NativeMethodCallContext implements AutoCloseable {

	private final AgentryManagedObject _managedObject;

	NativeMethodCallContext(AgentryManagedObject managedObject) {
		_managedObject = managedObject;
	}

	@Override
	public void close() {
		_managedObject.endNativeMethodCall();
	}
}
