/*
 * Provides a fixed action bar entry with given text, icon and Runnable; it has no sub entries,
 * ignores addMenuEntry, and reports changes to its enabled flag to a listener.
 */
package com.pelrolio.agentry.client.android.ui.screensets.helpers;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class SimpleActionBarButton implements IActionBarButton
{

    public SimpleActionBarButton(String text, Drawable icon, Runnable onClickListener)
    {
        super();
        _text = text;
        _icon = icon;
        _onClickListener = onClickListener;
    }

    /**
     * Starts true; execute runs the callback whatever this flag holds.
     */
    boolean _enabled = true;

    String _text;

    Drawable _icon;

    Runnable _onClickListener;

    @Override
    public void addMenuEntry(IActionBarButton menuEntry)
    {
    }

    @Override
    public void execute()
    {
        // A null callback makes execute do nothing.
        if (_onClickListener != null)
        {
            _onClickListener.run();
        }
    }

    @Override
    public Drawable getIcon()
    {
        return _icon;
    }

    @Override
    public ArrayList<IActionBarButton> getSubEntries()
    {
        // Always null, because added menu entries are never stored.
        return null;
    }

    @Override
    public String getText()
    {
        return _text;
    }

    @Override
    public boolean isEnabled()
    {
        return _enabled;
    }

    OnEnabledListener _onEnabledListener;

    @Override
    public void setOnEnabledListener(OnEnabledListener listner)
    {
        _onEnabledListener = listner;
    }

    public void setEnabled(boolean enabled)
    {
        _enabled = enabled;
        // The listener is told on every call, even if the value did not change.
        if (_onEnabledListener != null)
        {
            _onEnabledListener.onEnabled(this, enabled);
        }
    }

}
