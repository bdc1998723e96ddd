/*
 * Loads one Mutation by the id a subclass supplies, passing mGrandChildrenCascadeMutations to
 * setWhere, and wraps it in a MutationProgress returned as the loader's Result; the Mutation
 * table's content URI is added to the loader at construction.
 */
package me.nortavel.ormsync.mutation;

import android.content.Context;

import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.query.ModelLoader;
import me.nortavel.ormprovider.query.Result;
import me.nortavel.ormsync.model.Mutation;

public abstract class MutationLoader extends ModelLoader {

    public MutationLoader(Context context) {
        super(context, Mutation.class, null);
        addUri(MetaTable.getTable(Mutation.class).getContentUri());
    }

    protected abstract long getMutationId();

    @Override
    public Result loadInBackground() {
        Dao<Mutation> dao = new Dao<Mutation>(getContext(), Mutation.class);
        Mutation m = dao.setWhere("mGrandChildrenCascadeMutations").findById(getMutationId());
        MutationProgress progress = new MutationProgress(m);
        return new Result(progress);
    }
}
