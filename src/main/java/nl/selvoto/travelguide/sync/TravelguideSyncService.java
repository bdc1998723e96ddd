/*
 * A sync loader that turns logging on only when the config reports debug mode. Loading and
 * downloading stay with the library's loader; both overrides just pass their calls through to it.
 */
package nl.selvoto.travelguide.sync;

import org.apache.http.HttpEntity;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormsync.json.RowGroup;
import me.nortavel.ormsync.model.ModelSyncLoader;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.error.SyncException;

import nl.selvoto.travelguide.data.TravelguideConfig;

public class TravelguideSyncService extends ModelSyncLoader {

    public TravelguideSyncService(Context c, MutationAggregation m, BatchingResolver b) {
        super(c, m, b);
    }

    @Override
    protected boolean isLoggingEnabled() {
        // The debug flag comes from TravelguideConfig on each call, not from a stored field.
        return TravelguideConfig.isDebug();
    }

    @Override
    public List loadObjects() throws SyncException {
        return super.loadObjects();
    }

    @Override
    protected RowGroup downloadExternalData(BatchingResolver b, MutationAggregation m, HttpEntity r)
            throws IOException, SyncException {
        return super.downloadExternalData(b, m, r);
    }
}
