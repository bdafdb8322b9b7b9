package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * Model controller of a widget that selects one row of a list in a drop-down.
 */
public interface ListSelectionWidgetModelController extends ListWidgetModelController {

	public String getCaption();

}
