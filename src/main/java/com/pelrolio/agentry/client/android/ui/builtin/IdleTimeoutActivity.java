/*
 * Shows the idle-timeout prompt, where the user must either enter a password or exit. The label,
 * button texts, hint and header image come from the model controller. OK hands the typed password
 * to the controller, clears the field and asks the controller to process the input. Exit is
 * reported through onExitPressed. The back key does nothing here, and the password field is
 * emptied each time the screen resumes.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.EditTextHelpers;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.IdleTimeoutModelController;
import com.pelrolio.agentry.core.mvc.IdleTimeoutView;

public class IdleTimeoutActivity extends AgentryActivityWithModelController<IdleTimeoutModelController> implements IdleTimeoutView
{
	static final String TAG = "AgentryAndroidClient.IdleTimeoutActivity";
	public static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	private ImageView _headerImage;
	private Button _okButton;
	private Button _cancelButton;
	EditText _passwordEditText;


	public void cancelClickHandler(View v)
	{
		_modelController.onExitPressed();
	}


	/**
	 * The password reaches the controller before the field is cleared and before processInput
	 * runs, so the controller already holds the value when it processes it. Clearing the field
	 * keeps the typed text off the screen afterwards.
	 */
	public void okClickHandler(View v)
	{
		_modelController.setPassword(_passwordEditText.getText().toString());
		_passwordEditText.setText("");
		_modelController.processInput();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Skip setup when the activity is already finishing
		if (isFinishing())
		{
			LOGGER.d(TAG, getClass().getName() + " is finishing in onCreate(...)");
			return;
		}

		setContentView(R.layout.idle_timeout);

		StackableTabToolbar topToolbar = (StackableTabToolbar) findViewById(R.id.topToolbar);
		setUpTopToolbar(topToolbar);
		// The title comes from a string resource rather than from the controller.
		setTitle(getString(R.string.idle_timeout));

		TextView label = (TextView) findViewById(R.id.PasswordLabel);
		String passwordLabelText = _modelController.getPasswordLabelText();
		label.setText(passwordLabelText);

		_okButton = (Button) findViewById(R.id.OK_button);
		String okButtonText = _modelController.getOkButtonText();
		_okButton.setText(okButtonText);
		_okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okClickHandler(v);
			}
		});

		_cancelButton = (Button) findViewById(R.id.Cancel_button);
		String cancelButtonText = _modelController.getExitButtonText();
		_cancelButton.setText(cancelButtonText);
		_cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelClickHandler(v);
			}
		});

		// Asks for the soft keyboard to be shown when the window gets focus, which works together
		// with requestFocus on the password field below.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		_passwordEditText = (EditText) findViewById(R.id.PasswordEditText);
		WidgetHelpers.applyOurTheme(this, _passwordEditText);
		EditTextHelpers.setEditPassword(_passwordEditText);
		String passwordHintText = _modelController.getPasswordHintText();
		_passwordEditText.setHint(passwordHintText);
		_passwordEditText.requestFocus();

		_headerImage = (ImageView) findViewById(R.id.LoginImage_imageView);
		// The header image view is looked up last, just before setHeaderImage needs it.
		setHeaderImage();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Every return to this screen starts with an empty password field.
		_passwordEditText.setText("");
	}

	void setHeaderImage()
	{
		LargeImageHelper.setRestrictedLargeImage(getResources(), _headerImage, _modelController.getLoginImage());
	}

	@Override
	public void onBackPressed() {
		// Back is ignored; the user has to enter the password or exit
	}
}
