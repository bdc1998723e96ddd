/*
 * Sync loader for tickets that takes the record id straight from the mutation aggregation. For
 * type-1 aggregations without an object id, it empties the ticket table before downloading.
 */
package nl.selvoto.travelguide.veolia.sync;

import org.apache.http.HttpEntity;

import android.content.Context;

import java.io.IOException;

import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.error.SyncException;
import me.nortavel.ormsync.json.RowGroup;
import me.nortavel.ormsync.model.ModelSyncLoader;
import me.nortavel.ormsync.model.MutationAggregation;

import nl.selvoto.travelguide.veolia.model.VeoliaTicket;

public class TicketSync extends ModelSyncLoader {
    public TicketSync(Context c, MutationAggregation ma, BatchingResolver resolver) {
        super(c, ma, resolver);
    }

    @Override
    protected long resolveId(MutationAggregation mutationAggregation, RowGroup rowGroup) {
        return mutationAggregation.getObjectId();
    }

    @Override
    protected RowGroup downloadExternalData(BatchingResolver resolver, MutationAggregation mutationAggregation, HttpEntity response) throws IOException, SyncException {
        // Only aggregation type 1 with object id 0 clears the table; any other request downloads
        // into the existing rows.
        if(mutationAggregation.getAggregationType() == 1) {
            if(mutationAggregation.getObjectId() == 0L) {
                // no object id yet, so clear the previous ticket list
                Dao<VeoliaTicket> dao = new Dao<>(resolver, VeoliaTicket.class);
                dao.deleteWhere(null, null);
            }
        }

        // The parent's download runs after the optional clear.
        return super.downloadExternalData(resolver, mutationAggregation, response);
    }
}
