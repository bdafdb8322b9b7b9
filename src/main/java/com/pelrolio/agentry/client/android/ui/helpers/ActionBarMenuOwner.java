package com.pelrolio.agentry.client.android.ui.helpers;

import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.OnEnabledListener;

/**
 * Owner of a StackableTabToolbar's menu: it handles the entries the user picks and, as their
 * enabled listener, rebuilds the menu when an entry's state changes.
 */
public interface ActionBarMenuOwner extends OnEnabledListener {

	/** @return true when the click was handled. */
	boolean onActionBarButtonClicked(IActionBarButton button);
}
