/*
 * Edits a date through a pop-up button. A click opens a date-only spinner dialog, and the chosen
 * date or the model's special value comes back through dateSet into the model controller. The
 * dialog labels are read once in the constructor. onClick and performClickActions check the
 * enabled flag first. Each click builds a new dialog, after dismissing an earlier one that is no
 * longer showing.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DateEditWidgetModelController;

import java.util.GregorianCalendar;

/**
 * DateEditWidget read/edit widget for Date values.
 *
 */
public class DateEditWidget extends Widget<DateEditWidgetModelController> implements View.OnClickListener, WidgetHelpers.DateSet
{
	static final String TAG = "DateEditWidget";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	
	Button _btnView;
	private final CharSequence _dateButtonText;
	private final CharSequence _doneButtonText;
	private final CharSequence _cancelButtonText;
	
	public DateEditWidget (DateEditWidgetModelController aDateEditWidgetModelController)
    {
        super(aDateEditWidgetModelController);
        
        // Read once here; a null label leaves that part of the dialog at its default when onClick
        // builds it.
        _dateButtonText = _modelController.dateButtonText();
        _doneButtonText = _modelController.doneButtonText();
        _cancelButtonText = _modelController.cancelButtonText();
    }
    
    @Override
    /**
     * Content view is a pop up button.
     * 
     */
    protected View createContentView ()
    {
    	final View view = this.inflateContentView(R.layout.pop_up_button_layout);
    	
    	// Able to manipulate contents now
    	_btnView = (Button)view.findViewById(R.id.pop_up_button);
    	_btnView.setOnClickListener(this);

    	return view;
    }
    
    @Override
	public void onClick(View v) {
		if (!_enabled)
		{
			return;
		}
		// Clicked on the date widget, give the entire screen focus
		forceAgentryFocus();
		
		GregorianCalendar checkCal = _modelController.getDate();
		// A null model date opens no dialog.
		if (null == checkCal)
		{
			return;
		}
		if (_control != null)
		{
			// Stops a second tap from opening a second dialog while the first is still up.
			if (_control.isShowing())
			{
				LOGGER.i(TAG, "Already showing");
				return;
			}
			else
			{
				_control.dismiss();
			}
		}
		// The spinner starts from the value returned by checkGregorianCalendarForDefault, not from
		// the raw model date.
		checkCal = WidgetHelpers.DateUtils.checkGregorianCalendarForDefault(checkCal);
		
		final Context context = this.getView().getContext();
		_control = new WidgetHelpers.TimeAndDateSpinnerControl(context, WidgetHelpers.TimeAndDateSpinnerControl.FORMAT.FORMAT_DATEONLY, this);
		if (_dateButtonText != null)
		{
			_control.setTitle(_dateButtonText);
		}
		
		if (_doneButtonText != null)
		{
			_control.setDoneButtonText( _doneButtonText);
		}
		if (_cancelButtonText != null)
		{			
			_control.setCancelButtonText(_cancelButtonText);
		}
		
		_control.setInitialTime(checkCal);
	    
		// The special-value button is added only when the model defines a special value.
		if ( _modelController.hasSpecialValue() == true )
		{
			_control.setSpecialValue( _modelController.getSpecialValueButtonLabel(), _modelController.getSpecialValue()  );
		}
		_control.show();
	}
    
    @Override
	public void performClickActions() {
		if(_enabled) {
			_btnView.performClick();
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_btnView.setEnabled(enabled);
	}
	
	WidgetHelpers.TimeAndDateSpinnerControl _control;
	
	@Override
	public void dateSet(GregorianCalendar value, boolean isSpecialValueSelected) 
	{
		// A selected special value wins over any date. A null date with no special value changes
		// nothing in the model, but update still refreshes the button afterwards.
		if (isSpecialValueSelected == true)
			_modelController.processInputSpecialValue();
		else if (null != value)
			_modelController.processInput(value);
	
		// Post process of date set
		update();
	}

	@Override
	protected TextView[] getContentTextViews() {
		// The pop-up button is the only text view this widget returns.
		return new TextView[] {_btnView};
	}
	
	@Override
	public void dateCancelled() {}
}
