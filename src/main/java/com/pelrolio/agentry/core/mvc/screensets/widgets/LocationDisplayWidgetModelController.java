package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * Model controller of a widget that displays a location.
 */
public interface LocationDisplayWidgetModelController extends WidgetModelController {

}
