package com.pelrolio.agentry.client.android.ui.builtin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.AndroidOSManager;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.client.android.ui.utils.IntegerBitSet;
import com.pelrolio.agentry.core.mvc.AboutBoxModelController;
import com.pelrolio.agentry.core.mvc.AboutBoxView;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class AboutBoxActivity extends AgentryActivityWithModelController<AboutBoxModelController> implements AboutBoxView, View.OnClickListener
{
	private static final String TAG = "AgentryAndroidClient.AboutBox";
	/**
	 * Uses the client-wide logger instead of creating its own.
	 */
	public static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	/**
	 * Kept as a field so setHeaderImage can reapply the image after a configuration change.
	 */
	private ImageView _headerImage;


	/**
	 * Must run after setContentView, because every findViewById call searches the inflated
	 * about_screen layout. A null caption from the controller leaves the layout's own text in
	 * place. The reset-everything caption is the one exception and is always set.
	 */
	public void configureControls()
	{
		_headerImage = (ImageView) findViewById(R.id.imageView1);
		setHeaderImage();

		TextView appName = (TextView) findViewById(R.id.App_name_from_server_tv);
		TextView pubVer = (TextView) findViewById(R.id.App_published_ver_from_server_tv);
		TextView version = (TextView) findViewById(R.id.App_build_no_from_server_tv);
		TextView copyright = (TextView) findViewById(R.id.App_copyright_from_server_tv);
		appName.setText(_modelController.getAppName());
		pubVer.setText(_modelController.getAppPublishedVersion());
		version.setText(_modelController.getAgentryVersion());
		copyright.setText(_modelController.getCopyrightText());

		Button resetButton = (Button) findViewById(R.id.Reset_everything_button);
		Button clearUserDataButton = (Button) findViewById(R.id.Clear_user_data_button);
		Button resetDemoButton = (Button) findViewById(R.id.Reset_demo_button);
		Button exportDbButton = (Button) findViewById(R.id.Export_db_button);
		Button deleteRestoreDbButton = (Button) findViewById(R.id.Delete_backup_db_button);


		resetButton.setText(_modelController.getClientResetCommandText());

		String resetDemoText = _modelController.getClientResetDemoCommandText();
		if(resetDemoText != null)
			resetDemoButton.setText(resetDemoText);

		String clearUserDataText = _modelController.getClearUserDataText();
		if(clearUserDataText != null)
			clearUserDataButton.setText(clearUserDataText);

		String exportDbText = _modelController.getExportClientDatabaseText();
		if(exportDbText != null)
			exportDbButton.setText(exportDbText);

		// The controller produces the export first, and the user is asked for a destination only
		// when it reports success.
		exportDbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_modelController.exportClientDatabase()) {
					saveDatabaseExportFile();
				}
			}
		});

		deleteRestoreDbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_modelController.deleteClientRestoreDatabase();
			}
		});

		Button debugButton = (Button) findViewById(R.id.Debug_button);
		String debugButtonText = _modelController.getDebugButtonText();
		if (debugButtonText != null)
		{
			debugButton.setText(debugButtonText);
		}
		// The debug box is opened through the controller rather than by starting an activity here.
		debugButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				getModelController().displayDebugBox();
			}
		});

		try
		{
			// Allowed reset types arrive packed into an integer. Each button is shown when the bit
			// at its ClientResetType ordinal is set, so ordinal 0 reads bit 0, ordinal 2 reads bit
			// 2, and so on. A button whose bit is clear keeps the visibility it has in the layout.
			BitSet allowedResetTypes = IntegerBitSet.integerToBitSet(_modelController.getAllowedResetTypes());
			if (allowedResetTypes.get(AboutBoxModelController.ClientResetType.ClientResetEverything.ordinal()))
			{
				resetButton.setVisibility(View.VISIBLE);
			}
			if (allowedResetTypes.get(AboutBoxModelController.ClientResetType.ClientResetUserData.ordinal()))
			{
				clearUserDataButton.setVisibility(View.VISIBLE);
			}
			if (allowedResetTypes.get(AboutBoxModelController.ClientResetType.ClientResetDemo.ordinal()))
			{
				resetDemoButton.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
			// The failure is only logged, so any buttons already made visible before the exception
			// stay visible.
			LOGGER.w(TAG, "3: interop go boom?: " + e.toString(), e);
		}

		// Listeners are attached only to reset buttons that ended up visible, so onClick is
		// reached only from those.
		if (resetButton.getVisibility() == View.VISIBLE)
		{
			resetButton.setOnClickListener(this);
		}
		if (clearUserDataButton.getVisibility() == View.VISIBLE)
		{
			clearUserDataButton.setOnClickListener(this);
		}
		if (resetDemoButton.getVisibility() == View.VISIBLE)
		{
			resetDemoButton.setOnClickListener(this);
		}

		// Visibility for these three buttons is set from controller flags after the reset buttons
		// are handled. The restore-database delete button is always hidden here.
		deleteRestoreDbButton.setVisibility(View.GONE);
		exportDbButton.setVisibility(_modelController.getAllowsExportClientDatabase() ? View.VISIBLE : View.GONE);
		debugButton.setVisibility(_modelController.getAllowsDebugging() ? View.VISIBLE : View.GONE);

	}

	/**
	 * Handles the reset buttons registered with this activity as their listener in
	 * configureControls.
	 */
	@Override
	public void onClick(View v)
	{
		// Maps the clicked view's id to a reset type. An id that matches none of the three leaves
		// the value null, and it is passed to resetClient as it is.
		AboutBoxModelController.ClientResetType resetType = null;
		if (v.getId() == R.id.Clear_user_data_button)
		{
			resetType = AboutBoxModelController.ClientResetType.ClientResetUserData;
		}
		else if (v.getId() == R.id.Reset_everything_button)
		{
			resetType = AboutBoxModelController.ClientResetType.ClientResetEverything;
		}
		else if (v.getId() == R.id.Reset_demo_button)
		{
			resetType = AboutBoxModelController.ClientResetType.ClientResetDemo;
		}

		// Follow-up steps run only after a successful reset. A full reset also passes false to the
		// Google Play services dialog preference. Every successful reset allows the module menu to
		// be skipped before this screen closes.
		if (_modelController.resetClient(resetType))
		{
			if(resetType == AboutBoxModelController.ClientResetType.ClientResetEverything){
				AgentryAndroidClient.setGooglePlayServicesDialogPreferences(false);
			}
			ModuleMenuActivity.setAllowSkipModuleMenu(true);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Reloads the header image for the new configuration, since this activity receives the
		// change here instead of being recreated.
		setHeaderImage();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Skip setup when the activity is already finishing
		if (isFinishing())
		{
			LOGGER.d(TAG, getClass().getName() + " is finishing in onCreate(...)");
			// Returning early leaves _e2eSpinner null, which is why onResume tests it before use.
			return;
		}

		setContentView(R.layout.about_screen);
		configureControls();
		// The controller is told the UI is ready only after every control has been wired.
		_modelController.onUIInitialized();

		TextView titleText = (TextView) findViewById(R.id.Title);
		titleText.setText(_modelController.getAboutBoxTitle());
		e2eSetup();
	}

	private TextView _e2eText;
	private Spinner _e2eSpinner;

	/**
	 * Fills the spinner with the texts for Off, Low, Medium and High in that order, so a spinner
	 * position is used as an AgentryE2ETraceLevel ordinal in both directions. For example, picking
	 * position 2 stores values()[2], and onResume selects the position equal to the stored level's
	 * ordinal. This holds only while the list order matches the enum's declaration order.
	 */
	private void e2eSetup()
	{
		_e2eText = (TextView) findViewById(R.id.e2eText);
		_e2eSpinner = (Spinner) findViewById(R.id.e2eTraceLevel);

		_e2eText.setText(_modelController.getE2ETracingLevelLabelText());

		List<String> list = new ArrayList<String>();
		list.add(_modelController.getUserE2ETracingLevelText(AgentryE2ETraceLevel.Off));
		list.add(_modelController.getUserE2ETracingLevelText(AgentryE2ETraceLevel.Low));
		list.add(_modelController.getUserE2ETracingLevelText(AgentryE2ETraceLevel.Medium));
		list.add(_modelController.getUserE2ETracingLevelText(AgentryE2ETraceLevel.High));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_e2eSpinner.setAdapter(dataAdapter);
		_e2eSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Android can also call this after the setSelection in onResume, which just stores
				// back the level that was read from the controller.
				_modelController.setUserE2ETracingLevel(AgentryE2ETraceLevel.values()[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Reports the screen as hidden, the counterpart of onUIVisible in onResume.
		_modelController.onUIHidden();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		_modelController.onUIVisible();

		if (_e2eSpinner != null)
			_e2eSpinner.setSelection(_modelController.getUserE2ETracingLevel().ordinal());
	}
	
	void setHeaderImage()
	{
		// Needs _headerImage to be looked up first, which is why configureControls assigns it
		// before calling this.
		LargeImageHelper.setRestrictedLargeImage(getResources(), _headerImage, _modelController.getAboutBoxImage());
	}

	/**
	 * Request code that onActivityResult matches for the database export picker.
	 */
	static final int SAVE_DB_FILE = 0;

	/**
	 * Asks the system document picker to create a file of any MIME type, suggesting the name
	 * Agentry.db. If no app can handle the request, the error is logged and a toast tells the user
	 * instead.
	 */
	protected void saveDatabaseExportFile() {
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(Intent.EXTRA_TITLE, "Agentry.db");

		try
		{
			startActivityForResult(intent, SAVE_DB_FILE);
		}
		catch (ActivityNotFoundException anf)
		{
			LOGGER.e(TAG, anf);
			String errMsg = this.getResources().getString(R.string.app_not_available);
			AgentryAndroidClient.getInstance().getToastManager().show(errMsg);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns here without touching the exported file.
		super.onActivityResult(requestCode, resultCode, data);
		// If the selection didn't work
		if (resultCode != RESULT_OK)
			return;

		if(requestCode == SAVE_DB_FILE) {
			// Get the file path from the temporary location
			String sourceFile =
					AndroidOSManager.getInstance().getDatabaseExportDirectory();
			// Nothing is copied when the export file at that path does not exist.
			final File sourceFileObj = new File(sourceFile);
			// If the temporary file exists
			if (sourceFileObj.exists()) {
				Uri uri = data.getData();

				// Try-with-resources closes the output stream. The export file is deleted only
				// after a copy that did not throw, so a failed copy leaves it in place.
				try (OutputStream outStream = getContentResolver().openOutputStream(uri)) {
					// Copy the exported database to the chosen destination, then drop the temporary file.
					Files.copy(sourceFileObj.toPath(), outStream);
					sourceFileObj.delete();
				} catch (IOException e) {
					LOGGER.e(TAG, e);
				}
			}
		}
		else
			LOGGER.e(TAG, "Unknown requestCode received: " + requestCode);

	}

}
