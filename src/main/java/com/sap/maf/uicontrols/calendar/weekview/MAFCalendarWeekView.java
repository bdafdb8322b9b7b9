package com.sap.maf.uicontrols.calendar.weekview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.sap.maf.uicontrols.calendar.dayview.MAFAppointmentView;
import com.sap.maf.uicontrols.calendar.dayview.MAFAppointmentView.ShiftType;
import com.sap.maf.uicontrols.calendar.dayview.MAFCalendarDayViewPanel;
import com.sap.maf.uicontrols.calendar.dayview.MAFMetaAppointmentView;
import com.sap.maf.uicontrols.calendar.dayview.interfaces.IMAFCalendarDayViewListener;
import com.sap.maf.uicontrols.calendar.model.DefaultMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointmentListener;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendarDataProvider;
import com.sap.maf.uicontrols.calendar.util.MAFDateHelper;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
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
 * WeekView UI Element for Calendar component.
 *
 */
public class MAFCalendarWeekView extends FrameLayout implements View.OnTouchListener {

    // Data Provider passed in by the initiating Calendar.
    private IMAFCalendarDataProvider dProv;
    // MAFAppointmentView Map: This HashMap will have as its Key references to
    // the visible week day columns and
    // as its Value a list of the MAFAppointmentView objects that are currently
    // displayed by a week column.
    // Possible appointment:
    // appointments[0] - week day column 1 (Sunday) and ...
    // appointments[6] - week day column 7 (Saturday)
    // appointments[0] = ["23:00-23:59", "06:30-07:09", ...]
    private Map<MAFCalendarWeekDayColumn, List<MAFAppointmentView>> viewMap_V = new HashMap<MAFCalendarWeekDayColumn, List<MAFAppointmentView>>();
    /**
     * Same layout as viewMap_V, for the columns of the panel that is currently hidden.
     */
    private Map<MAFCalendarWeekDayColumn, List<MAFAppointmentView>> viewMap_iV = new HashMap<MAFCalendarWeekDayColumn, List<MAFAppointmentView>>();
    // View of the current Selected Appointment (null if there is none
    // selected).
    private MAFAppointmentView selAppView;
    // Application Listeners
    private IMAFAppointmentListener aListener;
    /**
     * Told the old and new date whenever the view moves by a week.
     */
    private IMAFCalendarDayViewListener listener;
    // Booleans.
    private boolean appTouched = false;
    // WeekDayColumnPanel which is currently Visible.
    private MAFCalendarWeekDayColumnPanel weekPanel_V;
    // WeekDayColumnPanel which is currently Invisible.
    private MAFCalendarWeekDayColumnPanel weekPanel_iV;
    // WeekDayColumn panels where week day columns are put to
    // alternate between for transitions.
    private MAFCalendarWeekDayColumnPanel weekPanel_A, weekPanel_B;
    // Scroll Views for the week day columns panels where week day columns are put to
    // alternate between for transitions.
    private MAFScrollView weekPanelContainer_A, weekPanelContainer_B;
    // Array of references to the currently visible WeekDayColumns of the Visible Week Panel.
    private MAFCalendarWeekDayColumn[] weekDayColumns_V;
    // Array of references to the currently visible WeekDayColumns of the InVisible Week Panel.
    private MAFCalendarWeekDayColumn[] weekDayColumns_iV;
    // Panel on which the WeekDayHeaders will be displayed.
    private MAFCalendarWeekDayHeaderPanel weekDayHeadersPanel;
    // The Week viewHeader
    private MAFCalendarWeekViewHeader header;
    // X;Y coordinates of the top left point of the selected appointment during
    // ACTION_DOWN.
    private int sLeft = 0, sTop = 0;
    // Y coordinate of the bottom left point of the selected appointment during
    // ACTION_DOWN.
    private int sBottom = 0;
    // Comparator used to sort MAFAppointmentView objects.
    private AppointmentComparator<MAFAppointmentView> aComparator = new AppointmentComparator<MAFAppointmentView>();
    // ViewFlipper used for swiping through the two Week Panels.
    private ViewFlipper pFlipper;
    // Currently viewed month, week, day of week, day and year.
    private int day_of_week, day, week, month, year;
    // Time shift in milliseconds of the source (touched) appointment while it is dragged.
    private long time_shift;
    // The Date set to the current week view.
    private Date today;
    // The hour of day of the current Date.
    private int hour_24;
    // The flavor in use.
    private String flavor;
    // Logging Tag.
    private static final String LOG_TAG = "Calendar_Week_View";
    // Default flavor.
    static final String DEFAULT_FLAVOR = "CalendarWeekView";
    // Static class variable.
    private static Calendar calendar = Calendar.getInstance();
    // Context.
    private Context ctx;

    

    public MAFCalendarWeekView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.flavor = DEFAULT_FLAVOR;
		this.ctx = ctx;
		this.today = new Date();
		// An empty or missing flavor attribute keeps DEFAULT_FLAVOR.
		String flavorAttr = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");
		if (flavorAttr != null && flavorAttr.length() > 0) {
			this.flavor = flavorAttr;
		}
	}
    
    public MAFCalendarWeekView(Context ctx, String flavor) {
        super(ctx);
        this.flavor = DEFAULT_FLAVOR;
        this.ctx = ctx;
        this.today = new Date();
        // A null or empty flavor keeps DEFAULT_FLAVOR.
        if (flavor != null && flavor.length() > 0) {
            this.flavor = flavor;
        }
    }

    /**
     * Initializes and sets up the Calendar's UI elements and any important
     * variables.
     */
    private void init() {
        weekPanel_A = new MAFCalendarWeekDayColumnPanel(this, flavor);
        weekPanel_B = new MAFCalendarWeekDayColumnPanel(this, flavor);

        // Parent View
        LinearLayout parentLayout = new LinearLayout(ctx);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        // Calendar.
        calendar.setTime(today);
        year = calendar.get(Calendar.YEAR);
        week = calendar.get(Calendar.WEEK_OF_YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        hour_24 = calendar.get(Calendar.HOUR_OF_DAY);

        header = new MAFCalendarWeekViewHeader(this, String.valueOf(week), flavor);
        weekDayHeadersPanel = new MAFCalendarWeekDayHeaderPanel(ctx, calendar,
                flavor);
        weekDayHeadersPanel.setWeekDayColumns(weekPanel_A.getWeekDayColumns());
        pFlipper = new ViewFlipper(ctx);
        // Initialize ScrollView which will contain panel (currently invisible)
        weekPanelContainer_A = new MAFScrollView(ctx);
        LinearLayout.LayoutParams wpContainer_lP_A = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        weekPanelContainer_A.setLayoutParams(wpContainer_lP_A);
        LinearLayout.LayoutParams wp_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                MAFCalendarWeekDayColumnPanel.getRow_height() * 24);
        weekPanel_A.setLayoutParams(wp_lp);
        weekPanelContainer_A.addView(weekPanel_A);
        // Initialize ScrollView which will contain panel (currently invisible)
        weekPanelContainer_B = new MAFScrollView(ctx);
        weekPanelContainer_B.setLayoutParams(wpContainer_lP_A);
        weekPanel_B.setLayoutParams(wp_lp);
        weekPanelContainer_B.addView(weekPanel_B);
        // Add to Flipper
        pFlipper.addView(weekPanelContainer_A);
        pFlipper.addView(weekPanelContainer_B);
        // Set the references to the Currently Visible Week Panel
        this.weekPanel_V = weekPanel_A;
        this.weekPanel_iV = weekPanel_B;
        // Grab References to the WeekDayColums that belong to the Currently
        // Visible Week Panel.
        this.weekDayColumns_V = weekPanel_V.getWeekDayColumns();
        // Grab References to the WeekDayColums that belong to the Currently
        // Invisible Week Panel.
        this.weekDayColumns_iV = weekPanel_iV.getWeekDayColumns();
        // Initialize the HashMaps
        List<MAFAppointmentView> temp;
        // The same new list is stored under the visible column and the invisible column of each
        // index. Adding to or clearing the list through either map therefore changes what both
        // maps hold for that index.
        for (int i = 0; i < 7; i++) {
            temp = new ArrayList<MAFAppointmentView>();
            viewMap_V.put(weekDayColumns_V[i], temp);
            viewMap_iV.put(weekDayColumns_iV[i], temp);
        }

        parentLayout.addView(header);
        parentLayout.addView(weekDayHeadersPanel);
        parentLayout.addView(pFlipper);

        //Initial Scroll at current hour of day
        weekPanelContainer_A.post(new Runnable() {
            public void run() {
                // This is posted so it runs after the container has been laid out. Before layout
                // there is no scroll range. It scrolls one hour less than the current hour: at
                // 9:00, 8 rows down, which keeps the previous hour visible.
                weekPanelContainer_A.scrollBy(0, (hour_24-1) * MAFCalendarWeekDayColumnPanel.getRow_height());
            }
        });
        
        this.addView(parentLayout);
    }

    /**
     * Sets the Date to the current week view.
     * 
     * @param today
     *            Date set to the current view.
     */
    public void setDate(Date today) {
        this.today = today;
        calendar.setTime(today);
        year = calendar.get(Calendar.YEAR);
        week = calendar.get(Calendar.WEEK_OF_YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        hour_24 = calendar.get(Calendar.HOUR_OF_DAY);
        // Refresh Header
        header.update(month, String.valueOf(week), day_of_week, String.valueOf(day));
        // Refresh Week Day Header
        weekDayHeadersPanel.update();
        updateData(null);
        invalidate();
    }

    /**
     * Returns the Date of the currently viewed Calendar Week
     * 
     * @return Date set to the current view.
     */
    public Date getDate() {
        return today;
    }

    /**
     * Sets the dataProvider to the calendar and initializes the data of all the
     * visible panels to the current Calendar Date.
     * 
     * @param dProv
     *            Calendar Data Provider
     */
    public void setDataProvider(IMAFCalendarDataProvider dProv) {
        this.dProv = dProv;
        // Panels, headers and the flipper are only created here. setDate, showNextWeek,
        // showPreviousWeek and setOnEditListener need this call to have happened first.
        if (pFlipper == null) {
            init();
        }
        updateData(null);
    }

    /**
     * Calls update data with the appointment of the touched AppointmentView if
     * any is selected at the moment.
     */
    public void refresh() {
        if (selAppView != null) {
            // Passing the selected appointment keeps it selected after the reload.
            updateData(selAppView.getAppointment());
        } else {
            updateData(null);
        }
    }

    /**
     * Displays the week that follows the currently viewed week.
     */
    public void showNextWeek() {
        // Load Animations
        Animation appearIn_Ani = AnimationUtils
                .loadAnimation(
                        ctx,
                        ResourceIdResolver.getResourceId(
                                ctx,
                                ResourceIdResolver.ResourceGroupEnum.anim,
                                "push_left_in"));
        appearIn_Ani.setInterpolator(AnimationUtils.loadInterpolator(ctx,
                android.R.anim.decelerate_interpolator));
        Animation appearOut_Ani = AnimationUtils
                .loadAnimation(
                        ctx,
                        ResourceIdResolver.getResourceId(
                                ctx,
                                ResourceIdResolver.ResourceGroupEnum.anim,
                                "push_left_out"));
        appearOut_Ani.setInterpolator(AnimationUtils.loadInterpolator(ctx,
                android.R.anim.decelerate_interpolator));
        pFlipper.setInAnimation(appearIn_Ani);
        pFlipper.setOutAnimation(appearOut_Ani);
        //
        // Update information with data from the next week (hidden view)
        loadNeighbouringWeek(true);
        // Display the next weekly panel that was hidden until now.
        pFlipper.showNext();
        if (listener != null) {
            // loadNeighbouringWeek has already moved today forward by one week. getPreviousWeek()
            // therefore yields the date shown before the swipe, and today is the new one.
            listener.onDayChanged(getPreviousWeek(), today);
        }
        if (weekPanel_V == weekPanel_A) {
            weekPanel_V = weekPanel_B;
            // Re-assign Invisible Panel References
            weekPanel_iV = weekPanel_A;
            weekDayHeadersPanel.setWeekDayColumns(weekPanel_V
                    .getWeekDayColumns());
            weekPanelContainer_B.post(new Runnable() {
                public void run() {
                    weekPanelContainer_B.scrollTo(0, hour_24 * MAFCalendarDayViewPanel.getRow_height());
                }
            });
        } else {
            weekPanel_V = weekPanel_A;
            // Re-assign Invisible Panel References
            weekPanel_iV = weekPanel_B;
            weekDayHeadersPanel.setWeekDayColumns(weekPanel_V
                    .getWeekDayColumns());
            weekPanelContainer_A.post(new Runnable() {
                public void run() {
                    weekPanelContainer_A.scrollTo(0, hour_24 * MAFCalendarDayViewPanel.getRow_height());
                }
            });
        }
    }

    /**
     * Displays the week that precedes the currently viewed week.
     */
    public void showPreviousWeek() {
        // Load Animations
        Animation appearIn_Ani = AnimationUtils
                .loadAnimation(
                        ctx,
                        ResourceIdResolver.getResourceId(
                                ctx,
                                ResourceIdResolver.ResourceGroupEnum.anim,
                                "push_right_in"));
        appearIn_Ani.setInterpolator(AnimationUtils.loadInterpolator(ctx,
                android.R.anim.decelerate_interpolator));
        Animation appearOut_Ani = AnimationUtils
                .loadAnimation(
                        ctx,
                        ResourceIdResolver.getResourceId(
                                ctx,
                                ResourceIdResolver.ResourceGroupEnum.anim,
                                "push_right_out"));
        appearOut_Ani.setInterpolator(AnimationUtils.loadInterpolator(ctx,
                android.R.anim.decelerate_interpolator));
        pFlipper.setInAnimation(appearIn_Ani);
        pFlipper.setOutAnimation(appearOut_Ani);
        //
        // Update information with data from the previous week (hidden view)
        loadNeighbouringWeek(false);
        // Display the previous weekly panel that was hidden until now.
        pFlipper.showPrevious();
        if (listener != null) {
            // today has already moved back by one week, so getNextWeek() is the date shown before
            // the swipe.
            listener.onDayChanged(getNextWeek(), today);
        }
        if (weekPanel_V == weekPanel_A) {
            weekPanel_V = weekPanel_B;
            // Re-assign Invisible Panel References
            weekPanel_iV = weekPanel_A;
            weekDayHeadersPanel.setWeekDayColumns(weekPanel_V
                    .getWeekDayColumns());
            weekPanelContainer_B.post(new Runnable() {
                public void run() {
                    weekPanelContainer_B.scrollTo(0, hour_24 * MAFCalendarWeekDayColumnPanel.getRow_height());
                }
            });
        } else {
            weekPanel_V = weekPanel_A;
            // Re-assign Invisible Panel References
            weekPanel_iV = weekPanel_B;
            weekDayHeadersPanel.setWeekDayColumns(weekPanel_V
                    .getWeekDayColumns());
            weekPanelContainer_A.post(new Runnable() {
                public void run() {
                    weekPanelContainer_A.scrollTo(0, hour_24 * MAFCalendarWeekDayColumnPanel.getRow_height());
                }
            });
        }
    }

    /**
     * Sets the OnEditListener.
     * 
     * @param aListener
     *            IMAFAppointmentListener Edit Listener of the application.
     */
    public void setOnEditListener(IMAFAppointmentListener aListener) {
        // Both panels exist only after setDataProvider has run init().
        weekPanel_A.setOnEditListener(aListener);
        weekPanel_B.setOnEditListener(aListener);
        this.aListener = aListener;
    }

    /**
     * Updates the Data displayed in the WeekView (according to the Date start of
     * the app).
     * 
     * @param vToFocus
     *            Appointment to be selected after the update, or null.
     */
    void updateData(IMAFAppointment vToFocus) {
        // Remove All appointments from current Week Panel
        removeAllAppointments(weekPanel_V, true);
        // Add the Data to the Day Panels
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // 1 - 7
        // Moves the shared calendar back to the first day of the week. For example, with Sunday
        // (1) as the first day and Wednesday (4) as today, it moves by -((4 - 1 + 7) % 7) = -3 days.
        calendar.add(Calendar.DAY_OF_YEAR, -((dayOfWeek - firstDayOfWeek + 7) % 7));
        // Starting for Start of week to End of week (import from dataProvider)
        List<IMAFAppointment> temp;
        IMAFAppointment aTemp;
        MAFAppointmentView aViewTemp;
        Calendar startDay, endDay;
        for (int i = 0; i < 7; i++) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE);
            startDay = new GregorianCalendar(year, month, day, 0, 0, 0);
            // Each day is queried from 00:00:00 to 23:59:59, so an appointment is collected by
            // every day that the provider matches for these bounds.
            endDay = new GregorianCalendar(year, month, day, 23, 59, 59);
            temp = dProv.getAppointments(startDay.getTime(),
                    endDay.getTime());
            // Iterate through the available appointments and add them to the week panels.
            for (Iterator<IMAFAppointment> iterator = temp.iterator(); iterator
                    .hasNext();) {
                aTemp = iterator.next();
                aViewTemp = addAppointment(aTemp, weekPanel_V, i, true);
                // The match uses equals on the appointment, so a reloaded instance equal to
                // vToFocus is selected.
                if (vToFocus != null && aTemp.equals(vToFocus)) {
                    aViewTemp.setSelected(true);
                    selAppView = aViewTemp;
                }
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // The calendar is static and shared. Every method that moves it sets it back to today,
        // because getColumnIndexFromDate and later updates read it.
        calendar.setTime(today);
    }

    private void removeAllAppointments(MAFCalendarWeekDayColumnPanel theWeekPanel, boolean visible) {
        theWeekPanel.removeAllAppointments();
        if (visible) {
            // Remove All appointments from HashMap
            Collection<List<MAFAppointmentView>> collList = viewMap_V.values();
            for (Iterator<List<MAFAppointmentView>> iterator = collList
                    .iterator(); iterator.hasNext();) {
                List<MAFAppointmentView> aList = iterator
                        .next();
                aList.clear();
            }
        } else {
            // Remove All appointments from HashMap
            Collection<List<MAFAppointmentView>> collList = viewMap_iV.values();
            for (Iterator<List<MAFAppointmentView>> iterator = collList
                    .iterator(); iterator.hasNext();) {
                List<MAFAppointmentView> aList = iterator
                        .next();
                aList.clear();
            }
        }
    }

    /**
     * Called on swipe left and right gestures. The task is, depending on the parameter
     * to import nearby week from DataProvider in the nearby invisible panel from
     * the ViewFlipper.
     * 
     * @param after
     *            true to load the week after the current one, false to load
     *            the week before.
     */
    private void loadNeighbouringWeek(boolean after) {
        List<IMAFAppointment> temp;
        IMAFAppointment aTemp;
        Calendar startDay, endDay;
        // Compute The new Date (Week), Month, DayOfWeek and Day
        today = after ? (getNextWeek()) : (getPreviousWeek());
        calendar.setTime(today);
        year = calendar.get(Calendar.YEAR);
        week = calendar.get(Calendar.WEEK_OF_YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        hour_24 = calendar.get(Calendar.HOUR_OF_DAY);
        //Refresh Header
        header.update(month, String.valueOf(week), day_of_week, String.valueOf(day));
        //Refresh Week Day Header
        weekDayHeadersPanel.update();
        // Remove All appointments from Non visible Week Panel & HashMap
        removeAllAppointments(weekPanel_iV, false);
        // Add the Data to the Day Panels
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // 1 - 7
        calendar.add(Calendar.DAY_OF_YEAR, -((dayOfWeek - firstDayOfWeek + 7) % 7));
        // Starting for Start of week to End of week (import from dataProvider)
        for (int i = 0; i < 7; i++) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE);
            startDay = new GregorianCalendar(year, month, day, 0, 0, 0);
            endDay = new GregorianCalendar(year, month, day, 23, 59, 59);
            temp = dProv.getAppointments(startDay.getTime(),
                    endDay.getTime());
            // Iterate through the available appointments and add them to the week panels.
            for (Iterator<IMAFAppointment> iterator = temp.iterator(); iterator
                    .hasNext();) {
                aTemp = iterator.next();
                addAppointment(aTemp, weekPanel_iV, i, false);
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Resets the calendar and the date fields to the new today after the seven-day walk has
        // left them on the last day.
        calendar.setTime(today);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
    }

    /**
     * Returns the week after the one currently viewed, changed to the next Date
     * according to the Date already set (today).
     * 
     * @return the Date one week after today.
     */
    private Date getNextWeek() {
        return MAFDateHelper.addDays(today, 7);
    }

    /**
     * Returns the week before the one currently viewed, changed to the previous
     * Date according to the Date already set (today).
     * 
     * @return the Date one week before today.
     */
    private Date getPreviousWeek() {
        return MAFDateHelper.addDays(today, -7);
    }

    /**
     * Method for adding MAFAppointmentView objects to the underlying Week Day
     * Panel according to their date and time.
     * 
     * @param aApp
     *            Appointment to be added to the week panel and view data
     *            structures.
     * @param theWeekPanel
     *            Reference to one of the week day panels of the (Visible) or
     *            (Invisible) type.
     * @param weekDayIndex
     *            int Index of the day within the week (0-6)
     * @param visible
     *            boolean flag indicating the type of Panel
     *            (MAFCalendarWeekDayColumnPane.V = true or _IV = false) that
     *            the app is to be added to.
     * @return MAFAppointmentView view of the passed appointment.
     */
    private MAFAppointmentView addAppointment(IMAFAppointment aApp,
    		MAFCalendarWeekDayColumnPanel theWeekPanel, int weekDayIndex,
            boolean visible) {
        // Create a view for the appointment
        MAFAppointmentView aView = new MAFAppointmentView(ctx, aApp);
        // Every appointment view reports touches to this week view, which drives dragging.
        aView.setOnTouchListener(this);
        List<MAFAppointmentView> list;
        if (visible) {
            list = viewMap_V.get(weekDayColumns_V[weekDayIndex]);
            aView.setOnLongClickListener(theWeekPanel.getWeekDayColumn(weekDayIndex)
                    .getAppLongClickListener());
            aView.setOnClickListener(theWeekPanel.getWeekDayColumn(weekDayIndex)
                    .getAppClickListener());
        } else {
            list = viewMap_iV.get(weekDayColumns_iV[weekDayIndex]);
            aView.setOnLongClickListener(theWeekPanel.getWeekDayColumn(weekDayIndex)
                    .getAppLongClickListener());
            aView.setOnClickListener(theWeekPanel.getWeekDayColumn(weekDayIndex)
                    .getAppClickListener());
        }
        MAFAppointmentView toReturn = aView;
        float max_end_time = aView.getEndTime();
        // Construct a Set that will contain the Meta-App and it's children.
        Set<MAFAppointmentView> theSet = new TreeSet<MAFAppointmentView>(
                aComparator);
        // Check if the appointment view overlaps with any View in the list.
        List<MAFAppointmentView> tList = list;
        Iterator<MAFAppointmentView> iterator = tList.iterator();
        while (iterator.hasNext()) {
            MAFAppointmentView aTemp = iterator.next();
            if (overlap(aTemp, aView)) {
                // An overlapping meta view is broken up. Its children join the new group, and the
                // meta view itself is removed below.
                if (aTemp instanceof MAFMetaAppointmentView) {
                    // Meta Application View object contains one or more
                    // instances of MAFAppointmentView.
                    MAFMetaAppointmentView tMetaAp = (MAFMetaAppointmentView) aTemp;
                    List<MAFAppointmentView> metaAppViews = tMetaAp.getAppointmentViews();
                    Iterator<MAFAppointmentView> tempIt = metaAppViews.iterator();
                    // Swap the MAFMetaAppointmentView and it's children with a
                    // new MAFMetaAppointmentView.
                    while (tempIt.hasNext()) {
                        MAFAppointmentView aChild = tempIt.next();
                        theSet.add(aChild);
                        // Remove MAFMetaAppointmentView and it's children.
                        tempIt.remove();
                        tMetaAp.removeView(aChild);
                    }
                } else {
                    // Add the overlapping view to the Set.
                    theSet.add(aTemp);
                }
                // Determine the max end_time.
                if (aTemp.getEndTime() > max_end_time) {
                    max_end_time = aTemp.getEndTime();
                }
                // Remove the overlapping View from the Weekday Column Panel.
                ViewGroup vg = ((ViewGroup) aTemp.getParent());
                // Overlapping views are taken off the column and out of the list. Afterwards only
                // the new merged view represents them.
                vg.removeView(aTemp);
                // Remove the overlapping View from the List.
                iterator.remove();
            }
        }
        // Initialize MAFMetaAppointmentView if needed.
        if (theSet.size() > 0) {
            // The set is sorted by start time, so element 0 of the list holds the earliest start.
            theSet.add(aView);
            List<MAFAppointmentView> vList = new ArrayList<MAFAppointmentView>(
                    theSet);
            float min_start_time = vList.get(0)
                    .getStartTime();
            // Create MetaAppointmentView
            MAFMetaAppointmentView theMetaView = new MAFMetaAppointmentView(
                    this, ctx, min_start_time, max_end_time, vList);
            theWeekPanel.addAppointment(theMetaView, weekDayIndex);
            list.add(theMetaView);
            // The plain view is returned even when it is wrapped in a meta view, so the caller can
            // select this appointment itself.
            toReturn = aView;
        } else {
            theWeekPanel.addAppointment(aView, weekDayIndex);
            list.add(aView);
        }
        return toReturn;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent mE) {
    	Log.i(LOG_TAG, "View = " + v.getClass().getName());
        float x = mE.getX();
        float y = mE.getY();
        boolean returnValue = false;
        // Get the ScrollView that is viewed and store it's y-offset.
        MAFScrollView tempSV = (MAFScrollView) pFlipper.getCurrentView();
        float sV_y_Offset = tempSV.computeVerticalScrollOffset();
        switch (mE.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // A drag can only start on the view that is already selected. Touching any other view
            // clears the selection and falls back to the default handling.
            if (v == selAppView) {
                // An appointment view was touched.
                appTouched = true;
                sTop = selAppView.getAppointmentTop();
                sLeft = selAppView.getAppointmentLeft();
                sBottom = sTop + selAppView.getHeight();
                int sRight = sLeft + selAppView.getWidth();
                // The touched view is split into thirds by height. With a height of 90 px: y < 30
                // shifts the start, 30 to 60 moves the whole appointment, and y > 60 shifts the
                // end. The top and bottom zones also need x inside the view width; otherwise the
                // selection is dropped.
                float startODeltaY = selAppView.getHeight() / 3.0f;
                // Toggle the Shifting Mode of the AppointmentView
                if ((y < startODeltaY) && (x < sRight - sLeft)) { // Top-Left
                    selAppView.setShift_type(ShiftType.START_SHIFT);
                    returnValue = true;
                } else if ((y >= startODeltaY)
                        && (y <= selAppView.getHeight() - startODeltaY)) // Mid
                {
                    selAppView.setShift_type(ShiftType.APP_SHIFT);
                    returnValue = true;
                } else if ((selAppView.getHeight() - startODeltaY < y)
                        && (x < sRight - sLeft)) { // Lower Left
                    selAppView.setShift_type(ShiftType.END_SHIFT);
                    returnValue = true;
                } else {
                    selAppView.setShift_type(ShiftType.NO_SHIFT);
                    selAppView.setSelected(false);
                    setSelectedAppointment(null);
                    returnValue = super.onTouchEvent(mE);
                }
            } else if (selAppView != null) {
                // If appointment was selected, remove selection.
                setSelectedAppointment(null);
                returnValue = super.onTouchEvent(mE);
            } else {
                returnValue = super.onTouchEvent(mE);
            }
            // Debugging
            Log.d(LOG_TAG, "ACTION_DOWN " + x + "," + y);
            break;
        case MotionEvent.ACTION_MOVE:
            // Shifting needs a zone chosen at ACTION_DOWN. A move above the top edge (y below 0)
            // is consumed without shifting anything.
            if (selAppView != null && appTouched && selAppView.getShift_type() != ShiftType.NO_SHIFT) {
                // Check if the handled ACTION_MOVE event originated from the MAFAppointmentView
                if (y < 0) {
                	// Event off the DayPanel.
                	//TODO: scroll and resume the animation:
                    	//TODO: Resume the MOVE event? - Check if there was a significant_shift
                	//TODO: if the user makes a significant shift during the scrolling it must also be considered.
                    returnValue = true; // Event consumed for now.
                	break;
                }
                // Get the currently selected Appointment column index.
                int day_index = getColumnIndexFromDate(selAppView.getAppointment().getStartDate());
                // Transfer the edit to the WeekDayColumn which holds the dragged Appointment.
                float app_top = 0.0f;
                // The y value is local to the view that received the event, so it is converted to
                // panel coordinates. On the appointment it is added to the appointment's top, and
                // on the scroll view it is added to the scroll offset. A column already uses panel
                // coordinates.
                if (v instanceof MAFAppointmentView) {
                	app_top = sTop + y;
                } else if (v instanceof MAFScrollView) {
                	// The scroll offset turns the visible y into a position within the full
                	// 24-hour panel.
                	app_top = y + sV_y_Offset;
                } else if (v instanceof MAFCalendarWeekDayColumn) {
                	app_top = y;
                } else {
                	Log.w(LOG_TAG, "Unhandled ACTION_MOVE originating from view: "+v.getClass());
                	break;
                }
                // The shift in milliseconds is kept until ACTION_UP, where it is applied to the
                // stored start and end times.
                time_shift = weekPanel_V.getWeekDayColumn(day_index)
                        .shiftAppointment(selAppView, sLeft, sTop, sBottom, app_top);
                this.invalidate();
                returnValue = true;
            } else {
                returnValue = super.onTouchEvent(mE);
            }
            // Debugging
            Log.d(LOG_TAG, "ACTION_MOVE " + x + "," + y);
            break;
        case MotionEvent.ACTION_CANCEL:
            // Debugging
            Log.d(LOG_TAG, "ACTION_CANCEL " + x + "," + y);
            time_shift = 0;
            appTouched = false;
            break;
        case MotionEvent.ACTION_UP:
            // Only a drag started on the selected view is committed. Any other release is just
            // logged.
            if (selAppView != null && appTouched) {
                selAppView.clearFocus();
            } else {
                // Debugging
                Log.d(LOG_TAG, "ACTION_UP " + x + "," + y);
                break;
            }
            // Get the Appointment
            IMAFAppointment temp = selAppView.getAppointment();
            // Store the old Times.
            long s_time = temp.getStartDate().getTime(), e_time = temp
                    .getEndDate().getTime();
            // Set the new appointment Parameters according to the Shift Type
            ShiftType aType = selAppView.getShift_type();
            boolean isChanged = false;
            Date theStartDate = selAppView.getAppointment().getStartDate();
            Date newStartDate, newEndDate;
            newStartDate = new Date(s_time);
            newEndDate = new Date(e_time);
            switch (aType) {
            case START_SHIFT:
                newStartDate = adjustedDate(new Date(s_time + time_shift), theStartDate);
                isChanged = true;
                break;
            case END_SHIFT:
                newEndDate = adjustedDate(new Date(e_time + time_shift), theStartDate);
                isChanged = true;
                break;
            case APP_SHIFT:
                newEndDate = adjustedDate(new Date(e_time + time_shift), theStartDate);
                // The end is shifted first and the start is derived from it, so the original
                // duration is kept. For example, 10:00-11:00 moved by +30 min becomes 10:30-11:30.
                // If the end is clamped to 23:59, the start becomes 22:59 and the length still
                // matches.
                newStartDate = adjustedDate(new Date(newEndDate.getTime() - (e_time - s_time)), theStartDate);                
                isChanged = true;
                break;
            case NO_SHIFT:
                isChanged = false;
            }
            if (isChanged) {
                DefaultMAFAppointment appCopy = new DefaultMAFAppointment(temp);
                appCopy.setStartDate(newStartDate);
                appCopy.setEndDate(newEndDate);
                // aListener must be set through setOnEditListener before any drag ends. It
                // receives the unchanged appointment and the edited copy.
                aListener.onEditAppointment(temp, appCopy);
                //TODO: Perform a more precise and less CPU consuming update.
                //TODO: Optimize - no reason to add all the appointment into the viewMap again.
                long start = System.currentTimeMillis();
                // The whole visible week is reloaded from the data provider. The view whose
                // appointment equals the copy is selected again.
                updateData(appCopy);
                long updateLength = System.currentTimeMillis() - start;
                Log.i(LOG_TAG, "update (ms): " + String.valueOf(updateLength));
            }
            // Both values are reset so that a later move without a new ACTION_DOWN does not shift
            // anything.
            time_shift = 0;
            appTouched = false;
            returnValue = true;
            // Debugging
            Log.d(LOG_TAG, "ACTION_UP " + x + "," + y);
            break;
        default:
            returnValue = super.onTouchEvent(mE);
            break;
        }
        return returnValue;
    }

    /**
     * Checks if an appointment is overlapping with another one.
     * 
     * @param aView
     * @param aView2
     * @return true if the two appointment views overlap.
     */
    private boolean overlap(MAFAppointmentView aView, MAFAppointmentView aView2) {
        float st_time_1, et_time_1;
        float st_time_2, et_time_2;
        st_time_1 = aView.getStartTime();
        et_time_1 = aView.getEndTime();
        st_time_2 = aView2.getStartTime();
        et_time_2 = aView2.getEndTime();
        // The comparisons are strict, so back-to-back appointments do not overlap: 9:00-10:00 and
        // 10:00-11:00 give false. Containment counts: 9:00-12:00 and 10:00-11:00 give true. An
        // identical start and end also counts, through the last clause.
        return (st_time_1 < st_time_2 && st_time_2 < et_time_1)
                || (st_time_1 < et_time_2 && et_time_2 < et_time_1)
                || (st_time_2 < st_time_1 && st_time_1 < et_time_2)
                || (st_time_2 < et_time_1 && et_time_1 < et_time_2)
                || (st_time_2 == st_time_1 && et_time_1 == et_time_2); // Precise
                                                                       // Overlap
                                                                       // (Same
                                                                       // Appointment)
    }

    /**
     * Sets the Selected MAFMetaAppointmentView
     *
     * @param appView The "selectedApp".
     */
    public void setSelectedAppointment(MAFAppointmentView appView) {
        if (appView != null) {
            appView.setSelected(true);
            appView.invalidate();
            // TODO: Is this need neccessary? Should the MAFAppointmentView's be
            // initialized as NO_SHIFT by default?
            appView.setShift_type(ShiftType.NO_SHIFT);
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
    }

    /**
     * Parses the passed date to find out to which WeekDay it belongs.
     * 
     * @param date
     *            Date which WeekDay is of interest.
     * @return index (0-6) of the WeekDay of the passed Date, counted from the
     *         first day of the week.
     */
    private int getColumnIndexFromDate(Date date) {
        // The shared calendar is saved and restored, so reading the weekday does not disturb the
        // date set for the view.
        Date last_date = calendar.getTime();
        calendar.setTime(date);
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.setTime(last_date);
        int index = dayOfWeek - firstDayOfWeek;
        // This wraps weeks that do not start on Sunday. With Monday (2) as the first day, a Sunday
        // (1) gives -1, which becomes column 6.
        return index < 0 ? (7 + index) : index;
    }

    /**
     * Keeps a shifted Date within the day of the reference Date.
     * @param date
     *           Date which is to be checked and adjusted.
     * @param referenceDate
     *           Date which is the start of the Appointment.
     * @return the passed Date if it is on the same day as the reference Date,
     *         otherwise the start or end of the reference day.
     */
    Date adjustedDate(final Date date, final Date referenceDate) {
        Calendar temp = Calendar.getInstance();
        temp.setTime(date);
        int aDate = temp.get(Calendar.DAY_OF_YEAR);
        // Check if the shift does not require change of day.
        temp.setTime(referenceDate);
        int rDate = temp.get(Calendar.DAY_OF_YEAR);
        Date toReturn = date;
        // A result on a different day is clamped to the reference (original start) day, so a drag
        // never moves the appointment to another day. Earlier dates become 00:00:00.000 of that
        // day and later ones become 23:59:00.000. For example, a start of 23:30 shifted by +60 min
        // gives 00:30 the next day, which is clamped to 23:59.
        if (aDate != rDate) {
            // Clamp to the beginning (midnight) or the end of the reference day.
            if (date.before(referenceDate)) {
                temp.set(Calendar.HOUR_OF_DAY, 0);
                temp.set(Calendar.MINUTE, 0);
                temp.set(Calendar.SECOND, 0);
                temp.set(Calendar.MILLISECOND, 0);
            } else {
                temp.set(Calendar.HOUR_OF_DAY, 23);
                temp.set(Calendar.MINUTE, 59);
                temp.set(Calendar.SECOND, 0);
                temp.set(Calendar.MILLISECOND, 0);
            }
            toReturn = temp.getTime(); // Returned Date
        }
        return toReturn;
    }

    public void setListener(IMAFCalendarDayViewListener listener) {
        this.listener = listener;
    }

    /**
     * Comparator class used to sort MAFAppointmentView objects.
     *
     * TODO: Maybe this class can be used for all views?
     * @param <T> - Must be a MAFAppointmentView.
     */
    private static class AppointmentComparator<T> implements Comparator<T> {
        /**
         * Views are ordered only by start time, and two views never compare as 0. A TreeSet built
         * with this keeps every view with an equal start time instead of dropping it as a
         * duplicate. Arguments that are not MAFAppointmentView compare as 0.
         */
        @Override
        public int compare(T appView1, T appView2) {
            int toReturn = 0;
            if (appView1 instanceof MAFAppointmentView
                    && appView2 instanceof MAFAppointmentView) {
                float diff = ((MAFAppointmentView) appView1).getStartTime()
                        - ((MAFAppointmentView) appView2).getStartTime();
                toReturn = (diff < 0.0f) ? (-1) : (1);
            }
            return toReturn;
        }
    }

    /**
     * Nested scroll container for one week panel. It sends its own touch events to the week view,
     * so a drag that leaves the appointment and lands on the scrolling area still reaches onTouch.
     */
    private class MAFScrollView extends ScrollView {

        public MAFScrollView(Context ctx) {
            super(ctx);
            this.setOnTouchListener(MAFCalendarWeekView.this);
        }

        /**
         * This override lets the enclosing week view call the method. View declares it protected,
         * and this override is declared in the same package, so package access applies.
         */
        @Override
        public int computeVerticalScrollOffset() {
            return super.computeVerticalScrollOffset();
        }
    }
}
