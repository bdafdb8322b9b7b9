package com.sap.maf.uicontrols.calendar.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.dayview.MAFAppointmentView;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointmentListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One day column of the week view, 24 rows tall, that draws its own hour grid. A long press on
 * empty space creates a one-hour appointment at the touched quarter hour.
 */
class MAFCalendarWeekDayColumn extends RelativeLayout implements View.OnLongClickListener {

    // Row, Left and Right margin values (dp)
    private static final int ROW_HEIGHT = 96;
    /**
     * These pixel sizes are static and shared by every column. Each init rescales them from the dp
     * constants, so repeated calls give the same result. Density 2.0 gives 192/96/32. Density 1.33
     * truncates the row to 127.
     */
    private static int row_height = ROW_HEIGHT;
    private static final int LEFT_MARGIN = 48;
    private static int left_margin = LEFT_MARGIN;
    private static final int RIGHT_MARGIN = 16;
    private static int right_margin = RIGHT_MARGIN;

    // Screen density; a value of 1 corresponds to a 160dpi screen
    private static float pix_density;

    // Style
    private MAFColorPalette cp;

    // Logic and other parameters
    private AppointmentClickListener appClickListener;
    private AppointmentLongClickListener appLongClickListener;
    private boolean onEditCalled = false;
    private float eventY; // Stores the Y coord from the touch event. Only useful with large actions
    private String fv = "CalendarWeekView";
    private IMAFAppointmentListener aListener;
    private Date day;
    private String LOG_TAG = "MAFCalendarWeekDayColumn";
    private int columnIndex; // Column index
    private MAFCalendarWeekView parentWeekView;

    /**
     * Constructor. Generates the class instance
     * 
     * @param weekView
     *            the parent CalendarWeekView node
     * @param c
     *            the Context
     * @param flavor
     *            the flavor name
     * @param colIndex
     *            the column index
     */
    public MAFCalendarWeekDayColumn(MAFCalendarWeekView weekView, Context c, String flavor, int colIndex) {
        super(c);

        this.parentWeekView = weekView;
        this.columnIndex = colIndex;
        // Touch events reach the week view's listener before this column's own onTouchEvent.
        this.setOnTouchListener(weekView);
        this.init(flavor);

    }

    /**
     * Initiates the styles for the column instance
     * 
     * @param flavor
     *            the flavor name
     */
    private void init(String flavor) {
        // A null or empty name keeps the default "CalendarWeekView".
        if (flavor != null && flavor.length() > 0) this.fv = flavor;

        cp = MAFColorPalette.getInstance();

        pix_density = this.getContext().getResources().getDisplayMetrics().density;
        // At density 1 the dp defaults are already the pixel values.
        if (pix_density != 1.0f) {
            row_height = (int) (ROW_HEIGHT * pix_density);
            left_margin = (int) (LEFT_MARGIN * pix_density);
            right_margin = (int) (RIGHT_MARGIN * pix_density);
        }

        // Get the color to use in the background
        int bgColor = cp.getCalendarDayViewPanelBackgroundColor(this.fv);
        // Set the date layout parameters
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0,
                MAFCalendarWeekDayColumnPanel.getRow_height() * 24);
        llp.weight = 1;
        this.setLayoutParams(llp);
        // Create a background object that will draw the background color, the
        // time line and the current time point line, if applicable
        ColorDrawable bg = new ColorDrawable(bgColor) {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);

                // Get the current time of day
                int w = canvas.getWidth();
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

                // Draw the rendered current time line
                if (sdf.format(day).equalsIgnoreCase(sdf.format(cal.getTime()))) {
                    pLine.setColor(cp.getCalendarDayViewCurrentTimeLineColor(fv));
                    pLine.setStyle(Paint.Style.FILL_AND_STROKE);
                    pLine.setAntiAlias(true);
                    pLine.setStrokeWidth(3);
                    // Fractional hours: 14:30 gives 14.5, which at row 96 is y = 1392.
                    float line_hr = hour + (minute / 60f);
                    canvas.drawLine(1, line_hr * row_height, w, line_hr * row_height, pLine);
                }

                // Draw the time division lines
                pLine.setColor(cp.getCalendarDayViewPanelLineColor(fv));
                pLine.setStyle(Paint.Style.FILL_AND_STROKE);
                pLine.setAntiAlias(true);
                pLine.setStrokeWidth(1);
                // This draws 23 solid hour lines (none at the bottom edge) and 24 dashed half-hour
                // lines.
                for (int k = 0; k < 24; k++) {
                    // Full hour line (none after the last hour)
                    if (k != 23) {
                        // The path effect stays on pLine, so it must be reset every iteration.
                        // Otherwise the hour lines would inherit the dash from the previous
                        // half-hour line.
                        pLine.setPathEffect(effect1); // Solid line
                        canvas.drawLine(1, (k + 1) * row_height, w, (k + 1) * row_height, pLine);
                    }
                    // Half time line
                    pLine.setPathEffect(effect2); // Dashed line
                    canvas.drawLine(1, (k + 0.5f) * row_height, w, (k + 0.5f) * row_height, pLine);
                }
                pLine.setPathEffect(effect3); // Solid line
                // A solid vertical line down the left edge, the full 24 rows tall.
                canvas.drawLine(1, 0, 1, 24 * row_height, pLine);

            }
        };

        // Set the background drawable and the on long click listener
        this.setWillNotDraw(false);
        this.setBackgroundDrawable(bg);
        this.setOnLongClickListener(this);

        // Configure listeners
        this.appLongClickListener = new AppointmentLongClickListener();
        this.appClickListener = new AppointmentClickListener();
    }

    // Graphs settings
    // Use Dash Effect to create the Dash Style lines we desired
    private Paint pLine = new Paint();
    /**
     * A dash of 10 with gap 0 draws a solid line. effect2 alternates 5 px on and 5 px off.
     */
    private DashPathEffect effect1 = new DashPathEffect(new float[] { 10, 0 }, 0);
    private DashPathEffect effect2 = new DashPathEffect(new float[] { 5, 5 }, 0);
    private DashPathEffect effect3 = new DashPathEffect(new float[] { 10, 0 }, 0);

    /**
     * Adds an appointment view into the current row
     * 
     * @param view
     *            the MAFApointmentView to be added into the row area
     */
    public void addAppointment(MAFAppointmentView view) {
        // Create the new layout parameters based on the row height (size in pixels of 1 hour)

        float hour_start = view.getStartTime();
        float hour_end = view.getEndTime();

        // Start and end are used as fractional hours. 9.5 to 11 at row 96 gives height 144 px and
        // top margin 912 px.
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((hour_end - hour_start) * row_height));
        rlp1.setMargins(0, (int) (hour_start * row_height), MAFCalendarWeekDayColumn.right_margin, 0);

        // Set the parameters and add the appointment view
        view.setLayoutParams(rlp1);
        this.addView(view);
    }

    /**
     * Constant accessors
     */
    public static int getRow_height() {
        return row_height;
    }

    public static int getLeft_margin() {
        return left_margin;
    }

    public static int getRight_margin() {
        return right_margin;
    }

    /**
     * Override the default onLongClick method to catch events
     * 
     * @param v
     *            the view that was clicked
     * @return true if the event was consumed. false otherwise
     */
    @Override
    public boolean onLongClick(View v) {
        // eventY is the last y stored by onTouchEvent. The created time depends on that having run
        // for this gesture.
        int[] selectedTime = getTouchTime(eventY);
        // Create a one hour appointment starting at the touched time
        if(aListener != null){
            Calendar cal = Calendar.getInstance();
            cal.setTime(day);
            cal.set(Calendar.HOUR_OF_DAY, selectedTime[0]);
            cal.set(Calendar.MINUTE, selectedTime[1]);
            Date startDate = cal.getTime();
            // When the start hour is 23, hour 24 rolls the lenient Calendar over to 00:xx on the
            // next day.
            cal.set(Calendar.HOUR_OF_DAY, selectedTime[0]+1);
            cal.set(Calendar.MINUTE, selectedTime[1]);
            Date endDate = cal.getTime();
            Date adjustedEndDate = parentWeekView.adjustedDate(endDate, startDate);
            aListener.onCreateAppointment(startDate, adjustedEndDate);
            // Refreshes the week view after the listener has created the appointment.
            parentWeekView.updateData(null);
        }
        Log.i(LOG_TAG, "onCreate() called!");
        Log.i(LOG_TAG, "LONG touchdown selected time (HH:MM)= " + selectedTime[0] + ":" + selectedTime[1]);
        return true;

    }

    /**
     * Set the on edit listener
     * @param listener
     */
    public void setOnEditListener(IMAFAppointmentListener listener) {
        this.aListener = listener;
    }

    /**
     * Listener for appointment long press
     */
    public class AppointmentLongClickListener implements OnLongClickListener {

        /**
         * Appointment long click method. Toggles the selection of the appointment in the parent week view
         * 
         * @param v
         *            View where the long press happened
         */
        public boolean onLongClick(View v) {
            // The cast assumes this listener is attached only to MAFAppointmentView instances. Any
            // other view throws ClassCastException.
            MAFAppointmentView view = (MAFAppointmentView)v;
            if (view.isSelected()) {
                parentWeekView.setSelectedAppointment(null);
            } else {
                parentWeekView.setSelectedAppointment(view);
            }
            return true;
        }
    }

    /**
     * Stores the day reference for the column
     * 
     * @param day
     *            an Date reference
     */
    public void setColumnDate(Date day) {
        this.day = day;
    }

    // Getter for the appointment long press handler
    public AppointmentLongClickListener getAppLongClickListener() {
        return this.appLongClickListener;
    }

    // Getter for the appointment simple click handler
    public AppointmentClickListener getAppClickListener() {
        return this.appClickListener;
    }

    public int[] getTouchTime(float touchY) {
        int[] selectedTime = new int[2];
        // Find the time from the y point, rounded down to 15 minutes
        selectedTime[0] = (int) (touchY / row_height);
        // Whole rows give the hour, and the remainder gives minutes rounded down to 15. At row 96,
        // y 1000 gives 10 and 25 min, which becomes 10:15. There is no clamping, so y past the
        // last row yields hour 24 or more.
        selectedTime[1] = (int) (((touchY % row_height) / row_height) * 60);
        selectedTime[1] = selectedTime[1] - (selectedTime[1] % 15);

        return selectedTime;
    }

    /**
     * Stores the touch position and passes the event down the chain
     * 
     * @param event
     *            to dispatch
     * @return true if the event was handled
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Store the event position in order to use only when needed
        eventY = event.getY();
        return super.onTouchEvent(event);
    }

    /**
     * Appointment click event handler class. Notifies the listener that the appointment should be edited
     */
    public class AppointmentClickListener implements OnClickListener {
        /**
         * The onClick method that triggers the edition of the appointment
         * 
         * @param view
         *            the android view object that holds the click event
         */
        public void onClick(View view) {
            // Does nothing when no listener is set or the view is not an appointment view.
            if (aListener != null && view instanceof MAFAppointmentView) {
                MAFAppointmentView v = (MAFAppointmentView)view;
                aListener.onEditAppointment(v.getAppointment());
                Log.i(LOG_TAG, "onEdit() called on column = " + columnIndex);
                onEditCalled = true;
            }
        }
    }

    

    /**
     * Moves v out of its current parent into this column and snaps the drop point to 15-minute
     * steps. It returns the time change in milliseconds. The change is measured against the start
     * for START_SHIFT, the end for END_SHIFT and the midpoint for APP_SHIFT.
     */
    public synchronized long shiftAppointment(MAFAppointmentView v, int x_coord, int y_start_coord, int y_end_coord, float drop_y) {
        // The time gap in pixels that the time is aligned (15 minutes gap)
        int timeGap = (row_height / 4);
        // Keep the drop_y inside of the time gap
        float round_drop_y = drop_y;
        float offsetInStep = drop_y % timeGap;
        // Rounds to the nearest step, using integer half-step. At row_height 96 the step is 24 px
        // and the half-step 12. drop_y 1000 leaves 16, so it rounds up to 1008, which is 10.5
        // rows, or 10:30.
        if (offsetInStep >= timeGap / 2) {
            round_drop_y = drop_y + (timeGap - offsetInStep);
        } else {
            round_drop_y = drop_y - offsetInStep;
        }

        // Store the current shifting state we are dealing with
        MAFAppointmentView.ShiftType st = v.getShift_type();
        // Store the initial height and width
        int initialWidth = v.getWidth();
        int initialHeight = v.getHeight();
        // Minimum appointment length in pixels, based on the scaled row height
        int pix_min_length = ((row_height * v.getAppointmentMinLength()) / 60);
        // Set the bottom limit for the appointment view to be drawn (23:59)
        float bottom_limit = row_height * 23 + row_height * (59f / 60f);
        // Get the parent (if any) and remove it so the addView does'nt fail
        ViewGroup vParentLayout = (ViewGroup) v.getParent();
        // addView throws if the child still has a parent, so the view must be detached first.
        if (vParentLayout != null) {
            vParentLayout.removeView(v);
            v.setMetaAppointment(null);
        }

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(initialWidth, initialHeight);

        IMAFAppointment app = v.getAppointment();
        long ms = 0;

        // Appointment start and end time of day in milliseconds
        long app_start_ms = (app.getStartDate().getHours() * 60 + app.getStartDate().getMinutes()) * 60 * 1000; 
        long app_end_ms = (app.getEndDate().getHours() * 60 + app.getEndDate().getMinutes()) * 60 * 1000;

        // The next if's will handle which type of move the user wants to perform
        switch (st) {
            case APP_SHIFT:
                // In APP_SHIFT, round_drop_y is the view's centre. It is clamped so the top stays
                // at 0 or below and the bottom stays above bottom_limit.
                int top_limit = initialHeight / 2;
                // Do not let the app stay higher then the start
                if (round_drop_y < top_limit) {
                    round_drop_y = top_limit;
                }

                // Do not let the app stay lower then the end
                if (round_drop_y > bottom_limit - initialHeight / 2f) {
                    round_drop_y = bottom_limit - initialHeight / 2f;
                }

                // Recreate the parameters to the new view
                lp1 = new RelativeLayout.LayoutParams(initialWidth, initialHeight);
                // Set the new margins for y_start_coord
                lp1.setMargins(x_coord, (int) (round_drop_y - initialHeight / 2), MAFCalendarWeekDayColumn.right_margin, 0);

                // Set the new milliseconds to be added to the appointment
                // 1 hour in milliseconds times the qty of rows to the top divided by the row height
                ms = (long) (((1000f * 3600f) * (round_drop_y / row_height)));
                // Remove the initial milliseconds to get the correct value to be added
                ms -= (app_start_ms + app_end_ms) / 2L;
                break;

            // In START_SHIFT, y_end_coord stays fixed. If the new height is under the minimum, the
            // top is pinned to end minus minimum instead of following the drop.
            case START_SHIFT:
                // Do not let it pass above the top time border
                if (round_drop_y < 0) {
                    round_drop_y = 0;
                }
                // Calculate the new Height based on the y start coord and the end y coord
                initialHeight = y_end_coord - (int) round_drop_y;
                // This means that the user wants to shift the app_start_y to the point were there
                // is not anough space to contain the minimum height view. In this case push the
                // start view bar to be shown to contain the minimum length
                if (initialHeight < pix_min_length) {

                    lp1 = new RelativeLayout.LayoutParams(initialWidth, pix_min_length);
                    // The new y_start_coord is now the y_end_coord minus the size of the view containing the minimum length
                    int new_top = y_end_coord - pix_min_length;
                    lp1.setMargins(x_coord, new_top, MAFCalendarWeekDayColumn.right_margin, 0);
                    // Calculate the new ms for the appointment start
                    float new_top_calc = (1000f * 3600f) * ((float) new_top / row_height);
                    ms = ((long) new_top_calc) - app_start_ms;
                } else {
                    lp1 = new RelativeLayout.LayoutParams(initialWidth, initialHeight);
                    lp1.setMargins(x_coord, (int) round_drop_y, MAFCalendarWeekDayColumn.right_margin, 0);
                    // Calculate the new ms for the appointment start
                    float new_top_calc = (1000f * 3600f) * (round_drop_y / row_height);
                    ms = ((long) new_top_calc) - app_start_ms;
                }
                break;

            // In END_SHIFT, y_start_coord stays fixed and only the bottom moves, clamped to
            // bottom_limit.
            case END_SHIFT:
                // Do not let the app stay lower then the end
                if (round_drop_y > bottom_limit) {
                    round_drop_y = bottom_limit;
                }

                initialHeight = (int) round_drop_y - y_start_coord;

                if (initialHeight < pix_min_length) {
                    lp1 = new RelativeLayout.LayoutParams(initialWidth, pix_min_length);
                    lp1.setMargins(x_coord, y_start_coord, MAFCalendarWeekDayColumn.right_margin, 0);
                    // Calculate the new ms for the appointment end
                    float new_top_calc = (1000f * 3600f) * ((float) (y_start_coord + pix_min_length) / row_height);
                    ms = ((long) new_top_calc) - app_end_ms;
                } else {
                    lp1 = new RelativeLayout.LayoutParams(initialWidth, initialHeight);
                    lp1.setMargins(x_coord, y_start_coord, MAFCalendarWeekDayColumn.right_margin, 0);
                    // Calculate the new ms for the appointment end
                    float new_top_calc = (1000f * 3600f) * (round_drop_y / row_height);
                    ms = ((long) new_top_calc) - app_end_ms;
                }
                break;
        }

        // Set the new layout params to fit the new position
        v.setLayoutParams(lp1);
        v.requestFocus();
        // Redraw the view
        this.addView(v);
        this.invalidate();

        // This value will be returned to the model to adjust the real time
        return ms;
    }
}
