/*
 * Loads a list of models on a background thread and reloads it when the model's table URI reports
 * a change. loadInBackground runs the DataSource and wraps the list in a Result. deliverResult
 * caches the list and passes it on only while the loader is started. onStartLoading re-sends any
 * cached list, registers a content observer, and starts a load when nothing is cached or a change
 * came in while stopped. onReset drops both the cache and the observer.
 */
package me.nortavel.ormprovider.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.nortavel.ormprovider.meta.MetaTable;

public class ListLoader<Model> extends AsyncTaskLoader<Result> {
    private final DataSource<List<Model>> fetcher;
    private final Set<Uri> uris = new HashSet<Uri>();
    private Uri uri;
    private List<Model> data;
    private ContentObserver observer;
    private final String selection;
    private Object token;
    private boolean loading = false;

    public ListLoader(Context context, Class<?> modelClass, DataSource<List<Model>> fetcher) {
        this(context, modelClass, fetcher, null);
    }

    public ListLoader(Context context, Class<?> modelClass, DataSource<List<Model>> fetcher, String where) {
        super(context);
        this.fetcher = fetcher;
        MetaTable meta = MetaTable.getTable(modelClass);
        uri = Uri.parse(meta.getUriString(false));
        selection = where;
    }

    public ListLoader(Context context, Class<?> modelClass, QueryTemplate<Model> query, String where) {
        // Wraps the query in a ListSupplier that calls queryWhere with this clause and no
        // arguments.
        this(context, modelClass, new ListSupplier(query, where), where);
    }

    public ListLoader(Context context, Class<Model> modelClass, String where) {
        this(context, modelClass, new QueryBuilder(new Dao(context, modelClass)), where);
    }

    @Override
    public Result loadInBackground() {
        return loadResult();
    }

    public Result loadResult() {
        loading = true;
        // Each load stamps a new token. loading is cleared only if no later load has replaced the
        // token in the meantime.
        Object taken = token = new Object();

        List list = fetcher.load();
        Result result = new Result(list);

        if( token == taken) {
            loading = false;
        }

        return result;
    }

    @Override
    public void deliverResult(Result data) {
        setResult(data);
    }

    @SuppressWarnings("unchecked")
    public void setResult(Result data) {
        this.data = data.getValue();
        // The list is cached even while stopped, so the next start can deliver it without a
        // reload.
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
        // Unregistering first keeps repeated starts from registering the same observer twice; the
        // true flag also covers descendant URIs.
        resolver.unregisterContentObserver(observer);
        resolver.registerContentObserver(uri, true, observer);
        for(Uri u : uris){
            resolver.registerContentObserver(u, true, observer);
        }

        // takeContentChanged also clears the flag left by a change that arrived while the loader
        // was stopped.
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
