package com.pelrolio.agentry.core.mvc;

/**
 * Model controller of a UI that takes input. processInput hands the values the UI has set to the
 * core and reports whether it accepted them.
 */
public interface InputModelController extends ModelController {

	public boolean processInput();

}
