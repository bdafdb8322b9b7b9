/*
 * Posts and removes status-bar notifications that, when tapped, open the startup activity with its
 * notification-startup action. Callers choose the id. Posting again with the same id replaces what
 * is shown, and clearNotification removes it by that id.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.StartupActivity;

public class AgentryTextNotification {

    /**
     * Fixed ids for callers to pass as reqId, keeping push and dialog-box notifications in
     * separate slots.
     */
    public static final int PUSH_NOTIFICATION_ID = 31458;
    public static final int DIALOG_BOX_NOTIFICATION_ID = 31459;

    public static void postNotification(int reqId, String title, String text){
        postNotification(AgentryAndroidClient.getInstance(), reqId, title, text);
    }

    public static void postNotification(Context context, int reqId, String title, String text){
        Intent intent = new Intent(context, StartupActivity.class);
        intent.setAction(StartupActivity.NOTIFICATION_STARTUP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Request code 0 and the same intent on every call let all these notifications share one
        // PendingIntent. FLAG_IMMUTABLE keeps its intent from being changed when it is sent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // setAutoCancel(true) dismisses the notification once the user taps it.
        Notification notification = new NotificationCompat.Builder(context, AgentryAndroidClient.NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setTicker(text)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(reqId, notification);

    }

    /**
     * Uses the application instance, so it needs no context argument.
     */
    public static void clearNotification(int reqId){
        NotificationManager notificationManager = (NotificationManager) AgentryAndroidClient.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(reqId);
    }

}
