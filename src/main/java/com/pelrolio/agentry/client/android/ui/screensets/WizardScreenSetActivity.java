/*
 * Runs a wizard-style screen set that shows one detail screen at a time inside a container, with
 * Back, Next, Finish and Cancel buttons that forward to the wizard model controller. Screens are
 * collected as the controller adds them. The first one added is shown at once, and later ones
 * appear only when the controller activates them. Each click dismisses the keyboard, and every
 * button except Cancel first commits the focused widget's input. Button captions and enabled
 * states are read from the controller on create, on resume and on each UI update. The Next, Finish
 * and Cancel handlers read _activeScreen directly, so they rely on a screen having been shown.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.WizardScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.WizardScreenSetView;

import java.util.Vector;

public class WizardScreenSetActivity extends BaseScreenSetActivity<WizardScreenSetModelController> implements
        WizardScreenSetView
{
    /**
     * The LOGGER tag for the WizardScreenSetActivity class
     */
    private static final String TAG = "WizardScreenSetActivity"; //$NON-NLS-1$

    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
    
    /**
     * Every screen handed in through addScreen, in the order added, kept so that each can be
     * destroyed with the activity; it stays null if onCreate returned early.
     */
    private Vector<DetailScreen> _screens;

    /**
     * The screen now in the container; only showScreen sets it, and the click handlers read it to
     * save and restore focus.
     */
    DetailScreen _activeScreen;

    private Button _backButton;
    private Button _nextButton;
    private Button _finishButton;
    private Button _cancelButton;

    private ViewGroup _screenContainer;

    @Override
    public void onBackPressed()
    {
    	/* the back press is handled later on the main looper */
    	Handler handler = new Handler(Looper.getMainLooper());
		// Posting moves the check to a later pass of the main message queue; the default back
		// handling runs only when the controller says the current action can be cancelled,
		// otherwise the press is dropped.
		handler.post(new Runnable() {
			@Override
			public void run() {
		        // the back button event is ignored unless the current action can be cancelled
		        if (_modelController.isCurrentActionCancelable())
		        {
	                WizardScreenSetActivity.super.onBackPressed();
		        }
			}
        });
    }
    
    /** Called when the activity is starting - Creates the UI for the wizard */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the activity is already finishing after the base setup, no layout or buttons are
        // built and _screens stays null, which onDestroy allows for.
        if (isFinishing())
        {
            LOGGER.d(TAG, this.getClass().getName() + ' ' + "is finishing in onCreate(...)"); //$NON-NLS-1$
            return;
        }

        setContentView(R.layout.wizard_screenset);
        
        StackableTabToolbar toolbar = (StackableTabToolbar) findViewById(R.id.topToolbar);
        setUpTopToolbar(toolbar);

        _screenContainer = (ViewGroup) findViewById(R.id.screenContainer);

        _backButton = (Button) findViewById(R.id.wizard_screen_back_button);
        _backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                dismissKeyboard();
                processInputWithCurrentFocus();
                getModelController().handleBackButtonClick();
            }
        });

        _nextButton = (Button) findViewById(R.id.wizard_screen_next_button);
        _nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                dismissKeyboard();
                // Focus is captured before the input is processed, so if the controller refuses to
                // advance (returns false) the user is put back on the same widget.
                final Widget currentFocus = _activeScreen.getCurrentFocusWidget();
                processInputWithCurrentFocus();
                if (!getModelController().handleNextButtonClick())
                {
                    _activeScreen.setCurrentFocusWidget(currentFocus);
                }
            }
        });

        _finishButton = (Button) findViewById(R.id.wizard_screen_finish_button);
        _finishButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                dismissKeyboard();
                // Same save-and-restore of focus as Next, used when the controller rejects the
                // finish.
                final Widget currentFocus = _activeScreen.getCurrentFocusWidget();
                processInputWithCurrentFocus();
                if (!getModelController().handleFinishButtonClick())
                {
                    _activeScreen.setCurrentFocusWidget(currentFocus);
                }
            }
        });

        _cancelButton = (Button) findViewById(R.id.wizard_screen_cancel_button);
        _cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // Cancel does not commit input; a focused widget that is not a list widget has
                // focus sent out of its parent before the controller cancels.
                if (_activeScreen.getCurrentFocusWidget() != null)
                {
                    if (!(_activeScreen.getCurrentFocusWidget() instanceof ListWidget))
                    {
                        WidgetHelpers.sendOutFocus(_activeScreen.getCurrentFocusWidget().getParent());
                    }
                }

                dismissKeyboard();
                getModelController().handleCancelButtonClick();
            }
        });
        
        // All four icons share one square size; bounds must be set because setCompoundDrawables
        // draws each drawable at the bounds already on it.
        int imgSize = (int) getResources().getDimension(R.dimen.wizard_screen_button_icon_size);
        
        Drawable backDrawable = getResources().getDrawable(R.drawable.wizard_screen_back_icon_selector);
        Drawable nextDrawable = getResources().getDrawable(R.drawable.wizard_screen_next_icon_selector);
        Drawable cancelDrawable = getResources().getDrawable(R.drawable.wizard_screen_cancel_icon_selector);
        Drawable finishDrawable = getResources().getDrawable(R.drawable.wizard_screen_finish_icon_selector);
        
        backDrawable.setBounds(0, 0, imgSize, imgSize);
        nextDrawable.setBounds(0, 0, imgSize, imgSize);
        cancelDrawable.setBounds(0, 0, imgSize, imgSize);
        finishDrawable.setBounds(0, 0, imgSize, imgSize);
        
        _backButton.setCompoundDrawables(backDrawable, null, null, null);
        _nextButton.setCompoundDrawables(nextDrawable, null, null, null);
        _cancelButton.setCompoundDrawables(cancelDrawable, null, null, null);
        _finishButton.setCompoundDrawables(finishDrawable, null, null, null);
        
        
        // Needs the buttons assigned above, since it sets text and enabled state on all four.
        refreshButtonStates();

        // Created last, so a screen can be added only after onCreate has run to this point.
        _screens = new Vector<DetailScreen>();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Null when onCreate returned early because the activity was finishing.
        if (_screens!=null) {
	        for (DetailScreen screen : _screens)
	        {
	            screen.onDestroy();
	        }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Skips the refresh while no model controller is set.
        if (_modelController!=null)
        {
            refreshButtonStates();
        }
    }

    @Override
    public void addScreen(DetailScreenModelController screenMC)
    {
        LOGGER.i("WizardScreenSetActivity add Screen", "running");
        DetailScreen screen = (DetailScreen) screenMC.getUI();
        _screens.add(screen);
        // Only the first screen is shown automatically; after adding three screens the first is
        // displayed and the other two wait in the list until activateScreen is called.
        if (_screens.size() == 1)
        {
            showScreen(screen);
        }
    }

    /**
     * Make the specified DetailScreen be displayed within the wizard
     * 
     * @param screen
     *            The specified DetailScreen to be displayed
     */
    public void showScreen(DetailScreen screen)
    {
        // The container holds one screen view at a time, so the old one is removed before the new
        // one is added; the title then follows the screen's caption.
        _screenContainer.removeAllViews();
        _screenContainer.addView(screen.getView());
        _activeScreen = screen;

        setTitle(screen.getCaption());
    }

    @Override
    public void activateScreen(DetailScreenModelController screenMC)
    {
        AgentryAndroidClient androidClient = (AgentryAndroidClient) getApplicationContext();

        // Pending toasts from the previous screen are cancelled before switching.
        androidClient.getToastManager().cancel();

        DetailScreen screen = (DetailScreen) screenMC.getUI();

        showScreen(screen);

        // The controller is told only after the new screen's view is in the container and marked
        // active.
        _modelController.onScreenActivated(screenMC);
    }

    /**
     * Refresh the caption and enabled states for the buttons in the wizard
     */
    void refreshButtonStates()
    {
        LOGGER.i(TAG, "refresh button states");
        // Each button takes its caption and its enabled flag from the matching controller getters.
        _backButton.setText(_modelController.getBackButtonCaption());
        _backButton.setEnabled(_modelController.getBackButtonEnabled());
        _nextButton.setText(_modelController.getNextButtonCaption());
        _nextButton.setEnabled(_modelController.getNextButtonEnabled());
        _finishButton.setText(_modelController.getFinishButtonCaption());
        _finishButton.setEnabled(_modelController.getFinishButtonEnabled());
        _cancelButton.setText(_modelController.getCancelButtonCaption());
        _cancelButton.setEnabled(_modelController.getCancelButtonEnabled());
    }

    /**
     * Dismiss the keyboard if necessary
     */
    void dismissKeyboard()
    {
        // The container's focused child is the view whose keyboard is dismissed.
        WidgetHelpers.dismissKeyboard(this, _screenContainer.getFocusedChild());
    }

    /**
     * Get the current focused widget and process the input (if necessary)
     */
    void processInputWithCurrentFocus()
    {
        // Null before any screen has been shown, in which case there is nothing to commit.
        if (_activeScreen != null)
        {
            _activeScreen.processInputWithCurrentFocus();
        }
    }

    @Override
    public void updateScreenSetUI()
    {
        // Only the wizard buttons are refreshed here; the screen contents are not redrawn.
        refreshButtonStates();
    }
}
