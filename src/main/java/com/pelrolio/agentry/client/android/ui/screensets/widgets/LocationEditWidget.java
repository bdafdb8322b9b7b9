package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryPermissionHelper;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.LocationDisplayFormat;
import com.pelrolio.agentry.core.mvc.screensets.widgets.LocationEditWidgetModelController;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * View for the location edit widget.  Provides a button to trigger requesting location and text views for showing the results.
 * Location updates are received through a {@link LocationCallback} from the fused location provider.
 * <p>
 * Input locations come in two forms for this widget:
 * <ol>
 *   <li> <i>Received locations:</i> When a user has requested and received a location fix.
 *   <li> <i>Special locations:</i>  When the user has asked to use the special location value.
 * </ol>
 */
@SuppressWarnings("nls")
public class LocationEditWidget extends Widget<LocationEditWidgetModelController>
{	
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	private static final String TAG = "LocationEditWidget";
	
	/**
	 * Layouts this tall or shorter show latitude and longitude on one line; taller ones show them
	 * on separate lines.
	 */
	private static final int MAXHEIGHT = 100;
	
	// The location currently set on this widget, either a received fix or the parsed special value.
	private Location _location;

	// Fixes further apart in time than this are compared by age alone.
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	
	/**
	 * The same callback instance must be given to removeLocationUpdates, or the updates it
	 * registered keep arriving.
	 */
	private LocationCallback _locationCallback;
	private FusedLocationProviderClient _fusedLocationClient;
	
	TextView _locationInfo;
	TextView _latitude;
	TextView _longitude;
	Button _getLocation;
	TextView _specialValue;
	Button _specialButton;
	ProgressBar _inProgress;

	// Last laid-out height; decides between the two-line and the one-line display
	int _height = MAXHEIGHT + 1;
	
	/**
	 * Constructor method for the location edit widget.
	 */
	public LocationEditWidget(LocationEditWidgetModelController modelController)
	{
		super(modelController);
	}
	
	/**
	 * Inflate and initialize the location edit view.
	 */
	@Override
	protected View createContentView()
	{
		View rootView = inflateContentView(R.layout.location_edit_widget);

		_detailScreen.getScreenSetActivity().registerWidgetListener(this);

		// Setup views for display
		_latitude = rootView.findViewById(R.id.location_latitude);
		_longitude = rootView.findViewById(R.id.location_longitude);
		_locationInfo = rootView.findViewById(R.id.location_one_line);
		_specialValue = rootView.findViewById(R.id.location_special_value);

		// Setup button to go get the location
		_getLocation = rootView.findViewById(R.id.get_location);

		// Special value button
		_specialButton = rootView.findViewById(R.id.location_special);

		// Progress bar
		_inProgress = rootView.findViewById(R.id.location_progress);

		// Get an instance of FusedLocationProviderClient for returning location fixes
		_fusedLocationClient = LocationServices.getFusedLocationProviderClient(this.getContext());

		// When you click on the get location button:
		_getLocation.setOnClickListener(v ->
		{
			forceAgentryFocus();

			// Updates start only through the callback given to the permission helper, never
			// directly from the click.
			AgentryPermissionHelper.requestLocationPermission(true, getScreenSetActivity(), () -> startLocationUpdates());
		});

		// When you click on the progress bar you stop tracking
		_inProgress.setOnClickListener(v ->
		{
			forceAgentryFocus();

			// The progress bar doubles as the stop control: stop the updates first, then bring
			// back the input buttons it replaced.
			stopLocationUpdates();
			showInputButtons();
		});

		//  Hook up and show the special value input button if necessary (if this widget deals with special values).
		if (_modelController.hasSpecialValue())
		{
			// Kept in a local because the listener shows this label as the widget's value once the
			// special value is chosen.
			final String buttonValue= _modelController.getSpecialValueButtonLabel();
			_specialButton.setVisibility(View.VISIBLE);
			_specialButton.setText(buttonValue);
			
			_specialButton.setOnClickListener(v ->
			{
				forceAgentryFocus();

				_specialButton.setVisibility(View.GONE);
				_latitude.setVisibility(View.GONE);
				_longitude.setVisibility(View.GONE);

				try
				{
					String value = _modelController.getSpecialValue();
					// A new Location replaces any received fix; its time is 0, so any later
					// received fix counts as significantly newer in isBetterLocation.
					_location = new Location("");

					// The first token loses one leading and one trailing character, e.g. "(12.5,"
					// becomes "12.5".
					String latitude = value.split(" ")[0];
					latitude = latitude.substring(1, latitude.length() - 1);
					// Parsed with the device locale, so the decimal separator must match that
					// locale's format.
					double lat = NumberFormat.getInstance(Locale.getDefault()).parse(latitude).doubleValue();
					_location.setLatitude(lat);

					String longitude = value.split(" ")[1];
					// The second token loses only its trailing character, e.g. "34.25)" becomes
					// "34.25".
					longitude = longitude.substring(0, longitude.length() - 1);
					double lon = NumberFormat.getInstance(Locale.getDefault()).parse(longitude).doubleValue();
					_location.setLongitude(lon);
				}
				catch (ParseException | IllegalArgumentException | IndexOutOfBoundsException e)
				{
					// Special values that are not coordinates are left unparsed
					_location = null;
				}

				setLocation();

				_specialValue.setVisibility(View.VISIBLE);
				_specialValue.setText(buttonValue);
			});
		}

		// When receive new location data:
		_locationCallback = new LocationCallback()
		{
			@Override
			public void onLocationResult(LocationResult locationResult)
			{
				if (locationResult == null)
				{
					return;
				}

				Location location = locationResult.getLastLocation();

				if (location == null)
				{
					return;
				}

				// The fix is compared with whatever is held now, which may be a parsed special
				// value.
				if (isBetterLocation(location, _location))
				{
	    			_location = location;

					// Ensure that the latitude and longitude are visible in case this was special value
					_latitude.setVisibility(View.VISIBLE);
					_longitude.setVisibility(View.VISIBLE);

					// A received fix replaces the special value, so its button comes back and its
					// text is hidden.
					if (_modelController.hasSpecialValue())
					{
						// ensure that the special button is also visible
						_specialButton.setVisibility(View.VISIBLE);
						_specialValue.setVisibility(View.GONE);
					}
		    		
					setLocation();
					refreshLayout();
	    		}

				// Stop once the fix is accurate enough; without a dilution limit the first fix is enough
				double acceptableAccuracy = _modelController.getDilution();

				if (acceptableAccuracy == 0.0 || _location.getAccuracy() <= acceptableAccuracy)
				{
					stopLocationUpdates();
					showInputButtons();
				}
			}
		};

		return rootView;
	}
	
	/** (non-Javadoc)
	 * @see com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget#update()
	 */
	@Override
	public void update()
	{
		// Grab the display text (the value) and see if we need to show the label text (placeholder)
		String value = _modelController.getDisplayText();
		String label = _modelController.getPlaceholderText();

		// The placeholder is shown only for an empty display text, not for null; refreshLayout
		// leaves the views alone in that case.
		if (label.length() > 0 && value != null && value.length() <= 0)
		{
			_locationInfo.setVisibility(View.VISIBLE);
			_locationInfo.setText(label);
			_locationInfo.setTextColor(getResources().getColor(R.color.medium_agentry_grey));
		}

		refreshLayout();
	}
	
	/* (non-Javadoc)
	 * @see com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		// Only the get-location button follows the enabled state; the special value button is left
		// as it is.
		_getLocation.setEnabled(enabled);
	}
	
	/* (non-Javadoc)
	 * @see com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget#getContentTextViews()
	 */
	@Override
	protected TextView[] getContentTextViews()
	{
		return new TextView[] { _latitude, _longitude, _locationInfo, _specialValue };
	}

	/**
	 * Whenever this widget's location is set as a result of a location fix being received or the special value being transferred to the
	 * model controller, this method synchronizes the model controller with the new state of whatever location we have available.
	 */
	protected void setLocation()
	{
		// Without a fix or a parsed special value, the model is left unchanged.
		if (_location == null)
		{
			return;
		}

		AgentryLocation agentry_location = new AgentryLocation(true, _location.getLatitude(),
				_location.getLongitude(), 0, _location.getAccuracy());

		_modelController.processInput(agentry_location);
	}

	/**
	 * Determines whether one Location reading is better than the current Location fix
	 * 
	 * @param location  The new Location that you want to evaluate
	 * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	 * 
	 * @return whether the location is the best location available
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation)
	{
		// Times are in milliseconds and accuracy in metres, where smaller is better.
		if (currentBestLocation == null)
		{
			// A new location is always better than no location
			return true;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// For example, a delta of 150000 ms is over the 120000 ms limit, so the new fix wins
		// without looking at accuracy.
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		// If it's been more than two minutes since the current location,
		//	use the new location because the user has likely moved
		if (isSignificantlyNewer)
		{
			return true;
		}
		// If the new location is more than two minutes older, it must be worse
		else if (isSignificantlyOlder)
		{
			return false;
		}

		// Check whether the new location fix is more or less accurate:
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		// For example, new 250 against current 40 is a delta of 210, so even a newer fix is
		// rejected.
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Determine location quality using a combination of timeliness and accuracy:
		if (isMoreAccurate)
		{
			return true;
		}
		else if (isNewer && !isLessAccurate)
		{
			return true;
		}
		else if (isNewer && !isSignificantlyLessAccurate)
		{
			return true;
		}

		// Fixes at the same time or older, within two minutes, and not more accurate, are
		// rejected.
		return false;
	}

	public void refreshLayout()
	{
		String value = _modelController.getDisplayText();

		LocationDisplayFormat format = new LocationDisplayFormat(value);

		// A null or empty value leaves the views as they are, including any placeholder set by
		// update.
		if (value != null && value.length() > 0)
		{
			if (_height > MAXHEIGHT)
			{
				// Display prettier location
				_latitude.setVisibility(View.VISIBLE);
				_longitude.setVisibility(View.VISIBLE);
				_locationInfo.setVisibility(View.GONE);

				_latitude.setText(format.getLatitudeText());
				_longitude.setText(format.getLongitudeText());
			}
			else
			{
				// Display wider, shorter
				_latitude.setVisibility(View.GONE);
				_longitude.setVisibility(View.GONE);
				_locationInfo.setVisibility(View.VISIBLE);

				_locationInfo.setText(format.getLatitudeText() + "\t" + format.getLongitudeText());
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget#onResume()
	 */
	@Override
	public void onResume()
	{
		// Updates were stopped in onPause, so the progress bar is replaced by the input buttons
		// again.
		showInputButtons();
	}
	
	/* (non-Javadoc)
	 * @see com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget#onPause()
	 */
	@Override
	public void onPause()
	{
		// Stops the callback from firing while the widget is paused.
		stopLocationUpdates();
	}
	
	protected void showInputButtons()
	{
		_inProgress.setVisibility(View.GONE);		
		_getLocation.setVisibility(View.VISIBLE);

		if (_modelController.hasSpecialValue())
		{
			_specialButton.setVisibility(View.VISIBLE);
			_specialValue.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateLayout(int x, int y, int width, int height)
	{
		super.updateLayout(x, y, width, height);
		// The height decides between the one-line and two-line display.
		_height = height;
	    refreshLayout();
	}

	/**
	 * Start requesting location updates and show the progress indicator until a good enough fix arrives.
	 */
	private void startLocationUpdates()
	{
		try
		{
			LocationRequest locationRequest = LocationRequest.create();
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// Asks for a fix every 1000 ms until the callback stops the updates.
			locationRequest.setInterval(1000);

			// LocationCallback - Called when FusedLocationProviderClient has a new Location
			// Looper.myLooper - Set callback in the current thread
			_fusedLocationClient.requestLocationUpdates(locationRequest, _locationCallback, Looper.myLooper())
					.addOnFailureListener(failure -> LOGGER.w(TAG, failure.getMessage()));

			// The progress bar is shown right after the request, before any fix arrives.
			_specialValue.setVisibility(View.GONE);
			_getLocation.setVisibility(View.GONE);
			_inProgress.setVisibility(View.VISIBLE);
		}
		catch (SecurityException e)
		{
			// Thrown when location permission is missing at the time of the request.
			AgentryAndroidClient.getInstance().runtimePermissionError(e.getMessage());
		}
	}

	private void stopLocationUpdates()
	{
		// Updates are removed only while a fine or coarse location permission is granted.
		if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			_fusedLocationClient.removeLocationUpdates(_locationCallback).addOnFailureListener(e -> LOGGER.w(TAG, e.getMessage()));
		}
	}
}
