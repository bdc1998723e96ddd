/*
 * Opens OmniWebViewActivity when a product's more-info button is tapped, starting it from the
 * owning adapter's context. The title extra is the more-info label. The URL extra is the product's
 * fifth value, and getView only attaches this listener when that value is non-empty.
 */
package nl.selvoto.travelguide.veolia.adapter;

import android.content.Intent;
import android.view.View;

import nl.selvoto.travelguide.veolia.model.ProfileFields;
import nl.selvoto.travelguide.veolia.ui.activity.OmniWebViewActivity;
import nl.selvoto.veolia.R;

class MoreInfoClickListener implements View.OnClickListener {
    final ProductChooserAdapter adapter;
    final ProfileFields item;

    MoreInfoClickListener(ProductChooserAdapter a, ProfileFields i) {
        adapter = a;
        item = i;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(adapter.context, OmniWebViewActivity.class);
        i.putExtra("webview_title", view.getResources().getString(R.string.btn_more_info));
        i.putExtra("webview_url", item.getFifthValue());
        adapter.context.startActivity(i);
    }
}
