package com.pelrolio.agentry.client.android.ui.helpers;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class: Plays the notification sound (if available).
 */
public class AgentrySoundNotification {

    /** Notification sound media player */
    private MediaPlayer _mediaPlayer;
    /** Vibrate on alarm */
    private Vibrator _vibrate;
    /** Sound is pending */
    private boolean _soundPending;
    private static final int DEFAULT_SOUND_FILE = R.raw.notification;
    private static final int VIBRATE_TIME_MS = 500;

    final static String TAG = "AgentryAndroidClient.Sound";
    final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /** Sound media resource id */
    private int _soundResId;

    /** Count left */
    int _countLeft;
    /** Timer to wait before looping to the next repeat */
    private Timer _timer;
    /** Time interval to repeat */
    private long _interval;
    /** Should perform sound */
    private boolean _doSound;
    /** Should perform vibrate */
    private boolean _doVibrate;

    /** Constructor. */
    public AgentrySoundNotification() {
        this(DEFAULT_SOUND_FILE);
    }

    /** Constructor with custom sound resource id. */
    public AgentrySoundNotification(int soundResId) {
        _soundResId = soundResId;
    }

    /** Perform either the sound or vibrations (as appropriate). */
    void doPlay() {
        // Synchronized because repeats run on the Timer thread while play and stop run on the
        // caller's thread.
        synchronized (this) {
            _soundPending = false;
            // Sound takes precedence. When both sound and vibrate are set, the vibration happens
            // in soundComplete after the sound ends.
            if (_doSound) {
                doPlaySound();
            }
            else if (_doVibrate) {
                doPlayVibrate();
            }
            scheduleNext();
        }
    }

    /** Sound notification. */
    void doPlaySound() {
        // If we've made it here and we don't have a _mediaPlayer, create one from the sound file.
        AgentryActivity activity = AgentryAndroidClient.getInstance().getFrontActivity();
        // The player is reused across repeats and released only when no repeat is pending.
        if (_mediaPlayer == null) {
            _mediaPlayer = MediaPlayer.create(activity, _soundResId);
            if (_mediaPlayer != null) {
                _mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        soundComplete();
                    }
                });
            }
        }
        if (_mediaPlayer != null) {
            try {
                LOGGER.i(TAG, "Sound playing");
                _mediaPlayer.start();
            }
            catch (Exception ex) {
                if (ex.getMessage() != null)
                    LOGGER.e(TAG, ex.getMessage());
                else
                    LOGGER.e(TAG, "Unable to play sound file");
                // Dropping the failed player makes the next play create a fresh one.
                _mediaPlayer.reset();
                _mediaPlayer.release();
                _mediaPlayer = null;
            }
        }
        else {
            LOGGER.e(TAG, "Unable to create MEDIA PLAYER");
        }
    }

    /** Vibrate notification. */
    void doPlayVibrate() {
        Context activity = AgentryAndroidClient.getInstance().getFrontActivity();
        if (_vibrate == null) {
            _vibrate = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        _vibrate.vibrate(VIBRATE_TIME_MS);
    }

    /**
     * Play the sound notification and/or vibrate the phone.
     *
     * @param interval - interval in seconds to repeat
     * @param repeat - number of times to repeat this interval
     * @param sound - perform sound
     * @param vibrate - perform vibrate
     */
    public void play(int repeat, int interval, boolean sound, boolean vibrate) {
        // Cancels any earlier timer, player and vibration, so a new call replaces a running
        // notification instead of overlapping it.
        stop();
        _countLeft = repeat;
        _interval = interval;
        _doSound = sound;
        _doVibrate = vibrate;
        doPlay();
    }

    /**
     * Simplified call to play the sound notification.
     *
     * <p>
     * This will play the sound once.
     */
    public void playSound() {
        // A repeat of 0 plays exactly once, because scheduleNext sees the count fall below 1.
        play(0,0,true,false);
    }

    /**
     * Schedule the next repeat (if necessary).
     */
    void scheduleNext() {
        // The count is decremented before the test, so repeat is the total number of plays. For
        // example, repeat 3 with interval 5 plays at 0, 5 and 10 seconds, while 0 or 1 plays once.
        // The interval is in seconds and is scaled to milliseconds below.
        if (--_countLeft>0 && _interval>0) {
            if (_timer==null)
                _timer = new Timer();
            _timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LOGGER.i(TAG,"Playing notification sounds and vibrations ("+_countLeft+" more to come).");
                    doPlay();
                }
            }, _interval*1000);
            // Marks a later play as pending so that soundComplete keeps the player.
            synchronized(this) {
                _soundPending = true;
            }
        }
        else if (_timer!=null) {
            _timer.cancel();
            _timer = null;
        }
    }

    /**
     * Sound complete action.
     *
     * <p>
     * Response to sound called back when completed.  If there is nothing pending,
     * release the media player; vibrate the phone if requested.
     */
    void soundComplete() {
        synchronized (this) {
            // The player is kept if another repeat is already scheduled.
            if (!_soundPending) {
                LOGGER.i(TAG, "Sound release");
                _mediaPlayer.reset();
                _mediaPlayer.release();
                _mediaPlayer = null;
            }
            if (_doVibrate) {
                doPlayVibrate();
            }
        }
    }

    /** Stop anything. */
    public void stop() {
        synchronized (this) {
            LOGGER.i(TAG, "STOP");
            // Stop the player, release resources
            if (_mediaPlayer != null) {
                try {
                    _mediaPlayer.stop();
                }
                catch (Exception ex) {
                    LOGGER.e(TAG, ex.getMessage(), ex);
                }
                _mediaPlayer.release();
                _mediaPlayer = null;
            }
            // Cancel the vibration
            if (_vibrate!=null) {
                _vibrate.cancel();
            }
            // Reset the timer
            if (_timer!=null) {
                // A cancelled Timer accepts no new tasks, so it is dropped here and scheduleNext
                // creates a new one.
                _timer.cancel();
                _timer = null;
            }
            _soundPending = false;
        }
    }
}
