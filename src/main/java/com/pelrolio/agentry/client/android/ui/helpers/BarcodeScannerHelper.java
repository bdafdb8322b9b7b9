/*
 * Supplies barcode input for an alternate-input channel, choosing one of two paths by device
 * brand. On the branded path, a key listener on a screen-set activity starts the ZXing
 * CaptureActivity when a scan key or Enter is pressed. parseActivityResult then reads the returned
 * barcode and plays a success or failure beep, and a reference count decides when the listener is
 * removed. On other devices a scan receiver is referenced per activity and pushes each scan
 * straight to the client UI manager. initialize must run before isChannelAvailable, since both
 * read the stored model.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;

import com.google.zxing.client.android.CaptureActivity;
import com.sap.mobile.platform.client.openui.altinput.AlternateInputChannelAdapter;
import com.sap.mobile.platform.client.openui.altinput.AlternateInputChannelModel;
import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetModelController;

/**
 * Helper class for Barcode Scanner.
 */
public class BarcodeScannerHelper implements AlternateInputChannelAdapter {
    public static final String TAG = "AgentryAndroidClient.Barcode";
    final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /**
     * Compared with Build.BRAND by exact, case-sensitive equals.
     */
    final String HONEYWELL_BRAND_NAME = "Honeywell";
    /**
     * Result code taken as success on the branded path, in place of RESULT_OK.
     */
    final int HONEYWELL_SCAN_RESULT_SUCCEEDED = -9999;
    final String HONEYWELL_EXTRA_RESULT_BARCODE_DATA = "barcode_data";
    final String HONEYWELL_EXTRA_RESULT_BARCODE_FORMAT = "barcode_format";
    /**
     * Used both as the scan_mode extra and as the request code of branded-path scans.
     */
    final int HONEYWELL_SCAN_MODE_RESULT_AS_URI = 5;
    final int HONEYWELL_SCANKEY = 148;

    final int SOUND_FAILURE = R.raw.beep_error;
    final int SOUND_SUCCESS = R.raw.beep_success;

    /**
     * Request code of the plain-device scan intent, set on the model in initialize.
     */
    final int SCAN_REQUEST_CODE = 1000;

    /** Keep track of external reference count. */
    int _honeywellRef;
    /** Keep track if on honeywell device. */
    private Boolean _onHoneywellDevice;
    /** Scanfob receiver used on non-Honeywell devices. */
    private ScanfobReceiver _scanfobReceiver;
    /** Failure notification. */
    AgentrySoundNotification _notifyFailure;
    /** Success notification. */
    AgentrySoundNotification _notifySuccess;

    // My Model
    private AlternateInputChannelModel _model;

    /**
     * Make sure the scanner never goes away when it is needed.
     */
    public void scannerCreated(Activity activity) {
        // Each call adds one reference on the branded path; on other devices the scan receiver is
        // referenced for this activity instead.
        if (isOnHoneywellDevice()) {
            honeywellRef(activity);
        } else {
            serialMagicRef(activity);
        }
    }

    public void barcodeCheckRef(Activity activity) {
        if (isOnHoneywellDevice()) {
            // Removes the key listener only once every scannerCreated reference has been released:
            // after two creations and one shutdown the count is 1 and the listener stays, and the
            // second shutdown brings it to 0 and removes it.
            if (_honeywellRef <= 0) {
                hideScanner(activity);
            }
        }
    }

    public void hideScanner(Activity activity) {
        if (isOnHoneywellDevice()) {
            LOGGER.i(TAG, "Honeywell keyboard listener removed.");
            // Only screen-set activities carry the listener, so other activity types are left
            // alone.
            if(activity instanceof BaseScreenSetActivity){
                ((BaseScreenSetActivity) activity).setOnKeyListener(null);
            }
        }
    }

    /**
     * Drops one reference for the device's path, then removes the branded key listener if no
     * references remain.
     */
    @Override
    public void shutdownChannel(Activity activity) {
        if (isOnHoneywellDevice()) {
            honeywellUnref(activity);
        } else {
            serialMagicUnref(activity);
        }
        barcodeCheckRef(activity);
    }

    @Override
    public String parseActivityResult(int requestCode, int resultCode, Intent intent) {
        // requestCode is not checked; only the result code and the device path decide the outcome.
        if (isOnHoneywellDevice()) {
            if (resultCode == HONEYWELL_SCAN_RESULT_SUCCEEDED) {
                String barcodeData = intent.getStringExtra(HONEYWELL_EXTRA_RESULT_BARCODE_DATA);
                int barcodeFormat = intent.getIntExtra(HONEYWELL_EXTRA_RESULT_BARCODE_FORMAT, 0);
                LOGGER.i(TAG, "Honeywell scanned: " + barcodeData + ", format=" + barcodeFormat);
                playSoundSuccess();
                return barcodeData;
            } else {
                LOGGER.e(TAG, "Honeywell scan failed.");
                playSoundFailure();
            }
        } else {
            // Plain-device scans report success with RESULT_OK and put the text in the SCAN_RESULT
            // extra; no beep is played on this path.
            if (resultCode == Activity.RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                LOGGER.i(TAG, "SerialMagic scanned: " + contents);
                return contents;
            } else {
                LOGGER.e(TAG, "SerialMagic scan failed.");
            }
        }
        // Null signals a failed or cancelled scan to the caller.
        return null;
    }

    public void scannerReady(Activity activity, ResultCallback resultCallback) {
        // If on Honeywell, we need all the keyboard events, so let's install a keyboard listener to detect scanner key
        if (isOnHoneywellDevice()) {
            // Activities that are not screen-set activities get no listener, so scan keys do
            // nothing there.
            if(activity instanceof BaseScreenSetActivity){
                honeywellDetectKeyboard((BaseScreenSetActivity<? extends ScreenSetModelController>) activity, resultCallback);
            }
        }
    }

    /**
     * Scans from the receiver bypass the activity-result path and go straight to the UI manager
     * under the reporting device's name.
     */
    void handleResult(String devCompId, String contents) {
        ClientUIManagerInterop.getInstance().receiveAlternateInputScannerData(devCompId, contents);
    }

    /**
     * Installs a key listener that detects the SCANKEY scancode (or the enter key) and
     * initiates the scan when it is detected.
     *
     * @param act - The activity to which the listener should be installed.
     * @param resultCallback - the callback to be called when the scan is completed.
     */
    void honeywellDetectKeyboard(final BaseScreenSetActivity<? extends ScreenSetModelController> act, final ResultCallback resultCallback) {
        LOGGER.i(TAG, "Honeywell keyboard listener installed");
        act.setOnKeyListener(new BaseScreenSetActivity.OnKeyListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_UNKNOWN:
                        // The scan key arrives with an unknown key code, so it is told apart by
                        // the raw scan code.
                        if (event.getScanCode() == HONEYWELL_SCANKEY ||
                                event.getScanCode() == 87 ||
                                event.getScanCode() == 88) {
                            honeywellInitiateScan(act, resultCallback);
                        }
                        // Returning true consumes every unknown-code key, matched or not, so none
                        // reach the activity's other handling.
                        return true;
                    // Enter also starts a scan on this path, so it never reaches other views while
                    // the listener is installed.
                    case KeyEvent.KEYCODE_ENTER:
                        honeywellInitiateScan(act, resultCallback);
                        return true;
                }
                // Other keys fall through to the activity's normal handling.
                return false;
            }
        });
    }

    /**
     * Start the Honeywell barcode scanner.
     */
    void honeywellInitiateScan(Activity activity, ResultCallback resultCallback) {
        Intent scannerIntent;
        // Stores the callback on the activity so the scan result, delivered to that activity, can
        // be routed back to it.
        if (activity instanceof BaseScreenSetActivity) {
            ((BaseScreenSetActivity)activity).setOnActivityResult(resultCallback);
        }

        // Start the Honeywell barcode scanner activity
        scannerIntent = new Intent(activity, CaptureActivity.class);
        scannerIntent.setAction("com.google.zxing.client.android.SCAN");
        scannerIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // CLEAR_TOP reuses an existing capture activity in the task instead of stacking a second
        // one.
        scannerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        scannerIntent.putExtra("scan_mode", HONEYWELL_SCAN_MODE_RESULT_AS_URI);
        activity.startActivityForResult(scannerIntent, HONEYWELL_SCAN_MODE_RESULT_AS_URI);
    }

    void honeywellRef(Activity activity) {
        _honeywellRef++;
    }

    void honeywellUnref(Activity activity) {
        _honeywellRef--;
    }

    /**
     * Accessor to determine whether a device is on Honeywell or not.
     *
     * @return boolean true if on honeywell device, false otherwise.
     */
    boolean isOnHoneywellDevice() {
        // Cached after the first call; null means not yet checked.
        if (_onHoneywellDevice == null) {
            if (HONEYWELL_BRAND_NAME.equals(Build.BRAND)) {
                LOGGER.i(TAG, "Honeywell device detected");
                _onHoneywellDevice = true;
            } else {
                LOGGER.i(TAG, "Not on honeywell device: " + Build.BRAND);
                _onHoneywellDevice = false;
            }
        }
        return _onHoneywellDevice;
    }

    /**
     * Play the sound for a bad barcode scan.
     */
    void playSoundFailure() {
        // Created once and reused; playSound calls stop first, so a second beep cuts off one still
        // playing.
        if (_notifyFailure == null) _notifyFailure = new AgentrySoundNotification(SOUND_FAILURE);
        LOGGER.i(TAG, "Playing failure sound...");
        _notifyFailure.playSound();
    }

    /**
     * Play the sound for a successful barcode scan.
     */
    void playSoundSuccess() {
        if (_notifySuccess == null) _notifySuccess = new AgentrySoundNotification(SOUND_SUCCESS);
        LOGGER.i(TAG, "Playing success sound...");
        _notifySuccess.playSound();
    }

    /**
     * @param activity - activity that is to use the barcode scanner
     */
    void serialMagicRef(Activity activity) {
        // One receiver is shared by all activities; each activity adds its own reference to it.
        if (_scanfobReceiver == null) {
            _scanfobReceiver = new ScanfobReceiver() {
                @Override
                public void onReceivedScan(String scanValue) {
                    LOGGER.i(TAG, "Scanfob scanned: " + scanValue);
                    handleResult(getDeviceName(), scanValue);
                }
                @Override
                protected void onReceivedState(State state, String device) {
                    LOGGER.i(TAG, "Scanfob state changed: " + state.toString() + " device: " + device);
                }
            };
        }
        // The matching serialMagicUnref must be called for each reference, which shutdownChannel
        // does on plain devices.
        _scanfobReceiver.ref(activity);
    }

    /**
     * @param activity - activity to unreference
     */
    public void serialMagicUnref(Activity activity) {
        // Does nothing if no activity ever referenced the receiver.
        if (_scanfobReceiver != null) _scanfobReceiver.unref(activity);
    }

    // ---------- AlternateInputChannelAdapter ----------

    @Override
    public void initialize(AlternateInputChannelModel model){
        // Stores the model for isChannelAvailable and builds the scan intent the model launches.
        // The branded path adds the extra scan settings and uses its own request code.
        _model = model;
        if(isOnHoneywellDevice()){
            Intent scannerIntent = new Intent(_model.getApplicationContext(), CaptureActivity.class);
            scannerIntent.setAction("com.google.zxing.client.android.SCAN");
            scannerIntent.addCategory(Intent.CATEGORY_DEFAULT);
            scannerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            scannerIntent.putExtra("scan_mode", HONEYWELL_SCAN_MODE_RESULT_AS_URI);

            _model.setAlternateInputChannelUIIntent(scannerIntent);
            _model.setAlternateInputChannelUIRequestCode(HONEYWELL_SCAN_MODE_RESULT_AS_URI);
        }else {
            Intent scannerIntent = new Intent(_model.getApplicationContext(), CaptureActivity.class);
            scannerIntent.setAction("com.google.zxing.client.android.SCAN");
            _model.setAlternateInputChannelUIIntent(scannerIntent);
            _model.setAlternateInputChannelUIRequestCode(SCAN_REQUEST_CODE);
        }

    }

    @Override
    public void initializeChannel() {

    }

    @Override
    public boolean isChannelAvailable(){
        // Availability depends only on the device having a camera feature, not on the brand path.
        return _model.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
