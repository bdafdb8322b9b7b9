/*
 * Shows the login screen and passes the entered user ID and password to the model controller,
 * whose processInput result decides whether the attempt is accepted. okClickHandler disables the
 * OK button and copies both fields into the controller. When both fields are filled and the stored
 * bypass flag is off, it first asks Google Play services to update the security provider
 * asynchronously, and onProviderInstalled or onProviderInstallFailed then continue the login. A
 * rejected or declined attempt ends in passwordReprompt, which re-enables the button, restores the
 * last user ID and clears the password. onCreate builds the widgets from texts and settings
 * supplied by the controller, and onResume and onRestart reset the form whenever the screen
 * returns.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.security.ProviderInstaller;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.AgentryDialogFragment;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.ActionBarMenuOwner;
import com.pelrolio.agentry.client.android.ui.helpers.EditTextHelpers;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.helpers.Values;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.SimpleActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.UserNameCase;
import com.pelrolio.agentry.core.mvc.LoginModelController;
import com.pelrolio.agentry.core.mvc.LoginView;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends AgentryActivityWithModelController<LoginModelController>
        implements LoginView, ActionBarMenuOwner,
        ProviderInstaller.ProviderInstallListener {
    static final String TAG = "AgentryAndroidClient.LoginActivity";
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
    EditText _userIDEditText, _passwordEditText;
    /**
     * Holds the user ID last shown or submitted, so passwordReprompt can write it back into the
     * field after a failed attempt.
     */
    private String _userID;
    private ImageView _headerImage; // Nullable
    private Button _okButton, _exitDemoButton, _samlButton;

    /**
     * call back for Exit Demo button
     * @param v
     */
    public void exitDemoClickHandler(View v){
        _modelController.exitDemoMode();
    }

    /**
     * call back for SAML Logon button
     * @param v
     */
    public void samlClickHandler(View v){
        _modelController.loginSAML();
    }

    /**
     * Runs from the about button that refreshMenu puts in the toolbar; a false result from
     * showAboutBox is only logged.
     */
    public void launchAboutBox(){
        LOGGER.i(TAG, "Trying to launch about box activity");
        if (!_modelController.showAboutBox()) {
            LOGGER.w(TAG, "Couldn't show the about box");
        }
    }

    /**
     * After the given delay, scrolls the view so that the password field
     * is visible.
     */
    void makePasswordFieldVisible(int delay) {
        // A new Timer runs its task on its own background thread, so the task cancels the timer
        // after its single run and hands the scrolling to the UI thread, where views may be
        // touched.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolling to the bottom edge of the password field brings all of it into
                        // view; for example, a top of 300 and a height of 48 scroll to y 348.
                        float targetY = _passwordEditText.getTop() +
                                _passwordEditText.getMeasuredHeight();

                        ScrollView scroll = (ScrollView) findViewById(R.id.scrollView);
                        scroll.scrollTo(0, (int) targetY);
                    }
                });
            }
        }, delay);
    }

    /**
     * Runs from a main-looper post made by the OK button's listener in onCreate.
     */
    public void okClickHandler(final View view) {

        // The disabled state guards against a second submission while an attempt is in progress;
        // it is enabled again only by passwordReprompt, onRestart and onCreate.
        if (! _okButton.isEnabled()) {
            return;
        }
        _okButton.setEnabled(false);

        // Saved so passwordReprompt can restore the same user ID after a rejected attempt.
        _userID = _userIDEditText.getText().toString();
        _modelController.setUserID(_userIDEditText.getText().toString());
        _modelController.setPassword(_passwordEditText.getText().toString());

        //Forcibly send the entered data always, even when a field is empty.
        if( !_userIDEditText.getText().toString().isEmpty() && !_passwordEditText.getText().toString().isEmpty()){
            // With both fields filled, the provider update runs first unless the bypass flag is
            // set, and its listener callbacks then call processInput; with the flag set,
            // processInput runs at once.
            if(!Values.getInstance(
                    AgentryAndroidClient.getInstance()
                            .getApplicationContext())
                    .getGooglePlaySecurityUpdateBypassFlag()) {
                updateGooglePlayServicesProvider();
            } else if (!_modelController.processInput()) {
                passwordReprompt();
            }
        }else{
            // An empty field is still sent to processInput, but the form is reset whatever the
            // result.
            _modelController.processInput();
            passwordReprompt();
        }

    }


    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing the login screen.
        moveTaskToBack(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The image is applied again because its size limit is worked out from getResources(),
        // which can change with the configuration.
        setHeaderImage();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here skips all view setup, so none of the widget fields is assigned.
        if (isFinishing()) {
            LOGGER.d(TAG, getClass().getName() + " is finishing in onCreate(...)");
            return;
        }
        AgentryAndroidClient.getInstance().setClientIsLockingOut(false);
        setContentView(R.layout.login);


        StackableTabToolbar toolbar = (StackableTabToolbar) findViewById(R.id.topToolbar);
        setUpTopToolbar(toolbar);
        toolbar.setMenuOwner(this);
        // refreshMenu uses getTopToolbar(), so it must come after setUpTopToolbar.
        refreshMenu();


        setTitle(_modelController.getDialogCaptionStyle1());
        TextView tv = (TextView) findViewById(R.id.UserIDLabel);
        tv.setText(_modelController.getUserIDLabelText());
        tv = (TextView) findViewById(R.id.PasswordLabel);
        tv.setText(_modelController.getPasswordLabelText());

        _okButton = (Button) findViewById(R.id.OK_button);
        _okButton.setText(_modelController.getOkButtonText());
        _okButton.setEnabled(true);
        _okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Posting to the main looper makes okClickHandler run after the current click
                // event has finished, not inside it.
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    okClickHandler(view);
                });

            }
        });
        _exitDemoButton = (Button) findViewById(R.id.ExitDemo_button);
        _exitDemoButton.setText(_modelController.getExitDemoButtonText());
        _exitDemoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDemoClickHandler(view);
            }
        });
        _samlButton = (Button) findViewById(R.id.SAML_button);
        _samlButton.setText(_modelController.getSamlButtonText());
        _samlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                samlClickHandler(view);
            }
        });

        _userID = _modelController.getDisplayedUserIDString();
        _userIDEditText = (EditText) findViewById(R.id.UserIdEditText);
        _userIDEditText.setText(_userID);
        WidgetHelpers.applyOurTheme(this, _userIDEditText);
        // UPPER only switches the keyboard to capitals, and LOWER uses the lower-case helper; any
        // other case leaves the input unchanged.
        if (_modelController.getUserIDCase() == UserNameCase.UPPER) {
            _userIDEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }
        else if (_modelController.getUserIDCase() == UserNameCase.LOWER) {
            EditTextHelpers.setEditLowerCaseOnly(_userIDEditText);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        _userIDEditText.setHint(_modelController.getUserIDHintText());

        _passwordEditText = (EditText) findViewById(R.id.PasswordEditText);
        WidgetHelpers.applyOurTheme(this, _passwordEditText);
        _passwordEditText.setHint(_modelController.getPasswordHintText());
        // Focus goes to the password field when a user ID is already known, and otherwise to the
        // user ID field.
        if (_userID.isEmpty()) {
            _userIDEditText.requestFocus();
        }
        else {
            _passwordEditText.requestFocus();
        }

        // Set up the image in the header
        _headerImage = (ImageView)findViewById(R.id.LoginImage_imageView);
        setHeaderImage();

        // Respond to "focus in" on the userIDText field
        _userIDEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the user ID field scrolls after 100 ms, so the password field below
                    // it also stays in view.
                    makePasswordFieldVisible(100);
                }
            }
        });

        // Demo mode locks both text fields and shows the exit-demo button; this block and the SAML
        // block below hide the same two spacer views.
        if (_modelController.isDemoMode()) {
            _exitDemoButton.setVisibility(View.VISIBLE);
            _userIDEditText.setEnabled(false);
            _passwordEditText.setEnabled(false);
            findViewById(R.id.spacerLeft).setVisibility(View.GONE);
            findViewById(R.id.spacerRight).setVisibility(View.GONE);
        }

        if (_modelController.samlButtonEnabled()){
            _samlButton.setVisibility(View.VISIBLE);
            findViewById(R.id.spacerLeft).setVisibility(View.GONE);
            findViewById(R.id.spacerRight).setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads the displayed user ID from the controller and clears the password,
        // so an old password never reappears.
        _userID = _modelController.getDisplayedUserIDString();
        _userIDEditText.setText(_userID);
        _passwordEditText.setText("");

        // The focus handler (see onCreate) may not be invoked here,
        // so just make sure the password field is visible.
        makePasswordFieldVisible(600);
    }

    /**
     * Called from onCreate and onConfigurationChanged, after _headerImage is assigned from the
     * layout.
     */
    void setHeaderImage() {
        // Set up the image in the header, with its size restricted.
        LargeImageHelper.setRestrictedLargeImage(getResources(), _headerImage, _modelController.getLoginImage());
    }


    // Updates the security provider through Google Play services; the result
    // arrives in onProviderInstalled / onProviderInstallFailed.
    private void updateGooglePlayServicesProvider(){
        // The activity is both the context and the listener, and the OK button stays disabled
        // while the update is pending.
        ProviderInstaller.installIfNeededAsync(this,this);
    }

    @Override
    protected void finishAndFlagForRestart(){
        // Marks the client as needing a restart on the application object before this screen
        // finishes.
        LOGGER.d(TAG, "finishAndPossibleRestart() calling startup: " + getClass().getName());
        AgentryAndroidClient.getInstance().setRestartRequired(true);
        finish();
    }

    /**
     * support for the ActionBar
     */
    @Override
    public boolean onActionBarButtonClicked(IActionBarButton button) {
        // Each action bar button runs its own action, and returning true reports the click as
        // handled.
        button.execute();
        return true;
    }

    @Override
    public void onEnabled(IActionBarButton button, boolean enabled) {
        // Any change in a button's enabled state rebuilds the whole menu instead of updating that
        // one button.
        refreshMenu();
    }

    /**
     * Called once the activity is re started.
     * Ensures that the okButton is ready to use.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Needed because an accepted attempt leaves the button disabled, and onCreate does not run
        // again on restart.
        _okButton.setEnabled(true);

    }

    private void refreshMenu() {
        // The menu has a single about button, which calls launchAboutBox.
        String aboutButtonText = _modelController.getAboutButtonText();
        IActionBarButton aboutButton = new SimpleActionBarButton(aboutButtonText, null , new Runnable() {
            @Override
            public void run() {
                launchAboutBox();
            }
        });

        getTopToolbar().createSimpleMenu(Arrays.asList(aboutButton));
    }

    /**
     * Success path of the update started from okClickHandler: the credentials already stored in
     * the controller are processed now.
     */
    @Override
    public void onProviderInstalled() {
        //Provider successfully installed. Should be available for use now.
        if (!_modelController.processInput()) {
            passwordReprompt();
        }

    }

    /**
     * Failure path: unless the user has chosen to stop seeing it, a dialog lets them either
     * continue without the update or cancel.
     */
    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {
        //Provider install failed.
        if(!AgentryAndroidClient.getGooglePlayServicesDialogPreferences()) {
            AgentryDialogFragment dialogFragment = new AgentryDialogFragment();
            // The last argument supplies the label of the dialog's checkbox.
            dialogFragment.setupDialog(
                    _modelController.getGoogleServicesUpdateDialogTitle(),
                    _modelController.getGoogleServicesUpdateDialogMessage(),
                    2,
                    _modelController.getOkButtonText(),
                    _modelController.getGoogleServicesUpdateDialogCancelButtonText(),
                    0,
                    false,
                    true,
                    _modelController.getGoogleServicesUpdateDialogCheckboxText()
            );
            showDialogFragment(dialogFragment);
            // The choice read from modal() picks the path: OK continues the login without the
            // update, and any other result resets the form.
            if (dialogFragment.modal() == ScreenResult.UI_OK) {

                // Ticking the checkbox on either button stores the global preference, so later
                // failures skip this dialog and go straight to processInput.
                if (dialogFragment.isCheckboxChecked()) {
                    //update global preference
                    AgentryAndroidClient.setGooglePlayServicesDialogPreferences(true);
                }
                if (!_modelController.processInput()) {
                    passwordReprompt();
                }
            } else {
                if (dialogFragment.isCheckboxChecked()) {
                    //update global preference.
                    AgentryAndroidClient.setGooglePlayServicesDialogPreferences(true);
                }
                passwordReprompt();
            }
        }else{
            // With the dialog turned off, the login goes on exactly as if the update had
            // succeeded.
            if (!_modelController.processInput()) {
                passwordReprompt();
            }
        }
    }

    public void passwordReprompt(){
        // Re-enabling the button here is what lets the user submit again after any failed path.
        _okButton.setEnabled(true);
        // Restore the user ID and clear the password for another attempt.
        _userIDEditText.setText(_userID);
        _passwordEditText.setText("");
        _userIDEditText.requestFocus();
    }
}
