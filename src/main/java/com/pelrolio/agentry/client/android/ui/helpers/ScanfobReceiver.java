/*
 * Receives a barcode scanner service's broadcasts and sends it requests. onReceive routes scan,
 * state-reply and connection intents, and handleState records the result as a State. Subclasses
 * react by overriding the two empty hooks. Activities share one receiver through ref and unref,
 * which count uses per activity. setState targets the device named in the last state reply, so
 * queryState should run first.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanfobReceiver extends BroadcastReceiver {
	private static final String SM_BCAST_SCAN = "com.restock.serialmagic.gears.action.SCAN", SM_BCAST_RAWDATA = "com.restock.serialmagic.gears.action.RAWDATA";
	private static final String SM_BCAST_STATE_REPLY = "com.restock.serialmagic.gears.action.STATEREPLY", SM_BCAST_CONNECTION = "com.restock.serialmagic.gears.action.CONNECTION";
	private static final String SM_BCAST_STATE_QUERY = "com.restock.serialmagic.gears.action.STATEQUERY";
	private static final String SM_CONNECT_GLOBAL_EVENT = "com.restock.serialmagic.gears.action.CONNECT";
	
	public static enum State { Connected, Disconnected }
	
	final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	/**
	 * An activity is a key only while its count is at least 1.
	 */
	private Map<Activity, Integer> _scannerRefMap = new HashMap<>();
	
	String _device;
	/**
	 * Stays Disconnected until a state-reply or connection broadcast arrives.
	 */
	State _curState = State.Disconnected;
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // These are separate ifs, but the action strings all differ, so at most one branch runs
        // for each intent.
        if(action.equals(SM_BCAST_SCAN)) {
            String msg = intent.getStringExtra("scan");
            this.onReceivedScan(msg);
        }
        if(action.equals(SM_BCAST_RAWDATA)) {
        	// do nothing
        	LOGGER.i("ScanfobReceiver", "intent.getAction() == com.restock.serialmagic.gears.action.RAWDATA, do nothing");
        }
        if(action.equals(SM_BCAST_STATE_REPLY))
        {
            String state = intent.getStringExtra("state");
            String device = intent.getStringExtra("device");
            
            // Only the state reply names a device, so _device is set here and kept when a
            // connection broadcast passes null.
            this._device = device;
            handleState(state, device);
        }
        if(action.equals(SM_BCAST_CONNECTION))
        {
            String state = intent.getStringExtra("state");            
            handleState(state, null);
        }        
    }
    
    void handleState(String state, String device)
    {
        // Any other value counts as Disconnected, including a missing extra (null) or "Connected"
        // with a capital C.
        if(state != null && state.equals("connected"))
        {
            _curState = State.Connected;
            this.onReceivedState(State.Connected, device);
        }
        else
        {
        	_curState = State.Disconnected;
            this.onReceivedState(State.Disconnected, device);
        }
    }    
    
    /**
     * Gets the "scan" extra unchanged, which is null if the intent lacks it.
     */
    protected void onReceivedScan(String scan) {
    }
    /**
     * Called after _curState is updated, so getState inside an override already returns the new
     * state.
     */
    protected void onReceivedState(ScanfobReceiver.State state, String device) {
    }
    
    public static void queryState(Activity activity)
    {
    	// The reply reaches onReceive only while this receiver is registered through ref.
    	activity.sendBroadcast(new Intent(SM_BCAST_STATE_QUERY));
    }
    
    public String getDeviceName()
    {
    	return _device;
    }
    
    public State getState()
    {
    	return _curState;
    }
    
    public void setState(Activity activity, State newState)
    {
    	Intent connect = new Intent(SM_CONNECT_GLOBAL_EVENT);
		connect.putExtra("address", _device);
		// _device is null until a state reply arrives; any State other than Connected sends
		// "disconnect".
		connect.putExtra("action", (newState == State.Connected) ? "connect" : "disconnect");
		activity.sendBroadcast(connect);
    }
    
    /**
     * Counts registrations per activity. Only the first ref for an activity registers the
     * receiver, for scan, state-reply and connection actions; later calls only raise the count. For example,
     * ref twice then unref once leaves a count of 1 and the receiver still registered.
     */
    public void ref(Activity activity)
    {
    	if(_scannerRefMap.containsKey(activity))
    	{
    		int count = _scannerRefMap.get(activity);
    		_scannerRefMap.put(activity, count + 1);
    	}
    	else
    	{
    		_scannerRefMap.put(activity, 1);
    		
    		String[] broadcasts = {
	        			SM_BCAST_SCAN, 
	        			SM_BCAST_STATE_REPLY,
	        			SM_BCAST_CONNECTION
	        			};
	        
	        register(activity, Arrays.asList(broadcasts));
    	}
    }
    
    public void unref(Activity activity)
    {
    	if(_scannerRefMap.containsKey(activity))
    	{
    		int count = _scannerRefMap.get(activity);
    		--count;
    		// A count that reaches zero unregisters and removes the key; an activity never passed
    		// to ref is ignored.
    		if(count > 0)
    			_scannerRefMap.put(activity, count);
    		else
    		{
    			this.unregister(activity);
    			_scannerRefMap.remove(activity);
    		}
    	}
    }    
    
    public void register(Activity activity, List<String> broadcasts)
    {
    	IntentFilter filter = new IntentFilter();
        for (String s : broadcasts)
        {
          filter.addAction(s);
        }
        // The registration belongs to this activity, so unregister must be called with the same
        // activity.
        activity.registerReceiver(this, filter);     	
    }
    
    public void unregister(Activity activity)
    {    	
    	activity.unregisterReceiver(this);
    }
}
