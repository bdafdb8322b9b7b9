package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Used to customize the ListView to predetermine its height based on
 * the number of rows it has to display -- assuming that all rows are
 * the same height.  This is used when the ListView is being used inside
 * a ScrollView which does not have a concept of a maximum size.  Normally
 * a ListView is given a max height and then scrolls inside that -- when used
 * inside a ScrollView, the ListView needs to know how tall it should be so that
 * it can allow the ScrollView to scroll instead of scrolling itself.
 * 
 * If some rows of the same view type are different heights, then the height will be off.
 * 
 */
public class ListViewOfConstantHeightRows extends ListView
{
	/**
	 * True only while the AT_MOST path below is measuring rows. It is exposed through
	 * isInOnMeasure.
	 */
	boolean _inOnMeasure;
	
	public ListViewOfConstantHeightRows(Context context, AttributeSet attrs,
        int defStyle)
	{
        super(context, attrs, defStyle);
    }

    public ListViewOfConstantHeightRows(Context context, AttributeSet attrs)
	{
        super(context, attrs);
    }

    public ListViewOfConstantHeightRows(Context context)
	{
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        Adapter adapter = getAdapter();
        // An adapter must be set before this view is measured.
        int numRows = adapter.getCount();
        if (numRows == 0)
        {
            // dimensions will be zero
            setMeasuredDimension(0, 0);
            return;
        }
        
        _inOnMeasure = true;

        int numViewTypes = adapter.getViewTypeCount();
        int totalHeight;
        int maxWidth;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
        {
            // assume we can use their height constraint to get total height
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            if (numViewTypes == 1)
            {
                // predetermined height for every row, testing for max width
                View aView = adapter.getView(0, null, this);
                // A spec of 0 is UNSPECIFIED with size 0, so the row reports its natural height.
                aView.measure(widthMeasureSpec, 0);
                maxWidth = aView.getMeasuredWidth();
                int rowHeight = aView.getMeasuredHeight() + getDividerHeight();
                // Dividers sit only between rows. For example, a 40 px row, a 2 px divider and 5
                // rows give 42 * 5 - 2 = 208.
                totalHeight = rowHeight * numRows - getDividerHeight();
            }
            else
            {
                // variable height for every row, have to call getView to determine
                int dividerHeight = getDividerHeight();
                int rowHeights[] = new int[numViewTypes];
                totalHeight = maxWidth = 0;
                for (int pos = 0; pos < numRows; ++pos)
                {
                    int viewType = adapter.getItemViewType(pos);
                    // Heights are cached per view type. A row that measures 0 high is measured
                    // again for each later row of its type.
                    if (rowHeights[viewType] == 0)
                    {
                        // only ever call getView when we have to -- 
                        // will only be as many calls as the numer of unique viewTypes
                        View aView = adapter.getView(pos, null, this);
                        aView.measure(widthMeasureSpec, 0);
                        maxWidth = Math.max(maxWidth, aView.getMeasuredWidth());
                        rowHeights[viewType] = aView.getMeasuredHeight();
                    }

                    totalHeight += rowHeights[viewType] + dividerHeight;
                }
                totalHeight -= dividerHeight;
            }

            // Width is the widest measured row. Height is the full content height, even when it
            // exceeds the AT_MOST limit.
            setMeasuredDimension(maxWidth, totalHeight);
        }
        else
        {
            // not in an AT_MOST mode for height, just call super
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        
        _inOnMeasure = false;
    }
    
    /**
     *  Returns true if the component is in an onMeasure call.
     */
    public boolean isInOnMeasure()
    {
    	return _inOnMeasure;
    }
}
