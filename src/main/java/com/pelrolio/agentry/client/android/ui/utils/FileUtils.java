/*
 * Turns a content Uri into a local file path for code that needs a real file. Media-provider
 * documents are looked up in the media store by the part of their document id after the colon. Any
 * other content Uri, including a media document whose type is not image, video or audio, is copied
 * into the app's external cache. The copy goes under a subdirectory named by the document id and
 * takes the provider's display name. Both paths are canonicalized and checked, so neither the id
 * nor the name can put the copy outside the cache.
 */
package com.pelrolio.agentry.client.android.ui.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// Methods for getting real file paths from Uri values
public class FileUtils {

   /**
    * Creates missing parent directories first, and overwrites any file already at the target.
    */
   public static void copy(InputStream inStream, String outTo) throws IOException {
      final File file = new File(outTo);
      final File directory = file.getParentFile();

      if(!directory.exists()) {
         directory.mkdirs();
      }

      Files.copy(inStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
   }

   public static String getDocumentID(Context context, Uri uri) {
      // Only document Uris from providers other than the three excluded authorities have an id
      // taken. For all other Uris the result is null.
      if(DocumentsContract.isDocumentUri(context, uri)
            && !isExternalStorageDocument(uri)
            && !isGoogleDriveUri(uri)
            && !isSkyDriveUri(uri)) {
         final String docId = DocumentsContract.getDocumentId(uri);
         // Ids with a "raw:" prefix have no usable id part, so they yield null.
         if(docId.startsWith("raw:")) {
            return null;
         }
         // "image:42" gives "42", and a bare "42" is returned as is. An id with two or more colons
         // gives null.
         final String[] split = docId.split(":");
         if(split.length == 1) {
            return split[0];
         } else if(split.length == 2) {
            return split[1];
         }
      }
      return null;
   }

   public static String getDocumentType(Context context, Uri uri) {
      if(DocumentsContract.isDocumentUri(context, uri)
            && !isExternalStorageDocument(uri)
            && !isGoogleDriveUri(uri)
            && !isSkyDriveUri(uri)) {
         final String docId = DocumentsContract.getDocumentId(uri);
         if(docId.startsWith("raw:")) {
            return null;
         }
         // The part before the first colon is the type, so "image:42" gives "image".
         final String[] split = docId.split(":");
         if(split.length >= 1) {
            return split[0];
         }
      }
      return null;
   }

   /**
    * Reads one column from the first row of a query on the Uri and closes the cursor afterward. It
    * returns null when the query gives no cursor or no rows.
    */
   public static String getDataColumn(Context context, Uri uri, String column, String selection, String[] selectionArgs) {
      Cursor cursor = null;
      String[] projection = { column };

      cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
      if(cursor != null){
         try {
            if(cursor.moveToFirst()){
               int index = cursor.getColumnIndexOrThrow(column);
               return cursor.getString(index);
            }
         }
         finally {
            if(cursor != null) {
               cursor.close();
            }
         }
      }
      return null;
   }

   public static String getFilePath(Context context, Uri uri) throws IOException {

      // Media documents: look up the data path in the media store (skipped on Android 10)
      if(Build.VERSION.SDK_INT != Build.VERSION_CODES.Q
            && DocumentsContract.isDocumentUri(context, uri)
            && isMediaDocument(uri)) {
         final String docType = getDocumentType(context, uri);
         Uri contentUri = null;
         // Types other than image, video and audio leave contentUri null. The method then goes on
         // to the cache copy below.
         switch(docType) {
            case "image":
               contentUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
               // The external media store is used when external storage is mounted. Otherwise the
               // internal store is used.
               if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                  contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
               }
               break;
            case "video":
               contentUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
               if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                  contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
               }
               break;
            case "audio":
               contentUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
               if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                  contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
               }
               break;
         }
         if(contentUri != null) {
            // The id part of the document id selects the row by _id. The stored data path is
            // returned, and it can be null.
            return getDataColumn(context, contentUri, MediaStore.MediaColumns.DATA, "_id=?", new String[] { getDocumentID(context, uri) });
         }
      }
      // Other content URIs: copy the content into the external cache and return the copy's path
      if("content".equalsIgnoreCase(uri.getScheme())) {
         final String cachePath = context.getExternalCacheDir().getAbsolutePath();
         final String docID = getDocumentID(context, uri);
         String targetDir = cachePath;
         // With cache "/x/cache" and id "42", the copy goes to "/x/cache/42". An id whose
         // canonical path leaves the cache, such as one holding "..", falls back to the cache
         // root.
         if(docID != null && !docID.isEmpty()) {
            targetDir = cachePath + File.separator + docID;
            if(!isWithin(cachePath, targetDir, true)) {
               targetDir = cachePath;
            }
         }
         final String rawDisplayName = getDataColumn(context, uri, OpenableColumns.DISPLAY_NAME, null, null);
         // Keep only the last path segment so the name cannot leave the target directory
         final String displayName = rawDisplayName != null ? new File(rawDisplayName).getName() : null;
         final String targetPath = targetDir + File.separator + displayName;
         // Here the path must lie strictly inside the cache, because the cache directory itself is
         // not allowed as a file target.
         if(!isWithin(cachePath, targetPath, false)) {
            throw new IOException("Invalid target path for " + displayName);
         }
         // The stream is closed by try-with-resources even when the copy fails.
         try(InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            copy(inputStream, targetPath);
         }
         return targetPath;
      }
      // Uris with a scheme other than content, such as file, give null.
      return null;
   }

   /**
    * Canonical paths resolve ".." and symbolic links before the comparison. The separator added to
    * the prefix stops "/a/cache2" from counting as inside "/a/cache". allowBase also accepts the
    * base path itself.
    */
   private static boolean isWithin(String basePath, String path, boolean allowBase) throws IOException {
      final String base = new File(basePath).getCanonicalPath();
      final String target = new File(path).getCanonicalPath();
      return (allowBase && target.equals(base)) || target.startsWith(base + File.separator);
   }

   /**
    * These four checks compare only the Uri authority with fixed provider names.
    */
   public static boolean isExternalStorageDocument(Uri uri) {
      return "com.android.externalstorage.documents".equals(uri.getAuthority());
   }

   public static boolean isGoogleDriveUri(Uri uri) {
      return "com.google.android.apps.docs.storage".equals(uri.getAuthority());
   }

   public static boolean isSkyDriveUri(Uri uri) {
      return "com.microsoft.skydrive.content.StorageAccessProvider".equals(uri.getAuthority());
   }

   public static boolean isMediaDocument(Uri uri) {
      return "com.android.providers.media.documents".equals(uri.getAuthority());
   }
}
