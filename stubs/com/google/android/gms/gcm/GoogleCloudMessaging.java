package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Stand-in for the Google Play services class GoogleCloudMessaging: Google's push service is not
 * available here; register gives no token (it throws the IOException that callers catch);
 * getMessageType reads the type of a delivered message intent, a plain message ("gcm") when it
 * names none.
 */
public class GoogleCloudMessaging
{
	private static final String EXTRA_MESSAGE_TYPE = "message_type";
	private static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private GoogleCloudMessaging()
	{
	}

	public static GoogleCloudMessaging getInstance( Context context )
	{
		return new GoogleCloudMessaging();
	}

	public String register( String senderId ) throws IOException
	{
		throw new IOException( "SERVICE_NOT_AVAILABLE" );
	}

	public String getMessageType( Intent intent )
	{
		String messageType = intent.getStringExtra( EXTRA_MESSAGE_TYPE );
		return (messageType == null) ? MESSAGE_TYPE_MESSAGE : messageType;
	}
}
