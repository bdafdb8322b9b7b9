package com.pelrolio.agentry.client.android.ui.screensets.helpers;

import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Pre-draw listener that holds its target weakly, so registering it with a view tree observer
 * does not keep the target alive. Once the target is gone, drawing simply proceeds.
 */
public class WeakOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    private final WeakReference<ViewTreeObserver.OnPreDrawListener> _listener;

    public WeakOnPreDrawListener(ViewTreeObserver.OnPreDrawListener listener)
    {
        _listener = new WeakReference<ViewTreeObserver.OnPreDrawListener>(listener);
    }

    @Override
    public boolean onPreDraw()
    {
        ViewTreeObserver.OnPreDrawListener listener = _listener.get();
        return listener == null || listener.onPreDraw();
    }
}
