package com.pelrolio.agentry.client.android.ui.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Debug;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePosition;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.utils.BitmapHelper;

import java.io.File;

/**
 * A helper class for creating images that may be large.
 * <p>This class delays the creation of the drawable until the view has been laid out.</p>
 * <p>The image bytes or image file are then sized for the view. Depending on the image
 * source and the type of view, it will set the image on the view or set
 * it as the background image of the view.</p>
 */
public class LargeImageHelper {
	static final String TAG = "AgentryImageBitmap.LargeImageHelper";
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	/**
	 * Marker value for _sizeCheckCount. Counting up from 0 in getDelay never reaches it.
	 */
	static final int CANCELLED = -10;
	private AgentryImage _agentryImage;
	private String _filename;
	private BitmapHelper.Rotation _rotation;
	private ImagePosition _position;
	private ImagePresentation _presentation;
	AgentryImageDrawable _agentryImageDrawable;
	View _view;
	/**
	 * Kept so that cancel() can remove the pending layout listener.
	 */
	Object _changeListener;
	int _sizeCheckCount;
	private boolean _createGriddedDrawable;
	private ImageListener _imageListener;

	/**
	 * @return free bytes to use for a large bitmap.
	 */
	public static long getFreeBytes() {

		// How much memory is used?
		Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memInfo);
		long total = memInfo.getTotalPss() * 1024L;

		// What is our max?
		Runtime rt = Runtime.getRuntime();
		long max = rt.maxMemory();

		return max - total;
	}


	public static Point getSize(AgentryImage agentryImage) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		byte[] imageByteData = agentryImage.getBitmapData();
		// Bounds-only decode: fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageByteData, 0, imageByteData.length, options);
		return new Point(options.outWidth, options.outHeight);
	}

	public static String toString(Point size) {
		return    "[" + size.x + "x" + size.y +
			" #cells=" + (size.x * size.y) + "]";
	}

	static boolean isLarge(AgentryImage agentryImage)
	{
		Point size = getSize(agentryImage);
		// For example, 800x600 = 480000 cells is not large, while 1024x768 = 786432 is.
		boolean isLarge = (size.x * size.y) > 500000;

		return isLarge;
	}

	public static void setRestrictedLargeImage(Resources res, ImageView imageView, AgentryImage agentryImage)
	{
		if (agentryImage == null || !agentryImage.isValid()) {
			return;
		}
		// Only the height is capped. The image is centred with its aspect ratio locked.
		int maxHeight = AgentryImageDrawable.getSuggestedStaticImageHeight(res);
		AgentryImageDrawable.setImageViewWithAgentryImage(
			imageView, agentryImage, ImagePosition.ImagePosition_Center, ImagePresentation.ImagePresentation_LockAspectRatio, -1, maxHeight);
	}

	public static Bitmap setBitmapFromFile(Point viewSize, String filename, BitmapHelper.Rotation rotation, Context context) {
		// Sampling divides by the view size, so a zero dimension must stop here.
		if (viewSize.x == 0 || viewSize.y == 0) {
			LOGGER.e(TAG, "Unexpected call to setBitmapFromFile() when view has zero width or height");
			return null;
		}

		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// You must set this to true to get the size of the file before trying to load it
		options.inJustDecodeBounds = true;
		File file = new File(filename);
		if (!file.exists()) {
			LOGGER.e(TAG, "File does not exist: " + filename);
		}
		else if (file.canRead()) {
			// With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
			// outHeight.
			bitmap = BitmapFactory.decodeFile(filename, options);
			// Based on the size of the image and the view size, the image is resampled.
			// The sampling size is the larger of the width and height ratios, rounded to the nearest power of 2.
			int widthSample = options.outWidth / viewSize.x;
			int heightSample = options.outHeight / viewSize.y;
			// For example, 4000x3000 into a 500x500 view gives ratios 8 and 6; the larger, 8, has
			// log2 3, so the sample size is 8. A ratio of 5 rounds to 4, and a ratio of 1 gives 1.
			int samplingSize = (int) Math.rint(Math.log(Math.max(widthSample, heightSample))/Math.log(2));
			samplingSize = (int) Math.pow(2, samplingSize);

			long neededBytes = 0L;
			// When the image is smaller than the view both ways, the ratio is 0. log(0) is
			// negative infinity, so samplingSize ends up 0 and the memory check is skipped.
			if (samplingSize > 0) {
				long freeBytes = LargeImageHelper.getFreeBytes();

				// The sampling size is a power of 2 so we need to calculate the space it
				// requires. The sample size is doubled up to two times until the
				// estimated size fits in the free memory.
				int badCount = 0;
				boolean reduced = false;
				// The sample size doubles at most twice, e.g. 8, then 16, then 32.
				while (badCount < 2) {
					// The estimate is the pixel count divided by the sample size, e.g. 4000*3000/8
					// = 1,500,000.
					neededBytes = options.outWidth * options.outHeight / samplingSize;
					if (neededBytes <= freeBytes) {
						break;
					}
					samplingSize *= 2;
					badCount++;
					reduced = true;
				}

				if (neededBytes > freeBytes) {
					LOGGER.e(TAG, "Image too large to fit remaining memory: "
						+ (neededBytes)
						+ " needed bytes, heap left=" + freeBytes
						+ " using sample size=" + samplingSize
						+ ". Original size=" + options.outWidth * options.outHeight);

					// An oversize image returns null only when a context is given. Without one,
					// decoding goes ahead.
					if (context != null) {
						Toast.makeText(context, "Image is too large to load.", Toast.LENGTH_LONG).show();
						return null;
					}
				}
				else if (reduced) {
					if (context != null) {
						String message = "Reduced image size because original image was too large to load.";
						Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					}
				}

				LOGGER.i(TAG, "Loading image of size " + options.outWidth + "x" + options.outHeight + " from file using samplingSize=" + samplingSize
					+ ", imageView was " + viewSize.x + "x" + viewSize.y
					+ ", heap=" + freeBytes
					+ ", estBytes=" + neededBytes);
			}

			// BitmapFactory treats sample sizes below 1 as 1, so a 0 here decodes at full size.
			options.inSampleSize = samplingSize;
			// It is now ready to load the bitmap
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(filename, options);

			// Every bitmap decoded here is added to AgentryImageBitmap's running byte total.
			AgentryImageBitmap.trackBytesUsed(bitmap);
			LOGGER.i(TAG, "Loaded bitmap from file: " + AgentryImageBitmap.getByteCount(bitmap) + " bytes. Total bytes used=" + AgentryImageBitmap.getBytesUsed());

			Bitmap original = bitmap;
			bitmap = BitmapHelper.getRotatedBitmap(bitmap, rotation);
			// When rotation makes a new bitmap, the original is untracked and recycled, so only
			// the returned bitmap stays counted.
			if (original != bitmap) {
				AgentryImageBitmap.trackBytesFreed(original);
				AgentryImageBitmap.trackBytesUsed(bitmap);
				original.recycle();
				LOGGER.i(TAG, "Rotated bitmap: " + AgentryImageBitmap.getByteCount(bitmap) + " bytes. Total used=" + AgentryImageBitmap.getBytesUsed());

			}
		}
		else {
			// Reached when the file exists but cannot be read. The method then returns null.
			AgentryAndroidClient.getInstance().permissionError("Failed to decode file with path " + filename);
		}

			return bitmap;
	}

	public static Bitmap setBitmapFromFile(View view, String filename, BitmapHelper.Rotation rotation) {

		Bitmap bitmap = setBitmapFromFile(new Point(view.getWidth(), view.getHeight()), filename, rotation, view.getContext());

		try {
			// Caught on platforms where setLayerType does not exist.
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		catch (NoSuchMethodError e) {
			LOGGER.e(TAG, "NoSuchMethodError has occurred", e);
		}

		return bitmap;
	}


	public LargeImageHelper(View view, AgentryImage agentryImage)
	{
		this(view, agentryImage, null, null);
	}

	public LargeImageHelper(View view, AgentryImage agentryImage, ImagePosition position, ImagePresentation presentation) {
		_view = view;
		_agentryImage = agentryImage;
		_position = position;
		_presentation = presentation;
	}

	public LargeImageHelper(View view, String filename, BitmapHelper.Rotation rotation) {
		_view = view;
		_filename = filename;
		_rotation = rotation;
	}

	/**
	 * Cancel the creation of the agentry drawable.
	 */
	public void cancel() {
		if (_changeListener != null) {
			// Before HONEYCOMB there is no listener, so the poll chain is stopped through the
			// CANCELLED marker instead.
			_view.removeOnLayoutChangeListener((View.OnLayoutChangeListener) _changeListener);
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			_sizeCheckCount = CANCELLED;
		}
	}

	/**
	 * Helper method for creating an image. Images that are not large are created now;
	 * large images are created through createIfReady().
	 * @return this instance.
	 */
	public LargeImageHelper create()
	{
		// Large images wait for a sized view so they can be sampled down to it. Small ones are
		// created at once, even before layout.
		if (isLarge()) {
			createIfReady();
		}
		else {
			if (_agentryImage != null) {
				LOGGER.i(TAG, "Image isn't large, just creating now. " + toString(getSize(_agentryImage)));
			}
			createDrawable();
		}

		return this;
	}
	public void recycleAgentryImageDrawable() {
		if (_agentryImageDrawable != null) {
			_agentryImageDrawable.recycle();
			_agentryImageDrawable = null;
		}
	}

	public void createDrawable() {
		AgentryImageDrawable agentryImageDrawable = null;
		Point viewSize = null;
		// viewSize stays null until the view is laid out, and the drawable receives it that way.
		if (_view.getWidth() != 0 && _view.getHeight() != 0) {
			viewSize = new Point(_view.getWidth(), _view.getHeight());
		}
		if (_filename != null) {
			LOGGER.i(TAG, "About to create image from file " + _filename
				+ ", view width=" + _view.getWidth() + ", height=" + _view.getHeight());
			// For files, the listener receives only the bitmap. For AgentryImage sources, it
			// receives only the drawable.
			Bitmap bitmap = setBitmapFromFile(_view, _filename, _rotation);
			if (bitmap != null) {
				if (_view instanceof ImageView) {
					((ImageView) _view).setImageBitmap(bitmap);
				}
				else {
					BitmapDrawable background = new BitmapDrawable(_view.getContext().getResources(), bitmap);
					_view.setBackgroundDrawable(background);
				}
				if (_imageListener != null) {
					_imageListener.imageCreated(null, bitmap);
				}
			}
		}
		else if (_agentryImage != null) {
			LOGGER.i(TAG, "About to create image based on size " + toString(getSize(_agentryImage))
				+ ", view width=" + _view.getWidth() + ", height=" + _view.getHeight());
			if (_createGriddedDrawable) {
				// Stored so that recycleAgentryImageDrawable can release it later.
				_agentryImageDrawable = new GriddedAgentryImageDrawable(_agentryImage, _position, _presentation, viewSize);
			}
			else {
				_agentryImageDrawable = new AgentryImageDrawable(_agentryImage, _position, _presentation, viewSize);
			}
			agentryImageDrawable = _agentryImageDrawable;
			LOGGER.i(TAG, "Created " + agentryImageDrawable.getIntrinsicWidth()
				+ " x " + agentryImageDrawable.getIntrinsicHeight() + " image" );

			if (_view instanceof ImageView) {
				((ImageView) _view).setImageDrawable(agentryImageDrawable);
			}
			else {
				_view.setBackgroundDrawable(agentryImageDrawable);
			}
			if (_imageListener != null) {
				_imageListener.imageCreated(agentryImageDrawable, null);
			}
		}
	}


	/**
	 * Create the image drawable or wait until the view is sized and then create it.
	 * <p>If the view size is already known, we cause the drawable to be created (now).</p>
	 * <p>If the view size is not known (!), then we will put a LayoutChangeListener on the view
	 * and do the createDrawable when the view has been sized. On older versions of Android
	 * the view size is polled instead.</p>
	 * @return this instance.
	 */
	public LargeImageHelper createIfReady() {
		int height = _view.getHeight();
		int width = _view.getWidth();
		if (height == 0 || width == 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				LOGGER.i(TAG, "createIfReady(): delay calling createDrawable() until layout ready because view has zero width or height");
				_changeListener = new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						if (view.getHeight() != 0 && view.getWidth() != 0) {
							LOGGER.i(TAG, "createIfReady(): layout complete for view...will now try and create image.");
							// Removed before posting so creation is triggered once. Posting defers
							// it until after the current layout pass, and createIfReady checks the
							// size again.
							view.removeOnLayoutChangeListener(this);
							view.post(new Runnable() {

								@Override
								public void run() {
									createIfReady();
								}
							});
						}
						else {
							LOGGER.e(TAG, "createIfReady(): the view still has a zero height or width?");
						}
					}
				};
				_view.addOnLayoutChangeListener((View.OnLayoutChangeListener) _changeListener);
			}
			else {
				LOGGER.i(TAG, "createIfReady(): delay calling createDrawable() until view has non-zero width or height");
				((AgentryAndroidClient)_view.getContext().getApplicationContext()).getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// A value of CANCELLED, set by cancel(), ends the polling chain.
						if (_sizeCheckCount != CANCELLED) {
							createIfReady();
						}
					}
				}, getDelay());
			}
		}
		else {
			LOGGER.i(TAG, "createIfReady(): ready to call createDrawable() because view has width=" + _view.getWidth()
				+ " and height=" + _view.getHeight());
			createDrawable();
		}

		return this;
	}

	/**
	 * The view width and height are frequently zero until the view is laid out. Since
	 * older versions of Android do not allow a layout listener to be attached to the
	 * view, we must wait for the view size to be set. This method delays the
	 * creation of the drawable with spaced out checks (starting with short delays).
	 * <p>cancel() sets the count to CANCELLED.</p>
	 * @return 20ms while the check count is below 20, then 500ms.
	 */
	int getDelay() {
		int delay;
		++_sizeCheckCount;
		// Polls every 20ms for the first 19 checks, then every 500ms, with no limit on the count.
		if (_sizeCheckCount < 20) {
			delay = 20;
		}
		else if (_sizeCheckCount < 10) {
			delay = 100;
		}
		else {
			delay = 500;
		}

		return delay;
	}


	/**
	 * Decodes the bounds of the AgentryImage to check the image width/height.
	 * If the total number of cells is greater than 500000, the image is considered large.
	 * Without an AgentryImage, an image file is always considered large.
	 * <p>Helper method calls the static isLarge(AgentryImage).</p>
	 * @return true if the image is considered large.
	 */
	boolean isLarge()
	{
		boolean isLarge;

		if (_agentryImage == null) {
			// File sources always count as large, so they wait for a view size. With neither
			// source, createDrawable does nothing.
			isLarge = (_filename != null);
		}
		else {
			isLarge = isLarge(_agentryImage);
		}

		return isLarge;
	}

	/**
	 * Exactly one argument is non-null: the drawable for AgentryImage sources, or the bitmap for
	 * file sources.
	 */
	public interface ImageListener {
		public void imageCreated(AgentryImageDrawable imageDrawable, Bitmap bitmap);
	}

	/**
	 * Set behavior to use GriddedAgentryImageDrawable as the drawable.
	 * @return this instance.
	 */
	public LargeImageHelper setCreateGriddedDrawable() {
		_createGriddedDrawable = true;
		return this;
	}

	/**
	 * Set the listener to call when the image is created.
	 * @param imageListener the listener.
	 * @return this instance.
	 */
	public LargeImageHelper setListener(ImageListener imageListener) {
		_imageListener = imageListener;
		return this;
	}
}
