package com.pelrolio.agentry.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A JavaScript rule evaluated through Rhino as the core asks for it, and a rule that fails. */
@RunWith(RobolectricTestRunner.class)
public class AndroidJavaScriptEngineTest {

	@Test
	public void evaluatesARuleAndAnswersAFailedOneUnsuccessfully() {
		AndroidJavaScriptEngine engine = new AndroidJavaScriptEngine();

		JavaScriptResult result = engine.evaluateJavaScript("var qty = [3, 7]; Math.max(qty[0], qty[1]) * 2");
		assertTrue(result.success);
		assertEquals("14", result.stringValue);
		assertTrue(result.booleanValue);
		assertEquals(14.0, result.numberValue, 0);

		JavaScriptResult failed = engine.evaluateJavaScript("noSuchFunction(1)");
		assertFalse(failed.success);
		assertNull(failed.stringValue);
		assertFalse(failed.booleanValue);
		assertEquals(0.0, failed.numberValue, 0);
	}
}
