/*
 * Offers a time zone choice as a list dialog with two modes. In SIMPLE mode the list holds the
 * current zone and a show-all entry; tapping show-all fills the list with every ID from
 * TimeZone.getAvailableIDs and switches to SHOW_ALL. A pick dismisses the dialog, stores the value
 * in mCurrent and hands it to the listener, and a pick from the full list also rebuilds the
 * two-entry list. The value passed on is either a display name or a zone ID, depending on which
 * list and entry it came from.
 */
package com.sap.maf.localeawarecontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sap.maf.uicontrols.adapter.MAFArrayAdapter;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.view.MAFDialog;
import com.sap.maf.uicontrols.view.MAFListView;

import java.util.TimeZone;

public class MAFTimeZonePickerDialog extends MAFDialog implements AdapterView.OnItemClickListener {


    /**
     * The callback interface used to indicate the time zone has been set
     */
    public interface OnTimeZoneSetListener {
    
        /**
         * @param tmz the time zone selected.
         */
        void onTimeZoneSet(String tmz);
    }
    
    private MAFListView mListView;
    
   /**
    * Tells onItemClick which list the adapter holds and so what a tap means.
    */
   protected MODE mMode = MODE.SIMPLE;
    
   /**
    * Last chosen zone; stays empty only until initSimpleMode first runs.
    */
   protected String mCurrent = "";

   private OnTimeZoneSetListener mListener;

 
    private MAFArrayAdapter<String> mAdapter;
    
    public MAFTimeZonePickerDialog(final Context context) {
        super(context);
        init(context, "Default");
    }
    
    public MAFTimeZonePickerDialog(final Context context, String flavor) {
        super(context, flavor);
        init(context, flavor);
    }
    
    public MAFTimeZonePickerDialog(final Context context, AttributeSet attrs) {
        super(context, attrs);
        String flavor = attrs.getAttributeValue(
                "http://schemas.sap.com/maf/2011/ux", "flavor");
        init(context, flavor);
    }
    
    private void init(Context context, String flavor){
        mListView = new MAFListView(context);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter =  new MAFArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1);
        initSimpleMode();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setFastScrollEnabled(true);
        changeLayout(flavor);
    }
    
    private void initSimpleMode(){
        mAdapter.clear();
        // On first use mCurrent is empty, so the default zone's display name becomes the current
        // value.
        if (mCurrent.equals(""))
            mCurrent = TimeZone.getDefault().getDisplayName();
        // Position 0 is the current zone and position 1 the show-all entry; onItemClick depends on
        // this order.
        mAdapter.add(mCurrent);
        mAdapter.add(mContext.getResources()
                .getString(ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string, "timezonepicker_show_all_button")));
    }
    
    private void changeLayout(String flavor){
        setContentPadding(0, 0, 0, 0);
        setContentView(mListView);
        setTitle(mContext.getResources()
                .getString(ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string,"timezonepicker_dialog_title")));
    }
    
    public OnTimeZoneSetListener getListener() {
        return mListener;
    }

    public void setListener(OnTimeZoneSetListener listener) {
        this.mListener = listener;
    }

    protected void notifyListener(String timezone){
        if (mListener!=null){
            mListener.onTimeZoneSet(timezone);
        }
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        String value = mAdapter.getItem(position);
        switch(mMode) {
           case SIMPLE:
               // In SIMPLE mode any position other than 0 is the show-all entry.
               if (0 == position) {
                   dismiss();
                   mCurrent = value;
                   notifyListener(value);
               } else {
                   mAdapter.clear();
                   for (String tmz : TimeZone.getAvailableIDs()) {
                       mAdapter.add(tmz);
                   }
                   // mCurrent may be a display name, which is not among the IDs; for the default
                   // zone's name the lookup falls back to that zone's ID so the list still moves
                   // to it.
                   int pos = mAdapter.getPosition(mCurrent);
                   if (pos < 0 && mCurrent.equals(TimeZone.getDefault().getDisplayName()))
                       pos = mAdapter.getPosition(TimeZone.getDefault().getID());
                   mListView.requestFocusFromTouch();
                   mListView.setSelection(pos);
                   mMode = MODE.SHOW_ALL;
               }
               break;
           case SHOW_ALL:
               // After a pick the mode and list return to SIMPLE, so the dialog next opens with
               // the new zone first.
               dismiss();
               mCurrent = value;
               mMode = MODE.SIMPLE;
               initSimpleMode();
               notifyListener(value);
               break;
           default:
               dismiss();
               mMode = MODE.SIMPLE;
               break;
        }
    }

    /**
     * SIMPLE is the two-entry list and SHOW_ALL the full ID list.
     */
    protected enum MODE {
        SIMPLE, SHOW_ALL
    }

}
