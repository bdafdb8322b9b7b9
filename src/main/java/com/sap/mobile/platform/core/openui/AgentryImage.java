package com.sap.mobile.platform.core.openui;

/**
 * An image of the application definition as the core hands it to the UI: the encoded image data
 * with its name, type, mask colour and the way it is to be placed and sized.
 */
public class AgentryImage {

	public enum ImageType {
		ImageType_Bitmap
	}

	private final String _imageName;
	private final ImageType _imageType;
	private final byte[] _bitmapData;
	private final MaskColor _maskColor;
	private final ImagePosition _imagePosition;
	private final ImagePresentation _imagePresentation;

	public AgentryImage(String imageName, ImageType imageType, byte[] bitmapData, MaskColor maskColor,
			ImagePosition imagePosition, ImagePresentation imagePresentation) {
		_imageName = imageName;
		_imageType = imageType;
		_bitmapData = bitmapData;
		_maskColor = maskColor;
		_imagePosition = imagePosition;
		_imagePresentation = imagePresentation;
	}

	/**
	 * An image is valid when it has data to decode.
	 */
	public boolean isValid() {
		return _bitmapData != null && _bitmapData.length > 0;
	}

	public String getImageName() {
		return _imageName;
	}

	public ImageType getImageType() {
		return _imageType;
	}

	public byte[] getBitmapData() {
		return _bitmapData;
	}

	/**
	 * The colour drawn transparent, or null for none.
	 */
	public MaskColor getMaskColor() {
		return _maskColor;
	}

	public ImagePosition getImagePosition() {
		return _imagePosition;
	}

	public ImagePresentation getImagePresentation() {
		return _imagePresentation;
	}
}
