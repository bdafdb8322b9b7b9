package com.pelrolio.agentry.core;

/**
 * Strings the core keeps on the device through the OS manager, stored under the constant's
 * name. The first commit names none of them.
 */
public enum LocalizedStringTypes {
}
