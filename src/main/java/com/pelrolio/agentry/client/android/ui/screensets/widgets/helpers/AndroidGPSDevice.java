/*
 * Supplies device location from Google's fused location provider. Construction gets the client and
 * asks the front activity for location permission; once it is granted, periodic balanced-power
 * updates start and the callback keeps the newest fix. getLocation() retries the permission
 * request while updates are not running and turns the cached fix into an AgentryLocation, or null
 * if none has arrived. close() stops the updates when permission is held and clears the flag so
 * updates can be started again.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.AgentryActivity;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryPermissionHelper;
import com.pelrolio.agentry.core.GPSDeviceInterface;
import com.pelrolio.agentry.internal.AgentryManagedObject;

/**
 * Android implementation of the {@link GPSDeviceInterface}.
 */
public class AndroidGPSDevice extends AgentryManagedObject
		implements GPSDeviceInterface {

	private static final String TAG = "AndroidGPSDevice";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	/**
	 * This is the minimum time allowed between updates to the gps device
	 * 5 * 60 * 1000 translates to 5 minutes.
	 */
	private static final int MIN_UPDATE_TIME = 60 * 1000 * 5;
	/**
	 * Guards against registering the callback twice; set only once a request goes through without
	 * a SecurityException, and cleared by close().
	 */
	boolean _locationUpdateRequested = false;

	private Location _location;
	private FusedLocationProviderClient _fusedLocationClient;
	private LocationCallback _locationCallback = new LocationCallback(){
		@Override
		public void onLocationResult(LocationResult locationResult){
			// A null result leaves the previous fix in place.
			if (locationResult == null){
				return;
			}
			// Keeps only the most recent fix in the delivered batch.
			_location = locationResult.getLastLocation();
		}
	};

	/**
	 * Constructor for {@link AndroidGPSDevice}.
	 */
	public AndroidGPSDevice() {
		_fusedLocationClient = LocationServices.getFusedLocationProviderClient(
				AgentryAndroidClient.getInstance().getApplicationContext());
		requestLocationPermission();
	}

	/**
	 * checks for location permissions and requests them if they
	 * are not granted
	 */
	public void requestLocationPermission() {
		if (!_locationUpdateRequested) {
			AgentryActivity foremostActivity = AgentryAndroidClient.getInstance()
					.getFrontActivity();
			// With no front activity nothing is requested, and the next getLocation() call tries
			// again.
			if (foremostActivity != null) {
				AgentryPermissionHelper.requestLocationPermission(false, foremostActivity,
						() -> {
							requestLocationUpdates();
						});
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.pelrolio.agentry.core.GPSDeviceInterface#getLocation()
	 */
	@Override
	public AgentryLocation getLocation() {

		requestLocationPermission();

		if (_location == null) {
			// No fix has been delivered yet.
			return null;
		}

		AgentryLocation agLocation = new AgentryLocation(true,
				_location.getLatitude(), _location.getLongitude(), 0, _location.getAccuracy()
		);

		return agLocation;
	}

	private void requestLocationUpdates() {
		if (!_locationUpdateRequested) {
			try {
				LocationRequest requestLocation = LocationRequest.create();
				requestLocation.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
				requestLocation.setInterval(MIN_UPDATE_TIME);
				_fusedLocationClient.requestLocationUpdates(requestLocation,
						_locationCallback,
						Looper.myLooper()
				)
						.addOnFailureListener(exception ->
								LOGGER.w(TAG, exception.getMessage())
						);

				_locationUpdateRequested = true;
			} catch (SecurityException e) {
				LOGGER.w(TAG, e.getLocalizedMessage());
				AgentryAndroidClient.getInstance().runtimePermissionError(e.getLocalizedMessage());
			}
		}
	}

	@Override
	public void close() {
		Context context = AgentryAndroidClient.getInstance().getApplicationContext();
		boolean permissionCheckFine =
				ContextCompat.checkSelfPermission(
						context,
						Manifest.permission.ACCESS_FINE_LOCATION
				) == PackageManager.PERMISSION_GRANTED;
		boolean permissionCheckCoarse =
				ContextCompat.checkSelfPermission(
						context,
						Manifest.permission.ACCESS_COARSE_LOCATION
				) == PackageManager.PERMISSION_GRANTED;

		// Removal is skipped without either permission, and then the flag keeps its value.
		if (permissionCheckFine || permissionCheckCoarse) {
			_fusedLocationClient.removeLocationUpdates(_locationCallback)
					.addOnFailureListener(exception ->
							LOGGER.w(TAG, exception.getMessage())
					);
			_locationUpdateRequested = false;
		}

	}

}
