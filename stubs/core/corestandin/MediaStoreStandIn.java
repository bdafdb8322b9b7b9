package corestandin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's media store (the provider of MediaStore.AUTHORITY) and its camera: a
 * row the app inserts for a picture gets a file in the device's pictures folder, where the camera
 * saves the picture that the run supplies; the row's data column is that file's path.
 */
public final class MediaStoreStandIn extends ContentProvider {

	/** The picture the camera takes next. */
	public static byte[] picture = new byte[0];

	private final Map<Uri, File> _rows = new HashMap<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri row = ContentUris.withAppendedId(uri, _rows.size() + 1);
		File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + (_rows.size() + 1) + ".jpg");
		try {
			Files.write(file.toPath(), picture);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		_rows.put(row, file);
		return row;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
		if (_rows.containsKey(uri))
			cursor.addRow(new Object[] { _rows.get(uri).getPath() });
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return _rows.remove(uri) == null ? 0 : 1;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
