package com.pelrolio.agentry.client.android;

/**
 * The outcome of one JavaScript rule evaluation, handed back to CORE. An unsuccessful result
 * carries no string, false and 0. The fields are read by CORE directly.
 */
public class JavaScriptResult
{
	public final boolean success;
	public final String stringValue;
	public final boolean booleanValue;
	public final double numberValue;

	public JavaScriptResult(boolean success, String stringValue, boolean booleanValue, double numberValue)
	{
		this.success = success;
		this.stringValue = stringValue;
		this.booleanValue = booleanValue;
		this.numberValue = numberValue;
	}
}
