package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.os.Message;

/**
 * Handler-style callback an edit-text helper calls once it has finished processing a change, so
 * the widget owning the field can act on the new text.
 */
public interface DoneProcessingInterface
{
	void doneProcessing(Message message);
}
