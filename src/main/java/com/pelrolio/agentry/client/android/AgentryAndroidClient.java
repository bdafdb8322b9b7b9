/*
 * Bridges the native Agentry core and Android activities for the whole process. Core
 * ModelControllers are registered under numeric IDs that travel in intent extras or fragment
 * arguments, and screens fetch them back through getManagedObject. A stack of live AgentryActivity
 * objects is kept up to date by the resume and destroy callbacks. It picks the activity that
 * starts screens and hosts dialogs, and dialogs that can't be shown yet wait in fields until a
 * later resume. startup() sets database paths, loads the native libraries, copies bundled
 * databases on a background thread and then starts the core.
 */
package com.pelrolio.agentry.client.android;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.mobile.platform.client.openui.altinput.AlternateInputChannelAdapter;
import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.ui.AgentryActivity;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.AgentryDialogFragment;
import com.pelrolio.agentry.client.android.ui.builtin.IdleTimeoutActivity;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.client.android.ui.builtin.SplashActivity;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AGNoOpLogger;
import com.pelrolio.agentry.client.android.ui.helpers.BarcodeScannerHelper;
import com.pelrolio.agentry.client.android.ui.helpers.Values;
import com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.WizardScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.TaskManager;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ToastManager;
import com.pelrolio.agentry.core.AgentryCore;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.ModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetModelController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class AgentryAndroidClient extends Application 
{
	/**
	 * Channel ID under which createNotificationChannel registers the app's notification channel on
	 * Android 8.0 and later.
	 */
	public static final String NOTIFICATION_CHANNEL_ID = "agentry_channel_id";	
	/**
	 * Key under which a ModelController's registry ID is stored in activity extras and fragment
	 * arguments; screens read it back to call getManagedObject.
	 */
	public static final String MC_INTEROP_KEY = "com.pelrolio.agentry.client.android.coreInterfaceID";
	/**
	 * Boolean intent extra that setActivityResume sets on the front activity's intent when a
	 * module menu resumes, or when a module screen set resumes after a single-module auto
	 * selection.
	 */
	public static final String RUN_LOGIN_MODULE_ACTION = "com.pelrolio.agentry.client.android.runloginmoduleaction";
	/**
	 * Passing this ID to displayManagedActivity asks it to allocate the next generated ID instead
	 * of using the value given.
	 */
	public static final long GENERATE_ID = 0;	
	/**
	 * Fixed ID below FIRST_GENERATED_ID, so the generator never hands it out.
	 */
	public static final long LOGIN_ACTIVITY_ID = 1;
	/**
	 * Generated IDs start here and only grow, e.g. 10, 11, 12, so they stay clear of the fixed IDs
	 * 0 and 1.
	 */
	static final long FIRST_GENERATED_ID = 10;	
	public static final AGLogger LOGGER = new AGNoOpLogger();	

	public static final String TAG = "AgentryAndroidClient";
	public static final String AGENTRY_PREFS = "AGENTRY_PREFS";
	
	/**
	 * Absolute paths of the live, demo and backup databases, all in the directory that holds
	 * Agentry.db; startup() sets them and passes them to the core.
	 */
	private String _dBPath;
	private String _demoDBPath;
	private String _recoveryDBPath; 
	private String _recoveryDemoDBPath; 
	/**
	 * ID of the thread that ran onCreate, which is the main thread; isRunningInUIThread compares
	 * against it.
	 */
	private long _uiThreadID;	
	/**
	 * Static visibility flag, changed only through setUIVisible and setUIHidden.
	 */
	private static boolean _isUIVisible = false;
	/**
	 * Only ever set to true, by setModuleMenuShown; nothing in this class clears it.
	 */
	private static Boolean _moduleMenuShown = false;
	/**
	 * True after a single module was chosen automatically; setActivityResume clears it once a
	 * module screen set resumes, and onCreate clears it at process start.
	 */
	private static boolean _isSingleModuleAutoSelected = false;	
	public static boolean isSingleModuleAutoSelected() 
	{ 
		return _isSingleModuleAutoSelected; 
	}
	public static void setSingleModuleAutoSelected(boolean val) 
	{ 
		_isSingleModuleAutoSelected = val; 
	}
		
	
	/**
	 * Holds a message or prompt dialog that is waiting for an activity to host it, or a prompt
	 * whose input getPromptInput has not read yet; setActivityResume shows and clears it on any
	 * resume.
	 */
	private AgentryDialogFragment _messageDialog;	
	private AgentryAndroidAlternateInputChannelManager _alternateInputChannelManager;
	/**
	 * Set once by startup(), so the core is initialized at most once per process.
	 */
	private boolean _startedCore;	
	/**
	 * While set, displayMessageDialog parks the dialog instead of showing it and returns
	 * UI_PENDING.
	 */
	private boolean _clientIsLockingOut;	
	/**
	 * Checked by setActivityDestroyed: when the last activity goes away with this set, the splash
	 * screen is shown and startup() runs again. startup() clears it.
	 */
	private boolean _restartRequired;
	private KeyStore _keyStore;	
	
	private AndroidUIManager.IdleTimeoutWaiter _idleTimeoutWaiter;
	/**
	 * Idle timeout in seconds; zero or a negative value, the -1 default included, keeps
	 * startIdleTimeoutWaiter from starting a waiter.
	 */
	private int _idleTimeoutvalueSecs = -1;

	/**
	 * Set in onCreate; getInstance throws until then.
	 */
	private static AgentryAndroidClient _instance;
		
	/**
	 * Registry of controllers by ID. The display methods fill it, and invalidateModelController
	 * removes one entry per call.
	 */
	private Map<Long, ModelController> _nativeObjects = new HashMap<Long, ModelController>();
	/**
	 * Next ID to hand out; it is post-incremented, so each call gets a distinct value.
	 */
	private long _lastObjectID = FIRST_GENERATED_ID;	
	/**
	 * Live activities in the order they last came to the front; the top one is the front activity
	 * used for starting screens and hosting dialogs.
	 */
	private Stack<AgentryActivity> _activityStack = new Stack<AgentryActivity>();	
	/**
	 * Created in onCreate on the main thread, so work posted to it runs there.
	 */
	Handler _handler;

	TaskManager _taskManager;	
	ToastManager _toastManager;
	
	/**
	 * Parsed application styles from loadApplicationStyles; null until that method runs.
	 */
	private Styles _applicationTabStyle;	
	private Styles _applicationScreenSetHeaderStyle;

	/**
	 * Preference key under which setFcmToken stores the token in AGENTRY_PREFS.
	 */
	private static String FCM_TOKEN = "FCM_TOKEN";	

	// Fragment waiting for this activity to resume before it is shown
	private AgentryActivity _frontActivityAssociatedWithFragment = null;
	private DialogFragment _fragment = null;
	
	
	/**
	 * Called on user activity to restart the idle countdown; does nothing while no waiter is
	 * running.
	 */
	public void touch()
	{
		if(_idleTimeoutWaiter != null)
		{
			_idleTimeoutWaiter.resetIdleTimeoutCounter();			
		}
	}
	
	
	/**
	 * Forwards a connectivity change to the core; startup() connects it to the default network
	 * callback.
	 */
	public static void sendConnectivityStatus(boolean inIsConnected) {
		ClientAppManagerInterop.getInstance().sendConnectivityStatus(inIsConnected);	
	}
	
    /**
     * Android creates the Application before any activity, so callers made after onCreate get the
     * instance stored there.
     */
    public static AgentryAndroidClient getInstance(){
    	if (_instance == null)
    	{
    		throw new IllegalStateException("Can't access AgentryAndroidClient instance before Android has created it");
    	}
        return _instance;
    }
    
    private static void setInstance(AgentryAndroidClient instance)
    {
    	_instance = instance;
    }
    
    public static Boolean getModuleMenuShown() 
    {
    	return _moduleMenuShown; 
    }
    
    /**
     * Passes remote notification handling straight to the core's app manager.
     */
    public static void handleRemoteNotification()
    {
    	ClientAppManagerInterop.getInstance().handleRemoteNotification();
    }	
    
    public static boolean isUIVisible()
    {
    	return _isUIVisible;
    }
    
    public static void setModuleMenuShown()
    {
    	_moduleMenuShown = true;
    }
    
    public static void setUIHidden()
    {
    	_isUIVisible = false;    	
    }
    
    public static void setUIVisible()
    {
    	_isUIVisible = true;    	
    }
    
    public KeyStore getKeyStore() 
    {
    	return _keyStore;    	
    }
    
	/**
	 * Top of the activity stack, or null when no AgentryActivity is alive.
	 */
	private AgentryActivity frontActivity() {
		return _activityStack.empty() ? null : _activityStack.peek();
	}	

	/**
	 * Initializes the channel first, then opens the scanning UI only if the channel supplies an
	 * intent for it. The screen is locked to its current orientation before that UI starts.
	 * Without such an intent, nothing is started and the callback is not passed on here.
	 */
	public void barcodeInitiateScan(BaseScreenSetActivity<? extends ScreenSetModelController> scanner, ResultCallback callback){
		
		_alternateInputChannelManager.initializeChannel();
		if(_alternateInputChannelManager.getAlternateInputChannelUIIntent() != null) {
			lockScreenOrientation(scanner);
			_alternateInputChannelManager.startAlternateInputChannelUI(scanner, callback);
		}
	
	}
	
	/**
	 * Lets a scanner helper set itself up for the activity, and registers an adapter that is a
	 * broadcast receiver against it; one adapter can be both.
	 */
	public void barcodeScannerCreated(Activity currentActivity){

		AlternateInputChannelAdapter adapter = _alternateInputChannelManager.getAdapter();
		if(adapter instanceof BarcodeScannerHelper){
			((BarcodeScannerHelper)adapter).scannerCreated(currentActivity);
		}
		if (adapter instanceof BroadcastReceiver) {
			_alternateInputChannelManager.registerAlternateInputChannel((BroadcastReceiver)adapter, currentActivity);
		}
	}
	
	/**
	 * A receiver-based adapter is unregistered from the activity; any other adapter is told to
	 * shut its channel down instead.
	 */
	public void barcodeScannerDestroyed(BaseScreenSetActivity<? extends ScreenSetModelController> currentActivity){

		AlternateInputChannelAdapter adapter = _alternateInputChannelManager.getAdapter();	
		if(adapter instanceof BroadcastReceiver){
			_alternateInputChannelManager.unregisterAlternateInputChannel((BroadcastReceiver)adapter, currentActivity);
		} else{
			adapter.shutdownChannel(currentActivity);	
		}
	}
	
	/**
	 * Only a BarcodeScannerHelper adapter receives the ready notice and the callback; other
	 * adapters ignore it.
	 */
	public void barcodeScannerReady(BaseScreenSetActivity<? extends ScreenSetModelController> currentActivity, ResultCallback callback){

		AlternateInputChannelAdapter adapter = _alternateInputChannelManager.getAdapter();	
		if(adapter instanceof BarcodeScannerHelper){
			((BarcodeScannerHelper)adapter).scannerReady(currentActivity,callback);
		}
	}
	
	public void barcodeScannerHidden(BaseScreenSetActivity<? extends ScreenSetModelController> currentActivity){

		AlternateInputChannelAdapter adapter = _alternateInputChannelManager.getAdapter();	
		if(adapter instanceof BarcodeScannerHelper){
			((BarcodeScannerHelper)adapter).hideScanner(currentActivity);	
		}
	}
	
	/**
	 * Returns the string that the channel manager extracts from the activity result.
	 */
	public String barcodeParseActivityResult(int requestCode, int resultCode, Intent intent){
		return _alternateInputChannelManager.parseActivityResult(requestCode, resultCode, intent);
	}
	
	public boolean isBarcodeScannerAvailable(){
		return _alternateInputChannelManager.isChannelAvailable();
	}
	
	/**
	 * Registers the controller under a new ID, creates the fragment through its public no-argument
	 * constructor and passes the ID in its arguments. A wizard in front can't host the fragment,
	 * so it is held for the activity below the wizard and shown when that activity resumes. Only
	 * one fragment is held this way, and a later one replaces it. The controller stays registered
	 * even when nothing is shown.
	 */
	public void displayManagedDialogFragment(ModelController mc, Class<? extends DialogFragment> cls)
	{		
		long id = _lastObjectID++;
		
		LOGGER.i(TAG, "displayManagedDialogFragment(" + cls.getName() +"), ID=" + id);		
		_nativeObjects.put(id, mc);
					
		DialogFragment fragment;
		try
	    {
			// A missing, inaccessible or throwing constructor surfaces as an unchecked
			// RuntimeException.
			fragment = cls.getConstructor().newInstance();
	    }
		catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e)
	    {
			throw new RuntimeException(e);
	    }

		Bundle args = new Bundle();
		args.putLong(MC_INTEROP_KEY, id);
		
		fragment.setArguments(args);	
		
		
        AgentryActivity frontActivity = this.frontActivity();
        if (frontActivity == null)
        {
        	LOGGER.w(TAG, "Cannot display fragment because frontActivity is null");	
        }
        // We can't display the fragment if we are on top of a wizard activity. 
        // Therefore, we are associating it with the previous activity. 
        // It will be shown when that activity resumes.        
        else if (frontActivity instanceof WizardScreenSetActivity)
        {
        	// With the stack [A, B, Wizard], this returns B.
        	AgentryActivity prevActivity = getPreviousActivity();
        	if (prevActivity != null) {
        		_fragment = fragment;
        		_frontActivityAssociatedWithFragment = prevActivity;	
        	}
        	else
        		LOGGER.w(TAG, "Cannot display fragment because previousActivity is null");        		
        }
        // Simply show the fragment on the front activity.
        else
        {        	
        	fragment.show(frontActivity.getFragmentManager(), null);	
        }        
	}

	/**
	 * A caller may pass a fixed ID such as LOGIN_ACTIVITY_ID, or GENERATE_ID for a fresh one; an
	 * entry already under that ID is replaced. For example, GENERATE_ID with _lastObjectID at 12
	 * registers the controller as 12 and leaves 13 for the next call.
	 */
	public void displayManagedActivity(ModelController mc, Class<? extends AgentryActivityWithModelController<? extends ModelController>> cls, long id)
	{		
		if (id == GENERATE_ID)
		{
			id = _lastObjectID++;			
		}					
		LOGGER.i(TAG, "displayManagedActivity(" + cls.getName() + "), ID=" + id);		
		_nativeObjects.put(id, mc);
		
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putLong(MC_INTEROP_KEY, id);
		intent.putExtras(extras);	
		intent.setClass(this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);		
        
		AgentryActivity frontActivity = this.frontActivity();
        if (frontActivity != null)
        {
    		// Starting from the front activity keeps the new screen in that activity's task.
    		frontActivity.startActivity(intent);  
        }
        else
        {
            // The Application context has no task of its own, so Android requires NEW_TASK here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
	}
		
	/**
	 * The dialog is built first and stored in _messageDialog, so it survives when it can't be
	 * shown now. While the client is locking out, the caller gets UI_PENDING and a later resume
	 * shows the dialog.
	 */
	public ScreenResult displayMessageDialog(String title, String message, int numButtons, String button1Text, String button2Text, int initialButton) 
	{		
		_messageDialog = new AgentryDialogFragment();		
		_messageDialog.setupDialog(title, message, numButtons, button1Text, button2Text, initialButton, false);
		
		if (this.isClientLockingOut())
			return ScreenResult.UI_PENDING;
					
		AgentryDialogFragment fragment = _messageDialog;

		// A finishing or missing front activity also leaves the dialog in _messageDialog for the next resume.
		// Either way, the result comes from the same fragment object.
		if(getFrontActivity() != null && getFrontActivity().isFinishing() == false)
		{
			getFrontActivity().showDialogFragment(_messageDialog);
			// Cleared once shown, so setActivityResume doesn't show it a second time.
			_messageDialog = null;
		}
			
		return fragment.modal();		
	}
	
	/**
	 * Always a two-button prompt with the first button initially selected and text input enabled;
	 * the dialog stays in _messageDialog so getPromptInput can read the entered text.
	 */
	public ScreenResult displayInputPrompt(String title, String message, String button1Text, String button2Text) 
	{		
		_messageDialog = new AgentryDialogFragment();		
		_messageDialog.setupDialog(title, message, 2, button1Text, button2Text, 0, true);
		if (getFrontActivity() != null)
			getFrontActivity().showDialogFragment(_messageDialog);
		// A prompt shown by a later resume is cleared there, so it is put back for getPromptInput().
		AgentryDialogFragment prompt = _messageDialog;
		ScreenResult result = prompt.modal();
		_messageDialog = prompt;
		return result;
	}
	
	/**
	 * Returns the text typed into the last prompt and forgets the dialog, so a second call returns
	 * null.
	 */
	public String getPromptInput()
	{
		String answer = null;		
		if (_messageDialog != null) 
		{
			answer = _messageDialog.getCurrentInput();
			_messageDialog = null;
		};
		return answer;		
	}
	
	public void cancelMessageDialog()
	{
		// Check to see if the user has alerady pressed a button because we don't want to have conflicting button presses in a given dialog
		if (_messageDialog != null && _messageDialog.getQuitModal() == false)
			_messageDialog.onCancelClick();		
	}
	
	/**
	 * Started from the Application context, which requires NEW_TASK.
	 */
	public void displaySplashActivity()
	{		
		Intent intent = new Intent(getBaseContext(), SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public void displayCredentialManagerActivity()
	{
		// The credential activity is optional; it is loaded by name and its absence only logs an error.
		Class cl = null;
		try
		{
			cl = Class.forName("com.sap.mobile.platform.client.openui.security.extensions.AgentryCredentialActivity");
		}
		catch(ClassNotFoundException e)
		{
			LOGGER.e(TAG, "AgentryCredentialActivity class not found", e);
			return;
		}
		Intent intent = new Intent(this, cl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);		
		startActivity(intent);
	}
	
	public int getActivityCount()
	{
		return _activityStack.size();
	}
	
	public AgentryActivity getFrontActivity()
	{
		return frontActivity();
	}
	
	/** Used to determine who handles a wizard's association with a dialog */
	public AgentryActivity getPreviousActivity()
	{
		// The front activity is the top element, so this returns the one just below it; with fewer
		// than two activities there is none.
		int index = _activityStack.indexOf(this.frontActivity());
		if (index >= 1)
			return _activityStack.get(index - 1);
		else
			return null;
	}
	
	public Handler getHandler()
	{
		return _handler;		
	}
	
	/**
	 * Returns null when the ID was never registered or has already been invalidated.
	 */
	public ModelController getManagedObject(long id)
	{		
		return _nativeObjects.get(id);		
	}
	
	public TaskManager getTaskManager()
	{
		return _taskManager;		
	}
	
	public ToastManager getToastManager()
	{		
		return _toastManager;						
	}
	
	/**
	 * Removes the first entry whose value is this exact object, compared by identity. Returning
	 * right after the removal matters, because going on with the key-set loop over a modified
	 * HashMap would throw ConcurrentModificationException.
	 */
	public void invalidateModelController(ModelController mc)
	{		
		for (long key : _nativeObjects.keySet())
		{
			if (_nativeObjects.get(key) == mc)
			{
				LOGGER.i(TAG, "invalidatedModelController(mc) : cleaning up ID " + key);				
				_nativeObjects.remove(key);
				return;
			}
		}
		LOGGER.i(TAG, "invalidatedModelController(mc) : could not find  model controller");
	}
	
	/**
	 * Android runs Application.onCreate on the main thread, so the saved ID identifies that
	 * thread.
	 */
	public boolean isRunningInUIThread()
	{		
		return _uiThreadID == Thread.currentThread().getId();
	}
	
	/**
	 * The instance is published first, so code run during the rest of start-up can reach it
	 * through getInstance. The Handler created here binds to the main looper.
	 */
	@Override
	public void onCreate()
	{		
		super.onCreate();
		LOGGER.i(TAG, "APP.onCreate()");
		
		setInstance(this);
		
		_uiThreadID = Thread.currentThread().getId();		
		_toastManager = new ToastManager(this);
		_taskManager = new TaskManager();	
		_handler = new Handler();
		
		// Start with the single-module flag cleared.
		setSingleModuleAutoSelected(false);

		
		// The adapter is chosen before the manager initializes it;
		// createAlternateInputChannelAdapter falls back to the built-in scanner helper.
		_alternateInputChannelManager = new AgentryAndroidAlternateInputChannelManager();
		_alternateInputChannelManager.setAdapter(createAlternateInputChannelAdapter());
		_alternateInputChannelManager.initializeAdapter();
		createNotificationChannel();
		_keyStore = new KeyStore(this);
	}
	
	/**
	 * Returns the managed-configuration bundle for the app, or null when the restrictions service
	 * is unavailable.
	 */
	private Bundle getAppRestrictionBundle()
	{
		RestrictionsManager restrictionManager;
		Bundle appRestrictions;
		restrictionManager = (RestrictionsManager) this.getSystemService(Context.RESTRICTIONS_SERVICE);
		if (restrictionManager == null)
		{
			return null;
		}
		appRestrictions=restrictionManager.getApplicationRestrictions(); 
		return appRestrictions;			
	}
	/**
	 * Returns the value stored under the configured authentication-type key, or null when there
	 * are no restrictions or the key is absent.
	 */
	public String getAuthenticationTypeRestriction() {		
		String authenticationTypeKey = null;
		Bundle appRestrictions;
		appRestrictions = getAppRestrictionBundle();
		if(appRestrictions==null)
			return null;
		//get authentication type key string from the the restrictions bundle
		authenticationTypeKey = Values.getInstance(this).getAuthenticationTypeKey();
		if(appRestrictions.containsKey(authenticationTypeKey)){
			//get authentication from the restrictions bundle
			return appRestrictions.getString(authenticationTypeKey);
		}
		return null;
	}

	/**
	 * Same lookup as the authentication type, using the configured server-name key; returns null
	 * when there are no restrictions or the key is missing.
	 */
	public String getServerNameRestriction() {			
		String serverNameKey = null;
		Bundle appRestrictions;
		appRestrictions = getAppRestrictionBundle();
		if(appRestrictions==null)
			return null;
		serverNameKey =Values.getInstance(this).getServerNameKey();
		if(appRestrictions.containsKey(serverNameKey)){
			//get serverName from the restrictions bundle
			return appRestrictions.getString(serverNameKey);
		}
		return null;
	}
	
	/*
	 * Instantiates the alternate input channel adapter implementation. 
	 * First, the method tries to load the adapter implementation from the class defined in the .properties file.
	 * If this fails, the default implementation is used.
	 */
	private AlternateInputChannelAdapter createAlternateInputChannelAdapter(){
		String adapterCanonicalClassName = Values.getInstance(this).getAlternateInputChannelClassName();
		AlternateInputChannelAdapter adapter = null;
		try{
			LOGGER.i(TAG, "Trying to load the class specified by alt_input_channel_class_name property.");
			// Class.forName(null) throws NullPointerException, which is how an unset property
			// reaches the first catch.
			adapter = (AlternateInputChannelAdapter)Class.forName(adapterCanonicalClassName).newInstance();
			if(adapter != null)
				return adapter;
		} catch(NullPointerException npe){
			LOGGER.i(TAG, "No alternate input channel implementation specified. Use the default scanner implementation.", npe);
		} catch (ClassNotFoundException cnfe){
			LOGGER.e(TAG, "The alt_input_channel_class_name property is set but no matching class is provided.", cnfe);
		} catch (ClassCastException cce){
			LOGGER.e(TAG, "The " + adapterCanonicalClassName + " class is not an implementation of the AlternateInputChannelAdapter interface.", cce);
		} catch (InstantiationException ie){
			LOGGER.e(TAG, "Instantiation of the " + adapterCanonicalClassName + " class has failed.", ie );
		} catch (IllegalAccessException iae){
			LOGGER.e(TAG, "Access to the " + adapterCanonicalClassName + " instance has failed.", iae);
		} finally{
			// The return value is fixed before finally runs, so this default reaches the caller
			// only when loading failed and control falls through to the last return.
			adapter = new BarcodeScannerHelper();
		}
		return adapter;
	}
	
	/**
	 * Pushes without checking for duplicates; setActivityResume pushes on its own when the
	 * activity is missing from the stack.
	 */
	public void addActivityToStack(AgentryActivity activity)
	{
		_activityStack.push(activity);
	}
	
	public void setActivityDestroyed(AgentryActivity activity)
	{
		// Important: when swapping the order of destroys and creates we must still maintain the invariant
		// that only running applications have an Agentry activity in the stack.  Lifecycles
		// of activities overlap like this:
		//
		// ActivityA-onCreate()
		// ActivityA-onResume()
		// ActivityB-onCreate()
		// ActivityA-onPause()
		// ActivityB-onResume()
		// ActivityA-onStop()
		// ActivityB-onStop()
		// ActivityA-onDestroy() <- Here's were we have to be careful!
		// ActivityB-onDestroy()

		
		int index = _activityStack.indexOf(activity);
		// An activity that was never pushed is treated as an error and stops here with an
		// exception.
		if (index == -1)
		{
			throw new RuntimeException("setActivityDestroyed is called for an activity not exists in _activityStack");
		}
		LOGGER.i(TAG, "Activity " + activity.getClass().getName() + " destroyed, clearing front activity.  Activity count: " + Integer.toString(index));							
		_activityStack.remove(index);
				
		// A deferred fragment can't be shown without its host, so it is dropped along with that
		// activity.
		if (activity == _frontActivityAssociatedWithFragment)
		{
			_frontActivityAssociatedWithFragment = null;			
			_fragment = null;
		}
		
		// Runs only after the last activity is gone. The splash screen is shown, and startup()
		// runs about one second later on the Timer's thread rather than the main thread.
		if (_activityStack.empty() && isRestartRequired())
		{
			displaySplashActivity();
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() 
				{
					AgentryAndroidClient.this.startup();					
				}				
			}, 1000);
		}
	}
	
	/**
	 * Converts seconds to milliseconds, e.g. 300 becomes 300000. A new waiter starts only when
	 * none exists or the old one is no longer alive, so repeated resumes don't stack waiters.
	 */
	public void startIdleTimeoutWaiter() 
	{
		//if there is not timeout, don't start the waiter.
		if (_idleTimeoutvalueSecs <= 0)
			return;
		
		if (_idleTimeoutWaiter == null || !_idleTimeoutWaiter.isAlive())
		{
			LOGGER.i(TAG, "StartWaiter now working with idleTimeOutValue: " + Integer.toString(_idleTimeoutvalueSecs));
			_idleTimeoutWaiter = new AndroidUIManager.IdleTimeoutWaiter(_idleTimeoutvalueSecs * 1000);
			_idleTimeoutWaiter.start();			
		}
	}
	
	/**
	 * stopMe asks the waiter to end; dropping the reference lets the next start create a fresh
	 * one.
	 */
	public void stopIdleTimeoutWaiter()
	{
		// Stop the timer if running
		if(_idleTimeoutWaiter != null)
		{
			_idleTimeoutWaiter.stopMe();
			_idleTimeoutWaiter = null;
		}
	}
	
	public void setActivityResume(AgentryActivity activity)
	{
		Objects.requireNonNull(activity, "Don't set the front activity to null, or we can't access the UI thread from core!");
		
		// A new activity is pushed. One found below the top slot is removed and pushed again,
		// so frontActivity() sees it on top.
		int index = _activityStack.indexOf(activity);
		// With the stack [A, B, C], a resume of A gives [B, C, A], while a resume of C leaves the
		// stack unchanged.
		if (index == -1)
			_activityStack.push(activity);
		else if (index != _activityStack.size() - 1)
		{
			_activityStack.remove(index);
			_activityStack.push(activity);
		}

		//note: as soon as we are running, turn on the idle timeout waiter.
		//Note: however, we don't want the waiter to turn back on if we transition from the 
		//idle timeout dialog to the login activity.  
		if (activity instanceof IdleTimeoutActivity ||
			activity instanceof LoginActivity)
		{
			//the idletimeoutactivity consumes touches properly and resets the counter
			//we don't want the counter to turn on when this page is shownm
			stopIdleTimeoutWaiter();	
		}
		else
		{
			startIdleTimeoutWaiter();
		}

		
		// Any resumed activity hosts the pending dialog, whichever activity it is.
		if (_messageDialog != null) 
		{
			activity.showDialogFragment(_messageDialog);
			_messageDialog = null;
		}
		
		if (!isSingleModuleAutoSelected() && activity instanceof ModuleMenuActivity)
		{
			// getFrontActivity() here is the activity just resumed, because it was moved to the
			// top above.
			getFrontActivity().getIntent().putExtra(AgentryAndroidClient.RUN_LOGIN_MODULE_ACTION, true);																			
		}
		else if (isSingleModuleAutoSelected() && activity instanceof BaseScreenSetActivity)
		{
			//special check here - if we are running a module screenset when the flag is set to true,
			//then we need to fire off the workflow.
			getFrontActivity().getIntent().putExtra(AgentryAndroidClient.RUN_LOGIN_MODULE_ACTION, true);	
			setSingleModuleAutoSelected(false);
		}
		
		// This shows the fragment that was deferred while a wizard was in front, once the activity
		// below the wizard resumes. The association is cleared once the fragment is shown.
		if(activity == _frontActivityAssociatedWithFragment)
		{
			_fragment.show(activity.getFragmentManager(), null);
			_frontActivityAssociatedWithFragment = null;
			_fragment = null;
		}
	}

	
	/**
	 * Must run before the style getters return anything but defaults; the JSON comes from the
	 * core's UI manager.
	 */
	public void loadApplicationStyles(){

		_applicationTabStyle = new Styles();
		_applicationTabStyle.parse(ClientUIManagerInterop.getInstance().getApplicationTabStyleJSONString());	
		_applicationScreenSetHeaderStyle = new Styles();
		_applicationScreenSetHeaderStyle.parse(ClientUIManagerInterop.getInstance().getApplicationScreenSetHeaderStyleJSONString());
	}
	
	/**
	 * Returns a new Styles filled from the loaded one, so the caller gets its own object; it is a
	 * blank Styles when loadApplicationStyles hasn't run.
	 */
	public Styles getApplicationTabStyle(){
		Styles style = new Styles();
		if(_applicationTabStyle != null){
			style.setFrom(_applicationTabStyle);
		}
		return style;
	}
	
	public Styles getApplicationScreenSetHeaderStyle(){
		
		Styles style = new Styles();
		if (_applicationScreenSetHeaderStyle != null) {
			style.setFrom(_applicationScreenSetHeaderStyle);	
		}
		return style;
	}
	
	
	/**
	 * Always returns true, even if no app can open the URL; in that case the posted task logs the
	 * error and shows a toast on the main thread.
	 */
	public boolean openURL(String urlString)
	{
	   final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
	   browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
	   getHandler().post(new Runnable() 
	   {
			@Override
			public void run() 
			{
                try
                {
                     startActivity(browserIntent);
                }
                catch ( ActivityNotFoundException e )
                {                	
                	LOGGER.e(TAG, e);
                    getToastManager().show(getResources().getString(R.string.app_not_available));                    
                }				
			}
	   });

	   return true;
	}
	
	public void startup()
	{
		LOGGER.d(TAG, "startup() called.");		
		// The restart flag is cleared even when the core is already running.
		_restartRequired = false;
		if (_startedCore)
		{
			LOGGER.d(TAG, "Called startup() when core is already started.");			
			return;
		}
		_startedCore = true;
		
		// The resource lookups of both libraries are pointed at this app's package.
		ResourceIdResolver.setPackageName("com.pelrolio.agentry.client.android");
		com.sap.maf.tools.formatters.ResourceIdResolver.setPackageName("com.pelrolio.agentry.client.android");    	
	
		final File databaseFile = getDatabasePath("Agentry.db");
        _dBPath = databaseFile.getAbsolutePath();
		
        final File databaseDir = databaseFile.getParentFile();
        _demoDBPath = new File(databaseDir, "AgentryDemo.db").getAbsolutePath();

        // Database backup
        final File recoveryDatabaseFile = new File(databaseDir, "AgentryBackup.db");
        _recoveryDBPath = recoveryDatabaseFile.getAbsolutePath();
        
        final File recoveryDemoDatabaseFile = new File(databaseDir, "AgentryDemoBackup.db");
        _recoveryDemoDBPath = recoveryDemoDatabaseFile.getAbsolutePath();
        // The shared C++ runtime is loaded before AgentryCore, so its symbols are present when the
        // core library loads.
        System.loadLibrary("c++_shared");
        System.loadLibrary("AgentryCore");
        // Initialization runs on the calling thread with the manager classes, the default locale
        // string such as en_US, and the four database paths.
        AgentryCore.initializeCore(AndroidOSManager.class, AndroidAppManager.class, AndroidUIManager.class, Locale.getDefault().toString(), _dBPath, _demoDBPath, _recoveryDBPath, _recoveryDemoDBPath);
        // The core hears of each change of the device's default network from here on.
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback()
        {
        	@Override
        	public void onAvailable(Network network) {
        		sendConnectivityStatus(true);
        	}

        	@Override
        	public void onLost(Network network) {
        		sendConnectivityStatus(false);
        	}
        });
        // Copying and starting happen in order on one background thread, so the core never starts
        // before the bundled databases are in place.
        new Thread(new Runnable() 
		{			
			@Override
			public void run() {
				AgentryAndroidClient.this.copyDatabaseAssets(databaseFile, databaseDir, recoveryDatabaseFile, recoveryDemoDatabaseFile);	        
		        AgentryCore.startCore();
			}
		}).start();
	}
	    
    /**
     * Copies the bundled database assets. Called from a background thread.
     */
	void copyDatabaseAssets(File database, File databaseDir, File recoveryDB, File recoveryDemoDB) {

		// Bundled databases are written to the backup paths, not the live ones. The main database
		// is copied only when Agentry.db is missing, while the demo database is rewritten on every
		// call. A generic asset wins over its tablet or phone variant.
		LOGGER.d(TAG, "CopyDatabaseAssets.");
        // Gives up when the directory neither exists nor can be created.
        if (!databaseDir.isDirectory() && !databaseDir.mkdirs())
            return;

        boolean tabletBuild = isDeviceTablet();

        // Agentry.db
        if (!database.exists())
        {
            LOGGER.d(TAG, "Agentry.db does not exist.  See if there's a branded one.");

            if (assetFileExists("Agentry.db"))
                copyAssetToFile(recoveryDB, "Agentry.db");
            else
            {
                if (tabletBuild && assetFileExists("AgentryTablet.db")) // Check for the tablet version
                    copyAssetToFile(recoveryDB, "AgentryTablet.db");

                if (!tabletBuild && assetFileExists("AgentryPhone.db"))  // Check for the phone version
                    copyAssetToFile(recoveryDB, "AgentryPhone.db");
            }
        }
        
        // AgentryDemo.db
        if (assetFileExists("AgentryDemo.db"))
            copyAssetToFile(recoveryDemoDB, "AgentryDemo.db");
        else
        {
            if (tabletBuild && assetFileExists("AgentryDemoTablet.db")) // Check for the tablet version
                copyAssetToFile(recoveryDemoDB, "AgentryDemoTablet.db");

            if (!tabletBuild && assetFileExists("AgentryDemoPhone.db"))  // Check for the phone version
                copyAssetToFile(recoveryDemoDB, "AgentryDemoPhone.db");
        }
    }

    /**
     * Streams the asset in 1 KB chunks until read returns -1, overwriting the target file. Returns
     * false on a read or write failure; a failure while closing is only logged, and the result
     * stays true.
     */
    private boolean copyAssetToFile(final File file, String assetName) {
        OutputStream os = null;
        final AssetManager assetManager = getBaseContext().getAssets();
        InputStream is = null;
        try
        {
        	LOGGER.d(TAG, "Copying Asset " + assetName + " to file.");
        	is = assetManager.open(assetName);        			             
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer))>0)
            {
                os.write(buffer, 0, length);
            }
            os.flush();
            LOGGER.d(TAG, assetName + " copied to file successfully.");
        }
        catch (IOException e)
        {
        	LOGGER.d(TAG, "An error occurred copying " + assetName, e);
            return false;
        }
        finally
        {
        	try
        	{
        		if (os != null)
        			os.close();
        		if (is != null)
        			is.close();
        	}
        	catch(IOException ioe)
        	{
        		LOGGER.i(TAG, "There was a problem closing the files", ioe);
        	}
        }
		return true;		
    }

	/**
	 * Splits the name into folder and file, lists that asset folder and matches the file name
	 * exactly. For example, "Agentry.db" has no parent and is looked up in the asset root, while
	 * "db/x.db" lists "db". Any listing error counts as not found.
	 */
	public boolean assetFileExists(String fileName) {
		File file = new File(fileName);
		String parent = file.getParent();
		if (parent == null)
			parent = "";
		String name = file.getName();
		AssetManager assetManager = getAssets();
		try {
			String[] list = assetManager.list(parent);
			if (list != null && list.length > 0) {
				for (String item : list) {
					if (name.equals(item)) {
						return true;
					}
				}
			}
		} catch (IOException e) {
			LOGGER.i(TAG, "There was a problem getting the assets form the parent folder", e);
		}

		return false;
	}
    
	/**
	 * SMALL and NORMAL layouts count as phones; LARGE, XLARGE and an undefined size fall to the
	 * default branch and count as tablets.
	 */
	public boolean isDeviceTablet()
	{
		boolean tabletBuild = false;
        Configuration config = getResources().getConfiguration();
        switch (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                tabletBuild = false;
                break;
            default:
                tabletBuild = true;                
        }
        return tabletBuild;
	}
	
	public boolean getStartedCore()
	{
		return _startedCore;
	}

	
	/**
	 * Takes effect when startIdleTimeoutWaiter next creates a waiter.
	 */
	public void setIdleTimeoutValue(int value)
	{
		_idleTimeoutvalueSecs = value;
	}
   
	public int getIdleTimeoutValue()
	{
		return _idleTimeoutvalueSecs;
	}	
    
	// Locks the screen to its current orientation, including the reversed variants.
	public void lockScreenOrientation(AgentryActivity activity) 
	{
	    // Portrait at rotation 90 or 180 becomes reverse portrait, and landscape at 0 or 90 stays
	    // landscape. Other landscape rotations become reverse landscape, and an undefined
	    // orientation leaves the request unchanged.
	    int currentOrientation = getResources().getConfiguration().orientation;
	    switch(currentOrientation) {
	    case Configuration.ORIENTATION_PORTRAIT:
	    	int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
	    	if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180)
	    		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	    	else
	    		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	break;
	        case Configuration.ORIENTATION_LANDSCAPE:
	        	int rotation1 = activity.getWindowManager().getDefaultDisplay().getRotation();
	        	if(rotation1 == Surface.ROTATION_0 || rotation1 == Surface.ROTATION_90)
	        		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        	else
	        		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	            break;
	    }
	}
	
	public boolean isClientLockingOut()
	{
		return _clientIsLockingOut;
	}
	
	public void setClientIsLockingOut(boolean value)
	{
		_clientIsLockingOut = value;
	}
	
	public boolean isRestartRequired()
	{
		return _restartRequired;		
	}
	
	public void setRestartRequired(boolean value)
	{
		_restartRequired = value;
	}
	
	/**
	 * Logs the detailed message but shows only the fixed permission text in a one-button dialog.
	 */
	public void permissionError(String message) {
		LOGGER.e(TAG, message);		 
		displayMessageDialog(getResources().getString(R.string.permission_error_title),
				getResources().getString(R.string.permission_error_message), 1,
				getResources().getString(R.string.permission_ok), "", 0);	
	}

	/**
	 * Unlike permissionError, this uses the message itself as the dialog body.
	 */
	public void runtimePermissionError(String message) {
		LOGGER.e(TAG, message);
		displayMessageDialog(getResources().getString(R.string.permission_error_title), message, 1,
				getResources().getString(R.string.permission_ok), "", 0);
	}

	public static void setGooglePlayServicesDialogPreferences(boolean preferenceVal){
		AgentryAndroidClient app = AgentryAndroidClient.getInstance();
		// commit() writes synchronously before returning.
		SharedPreferences settings = app.getSharedPreferences(AGENTRY_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(SKIP_GOOGLE_PLAY_SERVICES_DIALOG, preferenceVal);
		editor.commit(); 
	}	

	/**
	 * Returns false when the preference was never stored.
	 */
	public static boolean getGooglePlayServicesDialogPreferences(){
		AgentryAndroidClient app = AgentryAndroidClient.getInstance();
		SharedPreferences settings = app.getSharedPreferences(AGENTRY_PREFS, Context.MODE_PRIVATE);
		return settings.getBoolean(SKIP_GOOGLE_PLAY_SERVICES_DIALOG, false);	
	}
	
	public static final String SKIP_GOOGLE_PLAY_SERVICES_DIALOG = "SKIP_GOOGLE_PLAY_SERVICES_DIALOG";
	


	/**
	 * The values equal the context tags of the GeneralName choices in X.509 certificates and can
	 * be read through get().
	 */
	public enum SubjectAlternativeNameType
    {
    	OtherName(0),
        RFC822Name(1),
        DNSName(2),
        X400Address(3),
        DirectoryName(4),
        EDIPartyName(5),
        UniformResourceIdentifier(6),
        IPAddress(7),
        RegisteredID(8);
        
        int _value;
        SubjectAlternativeNameType(int value)
        {
        	_value = value;
        }
        int get() { return _value; }
    } 
	
	/**
	 * Stored in the same preference file as the dialog flag; commit() writes before it returns.
	 */
	public void setFcmToken(String token){
		SharedPreferences settings = getSharedPreferences(AGENTRY_PREFS, Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(FCM_TOKEN, token);
		editor.commit();
	}
	
	/**
	 * Returns an empty string when no token has been stored.
	 */
	public String getFcmToken(){
		String token = "";
		SharedPreferences settings = getSharedPreferences(AGENTRY_PREFS, Context.MODE_PRIVATE);
		token = settings.getString(FCM_TOKEN, "");
		return token;
	}
 
	/**
	 * Notification channels exist only from Android 8.0 (API 26), so older versions skip this
	 * step; the channel uses high importance.
	 */
	private void createNotificationChannel() {
			if (android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.O) {
				String name = getString(R.string.channel_name);
				String description = getString(R.string.channel_description);
				int importance = NotificationManager.IMPORTANCE_HIGH;

				NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
				channel.setDescription(description);

				NotificationManager notificationManager = getSystemService(NotificationManager.class);
				notificationManager.createNotificationChannel(channel);
			}
	}

}
