package com.pelrolio.agentry.client.android.ui.screensets;

import android.content.Context;

import com.pelrolio.agentry.client.android.ui.screensets.widgets.TileScreenSetWidget;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetView;

/**
 * A screen set shown inside a {@link TileScreenSetWidget} rather than in an activity of its own.
 * The core's calls about its screens go to the widget; validation messages and button locking go
 * to the activity that holds the widget.
 */
public class TileScreenSet implements TabbedScreenSetView
{
    private final Context _context;
    private final TabbedScreenSetModelController _modelController;

    private BaseScreenSetActivity<? extends ScreenSetModelController> _screenSetActivity;
    private TileScreenSetWidget _tileScreenSetWidget;

    public TileScreenSet(Context context, TabbedScreenSetModelController mc)
    {
        _context = context;
        _modelController = mc;
    }

    public TabbedScreenSetModelController getModelController()
    {
        return _modelController;
    }

    /**
     * The context the screens are built with: the holding activity once it is known, else the
     * context the tile was created on.
     */
    public Context getContext()
    {
        return _screenSetActivity != null ? _screenSetActivity : _context;
    }

    public BaseScreenSetActivity<? extends ScreenSetModelController> getScreenSetActivity()
    {
        return _screenSetActivity;
    }

    public void setScreenSetActivity(BaseScreenSetActivity<? extends ScreenSetModelController> activity)
    {
        _screenSetActivity = activity;
    }

    public void setTileScreenSetWidget(TileScreenSetWidget widget)
    {
        _tileScreenSetWidget = widget;
    }

    /**
     * The widget holds the tile now: the core creates its screens from here on.
     */
    public void uiInitialized()
    {
        _modelController.onUIInitialized();
    }

    public void uiVisible()
    {
        _modelController.onUIVisible();
    }

    public void uiHidden()
    {
        _modelController.onUIHidden();
    }

    public void addScreen(DetailScreenModelController screenMC)
    {
        _tileScreenSetWidget.addScreen(screenMC);
    }

    public void activateScreen(DetailScreenModelController screenMC)
    {
        _tileScreenSetWidget.activateScreen(screenMC);
    }

    public void updateScreenSetUI()
    {
        _tileScreenSetWidget.updateScreenSetUI();
    }

    @Override
    public void screenCreationComplete()
    {
        _tileScreenSetWidget.screenCreationComplete();
    }

    @Override
    public void setScreenEnabledStates(long screenEnabledStates)
    {
        _tileScreenSetWidget.setScreenEnabledStates(screenEnabledStates);
    }

    @Override
    public void displayValidationFailure(String shortMessage, String longMessage, String technicalText)
    {
        _screenSetActivity.displayValidationFailure(shortMessage, longMessage, technicalText);
    }

    @Override
    public boolean displayValidationWarning(String title, String okMessage, String okCaption, String cancelCaption)
    {
        return _screenSetActivity.displayValidationWarning(title, okMessage, okCaption, cancelCaption);
    }

    @Override
    public void setButtonPressesEnabled(boolean buttonPressesEnabled)
    {
        _screenSetActivity.setButtonPressesEnabled(buttonPressesEnabled);
    }

    /**
     * The tile's screens go with the widget, which destroys them; the core only learns that this
     * UI is gone.
     */
    @Override
    public void destroyUI()
    {
        _modelController.onUIDestroyed();
    }
}
// End of file.
