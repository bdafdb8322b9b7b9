package com.sap.maf.uicontrols.calendar.res;

/**
 * Defines reference constants for resource access
 */
public final class R {
  private R() {
  };

  /** Custom attributes class */
  public static final class attr {
    /** Height of the indicator inner part */
    public static final int innerHeight = 0x7f0401aa;
    /** Indicator inner part X padding */
    public static final int innerPaddingX = 0x7f0401ab;
    /** Indicator inner part Y padding */
    public static final int innerPaddingY = 0x7f0401ac;
    /** Width of the indicator inner part */
    public static final int innerWidth = 0x7f0401ad;
    /** Indicator orientation */
    public static final int orientation = 0x7f040285;

    private attr() {
    }
  }

  /** Resources class */
  public static final class drawable {
    /** Left arrow */
    public static final int arrow_left = 0x7f08006a;
    /** Opened arrow */
    public static final int arrow_opened = 0x7f08006b;
    /** Right arrow */
    public static final int arrow_right = 0x7f08006c;
    /** Appointment selection colored border */
    public static final int border = 0x7f080071;
    /** Shadow */
    public static final int dropshadow = 0x7f0800a5;
    /** Vertical shadow */
    public static final int dropshadow_vertical = 0x7f0800a6;
    /** Icon */
    public static final int ic_action_search = 0x7f0800c5;
    /** Icon */
    public static final int ic_launcher = 0x7f0800ca;
    /** List view cells drawable */
    public static final int maf_calendar_listview_selector = 0x7f0800e6;
    /** Icon */
    public static final int navigation_next = 0x7f0800fc;
    /** Icon */
    public static final int navigation_previous = 0x7f0800fd;

    private drawable() {
    }
  }

  /** Resources class */
  public static final class anim {
    /** Listview animation */
    public static final int push_left_in = 0x7f01001f;
    /** Listview animation */
    public static final int push_left_out = 0x7f010020;
    /** Listview animation */
    public static final int push_right_in = 0x7f010021;
    /** Listview animation */
    public static final int push_right_out = 0x7f010022;

    private anim() {
    }
  }

  /** Resources class */
  public static final class id {
    /** MAFCalendarMonthSelectionView id */
    public static final int MAFCalendarMonthComboViewList = 0x7f090015;
    /** MAFCalendarMonthSelectionView id */
    public static final int MAFCalendarMonthComboViewMonth = 0x7f090016;
    /** MAFCalendarMonthSelectionView id */
    public static final int MAFCalendarMonthComboViewSep0 = 0x7f090017;
    /** Calendar bar id */
    public static final int MAFListViewCellCalendarBar = 0x7f090018;
    /** Cell hour label id */
    public static final int MAFListViewCellHourLabel = 0x7f090019;
    /** Cell hour period label id */
    public static final int MAFListViewCellHourPeriodLabel = 0x7f09001a;
    /** Cell location label id */
    public static final int MAFListViewCellLocationLabel = 0x7f09001b;
    /** Cell title label id */
    public static final int MAFListViewCellTitleLabel = 0x7f09001c;
    /** Header date label id */
    public static final int MAFListViewHeaderDateLabel = 0x7f09001d;
    /** Header day label id */
    public static final int MAFListViewHeaderDayLabel = 0x7f09001e;
    /** Header more icon id */
    public static final int MAFListViewHeaderMoreIcon = 0x7f09001f;
    /** Day label 1 id */
    public static final int MAFMonthViewDayAreaDayLabel1 = 0x7f090020;
    /** Day label 2 id */
    public static final int MAFMonthViewDayAreaDayLabel2 = 0x7f090021;
    /** Day label 3 id */
    public static final int MAFMonthViewDayAreaDayLabel3 = 0x7f090022;
    /** Day label 4 id */
    public static final int MAFMonthViewDayAreaDayLabel4 = 0x7f090023;
    /** Day label 5 id */
    public static final int MAFMonthViewDayAreaDayLabel5 = 0x7f090024;
    /** Day label 6 id */
    public static final int MAFMonthViewDayAreaDayLabel6 = 0x7f090025;
    /** Day label 7 id */
    public static final int MAFMonthViewDayAreaDayLabel7 = 0x7f090026;
    /** Day shadow id */
    public static final int MAFMonthViewDayAreaDayShadow = 0x7f090027;
    /** Day area day row id */
    public static final int MAFMonthViewDayAreaRow = 0x7f090028;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int MAFMonthViewDayAreaRowDay1 = 0x7f090029;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int MAFMonthViewDayAreaRowDay1tablet = 0x7f09002a;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int MAFMonthViewDayAreaRowDay2 = 0x7f09002b;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int MAFMonthViewDayAreaRowDay2tablet = 0x7f09002c;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int MAFMonthViewDayAreaRowDay3 = 0x7f09002d;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int MAFMonthViewDayAreaRowDay3tablet = 0x7f09002e;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int MAFMonthViewDayAreaRowDay4 = 0x7f09002f;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int MAFMonthViewDayAreaRowDay4tablet = 0x7f090030;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int MAFMonthViewDayAreaRowDay5 = 0x7f090031;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int MAFMonthViewDayAreaRowDay5tablet = 0x7f090032;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int MAFMonthViewDayAreaRowDay6 = 0x7f090033;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int MAFMonthViewDayAreaRowDay6tablet = 0x7f090034;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int MAFMonthViewDayAreaRowDay7 = 0x7f090035;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int MAFMonthViewDayAreaRowDay7tablet = 0x7f090036;
    /** Day area row calendar week label id */
    public static final int MAFMonthViewDayAreaRowLabel = 0x7f090037;
    /** Day area row calendar week label id */
    public static final int MAFMonthViewDayAreaRowLabel0 = 0x7f090038;
    /** Day area row tablet id */
    public static final int MAFMonthViewDayAreaRowtablet = 0x7f090039;
    /** Day header id */
    public static final int MAFMonthViewDayHeader = 0x7f09003a;
    /** Navigation bar date label id */
    public static final int MAFMonthViewNavigationBarDateLabel = 0x7f09003b;
    /** Left arrow button id */
    public static final int MAFMonthViewNavigationBarLeftButton = 0x7f09003c;
    /** Right arrow button id */
    public static final int MAFMonthViewNavigationBarRightButton = 0x7f09003d;
    /** Calendar bar id */
    public static final int MAFMonthViewTileCalendarBar = 0x7f09003e;
    /** Container id */
    public static final int MAFMonthViewTileCalendarBar_Container = 0x7f09003f;
    /** Containter tablet id */
    public static final int MAFMonthViewTileCalendarBar_Containertablet = 0x7f090040;
    /** Label header id */
    public static final int MAFMonthViewTileCalendarBar_Header = 0x7f090041;
    /** Cell container id */
    public static final int MAFMonthViewTileCell_Containertablet = 0x7f090042;
    /** Day label tile id */
    public static final int MAFMonthViewTileDayLabel = 0x7f090043;
    /** Day label tile tablet id */
    public static final int MAFMonthViewTileDayLabeltablet = 0x7f090044;
    /** Item list tablet id */
    public static final int MAFMonthViewTileItemListtablet = 0x7f090045;
    /** Tile shadow id */
    public static final int MAFMonthViewTileShadow = 0x7f090046;
    /** Tile shadow tablet id */
    public static final int MAFMonthViewTileShadowtablet = 0x7f090047;
    /** Empty list view id */
    public static final int listview_empty = 0x7f0901ce;
    /** Main list view id */
    public static final int listview_list = 0x7f0901d0;
    /** Contains all the info of the cell item id */
    public static final int maf_listview_cell = 0x7f0901d9;
    /** Empty list cell id */
    public static final int maf_listview_empty_list_cell = 0x7f0901da;
    /** MAF Month view container */
    public static final int maf_monthview_container = 0x7f0901db;
    /** MonthView navigation bar id */
    public static final int maf_monthview_navibar = 0x7f0901dc;
    /** ViewFlipper that contains the MonthViewArea */
    public static final int monthflipper = 0x7f090206;
    /** Month view container id */
    public static final int monthview_cont1 = 0x7f090207;
    /** MonthViewArea id */
    public static final int monthviewarea = 0x7f090208;
    /** MonthViewArea id (used for transition animation) */
    public static final int monthviewarea_next = 0x7f090209;
    /** Tablet month view container id */
    public static final int monthviewtablet_cont1 = 0x7f09020a;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int row0 = 0x7f09026e;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int row1 = 0x7f09026f;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int row2 = 0x7f090270;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int row3 = 0x7f090271;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int row4 = 0x7f090272;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int row5 = 0x7f090273;
    /** Rows of month view day area on Smartphone view mode - id */
    public static final int row6 = 0x7f090274;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int tabletrow0 = 0x7f0902d2;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int tabletrow1 = 0x7f0902d3;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int tabletrow2 = 0x7f0902d4;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int tabletrow3 = 0x7f0902d5;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int tabletrow4 = 0x7f0902d6;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int tabletrow5 = 0x7f0902d7;
    /** Rows of month view day area on Tablet view mode - id */
    public static final int tabletrow6 = 0x7f0902d8;

    private id() {
    }
  }

  /** Styles attributes class */
  public static final class styleable {
    /** MAFArrowView styles encapsulated */
    public static final int[] MAFArrowView = { 0x7f0401aa, 0x7f0401ab, 0x7f0401ac, 0x7f0401ad, 0x7f040285 };
    /** MAFArrowView innerHeight style index */
    public static final int MAFArrowView_innerHeight = 0;
    /** MAFArrowView innerPaddingX style index */
    public static final int MAFArrowView_innerPaddingX = 1;
    /** MAFArrowView innerPaddingY style index */
    public static final int MAFArrowView_innerPaddingY = 2;
    /** MAFArrowView innerWidth style index */
    public static final int MAFArrowView_innerWidth = 3;
    /** MAFArrowView orientation style index */
    public static final int MAFArrowView_orientation = 4;

    private styleable() {
    }
  }

  /** Layout class */
  public static final class layout {
    /** List view layout */
    public static final int maf_calendar_listview = 0x7f0c005c;
    /** List view cell layout */
    public static final int maf_calendar_listview_cellview = 0x7f0c005d;
    /** Empty cell layout */
    public static final int maf_calendar_listview_emptycellview = 0x7f0c005e;
    /** List header view layout */
    public static final int maf_calendar_listview_headerview = 0x7f0c005f;
    /** MAF Calendar list view cell layout */
    public static final int maf_calendar_listview_selector2 = 0x7f0c0060;
    /** Month view combo list layout */
    public static final int maf_calendar_monthcomboview = 0x7f0c0061;
    /** Month view layout */
    public static final int maf_calendar_monthview = 0x7f0c0062;
    /** Month view area. You can use this layout to create monthview-like countcalendars */
    public static final int maf_calendar_monthview_area = 0x7f0c0063;
    /** Tablet month view area. You can use this layout to create monthview-like countcalendars */
    public static final int maf_calendar_monthview_area_tablet = 0x7f0c0064;
    /** Month view day header layout */
    public static final int maf_calendar_monthview_dayheaderrow = 0x7f0c0065;
    /** Month view day row layout */
    public static final int maf_calendar_monthview_dayrow = 0x7f0c0066;
    /** Tablet month view day row layout */
    public static final int maf_calendar_monthview_dayrow_tablet = 0x7f0c0067;
    /** Day tile able for count calendar style layout */
    public static final int maf_calendar_monthview_daytile = 0x7f0c0068;
    /** Day tile able for count calendar style layout */
    public static final int maf_calendar_monthview_daytile_tablet = 0x7f0c0069;
    /** Month view navigation bar layout */
    public static final int maf_calendar_monthview_navigationbar = 0x7f0c006a;

    private layout() {
    }
  }

  /** Resources class */
  public static final class raw {
    /** Day view gestures definition */
    public static final int dv_gestures = 0x7f0f0003;
    /** Month view gestures definition */
    public static final int mv_gestures = 0x7f0f0004;

    private raw() {
    }
  }

  /** Resources class */
  public static final class string {
    /** Week label in the header of the day view */
    public static final int dv_header_week_label = 0x7f10006c;
    /** Day view selection action cancel string */
    public static final int dv_select_action_cancel = 0x7f10006d;
    /** Day view selection action delete string */
    public static final int dv_select_action_delete = 0x7f10006e;
    /** Day view selection action edit string */
    public static final int dv_select_action_edit = 0x7f10006f;
    /** Day view selection action header string */
    public static final int dv_select_action_header = 0x7f100070;
    /** Next page in dayview */
    public static final int maf_day_view_next_day_actiontext = 0x7f10008a;
    /** Previous page in dayview */
    public static final int maf_day_view_previous_day_actiontext = 0x7f10008b;
    /** MAFCalendarListView string "hide day" */
    public static final int maf_listview_hide_day = 0x7f10008c;
    /** MAFCalendarListView string "more" */
    public static final int maf_listview_more = 0x7f10008d;
    /** MAFCalendarListView string "No appointments" */
    public static final int maf_listview_no_appointments = 0x7f10008e;
    /** MAFCalendarListView string "show day" */
    public static final int maf_listview_show_day = 0x7f10008f;
    /** Calendar week label */
    public static final int maf_month_view_calendar_week = 0x7f100090;
    /** Next page in monthview */
    public static final int maf_month_view_next_month_actiontext = 0x7f100091;
    /** Previous page in monthview */
    public static final int maf_month_view_previous_month_actiontext = 0x7f100092;
    /** Next page in weekview */
    public static final int maf_week_view_next_week_actiontext = 0x7f100093;
    /** Previous page in weekview */
    public static final int maf_week_view_previous_week_actiontext = 0x7f100094;

    private string() {
    }
  }
}
