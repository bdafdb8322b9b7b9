/*
 * Immutable pair holding one HTTP header's name and value, both fixed at construction and only
 * read back afterwards.
 */
package com.sap.mobile.platform.core.openui;

/**
 * One HTTP header, name and value.
 */
public class HttpHeader {

	private final String _name;
	private final String _value;

	public HttpHeader(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public String getValue() {
		return _value;
	}
}
