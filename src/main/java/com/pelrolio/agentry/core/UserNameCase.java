package com.pelrolio.agentry.core;

/**
 * The case a user ID is entered in: forced to upper or lower case, or as typed.
 */
public enum UserNameCase {
	MIXED,
	UPPER,
	LOWER
}
