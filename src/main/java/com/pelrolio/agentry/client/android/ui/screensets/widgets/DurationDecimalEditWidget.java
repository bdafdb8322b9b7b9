/*
 * Edits a duration as a decimal number typed into a text field, backed by a
 * DurationEditWidgetModelController. While the field has focus, a special-value button is set up
 * if the controller has a special value; otherwise the button is hidden. processInput turns empty
 * or incomplete text into '0'. It then submits either the special value or the text parsed as a
 * double, and refreshes the display after a numeric submit.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.FocusLosingEditText;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DurationEditWidgetModelController;

public class DurationDecimalEditWidget extends Widget<DurationEditWidgetModelController>
{
    final static String TAG = "AgentryAndroidClient.DurationDecimalEditWidget";
    final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;
  
    FocusLosingEditText _decimal;
    Button _specialButton;
 
    public DurationDecimalEditWidget(DurationEditWidgetModelController modelController)
    {
        super(modelController);  
    }

    @Override
    protected View createContentView()
    {
        View view = inflateContentView(R.layout.edit_text_field);
        
        _detailScreen.getScreenSetActivity().registerWidgetListener(this);
        
        _decimal = (FocusLosingEditText) view.findViewById(R.id.edit_text_for_string_integer_decimal);
        // Digits and a decimal point are requested, without the signed-number flag.
        _decimal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        _specialButton = (Button) view.findViewById(R.id.edit_text_special_value_button);
        WidgetHelpers.applyOurTheme(getContext(), _decimal);
        _decimal.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                LOGGER.i(TAG, "onFocusChanged(" + hasFocus + ")");
                onFocusChanged(hasFocus);
                if (hasFocus && _modelController.hasSpecialValue())
                {
                    setUpSpecialValueButton(_modelController, _decimal, _specialButton);
                }
                else
                    _specialButton.setVisibility(View.GONE);
            }
        });
        // The widget itself receives text changes; no initial text is set before this.
        _decimal.addTextChangedListener(this);
        LOGGER.i(TAG, "Create");
       
        return view;
    }

    @Override
    protected TextView[] getContentTextViews()
    {
        return new TextView[] { _decimal };
    }

    @Override
    public ProcessInputReturn processInput()
    {
        LOGGER.i(TAG, ".processInput(" + _decimal.getText().toString() + ")");
        // A displayed special value is accepted without calling the controller.
        if (hasSpecialValueDisplaying(_decimal.getText().toString()))
            return new ProcessInputReturn(true, false, false);
            
        // Empty text, '.' and '-' would make Double.parseDouble throw, so each is replaced with
        // '0' first; an empty field therefore submits 0.0.
        if (_decimal.getText().toString().equalsIgnoreCase("")
                || _decimal.getText().toString().equalsIgnoreCase(".")
                || _decimal.getText().toString().equalsIgnoreCase("-"))
            _decimal.setText("0");

        // The special-value check asks the controller, not the field text.
        if (_modelController.isSpecialValue())
        {
            LOGGER.i(TAG, ".processInput(special value)");
            // Select-all on focus is turned on only after a special value, so refocusing selects
            // it for replacement.
            _decimal.setSelectAllOnFocus(true);
            return _modelController.processInputSpecialValue();
            
        } else
        {
            // For example, '1.5' is submitted as 1.5; the result is kept before update() refreshes
            // the widget from the controller.
            ProcessInputReturn result = _modelController.processDecimalInput(Double.parseDouble(_decimal.getText().toString()));
            _decimal.setSelectAllOnFocus(false);
            update();
            return result;
        }            
    }

   

    @Override
    public void setEnabled(boolean enabled)
    {
        // Focusability follows the enabled state, so a disabled field cannot take focus.
        super.setEnabled(enabled);
        _decimal.setEnabled(enabled);
        _decimal.setFocusable(enabled);
        _decimal.setFocusableInTouchMode(enabled);
    }

    @Override
    public void requestShowKeyboard()
    {
        WidgetHelpers.showKeyboard(getContext(), _decimal);
        
    }

   

}
