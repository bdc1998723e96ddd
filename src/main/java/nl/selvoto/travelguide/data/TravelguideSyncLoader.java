/*
 * A sync loader that keeps a TravelguideConfig alongside the context, mutation aggregation and
 * resolver it passes to the base loader, and turns logging on only in development.
 */
package nl.selvoto.travelguide.data;

import android.content.Context;

import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormsync.model.ModelSyncLoader;
import me.nortavel.ormsync.model.MutationAggregation;

class TravelguideSyncLoader extends ModelSyncLoader {

    final TravelguideConfig config;

    TravelguideSyncLoader(TravelguideConfig config, Context context,
            MutationAggregation mutationAggregation, BatchingResolver resolver) {
        super(context, mutationAggregation, resolver);
        this.config = config;
    }

    @Override
    protected boolean isLoggingEnabled() {
        // Logging follows ProviderConfig.isDevelopment, so it is off whenever that reports false.
        return ProviderConfig.isDevelopment();
    }

}
