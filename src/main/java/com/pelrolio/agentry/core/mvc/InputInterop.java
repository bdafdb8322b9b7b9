package com.pelrolio.agentry.core.mvc;

/**
 * Java side of a native model controller that takes input. processInput reports false when the
 * native object is invalid, as no input was taken.
 */
public abstract class InputInterop<V extends View> extends ModelControllerInterop<V> implements InputModelController {

	private native boolean processInput(long nativeObjectReference);

	@Override
	public boolean processInput() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return false;

			return processInput(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

}
