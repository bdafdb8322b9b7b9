package com.pelrolio.agentry.client.android.ui.screensets.helpers;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * An entry of an action bar or toolbar menu: an inline button, or a menu holding sub-entries.
 * Enabled changes are reported to the listener set with setOnEnabledListener.
 */
public interface IActionBarButton
{
    void addMenuEntry(IActionBarButton menuEntry);

    void execute();

    Drawable getIcon();

    /** Null when the entry has no sub-entries. */
    ArrayList<IActionBarButton> getSubEntries();

    String getText();

    boolean isEnabled();

    void setOnEnabledListener(OnEnabledListener listener);
}
