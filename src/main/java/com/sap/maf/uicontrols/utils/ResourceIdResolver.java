package com.sap.maf.uicontrols.utils;

import android.content.Context;

/**
 * Looks up resource ids by name in the package of the hosting application, so the library's
 * controls find the resources the application ships for them.
 */
public final class ResourceIdResolver {

	/** Resource types looked up by name. */
	public enum ResourceGroupEnum {
		anim, drawable, id, layout, string
	}

	private static String packageName;

	private ResourceIdResolver() {
	}

	/**
	 * Sets the package whose resources are searched; without it the context's package is used.
	 */
	public static void setPackageName(String name) {
		packageName = name;
	}

	/**
	 * @return the resource id, or 0 if there is no such resource
	 */
	public static int getResourceId(Context context, ResourceGroupEnum group, String name) {
		String pkg = packageName != null ? packageName : context.getPackageName();
		return context.getResources().getIdentifier(name, group.name(), pkg);
	}
}
