package com.pelrolio.agentry.client.android.ui.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;

import java.util.HashMap;

/**
 * Loads bitmaps and does reference counting. Allows us to track how much memory we think we
 * are using (which does not actually include the memory to just loading, for example PNG 
 * files, but looking a their properties is an alternative, so we'll go with this).  
 * 
 * The class also provides a static method to create instances so we can easily know how
 * many references are "in the wild" (that is why the constructor is private).
 * 
 * The resulting information can be used for debugging memory problems.
 */
public final class AgentryImageBitmap
	{
	public static final String TAG="AgentryImageBitmap";

	/**
	 * Shared cache keyed by image name, or by name plus ":WxH" for scaled copies. Each entry is
	 * counted by its references and removed by recycle().
	 */
	private static HashMap<String, AgentryImageBitmap> _bitmapLookup = new HashMap<String,AgentryImageBitmap>();

	public static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	/**
	 * Picks the larger rounded ratio of image to screen. For example, 4000x3000 on 1080x1920 gives
	 * round(3.70)=4 and round(1.56)=2, so 4. Rounding can give 1 even when the image is slightly
	 * larger than the screen.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, Point screenSize)
		{
		int heightRatio = 1, widthRatio = 1, sampleSize = 1;
		
		if (options.outHeight > screenSize.y || options.outWidth > screenSize.x)
			{
			widthRatio = Math.round((float) options.outWidth / (float) screenSize.x);
			heightRatio = Math.round((float) options.outHeight / (float) screenSize.y);
			sampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
			}

		return sampleSize;
		}

	public static AgentryImageBitmap getBitmap(AgentryImage agentryImage)
		{
		return getBitmap(agentryImage, null);
		}

	public static AgentryImageBitmap getBitmap(AgentryImage agentryImage, Point screenSize)
		{
		if (agentryImage == null || !agentryImage.isValid())
			{
			return null;
			}

		AgentryImageBitmap abm;
		
		// The key is the image name alone, so a cached entry is returned whatever screenSize the
		// later call passes.
		String theKey = agentryImage.getImageName();

		abm = _bitmapLookup.get(theKey);
		if (abm != null)
			{
			abm.ref();
			
			LOGGER.i(TAG, "AgentryImageBitmap.getBitmap: Found existing reference for " + theKey + " ... " + abm._references);
			}
		else
			{
			Bitmap bitmap = getBitmap2(agentryImage, screenSize);
			if (bitmap == null)
				{
				LOGGER.w(TAG, "AgentryImageBitmap.getBitmap: Failed to decode bitmap data for " + theKey);
				return null;
				}
			
			abm = new AgentryImageBitmap(theKey, bitmap);
			_bitmapLookup.put(theKey, abm);

			LOGGER.i(TAG, "AgentryImageBitmap.getBitmap: New reference for " + theKey);
			}

		return abm;
		}

	/**
	 * Returns a Bitmap representation of the image.
	 */
	public static Bitmap getBitmap2(AgentryImage agentryImage)
		{
		return getBitmap2(agentryImage, null);
		}

	/**
	 * Returns a Bitmap representation of the image.
	 */
	public static Bitmap getBitmap2(AgentryImage agentryImage, Point screenSize)
		{
		// Sanity checks
		if (agentryImage == null)
			{
			return null;
			}

		if (!agentryImage.isValid())
			{
			return null;
			}

		byte [] imageBytes;

		imageBytes = agentryImage.getBitmapData();

		Bitmap bitmap;
		
		if (screenSize == null)
			{
			// Convert to native Android format
			bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			}
		else
			{
			// Read only the dimensions of the original first
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This pass only fills outWidth and outHeight; no pixel data is returned.
			options.inJustDecodeBounds =  true;
			BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
			
			options.inSampleSize = calculateInSampleSize(options, screenSize);
			
			// Must be reset, or the real decode below would also return no bitmap.
			options.inJustDecodeBounds = false;
			
			if (LOGGER.logs())
				{
				long estSize = options.outWidth*options.outHeight*4/options.inSampleSize;
				
				LOGGER.i(TAG, "Sub-sampling image of size " + options.outWidth + " x " + options.outHeight + " by " + options.inSampleSize + " to accomodate target of " + screenSize.x + " x " + screenSize.y + ". Data has " + imageBytes.length + " bytes. Estimate # of bytes about to alloc=" + estSize);
				}

			bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
			}

		// In Android, we set the alpha of a bitmap instead of chroma key it
		if (bitmap != null)
			{
			trackBytesUsed(bitmap);

			LOGGER.i(TAG, "Created bitmap of " + getByteCount(bitmap) +  " bytes from " + imageBytes.length + " encoded bytes. Total allocated so far=" + _totalBytesAllocated);
			}
		// Only bitmap-type images with a mask color are copied into ARGB_8888, so that pixels can
		// be made transparent.
		if (bitmap != null &&
			agentryImage.getMaskColor() != null &&
		    agentryImage.getImageType() == AgentryImage.ImageType.ImageType_Bitmap)
			{
			// Only bitmaps can be chroma keyed in Android
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			Bitmap maskedbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			
			// Copy over from file
			int[] pixels=new int[width*height];
			bitmap.getPixels(pixels,0,width,0,0,width,height);
			maskedbitmap.setPixels(pixels,0,width,0,0,width,height);					

			// The tracked total swaps the original's size for the copy's. The original is counted
			// out before it is recycled.
			trackBytesFreed(bitmap);
			trackBytesUsed(maskedbitmap);

			LOGGER.i(TAG, "Reassigned with mask color recovered " + getByteCount(bitmap) + ", newly allocated=" + getByteCount(maskedbitmap) + ", total bytes=" + _totalBytesAllocated);

			// Get rid of non-transparent one
			bitmap.recycle();
			
			// And continue with the copy
			bitmap = maskedbitmap;

			// Color.rgb sets full alpha, so only fully opaque pixels of exactly the mask color
			// become transparent.
			int chromaKey = Color.rgb(agentryImage.getMaskColor().getRed(), agentryImage.getMaskColor().getGreen(), agentryImage.getMaskColor().getBlue());
			for (int i = 0; i < bitmap.getWidth(); i++)
				{
				for (int j = 0; j < bitmap.getHeight(); j++)
					{
					if (bitmap.getPixel(i, j) == chromaKey)
						{
						bitmap.setPixel(i, j, Color.TRANSPARENT);
						}
					}
				}
			}

		return bitmap;
		}

	public static long getByteCount(Bitmap b)
		{
		// getByteCount() is not available below HONEYCOMB_MR1. There the size is estimated at 4
		// bytes per pixel, so 100x50 gives 20000.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
			{
			return b.getByteCount();
			}
		else
			{
			return b.getWidth()*b.getHeight()*4;
			}
		}

	static private long _totalBytesAllocated;
	
	/**
	 * For tracking how many bytes of memory are allocated to bitmaps
	 * opened through this class. This cannot really take into memory
	 * allocated to bytes[] used to parse the bitmaps but it will at least
	 * help us track bitmap memory leaks. Note we have to do this because
	 * there is (at this time) no way to know how much memory is allocated
	 * to a bitmap at Java layer (in Android).
	 */
	public static long getBytesUsed()
		{
		return _totalBytesAllocated;
		}

	/**
	 * Must be called before bitmap is recycled
	 */
	public static long trackBytesFreed(Bitmap bitmap)
		{
		long bytes = getByteCount(bitmap);
		_totalBytesAllocated -= bytes;

		return _totalBytesAllocated;
		}

	public static long trackBytesUsed(Bitmap bitmap)
		{
		long bytes = getByteCount(bitmap);
		_totalBytesAllocated += bytes;

		return _totalBytesAllocated;
		}
	/**
	 * Private because the only way to get an instance must be through a static method so we can
	 * keep track of all the references
	 */
	private AgentryImageBitmap(String imageKey, Bitmap bitmap)
		{
		_id = imageKey;
		
		_bitmap = bitmap;

		_references = 1;
		}

	private final String _id;
	
	private Bitmap _bitmap;

	/**
	 * protected so that the static methods can count and track references
	 */
	protected int _references;

	
	public void ref()
		{
		_references++;
		
		// Nothing more to be done here. We can't create duplicate references 
		}
	
	/**
	 * @param resources
	 * @return an android drawable for use in views and other stuff
	 */
	public Drawable createDrawable(Resources resources)
		{
		Drawable drawable  = new BitmapDrawable(resources, getBitmap());
		
		// Need this to make the image show
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	
		return drawable;
		}
	
	public AgentryImageBitmap createScaledBitmap(int width, int height)
		{
		AgentryImageBitmap abm;
		
		// Get a key that differentiates sized versions 
		String key = _id+":"+width+"x"+height;
		
		abm = _bitmapLookup.get(key);
		if (abm == null)
			{
			LOGGER.i(TAG, "CreateScaledBitmap: New reference for " + key);
			Bitmap bitmap2 = Bitmap.createScaledBitmap(_bitmap, width, height, true);
			if (bitmap2 == _bitmap)
				{
				bitmap2 = _bitmap.copy(_bitmap.getConfig() != null ? _bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
				}
			trackBytesUsed(bitmap2);

			abm = new AgentryImageBitmap(key, bitmap2);

			_bitmapLookup.put(key, abm);
			}
		else
			{
			abm.ref();

			LOGGER.i(TAG, "CreateScaledBitmap: Found existing reference for " + key + " ... " + abm._references);
			}

		return abm;
		}

	/**
	 * Helper that constructs a new instance scaled to the given height in pixels,
	 * keeping the aspect ratio
	 */
	public AgentryImageBitmap createScaledByPixels(Resources resources, int heightPixels)
		{
		int width;

		int height = getHeight();
			
		// Width keeps the aspect ratio. For example, 200x100 scaled to height 50 gives width
		// 200*0.5=100.
		width = (int) (getWidth() * ((float) heightPixels / (float) height));

		return createScaledBitmap(width, heightPixels);
		}
	
	public AgentryImageBitmap createScaledByResId(Resources resources, int resourceHeightId)
		{
		int heightPixels;

		heightPixels = (int) resources.getDimension(resourceHeightId);
		
		return createScaledByPixels(resources, heightPixels);
		}
	
	
	public Bitmap getBitmap() 
		{
		return _bitmap;
		}

	public int getHeight()
		{
		return _bitmap.getHeight();
		}

	public int getWidth()
		{
		return _bitmap.getWidth();
		}

	public void recycle()
		{
		// Only the last release frees the bitmap and removes the cache entry. After that _bitmap
		// is null, so this instance must not be used again.
		if (--_references <= 0)
			{
			trackBytesFreed(_bitmap);

			LOGGER.i(TAG, "AgentryImageBitmap.recycle() key= " + _id  + " SAVING BYTES=" + getByteCount(_bitmap) + ", total now=" + _totalBytesAllocated);
			
			if (_bitmapLookup.remove(_id) == null)
				{
				LOGGER.e(TAG, "Did not remove from dictionary; lookup reference failed for " + _id + ".");
				}
			else
				{
				LOGGER.i(TAG, "AgentryImageBitmap.recycle() key= " + _id  + " Removed from dictionary");
				}
			
			_bitmap.recycle();
			_bitmap = null;
			}
		else
			{
			LOGGER.i(TAG, "AgentryImageBitmap.recycle() key= " + _id + " ref=" + _references);
			}
		}
	
	}
