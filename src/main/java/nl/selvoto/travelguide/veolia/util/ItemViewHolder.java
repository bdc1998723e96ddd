/*
 * Holds the text and image views of one list row and fills them for a given position. The first
 * holder for a row inflates the layout, looks up each view listed in the adapter's textIds and
 * imageIds, and stores itself as the root view's tag. Holders built later for a recycled view copy
 * those view maps from the tag. bindView asks the adapter for texts and images, shows each, hides
 * every listed view without a value, and then starts an ImageLoadTask.
 */
package nl.selvoto.travelguide.veolia.util;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.nortavel.ormprovider.model.Identifiable;

class ItemViewHolder {

    final int position;
    final ModelListAdapter adapter;

    private View rootView;
    private SparseArray<TextView> textViews;
    SparseArray<ImageView> imageViews;

    public ItemViewHolder(ModelListAdapter adapter, int position, View convertView) {
        this.textViews = new SparseArray<>();
        this.imageViews = new SparseArray<>();
        this.adapter = adapter;
        this.position = position;

        // The tag keeps the first holder, so later holders share its views but carry their own
        // position.
        if (convertView == null) {
            this.rootView = adapter.inflater.inflate(adapter.layoutId, null);
            this.textViews = new SparseArray<>();
            this.imageViews = new SparseArray<>();

            for (Integer textId : adapter.textIds) {
                this.textViews.put(textId, ((TextView) rootView.findViewById(textId)));
            }

            for (Integer imageid : adapter.imageIds) {
                this.imageViews.put(imageid, ((ImageView)rootView.findViewById(imageid)));
            }

            rootView.setTag(this);
        } else {
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            this.textViews = holder.textViews;
            this.imageViews = holder.imageViews;
            this.rootView = holder.rootView;
        }

        // Listeners are set again for each new holder so clicks and touches use this holder's
        // position, not that of the row's first holder.
        rootView.setOnClickListener(new RowClickListener(this, adapter));
        if (this.adapter.touchEnabled) {
            rootView.setOnTouchListener(new RowTouchListener(this, adapter));
        }
    }

    public View bindView() {
        SparseArray<String> texts = new SparseArray<>();
        SparseArray<Drawable> images = new SparseArray<>();
        adapter.fillTexts(texts, adapter.context, (Identifiable) adapter.getItemAt(position));
        adapter.fillImages(images, adapter.context, (Identifiable) adapter.getItemAt(position));

        for (int i = 0; i < texts.size(); i++) {
            // Keys given by fillTexts and fillImages must be among textIds and imageIds, or the
            // view lookup returns null.
            textViews.get(texts.keyAt(i)).setText(texts.get(texts.keyAt(i)));
        }

        for (int i = 0; i < images.size(); i++) {
            imageViews.get(images.keyAt(i)).setImageDrawable(images.get(images.keyAt(i)));
        }

        // Recycled views keep their old visibility, so each listed view is shown or hidden again
        // here; e.g. an id with no text hides its view.
        for (Integer textId : adapter.textIds) {
            if (texts.get(textId, null) == null) {
                textViews.get(textId).setVisibility(View.GONE);
            } else {
                textViews.get(textId).setVisibility(View.VISIBLE);
            }
        }

        for (Integer imageId : adapter.imageIds) {
            if (images.get(imageId, null) == null) {
                imageViews.get(imageId).setVisibility(View.GONE);
            } else {
                imageViews.get(imageId).setVisibility(View.VISIBLE);
            }
        }

        // The task gets the same images array, so it starts with the drawables set here.
        ImageLoadTask task = new ImageLoadTask(this, images);
        task.execute();

        return rootView;
    }

}
