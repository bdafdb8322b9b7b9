/*
 * Binds a numeric text field to a NumericEditBaseModelController. createContentView fills the
 * field from the controller's display text. It then adds a focus listener that shows a
 * special-value button only while the field is focused and the controller has a special value. It
 * also adds a filter that turns a typed '-' into a sign flip, and a locale-aware digit key
 * listener. processInput sorts the text into a displayed special value, a selected special value,
 * blank input or a raw number string, and hands each case to the controller.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.FocusLosingEditText;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.listeners.MultiLocaleDigitsKeyListener;
import com.pelrolio.agentry.core.mvc.screensets.widgets.NumericEditBaseModelController;

import java.text.DecimalFormat;

/**
 * Handles input of numeric and decimal values.
 */

public class DecimalEditWidget extends Widget<NumericEditBaseModelController>
{
    final static String TAG = "AgentryAndroidClient.DecimalEditWidget";
    final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;
    FocusLosingEditText _decimalEdit;
    Button _specialButton;
    /**
     * True only while the filter runs negate(), so the setText inside negate() passes back through
     * the filter without negating a second time.
     */
    boolean _isNegating;

    public DecimalEditWidget(NumericEditBaseModelController modelController)
    {
        super(modelController);
    }

    @Override
    protected View createContentView()
    {
        View view = inflateContentView(R.layout.edit_text_field);
        
        _detailScreen.getScreenSetActivity().registerWidgetListener(this);

        _decimalEdit = (FocusLosingEditText) view.findViewById(R.id.edit_text_for_string_integer_decimal);
        WidgetHelpers.applyOurTheme(getContext(), _decimalEdit);
        _decimalEdit.setText(_modelController.getDisplayText());
        _specialButton = (Button) view.findViewById(R.id.edit_text_special_value_button);
        LOGGER.i(TAG, "Show negate button: " + Boolean.toString(_modelController.showNegateButton()));
        _decimalEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                onFocusChanged(hasFocus);
                if (hasFocus && _modelController.hasSpecialValue())
                {
                    setUpSpecialValueButton(_modelController, getDecimalEdit(), _specialButton);
                    LOGGER.i(TAG, "isSpecialValueEnabled(): " + Boolean.valueOf(isSpecialValueSelected()).toString()
                            + ", " + Boolean.valueOf(_modelController.isSpecialValue()));
                }
                else
                    _specialButton.setVisibility(View.GONE);
            }
        });
        
        // negating is handled here by catching the -, and toggling from there.
        final InputFilter negateFilter = new InputFilter()
        {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                LOGGER.d(TAG, "filter(" + source.toString() + ", " + dest.toString() + "), isNegat=" + _isNegating);
                // Only a lone '-' typed into non-empty text triggers this; for example, with '12'
                // in the field, negate() rewrites it as '-12'.
                if (!_isNegating && source.subSequence(start, end).toString().equals("-") && dest.length() > 0)
                {
                    // With the negate button hidden, returning an empty string drops the typed
                    // minus.
                    if (!_modelController.showNegateButton())
                        return "";
                    _isNegating = true;
                    negate();
                    _isNegating = false;
                }
                // Returning null accepts the typed text unchanged.
                return null;
            }
        };
        _decimalEdit.setFilters(new InputFilter[] { negateFilter });
        
        // validate input in real time when in decimal keyboard.
        _decimalEdit.setKeyListener(new MultiLocaleDigitsKeyListener(_modelController.showNegateButton()));

        // Added after the initial setText, so seeding the field does not report a text change.
        _decimalEdit.addTextChangedListener(this);
        
        return view;
    }

    @Override
    protected TextView[] getContentTextViews()
    {
        return new TextView[] { _decimalEdit };
    }

    public EditText getDecimalEdit()
    {
        return _decimalEdit;
    }
    
    /**
     * Parses with a default-locale DecimalFormat, flips the sign and formats the value back, so
     * grouping and rounding to three decimals apply. In an English locale '1234.56789' becomes
     * '-1,234.568'. Text that cannot be parsed leaves just '-'.
     */
    protected void negate()
    {
        LOGGER.i(TAG, "Negating current input");
        try
        {
            DecimalFormat df = new DecimalFormat();
            double value = df.parse(_decimalEdit.getText().toString()).doubleValue();
            value = -value;
            _decimalEdit.setText(df.format(value));
        }
        catch (Exception e)
        {
            LOGGER.e(TAG, e.getMessage(), e);
            _decimalEdit.setText("-");
        }
        // Keeps the cursor at the end after the text has been replaced.
        _decimalEdit.setSelection(_decimalEdit.getText().length());
    }

    @Override
    public ProcessInputReturn processInput()
    {
        // Text that is a displayed special value is accepted without calling the controller.
        if (hasSpecialValueDisplaying(_decimalEdit.getText().toString()))
            return new ProcessInputReturn(true, false, false);
        
        // Select-all on focus is turned on only after a special value, so refocusing selects it
        // for replacement; the other two paths turn it off.
        if (isSpecialValueSelected())
        {
            _decimalEdit.setSelectAllOnFocus(true);
            LOGGER.i(TAG, "processInput.special value");
            return _modelController.processInputSpecialValue();
        }
        else if (_decimalEdit.getText().toString().equalsIgnoreCase(""))
        {
            _decimalEdit.setSelectAllOnFocus(false);
            LOGGER.i(TAG, "processInput.blank input");
            return _modelController.processInputBlank();
        }
        else
        {
            _decimalEdit.setSelectAllOnFocus(false);
            String tmp = _decimalEdit.getText().toString();
            LOGGER.i(TAG, "ProcessInput.everything else");
            // The raw string goes to the controller; no parsing is done here.
            return _modelController.processInput(tmp);
        }

    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Focusability follows the enabled state, so a disabled field cannot take focus by touch
        // or by navigation.
        super.setEnabled(enabled);
        _decimalEdit.setEnabled(enabled);
        _decimalEdit.setFocusable(enabled);
        _decimalEdit.setFocusableInTouchMode(enabled);
    }
    
    @Override
    public void requestShowKeyboard()
    {
        WidgetHelpers.showKeyboard(getContext(), _decimalEdit);
    }
}
