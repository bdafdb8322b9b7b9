/*
 * Shows a location's latitude and longitude read-only, reusing the location edit layout with its
 * get-location button hidden. updateLayout records the height it is given, then calls
 * refreshLayout. refreshLayout chooses one of three forms from the display text and that height: a
 * fixed message, two lines, or one tab-separated line.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.LocationDisplayFormat;
import com.pelrolio.agentry.core.mvc.screensets.widgets.LocationDisplayWidgetModelController;

public class LocationDisplayWidget extends Widget<LocationDisplayWidgetModelController>  {
	
	
	TextView _latitude;
	TextView _longitude;
	TextView _locationInfo;
	
	/**
	 * Starts above MAXHEIGHT so a refresh before the first updateLayout uses the two-line form.
	 */
	int _height = MAXHEIGHT + 1;
	
	private static final int MAXHEIGHT = 100;
	
	public LocationDisplayWidget(LocationDisplayWidgetModelController modelController) {
		super(modelController);
	}
	
	@Override
	protected View createContentView() {
		View v = inflateContentView(R.layout.location_edit_widget);
		_detailScreen.getScreenSetActivity().registerWidgetListener(this);
		Button getLocation = (Button)v.findViewById(R.id.get_location);
		// Hidden because this widget only displays the location.
		getLocation.setVisibility(View.GONE);

		_latitude = (TextView)v.findViewById(R.id.location_latitude);
		_longitude = (TextView)v.findViewById(R.id.location_longitude);
		_locationInfo = (TextView)v.findViewById(R.id.location_one_line);

		return v;
	}
	/**
	 * Empty or null text shows a fixed message. Otherwise a height above MAXHEIGHT (100) shows
	 * latitude and longitude on separate lines, and a smaller one shows them on one line separated
	 * by a tab.
	 */
	public void refreshLayout() {
		String displayText = _modelController.getDisplayText();
		LocationDisplayFormat format = new LocationDisplayFormat(displayText);
		if (displayText == null || displayText.length() == 0) {
			_latitude.setVisibility(View.GONE);
			_longitude.setVisibility(View.GONE);
			_locationInfo.setVisibility(View.VISIBLE);
			_locationInfo.setText("No location information available");
		} else if (_height > MAXHEIGHT) {
			_latitude.setVisibility(View.VISIBLE);
			_longitude.setVisibility(View.VISIBLE);
			_locationInfo.setVisibility(View.GONE);
			_latitude.setText(format.getLatitudeText());
			_longitude.setText(format.getLongitudeText());
		} else {
			_latitude.setVisibility(View.GONE);
			_longitude.setVisibility(View.GONE);
			_locationInfo.setVisibility(View.VISIBLE);
			_locationInfo.setText(format.getLatitudeText() + "\t" + format.getLongitudeText());
		}
	}

	@Override
	public void updateLayout(int x, int y, int width, int height) {
		super.updateLayout(x, y, width, height);
		// The height is what refreshLayout compares against MAXHEIGHT.
		_height = height;
		refreshLayout();
	}

}
