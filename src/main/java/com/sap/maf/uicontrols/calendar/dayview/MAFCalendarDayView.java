package com.sap.maf.uicontrols.calendar.dayview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.sap.maf.uicontrols.calendar.dayview.interfaces.IMAFCalendarDayViewListener;
import com.sap.maf.uicontrols.calendar.dayview.interfaces.IMAFCalendarDayViewProvider;
import com.sap.maf.uicontrols.calendar.model.DefaultMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointmentListener;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendarDataProvider;
import com.sap.maf.uicontrols.calendar.util.MAFDateHelper;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.view.MAFDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Calendar Day View
 */
public class MAFCalendarDayView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private static final String LOG_TAG = "Calendar_Day_View";

    /**
     * Static, so every instance shares it. The date fields are read right after each setTime().
     */
    private static Calendar calendar = Calendar.getInstance();
    /**
     * Passed to every appointment view as its minimum length.
     */
    private static int MIN_APP_LENGTH = 30; // 30 minutes

    // main variables
    private IMAFCalendarDataProvider dProv;
    private Date today;
    private MAFDialog dialog;

    // day panels
    private MAFCalendarDayViewPanel dayPanel_A;
    private MAFCalendarDayViewPanel dayPanel_B;
    private MAFScrollView dayPanelContainer_A;
    private MAFScrollView dayPanelContainer_B;
    private ViewFlipper pFlipper;
    private IMAFCalendarDayViewListener listener;
    private MAFCalendarDayViewHeader header;

    // gestures
    private GestureDetector gestureDetector;

    private MAFCalendarDayViewPanel dayPanel_V; // current
    private MAFCalendarDayViewPanel dayPanel_iV; // next

    private IMAFAppointmentListener aListener;
    private MAFAppointmentView selAppView;

    // Holds associated views with day panels
    private Map<MAFCalendarDayViewPanel, List<MAFAppointmentView>> viewMap = new HashMap<MAFCalendarDayViewPanel, List<MAFAppointmentView>>();
    private IMAFCalendarDayViewProvider vProv;
    private Context ctx;

    private int hour_24;
    private int day, month, day_of_week, year, week;
    private int sLeft = 0, sTop = 0, sBottom = 0;
    private long time_shift;

    private boolean appTouched = false;

    private AppointmentComparator<MAFAppointmentView> aComparator = new AppointmentComparator<MAFAppointmentView>();

    // variables to switch on/off gestures such as onLongClick, onFling etc.
    // This is needed to avoid invocation of parent handlers.
    // Note: If onTouch handler returns false than GestureHandler immediately dispatches
    // gesture events to parent view group (sic!).
    boolean isGestureDisabled = false;
    boolean isLongClickDisabled = false;

    // variables needed for swipe gestures
    private final int SWIPE_MIN_DISTANCE = scale(56);
    /**
     * Compared with the fling velocity, in pixels per second, and not scaled by density.
     */
    private final int SWIPE_THRESHOLD_VELOCITY = 50;

    // a buffer which indicates whether we have a click or a touch
    private final int MOVE_THRESHOLD = scale(6);

    private float downX;
    private float downY;

    /**
     * Default constructor
     */
    public MAFCalendarDayView(Context context, AttributeSet attrs) {
        // This constructor builds no panels or header. setDataProvider() runs init() and loads
        // data, and must come before other calls.
        super(context, attrs);
        ctx = context;
        today = new Date();
        dialog = new MAFDialog(ctx);
    }

    /**
     * Constructor
     * 
     */
    public MAFCalendarDayView(Context context, IMAFCalendarDataProvider dProv, IMAFCalendarDayViewProvider vProv, IMAFAppointmentListener aListener, Date currentDay) {
        super(context);
        ctx = context;

        this.vProv = vProv;

        if (dProv == null) {
            throw new IllegalArgumentException("Non-null data provider is mandatory!");
        } else {
            this.dProv = dProv;
        }

        if (currentDay == null) {
            throw new IllegalArgumentException("Current day have to be provided!");
        } else {
            this.aListener = aListener;
            today = currentDay;
        }
        dialog = new MAFDialog(ctx);

        // init() sets the date fields and panels that updateData() reads.
        init();
        updateData(null);
    }

    /**
     * Initialise panel of day view.
     */
    private void init() {

        // create day settings
        dayPanel_A = new MAFCalendarDayViewPanel(MAFCalendarDayView.this, null);
        dayPanel_B = new MAFCalendarDayViewPanel(MAFCalendarDayView.this, null);

        // create linear layout as a container for everything
        LinearLayout wrapper = new LinearLayout(ctx);
        wrapper.setOrientation(LinearLayout.VERTICAL);

        // load settings of the 1st day here..
        calendar.setTime(today);
        this.year = calendar.get(Calendar.YEAR);
        this.week = calendar.get(Calendar.WEEK_OF_YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        this.hour_24 = calendar.get(Calendar.HOUR_OF_DAY);

        // create header
        header = new MAFCalendarDayViewHeader(MAFCalendarDayView.this, month, String.valueOf(week), day_of_week, String.valueOf(day), null);

        // create content panel
        pFlipper = new ViewFlipper(ctx);
        dayPanelContainer_A = new MAFScrollView(ctx);
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dayPanelContainer_A.setLayoutParams(layoutParams);

            // The panel is as tall as 24 hour rows.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, MAFCalendarDayViewPanel.getRow_height() * 24);
            dayPanel_A.setLayoutParams(params);

            dayPanelContainer_A.addView(dayPanel_A);
        }

        dayPanelContainer_B = new MAFScrollView(ctx);
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dayPanelContainer_B.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, MAFCalendarDayViewPanel.getRow_height() * 24);
            dayPanel_B.setLayoutParams(params);

            dayPanelContainer_B.addView(dayPanel_B);
        }

        pFlipper.addView(dayPanelContainer_A);
        pFlipper.addView(dayPanelContainer_B);

        dayPanel_V = dayPanel_A;
        dayPanel_iV = dayPanel_B;

        List<MAFAppointmentView> list = new ArrayList<MAFAppointmentView>();
        viewMap.put(dayPanel_V, list);
        // both panels share the same list
        viewMap.put(dayPanel_iV, list);

        wrapper.addView(header);
        wrapper.addView(pFlipper);
        // Posted so that it runs after layout. It scrolls to the current hour: 14 h with rows of
        // 60 px scrolls 840 px.
        dayPanelContainer_A.post(new Runnable() {
            @Override
            public void run() {
                dayPanelContainer_A.scrollBy(0, hour_24 * MAFCalendarDayViewPanel.getRow_height());
            }
        });
        gestureDetector = new GestureDetector(new SwipeGestureListener());

        addView(wrapper);

    }

    /**
     * Set listener for day changed events
     * 
     * @param listener
     */
    public void setListener(IMAFCalendarDayViewListener listener) {
        this.listener = listener;
    }

    /**
     * Set data provider
     * 
     * @param dProv
     */
    public void setDataProvider(IMAFCalendarDataProvider dProv) {
        this.dProv = dProv;
        if (pFlipper == null) {
            init();
        }
        updateData(null);
    }

    /**
     * Set view provider
     * 
     * @param vProv
     */
    public void setViewProvider(IMAFCalendarDayViewProvider vProv) {
        this.vProv = vProv;
    }

    /**
     * Set edit listener
     * 
     * @param aListener
     */
    public void setOnEditListener(IMAFAppointmentListener aListener) {
        // Both panels must exist, so init() has to have run.
        dayPanel_A.setOnEditListener(aListener);
        dayPanel_B.setOnEditListener(aListener);

        this.aListener = aListener;
    }

    /**
     * Show appointments of loaded day
     * 
     * @param selApp
     *            appointment to be selected
     */
    void updateData(IMAFAppointment selApp) {
        // Remove everything from today's panel
        removeAllAppointments();
        // The day spans 00:00:00 to 23:59:59 in local time, built from the current year, month and
        // day fields.
        Calendar dayS = new GregorianCalendar(year, month, day, 0, 0, 0);
        Calendar dayF = new GregorianCalendar(year, month, day, 23, 59, 59);
        Date dayStart = dayS.getTime();
        Date dayEnd = dayF.getTime();
        MAFAppointmentView avCreated;
        for (IMAFAppointment app : dProv.getAppointments(dayStart, dayEnd)) {

            avCreated = addAppointment(app);

            // if selected one appeared reselect appointmentview
            if (selApp != null) {
                if (app.equals(selApp)) {
                    avCreated.setSelected(true);
                    selAppView = avCreated;
                }
            }

        }

    }

    /**
     * Populates next day panel with appointments.
     * 
     * @param isForward
     */
    private void loadNeighbouringDay(boolean isForward) {

        // dates
        Date nextDate;
        if (isForward) {
            nextDate = getNextDay();
        } else {
            nextDate = getPreviousDay();
        }

        // once I got the next day set-up panels
        calendar.setTime(nextDate);
        this.year = calendar.get(Calendar.YEAR);
        this.week = calendar.get(Calendar.WEEK_OF_YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        this.hour_24 = calendar.get(Calendar.HOUR_OF_DAY);

        header.update(this.month, String.valueOf(this.week), this.day_of_week, String.valueOf(this.day));

        // Remove everything from next day panel
        removeAllAppointments(dayPanel_iV);
        Calendar dayS = new GregorianCalendar(year, month, day, 0, 0, 0);
        Calendar dayF = new GregorianCalendar(year, month, day, 23, 59, 59);
        Date dayStart = dayS.getTime();
        Date dayEnd = dayF.getTime();

        for (IMAFAppointment app : dProv.getAppointments(dayStart, dayEnd)) {
            addAppointment(app, dayPanel_iV);
        }
    }

    /**
     * @return Next day
     */
    private Date getNextDay() {
        return MAFDateHelper.addDays(today, 1);
    }

    /**
     * @return Previous day
     */
    private Date getPreviousDay() {
        return MAFDateHelper.addDays(today, -1);
    }

    /**
     * Refresh current day
     */
    public void refresh() {
        if (selAppView != null) {
            // Reloads the day and reselects the same appointment if it is still present.
            updateData(selAppView.getAppointment());
        } else {
            updateData(null);
        }
    }

    /**
     * Add given appointment to the dayPanel_V
     * 
     * @param appointment
     * @return
     */
    private MAFAppointmentView addAppointment(IMAFAppointment appointment) {
        return addAppointment(appointment, dayPanel_V);
    }

    /**
     * Add given appointment to specified day panel
     * 
     * @param appointment
     * @param panel
     * @return
     */
    private MAFAppointmentView addAppointment(IMAFAppointment appointment, MAFCalendarDayViewPanel panel) {

        MAFAppointmentView avCreated = null;
        float endTime;

        // Array of all view components
        List<MAFAppointmentView> list = viewMap.get(panel);

        // Create client's view or use default
        MAFAppointmentView avClient = new MAFAppointmentView(ctx, appointment, MIN_APP_LENGTH);
        if (vProv != null) {
            MAFAppointmentView cview = vProv.getAppointmentClientView(appointment);
            if (cview != null) {
                if (cview instanceof MAFAppointmentView) {
                    avCreated = cview;
                    avClient = avCreated;
                }
            }
        }

        // attach listeners
        avClient.setOnClickListener(this);
        avClient.setOnLongClickListener(this);
        avClient.setOnTouchListener(this);

        endTime = avClient.getEndTime();

        // The comparator never returns 0 for two views, so views that start at the same time are
        // all kept rather than dropped as duplicates. Iteration runs in ascending start order.
        Set<MAFAppointmentView> avSet = new TreeSet<MAFAppointmentView>(aComparator);
        for (Iterator<MAFAppointmentView> it = list.iterator(); it.hasNext();) {
            MAFAppointmentView av = it.next();
            if (overlap(av, avClient)) {

                // it could be new view
                if (av instanceof MAFMetaAppointmentView) {
                    // do not forget to remove all views
                    Iterator<MAFAppointmentView> avIt = ((MAFMetaAppointmentView) av).getAppointmentViews().iterator();
                    while (avIt.hasNext()) {
                        MAFAppointmentView rav = avIt.next();
                        avSet.add(rav);
                        // and
                        avIt.remove();
                        av.removeView(rav);
                    }
                } else {
                    avSet.add(av);
                }

                // need to know the farthest end time!
                if (av.getEndTime() > endTime) {
                    endTime = av.getEndTime();
                }

                ViewGroup vg = (ViewGroup) av.getParent();
                vg.removeView(av);
                // Removing through the iterator keeps the loop valid while the list shrinks.
                it.remove();
            }
        }

        // group if you found something
        if (avSet.size() > 0) {

            // don't forget about the one you couldn't display
            avSet.add(avClient);

            List<MAFAppointmentView> avList = new ArrayList<MAFAppointmentView>(avSet);

            // first, I'd need to know min. start time in the set!
            float startTime = avList.get(0).getStartTime();

            MAFMetaAppointmentView maView = new MAFMetaAppointmentView(MAFCalendarDayView.this, ctx, startTime, endTime, avList);
            panel.addAppointment(maView);
            list.add(maView);

        } else {
            panel.addAppointment(avClient);
            list.add(avClient);

        }

        // The single view is returned even when it was wrapped in a group, so callers can select
        // that appointment.
        return avClient;
    }

    /**
     * Remove all appointments from the dayPanel_V
     */
    private void removeAllAppointments() {
        removeAllAppointments(dayPanel_V);
    }

    /**
     * Remove all appointments from the specified day panel
     * 
     * @param panel
     */
    private void removeAllAppointments(MAFCalendarDayViewPanel panel) {
        panel.removeAllViews();
        // remove views from map
        viewMap.get(panel).clear();
    }

    /**
     * Check the overlap of 2 MAFAppointment Views.
     * 
     * @param av1
     * @param av2
     * @return true if two MAFAppointmentViews overlap
     */
    private boolean overlap(MAFAppointmentView av1, MAFAppointmentView av2) {
        float startTime1 = av1.getStartTime();
        float endTime1 = av1.getEndTime();
        float startTime2 = av2.getStartTime();
        float endTime2 = av2.getEndTime();

        // The bounds are strict, so intervals that only touch (one ends at 10:00, the next starts
        // at 10:00) do not overlap. Identical intervals are caught by the last clause.
        if (((startTime1 < startTime2 && startTime2 < endTime1) || (startTime1 < endTime2 && endTime2 < endTime1)) || (startTime2 < startTime1 && startTime1 < endTime2)
                || (startTime2 < endTime1 && endTime1 < endTime2) || (startTime1 == startTime2 && endTime1 == endTime2)) {
            return true;
        } else {
            return false;
        }
    }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
//   SCREEN RELATED METHODS
//
///////////////////////////////////////////////////////////////////////////////////////////////////////////////    

    /**
     * @return currently displayed day
     */
    public Date getDate() {
        return today;
    }

    /**
     * Load given day.
     * 
     * @param day
     */
    public void setDate(Date day) {
        today = day;

        calendar.setTime(today);
        this.year = calendar.get(Calendar.YEAR);
        this.week = calendar.get(Calendar.WEEK_OF_YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        this.hour_24 = calendar.get(Calendar.HOUR_OF_DAY);

        header.update(this.month, String.valueOf(this.week), this.day_of_week, String.valueOf(this.day));
        updateData(null);
        invalidate();
    }

    /**
     * Select appointment view
     * 
     * @param appView
     */
    public void setSelectedAppointment(MAFAppointmentView appView) {
        if (appView != null) {
            appView.setSelected(true);
            appView.invalidate();
            // A fresh selection starts with no shift, until ACTION_DOWN picks a zone.
            appView.setShift_type(MAFAppointmentView.ShiftType.NO_SHIFT);

            if (selAppView != null) {
                selAppView.setSelected(false);
                selAppView.invalidate();
            }
            selAppView = appView;
        } else {
            if (selAppView != null) {
                selAppView.setSelected(false);
                selAppView.invalidate();
                selAppView = null;
            }
        }
        dayPanel_V.invalidate();
    }

    /**
     * Shows next day with animation
     */
    public void showNextDay() {

        Animation inAnimation = AnimationUtils.loadAnimation(ctx, ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.anim, "push_left_in"));
        inAnimation.setInterpolator(AnimationUtils.loadInterpolator(ctx, android.R.anim.decelerate_interpolator));
        Animation outAnimation = AnimationUtils.loadAnimation(ctx, ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.anim, "push_left_out"));
        outAnimation.setInterpolator(AnimationUtils.loadInterpolator(ctx, android.R.anim.decelerate_interpolator));
        pFlipper.setInAnimation(inAnimation);
        pFlipper.setOutAnimation(outAnimation);
        // The hidden panel is filled before the flipper shows it.
        loadNeighbouringDay(true);
        pFlipper.showNext();

        Date nextDay = getNextDay();
        // fire event
        if (listener != null) {
            // The listener gets the old and new day before today changes.
            listener.onDayChanged(today, nextDay);
        }
        today = nextDay;

        // adjust index variables
        if (dayPanel_V == dayPanel_A) {
            // The panels swap roles, and the one now shown scrolls to the current hour.
            dayPanel_V = dayPanel_B;
            dayPanel_iV = dayPanel_A;

            dayPanelContainer_B.post(new Runnable() {
                @Override
                public void run() {
                    dayPanelContainer_B.scrollTo(0, hour_24 * MAFCalendarDayViewPanel.getRow_height());
                }
            });
        } else {
            dayPanel_V = dayPanel_A;
            dayPanel_iV = dayPanel_B;

            dayPanelContainer_A.post(new Runnable() {
                @Override
                public void run() {
                    dayPanelContainer_A.scrollTo(0, hour_24 * MAFCalendarDayViewPanel.getRow_height());
                }
            });
        }

    }

    /**
     * Shows previous day with animation
     */
    public void showPreviousDay() {

        Animation inAnimation = AnimationUtils.loadAnimation(ctx, ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.anim, "push_right_in"));
        inAnimation.setInterpolator(AnimationUtils.loadInterpolator(ctx, android.R.anim.decelerate_interpolator));
        Animation outAnimation = AnimationUtils.loadAnimation(ctx, ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.anim, "push_right_out"));
        outAnimation.setInterpolator(AnimationUtils.loadInterpolator(ctx, android.R.anim.decelerate_interpolator));
        pFlipper.setInAnimation(inAnimation);
        pFlipper.setOutAnimation(outAnimation);
        loadNeighbouringDay(false);

        pFlipper.showPrevious();

        Date previousDay = getPreviousDay();
        // fire event
        if (listener != null) {
            listener.onDayChanged(today, previousDay);
        }
        today = previousDay;

        // adjust index variables & scroll view to mark current hour
        if (dayPanel_V == dayPanel_A) {
            dayPanel_V = dayPanel_B;
            dayPanel_iV = dayPanel_A;
            dayPanelContainer_B.post(new Runnable() {
                @Override
                public void run() {
                    dayPanelContainer_B.scrollTo(0, hour_24 * MAFCalendarDayViewPanel.getRow_height());
                }
            });
        } else {
            dayPanel_V = dayPanel_A;
            dayPanel_iV = dayPanel_B;
            dayPanelContainer_A.post(new Runnable() {
                @Override
                public void run() {
                    dayPanelContainer_A.scrollTo(0, hour_24 * MAFCalendarDayViewPanel.getRow_height());
                }
            });
        }
    }

    /**
     * The inner class responsible for day view gestures.
     */
    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isGestureDisabled) {
                return false;
            }

            // Once the gesture handler triggers an event it'll dispatch some subsequent calls
            // to onTouch() with action ACTION_CANCEL. Once we filter it in onTouch(), the
            // onFling() event remains pending. Therefore disable onLongPress here, as we know
            // that's out of our controller right here.
            isLongClickDisabled = true;

            // The finger moved left: the start x exceeds the end x by more than the minimum
            // distance.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // right to left swipe
                setSelectedAppointment(null); // deselect
                showNextDay();
                return true;

            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // left to right swipe
                setSelectedAppointment(null); // deselect
                showPreviousDay();
                return true;
            }
            return false;
        }
    }

    private static class AppointmentComparator<T> implements Comparator<T> {

        public int compare(T lhs, T rhs) {
            if (lhs instanceof MAFAppointmentView && rhs instanceof MAFAppointmentView) {
                // Equal start times give 1, never 0, so a TreeSet keeps every view even when
                // starts coincide. Only the order of views with equal starts is left loose.
                return (((MAFAppointmentView) lhs).getStartTime() - ((MAFAppointmentView) rhs).getStartTime()) < 0 ? -1 : 1;
            }

            return 0;
        }

    }

    /**
     * Selects the long-clicked appointment.
     */
    @Override
    public boolean onLongClick(View view) {

        if (view instanceof MAFAppointmentView) {
            MAFAppointmentView appView = (MAFAppointmentView) view;
            if (!appView.isSelected()) {
                setSelectedAppointment(appView);
            }
        }
        return true; // false - allows onTouch() invocation

    }

    /**
     * Shows the dialog to edit or delete the clicked appointment.
     */
    public void onClick(View v) {
        // We need to indicate the framework that following onFling() event shall be omitted
        isGestureDisabled = true;

        // This listener is attached only to appointment views in addAppointment(), so the cast
        // holds.
        final MAFAppointmentView aView = (MAFAppointmentView) v;

        // update dialog
        int aid = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.string, "dv_select_action_header");
        String text = ctx.getResources().getString(aid);
        dialog.setTitle(text);

        // ensure at least something on the dialog
        LinearLayout testContent = new LinearLayout(ctx);
        LayoutParams params = new LayoutParams(this.getWidth() - 48 * 2, 1);
        testContent.setLayoutParams(params);
        dialog.setContentView(testContent);

        // action button
        aid = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.string, "dv_select_action_edit");
        text = ctx.getResources().getString(aid);
        dialog.setPositiveButton(text, new OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                // aListener must be set by the second constructor or setOnEditListener() before an
                // action is chosen.
                aListener.onEditAppointment(aView.getAppointment());
            }
        });

        aid = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.string, "dv_select_action_delete");
        text = ctx.getResources().getString(aid);
        dialog.setNegativeButton(text, new OnClickListener() {

            public void onClick(View v) {
                aView.setSelected(false);
                selAppView = null;
                // The view is detached first so it disappears at once. updateData() then rebuilds
                // the day from the provider.
                ViewGroup vg = (ViewGroup) aView.getParent();
                if (vg != null) {
                    vg.removeView(aView);
                }
                aListener.onDeleteAppointment(aView.getAppointment());
                dialog.dismiss();
                updateData(null); // refresh automatically after deletion

            }
        });

        aid = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.string, "dv_select_action_cancel");
        text = ctx.getResources().getString(aid);
        dialog.setNeutralButton(text, new OnClickListener() {

            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Handle touch events
     */
    public boolean onTouch(View v, MotionEvent event) {
        boolean retVal = false;
        // Touches are ignored while the dialog is shown, but still passed to the gesture detector
        if (!dialog.isShowing()) {

            // calculate y offset
            float y = event.getY();
            float x = event.getX();
            // Scroll offset of the container currently shown by the flipper.
            float offset = ((MAFScrollView) pFlipper.getCurrentView()).computeVerticalScrollOffset();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // reset flags
                    isLongClickDisabled = false;
                    isGestureDisabled = false;
                    // Save original x, y of touch event for further calculations
                    downX = x;
                    downY = y;
                    // Touching anything but the selected view ends the selection and leaves
                    // scrolling to the scroll view.
                    if (v != selAppView) {
                        // Deselect appointment causing wrong behaviour of shifting
                        if (selAppView != null) {
                            setSelectedAppointment(null);
                        }
                        retVal = super.onTouchEvent(event);
                    } else {
                        // A drag on the selected view begins. Gestures are disabled so the drag
                        // cannot trigger a day change.
                        appTouched = true;
                        isGestureDisabled = true;

                        // The view's geometry is captured at touch-down. The shift is computed
                        // from these values, not from the live view.
                        sTop = selAppView.getAppointmentTop();
                        sLeft = selAppView.getAppointmentLeft();
                        sBottom = sTop + selAppView.getHeight();
                        float h = selAppView.getHeight();

                        // y is relative to the selected view and is split into thirds. With h =
                        // 90: y < 30 moves the start, 30 < y < 60 moves the whole appointment, and
                        // y > 60 moves the end. Exactly 30 or 60 matches none and deselects.
                        if (y < h / 3) {
                            selAppView.setShift_type(MAFAppointmentView.ShiftType.START_SHIFT);
                            retVal = true;
                        } else if (h / 3 < y && y < h - h / 3) {
                            selAppView.setShift_type(MAFAppointmentView.ShiftType.APP_SHIFT);
                            retVal = true;
                        } else if (h - h / 3 < y) {
                            selAppView.setShift_type(MAFAppointmentView.ShiftType.END_SHIFT);
                            retVal = true;
                        } else {
                            // Cannot match Y to any position
                            selAppView.setShift_type(MAFAppointmentView.ShiftType.NO_SHIFT);
                            selAppView.setSelected(false);
                            setSelectedAppointment(null);
                            retVal = super.onTouchEvent(event);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Warning: elaborate piece of logic dealing with return values,
                    // changing these returned values may cause different MAFScrollView
                    // behaviour
                    boolean fired = false;
                    // adjust y to the panel's coordinates
                    if (v instanceof MAFAppointmentView) {
                        // Touches on the appointment are relative to its top, so sTop turns y into
                        // panel coordinates. Touches on the scroll view add the scroll offset
                        // instead. Panel touches already use panel coordinates.
                        y += sTop;
                        fired = true;
                    } else if (v instanceof MAFScrollView) {

                        y += offset;
                        fired = true;
                    } else if (v instanceof MAFCalendarDayViewPanel) {

                        fired = true;
                    } else {
                        Log.w(LOG_TAG, "Unhandled ACTION_MOVE originating from view: " + v.getClass());
                        retVal = super.onTouchEvent(event);
                    }
                    if (fired) {
                        // a move beyond the threshold is no long click any more
                        if (Math.abs(x - downX) > MOVE_THRESHOLD || Math.abs(y - downY) > MOVE_THRESHOLD) {
                            isLongClickDisabled = true;
                        }

                        // Only a drag that began on the selected view at ACTION_DOWN, with a shift
                        // zone chosen, moves the appointment.
                        if (selAppView != null && appTouched && selAppView.getShift_type() != MAFAppointmentView.ShiftType.NO_SHIFT) {
                            // update display only when shift is performed
                            this.time_shift = dayPanel_V.shiftAppointment(selAppView, sLeft, sTop, sBottom, y);
                            this.invalidate();
                            retVal = true; // prevent MAFScrollView from capturing move event
                        } else {
                            retVal = super.onTouchEvent(event);
                        }
                    }
                break;
                case MotionEvent.ACTION_UP:
                    // Only a touch that began on the selected view is persisted. Other ACTION_UP
                    // events are left unhandled.
                    if (selAppView != null && appTouched) {
                        selAppView.clearFocus();

                        // persist appointment changes
                        IMAFAppointment app = selAppView.getAppointment();

                        // obtain original start and end time of appointment
                        long sd = app.getStartDate().getTime();
                        long ed = app.getEndDate().getTime();
                        boolean modeChanged = false;

                        MAFAppointmentView.ShiftType shiftType = selAppView.getShift_type();
                        Date nstartDate = new Date(sd);
                        Date nendDate = new Date(ed);

                        switch (shiftType) {
                            case START_SHIFT:
                                // Only the start moves, so the length changes by time_shift.
                                nstartDate = adjustedDate(new Date(sd + time_shift), today);
                                modeChanged = true;
                            break;
                            case END_SHIFT:
                                nendDate = adjustedDate(new Date(ed + time_shift), today);
                                modeChanged = true;
                            break;
                            case APP_SHIFT:
                                // The end is shifted first and the start is derived from the
                                // clamped end, keeping the original length. 9:00-10:00 shifted by
                                // +30 min gives 9:30-10:30. If the end clamps to 23:59, a one-hour
                                // appointment starts at 22:59.
                                nendDate = adjustedDate(new Date(ed + time_shift), today);
                                nstartDate = adjustedDate(new Date(nendDate.getTime() - (ed - sd)), today);
                                modeChanged = true;
                            break;
                        }
                        // whatever shift mode was selected, we don't need to do update unless
                        // we actually triggered any mode

                        if (modeChanged == true) {
                            // we create a new appointment to trigger listener and update screen
                            DefaultMAFAppointment nApp = new DefaultMAFAppointment(app);
                            nApp.setStartDate(nstartDate);
                            nApp.setEndDate(nendDate);
                            // The listener receives both the old and the new appointment. It must
                            // be set before any drag ends.
                            aListener.onEditAppointment(app, nApp);

                            long startrefresh = System.currentTimeMillis();
                            // Passing the new appointment makes updateData reselect it by
                            // equals(), so the selection survives the reload.
                            updateData(nApp);
                            long endTime = System.currentTimeMillis();
                            long referenceTime = endTime - startrefresh;
                            Log.i(LOG_TAG, "update (ms): " + String.valueOf(referenceTime));
                        }

                        // restore variables
                        time_shift = 0;
                        appTouched = false;
                        retVal = true;
                    } else {
                        retVal = false;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    time_shift = 0;
                    appTouched = false;
                    retVal = super.onTouchEvent(event);
                    break;

                default:

                retVal = super.onTouchEvent(event);
            }
        }

        // Forward the touch event to the gesture detector as well
        boolean gestureHandled = gestureDetector.onTouchEvent(event);

        // The event counts as handled if either this code or the gesture detector used it.
        return retVal || gestureHandled;

    }

    /**
     * Adjust time if overlap to the new day.
     * 
     * @param time
     * @param orig
     * @return adjusted date
     */
    Date adjustedDate(Date time, Date orig) {
        // A local Calendar shadows the static field, so the shared instance keeps its time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(orig);
        int oday = calendar.get(Calendar.DAY_OF_YEAR);

        // same day, no overlap
        if (day == oday) {
            return time;
        }

        // overlap
        if (time.before(orig)) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }

        return calendar.getTime();
    }

    /**
     * Normalize to screen density
     * 
     * @param pixels
     * @return
     */
    protected final int scale(final float pixels) {
        float density = getResources().getDisplayMetrics().density;
        // Values within ±1 become ±1 instead of being scaled, so scale(0) returns 1.
        if (Math.abs(pixels) <= 1.0f) {
            return (pixels < 0 ? -1 : 1);
        }
        // Adding 0.5 rounds positive results. 6 at density 2.625 gives 15.75 + 0.5 = 16.25, which
        // truncates to 16.
        return (int) ((pixels * density) + 0.5f);
    }

    /**
     * The inner class to contain MAFScrollView for the day view.
     */
    private class MAFScrollView extends ScrollView {

        /**
         * Default constructor
         * 
         * @param context
         */
        public MAFScrollView(Context context) {
            super(context);
            // Touches on the scroll container are routed to the day view's onTouch().
            setOnTouchListener(MAFCalendarDayView.this);
        }

        /**
         * Small overload to enable access to protected method
         */
        @Override
        public int computeVerticalScrollOffset() {
            return super.computeVerticalScrollOffset();
        }
    }
}
