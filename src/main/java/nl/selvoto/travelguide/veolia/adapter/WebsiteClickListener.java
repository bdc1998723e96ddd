/*
 * Opens the product's seventh value as a URI in whichever app handles ACTION_VIEW, starting it
 * from the owning adapter's context. getView only attaches this listener when the seventh and
 * eighth values are non-empty.
 */
package nl.selvoto.travelguide.veolia.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import nl.selvoto.travelguide.veolia.model.ProfileFields;

class WebsiteClickListener implements View.OnClickListener {
    final ProductChooserAdapter adapter;
    final ProfileFields item;

    WebsiteClickListener(ProductChooserAdapter a, ProfileFields i) {
        adapter = a;
        item = i;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getSeventhValue()));
        adapter.context.startActivity(i);
    }
}
