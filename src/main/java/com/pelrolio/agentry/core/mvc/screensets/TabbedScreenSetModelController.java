package com.pelrolio.agentry.core.mvc.screensets;

/**
 * Model controller of a screen set that shows its screens as tabs, or as tiles inside a widget.
 */
public interface TabbedScreenSetModelController extends ScreenSetModelController {

	public String getCaption();

}
