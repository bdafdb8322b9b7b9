/*
 * Embeds a nested screen set of detail screens inside a widget. The constructor picks one strategy
 * for the widget's lifetime. SingleScreenTileView swaps the active screen's view into its own
 * slot, and MultiScreenTileView shows a tab toolbar of the enabled screens. The screen set calls
 * addScreen once per screen and then screenCreationComplete. After that, activateScreen,
 * setScreenEnabledStates and updateScreenSetUI are passed on to the strategy. The selected tab
 * index is kept in _position and read back from the activity's bundle in onResume when the
 * activity restarts. In single-screen mode with a hyperlink, taps are taken from child views and
 * run the hyperlink action.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.tabs.TabLayout;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.ActionBarMenuOwner;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.TileScreenSet;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TileScreenSetWidgetModelController;

import java.util.ArrayList;
import java.util.List;

public class TileScreenSetWidget extends Widget<TileScreenSetWidgetModelController> implements View.OnClickListener
{
    static final String TAG = "AgentryAndroidClient.TileScreenSetWidget";

    /**
     * Index into the enabled screens, not all screens; stays -1 until a tab is switched to or
     * restored.
     */
    private int _position = -1;

    private TileScreenSet _tileScreenSet;
    private AbstractTileView _tileView;

    /**
     * Both style objects are final and are refreshed in place by updateStyles through setFrom, so
     * the toolbar receives the same objects each time.
     */
    final Styles _tabStyle = new Styles();
    final Styles _screenSetHeaderStyle = new Styles();

    /**
     * Base strategy with no-op hooks. _tabScreens holds every added screen in add order, and that
     * order is the bit order used by setScreenEnabledStates.
     */
    private static abstract class AbstractTileView
    {
        TileScreenSetWidget _widget;
        DetailScreen _activeScreen;
        TileScreenSet _tileScreenSet;

        boolean _screenCreationComplete;

        View _contentView;

        ArrayList<DetailScreen> _tabScreens = new ArrayList<>();

        void addScreen(DetailScreen detailScreen)
        {
            this._tabScreens.add(detailScreen);
        }

        abstract View createContentView();

        void setTileScreenSet(TileScreenSet tileScreenSet)
        {
            this._tileScreenSet = tileScreenSet;
        }

        void screenCreationComplete()
        {
        }

        abstract void activateScreen(DetailScreen detailScreen);

        void setScreenEnabledStates(long enabledStates)
        {
        }

        void updateScreenSetUI()
        {
        }

        /**
         * Destroys each added screen, enabled or not, then empties the list.
         */
        void onDestroy()
        {
            for (DetailScreen screen : this._tabScreens)
            {
                screen.onDestroy();
            }

            this._tabScreens.clear();
        }
    }

    /**
     * Starts with an empty FrameLayout placeholder that activateScreen later replaces in its
     * parent.
     */
    private static class SingleScreenTileView extends AbstractTileView
    {
        SingleScreenTileView(TileScreenSetWidget widget)
        {
            this._widget = widget;
        }

        @Override
        View createContentView()
        {
            this._contentView = new FrameLayout(this._widget.getContext());
            this._contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            return this._contentView;
        }

        @Override
        void activateScreen(DetailScreen detailScreen)
        {
            this._activeScreen = detailScreen;
            // _contentView must already be attached to a parent. Its index is kept so the screen
            // view takes the same slot, and each activation replaces the previous screen's view.
            ViewGroup parent = (ViewGroup) this._contentView.getParent();

            int index = parent.indexOfChild(this._contentView);
            parent.removeView(this._contentView);

            this._contentView = this._activeScreen.getView();
            parent.addView(this._contentView, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * _enabledScreens is the ordered subset of _tabScreens shown as tabs, and tab positions index
     * into it.
     */
    private static class MultiScreenTileView extends AbstractTileView implements ActionBarMenuOwner, TabLayout.OnTabSelectedListener
    {
        private StackableTabToolbar _toolbar;
        private View _screenView;

        List<DetailScreen> _enabledScreens = new ArrayList<>();

        MultiScreenTileView(TileScreenSetWidget widget)
        {
            this._widget = widget;
        }

        /**
         * toRestore indexes the enabled screens. An out-of-range value is logged and ignored.
         */
        public void restoreTabPosition(int toRestore)
        {
            DetailScreen toSelect;
            try
            {
                toSelect = this._enabledScreens.get(toRestore);
            }
            catch (IndexOutOfBoundsException e)
            {
                LOGGER.w(TAG, e);
                return;
            }

            selectTab(toSelect);
        }

        @Override
        View createContentView()
        {
            this._contentView = this._widget.inflateContentView(R.layout.tile_screen_set_widget);

            this._screenView = this._contentView.findViewById(R.id.screen_view);

            this._toolbar = (StackableTabToolbar) this._contentView.findViewById(R.id.toolbar);
            // Tab selection comes back to onTabSelected, which is where the displayed screen
            // actually changes.
            this._toolbar.setOnTabSelectedListener(this);

            this._toolbar.setMenuOwner(this);
            this._toolbar.setLogoVisibility(View.GONE);

            return this._contentView;
        }

        @Override
        void screenCreationComplete()
        {
            // The styles are set on the toolbar before the tabs are added.
            this._toolbar.setScreenSetHeaderStyles(this._widget._screenSetHeaderStyle);
            this._toolbar.setTabStyles(this._widget._tabStyle);

            this._toolbar.addTabs(this._enabledScreens, this._widget.getContext());

            // Setting this flag allows updateScreenCaptions to write captions.
            this._screenCreationComplete = true;
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab)
        {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab)
        {
        }

        @Override
        public void onEnabled(IActionBarButton button, boolean state)
        {
            // Any button's enabled change rebuilds the whole menu of the active screen.
            this.refreshMenu();
        }

        @Override
        public void activateScreen(DetailScreen detailScreen)
        {
            // Activation goes through tab selection; a screen that is not enabled is only logged
            // by selectTab.
            this.selectTab(detailScreen);
        }

        @Override
        public void updateScreenSetUI()
        {
            this.refreshMenu();
            this._toolbar.setTitle(this._tileScreenSet.getModelController().getCaption());
            this.updateScreenCaptions();
        }

        private void updateScreenCaptions()
        {
            // Captions are skipped until the tabs exist.
            if (!this._screenCreationComplete)
            {
                return;
            }

            // A single enabled screen puts its caption in the subtitle; with three enabled
            // screens, tab texts 0, 1 and 2 are set instead.
            if (this._enabledScreens.size() == 1)
            {
                this._toolbar.setSubtitle(this._enabledScreens.get(0).getCaption());
            }
            else
            {
                for (int i = 0; i < this._enabledScreens.size(); i++)
                {
                    this._toolbar.setTabText(i, this._enabledScreens.get(i).getCaption());
                }
            }
        }

        @Override
        public void addScreen(DetailScreen detailScreen)
        {
            super.addScreen(detailScreen);
            // Only screens enabled when added go into _enabledScreens; later changes arrive
            // through setScreenEnabledStates.
            if(detailScreen.isEnabled())
            {
                _enabledScreens.add(detailScreen);
            }
        }

        @Override
        public void setScreenEnabledStates(long enabledStates)
        {
            // Both locals start as the active screen, which may be null before any activation.
            DetailScreen loading = this._activeScreen;
            DetailScreen previouslySelected = this._activeScreen;

            this._enabledScreens.clear();
            // Bit i enables _tabScreens[i]. Example: enabledStates 5 (binary 101) with three
            // screens enables screens 0 and 2.
            for (int i = 0; i < this._tabScreens.size(); i++)
            {
                if ((1 << i & enabledStates) > 0)
                {
                    this._enabledScreens.add(this._tabScreens.get(i));
                }
            }

            // The tabs are rebuilt from the new enabled list.
            this._toolbar.addTabs(this._enabledScreens, this._widget.getContext());

            this._screenCreationComplete = true;

            // If the active screen is no longer enabled, the first enabled screen is chosen.
            // Example: screen 2 was active and enabledStates is 3, so screens 0 and 1 remain and
            // screen 0 is selected.
            if (!this._enabledScreens.contains(loading))
            {
                loading = this._enabledScreens.get(0);
            }
            else
            {
                loading = previouslySelected;
            }

            selectTab(loading);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab)
        {
            this._widget.forceAgentryFocus();

            for (DetailScreen screen : this._enabledScreens)
            {
                // The tab's tag is matched against each enabled screen's ID; a tag with no match
                // is logged and nothing is switched.
                if (tab.getTag().equals(screen.getID()))
                {
                    switchDisplayedScreen(screen);
                    return;
                }
            }

            LOGGER.e(TAG, new IllegalArgumentException("Tab tag is not a valid screen id"));
        }

        private void replaceDetailScreenView()
        {
            // Same slot swap as in the single-screen view; _screenView must already be attached.
            ViewGroup parent = (ViewGroup) this._screenView.getParent();
            int index = parent.indexOfChild(this._screenView);
            parent.removeView(this._screenView);

            this._screenView = this._activeScreen.getView();
            parent.addView(this._screenView, index);

            // After the swap, the new view tree is walked so its list tiles refresh.
            this.updateTileLists(this._screenView);
        }

        private void updateTileLists(View view)
        {
            // Depth-first search; it updates a ListTileWidget and does not look inside it.
            if (view instanceof ListTileWidget)
            {
                ((ListTileWidget) view).update();
            }
            else if (view instanceof ViewGroup)
            {
                ViewGroup parent = (ViewGroup) view;
                for (int i = 0; i < parent.getChildCount(); i++)
                {
                    this.updateTileLists(parent.getChildAt(i));
                }
            }
        }

        private void switchDisplayedScreen(DetailScreen screen)
        {
            // Order matters: the model is told and the position recorded, then _activeScreen is
            // set before updateScreenSetUI, whose refreshMenu reads it.
            this._tileScreenSet.getModelController().onScreenActivated(screen.getModelController());
            this._widget.setPosition(this._enabledScreens.indexOf(screen));
            this._activeScreen = screen;
            this._activeScreen.dismissKeyboard();
            this.replaceDetailScreenView();
            this.updateScreenSetUI();
        }

        private void selectTab(DetailScreen loading)
        {
            // The position is within the enabled screens, matching the toolbar's tab order.
            int position = this._enabledScreens.indexOf(loading);
            if (position == -1)
            {
                LOGGER.e(TAG, new IllegalArgumentException("Cannot select disabled or missing screen " + loading.getInternalName()));
                return;
            }

            this._toolbar.selectTabAt(position);
        }

        @Override
        public boolean onActionBarButtonClicked(IActionBarButton item)
        {
            item.execute();
            return true;
        }

        private void refreshMenu()
        {
            // There is no menu until a screen has been activated.
            if (this._activeScreen == null) {
                return;
            }

            ArrayList<IActionBarButton> toolbarButtons = this._activeScreen.getToolbarButtons();
            ArrayList<IActionBarButton> actionBarButtons = this._activeScreen.getActionBarButtons();
            ArrayList<IActionBarButton> overflowButtons = this._activeScreen.getMenuButtons();

            this._toolbar.createMenu(null, toolbarButtons, actionBarButtons, overflowButtons);
        }
    }

    public TileScreenSetWidget(TileScreenSetWidgetModelController modelController)
    {
        super(modelController);

        // The mode is fixed here; only single-screen mode listens for clicks on the widget itself.
        if(this._modelController.displaySingleScreen())
        {
            this._tileView = new SingleScreenTileView(this);
            this.setOnClickListener(this);
        }
        else
        {
            this._tileView = new MultiScreenTileView(this);
        }
    }

    public void setPosition(int position)
    {
        this._position = position;
    }

    @Override
    protected View createContentView()
    {
        // The widget registers with the screen set activity before its content is built.
        this._detailScreen.getScreenSetActivity().registerWidgetListener(this);

        return this._tileView.createContentView();
    }

    private void loadTile()
    {
        // The screen set is created only once; later updates leave it as it is.
        if (this._tileScreenSet != null)
        {
            return;
        }

        this._tileScreenSet = (TileScreenSet) this._modelController.createScreenSetTile();
        if (this._tileScreenSet != null)
        {
            this._tileView.setTileScreenSet(this._tileScreenSet);

            this._tileScreenSet.setScreenSetActivity(this._detailScreen.getScreenSetActivity());
            this._tileScreenSet.setTileScreenSetWidget(this);
            // After uiInitialized, uiVisible is called only if the widget is already visible;
            // otherwise onResume does it.
            this._tileScreenSet.uiInitialized();

            if (this._visible)
            {
                this._tileScreenSet.uiVisible();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
    }

    @Override
    public void update()
    {
        // The styles are re-read from the model's JSON on every update.
        this.updateStyles();

        this.loadTile();
    }

    public void addScreen(DetailScreenModelController screenModelController)
    {
        // A null controller is ignored.
        if(screenModelController == null)
        {
            return;
        }

        DetailScreen screen = (DetailScreen) screenModelController.getUI();
        screen.setContainingWidget(this);
        this._tileView.addScreen(screen);
    }

    public void screenCreationComplete()
    {
        this.updateStyles();
        this._tileView.screenCreationComplete();
    }

    public void activateScreen(DetailScreenModelController detailScreenModelController)
    {
        DetailScreen detailScreen = (DetailScreen) detailScreenModelController.getUI();
        // The tile screen set must already be loaded; the model is told before the strategy shows
        // the screen.
        this._tileScreenSet.getModelController().onScreenActivated(detailScreenModelController);

        this._tileView.activateScreen(detailScreen);
    }

    public void updateScreenSetUI()
    {
        this._tileView.updateScreenSetUI();
    }

    public void setScreenEnabledStates(long enabledStates)
    {
        this._tileView.setScreenEnabledStates(enabledStates);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (this._tileScreenSet != null)
        {
            // Hides the screen set and marks the widget not visible, the reverse of onResume.
            this._tileScreenSet.uiHidden();
        }

        this._visible = false;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (this._modelController != null)
        {
            this._tileView.onDestroy();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (this._tileScreenSet != null)
        {
            this._tileScreenSet.uiVisible();
        }

        this._visible = true;

        // if we are being recreated
        if (this.getScreenSetActivity().isRestart())
        {
            // The key combines the activity's TAB value, this detail screen's ID and this widget's
            // ID. Example: TAB 2, screen 7 and widget 12 give "TSSTAB2:7:12". A missing key reads
            // as 0.
            int activeScreenPosition = this.getScreenSetActivity().getBundle().getInt("TAB");

            int position = getScreenSetActivity().getBundle().getInt("TSSTAB" + activeScreenPosition + ":" + this.getDetailScreenID() + ":" + this.getID());
            this._position = position;

            // Only the multi-screen view has tabs to restore.
            if (this._tileView instanceof MultiScreenTileView)
            {
                ((MultiScreenTileView)this._tileView).restoreTabPosition(position);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Down and up events are kept from child views in single-screen hyperlink mode, so the tap
        // reaches this widget's click handler.
        if (this._modelController.hasHyperlink() && this._modelController.displaySingleScreen()
                && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP))
        {
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onClick(View view)
    {
        if (this._modelController.hasHyperlink() && this._modelController.displaySingleScreen())
        {
            this._modelController.executeHyperlinkAction();
        }
    }

    public int getTabPosition()
    {
        return this._position;
    }

    public void setTabPosition(int pos)
    {
        this._position = pos;
    }

    public int getDetailScreenID()
    {
        return this._detailScreen.getID();
    }

    private void updateStyles()
    {
        // Both styles are rebuilt from JSON and copied into the existing objects.
        this._tabStyle.setFrom(Styles.createFromJSON(this._modelController.getTabStyleJSONString()));
        this._screenSetHeaderStyle.setFrom(Styles.createFromJSON(this._modelController.getScreenSetHeaderStyleJSONString()));
    }
}
