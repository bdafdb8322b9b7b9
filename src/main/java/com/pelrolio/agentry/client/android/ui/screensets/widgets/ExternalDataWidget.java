package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.utils.FileUtils;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ExternalDataWidgetModelController;

import java.io.IOException;

//******************************************************************************

/**
 * Implements our External Data Detail Screen widget.
 */
public class ExternalDataWidget extends Widget<ExternalDataWidgetModelController>
	implements ResultCallback
{
	/** This widget's classname. */
	static final String TAG = "ExternalDataWidget";
	/** Our activity request code. */
	static final int BROWSE_FILE    = 0;

	/** Our logger. */
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;


	// Private Members

	/** Our text field widget. */
	TextView _pathDisplay;

	/** The "Browse" button. */
	private Button _browseButton;

	/** Our file URI. */
	Uri _selectedUri				= null;


//******************************************************************************
// Public Interface
//******************************************************************************

	/**
	 * The constructor.
	 */
	public ExternalDataWidget(ExternalDataWidgetModelController widgetController)
	{
		super(widgetController);
	}


//******************************************************************************
// Overridden Methods
//******************************************************************************

	@Override
	protected View createContentView()
	{
		// Get our layout and the important widgets within it.
		View			contentView	= inflateContentView(R.layout.external_data_widget);

		_pathDisplay = (TextView) contentView.findViewById(R.id.external_data_path);
		_browseButton = (Button) contentView.findViewById(R.id.external_data_browse);

		// Set up the browse button label from the MC.
		_browseButton.setText(_modelController.browserButtonTitle());

		// Register our click listener.
		_browseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				forceAgentryFocus();

				// Lets the user choose a document of any MIME type that can be opened as a stream.
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);

				// An empty URI string is not passed on, so the picker then opens at its default
				// location rather than at the previous selection.
				if (_selectedUri != null && !_selectedUri.toString().isEmpty())
				{
					intent.setData(_selectedUri);
				}

				// BROWSE_FILE and this callback route the picker's result to onActivityResult
				// below.
				getScreenSetActivity().launchActivity(intent, BROWSE_FILE, ExternalDataWidget.this);
			} // End of onClick().
		});


		return(contentView);
	} // End of createContentView().


	//--------------------------------------------------------------------------

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_pathDisplay.setEnabled(enabled);
		_browseButton.setEnabled(enabled);
	}


	//--------------------------------------------------------------------------

	@Override
	public void update()
	{
		if (_modelController.isReadOnly())
		{
			// Read-only hides the button; an editable field shows it again.
			_browseButton.setVisibility(View.GONE);
		}
		else
		{
			_browseButton.setVisibility(View.VISIBLE);
		}

		_pathDisplay.setText(_modelController.valueAsStringForDisplay());
	} // End of update().

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled or failed pick returns here, leaving the stored value, _selectedUri and the
		// display unchanged.
		if (resultCode != Activity.RESULT_OK)
		{
			return;
		}

		// Defensive initialization.
		String filePath = null;

		if (requestCode == BROWSE_FILE)
		{
			// Stored before path resolution, so the next Browse starts from this document even if
			// resolving its path fails below.
			_selectedUri = data.getData();

			try
			{
				filePath = FileUtils.getFilePath(getScreenSetActivity(), _selectedUri);
			} // End of 'try' block.
			catch (IOException ioExc)
			{
				LOGGER.e(TAG, ioExc);
			} // End of 'catch' block.
		} // End of 'if' block.
		else
		{
			LOGGER.e(TAG, "Unknown requestCode received: " + requestCode);
		} // End of 'else' block.

		// On an IOException or an unknown request code, filePath stays null, and null is still
		// handed to processInput.
		_modelController.processInput(filePath);

		_pathDisplay.setText(_modelController.valueAsStringForDisplay());
	} // End of onActivityResult().

	@Override
	public void performClickActions() {
		// Programmatic clicks are ignored while the widget is disabled.
		if (_enabled)
        {
		    _browseButton.performClick();
        }
	} // End of performClickActions().

} // End of class ExternalDataWidget


//******************************************************************************
