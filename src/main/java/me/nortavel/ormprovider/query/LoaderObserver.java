package me.nortavel.ormprovider.query;

import android.database.ContentObserver;
import android.os.Handler;

class LoaderObserver extends ContentObserver {
    final ModelLoader loader;

    LoaderObserver(ModelLoader loader, Handler handler) {
        super(handler);
        this.loader = loader;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Every change, self-changes included, is passed on. The loader reloads if started, or
        // else flags the change for its next start.
        loader.onContentChanged();
    }
}
