/*
 * Shows the debug screen with three actions on the client's debug files, all kept in the app's
 * external files directory. The user can import a chosen Debug.xml, export Debug.log to a location
 * they pick, or clear the log through the controller. Import and export go through system document
 * pickers, and the request code sent with each picker tells onActivityResult which copy to
 * perform. Outcomes are reported as toasts using texts from the model controller. A successful
 * import asks the controller to reload debug settings.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.client.android.ui.utils.FileUtils;
import com.pelrolio.agentry.core.mvc.DebugBoxModelController;
import com.pelrolio.agentry.core.mvc.DebugBoxView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class DebugBoxActivity extends AgentryActivityWithModelController<DebugBoxModelController> implements DebugBoxView, View.OnClickListener
{
	private static final String TAG = "AgentryAndroidClient.DebugBox";
	public static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	private ImageView _headerImage;

	/**
	 * Must run after setContentView. A null caption from the controller leaves the layout's
	 * default text.
	 */
	public void configureControls() {

		_headerImage = (ImageView) findViewById(R.id.LoginImage_imageView);
		setHeaderImage();

		Button importDebugXml = (Button) findViewById(R.id.import_debug_xml_button);
		String importDebugXmlText = _modelController.getImportDebugXMLButtonText();
		if (importDebugXmlText != null)
		{
			importDebugXml.setText(importDebugXmlText);
		}
		importDebugXml.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				importDebugXMLFile();
			}
		});

		Button exportDebugLog = (Button) findViewById(R.id.export_debug_log_button);
		String exportDebugLogText = _modelController.getExportDebugLogButtonText();
		if (exportDebugLogText != null)
		{
			exportDebugLog.setText(exportDebugLogText);
		}
		exportDebugLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exportDebugLogFile();
			}
		});

		Button clearDebugLog = (Button) findViewById(R.id.clear_debug_log_button);
		String clearDebugLogText = _modelController.getClearDebugLogButtonText();
		if (clearDebugLogText != null)
		{
			clearDebugLog.setText(clearDebugLogText);
		}
		clearDebugLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearDebugLogFile();
			}
		});
	}

	/**
	 * Closes the screen for any view that uses this activity as its listener. The three action
	 * buttons have their own listeners instead.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The header image is reloaded for the new configuration, since the activity is not
		// recreated for it.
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
			return;
		}

		setContentView(R.layout.debug_screen);
		configureControls();
		_modelController.onUIInitialized();

		TextView titleText = (TextView) findViewById(R.id.Title);
		titleText.setText(_modelController.getDebugBoxTitle());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		_modelController.onUIHidden();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		_modelController.onUIVisible();
	}

	void setHeaderImage()
	{
		LargeImageHelper.setRestrictedLargeImage(getResources(), _headerImage, _modelController.getDebugBoxImage());
	}

	/**
	 * Distinct request codes let onActivityResult tell an import result from an export result.
	 */
	static final int IMPORT_DEBUG_XML_FILE = 1;
	static final int EXPORT_DEBUG_LOG_FILE = 2;

	/**
	 * Opens the document picker filtered to text/xml so the user can choose an existing file. If
	 * no picker app exists, the error is logged and shown as a toast.
	 */
	private void importDebugXMLFile()
	{
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.setType("text/xml");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(Intent.EXTRA_TITLE, "Debug.xml");

		try
		{
			startActivityForResult(intent, IMPORT_DEBUG_XML_FILE);
		}
		catch (ActivityNotFoundException anf)
		{
			LOGGER.e(TAG, anf);
			String errMsg = this.getResources().getString(R.string.app_not_available);
			AgentryAndroidClient.getInstance().getToastManager().show(errMsg);

		}
	}

	/**
	 * Debug.log is checked first, so the user gets the does-not-exist message instead of a clear
	 * attempt. The actual clearing is left to the controller, after which its success message is
	 * shown and logged.
	 */
	private void clearDebugLogFile() {
		File clientDebugLogFile = new File(getExternalFilesDir(null), "Debug.log");

		if(!clientDebugLogFile.exists()) {
			String noDebugLogFileError = _modelController.getDebugLogDoesNotExistMsg();
			AgentryAndroidClient.getInstance().getToastManager().show(noDebugLogFileError);
			LOGGER.i(TAG, noDebugLogFileError);
			return;
		}

		_modelController.clearDebugLog();

		String clearLogSuccess = _modelController.getDebugLogClearSuccessMsg();
		AgentryAndroidClient.getInstance().getToastManager().show(clearLogSuccess);
		LOGGER.i(TAG, clearLogSuccess);
	}

	/**
	 * The log is checked before the picker opens, so the user is not asked for a destination when
	 * there is nothing to export. The suggested file name is Debug.log.
	 */
	private void exportDebugLogFile()
	{
		File clientDebugLogFile = new File(getExternalFilesDir(null), "Debug.log");

		if(!clientDebugLogFile.exists()) {
			String noDebugLogFileError = _modelController.getDebugLogDoesNotExistMsg();
			LOGGER.i(TAG, noDebugLogFileError);
			AgentryAndroidClient.getInstance().getToastManager().show(noDebugLogFileError);
			return;
		}

		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(Intent.EXTRA_TITLE, "Debug.log");

		try
		{
			startActivityForResult(intent, EXPORT_DEBUG_LOG_FILE);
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
		super.onActivityResult(requestCode, resultCode, data);
		// If the selection didn't work
		if (resultCode != RESULT_OK)
			return;

		// Import copies the chosen document to Debug.xml in the external files directory, then
		// reloads debug settings only when the copy did not throw.
		if(requestCode == IMPORT_DEBUG_XML_FILE) {
			Uri uri = data.getData();
			String destFile = getExternalFilesDir(null) + File.separator +
					"Debug.xml";

			// The input stream is opened through the application's base context and closed by
			// try-with-resources. On failure the method returns before the success message and the
			// reload.
			try (InputStream inStream = AgentryAndroidClient.getInstance().getBaseContext()
					.getContentResolver().openInputStream(uri)) {
				FileUtils.copy(inStream, destFile);
			} catch (IOException e) {
				LOGGER.e(TAG, e);
				String importFailure = _modelController.getDebugXMLImportFailureMsg();
				AgentryAndroidClient.getInstance().getToastManager().show(importFailure);
				return;
			}
			String importSuccess = _modelController.getDebugXMLImportSuccessMsg();
			LOGGER.i(TAG, importSuccess);
			AgentryAndroidClient.getInstance().getToastManager().show(importSuccess);
			_modelController.reloadDebugSettings();
		}
		else if(requestCode == EXPORT_DEBUG_LOG_FILE) {
			// The log is checked again after the picker returns. If it is gone, nothing is copied
			// and no message is shown.
			File clientDebugLogFile = new File(getExternalFilesDir(null), "Debug.log");

			if (!clientDebugLogFile.exists())
				return;

			Uri uri = data.getData();

			try (OutputStream outStream = getContentResolver().openOutputStream(uri)) {
				// Copy the debug log to the chosen destination.
				Files.copy(clientDebugLogFile.toPath(), outStream);
			} catch (IOException e) {
				// An I/O error is logged and shown as the controller's export-failure text, and
				// the success message is skipped.
				LOGGER.e(TAG, e);
				String exportFailure = _modelController.getDebugLogExportFailureMsg();
				AgentryAndroidClient.getInstance().getToastManager().show(exportFailure);
				return;
			}

			String exportSuccess = _modelController.getDebugLogExportSuccessMsg();
			LOGGER.i(TAG, exportSuccess);
			AgentryAndroidClient.getInstance().getToastManager().show(exportSuccess);
		}
		else
			LOGGER.e(TAG, "Unknown requestCode received: " + requestCode);
	}

	/**
	 * Being static, this needs no instance of the activity and gets the directory from the
	 * application's base context. It deletes Debug.xml and Debug.log when present and ignores the
	 * result of each delete.
	 */
	public static void removeDebugFiles() {
		Context cx = AgentryAndroidClient.getInstance().getBaseContext();
		File clientDebugFile = new File(cx.getExternalFilesDir(null), "Debug.xml");
		if(clientDebugFile.exists())
			clientDebugFile.delete();

		File clientDebugLogFile = new File(cx.getExternalFilesDir(null), "Debug.log");
		if(clientDebugLogFile.exists())
			clientDebugLogFile.delete();
	}
}
