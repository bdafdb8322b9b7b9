/*
 * Builds and holds the buttons of a detail screen. The model controller triggers createButton for
 * each button, and createButton sorts the button by type into action bar, toolbar or application
 * menu lists. An action button marked as a menu entry is attached to the most recently created
 * popup-capable button, so a menu's parent must be created before its entries.
 * setUpRecordNavigationButtons adds Prev and Next buttons whose enabled states follow the model
 * controller's record navigation. All lists are created lazily, so the getters may return null,
 * and the has methods check for both null and empty lists.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import android.content.Context;
import android.content.res.Resources;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.AgentryActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.SimpleActionBarButton;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonModelController;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonType;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonView;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;

import java.util.ArrayList;

public class DetailScreen extends DetailScreenBase<DetailScreenModelController>
{
    private static final String TAG = "DetailScreen";
    static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /**
     * Each list is null until the first button of its kind arrives.
     */
    ArrayList<IActionBarButton> _menuButtons;
    ArrayList<IActionBarButton> _toolbarButtons;
    ArrayList<IActionBarButton> _actionBarButtons;
    ArrayList<IActionBarButton> _navigationButtons;
    
    SimpleActionBarButton _navigationNext;
    SimpleActionBarButton _navigationPrev;
    
    /**
     * The latest button that can own popup entries. Application menu buttons always set it; action
     * bar and toolbar buttons set it only when isPopupMenu is true.
     */
    AgentryActionBarButton _lastButton;

    public DetailScreen(DetailScreenModelController mc, ScreenSetView view)
    {
        super(mc, view, R.layout.detail_screen);
    }

    public void setUpRecordNavigationButtons()
    {
        // Each call builds a new list and new buttons, replacing any earlier ones.
        _navigationButtons = new ArrayList<IActionBarButton>();
        Resources resources = getView().getContext().getResources();
        _navigationPrev = new SimpleActionBarButton("Prev", resources.getDrawable(R.drawable.record_navigation_previous_selector), new Runnable()
        {                                                           
            @Override
            public void run()
            {
                // Moving back returns whether Prev remains enabled; Next is queried again because
                // moving back can make a next record available.
                _navigationPrev.setEnabled(_modelController.recordNavigationPrevious());
                _navigationNext.setEnabled(_modelController.recordNavigationNextEnabled());
            }

        });
        _navigationNext = new SimpleActionBarButton("Next", resources.getDrawable(R.drawable.record_navigation_next_selector), new Runnable()
        {                                                           
            @Override
            public void run()
            {
                // Mirrors Prev: the move updates Next, and Prev is queried again because moving
                // forward can make a previous record available.
                _navigationNext.setEnabled(_modelController.recordNavigationNext());
                _navigationPrev.setEnabled(_modelController.recordNavigationPreviousEnabled());
            }

        });
        _navigationButtons.add(_navigationPrev);
        _navigationButtons.add(_navigationNext);

        // Sets the initial states from the model controller without moving to another record.
        _navigationPrev.setEnabled(_modelController.recordNavigationPreviousEnabled());
        _navigationNext.setEnabled(_modelController.recordNavigationNextEnabled());
    }
    
    @Override
    public AgentryButtonView createButton(AgentryButtonModelController mc)
    {
        AgentryActionBarButton button = new AgentryActionBarButton(mc);
        Context context = getView().getContext();

        // An action button flagged as a menu entry becomes an item of _lastButton's popup instead
        // of taking its own action bar slot.
        if(button.getButtonType() == AgentryButtonType.Action_Button)
        {
            boolean handled = false;
            if(button.isOnButtonMenu())
            {
                if(_lastButton != null)
                {
                    handled = true;
                    //This button is  actually an item in a popup menu.                    
                    button.setupImage(context, AgentryActionBarButton.ImageType.MultiStateImage);
                    _lastButton.addMenuEntry(button);                            
                }
                else
                {
                    // With no parent, handled stays false and the entry is added below as an
                    // ordinary action bar button.
                    LOGGER.w(TAG, "Expected popup menu definition before encountering popup button");                    
                }
            }
            if(!handled)
            {
                if(_actionBarButtons == null)
                {
                    _actionBarButtons = new ArrayList<IActionBarButton>();
                }
                button.setupImage(context, AgentryActionBarButton.ImageType.MultiStateImage);
                _actionBarButtons.add(button);
                if(button.isPopupMenu())
                {
                    _lastButton = button;
                }           
            }
        }
        else if(button.getButtonType() == AgentryButtonType.Toolbar_Button)
        {
            if(_toolbarButtons == null)
            {
                _toolbarButtons = new ArrayList<IActionBarButton>();
            }
            button.setupImage(context, AgentryActionBarButton.ImageType.MultiStateImage);
            _toolbarButtons.add(button);
            if(button.isPopupMenu())
            {
                _lastButton = button;
            }           
        }
        else if(button.getButtonType() == AgentryButtonType.Application_Menu)
        {
            if(_menuButtons == null)
            {
                _menuButtons = new ArrayList<IActionBarButton>();
            }
            // Application menu buttons use NormalImage, not MultiStateImage, and always become the
            // popup owner.
            button.setupImage(context, AgentryActionBarButton.ImageType.NormalImage);
            _menuButtons.add(button);
            _lastButton = button;
        }
        else
        {
            // A button of any other type is still returned but goes into no list.
            LOGGER.e(TAG, "Unrecognized button type for " + button.getCaption());
        }
        
        // On a restored activity, each rebuilt button takes its enabled state from its model
        // controller.
        if (getScreenSetActivity().isRestart())
        {
            button.setEnabled(button.getMC().enabled());
        }          

        return button;
    }

    public ArrayList<IActionBarButton> getMenuButtons()
    {
        return _menuButtons;
    }

    public ArrayList<IActionBarButton> getToolbarButtons()
    {
        return _toolbarButtons;
    }

    public ArrayList<IActionBarButton> getNavigationButtons()
    {
        return _navigationButtons;
    }
    
    public IActionBarButton getNavigationPrev()
    {
        return _navigationPrev;
    }

    public IActionBarButton getNavigationNext()
    {
        return _navigationNext;
    }
    
    public ArrayList<IActionBarButton> getActionBarButtons()
    {
        return _actionBarButtons;
    }

    public String getCaption()
    {
        return _modelController.getCaption();
    }
    public AgentryImage getImage()
    {
        return _modelController.getImage();
    }
    
    @Override
    public int getMinimumLayoutRowHeight()
    {
        // The row height depends on label position; the cast drops any fractional pixels from the
        // dimension.
        return (int) (this.isLabelPositionTop() ? this.getView().getResources().getDimension(R.dimen.minimum_row_height_with_labels_on_top) : this.getView()
                .getResources().getDimension(R.dimen.minimum_row_height));
    }

    /**
     * True only when a list exists and holds at least one button.
     */
    public boolean hasApplicationMenu()
    {
        return (_menuButtons != null && _menuButtons.size() > 0);
    }

    public boolean hasToolbarButtons()
    {
        return (_toolbarButtons != null && _toolbarButtons.size() > 0);
    }

    public boolean hasActionbarButtons()
    {
        return (_actionBarButtons != null && _actionBarButtons.size() > 0);
    }

    public boolean hasNavigationButtons()
    {
        return (_navigationButtons != null && _navigationButtons.size() > 0);
    }

    public boolean isEnabled()
    {
        return _modelController.isEnabled();
    }

    @Override
    public void screenElementCreationComplete()
    {
        super.screenElementCreationComplete();
    }

}// end of file.
