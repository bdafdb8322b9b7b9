package com.pelrolio.agentry.core;

/**
 * How a screen or dialog ended: confirmed, cancelled, failed, or still open (its result comes
 * later).
 */
public enum ScreenResult {
	UI_OK,
	UI_CANCEL,
	UI_ERR,
	UI_PENDING
}
