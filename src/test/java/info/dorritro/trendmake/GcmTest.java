package info.dorritro.trendmake;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GcmTest extends AppTest {

    /** Sends GCM's broadcast and runs the service that the receiver hands it to. */
    private void receive(Intent message) {
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
    }

    @Test
    public void aMessageBecomesANotificationThatOpensTheApp() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        receive(new Intent().putExtra("message_type", "deleted_messages").putExtra("title", "x"));
        assertEquals(0, shadowOf(manager).size());

        receive(new Intent().putExtra("ticker", "New%21").putExtra("title", "%E3%81%8A%E7%9F%A5%E3%82%89%E3%81%9B")
                .putExtra("text", "Closed+today"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New!", notification.tickerText.toString());
        assertEquals("お知らせ", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Closed today", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // no ticker, and a text that is not URL-encoded: still shown
        receive(new Intent().putExtra("title", "Sale").putExtra("text", "50%off"));
        assertEquals("Sale", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
