/*
 * Shows toast prompts one at a time and queues any that arrive while one is still up. show either
 * displays at once through showNow or appends to the backlog. showNow reuses a single Toast and
 * schedules a timer task DELAY ms later that calls showChkNext, which posts the next queued prompt
 * to the handler or marks the manager ready again. cancel empties the backlog and stops the timer,
 * but only once a toast has been made. The methods are synchronized because the timer thread and
 * callers share the flag and backlog.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ToastManager {

    /**
     * Milliseconds each prompt holds its slot before the next queued prompt is shown.
     */
    private static final int DELAY = 3500; 
    private Toast _toast;
    private Timer _timer;
    private boolean _nextToastReady = true;
    private ArrayList<String> _backlog = new ArrayList<String>();
    /**
     * Created with the field, so it posts to the looper of the thread that builds this manager.
     */
    private Handler  _handler = new Handler();
    private final Context _context;

    public ToastManager(Context context) {
        _context = context;
    }

    public synchronized void cancel() {
        if (_toast != null) {
            _toast.cancel();
            _backlog.clear();
            if (_timer != null) {
                _timer.cancel();
                _timer = null;
            }
            _nextToastReady = true;
        }
    }
    
    void runOnUiThread(Runnable runnable) {
    	_handler.post(runnable);
    }

    public synchronized void show(String prompt) {
        if (_nextToastReady) {
            _nextToastReady = false;
            showNow(prompt);
        }
        else {
            // A prompt that arrives while another is up waits here in FIFO order.
            _backlog.add(prompt);
        }
    }

    synchronized void showChkNext() {
        if (_backlog.size() > 0) {
            final String nextPrompt = _backlog.get(0);
            // The prompt is removed under the lock before the post, so one timer tick never shows
            // the same prompt twice.
            _backlog.remove(0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNow(nextPrompt);
                }
            });
        }
        else {
            _nextToastReady = true;
        }
    }

    synchronized void showNow(String prompt) {
    	if (_toast == null)
    	{
            _toast = Toast.makeText(_context, prompt, Toast.LENGTH_LONG);    		
    	}
    	else
    	{
    		_toast.setText(prompt);
    	}
        _toast.show();
        // Made lazily and reused; cancel nulls it because a cancelled Timer cannot schedule again.
        if (_timer == null) {
            _timer = new Timer();
        }
        TimerTask task = new TimerTask() {
            
            @Override
            public void run() {
                showChkNext();
            }
        };
        _timer.schedule(task, DELAY);
    }
}
