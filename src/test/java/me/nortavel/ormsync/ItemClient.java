package me.nortavel.ormsync;

import android.content.Context;

import me.nortavel.ormsync.controller.AbstractRestClient;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSource;

/**
 * REST client of the tests: sends to the local test server, as the user in sUser.
 */
public class ItemClient extends AbstractRestClient {

    static String sBaseUrl;
    static SyncSource sUser;

    public ItemClient(Context context, MutationAggregation request) {
        super(context, request);
    }

    @Override
    protected String getBaseUrl(MutationAggregation request) {
        return sBaseUrl;
    }

    @Override
    public SyncSource fetchUser(MutationAggregation request) {
        return sUser;
    }
}
