/*
 * Declares what a multi-line text edit widget needs from its model controller: button captions, a
 * maximum length, and handlers for an entered text or the special value.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * Model controller of a multi-line text edit widget.
 */
public interface TextEditWidgetModelController extends WidgetModelController {

	public String doneButtonText();

	public String cancelButtonText();

	public int getMaxLength();

	public ProcessInputReturn processInput(String value);

	public ProcessInputReturn processInputSpecialValue();

}
