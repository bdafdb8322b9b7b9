/*
 * Shows a title row above a button that holds a time zone name, and opens a time zone picker
 * dialog when the button is tapped. The dialog is created once in doLayout with this field as its
 * listener, so a chosen zone is written back into the button text. The button starts with the
 * default time zone's display name.
 */
package com.sap.maf.localeawarecontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.view.MAFSpinnerButton;
import com.sap.maf.uicontrols.view.MAFTextView;

import java.util.TimeZone;

public class MAFTimeZoneField extends LinearLayout implements View.OnClickListener,  MAFTimeZonePickerDialog.OnTimeZoneSetListener {
    
    /**
     * The callback interface used to indicate the time zone has been set
     */
    public interface OnTimeZoneSetListener {
    
        /**
         * @param tmz the time zone selected.
         */
        void onTimeZoneSet(String tmz);
    }
	
    private ViewGroup titleView;
    
    protected final Context mContext;
    
    protected MAFSpinnerButton mTimeZoneField;

	private String mFlavor;

    /**
     * Screen density is captured in each constructor before doLayout runs, because scale needs it
     * for padding.
     */
    private final float density;

    protected MAFTimeZonePickerDialog mDialog;

    public MAFTimeZoneField(final Context context) {
    	super(context);
    	mContext = context;
    	density = mContext.getResources().getDisplayMetrics().density;
    	doLayout("Default");
    }
	
	public MAFTimeZoneField(final Context context, String flavor) {
    	super(context);
    	mContext = context;
    	density = mContext.getResources().getDisplayMetrics().density;
    	doLayout(flavor);
    }
	
	public MAFTimeZoneField(final Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;
    	density = mContext.getResources().getDisplayMetrics().density;
    	// A missing flavor attribute yields null, which doLayout replaces with "Default".
    	String flavor = attrs.getAttributeValue(
                "http://schemas.sap.com/maf/2011/ux", "flavor");
    	doLayout(flavor);
    }

	protected void doLayout(String flavor){
        if (flavor == null)
            flavor = "Default";
        mFlavor = flavor;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        setPadding(0, 0, 0, 0);
        // The title row starts empty; setTitle fills it.
        titleView = new LinearLayout(mContext);
        titleView.setPadding(scale(5), 0, 0, 0);
        titleView.setFocusable(true);
        addView(titleView);
        
        mTimeZoneField = new MAFSpinnerButton(mContext, flavor);
        mTimeZoneField.setOnClickListener(this);
        mTimeZoneField.setGravity(Gravity.LEFT);
        // Adds 10 dp of right padding on top of the button's own padding.
        mTimeZoneField.setPadding(mTimeZoneField.getPaddingLeft(), mTimeZoneField.getPaddingTop(), mTimeZoneField.getPaddingRight()+scale(10), mTimeZoneField.getPaddingBottom());
        mTimeZoneField.setText(TimeZone.getDefault().getDisplayName());
        addView(mTimeZoneField);
        mDialog=new MAFTimeZonePickerDialog(mContext, flavor);
        mDialog.setListener(this);
    }
	
	public void setTitle(CharSequence title) {
	    // Clears any earlier title, so calling it again still leaves one label.
	    titleView.removeAllViews();
	    MAFTextView titleLabel = new MAFTextView(mContext);
        titleLabel.setText(title);
        titleLabel.setTextSize(MAFColorPalette.getInstance()
                .getDateTimeField_Title_FontSize(mFlavor));
        titleLabel.setTextColor(MAFColorPalette.getInstance()
                .getDateTimeField_Title_FontColor(mFlavor));
        titleLabel.setTypeface(MAFColorPalette.getInstance()
                .getDateTimeField_Title_FontType(mFlavor));
        titleView.addView(titleLabel);
	}
	
    /**
     * Converts dp to pixels rounded to nearest; values from -1 to 1 become -1 or 1 (0 gives 1) so
     * small padding never rounds to zero, e.g. 10 at density 2.0 gives 20.
     */
    protected final int scale(float value) {
        return (Math.abs(value) <= 1) ? (value < 0) ? -1 : 1 : (int) (value * density + 0.5f);
    }

    
	public void onClick(View v) {
        mDialog.show();
	}

	
    public void onTimeZoneSet(String timezone) {
    	mTimeZoneField.setText(timezone);
	}


    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state is passed to the title row and the button as well, since a view's
        // setEnabled does not reach its children.
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        mTimeZoneField.setEnabled(enabled);
    }



}
