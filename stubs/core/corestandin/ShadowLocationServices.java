package corestandin;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * Stand-in for the device's GPS (Play services' fused location provider never answers under
 * Robolectric): the location client delivers the fix that the run sets to each request for updates
 * (on the looper the request names), and drops requests when they are removed.
 */
@Implements(value = LocationServices.class, callNativeMethodsByDefault = true)
public class ShadowLocationServices {

	private static volatile Location _fix;

	/** The fix the GPS reports from now on; null: none yet. */
	public static void setFix(Location fix) {
		_fix = fix;
	}

	@Implementation
	protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
		return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
				new Class<?>[] { FusedLocationProviderClient.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "requestLocationUpdates":
						if (args.length != 3 || !(args[1] instanceof LocationCallback) || !(args[2] instanceof Looper))
							break;
						Location fix = _fix;
						if (fix != null)
							new Handler((Looper) args[2]).post(() -> ((LocationCallback) args[1])
									.onLocationResult(LocationResult.create(Collections.singletonList(fix))));
						return Tasks.forResult(null);
					case "removeLocationUpdates":
						return Tasks.forResult(null);
					case "getLastLocation":
						return Tasks.forResult(_fix);
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "stand-in location client";
					}
					throw new UnsupportedOperationException("location client: " + method);
				});
	}
}
