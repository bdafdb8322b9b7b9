/*
 * Abstract activity base that binds each screen to a core model controller and passes the activity
 * lifecycle on to it. onCreate reads a managed-object ID from the intent extras, looks up the
 * controller, makes this activity its view and stores it; then it registers the activity on the
 * stack, restores a locked orientation and loads the application styles. Post-create, resume,
 * pause and destroy report initialization, visibility, hiding and teardown to the stored
 * controller when one is set, and a destroy that leaves no activities can exit the core. A top
 * toolbar must be given through setUpTopToolbar before titles can be shown.
 */
package com.pelrolio.agentry.client.android.ui;

import android.os.Bundle;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.helpers.Values;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.mvc.ModelController;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.mvc.View;

import java.util.HashSet;
import java.util.Set;

/*
 * Model Controller를 가진 Activity의 부모 Activity이다.
 */
public abstract class AgentryActivityWithModelController<MCTYPE extends ModelController> extends AgentryActivity implements View {
	public final static String TAG = "AgentryAndroidClient";
	public final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	protected MCTYPE _modelController;
	protected Styles _screenSetHeaderStyles;
	protected Styles _tabStyles;
	private StackableTabToolbar _topToolbar;
	private Set<StackableTabToolbar> _registeredToolbars = new HashSet<StackableTabToolbar>();
	
	public AgentryActivityWithModelController() {
	}
	
	@Override
	public void destroyUI() {
		this.finish();
		// Passing zero for both animations removes the exit transition, so the screen closes at
		// once.
		overridePendingTransition(0, 0);
	}
	
	public MCTYPE getModelController() {
		return _modelController;
	}
	
	/*
	 * Model Controller를 찾고 소속시킨다.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOGGER.i(TAG, "onCreate() " + this.getClass().getName());

		Bundle extras = getIntent().getExtras();
		// getLong returns 0 when the key is absent, and an ID of 0 skips binding entirely, which
		// leaves _modelController null so every later lifecycle relay does nothing.
		long coreInterfaceID = extras.getLong(AgentryAndroidClient.MC_INTEROP_KEY);
		if (0 != coreInterfaceID) {
			ModelControllerInterop mc = (ModelControllerInterop) AgentryAndroidClient.getInstance()
					.getManagedObject(coreInterfaceID);
			if (mc == null) {
				if (this.isFinishing()) {
					LOGGER.i(TAG, "No associated MC with ID, but activity is shutting down, so everything will be okay then?");
				} else {
					LOGGER.e(TAG, "No associated MC with ID = " + coreInterfaceID + " class=" + this.getClass().getName() + "...MUST CALL FINISH!");
					finishAndFlagForRestart();
				}
				// The superclass onCreate still has to run before the early return, or Android
				// throws SuperNotCalledException; this path skips stack registration and style
				// loading.
				super.onCreate(savedInstanceState);
				return;
			}
			// An invalid core controller only schedules finish(); binding still goes ahead, so the
			// lifecycle callbacks keep reaching it until the activity is gone.
			if (!mc.isCoreMCValid()) {
				this.finish();
			}
			mc.setView(this);
			this.setModelController((MCTYPE) mc);
		}
		
		super.onCreate(savedInstanceState);
		// Adds this activity into stack
		AgentryAndroidClient.getInstance().addActivityToStack(this);
		
		// Apply the stored screen orientation if the orientation is locked.
		Values values = Values.getInstance(this);
		// This pairs with the orientation lock taken while a dialog is shown, so a recreated
		// activity keeps the locked orientation.
		if (values.isScreenOrientationLocked()) {
			setRequestedOrientation(values.getScreenOrientation());
		}
		
		AgentryAndroidClient.getInstance().loadApplicationStyles();
		// setUpTopToolbar copies these two fields, so it must be called after onCreate has loaded
		// them or the toolbar receives null styles.
		_tabStyles=AgentryAndroidClient.getInstance().getApplicationTabStyle();
		_screenSetHeaderStyles=AgentryAndroidClient.getInstance().getApplicationScreenSetHeaderStyle();
	}
	
	/**
	 * Only finishes the activity; nothing is flagged for restart here.
	 */
	protected void finishAndFlagForRestart() {
		LOGGER.d(TAG, "finishAndPossibleRestart() only calling finish(): " +
				this.getClass().getName());
		this.finish();
	}
	
	@Override
	protected void onDestroy(){
		LOGGER.i(TAG, "onDestroy() " + this.getClass().getName());
		super.onDestroy();

		AgentryAndroidClient.getInstance().setActivityDestroyed(this);
		
		// A configuration change such as rotation recreates the activity, so the controller is not
		// told the UI was destroyed and the core keeps running.
		if (isChangingConfigurations()) {
			return;
		}

		if (_modelController != null) {
			_modelController.onUIDestroyed();

			// The core is exited only when the system destroys the activity without it finishing,
			// the core counts zero activities, and the core is not already stopping or exiting.
			if (!this.isFinishing() && ClientAppManagerInterop.getInstance().getActivityCount() <= 0) {
				LOGGER.i(TAG, "Activity count is zero");
				if (!ClientAppManagerInterop.getInstance().getStoppingOrExitingCore()) {
					LOGGER.i(TAG, "EXITING CORE");
					ClientAppManagerInterop.getInstance().exitCore(false);
				}
			}
		}
	}
	
	/*
	 * The activity is being paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (_modelController != null) {
			_modelController.onUIHidden();
		}
		AgentryAndroidClient.setUIHidden();
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (_modelController != null) {
			_modelController.onUIInitialized();
		}
	}
	
	/*
	 * The activity is now visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (_modelController != null) {
			_modelController.onUIVisible();
		}
		AgentryAndroidClient.setUIVisible();
		
		// Both conditions are checked on every resume, against the intent that started this
		// activity.
		if(ClientAppManagerInterop.getInstance().allowExecuteLoginModuleAction() &&
				getIntent().getBooleanExtra(AgentryAndroidClient.RUN_LOGIN_MODULE_ACTION, false)) {
			ClientAppManagerInterop.getInstance().executeLoginModuleAction();
		}
	}
	
	public void setModelController(MCTYPE mc) {
		_modelController = mc;
	}

	public void setUpTopToolbar(StackableTabToolbar topToolbar)
	{
		_topToolbar=topToolbar;
		if (topToolbar!=null) {
			_topToolbar.setScreenSetHeaderStyles(_screenSetHeaderStyles);
			_topToolbar.setTabStyles(_tabStyles);
		}
		
	}

	public StackableTabToolbar getTopToolbar()
	{
		return _topToolbar;
	}

	/**
	 * This replaces the activity's own title handling with the toolbar; without a toolbar the
	 * IllegalStateException is logged but not thrown, and the title is dropped.
	 */
	public void setTitle(CharSequence title) {
		if(_topToolbar==null) {
			IllegalStateException ise=new IllegalStateException("Cannot set title without top toolbar");
			LOGGER.e(TAG, ise.getMessage(), ise);
			return;
		}
		// A leading space is added, so "Orders" is shown as " Orders".
		_topToolbar.setTitle(" " + title);
	}
	public void setTitle(int titleId)
	{
		setTitle(getString(titleId));
	}
	public void setSubtitle(CharSequence title) {
		if(_topToolbar==null) {
			IllegalStateException ise=new IllegalStateException("Cannot set title without top toolbar");
			LOGGER.e(TAG, ise.getMessage(), ise);
			return;
		}
		
		_topToolbar.setSubtitle(title);
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Every touch, key or trackball interaction is reported to the application through
		// touch().
		AgentryAndroidClient.getInstance().touch();	
	}
}
