package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.ImageCaptureType;

/**
 * Model controller of a widget that takes a photo or picks an image file as its value.
 */
public interface ImageCaptureWidgetModelController extends WidgetModelController {

	public String actionSheetTitle();

	public String browserButtonTitle();

	public String cameraButtonTitle();

	public String cancelButtonTitle();

	public ImageCaptureType captureType();

	public String imageNamePrefix();

	public String imageLoadFailedMessage();

	public boolean displayPopupActualSize();

	public boolean isReadOnly();

	public String valueAsStringForDisplay();

	/**
	 * @param imageFilePath The path of the image file; empty when there is no image.
	 */
	public ProcessInputReturn processInput(String imageFilePath);

}
