/*
 * Shows a boolean model value as a check box labelled with the model's display format, and sends
 * the user's toggles back to the model controller. createContentView builds the box and its change
 * listener. update pushes the model value into the box while _within is raised, so the listener
 * can tell a refresh from a user toggle. setEnabled uses the box, so it only works after
 * createContentView has run.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.BooleanEditWidgetModelController;

/**
 * BooleanEditWidget read/edit widget for boolean values.
 *
 */
public class BooleanEditWidget extends Widget<BooleanEditWidgetModelController>
{
	static final String TAG = "AgentryAndroidClient.BooleanEditWidget";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	
    CheckBox _button;
    
    public BooleanEditWidget (BooleanEditWidgetModelController aBooleanEditWidgetModelController)
    {
        super(aBooleanEditWidgetModelController);
    }

    @Override
    protected View createContentView ()
    {
    	_button = new CheckBox(getContext());
        
        final String buttonText = _modelController.getDisplayFormat();
        _button.setText(buttonText);
        
        _button.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener()
        {
           @Override
           public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
           {
                // Skips changes made by update; without this check, every refresh would send the
                // current value back to the model as new input.
                if (!_within)
                {
                    forceAgentryFocus();
                    _modelController.processInput (isChecked);
                }
           }
        });
        
        // A read-only model disables the box at creation, through the same setEnabled path used
        // later.
        if (_modelController.isReadOnly())
        	setEnabled(false);
        
		LOGGER.i(TAG, "BooleanEditWidget: " + _modelController.getDisplayFormat() + " "
				+ ((_modelController.isReadOnly()) ? "DISABLED" : "ENABLED"));
        
		return _button;
    }

    // Set while the model value is pushed into the check box, so the change is not reported back
    boolean _within;

	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	
		_button.setEnabled(enabled);
		// Clickability follows the enabled flag, so a disabled box also ignores taps.
		_button.setClickable(enabled);
		
		LOGGER.i(TAG, "BooleanEditWidget: setEnabled(" + (enabled ? "true" : "false") + ")");
	}

	@Override
	public void update() {
		// setChecked calls the change listener synchronously when the state differs, so the flag
		// only needs to be up around this one call.
		_within = true;
        _button.setChecked(_modelController.value());
        _within = false;
	}
}
