/*
 * Tests the native call bookkeeping of AgentryManagedObject through an empty subclass, reading and
 * writing its private fields by reflection. A context is handed out only once a native reference
 * is set, and the open-call counter is back at zero after the context closes.
 */
package com.pelrolio.agentry.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;

public class AgentryManagedObjectTest {

	private static class Managed extends AgentryManagedObject {
	}

	/**
	 * Works on the field declared on AgentryManagedObject itself. A non-null value is written
	 * before the read, so passing null only reads and can never clear a field.
	 */
	private static Object field(Object o, String name, Object value) throws Exception {
		Field f = AgentryManagedObject.class.getDeclaredField(name);
		f.setAccessible(true);
		if (value != null)
			f.set(o, value);
		return f.get(o);
	}

	@Test
	public void callContextOpensOnlyForValidObjectAndLeavesNoCallOpen() throws Exception {
		Managed managed = new Managed();

		// No native object yet: no context, and the call it began is already ended.
		assertNull(managed.getNativeMethodCallContext());
		assertEquals(0, field(managed, "_openNativeMethodCalls", null));

		field(managed, "_nativeObjectReference", 42L);
		try (NativeMethodCallContext context = managed.getNativeMethodCallContext()) {
			assertNotNull(context);
			assertEquals(42L, managed.getNativeObjectReference());
			assertEquals(1, field(managed, "_openNativeMethodCalls", null));
		}
		assertEquals(0, field(managed, "_openNativeMethodCalls", null));
	}
}
