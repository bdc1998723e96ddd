/*
 * Loads extra images for a list row off the main thread, then shows them. doInBackground lets the
 * adapter fill the shared images array through loadImages. onPostExecute runs on the main thread:
 * it sets each drawable on its view and hides the listed image views that have none. Nothing
 * changes when loadImages returns false, which is the adapter's default.
 */
package nl.selvoto.travelguide.veolia.util;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import me.nortavel.ormprovider.model.Identifiable;

class ImageLoadTask extends AsyncTask<Void, Void, Boolean> {

    final SparseArray<Drawable> images;
    final ItemViewHolder holder;

    ImageLoadTask(ItemViewHolder holder, SparseArray<Drawable> images) {
        this.holder = holder;
        this.images = images;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return holder.adapter.loadImages(images, holder.adapter.context, (Identifiable) holder.adapter.getItemAt(holder.position));
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean) {
            // Every key loadImages puts in the array must be one of the adapter's imageIds, since
            // only those views are in the holder.
            for (int i = 0; i < images.size(); i++) {
                ((ImageView) holder.imageViews.get(images.keyAt(i))).setImageDrawable(images.get(images.keyAt(i)));
            }
            for (Integer imageId : holder.adapter.imageIds) {
                if (images.get(imageId, null) == null) {
                    ((ImageView) holder.imageViews.get(imageId)).setVisibility(View.GONE);
                } else {
                    ((ImageView) holder.imageViews.get(imageId)).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
