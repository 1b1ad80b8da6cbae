/*
 * Receives Firebase Cloud Messaging events. For each incoming message it posts a notification with
 * a custom sound, and tapping it opens AllOrdersActivity. When Firebase issues a new token, it
 * sends the token with the signed-in user's uid to the server. If the server refuses or the call
 * fails, it writes "none" under MainActivity.TOKEN in shared preferences. A successful send writes
 * nothing here.
 */
package com.solrivo.deliveryapp.Util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrivo.deliveryapp.API.RetrofitAPIs;
import com.solrivo.deliveryapp.API.TokenResponse;
import com.solrivo.deliveryapp.Activities.AllOrdersActivity;
import com.solrivo.deliveryapp.Activities.MainActivity;
import com.solrivo.deliveryapp.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FCMReceiver extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Points at the raw resource named ring inside this app's package, used both by the
        // notification and by the channel.
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/ring");
        Log.d("msg", "onMessageReceived: " + message.getData().get("message"));
        Intent intent = new Intent(this, AllOrdersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT gives a pending intent that can be used once;
        // FLAG_CLEAR_TOP brings an existing AllOrdersActivity to the top instead of stacking a new
        // one above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        // Title and body come from the message's notification payload, not from its data map; the
        // channel id "Default" must match the channel created below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Default")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message.getNotification().getTitle())
                .setSound(soundUri).
                        setContentText(message.getNotification().getBody())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; there the channel's sound is what
        // plays, and once a channel exists Android keeps its sound, so later changes to soundUri
        // do not reach an installed channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Default",
                    "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // A fixed id of 0 means each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        // With no signed-in user the new token is neither sent nor stored.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(MainActivity.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
            RetrofitAPIs retrofitAPIs = retrofit.create(RetrofitAPIs.class);
            Call<TokenResponse> call = retrofitAPIs.postCurrentToken(token, firebaseUser.getUid());
            call.enqueue(new Callback<TokenResponse>() {
                @Override
                public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                    if (response.isSuccessful()) {
                        // The reply's msg is a boolean; false means the server did not accept the
                        // token, handled the same as a network failure or an HTTP error.
                        if (!response.body().getMsg()) {
                            saveToken("none");
                        }
                    } else {
                        saveToken("none");
                    }
                }

                @Override
                public void onFailure(Call<TokenResponse> call, Throwable t) {
                    saveToken("none");
                }
            });
        }
    }

    /**
     * Writes into MainActivity.SHARED_PREF in private mode; apply saves in the background without
     * blocking the caller.
     */
    private void saveToken(String token) {
        SharedPreferences preferences = getSharedPreferences(MainActivity.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(MainActivity.TOKEN, token);
        editor.apply();
    }
}
