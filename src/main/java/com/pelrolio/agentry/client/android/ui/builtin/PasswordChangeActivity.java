/*
 * Shows a password change form whose title, button labels, hints, user ID and transmission note
 * all come from the inherited model controller, and hands the typed passwords back to it. onCreate
 * builds the screen and wires the two buttons. Done pushes the old, new and confirmation values
 * into the controller, clears the fields, and reports UI_OK only when processInput returns true.
 * Cancel finishes the activity and then reports UI_CANCEL.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.PasswordChangeModelController;

public class PasswordChangeActivity extends AgentryActivityWithModelController<PasswordChangeModelController> {

  private static final String TAG = "AgentryAndroidClient.ChangePassword";
  private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;  

  private EditText _oldPassEdit;
  private EditText _newPassEdit;
  private EditText _confPassEdit;
  private Button _cancel;
  private Button _done;

	/** Called when the activity first starts */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the superclass onCreate has already started finishing this activity, returning here
        // skips every layout lookup and controller call for a screen that will not be shown.
        if (isFinishing()) {
        	LOGGER.d(TAG, getClass().getName() + " is finishing in onCreate(...)");
        	return;
        }
        setContentView(R.layout.password_change);
        setUpTopToolbar((StackableTabToolbar) findViewById(R.id.topToolbar));
        setTitle(_modelController.getPasswordChangeScreenTitle());

        // The controller is told the UI is initialized before the views are looked up and filled
        // from its getters.
        _modelController.onUIInitialized();
        _cancel = (Button)findViewById(R.id.password_screen_cancel);
        _done = (Button)findViewById(R.id.password_screen_finish);

        // getDimension returns pixels as a float; the cast truncates it, and the same value is
        // used for width and height, so both icons are square.
        int scale = (int)getResources().getDimension(R.dimen.password_screen_button_icon_size);
        Drawable cancel = getResources().getDrawable(R.drawable.cancel);
        Drawable finish = getResources().getDrawable(R.drawable.finish);
        // setCompoundDrawables draws each drawable at its current bounds, so the bounds must be
        // set here or the icons get no size.
        cancel.setBounds(0, 0, scale, scale);
        finish.setBounds(0, 0, scale, scale);
        _cancel.setCompoundDrawables(cancel, null, null, null);
        _done.setCompoundDrawables(finish, null, null, null);

        _cancel.setText(_modelController.getCancelButtonText());
        _done.setText(_modelController.getDoneButtonText());

        TextView warningText = (TextView)findViewById(R.id.TextViewTransmitMsg);
        warningText.setText(_modelController.getServerTransmissionRequiredNote());

        // The user ID field is only filled once; the three password fields are kept as members
        // because the Done handler reads them later.
        EditText userIDEdit = (EditText)findViewById(R.id.UserIdEditText);
        userIDEdit.setText(_modelController.getUserID());
        
        _oldPassEdit = (EditText)findViewById(R.id.UserOldPwd);
        _newPassEdit = (EditText)findViewById(R.id.UserNewPwd);
        _confPassEdit = (EditText)findViewById(R.id.UserConfPwd);	
        _oldPassEdit.setHint(_modelController.getOldPasswordPlaceholderText());
        _newPassEdit.setHint(_modelController.getNewPasswordPlaceholderText());
        _confPassEdit.setHint(_modelController.getNewPasswordConfirmPlaceholderText());

    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); //show keyboard on start up
        
        _done.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {                
            	// The three values are handed over one by one, in this order, before processInput
            	// judges them together.
            	_modelController.oldPassword(_oldPassEdit.getText().toString());
            	_modelController.newPassword(_newPassEdit.getText().toString());
            	_modelController.confirmNewPassword(_confPassEdit.getText().toString());	
                
                //Always clear the input fields
                _oldPassEdit.setText("");
                _newPassEdit.setText("");
                _confPassEdit.setText("");
                
                // On false the activity stays open with empty fields, and nothing in this handler
                // reports why the input was refused.
                if(_modelController.processInput())
                {
                    _modelController.uiComplete(ScreenResult.UI_OK);
                }
            }
        });
        
        _cancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The activity is finished before the controller is told the screen was cancelled.
            finish();
          	_modelController.uiComplete(ScreenResult.UI_CANCEL);
          }
        });

    }
}
