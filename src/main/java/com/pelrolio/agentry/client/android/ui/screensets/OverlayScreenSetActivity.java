package com.pelrolio.agentry.client.android.ui.screensets;

import android.os.Bundle;
import android.view.ViewGroup;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.ActionBarMenuOwner;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.OverlayScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.OverlayScreenSetView;

import java.util.ArrayList;

/**
 * Shows one detail screen of a screen set at a time, without tabs: the core moves between the
 * screens by activating them. The toolbar carries the active screen's caption and buttons.
 */
public class OverlayScreenSetActivity extends BaseScreenSetActivity<OverlayScreenSetModelController> implements
        OverlayScreenSetView, ActionBarMenuOwner
{
    private static final String TAG = "OverlayScreenSetActivity"; //$NON-NLS-1$

    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /** Every screen in the order added, which is the bit order of setScreenEnabledStates. */
    private ArrayList<DetailScreen> _screens;

    DetailScreen _activeScreen;

    private StackableTabToolbar _toolbar;
    private ViewGroup _screenContainer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (isFinishing())
        {
            LOGGER.d(TAG, this.getClass().getName() + ' ' + "is finishing in onCreate(...)"); //$NON-NLS-1$
            return;
        }

        setContentView(R.layout.screenset);

        _toolbar = (StackableTabToolbar) findViewById(R.id.topToolbar);
        setUpTopToolbar(_toolbar);
        _toolbar.setMenuOwner(this);

        _screenContainer = (ViewGroup) findViewById(R.id.screenContainer);

        setTitle(_modelController.getCaption());

        _screens = new ArrayList<DetailScreen>();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (_screens != null)
        {
            for (DetailScreen screen : _screens)
            {
                screen.onDestroy();
            }
        }
    }

    public void addScreen(DetailScreenModelController screenMC)
    {
        _screens.add((DetailScreen) screenMC.getUI());
    }

    /**
     * Shows the first enabled screen unless the core activated one already.
     */
    @Override
    public void screenCreationComplete()
    {
        if (_activeScreen != null)
        {
            return;
        }
        for (DetailScreen screen : _screens)
        {
            if (screen.isEnabled())
            {
                showScreen(screen);
                return;
            }
        }
    }

    /**
     * Bit i of the states enables screen i. A disabled active screen gives way to the first enabled
     * one.
     */
    @Override
    public void setScreenEnabledStates(long screenEnabledStates)
    {
        int active = _screens.indexOf(_activeScreen);
        if (active >= 0 && (1L << active & screenEnabledStates) != 0)
        {
            return;
        }
        for (int i = 0; i < _screens.size(); i++)
        {
            if ((1L << i & screenEnabledStates) != 0)
            {
                showScreen(_screens.get(i));
                return;
            }
        }
        LOGGER.e(TAG, "No screen is enabled");
    }

    public void activateScreen(DetailScreenModelController screenMC)
    {
        showScreen((DetailScreen) screenMC.getUI());
    }

    /**
     * The leaving screen's pending input is processed before the model hears of the new screen.
     */
    private void showScreen(DetailScreen screen)
    {
        if (_activeScreen != null)
        {
            _activeScreen.processInputWithCurrentFocus();
            _activeScreen.dismissKeyboard();
        }

        AgentryAndroidClient.getInstance().getToastManager().cancel();
        _activeScreen = screen;
        _screenContainer.removeAllViews();
        _screenContainer.addView(screen.getView());
        _modelController.onScreenActivated(screen.getModelController());

        updateScreenSetUI();
    }

    public void updateScreenSetUI()
    {
        setTitle(_modelController.getCaption());
        if (_activeScreen == null)
        {
            return;
        }
        setSubtitle(_activeScreen.getCaption());
        refreshMenu();
    }

    private void refreshMenu()
    {
        _toolbar.createMenu(null, _activeScreen.getToolbarButtons(), _activeScreen.getActionBarButtons(),
                _activeScreen.getMenuButtons());
    }

    /**
     * The active screen's pending input is processed first, so the action sees it.
     */
    @Override
    public boolean onActionBarButtonClicked(IActionBarButton button)
    {
        if (_activeScreen != null)
        {
            _activeScreen.processInputWithCurrentFocus();
        }
        button.execute();
        return true;
    }

    @Override
    public void onEnabled(IActionBarButton button, boolean enabled)
    {
        if (_activeScreen != null)
        {
            refreshMenu();
        }
    }
}
// End of file.
