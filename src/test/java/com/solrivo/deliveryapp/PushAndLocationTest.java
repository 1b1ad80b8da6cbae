/*
 * Robolectric tests of the push message receiver and the location call. A push message must raise
 * a notification that opens the orders list. A new push token must reach the backend, or be saved
 * as none when refused. A location posted through RetrofitAPIs must be kept by the backend.
 */
package com.solrivo.deliveryapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;
import com.solrivo.deliveryapp.API.LocationResponse;
import com.solrivo.deliveryapp.API.RetrofitAPIs;
import com.solrivo.deliveryapp.Activities.AllOrdersActivity;
import com.solrivo.deliveryapp.Activities.MainActivity;
import com.solrivo.deliveryapp.Util.FCMReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class PushAndLocationTest extends BackendHarness {

    @Test
    public void pushMessageShowsNotificationOpeningOrders() {
        FCMReceiver receiver = Robolectric.setupService(FCMReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "طلب جديد");
        bundle.putString("gcm.n.body", "لديك طلب جديد");
        // The title and body are given under the notification keys the messaging library reads
        // from a delivered bundle.
        receiver.onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) receiver.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification must use the channel named Default and open AllOrdersActivity when
        // tapped.
        assertEquals("Default", notification.getChannelId());
        assertEquals("طلب جديد", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("لديك طلب جديد", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AllOrdersActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newTokenIsSentAndARefusedOneIsSavedAsNone() throws Exception {
        FCMReceiver receiver = Robolectric.setupService(FCMReceiver.class);
        SharedPreferences prefs = receiver.getSharedPreferences(MainActivity.SHARED_PREF, Context.MODE_PRIVATE);
        FirebaseAuth.getInstance().signIn("driver-1", "+967711111111");
        receiver.onNewToken("token-2");
        await(() -> "token-2".equals(backend.tokens.get("driver-1")));
        FirebaseAuth.getInstance().signIn("driver-9", "+967799999999");
        // driver-9 is not in the backend data, so the token is refused; the receiver then saves
        // none under TOKEN and the backend keeps only the first token.
        receiver.onNewToken("token-3");
        await(() -> "none".equals(prefs.getString(MainActivity.TOKEN, null)));
        assertEquals(1, backend.tokens.size());
    }

    @Test
    public void locationIsKeptByTheBackend() throws Exception {
        // The API is built directly on MainActivity.BASE_URL, which must point at the port
        // BackendHarness reads from delivery.base_url.
        RetrofitAPIs apis = new Retrofit.Builder().baseUrl(MainActivity.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build().create(RetrofitAPIs.class);
        Response<LocationResponse> response = apis.postCurrentLocation(15.35, 44.2, "driver-2").execute();
        // Gson skips the reply's msg field, which LocationResponse does not declare, so a
        // successful JSON reply gives a body of that type.
        assertTrue(response.body() instanceof LocationResponse);
        // Zero tolerance: the backend must keep the exact latitude and longitude sent.
        assertArrayEquals(new double[]{15.35, 44.2}, backend.locations.get("driver-2"), 0);
    }
}
