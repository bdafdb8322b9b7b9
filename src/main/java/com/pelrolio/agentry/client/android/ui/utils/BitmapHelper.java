package com.pelrolio.agentry.client.android.ui.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import java.io.IOException;

// Bitmap scaling and rotation for images shown by the widgets and menus
public class BitmapHelper {

   /**
    * Clockwise turn that makes a photo upright, as its EXIF orientation tells.
    */
   public enum Rotation {
      NONE(0), CW_90(90), CW_180(180), CW_270(270);

      final int _degrees;

      Rotation(int degrees) {
         _degrees = degrees;
      }
   }

   /**
    * A file without EXIF data, or that cannot be read, needs no rotation.
    */
   public static Rotation getOrientationRotated(String filePath) {
      try {
         int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
               ExifInterface.ORIENTATION_NORMAL);
         switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
               return Rotation.CW_90;
            case ExifInterface.ORIENTATION_ROTATE_180:
               return Rotation.CW_180;
            case ExifInterface.ORIENTATION_ROTATE_270:
               return Rotation.CW_270;
            default:
               return Rotation.NONE;
         }
      } catch (IOException e) {
         return Rotation.NONE;
      }
   }

   /**
    * Returns the bitmap itself when there is nothing to turn, else a new turned bitmap; the
    * caller owns both.
    */
   public static Bitmap getRotatedBitmap(Bitmap bitmap, Rotation rotation) {
      if (bitmap == null || rotation == null || rotation == Rotation.NONE) {
         return bitmap;
      }
      Matrix matrix = new Matrix();
      matrix.postRotate(rotation._degrees);
      return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
   }

   /**
    * A new bitmap whose height is the dimension resource's size, keeping the aspect ratio. The
    * source is never returned, so the caller may recycle it.
    */
   public static Bitmap getScaledBitmapByResId(Resources resources, Bitmap bitmap, int heightResId) {
      int height = resources.getDimensionPixelSize(heightResId);
      int width = Math.max(1, Math.round(bitmap.getWidth() * (float) height / bitmap.getHeight()));
      Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
      // createScaledBitmap hands back the source when the size already matches.
      if (scaled == bitmap) {
         scaled = bitmap.copy(bitmap.getConfig(), false);
      }
      return scaled;
   }

   public static Drawable getDrawable(Resources resources, Bitmap bitmap) {
      return new BitmapDrawable(resources, bitmap);
   }
}
