package com.pelrolio.agentry.client.android.ui.screensets;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.ActionBarMenuOwner;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TileScreenSetWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetView;

import java.util.ArrayList;

/**
 * Shows a screen set's detail screens as tabs of the top toolbar, one screen at a time. The
 * toolbar also carries the active screen's buttons, with its record navigation inline.
 */
public class TabbedScreenSetActivity extends BaseScreenSetActivity<TabbedScreenSetModelController> implements
        TabbedScreenSetView, ActionBarMenuOwner, TabLayout.OnTabSelectedListener
{
    private static final String TAG = "TabbedScreenSetActivity"; //$NON-NLS-1$

    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /** Every screen in the order added, which is the bit order of setScreenEnabledStates. */
    private ArrayList<DetailScreen> _screens;

    /** The screens that have a tab, in tab order. */
    private ArrayList<DetailScreen> _enabledScreens;

    DetailScreen _activeScreen;

    private StackableTabToolbar _toolbar;
    private ViewGroup _screenContainer;

    /** Set while the code selects a tab itself, when the selection is not the user's. */
    private boolean _ignoreTabSelection;

    /** Set once screenCreationComplete has built the tabs. */
    private boolean _tabsBuilt;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (isFinishing())
        {
            LOGGER.d(TAG, this.getClass().getName() + ' ' + "is finishing in onCreate(...)"); //$NON-NLS-1$
            return;
        }

        // Read by the screen set's tile widgets when they are restored.
        _savedState = savedInstanceState;

        setContentView(R.layout.screenset);

        _toolbar = (StackableTabToolbar) findViewById(R.id.topToolbar);
        setUpTopToolbar(_toolbar);
        _toolbar.setMenuOwner(this);
        _toolbar.setOnTabSelectedListener(this);

        _screenContainer = (ViewGroup) findViewById(R.id.screenContainer);

        setTitle(_modelController.getCaption());

        _screens = new ArrayList<DetailScreen>();
        _enabledScreens = new ArrayList<DetailScreen>();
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

    /**
     * Saves the active tab, and under it the tab of each tile screen set widget, keyed as
     * TileScreenSetWidget reads them back.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (_enabledScreens == null)
        {
            return;
        }

        final int tab = _enabledScreens.indexOf(_activeScreen);
        outState.putInt("TAB", tab);
        doToWidgetListeners(new WidgetAction()
        {
            @Override
            public void run(Widget<?> widget)
            {
                if (widget instanceof TileScreenSetWidget)
                {
                    TileScreenSetWidget tile = (TileScreenSetWidget) widget;
                    outState.putInt("TSSTAB" + tab + ":" + tile.getDetailScreenID() + ":" + tile.getID(), tile.getTabPosition());
                }
            }
        });
    }

    public void addScreen(DetailScreenModelController screenMC)
    {
        DetailScreen screen = (DetailScreen) screenMC.getUI();
        _screens.add(screen);
        if (screen.isEnabled())
        {
            _enabledScreens.add(screen);
        }
    }

    /**
     * All screens are added: the tabs are built, and the saved tab, the screen already activated or
     * the first one is shown.
     */
    @Override
    public void screenCreationComplete()
    {
        if (_enabledScreens.isEmpty())
        {
            return;
        }

        DetailScreen toShow = _enabledScreens.contains(_activeScreen) ? _activeScreen : _enabledScreens.get(0);
        if (_savedState != null)
        {
            int tab = _savedState.getInt("TAB");
            if (tab >= 0 && tab < _enabledScreens.size())
            {
                toShow = _enabledScreens.get(tab);
            }
        }
        rebuildTabs(toShow);
    }

    /**
     * Bit i of the states enables screen i. The active screen stays if it is still enabled, else
     * the first enabled screen is shown.
     */
    @Override
    public void setScreenEnabledStates(long screenEnabledStates)
    {
        _enabledScreens.clear();
        for (int i = 0; i < _screens.size(); i++)
        {
            if ((1L << i & screenEnabledStates) != 0)
            {
                _enabledScreens.add(_screens.get(i));
            }
        }

        if (_enabledScreens.isEmpty())
        {
            LOGGER.e(TAG, "No screen is enabled");
            return;
        }
        rebuildTabs(_enabledScreens.contains(_activeScreen) ? _activeScreen : _enabledScreens.get(0));
    }

    private void rebuildTabs(DetailScreen toShow)
    {
        // addTabs selects the first tab; the screen is switched once, below.
        _ignoreTabSelection = true;
        _toolbar.addTabs(_enabledScreens, this);
        if (_enabledScreens.size() > 1)
        {
            _toolbar.selectTabAt(_enabledScreens.indexOf(toShow));
        }
        _ignoreTabSelection = false;
        _tabsBuilt = true;

        switchDisplayedScreen(toShow);
    }

    public void activateScreen(DetailScreenModelController screenMC)
    {
        DetailScreen screen = (DetailScreen) screenMC.getUI();
        int position = _enabledScreens.indexOf(screen);
        if (position == -1)
        {
            LOGGER.e(TAG, new IllegalArgumentException("Cannot activate disabled or missing screen " + screen.getInternalName()));
            return;
        }

        // A lone screen has no tab, and before screenCreationComplete there are none.
        if (_tabsBuilt && _enabledScreens.size() > 1)
        {
            _ignoreTabSelection = true;
            _toolbar.selectTabAt(position);
            _ignoreTabSelection = false;
        }
        switchDisplayedScreen(screen);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        if (_ignoreTabSelection)
        {
            return;
        }

        for (DetailScreen screen : _enabledScreens)
        {
            if (tab.getTag().equals(screen.getID()))
            {
                switchDisplayedScreen(screen);
                return;
            }
        }

        LOGGER.e(TAG, new IllegalArgumentException("Tab tag is not a valid screen id"));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {
    }

    /**
     * The leaving screen's pending input is processed before the model hears of the new screen.
     */
    private void switchDisplayedScreen(DetailScreen screen)
    {
        if (screen == _activeScreen)
        {
            return;
        }
        if (_activeScreen != null)
        {
            _activeScreen.processInputWithCurrentFocus();
            _activeScreen.dismissKeyboard();
        }

        AgentryAndroidClient.getInstance().getToastManager().cancel();
        _modelController.onScreenActivated(screen.getModelController());
        _activeScreen = screen;

        _screenContainer.removeAllViews();
        _screenContainer.addView(screen.getView());

        // Record navigation is offered while the screen can move to another record; buttons
        // already made are refreshed.
        DetailScreenModelController screenMC = screen.getModelController();
        if (screen.hasNavigationButtons() || screenMC.recordNavigationPreviousEnabled() || screenMC.recordNavigationNextEnabled())
        {
            screen.setUpRecordNavigationButtons();
        }

        updateScreenSetUI();
    }

    public void updateScreenSetUI()
    {
        refreshMenu();
        setTitle(_modelController.getCaption());

        // A lone screen has no tab: its caption is the subtitle.
        if (_enabledScreens.size() == 1)
        {
            setSubtitle(_enabledScreens.get(0).getCaption());
        }
        else
        {
            for (int i = 0; i < _enabledScreens.size(); i++)
            {
                _toolbar.setTabText(i, _enabledScreens.get(i).getCaption());
            }
        }
    }

    private void refreshMenu()
    {
        if (_activeScreen == null)
        {
            return;
        }

        _toolbar.createMenu(_activeScreen.getNavigationButtons(), _activeScreen.getToolbarButtons(),
                _activeScreen.getActionBarButtons(), _activeScreen.getMenuButtons());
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
        refreshMenu();
    }
}
// End of file.
