package com.sap.mobile.platform.client.openui.adapters;

import android.content.Context;

import com.sap.mobile.platform.client.openui.models.ButtonDisplayModel;
import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * Implemented by an extension class that paints a button widget. It reads the button from its
 * model and is told when the selection or the image changes.
 */
public interface ButtonDisplayAdapter {

	public void initialize(ButtonDisplayModel model, Context context);

	public void selectedStateChanged(boolean selected);

	public void buttonImageChanged(AgentryImage image);

}
