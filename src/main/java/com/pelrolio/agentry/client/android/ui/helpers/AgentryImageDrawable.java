/*
 * Draws an AgentryImage's bitmap by copying a source rectangle of the bitmap (_imageDrawArea) into
 * a destination rectangle of the drawable's bounds (_viewPortDrawArea). The constructor loads the
 * bitmap and sets position and presentation, using the image's own settings when either argument
 * is null. draw() recomputes both rectangles only when the bounds' right or bottom differ from the
 * size it last used, and the setters zero that cached size so the next draw recomputes.
 * recalculateDrawArea picks a stretch, aspect-ratio, full-size or crop-to-fit calculation by
 * presentation, then notifies the listener. A static helper sizes an ImageView and hands the image
 * to LargeImageHelper.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePosition;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.pelrolio.agentry.client.android.R;

/**
 * 
 * A drawable implementation for an AgentryImage. Supports stretching the bitmap to fit the entire view,
 * locking the aspect ratio, full size and cropping to fit, placed according to the image position.
 * 
 */
public class AgentryImageDrawable extends Drawable {

	/**
	 * Copied into the Paint on every draw; 255 means fully opaque.
	 */
	private int _alpha = 255;
	protected ColorFilter _colorFilter;
	protected AgentryImage _agentryImage;
	protected AgentryImageBitmap _bitmap;
	/**
	 * Source rectangle in bitmap pixels; getImageBoundsRect returns this same object, not a copy.
	 */
	protected Rect _imageDrawArea = new Rect();
	/**
	 * Destination rectangle in bounds coordinates; getViewPortRect and getViewportArea both return
	 * this same object.
	 */
	protected Rect _viewPortDrawArea = new Rect();
	private ImagePosition _imagePosition = ImagePosition.ImagePosition_UpperLeft;
	private ImagePresentation _imagePresentation = ImagePresentation.ImagePresentation_CropToFit;
	private int _intrinsicHeight;
	private int _intrinsicWidth;
	/**
	 * Width and height last passed to recalculateDrawArea; draw compares bounds.right and
	 * bounds.bottom against them, and zero marks the rectangles as stale.
	 */
	private int _oldHeight;
	private int _oldWidth;
	private OnDrawAreaChangedListener _onDrawAreaChangedListener;
	/**
	 * Has the same value as LayoutParams.WRAP_CONTENT (-2) and differs from MATCH_PARENT (-1), so
	 * a caller passing WRAP_CONTENT gets the same treatment as this constant.
	 */
	public static final int USE_IMAGE_DIMENSION = -2;

	public AgentryImageDrawable(AgentryImage agentryImage) {
		this(agentryImage, null, null, null);
	}

	public AgentryImageDrawable(AgentryImage agentryImage,
			ImagePosition imagePosition, ImagePresentation imagePresentation) {
		this(agentryImage, imagePosition, imagePresentation, null);
	}

	/**
	 * Returns early when the image is null, invalid or yields no bitmap, leaving _bitmap null so
	 * draw does nothing and isValid is false. In that case position and presentation keep their
	 * field defaults and the intrinsic size stays 0.
	 */
	public AgentryImageDrawable(AgentryImage agentryImage,
			ImagePosition imagePosition, ImagePresentation imagePresentation, Point size) {
		this._agentryImage = agentryImage;
		
		if (_agentryImage == null) {
			return;
		}
		if (!_agentryImage.isValid()) {
			return;
		}

		_bitmap = AgentryImageBitmap.getBitmap(_agentryImage);
        if (_bitmap == null) {
            return;
        }
		
		// These calls read the bitmap's size, so they must come after the null check above.
		overrideSuggestedImageWidth(USE_IMAGE_DIMENSION);
		overrideSuggestedImageHeight(USE_IMAGE_DIMENSION);
		
		// Null arguments fall back to the position and presentation stored in the image.
		setImagePosition(imagePosition);
		setImagePresentation(imagePresentation);
	}
	
	public void setImagePosition(ImagePosition imagePosition){
		if (imagePosition == null) {
			this._imagePosition = _agentryImage.getImagePosition();
		} else {
			this._imagePosition = imagePosition;
		}
		// Zeroing the cached size makes the next draw with non-zero bounds recompute both
		// rectangles for the new position.
		_oldWidth = 0;
		_oldHeight = 0;
		invalidateSelf();
	}
	
	public void setImagePresentation(ImagePresentation mode){
		if (mode == null) {
			this._imagePresentation = _agentryImage.getImagePresentation();
		} else {
			this._imagePresentation = mode;
		}
		// Zeroing the cached size makes the next draw with non-zero bounds recompute both
		// rectangles for the new presentation.
		_oldWidth = 0;
		_oldHeight = 0;
		invalidateSelf();
	}
	
	/**
	 * Sets the width reported to layout; USE_IMAGE_DIMENSION selects the bitmap's pixel width, so
	 * _bitmap must already be loaded.
	 */
	public void overrideSuggestedImageWidth(int intrinsicWidth){
		if (intrinsicWidth == USE_IMAGE_DIMENSION) {
			this._intrinsicWidth = this._bitmap.getWidth();
		} else {
			this._intrinsicWidth = intrinsicWidth;
		}
	}
	
	/**
	 * Sets the height reported to layout; USE_IMAGE_DIMENSION selects the bitmap's pixel height,
	 * so _bitmap must already be loaded.
	 */
	public void overrideSuggestedImageHeight(int intrinsicHeight){
		if (intrinsicHeight == USE_IMAGE_DIMENSION) {
			this._intrinsicHeight = this._bitmap.getHeight();
		} else {
			this._intrinsicHeight = intrinsicHeight;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (_bitmap == null) {
			return;
		}
		// Right and bottom serve as width and height, which matches the bounds' size only when
		// left and top are 0. For example, bounds (0,0,200,100) recalculate for 200x100.
		Rect bounds = this.getBounds();
		Paint paint = new Paint();
		paint.setColorFilter(_colorFilter);
		paint.setAlpha(_alpha);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);

		if (_oldWidth != bounds.right || _oldHeight != bounds.bottom) {
			recalculateDrawArea(bounds.right, bounds.bottom);
		}
		
		canvas.drawBitmap(_bitmap.getBitmap(), _imageDrawArea, _viewPortDrawArea, paint);
	}

	@Override
	public int getOpacity() {
		// Reported regardless of the alpha value or the bitmap's content.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		this._alpha = alpha;
	}

	@Override
	public int getAlpha() {
		return this._alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this._colorFilter = cf;
	}

	public Rect getImageBoundsRect() {
		return this._imageDrawArea;
	}

	public Rect getViewPortRect() {
		return this._viewPortDrawArea;
	}
	
	public static Bitmap getBitmapForAgentryImage(AgentryImage agentryImage) {
		// Static path that returns a plain Bitmap from getBitmap2; it does not touch any
		// instance's cached AgentryImageBitmap.
		return AgentryImageBitmap.getBitmap2(agentryImage);
	}

	public void setOnDrawAreaChangedListener(OnDrawAreaChangedListener listener) {
		this._onDrawAreaChangedListener = listener;
	}

	/**
	 * Does nothing for a null or invalid image or a null view. For USE_IMAGE_DIMENSION the size
	 * becomes the image's pixel size with WRAP_CONTENT params; an explicit size such as 300 goes
	 * into the params and also caps the view through setMaxWidth or setMaxHeight. MATCH_PARENT
	 * sets no cap. The view's existing layout params are modified in place.
	 */
	public static void setImageViewWithAgentryImage(ImageView view, AgentryImage agentryImage, ImagePosition imagePosition, ImagePresentation imagePresentation, int width, int height) {
		if (agentryImage == null) {
			return;
		}
		if (!agentryImage.isValid()) {
			return;
		}
		if (view == null){
			return;
		}
		view.setImageDrawable(null);
		// If the caller specified a presentation and/or position, use what they provided.
		ImagePresentation originalImagePresentation = agentryImage.getImagePresentation();
		ImagePosition originalImagePosition = agentryImage.getImagePosition();
		ImagePresentation finalImagePresentation = imagePresentation == null ? originalImagePresentation : imagePresentation;
		ImagePosition finalImagePosition = imagePosition == null ? originalImagePosition : imagePosition;
		
		Point imageSize = LargeImageHelper.getSize(agentryImage);
		LayoutParams params = view.getLayoutParams();
		if (width == USE_IMAGE_DIMENSION) {
			width = imageSize.x;
			params.width = LayoutParams.WRAP_CONTENT;
		} else if (width != LayoutParams.MATCH_PARENT) {
			params.width = width;
		} else {
			params.width = LayoutParams.MATCH_PARENT;
		}
		if (height == USE_IMAGE_DIMENSION) {
			height = imageSize.y;
			params.height = LayoutParams.WRAP_CONTENT;
		} else if (height != LayoutParams.MATCH_PARENT) {
			params.height = height;
		} else {
			params.height = LayoutParams.MATCH_PARENT;
		}
		
		if (width != LayoutParams.MATCH_PARENT) {
			view.setMaxWidth(width);
		}
		if (height != LayoutParams.MATCH_PARENT) {
			view.setMaxHeight(height);
		}
		
		// FIT_XY makes the view stretch whatever drawable LargeImageHelper supplies across its
		// bounds.
		view.setScaleType(ScaleType.FIT_XY);
		new LargeImageHelper(view, agentryImage, finalImagePosition, finalImagePresentation).create();
	}
	
	/**
	 * Casting before dividing keeps the fraction: with 40 percent and a 1920-pixel screen the
	 * result is 0.4 × 1920 = 768, whereas integer 40/100 would give 0.
	 */
	public static int getSuggestedStaticImageHeight(Resources resources) {
		int maxStaticImageSizePercent = resources.getInteger(R.integer.max_static_image_screen_height_percent);
		double percentInDecimal = (double) maxStaticImageSizePercent/100;
		int screenHeight = resources.getDisplayMetrics().heightPixels;
		int maxStaticImageHeight = (int) (percentInDecimal * screenHeight);
		
		return maxStaticImageHeight;
	}

	protected void recalculateDrawArea(int width, int height) {
		if (_bitmap == null) {
			return;
		}
		// Reset both areas when the bounds are empty.
		if (width <= 0 || height <= 0) {
			_imageDrawArea.left = 0;
			_imageDrawArea.top = 0;
			_imageDrawArea.right = 0;
			_imageDrawArea.bottom = 0;
			
			_viewPortDrawArea.left = 0;
			_viewPortDrawArea.top = 0;
			_viewPortDrawArea.right = 0;
			_viewPortDrawArea.bottom = 0;
		}
		
		// StretchToFit maps the whole bitmap onto the whole area and ignores aspect ratio. For
		// example, a 100x50 bitmap fills a 300x300 area.
		switch (_imagePresentation) {
		case ImagePresentation_StretchToFit:
			_imageDrawArea.left = 0;
			_imageDrawArea.top = 0;
			_imageDrawArea.right = _bitmap.getWidth();
			_imageDrawArea.bottom = _bitmap.getHeight();
			
			_viewPortDrawArea.left = 0;
			_viewPortDrawArea.top = 0;
			_viewPortDrawArea.right = width;
			_viewPortDrawArea.bottom = height;
			break;
		case ImagePresentation_LockAspectRatio:
			recalculateDrawAreaFitToAspectRatio(width, height);
			break;
		// Only a bitmap larger than the area on both axes is drawn whole at 1:1 from the origin,
		// and the canvas clips the overflow. Any other size goes to crop-to-fit, which also draws
		// at 1:1 but places the bitmap by position.
		case ImagePresentation_FullSize:
			if (_bitmap.getWidth() > width && _bitmap.getHeight() > height) {	
				_imageDrawArea.left = 0;
				_imageDrawArea.top = 0;
				_imageDrawArea.right = _bitmap.getWidth();
				_imageDrawArea.bottom = _bitmap.getHeight();

				_viewPortDrawArea.left = 0;
				_viewPortDrawArea.top = 0;
				_viewPortDrawArea.right = _bitmap.getWidth();
				_viewPortDrawArea.bottom = _bitmap.getHeight();
			} else {
				recalculateDrawAreaCropToFit(width, height);
			}
			break;
		// crop to fit is our default.
		case ImagePresentation_CropToFit:
		default:
			recalculateDrawAreaCropToFit(width, height);
			break;
		}
		
		// Recording the size lets draw skip recomputation until the bounds change.
		_oldWidth = width;
		_oldHeight = height;
		
		if (_onDrawAreaChangedListener != null) {
			// Runs only after both rectangles are final, with the size just used.
			_onDrawAreaChangedListener.onDrawAreaChanged(width, height);
		}
		
	}

	/**
	 * Draws at 1:1 scale and treats each axis separately. A bitmap that fits an axis is drawn
	 * whole and offset in the view, and a larger one has a view-sized window cut from it by
	 * position. For example, a 400x100 bitmap in a 200x300 area with Center gives source x
	 * 100..300 into view x 0..200, and source y 0..100 into view y 100..200. The vertical helpers
	 * overwrite the top and bottom set here.
	 */
	private void recalculateDrawAreaCropToFit(int width, int height) {

		if (_bitmap.getWidth() <= width) {
			recalculateDrawAreaCropToFitViewPortIsWider(width);
		} else {
			recalculateDrawAreaCropToFitImageIsWider(width);
		}
		
		_imageDrawArea.top = 0;
		_imageDrawArea.bottom = height;
		
		_viewPortDrawArea.top = 0;
		_viewPortDrawArea.bottom = height;
		
		if (_bitmap.getHeight() <= height) {
			recalculateDrawAreaCropToFitCanvasIsTaller(height);
		} else {
			recalculateDrawAreaCropToFitImageIsTaller(height);
		}
	}

	/**
	 * Chooses which rows of a too-tall bitmap appear. For a 500-pixel bitmap in 200 pixels, the
	 * Lower positions take rows 300..500 and the Middle positions and Center take 150..350. Upper
	 * positions fall to the default and take rows 0..200.
	 */
	private void recalculateDrawAreaCropToFitImageIsTaller(int height) {
		_viewPortDrawArea.top = 0;
		_viewPortDrawArea.bottom = height;
		switch (_imagePosition) {
			case ImagePosition_LowerRight:
			case ImagePosition_LowerLeft:
			case ImagePosition_LowerMiddle:
				_imageDrawArea.top = _bitmap.getHeight() - height;
				_imageDrawArea.bottom = _bitmap.getHeight();
				break;
			case ImagePosition_MiddleLeft:
			case ImagePosition_MiddleRight:
			case ImagePosition_Center:
				_imageDrawArea.top = (_bitmap.getHeight() / 2) - (height / 2);
				_imageDrawArea.bottom = _imageDrawArea.top + height;
				break;
			default:
				_imageDrawArea.top = 0;
				_imageDrawArea.bottom = height;
				break;
			}
	}

	/**
	 * The whole bitmap height is drawn and only the view offset varies. For a 100-pixel bitmap in
	 * 300 pixels, the Lower positions get view rows 200..300 and the Middle positions get
	 * 100..200; integer halves round down on odd sizes.
	 */
	private void recalculateDrawAreaCropToFitCanvasIsTaller(int height) {
		_imageDrawArea.top = 0;
		_imageDrawArea.bottom = _bitmap.getHeight();
		
		switch (_imagePosition) {
		case ImagePosition_LowerRight:
		case ImagePosition_LowerLeft:
		case ImagePosition_LowerMiddle:
			_viewPortDrawArea.top = height - _bitmap.getHeight();
			_viewPortDrawArea.bottom = height;
			break;
		case ImagePosition_MiddleLeft:
		case ImagePosition_MiddleRight:
		case ImagePosition_Center:
			_viewPortDrawArea.top = (height / 2) - (_bitmap.getHeight() / 2);
			_viewPortDrawArea.bottom = _viewPortDrawArea.top + _bitmap.getHeight();
			break;
		default:
			_viewPortDrawArea.top = 0;
			_viewPortDrawArea.bottom = _bitmap.getHeight();
			break;
		}
	}

	/**
	 * Chooses which columns of a too-wide bitmap appear. For a 400-pixel bitmap in 150 pixels,
	 * Center and the Middle positions take 125..275 and the Right positions take 250..400. The
	 * Left positions fall to the default and take 0..150.
	 */
	private void recalculateDrawAreaCropToFitImageIsWider(int width) {		
		_viewPortDrawArea.left = 0;
		_viewPortDrawArea.right = width;
		switch (_imagePosition) {
		case ImagePosition_UpperMiddle:
		case ImagePosition_LowerMiddle:
		case ImagePosition_Center:
			_imageDrawArea.left = (_bitmap.getWidth() / 2) - (width / 2);
			_imageDrawArea.right = _imageDrawArea.left + width;
			break;
		case ImagePosition_UpperRight:
		case ImagePosition_LowerRight:
		case ImagePosition_MiddleRight:
			_imageDrawArea.left = _bitmap.getWidth() - width;
			_imageDrawArea.right = _bitmap.getWidth();
			break;
		default:
			_imageDrawArea.left = 0;
			_imageDrawArea.right = width;
			break;
		}
	}

	/**
	 * The whole bitmap width is drawn and only the view offset varies. For a 100-pixel bitmap in
	 * 301 pixels, centered positions get view columns 100..200, since 301/2 rounds down to 150.
	 */
	private void recalculateDrawAreaCropToFitViewPortIsWider(int width) {
		_imageDrawArea.left = 0;
		_imageDrawArea.right = _bitmap.getWidth();
		switch (_imagePosition) {
		case ImagePosition_UpperMiddle:
		case ImagePosition_LowerMiddle:
		case ImagePosition_Center:
			_viewPortDrawArea.left = (width / 2) - (_bitmap.getWidth() /2);
			_viewPortDrawArea.right = _viewPortDrawArea.left + _bitmap.getWidth();
			break;
		case ImagePosition_UpperRight:
		case ImagePosition_LowerRight:
		case ImagePosition_MiddleRight:
			_viewPortDrawArea.left = width - _bitmap.getWidth();
			_viewPortDrawArea.right = width;
			break;
		default:
			_viewPortDrawArea.left = 0;
			_viewPortDrawArea.right = _bitmap.getWidth();
			break;
		}
	}

	/**
	 * Always uses the whole bitmap as the source and computes a destination size with the bitmap's
	 * proportions, then places it by position. Each size comparison falls into one branch: one
	 * side over and the other within scales to the larger side's space. Both larger divides by the
	 * bigger shrink ratio, so 800x400 in 200x200 uses 4 and gives 200x100. Both smaller multiplies
	 * by the smaller grow ratio, so 50x100 in 200x200 uses 2 and gives 100x200.
	 */
	private void recalculateDrawAreaFitToAspectRatio(int horizontalCompressionSpace, int verticalCompressionSpace) {
		// Default is to use the entire image and not modify anything
		_imageDrawArea.left = 0;
		_imageDrawArea.top = 0;
		_imageDrawArea.right = _bitmap.getWidth();
		_imageDrawArea.bottom = _bitmap.getHeight();
		// then check to see if we need to adjust.
		if (_bitmap.getWidth() == horizontalCompressionSpace
				&& _bitmap.getHeight() == verticalCompressionSpace) {
			_viewPortDrawArea.left = 0;
			_viewPortDrawArea.top = 0;
			_viewPortDrawArea.right = _bitmap.getWidth();
			_viewPortDrawArea.bottom = _bitmap.getHeight();
			return;
		}

		int adjustedWidth = horizontalCompressionSpace;
		int adjustedHeight = verticalCompressionSpace;

		if (_bitmap.getWidth() >= horizontalCompressionSpace
				&& _bitmap.getHeight() <= verticalCompressionSpace) {

			// For example, a 400x100 bitmap in a 200x300 space gives a ratio of 0.5 and a
			// destination of 200x50; ceil rounds any fractional pixel up.
			double scaledWidthRatio = (double) horizontalCompressionSpace
					/ (double) _bitmap.getWidth();
			adjustedHeight = (int) Math.ceil((double) _bitmap.getHeight()
					* scaledWidthRatio);

		} else if (_bitmap.getWidth() <= horizontalCompressionSpace
				&& _bitmap.getHeight() >= verticalCompressionSpace) {

			// Mirror of the case above: the height fills the space and the width shrinks by the
			// same ratio.
			double scaledHeightRatio = (double) verticalCompressionSpace
					/ (double) _bitmap.getHeight();
			adjustedWidth = (int) Math.ceil((double) _bitmap.getWidth()
					* scaledHeightRatio);

		} else if (_bitmap.getWidth() > horizontalCompressionSpace
				&& _bitmap.getHeight() > verticalCompressionSpace) {
			// The image is larger in both directions, so shrink it by the
			// larger of the two ratios.
			double scaledWidthRatio = (double) _bitmap.getWidth()
					/ (double) horizontalCompressionSpace;
			double scaledHeightRatio = (double) _bitmap.getHeight()
					/ (double) verticalCompressionSpace;
			if (scaledWidthRatio > scaledHeightRatio) {
				adjustedWidth = (int) Math.ceil((double) _bitmap.getWidth()
						/ scaledWidthRatio);
				adjustedHeight = (int) Math.ceil((double) _bitmap.getHeight()
						/ scaledWidthRatio);
			} else {
				adjustedWidth = (int) Math.ceil((double) _bitmap.getWidth()
						/ scaledHeightRatio);
				adjustedHeight = (int) Math.ceil((double) _bitmap.getHeight()
						/ scaledHeightRatio);
			}
		} else if (_bitmap.getWidth() < horizontalCompressionSpace
				&& _bitmap.getHeight() < verticalCompressionSpace) {
			// The image is smaller in both directions, so enlarge it by the
			// smaller of the two ratios.
			double scaledWidthRatio = (double) horizontalCompressionSpace
					/ (double) _bitmap.getWidth();
			double scaledHeightRatio = (double) verticalCompressionSpace
					/ (double) _bitmap.getHeight();
			if (scaledWidthRatio < scaledHeightRatio) {
				adjustedWidth = (int) Math.ceil((double) _bitmap.getWidth()
						* scaledWidthRatio);
				adjustedHeight = (int) Math.ceil((double) _bitmap.getHeight()
						* scaledWidthRatio);
			} else {
				adjustedWidth = (int) Math.ceil((double) _bitmap.getWidth()
						* scaledHeightRatio);
				adjustedHeight = (int) Math.ceil((double) _bitmap.getHeight()
						* scaledHeightRatio);
			}
		} else {
			return;
		}

		// Place the scaled image within the compression space according to
		// the image position, first horizontally, then vertically.
		switch (_imagePosition) {
		case ImagePosition_UpperMiddle:
		case ImagePosition_LowerMiddle:
		case ImagePosition_Center:
			_viewPortDrawArea.left = (horizontalCompressionSpace / 2)
					- (adjustedWidth / 2);
			_viewPortDrawArea.right = _viewPortDrawArea.left + adjustedWidth;
			break;
		case ImagePosition_UpperRight:
		case ImagePosition_LowerRight:
		case ImagePosition_MiddleRight:
			_viewPortDrawArea.left = horizontalCompressionSpace - adjustedWidth;
			_viewPortDrawArea.right = horizontalCompressionSpace;
			break;
		default:
			_viewPortDrawArea.left = 0;
			_viewPortDrawArea.right = adjustedWidth;
			break;
		}

		switch (_imagePosition) {
		case ImagePosition_LowerRight:
		case ImagePosition_LowerLeft:
		case ImagePosition_LowerMiddle:
			_viewPortDrawArea.top = verticalCompressionSpace - adjustedHeight;
			_viewPortDrawArea.bottom = verticalCompressionSpace;
			break;
		case ImagePosition_MiddleLeft:
		case ImagePosition_MiddleRight:
		case ImagePosition_Center:
			_viewPortDrawArea.top = (verticalCompressionSpace / 2)
					- (adjustedHeight / 2);
			_viewPortDrawArea.bottom = _viewPortDrawArea.top + adjustedHeight;
			break;
		default:
			_viewPortDrawArea.top = 0;
			_viewPortDrawArea.bottom = adjustedHeight;
			break;
		}
	}
	
	/**
	 * Releases the bitmap and nulls the reference, so draw, recalculation and the size getters
	 * treat the drawable as empty afterwards. A second call does nothing.
	 */
	public void recycle() {
        AgentryImageBitmap.LOGGER.d("AgentryImageBitmap", "AgentryImageDrawable.recycle()");
		if (_bitmap != null) {
			_bitmap.recycle();
			_bitmap = null;
		}
	}

	/**
	 * This will return 0 if there is no AgentryImageBitmap
	 * 
	 * @return - The width of the image, or 0 if the bitmap is not loaded.
	 */
	public int getAgentryImageWidth() {
		if (_bitmap != null) {
			return _bitmap.getWidth();
		}
		return 0;
	}
	
	/**
	 * This will return 0 if there is no AgentryImageBitmap
	 * 
	 * @return - The height of the image, or 0 if the bitmap is not loaded.
	 */
	public int getAgentryImageHeight() {
		if (_bitmap != null) {
			return _bitmap.getHeight();
		}
		return 0;
	}

	public final Rect getViewportArea() {
		return _viewPortDrawArea;
	}

    @Override
    public int getIntrinsicHeight() {
        return _intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return _intrinsicWidth;
    }
    
    /**
     * False after recycle because the bitmap reference has been cleared.
     */
    public boolean isValid() {
    	return _agentryImage != null && _bitmap != null && _agentryImage.isValid();
    }

    /**
     * Called from recalculateDrawArea with the width and height it used, which are the bounds'
     * right and bottom.
     */
    public interface OnDrawAreaChangedListener {
    	public void onDrawAreaChanged(int newWidth, int newHeight);
    }

}
