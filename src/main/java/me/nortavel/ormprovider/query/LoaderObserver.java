/*
 * Forwards every content change to the loader's onContentChanged, which reloads a started loader
 * or flags the change for its next start.
 */
package me.nortavel.ormprovider.query;

import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.content.Loader;

class LoaderObserver extends ContentObserver {
    final Loader<?> loader;

    LoaderObserver(Loader<?> loader, Handler handler) {
        super(handler);
        this.loader = loader;
    }

    @Override
    public void onChange(boolean selfChange) {
        loader.onContentChanged();
    }
}
