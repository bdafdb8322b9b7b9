package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.widget.TextView;

/** 
 * The StyleInfo class provides set and apply methods for the StyleInfo object.
 */
public class StyleInfo
{
	/**
	 * Stays null until a non-default style is read. The first TextView's current look is then
	 * captured as the default.
	 */
	Styles _defaultStyle;
	
	public StyleInfo()
	{}
	
	public Styles getDefaultStyle()
	{
		return _defaultStyle;
	}
	
	/** 
	 * Parses the specific style and applies it against the specified TextView.
	 
	 * @param textView
	 * 			The TextView to which styles should be set.
	 * @param style
	 * 			The style value to be set to the textView.
	 */
	public void apply(TextView textView, String style)
	{
		apply(new TextView[] {textView}, style);
	}
	
	/**
	 * Parses the specific style and applies it against the specified TextViews with respect to the default style.
	 * 
	 * @param textViews
	 * 			Array of TextViews against which style has to be applied. 
	 * 				
	 * @param style 
	 *          String representation of the style. 
	 */
	public void apply(TextView[] textViews, String style)
	{
		if(textViews != null && textViews.length > 0 && style != null)
		{
			Styles rowStyle = new Styles();
			if(rowStyle.parse(style))
			{
				// A default or unreadable style is ignored entirely, with no view changed, until
				// some call with a non-default style read has set the default.
				if(_defaultStyle == null)
				{
					return;//default style is unavailable, and a default or unreadable style has nothing of its own to apply.
				}
				// The stored default is copied over every value first. setDefaults below then
				// fills what is still unset.
				rowStyle.setFrom(_defaultStyle);//If default or unreadable, then use the stored default style object for populating default values.
			}
			else if(_defaultStyle == null && textViews[0] != null)//if a non-default style was read, then present style is treated as default style.
			{
				_defaultStyle = new Styles();
				_defaultStyle.setFrom(textViews[0]);
			}
			
			// This runs on both paths. _defaultStyle can still be null here when a non-default
			// style was read and textViews[0] was null.
			rowStyle.setDefaults(_defaultStyle);
						
			for(TextView textView : textViews)
			{
				rowStyle.apply(textView);				
			}	
		}						
	}
	
	/**
	 * Applies the default styles against the specified TextView.
	 * @param textView
	 * 			TextView against which default style has to be applied. 
	 */
	public void applyDefaultStyle(TextView textView)
	{
		applyDefaultStyle(new TextView[] {textView});
	}
	
	/**
	 * Applies the default styles against the specified TextViews.
	 * @param textViews
	 * 			Array of TextViews against which default style has to be applied. 
	 */
	public void applyDefaultStyle(TextView[] textViews)
	{
		// Does nothing until a default has been captured by apply.
		if(this.hasDefaultStyle() && textViews != null && textViews.length > 0)
		{
			Styles defaultStyle = new Styles();//here same default style is applied to all the textviews passed. Hence storing the common style in a separate variable.
			defaultStyle.setFrom(_defaultStyle);
			
			for(TextView textView : textViews)
			{
				defaultStyle.apply(textView);
			}
		}
	}
	
	/**
	 * @return true if a default style has been stored
	 */
	public boolean hasDefaultStyle()
	{
		return (_defaultStyle != null);
	}
}
