package nl.selvoto.travelguide.sync;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.OrmSyncService;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.SyncSource;
import me.nortavel.ormsync.util.OrmSyncConfig;

/**
 * The app's sync service: sends the queued mutations. It reports the device user as having
 * pending or retried work while such mutations are stored.
 */
public class MutationSyncService extends OrmSyncService {

    @Override
    protected List<SyncSource> getPendingMutations() {
        return usersWith("ended_at IS NULL");
    }

    @Override
    protected List<SyncSource> getRetryMutations() {
        return usersWith("ended_at IS NULL AND retry = 1");
    }

    @Override
    protected void beforeSync() {
        // nothing to prepare
    }

    private List<SyncSource> usersWith(String where) {
        List<SyncSource> users = new ArrayList<>();
        SyncSource user = OrmSyncConfig.checkTableNames().detectBuildType(this);
        if (user != null && new Dao<>(this, Mutation.class).select(where).get() != null) {
            users.add(user);
        }
        return users;
    }
}
