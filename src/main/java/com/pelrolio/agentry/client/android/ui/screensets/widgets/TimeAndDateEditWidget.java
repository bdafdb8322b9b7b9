/*
 * Shows one button that opens a spinner dialog for date, hour, minute and second. The chosen value
 * comes back through the DateSet callbacks to the model controller, and update then refreshes the
 * widget. Button and field labels are read from the model once, in the constructor, and onClick
 * applies each one only when it is not null. At most one dialog is kept in _control, and a click
 * while it is showing is ignored.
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
import com.pelrolio.agentry.core.mvc.screensets.widgets.TimeAndDateEditWidgetModelController;

import java.util.GregorianCalendar;

public class TimeAndDateEditWidget extends Widget<TimeAndDateEditWidgetModelController> implements View.OnClickListener, WidgetHelpers.DateSet
{
    static final String TAG = "TimeAndDateEditWidget";
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
    Button _btnView;

    WidgetHelpers.TimeAndDateSpinnerControl _control;
    /**
     * These are read once at construction, so later changes in the model are not picked up.
     */
    final CharSequence _dateButtonText;
    final CharSequence _timeButtonText;
    final CharSequence _doneButtonText;
    final CharSequence _cancelButtonText;
    final CharSequence _timeHourText;
    final CharSequence _timeMinuteText;
    final CharSequence _timeSecondText;

    public TimeAndDateEditWidget(TimeAndDateEditWidgetModelController modelController)
    {
        super(modelController);

        this._dateButtonText = this._modelController.dateButtonText();
        this._timeButtonText = this._modelController.timeButtonText();
        this._doneButtonText = this._modelController.doneButtonText();
        this._cancelButtonText = this._modelController.cancelButtonText();
        this._timeHourText = this._modelController.timeHourText();
        this._timeMinuteText = this._modelController.timeMinuteText();
        this._timeSecondText = this._modelController.timeSecondText();
    }

    @Override
    protected View createContentView()
    {
        View view = this.inflateContentView(R.layout.pop_up_button_layout);

        this._btnView = (Button) view.findViewById(R.id.pop_up_button);
        this._btnView.setOnClickListener(this);

        return view;
    }

    @Override
    public void dateCancelled()
    {
        // A cancel is only logged; the model is left unchanged.
        LOGGER.i("541-TimeAndDateWidget::doneProcessing", "cancel button");
    }

    @Override
    public void dateSet(GregorianCalendar date, boolean isSpecialValue)
    {
        // A special value wins over the date. A null, non-special date processes nothing, but
        // update still runs.
        if (isSpecialValue)
        {
            LOGGER.v("541-TimeAndDateWidget::dateSet special value: ", date.getTime().toString());
            this._modelController.processInputSpecialValue();
        }
        else if (date != null)
        {
            LOGGER.v("541-TimeAndDateWidget::dateSet", date.getTime().toString());

            this._modelController.processInput(date);
        }

        this.update();
    }

    @Override
    protected TextView[] getContentTextViews()
    {
        return new TextView[] { this._btnView };
    }

    @Override
    public void onClick(View arg0)
    {
        Context context = this.getView().getContext();

        // The model's value passes through checkGregorianCalendarForDefault before it seeds the
        // dialog.
        GregorianCalendar initialTime = WidgetHelpers.DateUtils.checkGregorianCalendarForDefault(this._modelController.getTimeAndDate());

        // If a dialog is showing, the click is ignored; a non-showing old control is dismissed and
        // a new one is built.
        if (this._control != null)
        {
            if (this._control.isShowing())
            {
                LOGGER.i(TAG, "Already showing");
                return;
            }
            else
            {
                this._control.dismiss();
            }
        }

        // Focus is forced before the dialog opens.
        this.forceAgentryFocus();

        this._control = new WidgetHelpers.TimeAndDateSpinnerControl(context, WidgetHelpers.TimeAndDateSpinnerControl.FORMAT.FORMAT_DATEHOURMINSEC, this);

        // The date label serves as both the dialog title and the date button text.
        if (this._dateButtonText != null)
        {
            this._control.setTitle(this._dateButtonText);
            this._control.setDateButtonText(this._dateButtonText);
        }

        if (this._timeButtonText != null)
        {
            // The time label serves as both the time display and the time button text.
            this._control.setTimeDisplay(this._timeButtonText);
            this._control.setTimeButtonText(this._timeButtonText);
        }

        if (null != this._timeHourText)
        {
            this._control.setTimeHourText(this._timeHourText);
        }

        if (null != this._timeMinuteText)
        {
            this._control.setTimeMinuteText(this._timeMinuteText);
        }

        if (null != this._timeSecondText)
        {
            this._control.setTimeSecondText(this._timeSecondText);
        }

        if (this._doneButtonText != null)
        {
            this._control.setDoneButtonText(this._doneButtonText);
        }

        if (this._cancelButtonText != null)
        {
            this._control.setCancelButtonText(this._cancelButtonText);
        }

        this._control.setInitialTime(initialTime);

        // A special-value button is added only when the model defines one.
        if (this._modelController.hasSpecialValue())
        {
            this._control.setSpecialValue(this._modelController.getSpecialValueButtonLabel(), this._modelController.getSpecialValue());
        }

        this._control.show();
    }

    @Override
    public void performClickActions()
    {
        // Clicks are simulated only when the widget is enabled, and they go through the button's
        // own click path.
        if (this._enabled)
        {
            this._btnView.performClick();
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        // The button's enabled state follows the widget's.
        this._btnView.setEnabled(enabled);
    }
}
