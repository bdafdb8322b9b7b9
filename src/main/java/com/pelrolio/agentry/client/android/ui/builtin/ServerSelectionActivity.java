/*
 * Lets the user type a server URL, pre-filled on first display with the last accepted URL. If
 * there is none, it uses the client's server name restriction, or failing that the stored server
 * name. okClickHandler gives the text to the controller and reports UI_OK only when processInput
 * accepts it; otherwise it shows the controller's validation caption and message in a dialog. Back
 * and cancel both report UI_CANCEL. The static _lastServerURL is shared by every instance in the
 * process and outlives each one.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.AgentryDialogFragment;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.helpers.Values;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.ServerSelectionModelController;
import com.pelrolio.agentry.core.mvc.ServerSelectionView;

/**
 * Screen on which the user enters the server URL.
 */
public class ServerSelectionActivity extends AgentryActivityWithModelController<ServerSelectionModelController> implements ServerSelectionView{

    /**
     * Static, so it keeps its value across instances of this screen; it is written through the
     * synchronized setter and read through the plain getter.
     */
    private static String _lastServerURL;
    /**
     * True from onCreate until the first onResume, which is the only resume that pre-fills the
     * field.
     */
    private boolean _firstOnResume;
    Button _okButton;
    EditText _serverText;
	private Button _cancelButton;
    
	
	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish the activity here; the controller is told
		// the screen was cancelled instead.
		_modelController.uiComplete(ScreenResult.UI_CANCEL);
	}
	
	/** Called when the activity first starts */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
        	LOGGER.d("AgentryAndroidClient", getClass().getName() + " is finishing in onCreate(...)");
        	return;
        }
    	this.setContentView(R.layout.server_selection);
        setUpTopToolbar((StackableTabToolbar) findViewById(R.id.topToolbar));
    	setTitle(_modelController.getDialogCaption());

    	_okButton = (Button)findViewById(R.id.SS_OK_button);
    	_okButton.setText(_modelController.getOKButtonText());
    	_cancelButton = (Button)findViewById(R.id.SS_Cancel_button);
    	_cancelButton.setText(_modelController.getCancelButtonText());
    	_serverText = (EditText)findViewById(R.id.serverText);

        // Fallback order: with no last URL, a non-null restriction wins, even an empty one;
        // otherwise the server name from Values is used. An existing non-empty last URL is left
        // unchanged.
        if (getLastServerURL() == null || getLastServerURL().isEmpty()) {
            String serverRestriction = AgentryAndroidClient.getInstance().getServerNameRestriction();
            if (serverRestriction != null) {
                setLastServerURL(serverRestriction);
            } else {
                setLastServerURL(Values.getInstance(this).getServerName());
            }
        }
        WidgetHelpers.applyOurTheme(this, _serverText);
        _serverText.setHint(_modelController.getURLLabel());

        // Unlike a screen that forces the keyboard open, this one starts with the soft keyboard
        // hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        _firstOnResume = true;
	}

	/**
	 * Send input to CORE if it passes validation
	 */
    
    public void okClickHandler(View view){
    	_modelController.setURL(_serverText.getText().toString());
        if(_modelController.processInput())
        {
            _modelController.uiComplete(ScreenResult.UI_OK);
            // The URL is remembered only after the controller accepts it, so a refused entry never
            // becomes the next pre-fill.
            setLastServerURL(_serverText.getText().toString());
        }
        else
        {
        	AgentryDialogFragment dialog = new AgentryDialogFragment();
            dialog.setupDialog(_modelController.validationErrorCaption(),
            		_modelController.validationErrorMessage(),
                    _modelController.getOKButtonText(), 0);
            showDialogFragment(dialog);
        }
    }
    
    /**
     * Cancel the server selection.
     */
    public void cancelClickHandler(View view){
    	_modelController.uiComplete(ScreenResult.UI_CANCEL);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (_firstOnResume)
        {
            // The stored URL is copied in only when the field is empty, so any text already
            // present is kept.
            if (_serverText.getText().length() == 0)
            {
                _serverText.setText(getLastServerURL());
            }
            _firstOnResume = false;
        }
        else
        {
            // Every later resume empties the field, so returning to this screen shows only the
            // hint.
            _serverText.setText("");
        }
    }

    public static String getLastServerURL() {
        return _lastServerURL;
    }

    /**
     * Sets the last server endpoint/URL.
     * @param serverURL The last server endpoint/URL.
     */
    public static synchronized void setLastServerURL(String serverURL) {
        _lastServerURL = serverURL;
    }
}
