package com.pelrolio.agentry.client.android.ui.screensets;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.sap.mobile.platform.core.openui.ResultCallback;
import com.sap.mobile.platform.core.openui.ResultCallbackHolder;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.helpers.Values;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListTileWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.TransactionUpdateType;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @param <MC>
 *            The type of model controller for this activity.
 */
public abstract class BaseScreenSetActivity<MC extends ScreenSetModelController> extends
    AgentryActivityWithModelController<MC> implements ScreenSetView, ResultCallbackHolder
{

    /**
     * Only one pending callback exists. A new launch or setOnActivityResult replaces one that has
     * not fired yet.
     */
    private ResultCallback _resultCallback;
    private OnKeyListener _onKeyListener;

    /**
     * Whether the activity was restored from a saved instance state.
     */
    private boolean _isRestart;

    /**
     * Collection of widget listeners.
     */
    private List<WeakReference<Widget<?>>> _widgetListeners = new ArrayList<WeakReference<Widget<?>>>();

    /** Image recycled when the activity is destroyed. */
    private Bitmap _yourSelectedImage;

    /*
     * Set while an inline create or edit is in progress on a list tile, so that
     * pressing back cancels it.
     */
    private ListTransactionTileDetailScreenModelController _transactionTileMc;
    private ListTileWidget _tileWidget;

    private boolean _buttonPressesEnabled = true;

    /**
     * Determines the action to perform on open transactions when back is
     * pressed.
     */
    private TransactionUpdateType _onBackTransactionUpdateType = TransactionUpdateType.SaveTransaction;

    protected Bundle _savedState;

    private boolean _isEnding;

    /**
     * Closes this activity.
     */
    public void close()
    {
        // Ends the screen with UI_CANCEL, like back does, but skips the open-transaction
        // processing that back performs.
        _modelController.end(ScreenResult.UI_CANCEL);
    }

    public boolean isRestart()
    {
        return _isRestart;
    }

    public Bundle getBundle()
    {
        return _savedState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayValidationFailure(final String shortMessage, final String longMessage,
        final String technicalText)
    {
        // Only the short message is shown. The long message and technical text are not displayed.
        AgentryAndroidClient.getInstance().getToastManager().show(shortMessage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean displayValidationWarning(final String title, final String okMessage, final String okCaption,
        final String cancelCaption)
    {
        final ScreenResult result = AgentryAndroidClient.getInstance().displayMessageDialog(okMessage, //
            title, // 
            2, //
            okCaption, //
            cancelCaption, //
            0);
        // Any result other than UI_OK, including cancel, counts as declining the warning.
        return result == ScreenResult.UI_OK;
    }

    public void launchActivity(final Intent i)
    {
        try
        {
            startActivity(i);
        }
        catch (final ActivityNotFoundException e)
        {
            LOGGER.e(Values.TAG, e);
            
            final String text = getResources().getString(R.string.app_not_available);
            AgentryAndroidClient.getInstance().getToastManager().show(text);
        }
    }

    @SuppressLint("InlinedApi")
    public void launchActivity(final Intent i, final int requestCode, final ResultCallback callback)
    {
        // Stored before starting so that onActivityResult can deliver the result.
        _resultCallback = callback;
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try
        {
            startActivityForResult(i, requestCode);
        }
        catch (final ActivityNotFoundException e)
        {
            LOGGER.e(Values.TAG, e);

            final String text = getResources().getString(R.string.app_not_available);
            AgentryAndroidClient.getInstance().getToastManager().show(text);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving with no pending callback are passed to super only.
        if (_resultCallback != null)
        {
            // Unless the properties file locks orientation, any requested orientation is released
            // before the callback runs. A configured lock is left in place.
            if (!Values.getInstance(this).isScreenOrientationLocked())
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            final ResultCallback callback = _resultCallback;
            // Cleared so each callback fires at most once.
            _resultCallback = null;
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed()
    {
        // While an inline add or edit is open on a tile, back only cancels that edit and the
        // screen stays open.
        if (_transactionTileMc != null)
        {
            if (_tileWidget.inAddMode())
            {
                _transactionTileMc.cancelInlineTransaction();
                _tileWidget.refreshAddTile(true);
                return;
            }
            else if (_tileWidget.inEditMode())
            {
                _transactionTileMc.cancelInlineTransaction();
                _tileWidget.cancelInlineEditTile();
                return;
            }
            else
            {
                // The tile is no longer adding or editing, so the marker is dropped and back
                // proceeds normally.
                _transactionTileMc = null;
            }
        }

        // The screen ends only if the open transactions were processed. Otherwise it stays open.
        if (_modelController.processOpenTransactions(getOnBackTransactionUpdateType()))
        {
            _modelController.end(ScreenResult.UI_CANCEL);
        }
    }

    /**
     * Parses the tab and screen set header styles of the model controller.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If there has been an override that makes super.onCreate realize we
        // shouldn't be here, well, let's not be here.
        if (this.isFinishing())
        {
            LOGGER.d(Values.TAG, this.getClass().getName() + " is finishing in onCreate(...)");
            return;
        }

        _tabStyles.parse(_modelController.getTabStyleJSONString());
        _screenSetHeaderStyles.parse(_modelController.getScreenSetHeaderStyleJSONString());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (_yourSelectedImage != null)
        {
            _yourSelectedImage.recycle();
            _yourSelectedImage = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // The registered listener sees keys first. Returning true stops the activity's own
        // handling.
        if (_onKeyListener != null && _onKeyListener.onKeyDown(keyCode, event))
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause()
    {
        super.onPause();

        doToWidgetListeners(new WidgetAction()
        {
            @Override
            public void run(final Widget<?> widget)
            {
                widget.onPause();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume()
    {
        super.onResume();

        doToWidgetListeners(new WidgetAction()
        {
            @Override
            public void run(final Widget<?> widget)
            {
                widget.onResume();
            }
        });

        // Reset after widgets have resumed. isRestart is therefore true only from
        // onRestoreInstanceState through this first onResume, which lets widgets and button
        // creation see it.
        _isRestart = false;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onWindowFocusChanged(final boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // On the Bullitt S50, re-activate the input method through the
        // InputMethodManager's internal handler when the window regains focus.
        if (hasFocus && Build.MANUFACTURER.equals("BullittGroupLimited") && Build.MODEL.equals("S50"))
        {
            try
            {
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                final Field hField = InputMethodManager.class.getDeclaredField("mH");
                hField.setAccessible(true);
                final Handler h = (Handler) hField.get(imm);
                final Field msgField = InputMethodManager.class.getDeclaredField("MSG_SET_ACTIVE");
                msgField.setAccessible(true);
                h.sendMessage(h.obtainMessage(msgField.getInt(null), 1, 0));
            }
            catch (final NoSuchFieldException e)
            {
                LOGGER.w(Values.TAG, e);
            }
            catch (final IllegalAccessException e)
            {
                LOGGER.w(Values.TAG, e);
            }
            catch (final IllegalArgumentException e)
            {
                LOGGER.w(Values.TAG, e);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The marker is read back in onRestoreInstanceState to set _isRestart.
        outState.putBoolean("Restored", true);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        _isRestart = savedInstanceState.getBoolean("Restored", false);
    }

    public void registerWidgetListener(final Widget<?> listener)
    {
        // Held weakly, so registration does not keep a widget alive. Registering the same widget
        // twice makes it run twice per event.
        _widgetListeners.add(new WeakReference<Widget<?>>(listener));
    }

    /**
     * Allows a single method to be used to access the widgets.
     */
    public interface WidgetAction
    {
        /**
         * Runs a widget action.
         *
         * @param widget
         *            The {@link Widget}.
         */
        void run(Widget<?> widget);
    }

    /**
     * Does something to each widget that has registered itself with this
     * activity as a listener for the lifecycle events, like {@code onResume}. If
     * the widget is null, removes it from the list.
     *
     * @param action
     *            The action to perform on the widget(s).
     */
    protected void doToWidgetListeners(final WidgetAction action)
    {
        // Iterates over a copy so entries can be removed, and actions can register listeners,
        // without a ConcurrentModificationException.
        final List<WeakReference<Widget<?>>> widgetListenersCopy = new ArrayList<WeakReference<Widget<?>>>(_widgetListeners);
        for (final WeakReference<Widget<?>> weakRef : widgetListenersCopy)
        {
            final Widget<?> widget = weakRef.get();

            // The widget has been garbage-collected, so its entry is pruned here.
            if (widget == null)
            {
                _widgetListeners.remove(weakRef);
                continue;
            }

            action.run(widget);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void screenCreationComplete()
    {
    }

    @Override
    public void setOnActivityResult(final ResultCallback callback)
    {
        _resultCallback = callback;
    }

    public void setOnKeyListener(final OnKeyListener listener)
    {
        _onKeyListener = listener;
    }

    /**
     * Handles an interface implemented by listener wanting to process a key
     * press themselves. When implemented on a listener and added to the screen
     * activity, this callback is called before the activity's own key handling.
     */
    public interface OnKeyListener
    {
        /**
         * Called when a key is pressed down in the activity.
         *
         * @param keyCode
         *            A key code that represents the button pressed.
         * @param event
         *            The {@link KeyEvent} event.
         * @return {@code true} if the key press should be consumed, {@code false}
         *         if the lower level should do something with it.
         */
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    public void tileInTransaction(final ListTransactionTileDetailScreenModelController tileMc, final ListTileWidget tileWidget)
    {
        _transactionTileMc = tileMc;
        _tileWidget = tileWidget;
    }

    /**
     * Destroys the UI.
     */
    @Override
    public void destroyUI()
    {
        doToWidgetListeners(new WidgetAction()
        {
            @Override
            public void run(final Widget<?> widget)
            {
                widget.onActivityEnding();
            }
        });

        // Set after widgets are told, so isActivityEnding is still false inside their
        // onActivityEnding.
        _isEnding = true;

        super.destroyUI();
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev)
    {
        // When disabled, every touch is dropped and reported as unhandled (false). Key events are
        // not affected.
        return _buttonPressesEnabled ? super.dispatchTouchEvent(ev) : _buttonPressesEnabled;

    }

    @Override
    public void setButtonPressesEnabled(final boolean buttonPressesEnabled)
    {
        _buttonPressesEnabled = buttonPressesEnabled;
    }

    public boolean isButtonPressesEnabled()
    {
        return _buttonPressesEnabled;
    }

    public TransactionUpdateType getOnBackTransactionUpdateType()
    {
        return _onBackTransactionUpdateType;
    }

    /**
     * One-way: nothing here switches back to SaveTransaction.
     */
    public void setCancelOnBackButtonPress()
    {
        _onBackTransactionUpdateType = TransactionUpdateType.CancelTransaction;
    }

    /**
     * Is the activity ending?
     * 
     * @return true if the activity is ending, false otherwise.
     */
    public boolean isActivityEnding()
    {
        return _isEnding;
    }

    @Override
    public void setScreenEnabledStates(long screenEnabledStates)
    {
    }
}
// End of file.
