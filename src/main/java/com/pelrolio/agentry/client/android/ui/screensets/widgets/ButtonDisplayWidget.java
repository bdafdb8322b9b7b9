/*
 * Builds one of four button kinds for a button model (check box, radio button, text push button or
 * image push button) and sends every click to the model controller after forcing focus.
 * createContentView picks the kind, sets fixed text size, padding from dimension resources and the
 * label. update copies the model's selected state through Checkable and puts the model image on
 * the button. Enabling combines the widget flag with the blocking-transaction state.
 * updateFieldStyle then paints either the JSON field style or the default disabled style,
 * depending on whether the view is currently enabled.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ButtonImage;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.CheckableButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.CheckableImageButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ButtonWidgetModelController;

/**
 * ButtonDisplayWidget displays and processes input for a button value.
 *
 */
public class ButtonDisplayWidget extends Widget<ButtonWidgetModelController>
{
	static final String TAG = "AgentryAndroidClient.ButtonDisplayWidget";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
    View _button;
	
    public ButtonDisplayWidget (ButtonWidgetModelController aButtonDisplayWidgetModelController)
    {
        super(aButtonDisplayWidgetModelController);
    }

    @Override
    protected View createContentView ()
    {
    	_button = getMeAButton(_modelController);

    	// Set default styles legacy that didn't come in through json
        if (_button instanceof Button)
        {
        	((Button)_button).setIncludeFontPadding(false);
        	((Button)_button).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        
		// Checkbox and radio buttons get their own left padding
		int paddingLeft = (int)getResources().getDimension(R.dimen.push_button_widget_L_padding);
		if (_button instanceof CheckBox || _button instanceof RadioButton)
			paddingLeft = (int)getResources().getDimension(R.dimen.radio_checkbox_button_widget_L_padding);
		
		// getDimension returns pixels as a float and the int casts truncate it, so 12.75 px
		// becomes 12.
		int paddingRight = (int)getResources().getDimension(R.dimen.button_widget_R_padding);
		int paddingTop = (int)getResources().getDimension(R.dimen.button_widget_T_padding);
		int paddingBottom = (int)getResources().getDimension(R.dimen.button_widget_B_padding);
		_button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom); 
        
        final String buttonText = _modelController.getButtonText();
        // Only the image button is chosen for an empty text, so it never reaches these Button
        // casts. Long labels are cut to one line that ends in an ellipsis.
        if (buttonText != null && !buttonText.equalsIgnoreCase("")) {
            ((Button)_button).setText(buttonText);
            ((Button)_button).setSingleLine();
            ((Button)_button).setEllipsize(TextUtils.TruncateAt.END);
        }
        
        // Read-only only turns off clicks and leaves the view enabled, so updateFieldStyle still
        // applies the JSON field style to it.
        if (_modelController.isReadOnly())
        	_button.setClickable(false);
        
        return _button;
    }
    
	private View getMeAButton(ButtonWidgetModelController buttonModelController)
	{
		switch (buttonModelController.getButtonType())
		{
			case ButtonStylePush:
			{
				// An empty button text means an image button
				final String buttonText = _modelController.getButtonText();
				// A null text goes to the push button; only a non-null empty text selects the
				// image button.
				if (buttonText != null && buttonText.equalsIgnoreCase("")) {
					return getMeAnImageButton();
				}
				else
					return getMeAPushButton();
			}
			case ButtonStyleRadio:
			{
				return getMeARadioButton(); 
			}
			case ButtonStyleCheckbox:
			{
				return getMeACheckBox(); 
			}
			default:
			{
			}
		}
		return null;	
	}

    private CheckBox getMeACheckBox ()
    {
        CheckBox checkBox = new CheckBox(getContext());
        
        // Same click path in all four factories: focus first, then processInput with no argument.
        // The view's own checked state is not passed; update later copies the model's isSelected
        // back onto the view.
        checkBox.setOnClickListener(
        	new View.OnClickListener() {
            public void onClick(View view) {
            	forceAgentryFocus();
           		_modelController.processInput();
            }
        });
        
        return checkBox;
    }

    private CheckableButton getMeAPushButton ()
    {
        CheckableButton pushButton = new CheckableButton(getContext());
        
        pushButton.setOnClickListener(
        	new View.OnClickListener() {
            public void onClick(View view) {
            	forceAgentryFocus();
            	_modelController.processInput();
            }
        });
        
        return pushButton;
    }
    
    private CheckableImageButton getMeAnImageButton ()
    {
    	CheckableImageButton imageButton = new CheckableImageButton(getContext());
        
    	imageButton.setOnClickListener(
        	new View.OnClickListener() {
            public void onClick(View view) {
            	forceAgentryFocus();
            	_modelController.processInput();
            }
        });
        
    	return imageButton;
    }
    
    private RadioButton getMeARadioButton ()
    {
        RadioButton returnValue = new RadioButton(getContext());
        
        returnValue.setOnClickListener(
        	new View.OnClickListener() {
            public void onClick(View view) {
            	forceAgentryFocus();
        		_modelController.processInput();
            }
        });
        
        return returnValue;
    }
    
    @Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	
		updateButtonEnable(enabled);
	}
    
	@Override
	public void update() 
	{
		LOGGER.i(TAG, "BUTTON '" + _modelController.getButtonText() + "' selected=" + _modelController.isSelected() + " ButtonType =" + _button.getClass());
	
		// CheckBox and RadioButton implement Checkable; any view that does not ends the update
		// with an IllegalStateException.
		if (_button instanceof Checkable) {
				
			((Checkable)_button).setChecked(_modelController.isSelected());
		}
		else {
			throw new IllegalStateException("A checkable Button or ImageButton should be created.");
		}
		
		// A new ButtonImage is built on every update, so the image always follows the model's
		// current image.
		ButtonImage buttonImage = new ButtonImage(getContext(), _modelController.getButtonImage(), ButtonImage.ButtonTypeForImages.buttonWidget);
		buttonImage.putImageOnButton(_button);	
	}
	
	
	@Override
	public void updateBlockingLogItemChange()
	{
		// Recomputes the enabled state from the stored _enabled flag when the blocking state
		// changes, without the caller passing a value.
		updateButtonEnable(_enabled);
	}

	public void updateButtonEnable(boolean enable) 
	{
		// Example: enable true, the button supports an action and a blocking transaction is
		// active, so enabledValue is false and the view is disabled. Buttons without an action
		// follow enable alone.
		boolean enabledValue = false;
		
        // Buttons with actions are disabled while a blocking transaction is active
        if (_modelController.supportsAction())
        	enabledValue = !ClientAppManagerInterop.getInstance().blockingTransactionActive();
        else
        	enabledValue = true;
        
        _button.setEnabled(enable && enabledValue);
	}
    
	@Override
	public void updateFieldStyle() {
		super.updateFieldStyle();
		
		// If we don't have a StyleInfo
		if(_fieldStyleInfo == null) {
			// Initialize one
			_fieldStyleInfo = new StyleInfo();
		}
		
		// Reads the view's enabled state, which is set by the last updateButtonEnable call and not
		// by the widget's _enabled flag alone.
		if (_button.isEnabled()) {
			if (_button instanceof Button) {
				_fieldStyleInfo.apply((Button)_button, _modelController.getFieldStyleJSONString());
			}	
			else if (_button instanceof ImageButton) {
				// Image buttons only take the background color of the style
				final Styles styles = new Styles();
				// The colour is applied only when parse returns false and the style sets a
				// background colour.
				if (styles.parse(_modelController.getFieldStyleJSONString()) == false) {
					if (styles.isBgColorSet()) {
						final int backgroundColor = styles.getBackgroundColorAsInt();
						_button.setBackgroundColor(backgroundColor);
					}
				}
			}
		} else {
			// Apply default disabled style
			if (_button instanceof Button) {
				// Disabled image buttons get no default style; only the Button branch is restyled.
				_fieldStyleInfo.applyDefaultStyle((TextView)_button);
			}
		}
	}
}
