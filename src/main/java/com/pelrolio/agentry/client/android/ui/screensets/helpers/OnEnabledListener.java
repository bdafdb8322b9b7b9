package com.pelrolio.agentry.client.android.ui.screensets.helpers;

/**
 * Told when an action-bar entry is enabled or disabled, so the menu showing it can be rebuilt.
 */
public interface OnEnabledListener
{
    void onEnabled(IActionBarButton button, boolean enabled);
}
