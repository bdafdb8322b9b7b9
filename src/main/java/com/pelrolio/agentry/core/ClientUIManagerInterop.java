/*
 * Connects the native core to the platform UI through one abstract singleton. Concrete final
 * methods forward events and requests to native code under the
 * beginNativeMethodCall/endNativeMethodCall bracket, and skip the call when the native object is
 * no longer valid. Abstract factory methods build a platform view for each kind of model
 * controller, such as login, menus, screen sets, detail screens, transmit, about and debug boxes.
 * runOnUiThread is the single entry point for UI-thread work. runOnUiThreadAndWait builds a
 * blocking call on it, and queueWorkOnUIthread lets native code post its own work functions
 * through CxxWorkFunction.
 */
package com.pelrolio.agentry.core;

import com.pelrolio.agentry.core.mvc.AboutBoxModelController;
import com.pelrolio.agentry.core.mvc.AboutBoxView;
import com.pelrolio.agentry.core.mvc.DebugBoxModelController;
import com.pelrolio.agentry.core.mvc.DebugBoxView;
import com.pelrolio.agentry.core.mvc.IdleTimeoutModelController;
import com.pelrolio.agentry.core.mvc.IdleTimeoutView;
import com.pelrolio.agentry.core.mvc.LoginModelController;
import com.pelrolio.agentry.core.mvc.LoginView;
import com.pelrolio.agentry.core.mvc.ModelController;
import com.pelrolio.agentry.core.mvc.ModuleMenuModelController;
import com.pelrolio.agentry.core.mvc.ModuleMenuView;
import com.pelrolio.agentry.core.mvc.PasswordChangeModelController;
import com.pelrolio.agentry.core.mvc.ServerSelectionModelController;
import com.pelrolio.agentry.core.mvc.ServerSelectionView;
import com.pelrolio.agentry.core.mvc.TransmitModelController;
import com.pelrolio.agentry.core.mvc.TransmitView;
import com.pelrolio.agentry.core.mvc.View;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.OverlayScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.OverlayScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.WizardScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.WizardScreenSetView;
import com.pelrolio.agentry.internal.AgentryManagedObject;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class ClientUIManagerInterop extends AgentryManagedObject
{
	/**
	 * Set only by the constructor, which throws on a second instance, so getInstance always
	 * returns that first object.
	 */
	private static ClientUIManagerInterop _instance = null;

	public static final ClientUIManagerInterop getInstance()
	{
		if (_instance == null)
			throw new IllegalStateException("Can't access AndroidUIManager instance before core has created it");

		return _instance;
	}

	protected ClientUIManagerInterop()
	{
		if (_instance != null)
			throw new IllegalStateException("Can't make two of these, it's a singleton!");

		_instance = this;
	}
	
	public final void displayIdleTimeoutUI()
	{
		try
		{
			// The bracket opens inside the try, so the finally closes it even when the method
			// returns early because the native object is invalid.
			beginNativeMethodCall();
			
			if (!isNativeObjectValid())
				return;
			
			displayIdleTimeoutUI(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public final void endAllScreenSets()
	{
		try
		{
			beginNativeMethodCall();
			
			if (!isNativeObjectValid())
				return;
			
			endAllScreenSets(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}	
	}
	
	public final void receiveAlternateInputData(String alternateInputProviderDataListenerExtenderID, String data)
	{
		try
		{
			beginNativeMethodCall();
			
			// With no valid native object, incoming alternate input data is dropped without error.
			if (!isNativeObjectValid())
				return;
			
			receiveAlternateInputData(getNativeObjectReference(), alternateInputProviderDataListenerExtenderID, data);
		}
		finally
		{
			endNativeMethodCall();
		}	
	}

	public abstract String getPromptInput();
	
	public final void receiveAlternateInputScannerData(String alternateInputProviderDataListenerExtenderID, String data)
	{
		try
		{
			beginNativeMethodCall();
			
			// Scanner data follows the same rule and is dropped when the native object is invalid.
			if (!isNativeObjectValid())
				return;
			
			receiveAlternateInputScannerData(getNativeObjectReference(), alternateInputProviderDataListenerExtenderID, data);
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public abstract void displaySplashActivity();
	
	public final <V> V runOnUiThreadAndWait(Callable<V> callable) throws ExecutionException
	{
		// Wrapping the callable in a FutureTask lets this thread wait for its result and receive
		// its exception after it runs on the UI thread.
		FutureTask<V> helperTask = new FutureTask<V>(callable);
		// Goes through getInstance, which is this same object. It passes queue false and alwaysRun
		// true, while queueWorkOnUIthread always passes alwaysRun false.
		ClientUIManagerInterop.getInstance().runOnUiThread(helperTask, false, true);
		
		try
		{
			// Blocks until the task finishes. An exception thrown by the callable reaches the
			// caller wrapped in ExecutionException.
			return helperTask.get();
		}
		catch (InterruptedException e)
		{
			// The interrupt flag is restored before it is turned into an unchecked exception, so
			// callers up the stack can still see that the thread was interrupted.
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}
	}
	
	public abstract void runOnUiThread(Runnable r, boolean queue, boolean alwaysRun);
	
	/**
	 * An inner class, so its native method is bound to this manager's class. It carries an opaque
	 * reference received from native code and passes it back unchanged when run.
	 */
	private class CxxWorkFunction implements Runnable
	{		
		private final long _workFunctionRef;
		
		public CxxWorkFunction(long workFunctionRef)
		{
			_workFunctionRef = workFunctionRef;
		}

		public void run()
		{
			invokeWorkFunction(_workFunctionRef);
		}

		private native void invokeWorkFunction(long workFunctionRef);
	}

	final void queueWorkOnUIthread(long workFunctionRef, boolean queue)
	{
		// Native code reaches the UI thread here. The queue flag is forwarded as given, and
		// alwaysRun is always false.
		runOnUiThread(new CxxWorkFunction(workFunctionRef), queue, false);
	}	
	
	/**
	 * Empty by default, so invalidation of a model controller is ignored unless a subclass
	 * overrides this.
	 */
	public void agentryModelControllerInvalidated(ModelController modelController)
	{
	}
	
	private native void displayIdleTimeoutUI(long objectRef);
	
	private native void endAllScreenSets(long objectRef);
	
	private native void receiveAlternateInputData(long objectRef, String alternateInputProviderDataListenerExtenderID, java.lang.String data);
	
	private native void receiveAlternateInputScannerData(long objectRef, String alternateInputProviderDataListenerExtenderID, java.lang.String data);
	
	public abstract void doNotificationExternals(ExternalNotification externalNotification);
	
	public abstract void stopNotificationExternals();
	
	public abstract void clearDialogNotifications();
	
	/**
	 * Both dialog methods report the user's choice through a ScreenResult built by the subclass.
	 */
	public abstract ScreenResult displayInputPrompt(String title, String message, String actionButton, String cancelButton);
	
	public abstract ScreenResult displayMessageDialog(String title, String message, int buttons, String actionButton, String cancelButton, int messageType, boolean isQuestionDialog);
	
	public abstract void cancelMessageDialog();
	
	public abstract LoginView createLoginUI(LoginModelController loginController);
    
    public abstract View createPasswordChangeUI(PasswordChangeModelController passwordChangeController);
    
    public abstract IdleTimeoutView createIdleTimeoutUI(IdleTimeoutModelController idleTimeoutController);
    
    public abstract ModuleMenuView createModuleMenuUI(ModuleMenuModelController moduleMenuController);
    
    public abstract TabbedScreenSetView createTabbedScreenSetUI(TabbedScreenSetModelController tabbedScreenSetController);

    public abstract TabbedScreenSetView createTileScreenSetUI(TabbedScreenSetModelController tileScreenSetController);
    
    /**
     * Detail-screen factories also receive the parent ScreenSetView the new screen belongs to.
     */
    public abstract DetailScreenView createTileDetailScreenUI(DetailScreenModelController tileDetailScreenModelController, final ScreenSetView parentScreenSet); 
    
    public abstract OverlayScreenSetView createOverlayScreenSetUI(OverlayScreenSetModelController overlayScreenSetController);

    public abstract WizardScreenSetView createWizardScreenSetUI(WizardScreenSetModelController wizardScreenSetController);
     
    public abstract DetailScreenView createDetailScreenUI(DetailScreenModelController detailScreenModelController, final ScreenSetView parentScreenSet);
    
    public abstract ListTileDetailScreenView createListTileDetailScreenUI(ListTileDetailScreenModelController listTileDetailScreenModelController, final ScreenSetView parentScreenSet) ;
    
    public abstract ListTransactionTileDetailScreenView createListTransactionTileDetailScreenUI(ListTransactionTileDetailScreenModelController listTransactionTileDetailScreenModelController, final ScreenSetView parentScreenSet);
    
    public abstract AboutBoxView createAboutBoxUI(AboutBoxModelController aboutBoxModelController);
    
    public abstract DebugBoxView createDebugBoxUI(DebugBoxModelController debugBoxModelController);
    
    public abstract TransmitView createFullTransmitUI(TransmitModelController transmitController);
    
    public abstract TransmitView createReducedTransmitUI(TransmitModelController transmitController);
 
    public abstract ServerSelectionView createServerSelectionUI(ServerSelectionModelController serverSelectionController);
 
	public String getApplicationTabStyleJSONString()
	{
		try
		{
			beginNativeMethodCall();
			
			// An empty string is returned in place of the style JSON when the native object is
			// invalid.
			if (!isNativeObjectValid())
				return "";
			
			return getApplicationTabStyleJSONString(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public String getApplicationScreenSetHeaderStyleJSONString()
	{
		try
		{
			beginNativeMethodCall();
			
			// This uses the same empty-string fallback as the tab style above.
			if (!isNativeObjectValid())
				return "";
			
			return getApplicationScreenSetHeaderStyleJSONString(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
 
	/**
	 * Both style getters take the reference read from getNativeObjectReference inside the bracket.
	 */
	private native String getApplicationTabStyleJSONString(long cppObjectRef);
	
	private native String getApplicationScreenSetHeaderStyleJSONString(long cppObjectRef);
}
