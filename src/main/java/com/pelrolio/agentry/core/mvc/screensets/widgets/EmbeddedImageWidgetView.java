package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * View of an embedded image widget.
 */
public interface EmbeddedImageWidgetView extends WidgetView {

	/**
	 * Called when the model's image changes.
	 */
	public void imageChanged();

}
