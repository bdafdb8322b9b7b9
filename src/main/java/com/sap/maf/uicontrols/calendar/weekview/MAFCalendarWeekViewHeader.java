/*
 * Shows the top bar of the week view: a back button on the left, a centred label made of a
 * localized word and the week string, and a forward button on the right, with a shadow line along
 * the bottom. The buttons' actions call showPreviousWeek and showNextWeek on the owning week view,
 * and update sets a new week string in the label. init must finish before the constructor wires
 * focus, because the focus ids come from the two button views that init creates.
 */
package com.sap.maf.uicontrols.calendar.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.calendar.util.MAFCalendarHelper;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.view.MAFActionBarItem;
import com.sap.maf.uicontrols.view.MAFActionBarItemView;

/**
 * MAF WeekView-Header layout component.
 * Parts:
 * Previous-button, Week-label TextView, forward-button.
 * 
 */
class MAFCalendarWeekViewHeader extends RelativeLayout {

	private static final int HEADER_HEIGHT = 48;
	private static final int WEEK_LABEL_SIZE = 24;
	private static float pix_density = 0;
	/**
	 * Static, so the scaled height and the palette color are shared by every instance and hold
	 * whatever the latest init set.
	 */
	private static int header_height = HEADER_HEIGHT, week_label_color = 0xFF333333;
	private String wLabel, week;
	private MAFActionBarItemView backActionView, fwdActionView;

	private String fv = "CalendarWeekView"; // Feature Group
	private MAFColorPalette cp;
	private final Context ctx;
	private final MAFCalendarWeekView wView;
	private TextView weekLabel;

	public MAFCalendarWeekViewHeader(MAFCalendarWeekView weekView,  String wWeek, String fgroup) {
		super(weekView.getContext());
		this.ctx = weekView.getContext();
		this.wView = weekView;
		this.week = wWeek;

		cp = MAFColorPalette.getInstance();

		init(fgroup);
		
		setFocusable(true);

		// Left and right focus from the header go to the back and forward buttons, and each button
		// points focus back toward the week view.
		setNextFocusLeftId(backActionView.getId());
		setNextFocusRightId(fwdActionView.getId());
		
	}

	private void init(String fgroup) {

		if (fgroup != null && fgroup.length() > 0) {
			fv = fgroup;
		}

		// Palette values for this feature group replace the default color before any view is
		// built.
		week_label_color = cp.getCalendarDayViewWeekLabelColor(fv);
		pix_density = ctx.getResources().getDisplayMetrics().density;

		// scale sizes for screen density
		if (pix_density != 1) {
			header_height = (int) (HEADER_HEIGHT * pix_density);
		}

		// start setup
		LayoutParams lP = new LayoutParams(LayoutParams.MATCH_PARENT, header_height);
		setLayoutParams(lP);

		// draw rect with solid color
		setBackgroundColor(cp.getCalendarDayViewHeaderBackgroundColor(fv));

		// init views for icon header
		int prevIconId = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.drawable, "navigation_previous");
		int nextIconId = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.drawable,	"navigation_next");
		MAFActionBarItem prevAction = new MAFActionBarItem(0x2E04E7, prevIconId, -1) {
			@Override
			public void performAction() {
				wView.showPreviousWeek();
			}
		};

		MAFActionBarItem nextAction = new MAFActionBarItem(-0x285C6D3B, nextIconId, -1) {
			@Override
			public void performAction() {
				wView.showNextWeek();
			}
		};
		
		// Accessibility texts for the buttons, looked up by resource name with an empty string as
		// the default.
		String nextWeek = MAFCalendarHelper.getString(ctx, "maf_week_view_next_week_actiontext", "");
		String prevWeek = MAFCalendarHelper.getString(ctx, "maf_week_view_previous_week_actiontext", "");
		
		// Both buttons are built with the fixed group name passed here, independent of fv.
		backActionView = new MAFActionBarItemView(ctx, prevAction, "CalendarDayView", true);
		LayoutParams bp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		bp.addRule(RelativeLayout.CENTER_VERTICAL);
		bp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backActionView.setLayoutParams(bp);
		backActionView.setFocusable(true);
		backActionView.setContentDescription(prevWeek);
		backActionView.setNextFocusRightId(wView.getId());
		
		fwdActionView = new MAFActionBarItemView(ctx, nextAction, "CalendarDayView", true);
		LayoutParams fp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		fp.addRule(RelativeLayout.CENTER_VERTICAL);
		fp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		fwdActionView.setLayoutParams(fp);
		fwdActionView.setFocusable(true);
		fwdActionView.setContentDescription(nextWeek);
		fwdActionView.setNextFocusLeftId(wView.getId());

		weekLabel = new TextView(ctx);
		LayoutParams wp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		wp.addRule(RelativeLayout.CENTER_VERTICAL);
		wp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		weekLabel.setLayoutParams(wp);
		weekLabel.setTextSize(WEEK_LABEL_SIZE);
		weekLabel.setTextColor(week_label_color);
		int weekLabelResId = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.string, "dv_header_week_label");
		wLabel = ctx.getResources().getString(weekLabelResId);
		// The text is the resource word, a space, then the week string, e.g. "W" and "12" give "W
		// 12".
		weekLabel.setText(wLabel + " " + week);

		this.addView(backActionView);
		this.addView(weekLabel);
		this.addView(fwdActionView);

	}

	@Override
	public void draw(Canvas canvas) {
		// Only the line under the header is added on top of the normal rendering; the 2 px stroke
		// at height - 1 covers the bottom two pixel rows.
		super.draw(canvas);

		MAFColorPalette cp = MAFColorPalette.getInstance();

		int height = getHeight();
		int width = getWidth();
		Paint pM = new Paint();
		pM.setColor(cp.getActionBar_BackgroundShadowColor_Def(fv));
		pM.setStyle(Paint.Style.STROKE);
		pM.setAntiAlias(true);
		pM.setStrokeWidth(2);

		// draw line under header
		canvas.drawLine(0, height - 1, width, height - 1, pM);

	}

	/**
	 * Rebuilds the label from the stored word and the given week string, then redraws.
	 */
	public void update(int month, String week, int dayOfWeek, String day) {
		this.week = week;
		weekLabel.setText(wLabel + " " + week);
		invalidate();
	}
}
