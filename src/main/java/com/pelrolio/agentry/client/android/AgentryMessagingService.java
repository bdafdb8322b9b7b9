package com.pelrolio.agentry.client.android;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelrolio.agentry.core.ClientAppManagerInterop;

/**
 * Receives the push service's token and messages. The app keeps the token for the next login;
 * a running core is handed the token too, and told of each message.
 */
public class AgentryMessagingService extends FirebaseMessagingService
{
	@Override
	public void onNewToken(String token)
	{
		AgentryAndroidClient client = AgentryAndroidClient.getInstance();
		client.setFcmToken(token);
		if (client.getStartedCore())
			ClientAppManagerInterop.getInstance().processFcmToken(token);
	}

	@Override
	public void onMessageReceived(RemoteMessage message)
	{
		if (AgentryAndroidClient.getInstance().getStartedCore())
			AgentryAndroidClient.handleRemoteNotification();
	}
}
