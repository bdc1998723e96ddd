package nl.selvoto.travelguide.util;

import android.content.Context;

import com.google.android.gms.gcm.a_2;

/**
 * Holds the token that TokenThread writes. It stays null when no project number is configured or
 * the fetch fails.
 */
public class TokenFetcher {
    String token;
    final a_2 gcm;
    public TokenFetcher(Context context) {
        this.gcm = a_2.a(context);
    }
    public void startFetch() {
        Thread tt = new TokenThread(this);
        tt.run();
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
