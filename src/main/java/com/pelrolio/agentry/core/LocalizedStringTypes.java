package com.pelrolio.agentry.core;

/**
 * Strings the core keeps on the device through the OS manager, stored under the constant's
 * name: the texts of the screens it shows before it has read the application definition (the
 * login's title and labels), saved in the language the user picked and read at the next start.
 */
public enum LocalizedStringTypes {
	LoginCaption,
	LoginUserIDLabel,
	LoginPasswordLabel,
	LoginUserIDHint,
	LoginPasswordHint,
	LoginOkButton
}
