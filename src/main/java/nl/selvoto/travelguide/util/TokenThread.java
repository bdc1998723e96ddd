/*
 * Worker that registers with GCM using the configured project number and stores the result in the
 * fetcher's token field. With no project number nothing is stored; an IOException leaves the token
 * null.
 */
package nl.selvoto.travelguide.util;

import java.io.IOException;

import nl.selvoto.travelguide.data.TravelguideConfig;

class TokenThread extends Thread {
    final TokenFetcher fetcher;
    TokenThread(TokenFetcher fetcher) {
        this.fetcher = fetcher;
    }
    @Override
    public void run() {
        String projectNumber = ((TravelguideConfig) TravelguideConfig.getInstance()).getProjectNumber();
        if (projectNumber != null) {
            try {
                fetcher.token = fetcher.gcm.register(projectNumber);
            } catch (IOException e) {
                fetcher.token = null;
            }
        }
    }
}
