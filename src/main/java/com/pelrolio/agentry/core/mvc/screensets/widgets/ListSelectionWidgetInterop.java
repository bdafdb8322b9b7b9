package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

/**
 * Java side of a list selection widget: a list shown in a drop-down, from which one row is selected.
 */
public class ListSelectionWidgetInterop extends ListWidgetInterop implements ListSelectionWidgetModelController {

	/**
	 * @param interop A {@link DetailScreenBaseInterop} instance managing the parent detail screen
	 * @param viewClass The {@link ListWidgetView} class to instantiate
	 */
	public ListSelectionWidgetInterop(DetailScreenBaseInterop interop, Class<? extends ListWidgetView> viewClass) {
		super(interop, viewClass);
	}

	@Override
	public String getCaption() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getCaption(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/*
	 * Natives backing the methods above; the native object reference is the last parameter.
	 */
	private native String getCaption(long reference);

}
