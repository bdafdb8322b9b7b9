package com.pelrolio.agentry.client.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import com.sap.mobile.platform.client.openui.altinput.AlternateInputChannelAdapter;
import com.sap.mobile.platform.client.openui.altinput.AlternateInputChannelModel;
import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetModelController;

import java.util.List;
import java.util.Stack;

/**
 * Stores channel settings pushed by the adapter and tracks which activity owns the broadcast
 * receiver. Only one activity holds the receiver at a time; activities it displaced wait on a
 * stack with their registration counts.
 */
public class AgentryAndroidAlternateInputChannelManager implements AlternateInputChannelModel
{

	private String _deviceName;
	private Intent _uiIntent;
	private int _requestCode;
	private List<String> _intentFilterActions;
	private AlternateInputChannelAdapter _adapter;
	/**
	 * Each entry is an activity that was displaced, paired with its count at that point, minus any
	 * unregisters made while it waited.
	 */
	private Stack<Pair<Activity, Integer>> _registeredActivitiesStack = new Stack<Pair<Activity, Integer>>();
	private Activity _currentlyRegisteredActivity = null;
	/**
	 * Number of outstanding registrations by the current activity; 0 when none.
	 */
	private Integer _currentlyRegisteredActivityReference = 0;

	@Override
	public void setAlternateInputChannelDeviceName(String deviceName)
	{
		_deviceName = deviceName;
	}

	@Override
	public void setAlternateInputChannelUIIntent(Intent uiIntent)
	{
		_uiIntent = uiIntent;
	}

	@Override
	public void setAlternateInputChannelUIRequestCode(int requestCode)
	{
		_requestCode = requestCode;
	}

	@Override
	public void setIntentFilterActions(List<String> actions)
	{
		_intentFilterActions = actions;
	}

	@Override
	public void onReceivedAlternateInput(String barcode)
	{
		ClientUIManagerInterop.getInstance().receiveAlternateInputScannerData(_deviceName, barcode);
	}

	@Override
	public Context getApplicationContext()
	{
		return AgentryAndroidClient.getInstance().getApplicationContext();
	}

	@Override
	public Context getCurrentContext()
	{
		return AgentryAndroidClient.getInstance().getFrontActivity();
	}

	public Intent getAlternateInputChannelUIIntent()
	{
		return _uiIntent;
	}

	public void setAdapter(AlternateInputChannelAdapter adapter)
	{
		_adapter = adapter;
	}

	public AlternateInputChannelAdapter getAdapter()
	{
		return _adapter;
	}

	public void initializeAdapter()
	{
		_adapter.initialize(this);
	}

	public void startAlternateInputChannelUI(BaseScreenSetActivity<? extends ScreenSetModelController> activity, ResultCallback resultCallback)
	{
		activity.setOnActivityResult(resultCallback);
		// The result comes back to resultCallback through the activity, matched by _requestCode.
		activity.startActivityForResult(_uiIntent, _requestCode);
	}

	public void initializeChannel()
	{
		_adapter.initializeChannel();
	}

	public String parseActivityResult(int requestCode, int resultCode, Intent data)
	{
		return _adapter.parseActivityResult(requestCode, resultCode, data);
	}

	public boolean isChannelAvailable()
	{
		return _adapter.isChannelAvailable();
	}

	/**
	 * Register Alternate Input Data Channel to a given activity
	 *
	 * @param receiver The receiver of the input data
	 * @param activity The activity to which the receiver listens
	 */
	public void registerAlternateInputChannel(BroadcastReceiver receiver, Activity activity)
	{
		//Disable if not configured
		if (_intentFilterActions == null)
		{
			return;
		}

		//Check if the activity is the same than the last activity
		if ((_currentlyRegisteredActivity != null) && (_currentlyRegisteredActivity == activity))
		{
			// A repeat registration by the same activity only raises the count; the receiver stays
			// registered once.
			_currentlyRegisteredActivityReference++;
		}
		else
		{
			//New activity
			if (_currentlyRegisteredActivity != null)
			{
				// The previous owner is saved with its count and loses the receiver, so only the
				// newest activity listens.
				_registeredActivitiesStack.push(new Pair<Activity, Integer>(_currentlyRegisteredActivity, _currentlyRegisteredActivityReference));
				_currentlyRegisteredActivity.unregisterReceiver(receiver);
			}
			_currentlyRegisteredActivity = activity;
			_currentlyRegisteredActivityReference = 1;

			IntentFilter mFilter = new IntentFilter();
			for (String action : _intentFilterActions)
			{
				mFilter.addAction(action);
			}
			activity.registerReceiver(receiver, mFilter);
		}
	}

	/**
	 * Unregister Alternate Input Data Channel from a given activity
	 *
	 * @param receiver The receiver of the input data
	 * @param activity The activity to which the receiver listens
	 */
	public void unregisterAlternateInputChannel(BroadcastReceiver receiver, Activity activity)
	{
		//Check if the activity is registered as the last one
		if (_currentlyRegisteredActivity == activity)
		{
			_currentlyRegisteredActivityReference--;

			//Check if there is still a reference to the current activity or not
			if (_currentlyRegisteredActivityReference == 0)
			{
				// The last reference is gone. The receiver leaves this activity and moves back to
				// the previously displaced one with its saved count. If the stack is empty, no
				// owner remains and the channel is shut down below, which requires the receiver to
				// be an AlternateInputChannelAdapter.
				activity.unregisterReceiver(receiver);
				_currentlyRegisteredActivity = null;
				_currentlyRegisteredActivityReference = 0;

				//Popup the latest register activity
				if (!_registeredActivitiesStack.empty())
				{
					Pair<Activity, Integer> lastRegisteredActivity = _registeredActivitiesStack.pop();
					_currentlyRegisteredActivity = lastRegisteredActivity.first;
					_currentlyRegisteredActivityReference = lastRegisteredActivity.second;

					IntentFilter mFilter = new IntentFilter();
					for (String action : _intentFilterActions)
					{
						mFilter.addAction(action);
					}
					lastRegisteredActivity.first.registerReceiver(receiver, mFilter);
				}
			}
		}
		else
		{
			//Search for the given activity from the stack
			for (int i = 0, size = _registeredActivitiesStack.size(); i < size; i++)
			{
				// The activity does not hold the receiver, so only its saved count drops, and the
				// entry is removed at zero. Only the first match from the bottom is changed. With
				// no current owner, the channel is shut down even if nothing matched.
				Pair<Activity, Integer> registeredItem = _registeredActivitiesStack.get(i);
				if (registeredItem.first == activity)
				{
					registeredItem = new Pair<Activity, Integer>(activity, registeredItem.second - 1); //Could be zero, but no errors expected as long as this implementation method is used
					if (registeredItem.second > 0)
					{
						_registeredActivitiesStack.set(i, registeredItem);
					}
					else
					{
						_registeredActivitiesStack.remove(i);
					}

					break; //Activity found, we can stop the for loop
				}
			}
		}

		//Shutdown channel if no more receivers registered
		if (_currentlyRegisteredActivity == null)
		{
			((AlternateInputChannelAdapter) receiver).shutdownChannel(activity);
		}
	}
}
