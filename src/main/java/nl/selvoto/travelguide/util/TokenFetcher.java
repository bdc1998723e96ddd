/*
 * Obtains a GCM registration token: startFetch runs TokenThread and loops on the calling thread
 * until the token is set or the thread ends. After that, getToken returns the token or null.
 */
package nl.selvoto.travelguide.util;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class TokenFetcher {
    String token;
    final GoogleCloudMessaging gcm;
    public TokenFetcher(Context context) {
        this.gcm = GoogleCloudMessaging.getInstance(context);
    }
    public void startFetch() {
        Thread tt = new TokenThread(this);
        tt.start();
        while (tt.isAlive()) {
            if(token != null) {
                break;
            }
        }
    }
    public String getToken() {
        return token;
    }
}
