/*
 * Splash activity that, on creation and on each new intent, first sets up the encrypted key store
 * and then starts the client. A failure in either key store step shows a dialog whose button
 * closes the app's activities and exits the process. An intent with the "notify" action finishes
 * the splash if the module menu has been shown, and otherwise starts the client directly. Any
 * other launch asks for file permissions through the helper and passes the startup call as its
 * callback. Back presses are ignored.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryPermissionHelper;
import com.pelrolio.agentry.client.android.ui.helpers.Values;

/**
 * Splash screen shown at start up while CORE is told to start up and
 * brings up its first UI.
 */
public class StartupActivity extends AppCompatActivity {

    static final String TAG = "StartupActivity";
    /**
     * Intent action that processIntent treats as a notification launch rather than a user launch
     * from the icon.
     */
    public static final String NOTIFICATION_STARTUP = "notify";
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        LOGGER.i(TAG,"StartupActivity.onCreate");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.startup);
        Values values = Values.getInstance(this);
        // Orientation is forced only when the stored values say it is locked.
        if (values.isScreenOrientationLocked())
        {
            this.setRequestedOrientation(values.getScreenOrientation());
        }
        processIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    private void displayKeyStoreCreateFailureDialog(String exception){
        AlertDialog.Builder builder = new AlertDialog.Builder(StartupActivity.this);
        builder.setMessage(getResources().getString(R.string.keystore_create_failed) +" Exception : "+ exception)
                .setPositiveButton(getResources().getString(R.string.keystore_create_failed_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // finishAffinity closes the app's activities and System.exit(0) ends the
                        // process; the dialog offers no retry.
                        finishAffinity();
                        System.exit(0);
                    }
                });
        // Create the AlertDialog object and show it
        builder.create().show();
    }

    void processIntent(Intent intent) {
        try {
            // Creation runs before migration; an exception from either stops processIntent before
            // any startup call, so the next intent repeats both steps.
            AgentryAndroidClient.getInstance().getKeyStore().createEncryptedSharedPreferences();
            AgentryAndroidClient.getInstance().getKeyStore().migrateToEncryptedSharedPreferences();
        }catch (Exception e){
            displayKeyStoreCreateFailureDialog(e.getMessage());
            return;
        }

        // A null intent or a null action falls through to the standard launch branch.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(NOTIFICATION_STARTUP)) {
            // If we are in the middle of another activity, go back to it.
            if (AgentryAndroidClient.getModuleMenuShown()) {
                LOGGER.i(TAG, "Interrupted current activity, going back to it.");
                finish();
            } else {
                LOGGER.i(TAG, "Module menu not yet seen. Keeping splash screen until CORE brings up login activity.");
                AgentryAndroidClient.getInstance().startup();
            }
        } else { //Standard, user hit icon
            AgentryPermissionHelper.requestFilesPermission(false, true, this, () ->
                    AgentryAndroidClient.getInstance().startup());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        LOGGER.i(TAG,"onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are handed to the helper together with this activity, which started the
        // request in processIntent.
        AgentryPermissionHelper.processRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /*
     * Purpose : Disable Back Button.
     */
    public void onBackPressed(){

    }
}
