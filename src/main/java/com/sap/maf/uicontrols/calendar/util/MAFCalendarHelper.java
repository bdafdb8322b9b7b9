package com.sap.maf.uicontrols.calendar.util;

import android.content.Context;

import com.sap.maf.uicontrols.calendar.res.R;

/**
 * Resolves the calendar's resources by name through its resource class
 * com.sap.maf.uicontrols.calendar.res.R, whose ids are pinned to the application's.
 */
public final class MAFCalendarHelper {

	private MAFCalendarHelper() {
	}

	private static Object field(Class<?> type, String name) {
		try {
			return type.getField(name).get(null);
		} catch (NoSuchFieldException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	private static int id(Class<?> type, String name) {
		Object o = field(type, name);
		return o == null ? 0 : (Integer) o;
	}

	/** @return the view id, or 0 if unknown */
	public static int getId(Context context, String name) {
		return id(R.id.class, name);
	}

	/** @return the layout id, or 0 if unknown */
	public static int getLayout(Context context, String name) {
		return id(R.layout.class, name);
	}

	/** @return the raw resource id, or 0 if unknown */
	public static int getRaw(Context context, String name) {
		return id(R.raw.class, name);
	}

	/** @return the attribute index within its styleable, or 0 if unknown */
	public static int getStyleable(Context context, String name) {
		return id(R.styleable.class, name);
	}

	/** @return the attribute ids of the styleable, or null if unknown */
	public static int[] getStyleables(Context context, String name) {
		return (int[]) field(R.styleable.class, name);
	}

	/** @return the string, or null if unknown */
	public static String getString(Context context, String name) {
		return getString(context, name, null);
	}

	/** @return the string, or the default if unknown */
	public static String getString(Context context, String name, String defaultValue) {
		int id = id(R.string.class, name);
		return id == 0 ? defaultValue : context.getString(id);
	}
}
