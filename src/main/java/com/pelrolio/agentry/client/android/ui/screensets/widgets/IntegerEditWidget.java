/*
 * Edits an integer field. It inflates a text field and sets numeric input, adding the sign flag
 * only when the model controller allows a negate button. When input is processed, it hands the
 * text to that controller. An input filter watches for a minus typed into non-empty text: if
 * negation is allowed it calls negate to flip the sign of the whole value, and otherwise it drops
 * the minus. Focus changes show or hide the special-value button, and processInput chooses between
 * the controller's special-value, blank and normal input paths.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.FocusLosingEditText;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.NumericEditBaseModelController;

public class IntegerEditWidget extends Widget<NumericEditBaseModelController> implements View.OnFocusChangeListener {

	static final String	TAG = "AgentryAndroidClient."+IntegerEditWidget.class.getSimpleName();
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	FocusLosingEditText	_integerEdit;
	Button				_specialButton;

	/**
	 * Set while negate rewrites the text, so the filter ignores the calls that setText itself
	 * triggers.
	 */
	boolean				_isNegating;


	public IntegerEditWidget(NumericEditBaseModelController modelController) {
		super(modelController);
	}

	@Override
	protected View createContentView() {
		View v = inflateContentView(R.layout.edit_text_field);
		_detailScreen.getScreenSetActivity().registerWidgetListener(this);
		_integerEdit = (FocusLosingEditText)v.findViewById(R.id.edit_text_for_string_integer_decimal);
		
		_specialButton = (Button)v.findViewById(R.id.edit_text_special_value_button);
		
		WidgetHelpers.applyOurTheme(getContext(), _integerEdit);

		LOGGER.i(TAG, "Show negate button for " + _modelController.getCaption() + "=" + Boolean.toString(_modelController.showNegateButton()));
		if (_modelController.showNegateButton()) {
			_integerEdit.setInputType(InputType.TYPE_CLASS_NUMBER
	                            | InputType.TYPE_NUMBER_FLAG_SIGNED);
		} else {
			_integerEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		_integerEdit.setOnFocusChangeListener(this);
		InputFilter inputFilter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				LOGGER.d(TAG, "filter(" + source.toString() + ", " + dest.toString() + "), isNegating=" + _isNegating);
				if (!_isNegating) {
					// Only a "-" typed into text that already has characters is caught; a minus
					// typed into an empty field passes through untouched.
					if (source.subSequence(start, end).toString().equals("-") && dest.length() > 0) {
						if (_modelController.showNegateButton()) {
							_isNegating = true;
							negate();
						} else {
							// Returning an empty string discards the typed minus when negation is
							// not allowed.
							return "";
						}
					}
				}
				// Null keeps the source text as typed.
				return null;
			}
		};

		_integerEdit.setFilters(new InputFilter[] { inputFilter });

		_integerEdit.addTextChangedListener(this);

		return v;
	}

	@Override
	protected TextView[] getContentTextViews() {
		return new TextView[] { _integerEdit };
	}
	
	/**
	 * Negate the current value in the edit text view
	 */
	protected void negate() {
		LOGGER.i(TAG, "Negating current input");
		try {
			// Example: "12" becomes "-12" and "-12" becomes "12"; text that does not parse, such
			// as "-" alone, lands in the catch and is replaced by "-".
			int i = Integer.parseInt(_integerEdit.getText().toString());
			i = -i;
			_integerEdit.setText(Integer.toString(i));
		} catch (Exception e) {
			LOGGER.e(TAG, e.getMessage(), e);
			_integerEdit.setText("-");
		}
		// Puts the cursor after the last character so typing continues at the end.
		_integerEdit.setSelection(_integerEdit.getText().toString().length());
		// Cleared last so the filter handles the next typed minus again.
		_isNegating = false;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		onFocusChanged(hasFocus);
		// The special-value button is shown only while the field has focus and the controller has
		// a special value; any other case hides it.
		if (hasFocus && (_modelController.hasSpecialValue())) {
			setUpSpecialValueButton(_modelController,_integerEdit,_specialButton);
		} else {
			_specialButton.setVisibility(View.GONE);
		}
	}

	public ProcessInputReturn processInput() {
		// While the special value's text is still displayed, nothing goes to the controller and a
		// fixed result is returned.
		if (hasSpecialValueDisplaying(_integerEdit.getText().toString())) {
			return (new ProcessInputReturn(true, false, false));
		}
		if (isSpecialValueSelected()) {
			//the following makes it so that when we first click on, it's highlighted
			//to allow easy replacement with a number. When they click on it again,
			//it works like a normal edit control
			_integerEdit.setSelectAllOnFocus(true);
			return _modelController.processInputSpecialValue();
		} else {
			// Empty text goes to processInputBlank instead of being passed on as a number.
			if (_integerEdit.getText().toString().equalsIgnoreCase("")) {
				_integerEdit.setSelectAllOnFocus(false);
				return _modelController.processInputBlank();
			}
			_integerEdit.setSelectAllOnFocus(false);
			return _modelController.processInput(_integerEdit.getText().toString());
		}
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		_integerEdit.setEnabled(isEnabled);
		_integerEdit.setFocusable(isEnabled);
		_integerEdit.setFocusableInTouchMode(isEnabled);
	}

	@Override	
	public void requestShowKeyboard() {
		WidgetHelpers.showKeyboard(getContext(), _integerEdit);
	}

}
