/*
 * Shows a duration as a button that opens a spinner dialog for hours, minutes and seconds, and
 * sends the chosen value to a DurationEditWidgetModelController. onClick picks the spinner format
 * from the controller's display format. It seeds the dialog with the current value and with the
 * controller's minimum and maximum, converted from seconds to calendars, and applies any captions
 * read at construction. The dialog reports back through dateSet, which submits either the special
 * value or the total seconds and refreshes the button text; dateCancelled changes nothing.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.melvono.widgets.DateSlider.util.CalendarUtil;
import com.sap.mobile.platform.core.openui.DurationDisplayFormat;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DurationEditWidgetModelController;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Handles duration input through a duration picker.
 */

public class DurationEditWidget extends Widget<DurationEditWidgetModelController> implements WidgetHelpers.DateSet, View.OnClickListener
{
    final static String TAG = "DurationEditWidget";
    private final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;
    
    /**
     * Caption texts are read once here; onClick applies each one only when it is non-null.
     */
    private final CharSequence _durationText;
    private final CharSequence _doneButtonText;
    private final CharSequence _cancelButtonText;
    private final CharSequence _timeHourText;
    private final CharSequence _timeMinuteText;
    private final CharSequence _timeSecondText;
    
    Button _btnView;
    // Helper to use timedatepicker
    WidgetHelpers.TimeAndDateSpinnerControl _control;
    
    public DurationEditWidget(DurationEditWidgetModelController mc)
    {
        super(mc);

        _durationText = _modelController.durationCaption();
        _doneButtonText = _modelController.doneButtonText();
        _cancelButtonText = _modelController.cancelButtonText();
        _timeHourText = _modelController.timeHourText();
        _timeMinuteText = _modelController.timeMinuteText();
        _timeSecondText = _modelController.timeSecondText();
    }

    @Override
    protected View createContentView()
    {
        View v = inflateContentView(R.layout.pop_up_button_layout);
        _btnView = (Button) v.findViewById(R.id.pop_up_button);
        _btnView.setOnClickListener(this);
        return v;
    }

    @Override
    public void dateSet(GregorianCalendar calendar, boolean isSpecialValue)
    {
        if (isSpecialValue)
        {
            _modelController.processInputSpecialValue();
        }
        else
        {
            // The picked time is turned into a second count and narrowed to int for the
            // controller.
            long secs = CalendarUtil.getDurNumSecs(calendar);
            _modelController.processInput((int) secs);
        }
        
        // Either way, the button then shows the controller's display text.
        _btnView.setText(_modelController.getDisplayText());
    }
    

    public void outOfFocus()
    {
    }


    @Override
    protected TextView[] getContentTextViews()
    {
        return new TextView[] { _btnView };
    }


    protected Calendar getCurCalendar()
    {
        // A special value is parsed in the general form; the display text is read as hours and
        // minutes only when the display format is HourMin.
        if (_modelController.isSpecialValue())
            return CalendarUtil.getDurFrom(_modelController.getSpecialValue(), false);
        
        boolean hrMinFormat = _modelController.getDurationDisplayFormat() == DurationDisplayFormat.HourMin;
        return CalendarUtil.getDurFrom(_modelController.getDisplayText(), hrMinFormat);
    }
    
    private Calendar getCalendar(int totalSecs)
    {
        // Negative totals are clamped to zero.
        if (totalSecs < 0)
            totalSecs = 0;
        // For example, with 3725 seconds: 3725 % 60 = 5 seconds, 3725 / 60 = 62 minutes in total,
        // 62 % 60 = 2 minutes and 62 / 60 = 1 hour.
        int secs = totalSecs % 60;
        int totalMins = totalSecs / 60;
        int mins = totalMins % 60;
        int hrs = totalMins / 60;
        return CalendarUtil.getDurFrom(hrs, mins, secs);
    }


    protected Calendar getMaxCalendar()
    {
        // The controller's numeric bounds are read as seconds.
        return getCalendar(_modelController.getNumberMaxValue());
    }

    protected Calendar getMinCalendar()
    {
        return getCalendar(_modelController.getNumberMinValue());
    }
    
    @Override
    public void onClick(View v)
    {
    	// Clicks while the widget is disabled do nothing.
    	if (_enabled)
    	{
	    	forceAgentryFocus();
	        
	    	// Hours-minutes-seconds is the default for any display format other than HourMin or
	    	// MinSec.
	    	WidgetHelpers.TimeAndDateSpinnerControl.FORMAT mode = WidgetHelpers.TimeAndDateSpinnerControl.FORMAT.FORMAT_DURATION_HRMINSECS;
	    	switch(_modelController.getDurationDisplayFormat())
	    	{
	    		case HourMin:
	    			mode = WidgetHelpers.TimeAndDateSpinnerControl.FORMAT.FORMAT_DURATION_HRMIN;
	    			break;
	    		case MinSec:
	    			mode = WidgetHelpers.TimeAndDateSpinnerControl.FORMAT.FORMAT_DURATION_MINSECS;
	    			break;
	    	}
	    	
	    	// Runs before the current and boundary calendars are built below.
	    	CalendarUtil.initDurRef();
	    	
			// If a dialog from an earlier click is still showing, this click returns; a dialog
			// that is no longer showing is dismissed and replaced.
			if (_control != null)
	    	{
	    		if(_control.isShowing())
	    		{
	    			LOGGER.i(TAG, "Already showing");
	    			return;
	    		}
	    		_control.dismiss();
	    	}
	    	_control = new WidgetHelpers.TimeAndDateSpinnerControl(getContext(), mode, this)
	    			.setTitle(getContext().getString(R.string.duration_title))
			    	.setInitialTime(getCurCalendar())
			    	.setTimeBoundary(getMinCalendar(), getMaxCalendar());
	    	// Controller captions override the generic duration title and the dialog's button and
	    	// unit labels.
	    	if (_durationText != null)
	    		_control.setTitle(_durationText);
	    	if (_doneButtonText != null)
	    		_control.setDoneButtonText(_doneButtonText);
	    	if (_cancelButtonText != null)
	    		_control.setCancelButtonText(_cancelButtonText);
	    	if (_timeHourText != null)
	    		_control.setTimeHourText(_timeHourText);
	    	if (_timeMinuteText != null)
	    		_control.setTimeMinuteText(_timeMinuteText);
	    	if (_timeSecondText != null)
	    		_control.setTimeSecondText(_timeSecondText);
	    	if(_modelController.hasSpecialValue())
	    	{
	    		// The special value is converted the same way as in getCurCalendar.
	    		_control.setSpecialValue(_modelController.getSpecialValueButtonLabel(), CalendarUtil.getDurFrom(_modelController.getSpecialValue(), false));  
	    	}
	    	_control.show();
    	}
    }

    public void dateCancelled()
    {
        //do nothing.
        
    }
    
    @Override
    public void performClickActions()
    {
    	// Goes through the button, so the same onClick path runs as for a tap.
    	if (_enabled)
    		_btnView.performClick();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        _btnView.setEnabled(enabled);
    }
}
