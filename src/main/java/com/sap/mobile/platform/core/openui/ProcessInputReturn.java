package com.sap.mobile.platform.core.openui;

/**
 * What the core answers to a widget's input: whether it took the input, whether the value
 * changed, and whether the screen must be updated. Widgets that have nothing to hand over answer
 * (true, false, false); a model controller without its native object answers all false.
 */
public class ProcessInputReturn {

	private final boolean _inputAccepted;
	private final boolean _valueChanged;
	private final boolean _updateRequired;

	public ProcessInputReturn(boolean inputAccepted, boolean valueChanged, boolean updateRequired) {
		_inputAccepted = inputAccepted;
		_valueChanged = valueChanged;
		_updateRequired = updateRequired;
	}

	public boolean isInputAccepted() {
		return _inputAccepted;
	}

	public boolean isValueChanged() {
		return _valueChanged;
	}

	public boolean isUpdateRequired() {
		return _updateRequired;
	}
}
