/*
 * Sync loader for the user account. After downloading, it clears every stored VeoliaTicket and
 * moves open mutations from the old user id to the one resolved from the response. When the sync
 * finishes, it folds the unsynchronized local user row into the server row before calling the
 * parent's markFinished. loadObjects and resolveId only delegate to the parent.
 */
package nl.selvoto.travelguide.veolia.sync;

import org.apache.http.HttpEntity;

import android.content.ContentValues;
import android.content.Context;

import java.io.IOException;
import java.util.List;

import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.error.SyncException;
import me.nortavel.ormsync.json.RowGroup;
import me.nortavel.ormsync.model.ModelSyncLoader;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.MutationAggregation;

import nl.selvoto.travelguide.veolia.model.MijnVeoliaUser;
import nl.selvoto.travelguide.veolia.model.VeoliaTicket;

public class MijnVeoliaUserSync extends ModelSyncLoader {
    public MijnVeoliaUserSync(Context c, MutationAggregation ma, BatchingResolver resolver) {
        super(c, ma, resolver);
    }

    @Override
    protected RowGroup downloadExternalData(BatchingResolver resolver, MutationAggregation mutationAggregation, HttpEntity response) throws IOException, SyncException {
        RowGroup rowGroup = super.downloadExternalData(resolver, mutationAggregation, response);

        Dao<VeoliaTicket> dao = new Dao<>(resolver, VeoliaTicket.class);
        // A null selection deletes all tickets, so no tickets stored before this sync remain.
        dao.deleteWhere(null, null);

        long id = resolveId(mutationAggregation, rowGroup);

        // move pending mutations of the old user id over to the resolved one
        if(id != mutationAggregation.getFirstMutation().getUserId()) {
            Dao<Mutation> mutationDao = new Dao<Mutation>(resolver, Mutation.class);
            ContentValues values = new ContentValues();
            values.put("user_id", id);

            // Rewrites user_id on stored mutations that match the old id and the ended_at
            // condition.
            mutationDao.updateWhere(values, "user_id = ? AND ended_at = ?", new Object[] {mutationAggregation.getFirstMutation().getUserId(), null});
        }

        return rowGroup;
    }

    @Override
    public void markFinished() {
        Dao<MijnVeoliaUser> dao = new Dao<>(context, MijnVeoliaUser.class);
        // merge the local unsynchronized user into the synchronized one
        if(dao.count() > 1) {
            MijnVeoliaUser local = dao.select("synchronized_id = ?", new Object[] {false}).get();
            MijnVeoliaUser server = dao.select("synchronized_id = ?", new Object[] {true}).get();

            // The server row is deleted, then given the local row's id and credentials and written
            // with update. A single row remains under the local id, holding the server data plus
            // the local username and password.
            if(local != null && server != null) {
                dao.delete(server);
                server.setId(local.getId());
                server.setUsername(local.getUsername());
                server.setPassword(local.getPassword());
                dao.update(server);
            }
        }

        // The parent's finish runs only after the merge.
        super.markFinished();
    }

    @Override
    public List loadObjects() throws SyncException {
        return super.loadObjects();
    }

    @Override
    protected long resolveId(MutationAggregation mutationAggregation, RowGroup rowGroup) {
        return super.resolveId(mutationAggregation, rowGroup);
    }
}
