/*
 * Evaluates a JavaScript expression with Rhino and returns its string, boolean and number forms.
 * Every call enters a Context and builds a fresh standard scope, so no variables carry over
 * between calls. The context is exited in finally. A null result or a RuntimeException gives an
 * unsuccessful result.
 */
package com.pelrolio.agentry.client.android;

import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.internal.AgentryManagedObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class AndroidJavaScriptEngine extends AgentryManagedObject
{
	private static String TAG = AndroidJavaScriptEngine.class.getSimpleName();
	private static AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	public JavaScriptResult evaluateJavaScript(String jsExpression)
	{
		Context rhinoContext = Context.enter();
		// Level -1 makes Rhino interpret scripts instead of generating JVM bytecode, which Android
		// cannot load.
		rhinoContext.setOptimizationLevel(-1);//Interpreted mode, no bytecode generation
		try
		{
			Scriptable init = rhinoContext.initStandardObjects();
			Object result = rhinoContext.evaluateString(init, jsExpression, "Agentry JS Rule", 1, null);
			if(result == null)
				return new JavaScriptResult(false, null, false, 0);
			else
				return new JavaScriptResult(true, Context.toString(result), Context.toBoolean(result), Context.toNumber(result));
		}
		catch(RuntimeException eFailedToExecuteJSRule)
		{
			LOGGER.w(TAG, "Failed to execute JS rule", eFailedToExecuteJSRule);
			return new JavaScriptResult(false, null, false, 0);
		}
		finally
		{
			Context.exit();
		}
	}

}
