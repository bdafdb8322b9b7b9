package com.pelrolio.agentry.core.mvc.screensets;

/**
 * Model controller of a screen set that shows one screen at a time over the previous one.
 */
public interface OverlayScreenSetModelController extends ScreenSetModelController {

	public String getCaption();

}
