/*
 * Asks the user for storage, camera and location permissions and runs a caller's callback once
 * access is known. Each request method first stores the callback and flags in static fields. If
 * access is already held, it runs the callback at once. If not, it reads the keystore timestamp of
 * the last denial: within 24 hours of it, the request is treated as denied without a system
 * prompt; otherwise the system prompt starts. The activity must pass the prompt's reply to
 * processRequestPermissionsResult, which records new denials and runs or withholds the callback
 * using those same static fields.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.KeyStore;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryDialogFragment;

import java.time.Duration;
import java.time.Instant;

public class AgentryPermissionHelper {

    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    private static final String FILES_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Fine and coarse location are requested together in this order, and the result handler
     * recognises the location reply by fine at index 0 and coarse at index 1.
     */
    private static final String FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE_LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * Every request uses this same code, so the result handler tells file, camera and location
     * replies apart by the first permission name instead.
     */
    private static final int PERMISSION_CODE = 0;

    /**
     * Cool-down after a recorded denial, compared against whole hours elapsed; inside it no system
     * prompt is shown.
     */
    private static final int TIME_LIMIT_IN_HR = 24;

    // when requesting permissions, we need to run a callback once the result is obtained, either successfully or not.
    private static Runnable _permissionCallback;

    // Flag indicating if the callback should be run if permission is denied.
    private static boolean _runCallbackOnDeny;

    // Flag indicating if an error dialog should be displayed if permission is denied or not
    private static boolean _displayError;

    /**
     * Runs callback now if storage access is held. Otherwise it either treats the request as
     * denied during the cool-down or starts the system prompt, which leaves the callback to
     * processRequestPermissionsResult. The flags are stored first because that later handler reads
     * them from the static fields, so only the most recent request's callback and flags are held.
     */
    public static void requestFilesPermission(boolean displayError, boolean runCallbackOnDeny, AppCompatActivity activity, Runnable callback) {
        _permissionCallback = callback;
        _runCallbackOnDeny = runCallbackOnDeny;
        _displayError = displayError;

        if (ContextCompat.checkSelfPermission(AgentryAndroidClient.getInstance().getApplicationContext(), FILES_PERMISSION) ==
                PackageManager.PERMISSION_GRANTED) {
            _permissionCallback.run();

        } else { // The user denies the permission request the first time, or has previously disabled the permission.

            KeyStore keyStore = AgentryAndroidClient.getInstance().getKeyStore();
            // A null value means no files denial was ever recorded, so the code falls through to
            // the system prompt.
            byte[] timestampValue = keyStore.retrieveValueFromKeyStore(keyStore.agentryFilesPermissionDisabledTimestamp());

            if (timestampValue != null) {
                // The bytes are the Instant.toString text written by
                // processRequestPermissionsResult, an ISO-8601 instant that Instant.parse reads
                // back; other content makes parse throw DateTimeParseException.
                Instant disabledTimestamp = Instant.parse(new String(timestampValue));
                Duration duration = Duration.between(disabledTimestamp, Instant.now());
                // toHours truncates: for a denial at 10:00 it gives 23 at 09:59 the next day,
                // still inside the limit, and 24 at 10:00, when the prompt may show again.
                long hoursElapsed = duration.toHours();

                if (hoursElapsed < TIME_LIMIT_IN_HR) {
                    if (_displayError) {
                        showErrorDialog(activity, activity.getString(R.string.files_permission_error_message));
                    }
                    if (_runCallbackOnDeny) {
                        _permissionCallback.run();
                    }
                    // Returning here skips the system request entirely, so during the cool-down
                    // the user sees at most this app's own error dialog.
                    return;
                }
            }
            // The result arrives later, through the activity's permission-result callback, which
            // must hand it to processRequestPermissionsResult for the stored callback to run.
            ActivityCompat.requestPermissions(activity, new String[]{FILES_PERMISSION},
                    PERMISSION_CODE);
        }
    }

    /**
     * Same flow as the files request, with the camera permission, its own keystore timestamp key
     * and its own error text.
     */
    public static void requestCameraPermission(boolean displayError, boolean runCallbackOnDeny, AppCompatActivity activity, Runnable callback) {
        _permissionCallback = callback;
        _runCallbackOnDeny = runCallbackOnDeny;
        _displayError = displayError;

        if (ContextCompat.checkSelfPermission(AgentryAndroidClient.getInstance().getApplicationContext(), CAMERA_PERMISSION) ==
                PackageManager.PERMISSION_GRANTED) {
            _permissionCallback.run();

        } else { // The user denies the permission request the first time, or has previously disabled the permission.

            KeyStore keyStore = AgentryAndroidClient.getInstance().getKeyStore();
            byte[] timestampValue = keyStore.retrieveValueFromKeyStore(keyStore.agentryCameraPermissionDisabledTimestamp());

            if (timestampValue != null) {
                Instant disabledTimestamp = Instant.parse(new String(timestampValue));
                Duration duration = Duration.between(disabledTimestamp, Instant.now());
                long hoursElapsed = duration.toHours();

                if (hoursElapsed < TIME_LIMIT_IN_HR) {
                    if (_displayError) {
                        showErrorDialog(activity, activity.getString(R.string.camera_permission_error_message));
                    }
                    if (_runCallbackOnDeny) {
                        _permissionCallback.run();
                    }
                    return;
                }
            }
            ActivityCompat.requestPermissions(activity, new String[]{CAMERA_PERMISSION},
                    PERMISSION_CODE);
        }
    }

    // Either fine or coarse location permission is enough to run the callback
    public static void requestLocationPermission(boolean displayError, AppCompatActivity activity, Runnable callback) {
        // _runCallbackOnDeny is not read on any location path, so on denial, whether from the
        // cool-down or from the system prompt, the callback does not run.
        _permissionCallback = callback;
        _displayError = displayError;

        // The prompt path is taken only when both fine and coarse are missing; holding either one
        // runs the callback at once.
        if ((ContextCompat.checkSelfPermission(AgentryAndroidClient.getInstance().getApplicationContext(), FINE_LOCATION_PERMISSION) !=
                PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(AgentryAndroidClient.getInstance().getApplicationContext(), COARSE_LOCATION_PERMISSION) !=
                        PackageManager.PERMISSION_GRANTED)) {

            KeyStore keyStore = AgentryAndroidClient.getInstance().getKeyStore();
            byte[] timestampValue = keyStore.retrieveValueFromKeyStore(keyStore.agentryLocationPermissionDisabledTimestamp());

            if (timestampValue != null) {
                Instant disabledTimestamp = Instant.parse(new String(timestampValue));
                Duration duration = Duration.between(disabledTimestamp, Instant.now());
                long hoursElapsed = duration.toHours();

                if (hoursElapsed < TIME_LIMIT_IN_HR) {
                    if (_displayError) {
                        showErrorDialog(activity, activity.getString(R.string.location_permission_error_message));
                    }
                    return;
                }
            }
            // Both are asked in one prompt; the user may grant coarse only, which the result
            // handler counts as success.
            ActivityCompat.requestPermissions(activity, new String[]{FINE_LOCATION_PERMISSION, COARSE_LOCATION_PERMISSION},
                    PERMISSION_CODE);
        } else {
            _permissionCallback.run();
        }

    }

    /**
     * It matches the reply by its first permission name. On denial it stamps the current instant
     * into the keystore, which starts the 24-hour cool-down for later requests. It then shows the
     * dialog or runs the callback according to the flags left by the last request call.
     */
    public static void processRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, AppCompatActivity activity) {

        // Empty arrays give nothing to match on, so the reply is dropped without recording a
        // denial or running the callback.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }

        KeyStore keyStore = AgentryAndroidClient.getInstance().getKeyStore();

        if (requestCode == PERMISSION_CODE && permissions[0].equals(CAMERA_PERMISSION)) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Log.i(activity.getClass().getName(), "User denied camera permission at " + Instant.now().toString());
                // Stored as Instant.toString bytes in the default charset, the same form the
                // request methods decode with new String and parse back.
                keyStore.storeValueToKeyStore(keyStore.agentryCameraPermissionDisabledTimestamp(),
                        Instant.now().toString().getBytes());
                if (_displayError) {
                    showErrorDialog(activity, activity.getString(R.string.camera_permission_error_message));
                }
                if (_runCallbackOnDeny) {
                    _permissionCallback.run();
                }
            } else {
                _permissionCallback.run();
            }

        } else if (requestCode == PERMISSION_CODE && permissions[0].equals(FINE_LOCATION_PERMISSION) &&
                permissions[1].equals(COARSE_LOCATION_PERMISSION)) {
            // Location counts as denied only if both entries are denied; granting coarse alone
            // takes the else branch and runs the callback.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                Log.i(activity.getClass().getName(), "User denied location permission at " + Instant.now().toString());
                keyStore.storeValueToKeyStore(keyStore.agentryLocationPermissionDisabledTimestamp(),
                        Instant.now().toString().getBytes());
                if (_displayError) {
                    showErrorDialog(activity, activity.getString(R.string.location_permission_error_message));
                }
            } else {
                _permissionCallback.run();
            }

        } else if (requestCode == PERMISSION_CODE && permissions[0].equals(FILES_PERMISSION)) {
            // Same handling as the camera branch, recorded under the files timestamp key.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Log.i(activity.getClass().getName(), "User denied files and media permission at " + Instant.now().toString());
                keyStore.storeValueToKeyStore(keyStore.agentryFilesPermissionDisabledTimestamp(),
                        Instant.now().toString().getBytes());
                if (_displayError) {
                    showErrorDialog(activity, activity.getString(R.string.files_permission_error_message));
                }
                if (_runCallbackOnDeny) {
                    _permissionCallback.run();
                }
            } else {
                _permissionCallback.run();
            }
        }

    }

    /**
     * Builds a new dialog fragment on each call with the shared permission-error title and OK
     * label, then shows it through the activity's support fragment manager under a fixed tag.
     */
    private static void showErrorDialog(AppCompatActivity activity, String message) {

        AgentryDialogFragment dialogFragment = new AgentryDialogFragment();
        dialogFragment.setupDialog(activity.getString(R.string.permission_error_title), message,
                activity.getString(R.string.permission_ok), 0);
        dialogFragment.show(activity.getSupportFragmentManager(), "tag");
    }

}
