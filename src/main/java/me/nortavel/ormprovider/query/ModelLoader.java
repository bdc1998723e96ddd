/*
 * Loads one model on a background thread and reloads it when an observed URI changes. The object
 * comes from a Supplier: either a row looked up by id through a Dao, or the first result of a
 * query. It is wrapped in a Result. The loader caches the last delivered object and re-sends it on
 * start. It observes the table URI plus any URIs added with addUri, and reset clears the cache and
 * unregisters the observer.
 */
package me.nortavel.ormprovider.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

import java.util.HashSet;
import java.util.Set;

import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormprovider.meta.MetaTable;

public class ModelLoader<Model> extends AsyncTaskLoader<Result> {
    private final Supplier<Model> supplier;
    private final Set<Uri> uris = new HashSet<Uri>();
    protected Uri uri;
    private Model data;
    private ContentObserver observer;
    private final String selection;
    private Object token;
    private boolean loading = false;

    public ModelLoader(Context context, Class<Model> modelClass, long id) {
        this(context, modelClass, id, null);
    }

    public ModelLoader(Context context, Class<Model> type, long id, String where) {
        super(context);
        // The clause is set on the Dao that RowIdSupplier later calls findById on.
        Dao dao = new Dao<>(context, type).setWhere(where);

        this.supplier = new RowIdSupplier(this, dao, id);
        // Only @Table classes get a URI; for id 42 it is the table URI followed by /42. Without
        // the annotation, uri stays null and only URIs from addUri are observed.
        if(type.getAnnotation(Table.class) != null) {
            MetaTable meta = MetaTable.getTable(type);
            uri = Uri.parse( meta.getUriString(false) + "/" + id);
        }
        selection = where;
    }

    public ModelLoader(Context context, Class<?> type, QueryTemplate<Model> query){
        this(context, type, query, null);
    }

    public ModelLoader(Context context, Class<?> type, QueryTemplate<Model> query, String where) {
        this(context, type, new QuerySupplier(query, where), where);
    }

    public ModelLoader(Context context, Class<?> type, Supplier<Model> supplier, String where) {
        super(context);
        this.supplier = supplier;
        // Query-based loaders watch the whole table URI, so a change to any row triggers a reload.
        if(type.getAnnotation(Table.class) != null) {
            MetaTable meta = MetaTable.getTable(type);
            uri = Uri.parse(meta.getUriString(false));
        }
        selection = where;
    }

    /**
     * URIs added here are registered on the next onStartLoading, and the set drops duplicates.
     */
    public void addUri(Uri uri){
        uris.add(uri);
    }

    @Override
    public Result loadInBackground() {
        return loadResult();
    }

    public Result loadResult() {
        loading = true;
        Object taken = token = new Object();

        Object obj = supplier.get();
        Result data = new Result(obj);

        // loading is reset only when no newer load has replaced the token.
        if( token == taken) {
            loading = false;
        }

        return data;
    }

    @Override
    public void deliverResult(Result data) {
        setResult(data);
    }

    @SuppressWarnings("unchecked")
    public void setResult(Result data) {
        // The cast is unchecked, so a value of another type fails where the model is used, not
        // here.
        this.data = (Model) data.getValue();
        if(isStarted()){
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if(data != null) {
            setResult(new Result(data));
        }

        if(observer == null)
        {
            observer = new LoaderObserver(this, new Handler());
        }

        ContentResolver resolver = getContext().getContentResolver();
        resolver.unregisterContentObserver(observer);
        if(uri != null) {
            resolver.registerContentObserver(uri, true, observer);
        }
        for(Uri u : uris){
            resolver.registerContentObserver(u, true, observer);
        }

        if(takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        if(data != null){
            data = null;
        }

        if(observer != null) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }


}
