package com.pelrolio.agentry.core.mvc;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.internal.AgentryManagedObject;

/**
 * Java side of a native model controller, the base of every model-controller interop. The core
 * calls createUI, the subclass asks ClientUIManagerInterop for its UI, and the UI binds itself
 * with setView. The UI's life-cycle calls go to the native object; once it is invalid they are
 * dropped.
 */
public abstract class ModelControllerInterop<V extends View> extends AgentryManagedObject implements ModelController {

	private V _view;

	public abstract void createUI();

	@SuppressWarnings("unchecked")
	public void setView(View view) {
		_view = (V) view;
	}

	public V getView() {
		return _view;
	}

	public boolean isCoreMCValid() {
		try {
			this.beginNativeMethodCall();

			return this.isNativeObjectValid();
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	private native void onUIInitialized(long nativeObjectReference);
	private native void onUIVisible(long nativeObjectReference);
	private native void onUIHidden(long nativeObjectReference);
	private native void onUIDestroyed(long nativeObjectReference);
	private native void uiComplete(long nativeObjectReference, ScreenResult result);

	@Override
	public void onUIInitialized() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return;

			onUIInitialized(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public void onUIVisible() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return;

			onUIVisible(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public void onUIHidden() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return;

			onUIHidden(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public void onUIDestroyed() {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return;

			onUIDestroyed(getNativeObjectReference());
		}
		finally {
			this.endNativeMethodCall();
		}
	}

	@Override
	public void uiComplete(ScreenResult result) {
		try {
			this.beginNativeMethodCall();

			if(!this.isNativeObjectValid())
				return;

			uiComplete(getNativeObjectReference(), result);
		}
		finally {
			this.endNativeMethodCall();
		}
	}

}
