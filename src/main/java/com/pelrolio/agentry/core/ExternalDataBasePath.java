package com.pelrolio.agentry.core;

/**
 * The directory that a path to external data is relative to; Path_Absolute means none.
 */
public enum ExternalDataBasePath {
	Path_Absolute,
	Path_ApplicationDir,
	Path_DCIM,
	Path_Downloads,
	Path_ExternalStorage
}
