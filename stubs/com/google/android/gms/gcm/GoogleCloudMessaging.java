// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Play services gcm, not
// served). There is no push server here.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Hands out one registration token per installation: made from a random UUID on the first
 * register() and kept in SharedPreferences, whatever sender ids are given.
 */
public class GoogleCloudMessaging {
    private final SharedPreferences mPreferences;

    private GoogleCloudMessaging(Context context) {
        mPreferences = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        String token = mPreferences.getString("registration_id", null);
        if (token == null) {
            token = "stand-in:" + UUID.randomUUID();
            mPreferences.edit().putString("registration_id", token).apply();
        }
        return token;
    }
}
