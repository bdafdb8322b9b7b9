package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * Model controller of a widget that can take its input from a barcode scan.
 */
public interface ScanEnabledWidgetModelController extends WidgetModelController {

	public boolean getAllowsScanButton();

	/**
	 * Tells the core that a scan is about to start for this widget.
	 */
	public void scanButtonClicked();

}
