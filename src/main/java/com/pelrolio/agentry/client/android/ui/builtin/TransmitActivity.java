/*
 * Runs the transmit screen: a config spinner, start/stop/OK/cancel buttons, an online/offline
 * radio group and a scrolling status log. onCreate binds the views and button captions from the
 * model controller. updateUI then reads the controller state again to enable controls, resync the
 * spinner and radio group, and stop or restart the idle-timeout waiter. The controller callbacks
 * notifyTransmitStateChange and updateTransmitStatus hand their work to the UI thread before
 * touching views. Status lines collect in a StringBuilder that drops its oldest lines once it
 * passes _statusTextMaxLen characters.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.NoSelSpinnerAdapter;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.TransmitModelController;
import com.pelrolio.agentry.core.mvc.TransmitView;

import java.util.ArrayList;

public class TransmitActivity extends AgentryActivityWithModelController<TransmitModelController> implements TransmitView
{
	private static final String TAG = "TransmitActivity";
	private ConfigSpinner _configSpinner;

	Spinner _spinner;
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
    /**
     * Set true while updateUI checks the radio buttons itself, so the checked-change listener does
     * not report those changes to the controller as user choices.
     */
    private boolean _ignoreChanges;
    
	private RadioButton _onlineButton;
	private RadioButton _offlineButton;
	private RadioGroup _onlineOfflineLayout;

	/**
	 * Status text field
	 */
	TextView _statusText;
	/**
	 * Holds the whole status log shown in _statusText; appendTransmitStatus adds to it and trims
	 * it.
	 */
	private StringBuilder _statusTextBuilder = new StringBuilder();
	
	/**
	 * Scroller for status text area
	 */
	ScrollView _statusScrollView;

	private Button _startButton;

	private Button _cancelButton;

	private Button _okButton;

	private Button _stopButton;
	/**
	 * Character limit for _statusTextBuilder, taken from the controller in onCreate.
	 */
	private int _statusTextMaxLen;

	/**
	 * Mirrors the controller's config list as key/value entries: the adapter shows values, and the
	 * key at the chosen position is sent back to the controller.
	 */
	private class ConfigSpinner
	{
		private class Entry
		{
			private String _key;
			private String _value;

			Entry(String key, String value)
			{
				this._key = key;
				this._value = value;
			}

			public String getKey()
			{
				return _key;
			}

			public String getValue()
			{
				return _value;
			}
		}
		
		/**
		 * Kept in the controller's position order, so a spinner position is also an index into
		 * this list.
		 */
		ArrayList<Entry> _list = new ArrayList<Entry>();
		private String _noSelection;
		NoSelSpinnerAdapter _adapter;
		
		public ConfigSpinner() {
	    }
		
		/**
		 * Returns null for any index outside the list, e.g. -1 or an index equal to the list size.
		 */
		public String getEntryKey(int index)
			{
			if (index >= 0 && index < _list.size())
				{
				return _list.get(index).getKey();
				}
			return null;
			}

		public String getNoSelection()
			{
			return _noSelection;
			}
		
		/**
		 * Must run after setContentView because it looks up the spinner view. A prompt made only
		 * of whitespace, such as "  ", becomes null. The list is rebuilt from the controller, so
		 * calling init again replaces it rather than appending to it.
		 */
		public void init(final TransmitModelController interop)
		{
			_noSelection = interop.pleaseSelectConfigText();
			if (_noSelection != null && _noSelection.trim().length() == 0)
			{
				_noSelection = null;
			}
			_list.clear();
			int count = interop.configCount();
			for (int i = 0; i < count; ++i)
			{
				String key = interop.configKeyAtPosition(i);
				String value = interop.configValueAtPosition(i);
				_list.add(new Entry(key, value));
			}
			TransmitActivity.this._spinner = (Spinner) findViewById(R.id.config_spinner);
			
			NoSelSpinnerAdapter.NoSelSpinnerAdapterParams nospp = new NoSelSpinnerAdapter.NoSelSpinnerAdapterParams()
				{

					@Override
					public int getCount()
					{
					return _list.size();
					}

					@Override
					public String getNoSelectionString()
					{
					return getNoSelection();
					}

					@Override
					public String getValue(int index)
					{
					return _list.get(index).getValue();
					}
				};

			_adapter = new NoSelSpinnerAdapter(TransmitActivity.this, nospp, TransmitActivity.this._spinner);
			
			_spinner.setOnTouchListener(_adapter.generateOnTouchListener() );
			
			_spinner.setAdapter(_adapter);
				
			_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			   {

				public void onItemSelected(AdapterView<?> parent, View view, int position, long index) 
					{
				      // Only if the user did it     
				      if (_adapter.isInOnTouch() && index >= 0)
				    	  {
				    	  // Clearing the flag means later programmatic selections, such as those
				    	  // made by setSpinnerSelection, are ignored until the next touch.
				    	  _adapter.clearInOnTouch();
				    	  
					      // If no selection, NULL will be returned here
					      String key = getEntryKey((int)index);
					      if (key != null)
					    	  {
						      LOGGER.i(TAG, "User selection, so sending to CORE '" + key  + "'");
						      
						      // Let the CORE know immediately
						      interop.transmitConfigToUse(key);
					    	  
						      // updateUI also calls setSpinnerSelection, which reselects the key
						      // the controller now holds.
						      updateUI();
						      }
				    	  }
					}

				public void onNothingSelected(AdapterView<?> parent) 
					{
					}
			    });
			setSpinnerSelection(interop);
		}

		/**
		 * Hides the spinner when there are no configs. Otherwise it selects the index of the
		 * controller's current key, e.g. key "B" in [A, B, C] gives 1. It passes -1 when the key
		 * is null, empty or not in the list.
		 */
		public void setSpinnerSelection(final TransmitModelController interop)
			{
			if (_list.size() == 0)
				{
				_spinner.setVisibility(View.GONE);
				}
			else
				{
				_spinner.setVisibility(View.VISIBLE);
				int selectionIndex = -1;
				String targetKey = interop.transmitConfigToUse();

				if (targetKey != null && targetKey.length() > 0)
					{
					for (int index = 0; index < _list.size(); index++)
						{
						if (_list.get(index).getKey().equals(targetKey))
							{
							selectionIndex = index;
							break;
							}
						}
					}
				
				_adapter.setSelection(_spinner, selectionIndex);
				_adapter.notifyDataSetChanged();
				}
			}
		
	}
	
	/**
	 * Cancel button handler
	 */
	public void cancelClickHandler(View v)
	{
		// The result goes to the controller before the activity closes.
		_modelController.uiComplete(ScreenResult.UI_CANCEL);
		finish();
	}

	/**
	 * OK button handler
	 */
	public void okClickHandler(View v)
	{
		_modelController.uiComplete(ScreenResult.UI_OK);
		finish();
	}

	public TextView getStatusTextView()
	{
		return _statusText;
	}

	@Override
	public void notifyTransmitStateChange()
	{
	// Can be called off the UI thread, so the refresh runs through runOnUiThread.
	runOnUiThread(new Runnable() { public void run() { updateUI(); } });
	}

	@Override
	public void onBackPressed()
	{
		// Cancel is enabled only while canCancelTransmit is false, so Back does nothing while a
		// transmit can still be cancelled.
		if (_cancelButton.isEnabled())
		{
			_modelController.uiComplete(ScreenResult.UI_CANCEL);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		updateUI();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// When the activity is already finishing, view setup is skipped and the fields stay null.
		if (isFinishing())
		{
			LOGGER.d(TAG, getClass().getName() + " is finishing in onCreate(...)");
			return;
		}

		setContentView(R.layout.transmit);
		setUpTopToolbar((StackableTabToolbar) findViewById(R.id.topToolbar));
		setTitle(R.string.transmit_title);

		// Read before any status text is appended. The trim loop in appendTransmitStatus uses it
		// as the buffer limit.
		_statusTextMaxLen =_modelController.getStatusTextMaxLen();
		_configSpinner = new ConfigSpinner();
        _configSpinner.init(_modelController);

		_statusText = (TextView) findViewById(R.id.statusText);
		_statusScrollView = (ScrollView) findViewById(R.id.statusScrollView);
		_startButton = (Button) findViewById(R.id.startButton);
		// A null caption leaves the button text set by the layout.
		String caption = _modelController.startButtonText();
		if (caption != null)
		{
			_startButton.setText(caption);
		}

		_okButton = (Button) findViewById(R.id.okButton);
		caption = _modelController.okButtonText();
		if (caption != null)
		{
			_okButton.setText(caption);
		}

		_cancelButton = (Button) findViewById(R.id.cancelButton);
		caption = _modelController.cancelButtonText();
		if (caption != null)
		{
			_cancelButton.setText(caption);
		}

		_stopButton = (Button) findViewById(R.id.stopButton);
		caption = _modelController.stopButtonText();
		if (caption != null)
		{
			_stopButton.setText(caption);
		}

		_onlineButton = (RadioButton) findViewById(R.id.online);
		_offlineButton = (RadioButton) findViewById(R.id.offline);

		_onlineOfflineLayout = (RadioGroup) findViewById(R.id.online_offline);
		_onlineOfflineLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				public void onCheckedChanged(RadioGroup group, int checkedId)
					{
					// Changes made by updateUI itself are not sent back to the controller.
					if (!_ignoreChanges)
						{
						boolean offlineButtonChecked = (checkedId == R.id.offline);
						LOGGER.i(TAG, "Offline now " + offlineButtonChecked);
						
						_modelController.workOffline(checkedId == R.id.offline);
					
						updateUI();
						}
					}
			});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		updateUI();
	}

	public void startClickHandler(View v)
	{
		_modelController.startTransmit();
	}

	public void stopClickHandler(View v)
	{
		_modelController.cancelTransmit();
	}

	@Override
	public void updateTransmitStatus(final String status)
	{
	// Posting to the TextView queues the append on the UI thread, so status can arrive from any
	// thread.
	_statusText.post(new Runnable() {
	       public void run() {
	           appendTransmitStatus(status);
	       }
	   });
	}

	void appendTransmitStatus(final String status)
	{
		// Log it too in case the app shuts down later
		LOGGER.d(TAG, status);

		_statusTextBuilder.append(status).append("\n");

		// Trim so it doesn't grow forever
		while (_statusTextBuilder.length() > _statusTextMaxLen)
		{
			// Remove from the start of the buffer up to the
			// first newline
			int newlinePos = _statusTextBuilder.indexOf("\n");
			if (newlinePos < 0)
			{
				break;
			}
			_statusTextBuilder.delete(0, newlinePos + 1);
		}

		_statusText.setText(_statusTextBuilder.toString());
		// Both scrolls are posted so they run after the current UI message, which holds the new
		// text. The first scrolls by the text height and the second moves fully to the bottom.
		_statusScrollView.post(new Runnable()
		{
			public void run()
			{
				_statusScrollView.scrollTo(0, _statusText.getHeight());
			}
		});
		_statusScrollView.post(new Runnable()
		{
			public void run()
			{
				_statusScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	void updateUI()
	{
		// Every control state is read again from the controller on each call, so updateUI can be
		// called as often as needed.
		_startButton.setEnabled(_modelController.canStartTransmit());

		_stopButton.setEnabled(_modelController.canCancelTransmit());
		// While Stop is enabled, the idle timeout is suspended. Otherwise each call resets it to
		// the app default and starts the waiter again.
		if (_stopButton.isEnabled())
			{
			// When we are processing, no idle timeout
			AgentryAndroidClient.getInstance().stopIdleTimeoutWaiter();
			}
		else
			{
			// When we are not processing, back to default idle timeout
			AgentryAndroidClient.getInstance().setIdleTimeoutValue(ClientAppManagerInterop.getInstance().getIdleTimeoutValueSecs());
			AgentryAndroidClient.getInstance().startIdleTimeoutWaiter();
			}
		
		// Cancel and Stop are never enabled together: Cancel uses the opposite of
		// canCancelTransmit.
		_cancelButton.setEnabled(!_modelController.canCancelTransmit());
		_okButton.setEnabled(_modelController.okButtonEnabled());
		// The config cannot be changed while a transmit can be cancelled or while OK is enabled.
		_spinner.setEnabled(!_modelController.canCancelTransmit() && !_modelController.okButtonEnabled());
		
		_configSpinner.setSpinnerSelection(_modelController);

		if (_modelController.canShowOnlineOffline())
			{
            // Guards the setChecked calls below so the listener ignores them; the flag is cleared
            // at the end of this branch.
            _ignoreChanges = true;
            
			_onlineOfflineLayout.setVisibility(View.VISIBLE);
			_onlineButton.setText(this._modelController.onlineButtonText());
			_offlineButton.setText(this._modelController.offlineButtonText());

			if (_modelController.canSelectOnlineOffline())
				{
				_onlineButton.setEnabled(true);
				_offlineButton.setEnabled(true);
				}
			else
				{
				_onlineButton.setEnabled(false);
				_offlineButton.setEnabled(false);
				}
			
			if (_modelController.workOffline())
    			{
				_onlineButton.setChecked(false);
				_offlineButton.setChecked(true);
    			}
			else
    			{
				_offlineButton.setChecked(false);
				_onlineButton.setChecked(true);
    			}
            _ignoreChanges = false;
			}
		else 
			{
	        _onlineOfflineLayout.setVisibility(View.GONE);
			}
	}
}
