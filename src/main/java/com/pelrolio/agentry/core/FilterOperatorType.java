package com.pelrolio.agentry.core;

/**
 * Operator of a list filter condition. An operator compares with one of the filter's values, or
 * with two of them, or with text the user types. The filter dialog lists the operators by
 * ordinal and leaves out the last one, which only counts them.
 */
public enum FilterOperatorType {
	FilterOperatorEquals(false, false),
	FilterOperatorBetween(true, false),
	FilterOperatorContains(false, true),
	FilterOperator_COUNT(false, false);

	private final boolean _acceptsTwoOperands;
	private final boolean _requiresInput;

	FilterOperatorType(boolean acceptsTwoOperands, boolean requiresInput) {
		_acceptsTwoOperands = acceptsTwoOperands;
		_requiresInput = requiresInput;
	}

	public boolean getAcceptsTwoOperands() {
		return _acceptsTwoOperands;
	}

	public boolean requiresInput() {
		return _requiresInput;
	}
}
