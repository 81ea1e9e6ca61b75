/*
 * Handles incoming push intents on the IntentService worker thread. For a normal message, it
 * URL-decodes the ticker, title and text extras as UTF-8 and posts a notification that opens
 * MainActivity. Send-error and deleted message types produce no notification. Every call ends with
 * GcmBroadcastReceiver.completeWakefulIntent.
 */
package info.dorritro.trendmake;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		// An intent with no extras skips all handling and goes straight to completion.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				// エラー時
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				// サーバ削除時
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// 受信時
			    String ticker  = "";
			    String title   = "";
			    String text    = "";
			    // A decode failure stops at that field: if title throws, ticker keeps its decoded
			    // value while title and text stay empty, and the notification is still sent.
			    try {
			    	ticker = URLDecoder.decode(intent.getExtras().getString("ticker", ""), "utf-8");
			    	title = URLDecoder.decode(intent.getExtras().getString("title", ""), "utf-8");
			    	text = URLDecoder.decode(intent.getExtras().getString("text", ""), "utf-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					e.printStackTrace();
				}
			    sendNotification(ticker,title,text);
			}
		}
		// Reached on every path, including empty extras and ignored message types.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
		
	}
	private void sendNotification(String ticker, String title, String text) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager)getSystemService(ns);
	    Intent intent = new Intent(this, MainActivity.class);
	    int flag =  PendingIntent.FLAG_UPDATE_CURRENT;
	    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, updating it with the
	    // new intent's extras.
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, flag);
	    Resources r = getResources();
	    Bitmap bmp = BitmapFactory.decodeResource(r, R.drawable.ic_launcher);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		builder.setContentIntent(contentIntent);
		builder.setTicker(ticker);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setLargeIcon(bmp);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_SOUND| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		builder.setAutoCancel(true);
		
		// OS8以上でのチャンネル設定
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	            // The channel id from resources is set only on API 26 and above.
	            builder.setChannelId(getString(R.string.channel_id_default));
        }


		// The fixed id 1 makes each new message replace the previous notification instead of
		// adding another.
		notificationManager.notify(1, builder.build());
	}


}
