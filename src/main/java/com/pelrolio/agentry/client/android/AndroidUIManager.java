/*
 * Adapts the core client's UI requests to Android. Most create…UI methods pass the model
 * controller to the AgentryAndroidClient singleton, which launches an activity or dialog fragment,
 * and then return null; screens inside a screen set, and the tile screen set itself, are built
 * directly as view objects and returned. Message and input dialogs are run through
 * runOnUiThreadAndWait, and their result is returned to the caller. Sound alerts go through one
 * shared sound helper, and text notifications are posted only while the UI is hidden. The nested
 * waiter thread polls every five seconds and shows the idle-timeout UI once its period has passed.
 */
package com.pelrolio.agentry.client.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelrolio.agentry.client.android.ui.builtin.AboutBoxActivity;
import com.pelrolio.agentry.client.android.ui.builtin.DebugBoxActivity;
import com.pelrolio.agentry.client.android.ui.builtin.IdleTimeoutActivity;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.client.android.ui.builtin.PasswordChangeActivity;
import com.pelrolio.agentry.client.android.ui.builtin.ReducedTransmitDialogFragment;
import com.pelrolio.agentry.client.android.ui.builtin.ServerSelectionActivity;
import com.pelrolio.agentry.client.android.ui.builtin.TransmitActivity;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AgentrySoundNotification;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryTextNotification;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.ListTileDetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.ListTransactionTileDetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.OverlayScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.TileScreenSet;
import com.pelrolio.agentry.client.android.ui.screensets.WizardScreenSetActivity;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ExternalNotification;
import com.pelrolio.agentry.core.ScreenResult;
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

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class AndroidUIManager extends ClientUIManagerInterop
{
    static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
    static final String TAG = "AndroidUIManager";

    private Handler _handler = null;
    /**
     * One player instance serves both doNotificationExternals and stopNotificationExternals, so a
     * stop acts on the same player that was started.
     */
    private AgentrySoundNotification _notify;


    protected AndroidUIManager()
    {
        super();

        LOGGER.i(TAG, "calling new Handler()");
        // The no-argument Handler constructor binds to the calling thread's Looper, so this
        // constructor has to run on a thread that has one or it throws.
        _handler = new Handler();
        _notify = new AgentrySoundNotification();
    }


  @Override
    public AboutBoxView createAboutBoxUI(AboutBoxModelController mc)
    {
        // No view object exists here to hand back, so null is returned; the controller travels to
        // the launched activity instead.
        AgentryAndroidClient.getInstance().displayManagedActivity(mc, AboutBoxActivity.class, AgentryAndroidClient.GENERATE_ID);
        return null;
    }


  @Override
    public DebugBoxView createDebugBoxUI(final DebugBoxModelController mc)
    {
  	  AgentryAndroidClient.getInstance().displayManagedActivity(mc, DebugBoxActivity.class, AgentryAndroidClient.GENERATE_ID);
  	  return null;
    }


    @Override
    public View createPasswordChangeUI(PasswordChangeModelController mc)
    {
        AgentryAndroidClient.getInstance().displayManagedActivity(mc, PasswordChangeActivity.class, AgentryAndroidClient.GENERATE_ID);
        return null;
    }


    @Override
    public DetailScreenView createDetailScreenUI(DetailScreenModelController modelController, ScreenSetView parent)
    {
        // Detail screens belong to a parent screen set, so they are constructed directly with that
        // parent and a real view is returned, unlike the top-level UIs.
        return new DetailScreen(modelController, parent);
    }


    @Override
    public ListTileDetailScreenView createListTileDetailScreenUI(ListTileDetailScreenModelController modelController, ScreenSetView parent)
    {
        return new ListTileDetailScreen(modelController, parent);
    }


    @Override
    public ListTransactionTileDetailScreenView createListTransactionTileDetailScreenUI(ListTransactionTileDetailScreenModelController modelController, ScreenSetView parent)
    {
        return new ListTransactionTileDetailScreen(modelController, parent);
    }


    @Override
    public LoginView createLoginUI(final LoginModelController mc)
    {
        // Login is launched with the fixed login id, while every other activity here uses
        // GENERATE_ID.
        AgentryAndroidClient.getInstance().displayManagedActivity(mc, LoginActivity.class, AgentryAndroidClient.LOGIN_ACTIVITY_ID);
        return null;
    }


    @Override
    public IdleTimeoutView createIdleTimeoutUI(IdleTimeoutModelController mc)
    {
        AgentryAndroidClient.getInstance().displayManagedActivity(mc, IdleTimeoutActivity.class, AgentryAndroidClient.GENERATE_ID);
        return null;
    }


    @Override
    public ModuleMenuView createModuleMenuUI(ModuleMenuModelController mc)
    {
        AgentryAndroidClient.getInstance().displayManagedActivity(mc, ModuleMenuActivity.class, AgentryAndroidClient.GENERATE_ID);
        return null;
    }


    @Override
    public OverlayScreenSetView createOverlayScreenSetUI(OverlayScreenSetModelController mc)
    {
        AgentryAndroidClient.getInstance().displayManagedActivity(mc, OverlayScreenSetActivity.class, AgentryAndroidClient.GENERATE_ID);
        return null;
    }


   @Override
    public ServerSelectionView createServerSelectionUI(ServerSelectionModelController mc)
    {
       AgentryAndroidClient.getInstance().displayManagedActivity(mc, ServerSelectionActivity.class, AgentryAndroidClient.GENERATE_ID);
       return null;
    }


   @Override
    public TabbedScreenSetView createTabbedScreenSetUI(TabbedScreenSetModelController mc)
    {
        AgentryAndroidClient.getInstance().displayManagedActivity(mc, TabbedScreenSetActivity.class, AgentryAndroidClient.GENERATE_ID);
        return null;
    }


    @Override
    public TabbedScreenSetView createTileScreenSetUI(TabbedScreenSetModelController mc)
    {
        // The tile screen set takes the same controller type as the tabbed one, but it is built as
        // a view on the application's base context rather than launched as an activity.
        Context ctx = AgentryAndroidClient.getInstance().getBaseContext();
        return new TileScreenSet(ctx, mc);
    }


    @Override
    public DetailScreenView createTileDetailScreenUI(DetailScreenModelController modelController, ScreenSetView parent)
    {
        // Tile detail screens reuse the plain DetailScreen class, exactly as createDetailScreenUI
        // does.
        return new DetailScreen(modelController, parent);
    }


    @Override
    public TransmitView createFullTransmitUI(TransmitModelController mc)
    {
        AgentryAndroidClient.getInstance().displayManagedActivity(mc, TransmitActivity.class, AgentryAndroidClient.GENERATE_ID);
        return null;
    }


    @Override
    public TransmitView createReducedTransmitUI(TransmitModelController mc)
    {
      // The reduced transmit UI is a dialog fragment, so no activity id is passed.
      AgentryAndroidClient.getInstance().displayManagedDialogFragment(mc, ReducedTransmitDialogFragment.class);
      return null;
    }


    @Override
    public WizardScreenSetView createWizardScreenSetUI(WizardScreenSetModelController mc)
    {
        AgentryAndroidClient.getInstance().displayManagedActivity(mc, WizardScreenSetActivity.class, AgentryAndroidClient.GENERATE_ID);
        return null;
    }


    @Override
    public ScreenResult displayMessageDialog(final String title, final String message, final int buttons, final String okButtonText, final String cancelButtonText, final int messageType, final boolean movePermLogIfUIHidden)
    {
        // UI_CANCEL is returned whenever neither branch applies, for example when buttons is 2,
        // the UI is hidden and movePermLogIfUIHidden is true.
        ScreenResult result = ScreenResult.UI_CANCEL;
        // A dialog is shown only while the UI is visible and at least one button is requested;
        // buttons of zero or less skip it even when visible.
        if (AgentryAndroidClient.isUIVisible() && buttons > 0)
        {
            try
            {
                // The client call runs inside the Callable on the UI thread, and its ScreenResult
                // becomes this method's return value.
                result = runOnUiThreadAndWait(new Callable<ScreenResult>()
                {
                    @Override
                    public ScreenResult call()
                    {
                        return AgentryAndroidClient.getInstance().displayMessageDialog(title, message, buttons, okButtonText, cancelButtonText, messageType);
                    }
                });
            }
            catch (ExecutionException e)
            {
                // A failure inside the dialog call reaches the caller as an unchecked exception
                // that wraps the ExecutionException.
                throw new RuntimeException(e);
            }
        }
        else if (!AgentryAndroidClient.isUIVisible() && movePermLogIfUIHidden && buttons == 1)
        {
            // A hidden single-button message needs no answer, so it becomes a text notification
            // under the dialog-box id and is reported as UI_OK; clearDialogNotifications later
            // removes it by that same id.
            AgentryTextNotification.postNotification(AgentryTextNotification.DIALOG_BOX_NOTIFICATION_ID, title, message);
            result = ScreenResult.UI_OK;
        }

        return result;
    }


    @Override
    public ScreenResult displayInputPrompt(final String title, final String message, final String okButtonText, final String cancelButtonText)
    {
        // Unlike message dialogs, a prompt has no fallback when the UI is hidden and yields
        // UI_ERR.
        ScreenResult result = ScreenResult.UI_ERR;
        if (AgentryAndroidClient.isUIVisible())
        {
            try
            {
                result = runOnUiThreadAndWait(new Callable<ScreenResult>()
                {
                    @Override
                    public ScreenResult call()
                    {
                        return AgentryAndroidClient.getInstance().displayInputPrompt(title, message, okButtonText, cancelButtonText);
                    }
                });
            }
            catch (ExecutionException e)
            {
                throw new RuntimeException(e);
            }
        }

        return result;
    }

    @Override
    public String getPromptInput() {
        return AgentryAndroidClient.getInstance().getPromptInput();
    }

    @Override
    public void cancelMessageDialog()
    {
      AgentryAndroidClient.getInstance().cancelMessageDialog();
    }


    @Override
    public void displaySplashActivity()
    {
        LOGGER.i(TAG, "displaySplashActivity()");
        AgentryAndroidClient.getInstance().displaySplashActivity();
    }


    @Override
    public void doNotificationExternals(ExternalNotification nh)
    {

        int numTones = nh.getSoundCount();
        int tonePeriod = nh.getSoundInterval();
        boolean haveSound = nh.isHasSound();
        boolean doExternal = nh.isUseExternal();

        // Builds the log line with the title and text quoted; for 3 tones, interval 500, sound on,
        // external off, title T and text X it reads doNotificationExternals(3, 500, true, false,
        // 'T', 'X').
        StringBuffer parmString = new StringBuffer();
        parmString.append("doNotificationExternals(")
          .append(numTones)
          .append(", ")
          .append(tonePeriod)
          .append(", ")
          .append(haveSound)
          .append(", ")
          .append(doExternal)
          .append(", '")
          .append(nh.getTitle())
          .append("', '")
          .append(nh.getText())
          .append("')");

        LOGGER.i(TAG, parmString.toString());

        // The player is invoked only when sound or an external alert is asked for, and both flags
        // are passed on so it can act on each one.
        if (haveSound || doExternal) {
            _notify.play(numTones, tonePeriod, haveSound, doExternal);
        }

        // Null checks come before equals so an absent title or text cannot throw. The push id is
        // separate from the dialog-box id, so clearDialogNotifications leaves these notifications
        // in place.
        if (!AgentryAndroidClient.isUIVisible() && nh.getTitle() != null && nh.getText() != null && !nh.getTitle().equals("") && !nh.getText().equals(""))
        {
            AgentryTextNotification.postNotification(AgentryTextNotification.PUSH_NOTIFICATION_ID, nh.getTitle(), nh.getText());
        }
    }


    @Override
  public void runOnUiThread(Runnable runnable, boolean forceDelay, boolean returnToSender) {
    // The runnable runs inline only when the caller asks to return to sender, no delay is forced,
    // and the call is already on the UI thread; every other case is queued.
    if (returnToSender && !forceDelay && AgentryAndroidClient.getInstance().isRunningInUIThread())
    {
      runnable.run();
    }
    else
    {
      // A forced delay waits 50 ms; otherwise the zero delay still queues the runnable behind
      // pending main-thread messages, so it runs after the current call returns.
      new Handler(Looper.getMainLooper()).postDelayed(runnable, forceDelay ? 50L : 0l);
    }
    return;
  }


  @Override
  public void stopNotificationExternals()
  {
      LOGGER.i(TAG, "stopNotificationExternals()");
      _notify.stop();
  }


    @Override
    public void agentryModelControllerInvalidated(ModelController mc) {
        AgentryAndroidClient.getInstance().invalidateModelController(mc);
    }


    @Override
    public void clearDialogNotifications(){
        AgentryTextNotification.clearNotification(AgentryTextNotification.DIALOG_BOX_NOTIFICATION_ID);
    }


    /*
    ** This class establishes an idle timeout thread. The class puts itself
    ** to sleep for five seconds, and then when it wakes up, checks if we've
    ** exceeded the idle timeout period. The period is maintained by keeping
    ** track of the last-used timestamp in _lastUsed. Periodically, we check
    ** if this time has been exceeded. If it has, we display the Idle Timeout
    ** UI and stop ourselves.
    */
    public static class IdleTimeoutWaiter extends Thread
    {
        /**
         * Both fields are volatile because stopMe and resetIdleTimeoutCounter can be called from
         * other threads while the loop reads them.
         */
        private volatile boolean _stop;
        private volatile long _lastUsed;
        /**
         * Milliseconds, since it is added to a System.currentTimeMillis timestamp.
         */
        private long _period;

        public
        IdleTimeoutWaiter(long period)
        {
            super();
            _period = period;
            _stop = false;
            return;
        }


        @Override
        public void
        run()
        {
            // Counting starts when the thread runs, not when it was constructed.
            this.resetIdleTimeoutCounter(); // Reset this so the idle timer starts counting as now.

            while (true)
            {
                try
                {
                    // A timeout is noticed only on waking, so it can show up to five seconds late;
                    // with a 60000 ms period and a last use at time t, the UI appears between t+60
                    // s and t+65 s.
                    Thread.sleep(5000); // Sleep 5 seconds.
                }
                catch (InterruptedException exception)
                {
                    // The interrupt flag is restored, and the waiter then stops without showing
                    // the idle-timeout UI.
                    Thread.currentThread().interrupt(); // Reset the interrupt.
                    String msg = "Thread " + Thread.currentThread().getId() + " was interrupted";
                    LOGGER.e(TAG, msg, exception);
                    this.stopMe();
                    break;
                }

                // Fires on the first wake where now is at least _lastUsed plus _period; with
                // _lastUsed 1000 and _period 60000 that is any wake at or after 61000.
                if (!_stop && System.currentTimeMillis() >= _lastUsed + _period)
                {
                    LOGGER.i(TAG, "Idle timeout threshold exceeded");
                    // The UI is requested through the manager singleton, and the thread then
                    // stops, so each waiter fires at most once.
                    ClientUIManagerInterop.getInstance().displayIdleTimeoutUI();
                    this.stopMe();
                    break;
                }

                // A stop takes up to one sleep to take effect, and a timeout reached in that
                // window does not show the UI.
                if (_stop)
                {
                    break;
                }
            }

            return;
        }


        public synchronized void
        resetIdleTimeoutCounter()
        {
            // Moves the deadline to now plus _period, so any activity reported before the next
            // wake postpones the timeout.
            _lastUsed = System.currentTimeMillis();

            return;
        }


        public synchronized void
        stopMe()
        {
            // The loop sees the flag only at its next wake, up to five seconds later.
            _stop = true;

            return;
        }
    } // IdleTimeoutWaiter
} // AndroidUIManager
